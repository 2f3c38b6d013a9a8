/*
 * Shows menu entries as a scrolling column of rows inside a PopupShell, and can open a second
 * MenuList beside a row to show that entry's children. setItems rebuilds the rows and hooks each
 * non-separator row to notifyListener. That listener re-fires the row's focus, key and mouse-up
 * events on the list, and sends left clicks on leaf rows to the parent list. setChildren must link
 * the child shell and list before showChildrenMenu does anything. The child then inherits the row
 * height and font, is sized by computeSize, and is placed against the monitor's client area.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;
import com.jf.window.vo.MenuItemEntity;
import com.jf.window.vo.MenuItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MenuList extends ScrolledComposite {
	/**
	 * Popup and list that show the children of the entry held in childrenItemEntity; both stay
	 * null until setChildren links them.
	 */
	private PopupShell childrenPopupShell;
	/**
	 * Receives leaf clicks from this list's rows; it refers to this list itself until a parent
	 * links it through setChildren.
	 */
	private MenuList parentMenuList;
	private MenuList childrenMenuList;
	private Font font;
	private MenuItemEntity childrenItemEntity;

	private Composite composite;

	protected List<MenuItem> items = new ArrayList<MenuItem>();

	/**
	 * Height added per ordinary row in computeSize; it stays 0 until setItemHeight, and it is
	 * copied to the child list before that list is filled.
	 */
	protected int itemHeight = 0;
	protected int maxWidth = 0;
	protected int minWidth = 0;

	protected int spacing = 6;
	/**
	 * The left and right margins are read by separator rows to size their default width.
	 */
	protected int leftMargin = 15;
	protected int topMargin = 4;
	protected int rightMargin = 15;
	protected int bottomMargin = 4;

	/**
	 * Events that each ordinary row forwards through notifyListener; separator rows get no
	 * listeners.
	 */
	private List<Integer> notifyEvents = Arrays.asList(new Integer[] { SWT.FocusIn, SWT.FocusOut, SWT.MouseUp,
			SWT.KeyDown, SWT.KeyUp });

	MenuList(PopupShell popupShell, int maxWidth) {
		super(popupShell, SWT.NONE);
		// Pointing at itself lets a top-level list deliver leaf clicks to its own listeners.
		this.parentMenuList = this;
		this.maxWidth = maxWidth;

		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		setExpandHorizontal(true);
		setExpandVertical(true);
		setLayout(new FillLayout());

		composite = new Composite(this, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);
		this.setContent(composite);
		// Gives the scrolled composite the content's natural size, so scroll bars appear once the
		// list is smaller than that.
		setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	public void setItems(List<MenuItemEntity> menuItemEntitys) {
		checkWidget();
		// Old rows are disposed before items is cleared, so each call replaces the whole content;
		// an empty list leaves no rows at all.
		Arrays.asList(composite.getChildren()).forEach(control -> control.dispose());
		items.clear();

		int length = menuItemEntitys.size();
		for (int i = 0; i < length; i++) {
			final MenuItemEntity menuItemEntity = menuItemEntitys.get(i);
			final MenuItemModel model = menuItemEntity.getModel();
			if (MenuItemModel.SPACE == model) {
				final MenuSpaceItem item = new MenuSpaceItem(composite, this, menuItemEntity);
				item.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				items.add(item);
			} else {
				final MenuItem item = new MenuItem(composite, this, menuItemEntity);

				if (MenuItemModel.PROJECT == model) {
					// For PROJECT entries the data must be a String, or this cast fails.
					item.setToolTipText((String) menuItemEntity.getData());
				}

				// A font set earlier through setFont is applied to each new row.
				if (font != null) {
					item.setFont(font);
				}
				item.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				notifyEvents.forEach(event -> item.addListener(event, notifyListener));
				items.add(item);
			}
		}
		// Recomputes the scroll minimum for the new rows, then lays out the inner content, this
		// list and the hosting shell in that order.
		setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		composite.layout();
		layout();
		getParent().layout();
	}

	public void setFont(Font font) {
		super.setFont(font);
		this.font = font;
		// Passes the font down the child chain, so every nested list uses it.
		if (childrenMenuList != null) {
			childrenMenuList.setFont(font);
		}
	}

	public void setChildren(PopupShell childrenPopupShell, MenuList childrenMenuList) {
		this.childrenPopupShell = childrenPopupShell;
		this.childrenMenuList = childrenMenuList;
		// Back link so the child sends leaf clicks to this list.
		this.childrenMenuList.parentMenuList = this;
	}

	public void showChildrenMenu(MenuItemEntity menuItemEntity, MenuItem item) {
		if (childrenPopupShell == null) {
			return;
		}

		// Hovering the same entry again while its popup is showing keeps the popup as it is
		// instead of rebuilding it.
		if (menuItemEntity.equals(childrenItemEntity) && childrenPopupShell.isVisible()) {
			return;
		}
		childrenItemEntity = menuItemEntity;
		// The popup is hidden first, so an entry without children leaves it hidden.
		childrenPopupShell.setVisible(false);

		if (menuItemEntity.hasChildren()) {
			childrenMenuList.itemHeight = itemHeight;
			final MenuItemModel model = menuItemEntity.getModel();
			// Lists for RECENT entries are at least 190 pixels wide.
			childrenMenuList.minWidth = MenuItemModel.RECENT == model ? 190 : 0;
			childrenMenuList.setItems(menuItemEntity.getChildren());

			Point listSize = childrenMenuList.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);

			Rectangle displayRect = getMonitor().getClientArea();
			// The list sits at (1,1) inside the shell, leaving a 1-pixel border, and is capped at
			// the monitor area minus that border.
			childrenMenuList.setBounds(1, 1,
					Math.min(listSize.x, displayRect.width - 2),
					Math.min(listSize.y, displayRect.height - 2));

			Rectangle listRect = childrenMenuList.getBounds();

			Rectangle bounds = item.getBounds();
			Rectangle parentRect = Display.getDefault().map(item.getParent(), null, bounds);
			// Moves x to the right edge of the row, where the popup opens by default.
			parentRect.x += parentRect.width;

			int width = listRect.width + 2;
			int height = listRect.height + 2;

			int x = parentRect.x;
			if ((x + width) > (displayRect.x + displayRect.width)) {
				// This reduces to the row's left edge minus the popup width, so the popup opens on
				// the left side; e.g. row left 1700, row width 200 and popup width 250 on a
				// 1920-wide area give x 1450.
				x = displayRect.x + displayRect.width - width
						- parentRect.width
						- (displayRect.x + displayRect.width - parentRect.x);
			}

			int y = parentRect.y;
			if ((y + height) > (displayRect.y + displayRect.height)) {
				// Upward space is the whole popup height when it fits above the row's top,
				// otherwise the gap from the area top to the row; downward space runs from the
				// row's top to the area bottom.
				int popUpwardsHeight = (parentRect.y - height) < displayRect.y
						? (parentRect.y - displayRect.y)
						: height;
				int popDownwardsHeight = (displayRect.y + displayRect.height) - y;
				if (popUpwardsHeight > popDownwardsHeight) {
					height = popUpwardsHeight;
					// When placed upward, the popup ends one pixel past the row's top plus
					// itemHeight; e.g. row y 900, height 400 and itemHeight 30 give y 531.
					y = parentRect.y - popUpwardsHeight + itemHeight + 1;
				} else {
					height = popDownwardsHeight;
				}
				// The list is cut to the chosen height and scrolls inside it.
				listRect.height = height - 2;
			} else {
				// Offsets the 1-pixel border so the first child row lines up with the hovered row.
				y -= 1;
			}
			childrenMenuList.setSize(listRect.width, listRect.height);
			childrenPopupShell.setBounds(x, y, width, height);
			childrenPopupShell.setVisible(true);
		}
	}

	/**
	 * Re-targets row events to list coordinates, with the keys of the row that holds the focus
	 * when the list takes it. Rows whose entry has children emit nothing. A
	 * left-button release inside the row goes to the parent list with the entry in data. Setting
	 * the type to SWT.NONE stops the row's remaining listeners.
	 */
	private Listener notifyListener = event -> {
		// Maps the row-relative position into this list's coordinates.
		Point pt = getDisplay().map((Control) event.widget, this, event.x, event.y);
		Event e = new Event();
		e.x = pt.x;
		e.y = pt.y;
		e.widget = this;
		e.item = (event.widget instanceof MenuItem) ? event.widget : null;
		e.button = event.button;
		e.character = event.character;
		e.keyCode = event.keyCode;
		e.keyLocation = event.keyLocation;
		e.stateMask = event.stateMask;
		e.doit = event.doit;
		e.type = event.type;

		if ((event.widget instanceof MenuItem)) {
			MenuItem menuItem = (MenuItem) event.widget;
			MenuItemEntity menuItemEntity = menuItem.getMenuItemEntity();
			// Events from rows with children are left untouched, so the row's later listeners
			// still see them.
			if (menuItemEntity.hasChildren()) {
				return;
			}

			if (SWT.MouseUp == event.type && event.button == 1
					&& menuItem.getBounds().contains(e.x, e.y)) {
				e.data = menuItemEntity;
				parentMenuList.notifyListeners(e.type, e);
				event.type = SWT.NONE;
				return;
			}
		}
		notifyListeners(e.type, e);
		event.type = SWT.NONE;
		return;
	};

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Width starts at maxWidth and only grows, first to the widest ordinary row and then to
		// minWidth. Height adds itemHeight per ordinary row and the line width per separator, so
		// three rows of 30 and one separator give 91. The hints are ignored.
		Point point = new Point(maxWidth, 0);
		for (MenuItem menuItem : items) {
			if (menuItem instanceof MenuSpaceItem) {
				final MenuSpaceItem menuSpaceItem = (MenuSpaceItem) menuItem;
				point.y += menuSpaceItem.getLineWidth();
			} else {
				point.x = Math.max(point.x, menuItem.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
				point.y += itemHeight;
			}
		}
		point.x = Math.max(point.x, minWidth);
		return point;
	}

	public void closeChildren() {
		if (childrenPopupShell != null) {
			childrenPopupShell.setVisible(false);
		}
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	@Override
	public Control[] getChildren() {
		checkWidget();
		return composite.getChildren();
	}
}
