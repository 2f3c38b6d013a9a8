package com.jf.window.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Creates each colour, font, image and cursor once on the current display and hands out the same
 * one after. Images are read by name from the root of the class path.
 */
public class SWTResourceManager {

	private static Map<RGB, Color> colors = new HashMap<>();

	private static Map<String, Font> fonts = new HashMap<>();

	private static Map<String, Image> images = new HashMap<>();

	public static Color getColor(int systemColorId) {
		return Display.getCurrent().getSystemColor(systemColorId);
	}

	public static Color getColor(int r, int g, int b) {
		return getColor(new RGB(r, g, b));
	}

	public static Color getColor(RGB rgb) {
		return colors.computeIfAbsent(rgb, key -> new Color(Display.getCurrent(), key));
	}

	public static Font getFont(String name, int height, int style) {
		return fonts.computeIfAbsent(name + '|' + height + '|' + style,
				key -> new Font(Display.getCurrent(), new FontData(name, height, style)));
	}

	/**
	 * A cached image that its user has disposed is read again.
	 */
	public static Image getImage(String name) {
		Image image = images.get(name);
		if (image == null || image.isDisposed()) {
			try (InputStream stream = SWTResourceManager.class.getResourceAsStream("/" + name)) {
				image = new Image(Display.getCurrent(), stream);
			} catch (IOException e) {
				SWT.error(SWT.ERROR_IO, e, name);
			}
			images.put(name, image);
		}
		return image;
	}

	public static Cursor getCursor(int systemCursorId) {
		return Display.getCurrent().getSystemCursor(systemCursorId);
	}
}
