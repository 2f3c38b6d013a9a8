/*
 * Reports the button as maximized exactly when it currently shows the restore image array,
 * compared by identity.
 */
package com.jf.window.core;

import org.eclipse.swt.graphics.Image;

class MaxTitleButton extends TitleButton {

	MaxTitleButton(WindowTitleBar windowTitleBar, Image[] images) {
		super(windowTitleBar, images);
	}

	public boolean isMaximized() {
		if(ImageConstant.getRestoreimages() == images) {
			return true;
		}
		return false;
	}
	
}
