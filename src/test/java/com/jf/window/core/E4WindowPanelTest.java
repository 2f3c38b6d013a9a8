/*
 * Checks what postConstruct leaves behind: both adapters, the home page on top of the main panel's
 * stack, a menu button and a + button on the bar, and three window buttons parented by the bar.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.custom.StackLayout;
import org.junit.jupiter.api.Test;

class E4WindowPanelTest extends WindowTest {

	@Test
	void postConstructBuildsTheTitleBarOverTheHomePage() {
		MainTitleBar bar = window.windowPanel.getAdapter(MainTitleBar.class);
		MainPanel mainPanel = window.windowPanel.getAdapter(MainPanel.class);
		assertNotNull(bar);
		assertNotNull(mainPanel);
		// The main panel's layout is a StackLayout, whose topControl is the one page shown.
		assertSame(mainPanel.getHomePage(), ((StackLayout) mainPanel.getLayout()).topControl);
		assertTrue(Arrays.stream(bar.getChildren()).anyMatch(MenuButton.class::isInstance));
		assertTrue(Arrays.stream(bar.getChildren()).anyMatch(CrossButton.class::isInstance));
		assertEquals(3, bar.barButtons.size());
		bar.barButtons.forEach(button -> assertSame(bar, button.getParent()));
	}
}
