/*
 * A separator row for MenuList: it paints one thin gray line along its top and ignores mouse
 * movement and selection. Its reported height is its line width, which MenuList.computeSize also
 * adds for each separator.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;
import com.jf.window.vo.MenuItemEntity;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

class MenuSpaceItem extends MenuItem {

	private int lineWidth = 1;

	MenuSpaceItem(Composite parent, MenuList list, MenuItemEntity menuItemEntity) {
		super(parent, list, menuItemEntity);
	}

	@Override
	public void onPaint(Event event) {
		Rectangle rect = getClientArea();
		// A zero-sized area has nothing to draw on.
		if (rect.width == 0 || rect.height == 0) {
			return;
		}
		GC gc = event.gc;
		gc.setForeground(SWTResourceManager.getColor(220, 223, 230));
		gc.setLineWidth(lineWidth);
		gc.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);
	}

	@Override
	public void onMouseMove(Event event) {
		return;
	}

	@Override
	public Point computeSize(int wHint, int hHint) {
		checkWidget();
		Point e = new Point(0, lineWidth);
		// With no width hint, the width is only list's left plus right margins; the
		// FILL_HORIZONTAL layout data set by MenuList stretches it across.
		if (wHint == SWT.DEFAULT) {
			e.x += list.leftMargin + list.rightMargin;
		} else {
			e.x = wHint;

		}
		return e;
	}

	@Override
	public void setSelect(boolean select) {
		return;
	}

	public int getLineWidth() {
		return lineWidth;
	}
}
