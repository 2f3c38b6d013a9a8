/*
 * Checks moving the undecorated shell by dragging its bar: the shell moves by the pointer's offset
 * with the rampart following, a release near the top of the client area maximises, dragging a
 * maximised window restores its size under the cursor, and a bar left above the top is pulled
 * down.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

class MovingTest extends WindowTest {

	/** A left drag on the bar from (x, y) by (dx, dy), the pointer following, without the release. */
	private void drag(int x, int y, int dx, int dy) {
		// The real pointer is moved alongside each synthetic event so the display's cursor
		// location matches the event's.
		Point start = window.bar.toDisplay(x, y);
		TestWindow.moveCursor(start.x, start.y);
		TestWindow.mouse(window.bar, SWT.MouseDown, 1, x, y, 0);
		TestWindow.mouse(window.bar, SWT.MouseMove, 0, x, y, SWT.BUTTON1);
		TestWindow.moveCursor(start.x + dx, start.y + dy);
		TestWindow.mouse(window.bar, SWT.MouseMove, 0, x + dx, y + dy, SWT.BUTTON1);
	}

	private void release() {
		Point at = window.bar.toControl(TestWindow.display.getCursorLocation());
		TestWindow.mouse(window.bar, SWT.MouseUp, 1, at.x, at.y, SWT.BUTTON1);
		TestWindow.pump(50);
	}

	@Test
	void draggingTheBarMovesTheShellByThePointersOffset() {
		drag(600, 20, 50, 40);
		release();
		// From (100, 100) at 1000 by 600, a drag of (50, 40) gives (150, 140); the rampart stays 8
		// px outside each side, so 142, 132 and 1016 by 616.
		assertEquals(new Rectangle(150, 140, 1000, 600), window.shell.getBounds());
		assertEquals(new Rectangle(142, 132, 1016, 616), window.bar.rampart.getBounds());
	}

	@Test
	void releasingNearTheTopOfTheClientAreaMaximises() {
		Rectangle clientArea = window.shell.getMonitor().getClientArea();
		// The vertical offset brings the grip point to 10 px below the client area's top.
		drag(600, 20, 0, clientArea.y + 10 - window.bar.toDisplay(600, 20).y);
		release();
		assertEquals(clientArea, window.shell.getBounds());
		assertSame(ImageConstant.getRestoreimages(), window.bar.maxBarButton.getImages());
	}

	@Test
	void draggingAMaximisedWindowRestoresItsSizeUnderTheCursor() {
		TestWindow.click(window.bar.maxBarButton);
		drag(600, 20, 0, 60);
		release();
		Rectangle bounds = window.shell.getBounds();
		assertEquals(new Point(1000, 600), new Point(bounds.width, bounds.height));
		assertTrue(bounds.contains(TestWindow.display.getCursorLocation()));
		assertSame(ImageConstant.getMaximages(), window.bar.maxBarButton.getImages());
	}

	@Test
	void aBarLeftAboveTheTopEdgeIsPulledDown() {
		Rectangle clientArea = window.shell.getMonitor().getClientArea();
		window.shell.setLocation(100, clientArea.y - 20);
		TestWindow.moveCursor(500, 300);
		// A release alone, with no drag, pulls the shell down to the client area's top while x
		// stays 100.
		release();
		assertEquals(new Point(100, clientArea.y), window.shell.getLocation());
	}
}
