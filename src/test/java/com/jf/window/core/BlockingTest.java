/*
 * Checks that a bar set to block the program turns a press, a drag, a double click, a right press
 * and both window-button clicks into defaultSelect calls only, with the shell left where it was,
 * and that unblocking lets the maximize button act again.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

class BlockingTest extends WindowTest {

	@Test
	void aBlockedBarOnlySendsDefaultSelect() {
		Rectangle bounds = window.shell.getBounds();
		window.bar.setProgramBlocked(true);
		TestWindow.mouse(window.bar, SWT.MouseDown, 1, 600, 20, 0);
		TestWindow.moveCursor(700, 300);
		TestWindow.mouse(window.bar, SWT.MouseMove, 0, 700, 200, SWT.BUTTON1);
		TestWindow.mouse(window.bar, SWT.MouseUp, 1, 700, 200, SWT.BUTTON1);
		TestWindow.mouse(window.bar, SWT.MouseDoubleClick, 1, 700, 200, 0);
		TestWindow.mouse(window.bar, SWT.MouseDown, 3, 600, 20, 0);
		TestWindow.click(window.bar.maxBarButton);
		TestWindow.click(window.bar.closeBarButton);
		// The gestures on the bar itself give the first two calls, so the maximize click's event
		// is the third and the close click's the fourth.
		assertEquals(List.of("defaultSelect", "defaultSelect", "defaultSelect", "defaultSelect"), window.calls);
		assertEquals(window.bar.maxBarButton, window.events.get(2).item);
		assertEquals(bounds, window.shell.getBounds());

		window.bar.setProgramBlocked(false);
		TestWindow.click(window.bar.maxBarButton);
		assertEquals("maximize", window.lastCall());
	}
}
