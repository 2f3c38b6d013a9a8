/*
 * Lists the visible top-level desktop windows on Windows through JNA, with title, executable path,
 * bounds, process id, visibility and a Z-order number, sorted by that number. With filter set, it
 * skips the text input host, untitled windows and the desktop shell window.
 */
package com.jf.window.jna;

import com.jf.window.vo.OSDesktopWindow;
import com.sun.jna.Pointer;
import com.sun.jna.platform.DesktopWindow;
import com.sun.jna.platform.WindowUtils;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.ptr.IntByReference;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class JNAWindowUtil {
	/**
	 * Each "\\" plus File.separator gives an escaped backslash in the regex, so separators match a
	 * literal backslash. find() matches anywhere in the executable path.
	 */
	private static final Pattern TextInputHost = Pattern.compile(System.getenv("SystemDrive") + "\\"
			+ File.separator + "Windows" + "\\" + File.separator + "SystemApps" + "\\" + File.separator
			+ "MicrosoftWindows.Client.CBS_" + "[a-zA-Z0-9]+" + "\\" + File.separator + "TextInputHost.exe");
	private static final Pattern explorer = Pattern
			.compile(System.getenv("SystemDrive") + "\\" + File.separator + "Windows" + "\\" + File.separator
					+ "explorer.exe");
	/**
	 * Command for GetWindow that returns the next window below in Z order.
	 */
	private static final WinDef.DWORD GW_HWNDNEXT = new WinDef.DWORD(2L);

	public static List<OSDesktopWindow> queryDesktopWindows(boolean filter) {
		List<OSDesktopWindow> windows = new ArrayList<>();
		Map<WinDef.HWND, Integer> zorder = new HashMap<>();
		for (DesktopWindow window : WindowUtils.getAllWindows(true)) {
			WinDef.HWND hwnd = window.getHWND();
			if (hwnd == null) {
				continue;
			}
			String command = window.getFilePath();
			String title = window.getTitle();
			if (filter && (TextInputHost.matcher(command).find() || (title == null || title.isEmpty())
					|| (explorer.matcher(command).find() && title.equals("Program Manager")))) {
				continue;
			}
			long windowId = Pointer.nativeValue(hwnd.getPointer());

			Rectangle loc_size = window.getLocAndSize();
			org.eclipse.swt.graphics.Rectangle locAndSize = new org.eclipse.swt.graphics.Rectangle(loc_size.x,
					loc_size.y, loc_size.width, loc_size.height);

			IntByReference processReference = new IntByReference();
			User32.INSTANCE.GetWindowThreadProcessId(hwnd, processReference);
			int processId = processReference.getValue();

			// A walk starts only at a window that has no number yet, and it follows GW_HWNDNEXT to
			// the end of the chain. For the chain h0, h1, h2 it stores 0, -1, -2, then adds 2,
			// giving 2, 1, 0. replaceAll also shifts entries from any earlier walk by the same
			// offset.
			if (!zorder.containsKey(hwnd)) {
				int zindex = 1;
				WinDef.HWND h = new WinDef.HWND(hwnd.getPointer());
				do {
					zorder.put(h, --zindex);
				} while ((h = User32.INSTANCE.GetWindow(h, GW_HWNDNEXT)) != null);

				int offset = zindex * -1;
				zorder.replaceAll((k, v) -> v + offset);
			}
			int order = zorder.get(hwnd);
			boolean visible = User32.INSTANCE.IsWindowVisible(hwnd);
			windows.add(new OSDesktopWindow(windowId, title, command, locAndSize, processId, order, visible));
		}
		// Ascending order lists windows further along the GW_HWNDNEXT chain, which are lower in Z
		// order, first.
		windows.sort((d1, d2) -> Integer.valueOf(d1.getOrder()).compareTo(Integer.valueOf(d2.getOrder())));
		return windows;
	}
}
