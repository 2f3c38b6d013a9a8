/*
 * A borderless child shell that opens by growing its height step by step to a preset size and
 * closes at once, tracking an OPEN or CLOSE state. setPopupShellSize must be called before
 * opening, since the open effect grows toward that height. Listeners receive SWT.OPEN and
 * SWT.CLOSE events with each change, and layout setters are ignored.
 */
package com.jf.window.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

class PopupShell extends Shell {
	private int incremental = 10;
	private boolean runningEffect = false;
	private int popupShellState = SWT.CLOSE;
	private Point popupShellSize = new Point(0, 0);

	PopupShell(Shell shell) {
		super(shell, SWT.NO_TRIM);
	}

	@Override
	public void setLayout(Layout layout) {
		return;
	}

	@Override
	public void setLayoutData(Object layoutData) {
		return;
	}

	public void setIncremental(int incremental) {
		// Clamps the step to 10..50 pixels; e.g. 5 becomes 10 and 80 becomes 50.
		this.incremental = Math.min(Math.max(incremental, 10), 50);
	}

	public int getIncremental() {
		return this.incremental;
	}

	@Override
	protected void checkSubclass() {
		return;
	}

	private void setPopupShellState(int popupShellState) {
		this.popupShellState = popupShellState;
	}

	public void setPopupShellSize(Point popupShellSize) {
		this.popupShellSize = popupShellSize;
	}

	public boolean isOpen() {
		if (popupShellState == SWT.OPEN) {
			return true;
		}
		return false;
	}

	public boolean isClose() {
		if (popupShellState == SWT.CLOSE) {
			return true;
		}
		return false;
	}

	public synchronized void runningEffect(int popupShellState, Runnable callBackRunnable) {
		if (popupShellState == SWT.OPEN) {
			runOpenEffect(callBackRunnable);
		} else if (popupShellState == SWT.CLOSE) {
			runCloseEffect(callBackRunnable);
		}
	}

	private void runOpenEffect(Runnable callBackRunnable) {
		// A second open while one is still growing is ignored.
		if (runningEffect && popupShellState == SWT.OPEN) {
			return;
		}
		runningEffect = true;
		setPopupShellState(SWT.OPEN);
		// Starts at the popup width and zero height, and is made visible before growing.
		setSize(popupShellSize.x, 0);
		setVisible(true);
		notifyListeners(SWT.OPEN, null);
		final int height = popupShellSize.y;
		final int incremental = getIncremental();
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				// A close or dispose during the opening ends it, and its callback is not run.
				if (isDisposed() || !runningEffect) {
					return;
				}
				final int thisHeight = getSize().y;
				if (thisHeight == height) {
					runningEffect = false;
					if (callBackRunnable != null) {
						callBackRunnable.run();
					}
					return;
				}
				// Each tick, about a millisecond apart, adds incremental and stops at the target;
				// a height of 95 with step 10 goes 10, 20 … 90, 95, and the next tick runs the
				// callback.
				int newHeight = thisHeight + incremental;
				newHeight = newHeight > height ? height : newHeight;
				PopupShell.this.setSize(popupShellSize.x, newHeight);
				Display.getCurrent().timerExec(1, this);
			}
		});
	}

	private void runCloseEffect(Runnable callBackRunnable) {
		// Closing an already closed shell does nothing and skips the callback.
		if (popupShellState == SWT.CLOSE) {
			return;
		}
		setPopupShellState(SWT.CLOSE);
		// Clearing this flag stops any open effect still in progress.
		runningEffect = false;
		setVisible(false);
		notifyListeners(SWT.CLOSE, null);
		if (callBackRunnable != null) {
			callBackRunnable.run();
		}
	}
}
