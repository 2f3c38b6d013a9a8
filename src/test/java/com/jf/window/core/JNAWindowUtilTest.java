/*
 * Opens a second undecorated shell over the test window and checks what queryDesktopWindows
 * reports: this process's id, each window's bounds, a higher order for the window opened later,
 * ascending order through the list and, only with false, untitled windows such as the bar's
 * rampart.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jf.window.jna.JNAWindowUtil;
import com.jf.window.vo.OSDesktopWindow;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class JNAWindowUtilTest {

	private static OSDesktopWindow find(List<OSDesktopWindow> windows, String title) {
		return windows.stream().filter(w -> title.equals(w.getTitle())).findFirst().orElseThrow();
	}

	@Test
	void listsTheDesktopsWindowsBottomToTop() throws Exception {
		TestWindow window = new TestWindow();
		Shell second = new Shell(TestWindow.display, SWT.NO_TRIM);
		try {
			second.setText("Second window");
			second.setBounds(300, 200, 400, 300);
			second.open();
			// Events are pumped so that the second shell is mapped and stacked before the query.
			TestWindow.pump(200);

			List<OSDesktopWindow> windows = JNAWindowUtil.queryDesktopWindows(true);
			OSDesktopWindow main = find(windows, "Test window");
			OSDesktopWindow raised = find(windows, "Second window");
			assertEquals(ProcessHandle.current().pid(), main.getProcessId());
			assertEquals(window.shell.getBounds(), main.getLocAndSize());
			assertEquals(second.getBounds(), raised.getLocAndSize());
			assertTrue(raised.getOrder() > main.getOrder());
			assertTrue(raised.isVisible());
			// Passing true leaves out windows with empty titles; the false query below keeps them.
			assertTrue(windows.stream().noneMatch(w -> w.getTitle().isEmpty()));
			for (int i = 1; i < windows.size(); i++) {
				assertTrue(windows.get(i - 1).getOrder() < windows.get(i).getOrder());
			}

			assertTrue(JNAWindowUtil.queryDesktopWindows(false).stream()
					.anyMatch(w -> w.getTitle().isEmpty() && w.getLocAndSize().equals(window.bar.rampart.getBounds())));
		} finally {
			second.dispose();
			window.dispose();
		}
	}
}
