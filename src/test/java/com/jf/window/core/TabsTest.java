/*
 * Checks the tab strip: createTitleItem appends or inserts at an index and selects the new tab, a
 * click sends select and shows the tab's page, a dirty tab widens by a star, shortenText cuts a
 * long name with three dots to fit, and tabs share the bar's width at 275 px each at most.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jf.window.vo.ProjectRecords;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

class TabsTest extends WindowTest {

	private StackLayout pages() {
		return (StackLayout) window.mainPanel.getLayout();
	}

	@Test
	void createTitleItemAppendsOrInsertsAndSelects() {
		TitleItem a = window.open("a");
		TitleItem b = window.open("b");
		assertEquals(List.of(a, b), window.bar.getProjectItems());
		// Index 0 puts c before a, and the new tab is selected just as opened ones are.
		TitleItem c = window.bar.createTitleItem(new ProjectRecords("c", "c", "/projects/c"), 0);
		assertEquals(List.of(c, a, b), window.bar.getProjectItems());
		assertSame(c, window.bar.getSelection());
	}

	@Test
	void clickingATabSelectsItAndShowsItsPage() {
		TitleItem a = window.open("a");
		window.open("b");
		TestWindow.click(a);
		assertEquals(List.of("select"), window.calls);
		assertSame(a, window.events.get(0).item);
		assertSame(a, window.bar.getSelection());
		assertSame(a.getData(), pages().topControl);
	}

	@Test
	void aDirtyTabShowsAStarAndALongNameIsCut() {
		TitleItem a = window.open("a");
		int clean = a.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		a.setDirty(true);
		GC gc = new GC(a);
		try {
			// Being dirty adds exactly the star's text width and nothing else to the tab's size.
			assertEquals(clean + gc.textExtent("*").x, a.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
			String name = "a project with a rather long name";
			// The cut text fits within 100 px and ends in three dots; text that already fits comes
			// back unchanged.
			String cut = a.shortenText(gc, name, 100);
			assertTrue(cut.endsWith("...") && cut.length() < name.length(), cut);
			assertTrue(gc.textExtent(cut).x <= 100);
			assertEquals("short", a.shortenText(gc, "short", 100));
		} finally {
			gc.dispose();
		}
	}

	@Test
	void tabsShareTheBarAtMost275PixelsEach() {
		window.open("a");
		assertEquals(275, window.bar.getProjectItems().get(0).getSize().x);
		for (String name : List.of("b", "c", "d")) {
			window.open(name);
		}
		List<TitleItem> tabs = window.bar.getProjectItems();
		Rectangle last = tabs.get(3).getBounds();
		// Four tabs at 275 px would not fit before the window buttons, so each shrinks to the same
		// smaller width.
		assertTrue(last.width < 275);
		tabs.forEach(tab -> assertEquals(last.width, tab.getSize().x));
		// The tabs and the "+" button end before the three window buttons.
		assertTrue(last.x + last.width <= window.bar.getSize().x - 3 * window.bar.height);
	}
}
