package com.jf.window.core;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Opens a fresh window before each test and disposes it, with its torn-off windows, after. */
abstract class WindowTest {

	TestWindow window;

	@BeforeEach
	void openWindow() throws Exception {
		window = new TestWindow();
	}

	@AfterEach
	void disposeWindow() {
		window.dispose();
	}
}
