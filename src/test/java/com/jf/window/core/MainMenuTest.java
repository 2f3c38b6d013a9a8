/*
 * Drives the title bar's main menu through synthetic mouse and key events on a fresh TestWindow,
 * and checks what the popups list and what reaches the recording listener. A menu is opened by
 * pressing the MenuButton among the bar's children and pumping the display, and is then found as
 * the visible PopupShell among the window shell's shells. Submenus are found the same way, under
 * their parent popup. A popup's entries are the children of the MenuList it holds first, and
 * assertions read the MenuItemEntity each one carries.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jf.window.vo.MenuItemEntity;
import com.jf.window.vo.MenuItemModel;
import com.jf.window.vo.ProjectRecords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class MainMenuTest extends WindowTest {

	private MenuButton menuButton() {
		// orElseThrow fails the test at once if the bar holds no MenuButton.
		return (MenuButton) Arrays.stream(window.bar.getChildren()).filter(MenuButton.class::isInstance).findFirst()
				.orElseThrow();
	}

	private PopupShell openMenu() {
		// A left press at (10, 10) with no button held; the 300 ms pump gives the popup time to
		// show before it is looked up.
		TestWindow.mouse(menuButton(), SWT.MouseDown, 1, 10, 10, 0);
		TestWindow.pump(300);
		return visiblePopup(window.shell);
	}

	private static PopupShell visiblePopup(Shell parent) {
		// Returns null, not an exception, when no popup is visible yet.
		return (PopupShell) Arrays.stream(parent.getShells())
				.filter(shell -> shell instanceof PopupShell && shell.isVisible()).findFirst().orElse(null);
	}

	private static List<MenuItem> items(PopupShell popup) {
		// Casts each child of the popup's first child, so that list must hold only MenuItems.
		return Arrays.stream(((MenuList) popup.getChildren()[0]).getChildren()).map(MenuItem.class::cast)
				.collect(Collectors.toList());
	}

	private static MenuItem item(PopupShell popup, MenuItemModel model) {
		return items(popup).stream().filter(item -> item.getMenuItemEntity().getModel() == model).findFirst()
				.orElseThrow();
	}

	private static List<MenuItemModel> models(List<MenuItemEntity> entities) {
		return entities.stream().map(MenuItemEntity::getModel).collect(Collectors.toList());
	}

	@Test
	void aPressOnTheMenuButtonDropsDownTheMenu() {
		PopupShell popup = openMenu();
		assertEquals(List.of(MenuItemModel.NEW, MenuItemModel.OPEN, MenuItemModel.DOWNLOAD, MenuItemModel.SPACE,
				MenuItemModel.AUTHCODE, MenuItemModel.SYSTEM, MenuItemModel.LANG, MenuItemModel.EXIT),
				models(items(popup).stream().map(MenuItem::getMenuItemEntity).collect(Collectors.toList())));
		assertEquals(WindowResource.NewProject, item(popup, MenuItemModel.NEW).getMenuItemEntity().getText());
		assertEquals("New", WindowResource.NewProject);
	}

	@Test
	void hoveringSystemOpensItsSubmenuAndALeafThereIsSent() {
		PopupShell popup = openMenu();
		// A move with no button held over SYSTEM opens its submenu, which is a shell of the menu
		// popup, not of the window.
		TestWindow.mouse(item(popup, MenuItemModel.SYSTEM), SWT.MouseMove, 0, 5, 5, 0);
		PopupShell submenu = visiblePopup(popup);
		assertEquals(List.of(MenuItemModel.CHECK_UPDATE, MenuItemModel.OFFLINE_UPGRADE, MenuItemModel.ABOUT),
				models(items(submenu).stream().map(MenuItem::getMenuItemEntity).collect(Collectors.toList())));

		MenuItem about = item(submenu, MenuItemModel.ABOUT);
		// A left release with BUTTON1 in the state mask picks the leaf, closes the whole menu and
		// sends its entity as the event's data.
		TestWindow.mouse(about, SWT.MouseUp, 1, 5, 5, SWT.BUTTON1);
		TestWindow.pump(50);
		assertFalse(popup.isVisible());
		assertEquals(List.of("menu"), window.calls);
		assertSame(about.getMenuItemEntity(), window.events.get(0).data);
	}

	@Test
	void recentListsEachProjectWithItsPathAsToolTip() {
		// Recents are added before the press, so the menu built on opening lists both.
		window.bar.getRecents().add(new ProjectRecords("1", "one", "/projects/one"));
		window.bar.getRecents().add(new ProjectRecords("2", "two", "/projects/two"));
		PopupShell popup = openMenu();
		TestWindow.mouse(item(popup, MenuItemModel.RECENT), SWT.MouseMove, 0, 5, 5, 0);
		List<MenuItem> projects = items(visiblePopup(popup));
		assertEquals(List.of("one", "two"),
				projects.stream().map(item -> item.getMenuItemEntity().getText()).collect(Collectors.toList()));
		assertEquals("/projects/two", projects.get(1).getToolTipText());
		assertEquals(MenuItemModel.PROJECT, projects.get(1).getMenuItemEntity().getModel());
	}

	@Test
	void saveAsOnlyWhileATabIsDocked() {
		// Entities are read afresh each time, so SAVEAS appears once open has docked a tab.
		assertFalse(models(window.bar.getMenuItemEntitys()).contains(MenuItemModel.SAVEAS));
		window.open("one");
		assertTrue(models(window.bar.getMenuItemEntitys()).contains(MenuItemModel.SAVEAS));
	}

	@Test
	void theLanguageOfOsgiNlIsChecked() {
		// The property is restored in finally so that later tests keep their language.
		String nl = System.getProperty("osgi.nl");
		try {
			for (String locale : List.of("zh_CN", "en_US")) {
				System.setProperty("osgi.nl", locale);
				MenuItemEntity language = window.bar.getMenuItemEntitys().stream()
						.filter(entity -> entity.getModel() == MenuItemModel.LANG).findFirst().orElseThrow();
				List<MenuItemEntity> languages = language.getChildren();
				assertEquals(List.of(MenuItemModel.LANG_ZH, MenuItemModel.LANG_EN), models(languages));
				// For zh_CN only LANG_ZH is checked; for en_US only LANG_EN is checked.
				assertEquals(locale.startsWith("zh"), languages.get(0).isCheck());
				assertEquals(!locale.startsWith("zh"), languages.get(1).isCheck());
			}
		} finally {
			System.setProperty("osgi.nl", nl);
		}
	}

	@Test
	void escapeClosesTheMenu() {
		List<Integer> traversals = new ArrayList<>();
		menuButton().addListener(SWT.Traverse, event -> traversals.add(event.detail));
		PopupShell popup = openMenu();
		// Real key events are posted, so Escape reaches whichever control has focus.
		TestWindow.escape();
		assertFalse(popup.isVisible());
		assertTrue(window.calls.isEmpty());
		// A listener added to the button sees the list's Escape once.
		assertEquals(List.of(SWT.TRAVERSE_ESCAPE), traversals);
	}

	@Test
	void closingTheWindowWhileTheMenuOpensEndsTheOpening() {
		// The press is not pumped before the shell is disposed, so the pending opening runs on a
		// disposed window; the test passes if nothing throws.
		TestWindow.mouse(menuButton(), SWT.MouseDown, 1, 10, 10, 0);
		window.shell.dispose();
		TestWindow.pump(100);
	}
}
