/*
 * Exercises the bar's + button: a click sends open with the button as the event's item, a release
 * outside its round shape sends nothing, and it is hidden while five projects are open, docked or
 * torn off, and shown again once one goes.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

class CrossButtonTest extends WindowTest {

	/**
	 * Finds the + button among the bar's direct children; the test fails if there is none.
	 */
	private CrossButton crossButton() {
		return (CrossButton) Arrays.stream(window.bar.getChildren()).filter(CrossButton.class::isInstance)
				.findFirst().orElseThrow();
	}

	@Test
	void aClickSendsOpen() {
		CrossButton cross = crossButton();
		TestWindow.mouse(cross, SWT.MouseHover, 0, 20, 20, 0);
		assertTrue(cross.isFocusControl(), "hovering marks the button hot");
		TestWindow.click(cross);
		assertEquals(List.of("open"), window.calls);
		assertSame(cross, window.events.get(0).item);
	}

	@Test
	void aReleaseOutsideTheRoundShapeSendsNothing() {
		CrossButton cross = crossButton();
		TestWindow.mouse(cross, SWT.MouseDown, 1, 20, 20, 0);
		// The release comes at the corner (0, 0), inside the control's bounds but off its round
		// shape.
		TestWindow.mouse(cross, SWT.MouseUp, 1, 0, 0, SWT.BUTTON1);
		assertTrue(window.calls.isEmpty());
	}

	@Test
	void hiddenWhileFiveProjectsAreOpen() {
		for (String name : List.of("a", "b", "c")) {
			window.open(name);
		}
		TitleItem torn = window.open("d");
		// A torn-off tab still counts toward the five, so four projects leave the button shown and
		// the fifth hides it.
		TearOffTest.tearOff(window, torn);
		assertTrue(crossButton().getVisible());
		window.open("e");
		assertEquals(5, window.bar.getProjectSize());
		assertFalse(crossButton().getVisible());

		window.bar.getSimplePanels().get(0).dispose();
		assertEquals(4, window.bar.getProjectSize());
		assertTrue(crossButton().getVisible());
	}
}
