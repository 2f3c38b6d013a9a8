package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

class ResizeTest extends WindowTest {

	/** Presses the frame's handle with this cursor and drags it by (dx, dy). */
	private void dragHandle(int cursor, int dx, int dy) {
		Control handle = Arrays.stream(window.bar.rampart.getChildren())
				.filter(c -> Integer.valueOf(cursor).equals(c.getData())).findFirst().orElseThrow();
		// Only the pointer's offset counts; it starts inside the window so that it never crosses
		// the handle, which without a held button would end the drag.
		Point start = window.shell.toDisplay(400, 300);
		TestWindow.moveCursor(start.x, start.y);
		TestWindow.mouse(handle, SWT.MouseDown, 1, 0, 0, 0);
		TestWindow.moveCursor(start.x + dx, start.y + dy);
		TestWindow.mouse(handle, SWT.MouseMove, 0, 0, 0, SWT.BUTTON1);
		TestWindow.pump(150);
		TestWindow.mouse(handle, SWT.MouseUp, 1, 0, 0, SWT.BUTTON1);
		TestWindow.pump(50);
	}

	@Test
	void eachEdgeAndCornerResizesTheShell() {
		// The handles carry the cursor of the opposite side, which has the same shape.
		dragHandle(SWT.CURSOR_SIZENW, -50, -30);
		assertEquals(new Rectangle(100, 100, 950, 570), window.shell.getBounds());
		dragHandle(SWT.CURSOR_SIZEE, 40, 0);
		assertEquals(new Rectangle(140, 100, 910, 570), window.shell.getBounds());
		dragHandle(SWT.CURSOR_SIZES, 0, 30);
		assertEquals(new Rectangle(140, 130, 910, 540), window.shell.getBounds());
		dragHandle(SWT.CURSOR_SIZESW, -30, 10);
		assertEquals(new Rectangle(140, 140, 880, 530), window.shell.getBounds());
	}

	@Test
	void theShellNeverShrinksBelowItsMinimumAndTheFarCornerStays() {
		dragHandle(SWT.CURSOR_SIZESE, 600, 450);
		assertEquals(new Rectangle(100 + 1000 - 565, 100 + 600 - 190, 565, 190), window.shell.getBounds());
	}

	@Test
	void theFrameFollowsTheShell() {
		window.shell.setBounds(200, 150, 800, 500);
		TestWindow.pump(50);
		assertEquals(new Rectangle(192, 142, 816, 516), window.bar.rampart.getBounds());
	}
}
