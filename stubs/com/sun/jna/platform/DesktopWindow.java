/*
 * Stand-in for JNA's DesktopWindow on an X11 desktop: Windows, which the real WindowUtils and
 * User32 read, is not on these machines. Holds one top-level window of the X display as
 * WindowUtils lists it.
 */
package com.sun.jna.platform;

import com.sun.jna.platform.win32.WinDef.HWND;

import java.awt.Rectangle;

public class DesktopWindow {

	private final HWND hwnd;

	private final String title;

	private final String filePath;

	private final Rectangle locAndSize;

	public DesktopWindow(HWND hwnd, String title, String filePath, Rectangle locAndSize) {
		this.hwnd = hwnd;
		this.title = title;
		this.filePath = filePath;
		this.locAndSize = locAndSize;
	}

	public HWND getHWND() {
		return hwnd;
	}

	public String getTitle() {
		return title;
	}

	public String getFilePath() {
		return filePath;
	}

	public Rectangle getLocAndSize() {
		return locAndSize;
	}
}
