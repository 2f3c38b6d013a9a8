/*
 * Stand-in for JNA's WinDef on an X11 desktop: Windows is not on these machines. An HWND holds an
 * X window id; equal ids give equal handles.
 */
package com.sun.jna.platform.win32;

import com.sun.jna.IntegerType;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

public interface WinDef {

	class HWND extends PointerType {
		public HWND(Pointer pointer) {
			super(pointer);
		}
	}

	class DWORD extends IntegerType {
		public DWORD(long value) {
			super(4, value, true);
		}
	}
}
