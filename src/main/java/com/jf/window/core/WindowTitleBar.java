/*
 * Builds a custom window title bar on an SWT Composite, with optional minimize, maximize and close
 * buttons, and lets the user drag the shell by the bar. One shared Listener receives the bar's
 * mouse events and the buttons' Selection events. A drag stores its anchor in point, and a
 * left-button release either snaps the shell to the monitor's client area or pulls it back under
 * the top edge. Maximizing saves the shell bounds in shellBounds so that restore and drag-out can
 * reuse them. Registered WindowBarListeners are told about each action, and they receive only
 * defaultSelect while programBlocked is true.
 */
package com.jf.window.core;

import com.jf.window.listener.WindowBarListener;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class WindowTitleBar extends Composite {
	/** 是否被模态阻塞 **/
	protected boolean programBlocked = false;
	protected Shell shell;
	
	protected int spacing = 5;
	protected int height = 50;
	/**
	 * Computed once at construction: 50 - 5 * 2 = 40, and it does not follow later changes to
	 * height or spacing.
	 */
	protected int contentHeight = height - spacing * 2;
	
	protected Rampart rampart;
	
	protected final int maxProjectWidth = 275;

	protected TitleButton minBarButton;
	protected TitleButton closeBarButton;
	protected MaxTitleButton maxBarButton;

	protected List<TitleButton> barButtons;
	
	protected Rectangle shellBounds;

	/**
	 * Copy-on-write array: add and remove swap in a new array and never change one in place, so a
	 * notification loop always runs over a stable snapshot.
	 */
	protected WindowBarListener[] windowBarListeners = new WindowBarListener[0];
	
	/**
	 * Drag anchor in title-bar coordinates; -1 in both fields means no left-button drag is in
	 * progress.
	 */
	private Point point = new Point(-1, -1);

/**
 * While programBlocked is set, only a left-button press or double-click gets through, and it
 * becomes a defaultSelect notification; every other event is dropped.
 */
Listener listener = event -> {
	if(programBlocked) {
		if(event.button == 1 && (SWT.MouseDown == event.type || SWT.MouseDoubleClick == event.type)) {
			defaultSelection(event);
		}
		return;
	}
	switch (event.type) {
	case SWT.MouseUp:
		if (event.button != 1) {
			return;
		}
		onMouseExit(event);

		// Clears the anchor only after onMouseExit has read it to decide whether to snap.
		point.y = point.x = -1;
		break;
	case SWT.MouseDoubleClick:
		if (event.button != 1) {
			return;
		}
		mouseDoubleClick();
		break;
	case SWT.MouseMove:
		if ((event.stateMask & SWT.BUTTON1) != 0) {
			// Only the first move of a drag sets the anchor, so every later move measures from
			// that same point.
			point.x = point.x == -1 ? event.x : point.x;
			point.y = point.y == -1 ? event.y : point.y;
			onDrag(event);
		}
		break;
	case SWT.MouseDown:
		if (event.button != 1) {
			return;
		}

		// Saves the normal bounds at the start of a possible drag; while maximized the saved
		// pre-maximize bounds are kept for restore.
		if (!maxBarButton.isMaximized()) {
			updateShellBounds();
		}
		break;
	case SWT.Selection:
		WindowBarEvent e = new WindowBarEvent(this);
		e.widget = this;
		e.time = event.time;
		e.item = event.widget;
		e.doit = true;
		if (event.widget == minBarButton) {
			for (WindowBarListener listener : windowBarListeners) {
				listener.minimize(e);
			}
			e.doit = true;
			shell.setMinimized(true);
		} else if (event.widget == maxBarButton) {
			if (maxBarButton.isMaximized()) {
				for (WindowBarListener listener : windowBarListeners) {
					listener.restore(e);
				}
				e.doit = true;
				maxBarButton.setImages(ImageConstant.getMaximages());
				// Shown before the shell moves: GTK drops a move made while the frame is hidden.
				rampart.setVisible(true);
				if (shellBounds != null) {
					shell.setBounds(shellBounds);
				}
			} else {
				for (WindowBarListener listener : windowBarListeners) {
					listener.maximize(e);
				}
				e.doit = true;
				maxBarButton.setImages(ImageConstant.getRestoreimages());
				// Saves the current bounds before filling the client area, so that restore and
				// onDrag can return to them.
				updateShellBounds();

				shell.setBounds(shell.getMonitor().getClientArea());
				rampart.setVisible(false);
			}
		} else if (event.widget == closeBarButton) {
			// Close only notifies listeners; closing the shell is left to them.
			for (WindowBarListener listener : windowBarListeners) {
				listener.close(e);
			}
		} else {
			selectionListener(e, event);
		}
		break;
	// Events of numeric type 64 skip the built-in button handling and go straight to the
	// selectionListener hook.
	case 64:
		WindowBarEvent windowBarEvent = new WindowBarEvent(this);
		windowBarEvent.widget = this;
		windowBarEvent.time = event.time;
		windowBarEvent.item = event.widget;
		windowBarEvent.doit = true;
		selectionListener(windowBarEvent, event);
		break;
	}
};

	WindowTitleBar(Shell shell, Composite parent, int style) {
		super(parent, SWT.NONE);
		this.shell = shell;
		rampart = new Rampart(shell);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		createControl(style, getBackground());
		// List.of keeps the button order minimize, maximize, close.
		barButtons = List.of(minBarButton, maxBarButton, closeBarButton);

		for (int i = 0; i < barButtons.size(); i++) {
			TitleButton barButton = barButtons.get(i);
			if (barButton != null) {
				barButton.addListener(SWT.Selection, listener);
			}
		}
		addListener(SWT.MouseUp, listener);
		addListener(SWT.MouseDown, listener);
		addListener(SWT.MouseMove, listener);
		addListener(SWT.MouseDoubleClick, listener);
	}

	public void createControl(int style, Color normalColor) {
		if ((style & SWT.MIN) != 0) {
			minBarButton = new TitleButton(this, ImageConstant.getMinimages());
		}
		if ((style & SWT.MAX) != 0) {
			maxBarButton = new MaxTitleButton(this, ImageConstant.getMaximages());
		}
		if ((style & SWT.CLOSE) != 0) {
			closeBarButton = new TitleButton(this, ImageConstant.getCloseimages());
		}
	}

	/**
	 * Hook for subclasses, which get Selection events from widgets other than the three built-in
	 * buttons; the default does nothing.
	 */
	public void selectionListener(WindowBarEvent e, Event ev) {
	}

	/**
	 * Duplicates are not checked, so a listener added twice is notified twice. With two listeners,
	 * the new array has length 3 and the new listener goes at index 2.
	 */
	public final void addWindowBarListener(WindowBarListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		WindowBarListener[] newListeners = new WindowBarListener[windowBarListeners.length + 1];
		System.arraycopy(windowBarListeners, 0, newListeners, 0, windowBarListeners.length);
		windowBarListeners = newListeners;
		windowBarListeners[windowBarListeners.length - 1] = listener;
	}

	/**
	 * The mouse up, down and move handlers are detached while the maximize toggle runs and
	 * attached again after it. The double-click handler stays registered.
	 */
	private void mouseDoubleClick() {
		removeListener(SWT.MouseUp, listener);
		removeListener(SWT.MouseDown, listener);
		removeListener(SWT.MouseMove, listener);
		maxBarButton.notifyListeners(SWT.Selection, null);
		addListener(SWT.MouseUp, listener);
		addListener(SWT.MouseDown, listener);
		addListener(SWT.MouseMove, listener);
	}

	/**
	 * Snaps to maximized when a drag ends with the cursor less than 15 pixels below the top of the
	 * client area. Otherwise, with a client-area top of 0, a shell at y=-20 has -20<0 and
	 * -20+50=30>0, so it moves to y=0. At y=-60 the bottom is -10, so it stays where it is.
	 */
	protected void onMouseExit(Event event) {
		Monitor monitor = shell.getMonitor();
		Rectangle shellBounds = shell.getBounds();
		Rectangle monitorBounds = monitor.getClientArea();
		
		Point cursorLocation = event.display.getCursorLocation();
		int value = cursorLocation.y - monitorBounds.y;
		if (point.x != -1 && point.y != -1 && value>=0 && value<15) {
			maxBarButton.setImages(ImageConstant.getRestoreimages());

			shell.setBounds(monitorBounds);
			rampart.setVisible(!maxBarButton.isMaximized());
		} else {
			if (shellBounds.y < monitorBounds.y && shellBounds.y + height > monitorBounds.y) {
				Point location = shell.getLocation();
				location.y = monitorBounds.y;
				shell.setLocation(location);
			}
		}
	}

	private void onDrag(Event move) {
		Point location = shell.getLocation();
		// Dragging a maximized shell brings back the saved size. The grab point is half the width,
		// shifted near the screen edges. With width 800, a 0..1920 client area and the cursor at
		// 1800, 1800+400>1920 gives point.x=400+(400-120)=680, so the window spans 1120..1920.
		if (maxBarButton.isMaximized()) {
			maxBarButton.setImages(ImageConstant.getMaximages());
			// 离开标题栏
			Rectangle clientArea = shell.getMonitor().getClientArea();
			Point cursorLocation = move.display.getCursorLocation();
			int xoffset = shellBounds.width / 2;
			if (cursorLocation.x - xoffset < clientArea.x) {
				point.x = cursorLocation.x - clientArea.x;
			} else if (cursorLocation.x + xoffset > clientArea.x + clientArea.width) {
				point.x = xoffset + (xoffset - (clientArea.x + clientArea.width - cursorLocation.x));
			} else {
				point.x = xoffset;
			}
			point.y = cursorLocation.y += (move.y - point.y);

			location.x += (move.x - point.x);
			location.y += (move.y - point.y);
			Monitor monitor = shell.getMonitor();
			Rectangle bounds = monitor.getBounds();
			// The top is clamped to the monitor bounds, not the client area, so the bar cannot be
			// dragged above the screen.
			location.y = Math.max(location.y, bounds.y);
			shell.setBounds(location.x, location.y, shellBounds.width, shellBounds.height);
		} else {
			// Event coordinates are relative to the bar, which moves with the shell, so move minus
			// anchor is the cursor's movement since the last move.
			location.x += (move.x - point.x);
			location.y += (move.y - point.y);
			shell.setLocation(location);
		}
		minBarButton.redraw();
		maxBarButton.redraw();
		closeBarButton.redraw();
		rampart.setVisible(!maxBarButton.isMaximized());
	}

	/**
	 * These bounds are the target for restore and the size used when dragging out of maximized.
	 */
	public void updateShellBounds() {
		shellBounds = shell.getBounds();
		System.err.println("updateShellBounds("+shellBounds.toString()+")");
	}
	
	/**
	 * Removes only the first entry identical (==) to the argument; an unknown listener leaves the
	 * array unchanged.
	 */
	public void removeWindowBarListener(WindowBarListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		if (windowBarListeners.length == 0) {
			return;
		}
		int index = -1;
		for (int i = 0; i < windowBarListeners.length; i++) {
			if (listener == windowBarListeners[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return;
		}
		if (windowBarListeners.length == 1) {
			windowBarListeners = new WindowBarListener[0];
			return;
		}
		WindowBarListener[] newListeners = new WindowBarListener[windowBarListeners.length - 1];
		System.arraycopy(windowBarListeners, 0, newListeners, 0, index);
		System.arraycopy(windowBarListeners, index + 1, newListeners, index,
				windowBarListeners.length - index - 1);
		windowBarListeners = newListeners;
	}

	void defaultSelection(Event event) {
		WindowBarEvent e = new WindowBarEvent(this);
		e.widget = this;
		e.item = event.widget;
		e.doit = true;
		for (WindowBarListener listener : windowBarListeners) {
			listener.defaultSelect(e);
		}
	}
	
	/**
	 * Goes through the same Selection path as a click, so it toggles between maximize and restore
	 * instead of only maximizing.
	 */
	public void callMaximized() {
		maxBarButton.notifyListeners(SWT.Selection, null);
	}

	public void setProgramBlocked(boolean programBlocked) {
		this.programBlocked = programBlocked;
	}
}
