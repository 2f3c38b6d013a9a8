/*
 * A Composite whose next dispose call can be skipped once through blockOnce; the flag resets after
 * every call.
 */
package com.jf.window.core;

import org.eclipse.swt.widgets.Composite;

public class PanelComposite extends Composite {

	private boolean dispose = true;

	public PanelComposite(Composite parent, int style) {
		super(parent, style);
	}

	public void blockOnce() {
		dispose = false;
	}

	@Override
	public void dispose() {
		if (dispose) {
			super.dispose();
		}
		dispose = true;
	}
}
