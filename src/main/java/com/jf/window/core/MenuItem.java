/*
 * Paints one row of a MenuList from its MenuItemEntity: an optional icon scaled to the text
 * height, the text, and then either a submenu arrow or, for a checked entry, a check image at the
 * right edge. Moving the mouse over a row selects it, deselects the list's other rows and asks the
 * list to show that entry's children; hovering does the same request. Size queries also raise the
 * list's shared itemHeight, so rows measured later are at least as tall as the tallest measured
 * earlier.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;
import com.jf.window.vo.MenuItemEntity;
import com.jf.window.vo.MenuItemModel;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class MenuItem extends Canvas {
	/**
	 * Owning list; the row reads its margins, spacing and item height and reports hovers back to
	 * it.
	 */
	MenuList list;
	/**
	 * hasChildren is read once from the entity in the constructor and picks between the arrow and
	 * the check mark when painting.
	 */
	private boolean select = false, hasChildren = false;
	private MenuItemEntity menuItemEntity;
	
	private Color selectionBColor = SWTResourceManager.getColor(217, 236, 255);
	private Color selectionTColor = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	private Color defaultTColor = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	private Color defaultBColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	private Color childrenColor = SWTResourceManager.getColor(168, 171, 178);
	private Image checkImage = SWTResourceManager.getImage("check.png");
	
	MenuItem(Composite parent, MenuList list, MenuItemEntity menuItemEntity) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.list = list;
		this.menuItemEntity = menuItemEntity;
		this.hasChildren = menuItemEntity.hasChildren();
		this.addListener();
	}

	private void addListener() {
		Listener listener = (event) -> {
			switch (event.type) {
				case SWT.Paint:
					onPaint(event);
					break;
				case SWT.MouseMove:
					onMouseMove(event);
					break;
				case SWT.MouseHover:
					list.showChildrenMenu(this.menuItemEntity, this);
					break;
				case SWT.FocusIn:
				case SWT.FocusOut:
					redraw();
					break;
			}
		};
		
		int[] events = {SWT.Paint, SWT.MouseMove, SWT.MouseHover, SWT.FocusIn, SWT.FocusOut};
		for (int i = 0; i < events.length; i++) {
			addListener(events[i], listener);
		}
	}
	
	public void onPaint(Event event) {
		Rectangle rect = getClientArea();
		if (rect.width == 0 || rect.height == 0) return;
		GC gc = event.gc;
		gc.setBackground(select ? selectionBColor : defaultBColor);
		gc.fillRectangle(rect);
		Image image = menuItemEntity.getImage();
		String text = menuItemEntity.getText();
		Point textSize = gc.textExtent(text, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
		int imageWidth = 0;
		
		if (image != null) {
			Rectangle itemImageRect = image.getBounds();
			imageWidth = itemImageRect.width;
			int imageHeight = itemImageRect.height;

			// The icon is scaled to the text height; e.g. a 32 by 32 image next to 16-pixel-high
			// text is drawn 16 by 16, matching the square slot of width textSize.y used for textX
			// below.
			float sc = (float) textSize.y / imageHeight;
			imageWidth = (int) (imageWidth * sc);
			imageHeight = (int) (imageHeight * sc);
	
			gc.setAntialias(SWT.ON);
			gc.setInterpolation(SWT.HIGH);
			
			gc.drawImage(image, 0, 0, itemImageRect.width, itemImageRect.height, list.leftMargin, 
					(rect.height - imageHeight) / 2, imageWidth, imageHeight);
		}
		
		int textX = list.leftMargin + ((image != null) ? textSize.y + list.spacing : 0);
		int textY = (rect.height - textSize.y) / 2;
		
		gc.setForeground(select ? selectionTColor : defaultTColor);
		gc.drawText(text, textX, textY, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
		
		if (hasChildren) {
			// The arrow is a right-pointing triangle; with 16-pixel-high text its height is 8 and
			// its width is 8 - 2 = 6, and its tip sits rightMargin pixels from the right edge,
			// vertically centred.
			int length = textSize.y / 2;
			int offset = length - length / 3;
			
			gc.setBackground(childrenColor);
			int x1 = rect.width - list.rightMargin - offset;
			int y1 = (rect.height - length) / 2;
			
			int x2 = x1 + offset;
			int y2 = y1 + length / 2;
			
			int x3 = x1;
			int y3 = y1 + length;
			
			gc.fillPolygon(new int[] { x1, y1, x2, y2, x3, y3 });
		} else {
			// The check image appears only on rows without children, scaled to the text height and
			// right-aligned at rightMargin.
			if (menuItemEntity.isCheck()) {
				Rectangle bounds = checkImage.getBounds();
				int checkWidth = bounds.width;
				int checkHeight = bounds.height;
				
				float sc = (float) textSize.y / checkHeight;
				checkWidth = (int) (checkWidth * sc);
				checkHeight = (int) (checkHeight * sc);
				
				gc.setAntialias(SWT.ON);
				gc.setInterpolation(SWT.HIGH);
				
				gc.drawImage(checkImage, 0, 0, bounds.width, bounds.height, 
						rect.width - list.rightMargin - checkWidth, (rect.height - checkHeight) / 2, checkWidth, checkHeight);
			}
		}
	}
	
	public Point getTotalSize() {
		Point size = new Point(0, 0);
		GC gc = new GC(this);
		String text = menuItemEntity.getText();
		Point e = gc.textExtent(text, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
		
		size.x += e.x;
		size.y += e.y;
		
		// Space for the submenu arrow: spacing plus a square as wide as the text is high.
		if (hasChildren) {
			size.x += list.spacing;
			size.x += e.y;
		} 
		// The icon slot that onPaint reserves before the text.
		if (menuItemEntity.getImage() != null) {
			size.x += list.spacing;
			size.x += e.y;
		}
		
		MenuItemModel model = menuItemEntity.getModel();
		// Entries of the two language models get one more text-height slot plus spacing.
		if (MenuItemModel.LANG_ZH == model || MenuItemModel.LANG_EN == model) {
			size.x += list.spacing;
			size.x += e.y;
		}

		// The GC made here for measuring is released before returning.
		gc.dispose();
		return size;
	}
	
	public void onMouseMove(Event event) {
        Widget widget = event.widget;
		List<MenuItem> items = list.items;
		for (MenuItem menuItem : items) {
			// Only the row equal to the event's widget stays selected, and setSelect redraws only
			// rows whose state changes.
			menuItem.setSelect(menuItem.equals(widget));
		}
		list.showChildrenMenu(menuItemEntity, this);
	}
	
	@Override
	public Point computeSize(int wHint, int hHint) {
		checkWidget();
		Point e = getTotalSize();
		
		if (wHint == SWT.DEFAULT) {
			e.x += list.leftMargin + list.rightMargin;
		} else {
			e.x = wHint;
		}
		
		// Height is the text height plus the list's top and bottom margins unless a hint is given.
		if (hHint == SWT.DEFAULT) {
			e.y += list.topMargin + list.bottomMargin;
		} else {
			e.y = hHint;
		}
		
		// Side effect: itemHeight only grows, so if one row measures 24 and a later one 20, the
		// later row also returns 24.
		e.y = list.itemHeight = Math.max(list.itemHeight, e.y);
		return e;
	}
	
	/**
	 * The three-argument size query ignores the changed flag and uses the same measurement.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return computeSize(wHint, hHint);
	}
	
	public MenuItemEntity getMenuItemEntity() {
		return menuItemEntity;
	}
	
	public void setSelect(boolean select) {
		checkWidget();
		
		if (this.select != select) {
			this.select = select;
			redraw();
		}
	}
}
