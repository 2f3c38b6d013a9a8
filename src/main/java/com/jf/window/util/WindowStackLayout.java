package com.jf.window.util;

import org.eclipse.swt.custom.StackLayout;

/**
 * StackLayout built with its margins: topControl picks the one child shown.
 */
public class WindowStackLayout extends StackLayout {

	public WindowStackLayout(int marginWidth, int marginHeight) {
		this.marginWidth = marginWidth;
		this.marginHeight = marginHeight;
	}
}
