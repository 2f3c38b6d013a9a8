/*
 * Draws a round button with a plus sign and turns the mouse calls routed from DisplayControl into
 * a three-value status, redrawing after each change. A left-button release that lands inside the
 * rounded region sets the status back to hot and sends an SWT.Selection event to the button's
 * listeners. The region built in the constructor clips the control and also serves as the hit test
 * for the mouse handlers, and it is disposed when the control is.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;
import com.jf.window.util.WindowUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Round button that draws a plus-shaped polygon. status 0 is normal, 1 is hot and 2 is pressed,
 * and statusBackground maps each one to a fill colour.
 */
class CrossButton extends DisplayControl {

	private Color normalColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	private Color hotColor = SWTResourceManager.getColor(187, 191, 196);
	private Color activeColor = SWTResourceManager.getColor(187, 191, 196);

	/**
	 * Thickness in pixels of each bar of the plus sign.
	 */
	private int line = 1;
	// 4个边的边距
	private int margin;

	private int crossSize;

	private int[] polygon;

	private int status = 0;

	private Listener listener;

	private Region region;

	/**
	 * margin is the space around the icon inside the crossSize square; for crossSize 20 and
	 * iconSize 10 it is 10, so 5 pixels on each side.
	 */
	CrossButton(MainTitleBar windowTitleBar, int iconSize, int crossSize) {
		super(windowTitleBar);
		this.crossSize = crossSize;
		this.margin = crossSize - iconSize;
		addListener();
		// The region is kept in a field so the mouse handlers can hit-test against it and the
		// Dispose handler can free it.
		setRegion(region = WindowUtil.createRoundedRectangle(0, 0, crossSize, crossSize, crossSize / 2 - 2));
		int sideMargin = margin / 2;
		int middle = sideMargin + (iconSize - line) / 2;
		int middleOffset = middle + line;
		polygon = new int[] { middle, sideMargin, middleOffset, sideMargin, middleOffset, middle,
				iconSize + sideMargin, middle, iconSize + sideMargin, middleOffset,
				middleOffset, middleOffset, middleOffset, iconSize + sideMargin,
				middle, iconSize + sideMargin, middle, middleOffset,
				sideMargin, middleOffset, sideMargin, middle, middle, middle };
	}

	private void addListener() {
		listener = (event) -> {
			switch (event.type) {
			case SWT.Paint:
				onPaint(event);
				break;
			case SWT.FocusIn:
			case SWT.FocusOut:
				redraw();
				break;
			case SWT.Dispose:
				region.dispose();
				break;
			default:
				break;
			}
		};
		int[] events = new int[] { SWT.Paint, SWT.FocusIn, SWT.FocusOut, SWT.Dispose };
		for (int i = 0; i < events.length; i++) {
			addListener(events[i], listener);
		}
	}

	private void onPaint(Event event) {
		GC gc = event.gc;
		gc.setAntialias(SWT.ON);
		gc.setBackground(statusBackground());
		Rectangle rect = getClientArea();
		// Using the smaller side keeps the fill a circle when the client area is not square.
		int width = Math.min(rect.width, rect.height);
		gc.fillOval(0, 0, width, width);
		gc.setBackground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		gc.fillPolygon(polygon);
	}

	private Color statusBackground() {
		switch (status) {
		case 0:
			return normalColor;
		case 1:
			return hotColor;
		case 2:
			return activeColor;
		default:
			return normalColor;
		}
	}

	@Override
	public void mouseHover(Event event) {
		if (status == 2 || status == 1) {
			return;
		}
		status = 1;
		redraw();
	}

	public void mouseExit(Event event) {
		if (status == 0) {
			return;
		}
		status = 0;
		redraw();
	}

	@Override
	public void mouseMove(Event event) {
		// Leaving the region drops any state, including pressed, back to normal; inside the
		// region, a pressed button stays pressed.
		if (!region.contains(event.x, event.y)) {
			status = 0;
			redraw();
		} else if (status != 2) {
			status = 1;
			redraw();
		}
	}

	public void mouseDown(Event event) {
		if (event.button != 1 || status == 2) {
			return;
		}
		status = 2;
		redraw();
	}

	private void notifySelection() {
		if (isDisposed()) {
			return;
		}
		Event e = new Event();
		e.widget = this;
		e.type = SWT.Selection;
		notifyListeners(SWT.Selection, e);
	}

	@Override
	public void mouseUp(Event event) {
		// A release with status 0, such as after the pointer left the region while pressed, does
		// nothing and fires no selection.
		if (event.button != 1 || status == 0) {
			return;
		}
		status = region.contains(event.x, event.y) ? 1 : 0;
		if (status == 1) {
			notifySelection();
		}
		redraw();
	}

	@Override
	public void setBackground(Color color) {
		// Only the normal-state fill changes; the superclass setter is not called, so the hot and
		// pressed colours stay as they were.
		this.normalColor = color;
	}

	/**
	 * Hints other than SWT.DEFAULT are returned unchanged, and changed is not used.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point point = new Point(wHint, hHint);
		// A missing hint falls back to crossSize.
		if (SWT.DEFAULT == wHint)
			point.x = crossSize;
		if (SWT.DEFAULT == hHint)
			point.y = crossSize;
		return point;
	}

	@Override
	public boolean isFocusControl() {
		// Focus is reported only while the pointer is hovering, that is, in status 1.
		if (status == 1) {
			return true;
		}
		return false;
	}
}
