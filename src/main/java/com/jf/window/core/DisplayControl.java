/*
 * Base canvas for title bar controls: one listener routes mouse down, up, move, exit, double-click
 * and hover events to overridable methods that do nothing here. While the title bar's
 * programBlocked flag is set, none of these methods is called, and only left-button down or
 * double-click events are passed to the title bar's defaultSelection.
 */
package com.jf.window.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DisplayControl extends Canvas {

	private WindowTitleBar windowTitleBar;

	public DisplayControl(WindowTitleBar windowTitleBar) {
		super(windowTitleBar, SWT.DOUBLE_BUFFERED | SWT.NO_FOCUS);
		this.windowTitleBar = windowTitleBar;
		// The listener field is already assigned when this body runs, because field initializers
		// run right after the super call.
		addListener(SWT.MouseUp, listener);
		addListener(SWT.MouseDown, listener);
		addListener(SWT.MouseMove, listener);
		addListener(SWT.MouseExit, listener);
		addListener(SWT.MouseDoubleClick, listener);
		addListener(SWT.MouseHover, listener);
	}

	Listener listener = (event) -> {
		if (windowTitleBar.programBlocked == true) {
			if (event.button == 1 && (SWT.MouseDown == event.type|| SWT.MouseDoubleClick == event.type)) {
				windowTitleBar.defaultSelection(event);
			}
			return;
		}
		switch (event.type) {
		case SWT.MouseDown:
			mouseDown(event);
			break;
		case SWT.MouseUp:
			mouseUp(event);
			break;
		case SWT.MouseExit:
			mouseExit(event);
			break;
		case SWT.MouseMove:		
			mouseMove(event);
			break;
		case SWT.MouseDoubleClick:
			mouseDoubleClick(event);
			break;
		case SWT.MouseHover:
			mouseHover(event);
			break;
		default:
			break;
		}
	};
	
	public void mouseHover(Event event) {
		
	}

	public void mouseUp(Event event) {

	}

	public void mouseDown(Event event) {

	}
	
	public void mouseMove(Event event) {
		
	}

	public void mouseExit(Event event) {

	}

	public void mouseDoubleClick(Event event) {

	}
}
