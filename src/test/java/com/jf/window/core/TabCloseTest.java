/*
 * Closes tabs with the cross drawn at each tab's right end: a close call goes out with the tab as
 * item, tab and page are disposed, the most recently used remaining tab is selected, a listener
 * that refuses keeps the tab, and closing the last tab shows home with a showHome call.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

class TabCloseTest extends WindowTest {

	/** A left press on the tab's cross, which sits 21 px from its right end, centred. */
	private static void pressCross(TitleItem item) {
		TestWindow.mouse(item, SWT.MouseDown, 1, item.getSize().x - 23, item.getSize().y / 2, 0);
		TestWindow.pump(50);
	}

	private Control shownPage() {
		return ((StackLayout) window.mainPanel.getLayout()).topControl;
	}

	@Test
	void closingATabSelectsTheMostRecentlyUsedOne() {
		TitleItem a = window.open("a");
		window.open("b");
		TitleItem c = window.open("c");
		// This click records select as the first call, which is why the close is checked at index
		// one.
		TestWindow.click(a);
		Control page = (Control) a.getData();
		pressCross(a);
		assertTrue(a.isDisposed());
		assertTrue(page.isDisposed());
		assertEquals("close", window.calls.get(1));
		assertSame(a, window.events.get(1).item);
		// c was used after b, so c, not a's neighbour b, is selected.
		assertSame(c, window.bar.getSelection());
		assertSame(c.getData(), shownPage());
	}

	@Test
	void aListenerMayVetoTheClose() {
		TitleItem a = window.open("a");
		// With allowClose false the close call still goes out, but the tab and its place in the
		// list stay.
		window.allowClose = false;
		pressCross(a);
		assertEquals(List.of("close"), window.calls);
		assertFalse(a.isDisposed());
		assertEquals(List.of(a), window.bar.getProjectItems());
	}

	@Test
	void closingTheLastTabShowsHome() {
		TitleItem a = window.open("a");
		pressCross(a);
		assertEquals(List.of("close", "showHome"), window.calls);
		assertTrue(window.bar.getProjectItems().isEmpty());
		assertSame(window.mainPanel.getHomePage(), shownPage());
	}
}
