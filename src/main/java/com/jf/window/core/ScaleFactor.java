/*
 * Works out a scale factor for each screen as the ratio of its physical display mode size to its
 * logical bounds, rounded to two decimals, and keeps the factors in a static array in device
 * order. It also caches which SWT monitor each shell is on, keyed by the shell's hash code.
 * initScaleFactor must run before getScaleFactor(int) or isDisplayChange, since both read the
 * array it creates.
 */
package com.jf.window.core;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

public class ScaleFactor {

	private static final GraphicsEnvironment GE = GraphicsEnvironment.getLocalGraphicsEnvironment();

	/**
	 * Entries are never refreshed, so a shell that later moves to another monitor keeps the index
	 * found on its first lookup.
	 */
	private static Map<String, Integer> screennums = new HashMap<>();

	/**
	 * Rounds half up to two decimals, e.g. 2560/1920 = 1.3333334 becomes 1.33.
	 */
	private static float roundUp(float value) {// 四舍五入
		BigDecimal bd = BigDecimal.valueOf(value);
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		return bd.floatValue();
	}

	private static float[] scaleFactors;

	public static void initScaleFactor() {
		GraphicsDevice[] gds = GE.getScreenDevices();
		scaleFactors = new float[gds.length];
		for (int i = 0; i < gds.length; i++) {
			scaleFactors[i] = getScaleFactor(gds[i]);
		}
	}

	/**
	 * Returns -1 for a null or disposed shell, and the index is also -1 if the shell's monitor is
	 * not in the display's list.
	 */
	public static int getScreennum(Shell shell) {
		if (shell != null && !shell.isDisposed()) {
			String key = shell.hashCode() + "";
			if (!screennums.containsKey(key)) {
				int index = Arrays.asList(shell.getDisplay().getMonitors()).indexOf(shell.getMonitor());
				screennums.put(key, index);
				return index;
			}
			return screennums.get(key);
		}
		return -1;
	}

	/**
	 * Any index outside the array, including -1 from getScreennum, yields 0.
	 */
	public static float getScaleFactor(int screennum) {
		for (int i = 0; i < scaleFactors.length; i++) {
			if (screennum == i) {
				return scaleFactors[i];
			}
		}
		return 0;
	}

	public static int getValue(int value) {
		return value;
	}

	/**
	 * Every screen's stored factor is overwritten, not just the asked one, so a second call after
	 * a change returns false.
	 */
	public static boolean isDisplayChange(int screennum) {
		GraphicsDevice[] gds = GE.getScreenDevices();
		// A monitor connected since initScaleFactor gets a slot, so its first factor is a change.
		if (scaleFactors.length < gds.length) {
			scaleFactors = Arrays.copyOf(scaleFactors, gds.length);
		}
		boolean displayChange = false;
		for (int i = 0; i < gds.length; i++) {
			float scaleFactor = getScaleFactor(gds[i]);
			if (screennum == i) {
				displayChange = scaleFactors[i] != scaleFactor;
			}
			scaleFactors[i] = scaleFactor;
		}
		return displayChange;
	}

	private static float getScaleFactor(GraphicsDevice gd) {
		DisplayMode displayMode = gd.getDisplayMode();
		Rectangle screenRect = gd.getDefaultConfiguration().getBounds();
		// Taking the smaller axis ratio gives one factor, e.g. a 3840x2160 mode with 1920x1080
		// bounds gives 2.0.
		float scaleFactor = Math.min((float) displayMode.getWidth() / screenRect.width,
				(float) displayMode.getHeight() / screenRect.height);
		return roundUp(scaleFactor);
	}

}
