package com.jf.window.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

/**
 * Borderless popup that opens by growing its height step by step and closes at once.
 */
class PopupShell extends Shell {
	private int incremental = 10;
	private boolean runningEffect = false;
	private int popupShellStart = SWT.CLOSE;
	private Point popupShellSize = new Point(0, 0);

	PopupShell(Shell shell) {
		super(shell, SWT.NO_TRIM);
	}

	/**
	 * Layouts are ignored; contents are placed with explicit bounds.
	 */
	@Override
	public void setLayout(Layout layout) {
		return;
	}

	@Override
	public void setLayoutData(Object layoutData) {
		return;
	}

	public void setIncremental(int incremental) {
		// The step is clamped to 10..50 px: 5 becomes 10 and 80 becomes 50.
		this.incremental = Math.min(Math.max(incremental, 10), 50);
	}

	public int getIncremental() {
		return this.incremental;
	}

	/**
	 * Lets this class extend Shell, which SWT rejects by default.
	 */
	@Override
	protected void checkSubclass() {
		return;
	}

	private void setPopupShellStart(int popupShellStart) {
		this.popupShellStart = popupShellStart;
	}

	public void setPopupShellSize(Point popupShellSize) {
		this.popupShellSize = popupShellSize;
	}

	public boolean isOpen() {
		if (popupShellStart == SWT.OPEN) {
			return true;
		}
		return false;
	}

	public boolean isClose() {
		if (popupShellStart == SWT.CLOSE) {
			return true;
		}
		return false;
	}

	public synchronized void runningEffect(int popupShellStart, Runnable callBackRunnable) {
		if (popupShellStart == SWT.OPEN) {
			runOpenEffect(callBackRunnable);
		} else if (popupShellStart == SWT.CLOSE) {
			runCloseEffect(callBackRunnable);
		}
	}

	private void runOpenEffect(Runnable callBackRunnable) {
		// A second open request during a running open is dropped, and its callback never runs.
		if (runningEffect && popupShellStart == SWT.OPEN) {
			return;
		}
		runningEffect = true;
		setPopupShellStart(SWT.OPEN);
		// Starts at zero height and grows on the UI thread every tick. Each tick adds the step,
		// capped at the target: with target 95 and step 10 the heights go 10 ... 90, 95. The
		// callback runs on the tick after that.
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
				// Ends only on exact equality, which the cap below guarantees.
				if (thisHeight == height) {
					runningEffect = false;
					if (callBackRunnable != null) {
						callBackRunnable.run();
					}
					return;
				}
				int newIncremental = thisHeight + incremental;
				newIncremental = newIncremental > height ? height : newIncremental;
				PopupShell.this.setSize(popupShellSize.x, newIncremental);
				Display.getCurrent().timerExec(1, this);
			}
		});
	}

	private void runCloseEffect(Runnable callBackRunnable) {
		// Closing an already closed popup does nothing and skips the callback.
		if (popupShellStart == SWT.CLOSE) {
			return;
		}
		setPopupShellStart(SWT.CLOSE);
		runningEffect = false;
		setVisible(false);
		notifyListeners(SWT.CLOSE, null);
		if (callBackRunnable != null) {
			callBackRunnable.run();
		}
	}
}
