package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

class TearOffTest extends WindowTest {

	/** Drags the tab out below the tab strip, as a left drag from its middle does. */
	private SimplePanel tearOff(TitleItem item) {
		Point grip = new Point(20, item.getSize().y / 2);
		// The first move, still on the tab, fixes where the window is held.
		Point inside = item.toDisplay(grip);
		TestWindow.moveCursor(inside.x, inside.y);
		TestWindow.mouse(item, SWT.MouseMove, 0, grip.x, grip.y, SWT.BUTTON1);
		Point outside = item.toDisplay(grip.x, grip.y + 200);
		TestWindow.moveCursor(outside.x, outside.y);
		TestWindow.mouse(item, SWT.MouseMove, 0, grip.x, grip.y + 200, SWT.BUTTON1);
		TestWindow.pump(200);
		return window.bar.getSimplePanels().get(window.bar.getSimplePanels().size() - 1);
	}

	private static Point relative(Control control, Point display) {
		return control.toControl(display);
	}

	@Test
	void releasingTheTornOffTabOverTheTabStripDocksIt() {
		TitleItem first = window.open("first");
		TitleItem second = window.open("second");
		Control page = (Control) second.getData();
		SimplePanel panel = tearOff(second);

		// Back over the left half of the first tab: the page docks before it.
		Point drop = first.toDisplay(10, first.getSize().y / 2);
		TestWindow.moveCursor(drop.x, drop.y);
		TestWindow.pump(200);
		Point at = relative(second, drop);
		TestWindow.mouse(second, SWT.MouseUp, 1, at.x, at.y, SWT.BUTTON1);
		TestWindow.pump(100);

		assertTrue(panel.isDisposed());
		assertTrue(window.bar.getSimplePanels().isEmpty());
		TitleItem docked = window.bar.getProjectItems().get(0);
		assertEquals("second", docked.getProjectRecords().getName());
		assertSame(page, docked.getData());
		assertSame(window.mainPanel, page.getParent());
		assertSame(page, ((StackLayout) window.mainPanel.getLayout()).topControl);
		assertSame(docked, window.bar.getSelection());
	}
}
