/*
 * Drives the title bar's maximise, minimise and close buttons on a fresh TestWindow per test, and
 * checks the shell's bounds, the button images, the rampart's visibility and the callbacks the
 * recording listener saw.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

class WindowButtonsTest extends WindowTest {

	@Test
	void maximiseFillsTheClientAreaAndRestoreReturnsTheSavedBounds() {
		Rectangle normal = window.shell.getBounds();
		TestWindow.click(window.bar.maxBarButton);
		assertEquals(window.shell.getMonitor().getClientArea(), window.shell.getBounds());
		// The button swaps to the shared restore image array, compared by identity rather than by
		// content.
		assertSame(ImageConstant.getRestoreimages(), window.bar.maxBarButton.getImages());
		assertFalse(window.bar.rampart.getVisible());
		assertEquals("maximize", window.lastCall());

		TestWindow.click(window.bar.maxBarButton);
		assertEquals(normal, window.shell.getBounds());
		assertSame(ImageConstant.getMaximages(), window.bar.maxBarButton.getImages());
		assertTrue(window.bar.rampart.getVisible());
		// Once restored, the rampart frames the shell by 8 pixels on each side: bounds of
		// 100,100,1000,600 give 92,92,1016,616.
		assertEquals(new Rectangle(normal.x - 8, normal.y - 8, normal.width + 16, normal.height + 16),
				window.bar.rampart.getBounds());
		assertEquals("restore", window.lastCall());
	}

	@Test
	void doubleClickAndCallMaximizedToggleTheSameWay() {
		Rectangle normal = window.shell.getBounds();
		// A double click on the bar maximises just as the button does; callMaximized then
		// restores, and the listener records the pair in order.
		TestWindow.mouse(window.bar, SWT.MouseDoubleClick, 1, 400, 20, 0);
		assertEquals(window.shell.getMonitor().getClientArea(), window.shell.getBounds());
		window.bar.callMaximized();
		assertEquals(normal, window.shell.getBounds());
		assertEquals(List.of("maximize", "restore"), window.calls);
	}

	@Test
	void minimiseMinimisesTheShell() {
		TestWindow.click(window.bar.minBarButton);
		assertTrue(window.shell.getMinimized());
		assertEquals(List.of("minimize"), window.calls);
	}

	@Test
	void closeOnlyNotifiesTheListeners() {
		TestWindow.click(window.bar.closeBarButton);
		assertEquals(List.of("close"), window.calls);
		assertSame(window.bar.closeBarButton, window.events.get(0).item);
		// The bar only reports the close; the listener leaves doit true, yet the shell stays open.
		assertFalse(window.shell.isDisposed());
	}

	@Test
	void aReleaseOutsideTheButtonDoesNotSelect() {
		TitleButton button = window.bar.closeBarButton;
		TestWindow.mouse(button, SWT.MouseDown, 1, 5, 5, 0);
		// A press inside followed by a release past the right edge must not select, so a button
		// acts only when both ends of the click fall within it.
		TestWindow.mouse(button, SWT.MouseUp, 1, button.getSize().x + 5, 5, SWT.BUTTON1);
		assertTrue(window.calls.isEmpty());
	}
}
