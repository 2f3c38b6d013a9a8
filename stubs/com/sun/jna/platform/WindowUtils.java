/*
 * Stand-in for JNA's WindowUtils on an X11 desktop: Windows, which the real one reads, is not on
 * these machines. It lists the X display's top-level windows (the root window's children, as
 * under Xvfb with no window manager) through JNA's own X11 binding.
 */
package com.sun.jna.platform;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.Rectangle;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class WindowUtils {

	private static final X11 x11 = X11.INSTANCE;

	private static final X11.Display display = x11.XOpenDisplay(null);

	/**
	 * Topmost first, as Windows enumerates them; with onlyVisibleWindows, the viewable ones only.
	 * The title is _NET_WM_NAME or else WM_NAME, without the blanks SWT's GTK port pads shell
	 * titles with; the file path is the executable of the window's _NET_WM_PID.
	 */
	public static List<DesktopWindow> getAllWindows(boolean onlyVisibleWindows) {
		List<DesktopWindow> windows = new ArrayList<>();
		X11.WindowByReference root = new X11.WindowByReference();
		X11.WindowByReference parent = new X11.WindowByReference();
		PointerByReference children = new PointerByReference();
		IntByReference count = new IntByReference();
		if (x11.XQueryTree(display, x11.XDefaultRootWindow(display), root, parent, children, count) == 0) {
			return windows;
		}
		// XQueryTree lists the children bottom to top.
		for (int i = count.getValue() - 1; i >= 0; i--) {
			long id = children.getValue().getNativeLong((long) i * NativeLong.SIZE).longValue();
			X11.Window window = new X11.Window(id);
			X11.XWindowAttributes attributes = new X11.XWindowAttributes();
			// A window destroyed since the query has no attributes and is left out.
			if (x11.XGetWindowAttributes(display, window, attributes) == 0
					|| (onlyVisibleWindows && attributes.map_state != X11.IsViewable)) {
				continue;
			}
			HWND hwnd = new HWND(new Pointer(id));
			IntByReference processId = new IntByReference();
			User32.INSTANCE.GetWindowThreadProcessId(hwnd, processId);
			String title = property(window, "_NET_WM_NAME");
			windows.add(new DesktopWindow(hwnd, (title.isEmpty() ? property(window, "WM_NAME") : title).stripTrailing(),
					executable(processId.getValue()),
					new Rectangle(attributes.x, attributes.y, attributes.width, attributes.height)));
		}
		if (count.getValue() > 0) {
			x11.XFree(children.getValue());
		}
		return windows;
	}

	/** A text property of the window, or "" when it has none. */
	private static String property(X11.Window window, String name) {
		X11.AtomByReference type = new X11.AtomByReference();
		IntByReference format = new IntByReference();
		NativeLongByReference items = new NativeLongByReference();
		NativeLongByReference after = new NativeLongByReference();
		PointerByReference value = new PointerByReference();
		if (x11.XGetWindowProperty(display, window, x11.XInternAtom(display, name, false), new NativeLong(0),
				new NativeLong(1024), false, new X11.Atom(X11.AnyPropertyType), type, format, items, after, value) != 0
				|| value.getValue() == null) {
			return "";
		}
		String text = new String(value.getValue().getByteArray(0, items.getValue().intValue()), StandardCharsets.UTF_8);
		x11.XFree(value.getValue());
		return text;
	}

	/** The executable of the process, or "" when it cannot be read. */
	private static String executable(int processId) {
		try {
			return Files.readSymbolicLink(Paths.get("/proc", String.valueOf(processId), "exe")).toString();
		} catch (IOException e) {
			return "";
		}
	}
}
