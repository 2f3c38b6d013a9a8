/*
 * Checks ScaleFactor's per-screen answers: 1.0 for the first screen, 0 for an index past the last
 * screen or below zero, no display change right after init, and an open shell's screen number,
 * with -1 once it is disposed or null.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.GraphicsEnvironment;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ScaleFactorTest {

	@Test
	void reportsEachScreensRatioAndItsChanges() {
		ScaleFactor.initScaleFactor();
		// Xvfb's screen has as many device pixels as logical ones.
		assertEquals(1.0f, ScaleFactor.getScaleFactor(0));
		int screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
		// An index equal to the screen count is already one past the last screen.
		assertEquals(0f, ScaleFactor.getScaleFactor(screens));
		assertEquals(0f, ScaleFactor.getScaleFactor(-1));
		assertFalse(ScaleFactor.isDisplayChange(0));
	}

	@Test
	void givesTheScreenOfAnOpenShell() {
		Shell shell = new Shell(TestWindow.display, SWT.NO_TRIM);
		shell.setBounds(100, 100, 300, 200);
		shell.open();
		assertEquals(0, ScaleFactor.getScreennum(shell));
		shell.dispose();
		assertEquals(-1, ScaleFactor.getScreennum(shell));
		assertEquals(-1, ScaleFactor.getScreennum(null));
	}
}
