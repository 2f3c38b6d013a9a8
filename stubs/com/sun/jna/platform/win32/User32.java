/*
 * Stand-in for Windows' User32 on an X11 desktop: Windows is not on these machines. The calls
 * JNAWindowUtil makes are answered from the X display through JNA's own X11 binding, on one
 * connection to the display that DISPLAY names.
 */
package com.sun.jna.platform.win32;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

public interface User32 {

	User32 INSTANCE = new User32() {

		private final X11 x11 = X11.INSTANCE;

		private final X11.Display display = x11.XOpenDisplay(null);

		private X11.Window window(WinDef.HWND hWnd) {
			return new X11.Window(Pointer.nativeValue(hWnd.getPointer()));
		}

		/** Stores the window's _NET_WM_PID, 0 when it has none; X keeps no thread id, so 0 is returned. */
		@Override
		public int GetWindowThreadProcessId(WinDef.HWND hWnd, IntByReference lpdwProcessId) {
			X11.AtomByReference type = new X11.AtomByReference();
			IntByReference format = new IntByReference();
			NativeLongByReference items = new NativeLongByReference();
			NativeLongByReference after = new NativeLongByReference();
			PointerByReference value = new PointerByReference();
			lpdwProcessId.setValue(0);
			if (x11.XGetWindowProperty(display, window(hWnd), x11.XInternAtom(display, "_NET_WM_PID", false),
					new NativeLong(0), new NativeLong(1), false, X11.XA_CARDINAL, type, format, items, after,
					value) == 0 && value.getValue() != null) {
				if (items.getValue().intValue() > 0) {
					lpdwProcessId.setValue(value.getValue().getNativeLong(0).intValue());
				}
				x11.XFree(value.getValue());
			}
			return 0;
		}

		/** For GW_HWNDNEXT, the only command asked for: the sibling just below, or null at the bottom. */
		@Override
		public WinDef.HWND GetWindow(WinDef.HWND hWnd, WinDef.DWORD uCmd) {
			X11.WindowByReference root = new X11.WindowByReference();
			X11.WindowByReference parent = new X11.WindowByReference();
			PointerByReference children = new PointerByReference();
			IntByReference count = new IntByReference();
			long id = Pointer.nativeValue(hWnd.getPointer());
			if (x11.XQueryTree(display, window(hWnd), root, parent, children, count) == 0) {
				return null;
			}
			if (count.getValue() > 0) {
				x11.XFree(children.getValue());
			}
			if (x11.XQueryTree(display, parent.getValue(), root, parent, children, count) == 0) {
				return null;
			}
			WinDef.HWND below = null;
			// The siblings come bottom to top, so the one just below comes just before.
			long previous = 0;
			for (int i = 0; i < count.getValue() && below == null; i++) {
				long sibling = children.getValue().getNativeLong((long) i * NativeLong.SIZE).longValue();
				if (sibling == id && i > 0) {
					below = new WinDef.HWND(new Pointer(previous));
				}
				previous = sibling;
			}
			if (count.getValue() > 0) {
				x11.XFree(children.getValue());
			}
			return below;
		}

		@Override
		public boolean IsWindowVisible(WinDef.HWND hWnd) {
			X11.XWindowAttributes attributes = new X11.XWindowAttributes();
			return x11.XGetWindowAttributes(display, window(hWnd), attributes) != 0
					&& attributes.map_state == X11.IsViewable;
		}
	};

	int GetWindowThreadProcessId(WinDef.HWND hWnd, IntByReference lpdwProcessId);

	WinDef.HWND GetWindow(WinDef.HWND hWnd, WinDef.DWORD uCmd);

	boolean IsWindowVisible(WinDef.HWND hWnd);
}
