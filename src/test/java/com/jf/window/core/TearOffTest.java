/*
 * Tests tearing a tab off into its own window, a SimplePanel, and docking it back. A drag that
 * leaves the tab strip downward tears the tab off: its page moves into the new window, a remaining
 * tab is selected, and the panel's close button sends close with the panel's bar as widget.
 * Releasing over the strip, or Restore from the torn-off tab's menu, docks the tab again with the
 * same page; the only docked tab does not tear off, and Escape closes the Restore menu.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jf.window.vo.MenuItemModel;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class TearOffTest extends WindowTest {

	/** Drags the tab out below the tab strip, as a left drag from near its left end does. */
	static SimplePanel dragOut(TestWindow window, TitleItem item) {
		// The grip is 20 px in from the tab's left end, halfway down; the drag then takes it 200
		// px straight down.
		Point grip = new Point(20, item.getSize().y / 2);
		// The first move, still on the tab, fixes where the window is held.
		Point inside = item.toDisplay(grip);
		TestWindow.moveCursor(inside.x, inside.y);
		// The moves carry BUTTON1 with no press event, so the held button alone makes them a drag.
		TestWindow.mouse(item, SWT.MouseMove, 0, grip.x, grip.y, SWT.BUTTON1);
		Point outside = item.toDisplay(grip.x, grip.y + 200);
		TestWindow.moveCursor(outside.x, outside.y);
		TestWindow.mouse(item, SWT.MouseMove, 0, grip.x, grip.y + 200, SWT.BUTTON1);
		TestWindow.pump(100);
		List<SimplePanel> panels = window.bar.getSimplePanels();
		// The newest panel is the last of getSimplePanels; null means the tab did not tear off.
		return panels.isEmpty() ? null : panels.get(panels.size() - 1);
	}

	/** Drags the tab out and releases it there, on the tab as Windows delivers the release. */
	static SimplePanel tearOff(TestWindow window, TitleItem item) {
		SimplePanel panel = dragOut(window, item);
		// The cursor's display point is turned into the tab's coordinates, where it may now lie
		// outside the tab.
		Point at = item.toControl(TestWindow.display.getCursorLocation());
		TestWindow.mouse(item, SWT.MouseUp, 1, at.x, at.y, SWT.BUTTON1);
		TestWindow.pump(50);
		return panel;
	}

	private static Point relative(Control control, Point display) {
		return control.toControl(display);
	}

	@Test
	void releasingTheTornOffTabOverTheTabStripDocksIt() {
		TitleItem first = window.open("first");
		TitleItem second = window.open("second");
		Control page = (Control) second.getData();
		SimplePanel panel = dragOut(window, second);

		// Back over the left half of the first tab: the page docks before it.
		Point drop = first.toDisplay(10, first.getSize().y / 2);
		TestWindow.moveCursor(drop.x, drop.y);
		// Pumping lets the torn-off panel follow the pointer back over the strip before the
		// release.
		TestWindow.pump(200);
		Point at = relative(second, drop);
		TestWindow.mouse(second, SWT.MouseUp, 1, at.x, at.y, SWT.BUTTON1);
		TestWindow.pump(100);

		assertTrue(panel.isDisposed());
		assertTrue(window.bar.getSimplePanels().isEmpty());
		TitleItem docked = window.bar.getProjectItems().get(0);
		assertEquals("second", docked.getProjectRecords().getName());
		assertSame(page, docked.getData());
		// The docked tab carries the very page control, moved back into the main panel and shown
		// on top.
		assertSame(window.mainPanel, page.getParent());
		assertSame(page, ((StackLayout) window.mainPanel.getLayout()).topControl);
		assertSame(docked, window.bar.getSelection());
	}

	@Test
	void draggingATabOutOpensItInItsOwnWindow() {
		TitleItem first = window.open("first");
		TitleItem second = window.open("second");
		second.setDirty(true);
		Control page = (Control) second.getData();
		SimplePanel panel = tearOff(window, second);

		// The page's shell is now the panel, so the page was moved into it rather than rebuilt.
		assertSame(panel, page.getShell());
		assertEquals("second", panel.getText());
		// The dirty mark carries over to the torn-off window's tab.
		assertTrue(panel.getAdapter(TitleItem.class).isDirty());
		assertEquals(List.of(first), window.bar.getProjectItems());
		assertSame(first, window.bar.getSelection());
		assertSame(first.getData(), ((StackLayout) window.mainPanel.getLayout()).topControl);

		SimpleTitleBar panelBar = panel.getAdapter(SimpleTitleBar.class);
		// The close button sends close with the panel's own bar as the widget; the panel stays
		// until it is disposed below.
		TestWindow.click(panelBar.closeBarButton);
		assertEquals("close", window.lastCall());
		assertSame(panelBar, window.events.get(window.events.size() - 1).widget);

		panel.dispose();
		// Once the panel is gone one project remains, so a torn-off window counts only while it is
		// open.
		assertEquals(1, window.bar.getProjectSize());
	}

	@Test
	void aTabThatIsNotSelectedTearsOffWithItsPageShown() {
		TitleItem first = window.open("first");
		window.open("second");
		Control page = (Control) first.getData();
		SimplePanel panel = tearOff(window, first);
		assertSame(panel, page.getShell());
		// The page is visible in the panel even though it was not the stack's top control before.
		assertTrue(page.isVisible());
	}

	@Test
	void theLastDockedTabDoesNotTearOff() {
		TitleItem only = window.open("only");
		// With one docked tab no panel appears, so the helper returns null and the tab stays.
		assertEquals(null, tearOff(window, only));
		assertEquals(List.of(only), window.bar.getProjectItems());
	}

	/** Opens the Restore menu with a right press on the torn-off window's tab. */
	private static Shell openRestoreMenu(SimplePanel panel) {
		TitleItem tab = panel.getAdapter(TitleItem.class);
		// A right press (button 3) on the tab opens its menu; events are pumped before looking for
		// the popup among the panel's child shells.
		TestWindow.mouse(tab, SWT.MouseDown, 3, 20, 10, 0);
		TestWindow.pump(300);
		return Arrays.stream(panel.getShells()).filter(shell -> shell instanceof PopupShell && shell.isVisible())
				.findFirst().orElseThrow();
	}

	@Test
	void restoreFromTheTornOffTabsMenuDocksItLast() {
		window.open("first");
		TitleItem second = window.open("second");
		window.open("third");
		Control page = (Control) second.getData();
		SimplePanel panel = tearOff(window, second);

		Shell popup = openRestoreMenu(panel);
		// Restore is the first entry of that menu.
		Control restore = ((MenuList) popup.getChildren()[0]).getChildren()[0];
		assertEquals(MenuItemModel.RESTORE, ((MenuItem) restore).getMenuItemEntity().getModel());
		TestWindow.mouse(restore, SWT.MouseUp, 1, 5, 5, SWT.BUTTON1);
		TestWindow.pump(50);

		assertTrue(panel.isDisposed());
		// The panel is disposed while the page survives, having been moved back.
		assertFalse(page.isDisposed());
		List<TitleItem> tabs = window.bar.getProjectItems();
		// Restore docks the tab last, after third, where a drop docks it where it lands.
		TitleItem docked = tabs.get(tabs.size() - 1);
		assertEquals("second", docked.getProjectRecords().getName());
		assertSame(docked, window.bar.getSelection());
		assertSame(page, docked.getData());
		assertSame(page, ((StackLayout) window.mainPanel.getLayout()).topControl);
	}

	@Test
	void escapeClosesTheRestoreMenu() {
		window.open("first");
		SimplePanel panel = tearOff(window, window.open("second"));
		int calls = window.calls.size();
		Shell popup = openRestoreMenu(panel);
		TestWindow.escape();
		assertFalse(popup.isVisible());
		assertFalse(panel.isDisposed());
		// Escape adds no call, so the count from before the menu opened is unchanged.
		assertEquals(calls, window.calls.size());
	}

	@Test
	void aReleaseReachingTheTornOffTabEndsTheDrag() {
		window.open("first");
		TitleItem second = window.open("second");
		SimplePanel panel = dragOut(window, second);
		// GTK ends the press's grab when the tab is hidden: the release reaches the widget under
		// the pointer, the torn-off window's tab.
		TitleItem tab = panel.getAdapter(TitleItem.class);
		Point at = tab.toControl(TestWindow.display.getCursorLocation());
		TestWindow.mouse(tab, SWT.MouseUp, 1, at.x, at.y, SWT.BUTTON1);
		Point dropped = panel.getLocation();
		// After the release, moving the pointer far off leaves the panel in place, so the drag has
		// ended.
		TestWindow.moveCursor(900, 700);
		TestWindow.pump(100);
		assertEquals(dropped, panel.getLocation());
		assertFalse(panel.isDisposed());
	}
}
