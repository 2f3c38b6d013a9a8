/*
 * Draws the title bar's main-menu button (an icon scaled to the text height, then a label) and
 * drops a PopupShell holding a MenuList under it, or above it when there is more room there.
 * Another MenuList in a second PopupShell serves as the submenu and is handed to the first list.
 * One shared listener receives events from the button, both popups, both lists and the enclosing
 * shell, and routes each by its source widget. A display filter is added while the button or list
 * has focus, to watch focus moves; another is added while the menu is open, so scrolling an
 * ancestor closes it. dropDown is the single place that opens or closes the menu, and it does
 * nothing while the title bar has no menu entries.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;
import com.jf.window.vo.MenuItemEntity;
import com.jf.window.vo.WindowConstant;

import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;

class MenuButton extends DisplayControl {
	/**
	 * Horizontal gap between the icon and the label; computeSize and onPaint both use it, so the
	 * measured width matches the drawn content.
	 */
	private int spacing = 6;
	private int leftMargin = 15;
	private int rightMargin = 15;
	private String text = WindowResource.MainMenu;
	private Image image = SWTResourceManager.getImage("EA@2x.png");
	
	private MainTitleBar windowTitleBar;
	/**
	 * Set by the first Dispose handled in onDispose so that a later Dispose notification is
	 * skipped once and the flag is cleared.
	 */
	private boolean ignoreDispose;
	/**
	 * Measuring GC bound to this control, kept for the control's lifetime; it measures text and
	 * its font is kept in step with the control's font by setFont.
	 */
	private GC gc;
	private MenuList list;
	
	private Color normalBackground = SWTResourceManager.getColor(233, 236, 241);
	private Color selectBackground = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	private Color foreground = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	private Color borderColor = SWTResourceManager.getColor(228, 231, 237);
	private Font font = WindowConstant.font;
	
	private PopupShell popup;
	/**
	 * True while the shell Deactivate listener and the display FocusIn filter are installed by
	 * handleFocus.
	 */
	boolean hasFocus;
	
	private Listener listener, filter;
	// The Traverse last re-sent to this control, which its own listener leaves to the others.
	private Event resentTraverse;
	
	/**
	 * Last shell seen by getShell, kept so the Deactivate listener can be removed from the old
	 * shell when the button moves to a new one.
	 */
	private Shell _shell;
	
	MenuButton(MainTitleBar windowTitleBar) {
		super(windowTitleBar);
		
		this.windowTitleBar = windowTitleBar;
		this.gc = new GC(this);
		
		gc.setFont(font);
		_shell = super.getShell();
		
		listener = event -> {
			if (isDisposed()) return;
			if (this.popup == event.widget) {
				popupEvent(event);
				return;
			}

			if (this == event.widget) {
				menuBarItemEvent(event);
				return;
			}

			if (this.list == event.widget) {
				listEvent(event);
				return;
			}

			if (getShell() == event.widget) {
				// Shell deactivation is handled later, on the UI thread, so that by the time
				// handleFocus runs the display reports the focus control after the switch.
				getDisplay().asyncExec(() -> {
					if (isDisposed()) return;
					handleFocus(SWT.FocusOut);
				});
				return;
			}
		};
		
		// Display-wide filter: Selection from any scrollbar may close the menu, and a FocusIn on
		// another control of this shell ends the button's focus state unless that control is the
		// button or its list.
		filter = event -> {
			if (isDisposed()) return;
			if (event.type == SWT.Selection) {
				if (event.widget instanceof ScrollBar) {
					handleScroll(event);
				}
				return;
			}
			
			Shell shell = ((Control) event.widget).getShell();
			if (shell == getShell()) {
				handleFocus(SWT.FocusOut);
			}
		};
		
		int[] events = {SWT.Paint, SWT.DefaultSelection, SWT.DragDetect, SWT.MenuDetect,
				SWT.Modify, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick,
				SWT.MouseEnter, SWT.MouseExit, SWT.MouseHover, SWT.MouseMove,
				SWT.MouseWheel, SWT.FocusOut, SWT.FocusIn, SWT.Traverse, SWT.Dispose };
		
		for (int i = 0; i < events.length; i++) {
			this.addListener(events[i], listener);
		}
		
		// The popup is parented to the shell that holds the button when it is built; dropDown and
		// listEvent rebuild it if that shell later changes.
		createPopup(getShell());
	}
	
	void popupEvent(Event event) {
		switch (event.type) {
			case SWT.Paint:
				Rectangle rect = ((Shell) event.widget).getClientArea();
				if (rect.width == 0 || rect.height == 0) return;
				if (borderColor != null) {
					GC gc = event.gc;
					gc.setLineWidth(1);
					int x = rect.x;
					int y = rect.y;
					int w = rect.width - 1;
					int h = rect.height - 1;
					gc.setForeground(borderColor);
					gc.drawLine(x + w, y, x + w, y + h);
					gc.drawLine(x, y + h, x + w, y + h);
					gc.drawLine(x, y, x + w, y);
					gc.drawLine(x, y, x, y + h);
				}
				break;
			// A close request on the popup is vetoed and turned into a menu close, so the popup
			// goes through the close effect in dropDown instead of being closed directly.
			case SWT.Close:
				event.doit = false;
				dropDown(false);
				break;
			case SWT.CLOSE:
			case SWT.OPEN:
				// Repaints the button so its background switches between the open and closed
				// colours used by onPaint.
				redraw();
				break;
		}
	}
	
	@Override
	public void mouseUp(Event event) {
		boolean dropped = isPopupOpen();
		if (dropped) {
			popup.setFocus();
		} 
	}
	
	@Override
	public void mouseDown(Event event) {
		if (isDisposed()) return;
		if (!event.doit) return;
		if (event.button != 1) return;
		boolean dropped = isPopupOpen();
		// Focus is taken only when opening; a second left click on an open menu just closes it.
		if (!dropped) setFocus();
		dropDown(!dropped);
	}
	
	@Override
	public void mouseMove(Event event) {
		
	}

	@Override
	public void mouseExit(Event event) {
		
	}

	@Override
	public void mouseDoubleClick(Event event) {
		
	}
	
	void menuBarItemEvent(Event event) {
		switch (event.type) {
			case SWT.Dispose:
				onDispose(event);
				break;
			case SWT.Paint:
				onPaint(event.gc);
				break;
			case SWT.DefaultSelection:
				dropDown(false);
				break;
			case SWT.FocusIn:
				handleFocus(SWT.FocusIn);
				break;
			case SWT.FocusOut:
				handleFocus(SWT.FocusOut);
				break;
			case SWT.Traverse:
				// notifyListeners below runs this same listener again with the copy; matching the
				// stored event lets that pass go straight to the other Traverse listeners and
				// prevents endless re-sending.
				if (event == resentTraverse) break;
				switch (event.detail) {
					case SWT.TRAVERSE_TAB_PREVIOUS:
						// Shift+Tab moves focus at once and the event is consumed; arrow traversal
						// is vetoed but still re-sent so other listeners can still handle the key.
						event.doit = traverse(SWT.TRAVERSE_TAB_PREVIOUS);
						event.detail = SWT.TRAVERSE_NONE;
						return;
					case SWT.TRAVERSE_ARROW_PREVIOUS:
					case SWT.TRAVERSE_ARROW_NEXT:
						event.doit = false;
						break;
				}
				
				// Other Traverse listeners get a fresh copy, and whatever they set in doit and
				// detail is written back to the original event.
				Event e = new Event();
				e.time = event.time;
				e.detail = event.detail;
				e.doit = event.doit;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.keyLocation = event.keyLocation;
				resentTraverse = e;
				notifyListeners(SWT.Traverse, e);
				event.doit = e.doit;
				event.detail = e.detail;
				break;
		}
	}
	
	void listEvent(Event event) {
		switch (event.type) {
			case SWT.FocusIn:
				handleFocus(SWT.FocusIn);
				break;
			case SWT.Dispose:
				// Only when the list was disposed because the button now sits in another shell is
				// a new popup built, on that shell.
				if (getShell() != popup.getParent()) {
					popup = null;
					list = null;
					createPopup(getShell());
				}
				break;
			case SWT.KeyDown:
				// Escape, Alt+Up or Alt+Down and Enter each close the menu; Enter also fires
				// DefaultSelection on the button. The key is then re-sent on the button unless a
				// listener disposed it.
				if (event.character == SWT.ESC) dropDown(false);
				if ((event.stateMask & SWT.ALT) != 0 &&
						(event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN)) {
					dropDown(false);
				}
				if (event.character == SWT.CR) {
					dropDown(false);
					Event e = new Event();
					e.time = event.time;
					e.stateMask = event.stateMask;
					notifyListeners(SWT.DefaultSelection, e);
				}
				if (isDisposed()) break;
				Event e = new Event();
				e.time = event.time;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.keyLocation = event.keyLocation;
				e.stateMask = event.stateMask;
				notifyListeners(SWT.KeyDown, e);
				event.doit = e.doit;
				break;
			case SWT.KeyUp:
				e = new Event();
				e.time = event.time;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.keyLocation = event.keyLocation;
				e.stateMask = event.stateMask;
				notifyListeners(SWT.KeyUp, e);
				event.doit = e.doit;
				break;
			case SWT.MouseUp:
				if (event.button != 1) return;
				// After a left-button release the menu closes and control falls into the Selection
				// case, so the release is also reported as a selection carrying the list event's
				// data.
				dropDown(false);
			case SWT.Selection: {
				e = new Event();
				e.time = event.time;
				e.detail = event.detail;
				e.doit = event.doit;
				e.widget = this;
				e.type = SWT.Selection;
				e.data = event.data;
				notifyListeners(64, e);
				e.type = SWT.None;
				break;
			}
			case SWT.FocusOut:
				// Focus leaving the list while the cursor is over the button closes the menu only
				// if the button's shell is not the active one. With the cursor elsewhere, the menu
				// stays open while a PopupShell is active, which keeps it open when focus moves
				// into the submenu.
				boolean comboShellActivated = false;
				Point point = toControl(getDisplay().getCursorLocation());
				Point size = getSize();
				Rectangle clientRect = new Rectangle(0, 0, size.x,  size.y);
				if (clientRect.contains(point)) {
					comboShellActivated = getDisplay().getActiveShell() == getShell();
					if (!comboShellActivated) dropDown(false);
				} else {
					Shell activeShell = getDisplay().getActiveShell();
					
					if (activeShell instanceof PopupShell) return;
					dropDown(false);
				}
				break;
			case SWT.Traverse:
				switch (event.detail) {
					// Tab keys move focus and close the menu when the move happened; Return,
					// Escape and arrow traversal are vetoed so the list keeps those keys for
					// itself.
					case SWT.TRAVERSE_TAB_PREVIOUS:
					case SWT.TRAVERSE_TAB_NEXT:
						event.doit = traverse(event.detail);
						event.detail = SWT.TRAVERSE_NONE;
						if (event.doit) dropDown(false);
						return;
					case SWT.TRAVERSE_RETURN:
					case SWT.TRAVERSE_ESCAPE:
					case SWT.TRAVERSE_ARROW_PREVIOUS:
					case SWT.TRAVERSE_ARROW_NEXT:
						event.doit = false;
						break;
				}
				
				e = new Event();
				e.time = event.time;
				e.detail = event.detail;
				e.doit = event.doit;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.keyLocation = event.keyLocation;
				resentTraverse = e;
				notifyListeners(SWT.Traverse, e);
				event.doit = e.doit;
				event.detail = e.detail;
		}
	}
	
	void handleFocus(int type) {
		switch (type) {
			case SWT.FocusIn:
				if (hasFocus) return;
				hasFocus = true;
				Shell shell = getShell();
				// Removing before adding keeps a single registration of the listener and filter if
				// this path runs more than once.
				shell.removeListener(SWT.Deactivate, listener);
				shell.addListener(SWT.Deactivate, listener);
				Display display = getDisplay();
				display.removeFilter(SWT.FocusIn, filter);
				display.addFilter(SWT.FocusIn, filter);
				break;
			case SWT.FocusOut:
				if (!hasFocus) return;
				Control focusControl = getDisplay().getFocusControl();
				// Focus staying on the button or moving into its list counts as focus kept, so the
				// hooks stay installed.
				if (focusControl == list || focusControl == this) return;
				hasFocus = false;
				shell = getShell();
				shell.removeListener(SWT.Deactivate, listener);
				display = getDisplay();
				display.removeFilter(SWT.FocusIn, filter);
				break;
		}
	}
	
	void handleScroll(Event event) {
		ScrollBar scrollBar = (ScrollBar) event.widget;
		Scrollable parent = scrollBar.getParent();
		// The list's own scrollbars never close the menu; only scrolling a composite that contains
		// the button does.
		if (parent.equals(list)) return;
		if (isParentScrolling((Control) parent)) {
			dropDown(false);
		}
	}
	
	/**
	 * Walks up from the button's parent to the top; returns true when the given control is found
	 * among its ancestors.
	 */
	boolean isParentScrolling(Control scrollableParent) {
		Control parent = getParent();
		while (parent != null) {
			if (parent.equals(scrollableParent)) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
	
	boolean isPopupOpen() {
		if (!isDisposed() && popup.isOpen()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the main popup and list at a width of 350, then a second popup parented to the first
	 * with a list given width 0, which the main list keeps as its submenu.
	 */
	void createPopup(Shell shell) {
		popup = createPopupShell(shell);
		list = createMenuList(popup, 350);
		PopupShell childrenPopupShell = createPopupShell(popup);
		MenuList childrenMenuList = createMenuList(childrenPopupShell, 0);
		list.setChildren(childrenPopupShell, childrenMenuList);
	}
	
	PopupShell createPopupShell(Shell shell) {
		PopupShell popup = new PopupShell(shell);
		popup.setIncremental(30);
		
		int[] popupEvents = {SWT.Close, SWT.Paint, SWT.OPEN, SWT.CLOSE};
		
		for (int i = 0; i < popupEvents.length; i++) {
			popup.addListener(popupEvents[i], listener);
		}
		
		return popup;
	}
	
	MenuList createMenuList(PopupShell popupShell, int width) {
		MenuList list = new MenuList(popupShell, width);
		if (font != null) list.setFont(font);
		if (foreground != null) list.setForeground(foreground);
		if (selectBackground != null) list.setBackground(selectBackground);

		int[] listEvents = {SWT.MouseUp, SWT.Selection, SWT.Traverse,
				SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.FocusOut, SWT.Dispose};
		
		for (int i = 0; i < listEvents.length; i++) {
			list.addListener(listEvents[i], listener);
		}
		return list;
	}
	
	void dropDown(boolean drop) {
		List<MenuItemEntity> menuItemEntitys = windowTitleBar.getMenuItemEntitys();
		if (menuItemEntitys.isEmpty()) return;
		// Nothing happens when the menu is already in the requested state, so repeated calls are
		// harmless.
		if (drop == isPopupOpen()) return;
		Display display = getDisplay();
		if (!drop) {
			display.removeFilter(SWT.Selection, filter);
			popup.runningEffect(SWT.CLOSE, () -> {
				// The submenu is closed only after the close effect of the main popup has run.
				list.closeChildren();
			});
			// If focus was in the list or popup, it returns to the button so keyboard focus does
			// not stay on a hidden shell.
			if (!isDisposed() && isFocusControl()) {
				setFocus();
			}
			return;
		}
		if (!isVisible()) return;
		if (getShell() != popup.getParent()) {
			// The Dispose listener comes off first so that disposing the old popup does not also
			// rebuild it through listEvent.
			list.removeListener(SWT.Dispose, listener);
			popup.dispose();
			popup = null;
			list = null;
			createPopup(getShell());
		}
		
		list.setItems(menuItemEntitys);
		Point comboSize = getSize();
		Point listSize = list.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		Rectangle displayRect = getMonitor().getClientArea();
		// The width is at least the button width minus the border, else the list's preferred width
		// capped at the monitor width; e.g. a 120-pixel button, a 350-pixel list and a 1920-pixel
		// monitor give 350.
		int width = Math.max(comboSize.x - 2, Math.min(listSize.x, displayRect.width - 2));
		list.setBounds(1, 1, width, listSize.y);
		Rectangle listRect = list.getBounds();
		Point comboOrigin = Display.getDefault().map(getParent(), null, getLocation());
		width = listRect.width + 2;
		int height = listRect.height + 2;
		// The popup is aligned with the button's left edge and pulled left if it would pass the
		// monitor's right edge; e.g. a 352-pixel popup at x 1800 on a 1920-pixel monitor starting
		// at 0 moves to 1568.
		int x = Math.max(comboOrigin.x, displayRect.x);
		if (x + width > displayRect.x + displayRect.width) {
			x = displayRect.x + displayRect.width - width;
		}
		int y = comboOrigin.y + comboSize.y;
		if (y + height > displayRect.y + displayRect.height) {
			// When the popup would run off the bottom, the side with more room wins. Example:
			// monitor 0 to 1080, button at y 900 and 30 high, popup 402 high: upwards room is 402
			// and downwards room is 150, so the popup is placed at y 498.
			int popUpwardsHeight = comboOrigin.y - height < displayRect.y ? comboOrigin.y - displayRect.y : height;
			int popDownwardsHeight = displayRect.y + displayRect.height - y;
			if (popUpwardsHeight > popDownwardsHeight) {
				height = popUpwardsHeight;
				y = comboOrigin.y - height;
			} else {
				height = popDownwardsHeight;
			}
			listRect.height = height - 2;
		}
		
		list.setSize(listRect.width, listRect.height);
		popup.setLocation(x, y);
		popup.setPopupShellSize(new Point(width, height));
		
		// Once the open effect has finished, the list takes focus and the scrollbar filter is
		// installed; the filter is removed first so it is never added twice.
		popup.runningEffect(SWT.OPEN, () -> {
			list.setFocus();
			display.removeFilter(SWT.Selection, filter);
			display.addFilter(SWT.Selection, filter);
		});
	}

	/**
	 * Width is the label width plus the text height (the square icon slot) plus spacing and both
	 * margins; e.g. a 60 by 16 label gives 60 + 16 + 6 + 30 = 112 wide and 16 high, unless hints
	 * override either value.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		Point e = getTotalSize(image, text);
		
		if (wHint == SWT.DEFAULT) {
			e.x += leftMargin + rightMargin;
		} else {
			e.x = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			e.y = hHint;
		}
		return e;
	}

	private Point getTotalSize(Image image, String text) {
		Point size = new Point(0, 0);
		Point e = gc.textExtent(text, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
		
		size.x += e.x;
		size.y += e.y;
		size.x += e.y;
		
		size.x += spacing;
		return size;
	}
	
	public String getToolTipText() {
		checkWidget();
		return "";
	}
	
	void onPaint(GC gc) {
		Rectangle rect = getClientArea();
		if (rect.width == 0 || rect.height == 0) return;
		
		// The background uses the selection colour while the popup is open, so OPEN and CLOSE
		// events from the popup trigger the redraw that updates it.
		gc.setBackground(popup.isOpen() ? selectBackground : normalBackground);
		gc.fillRoundRectangle(0, 0, rect.width, rect.height, 6, 6);
		
		Point textSize = this.gc.textExtent(text, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
		int textY = (rect.height - textSize.y) / 2;
		
		Rectangle itemImageRect = image.getBounds();
		int imageWidth = itemImageRect.width;
		int imageHeight = itemImageRect.height;
		
		// The icon is scaled to the text height; e.g. a 40 by 40 image beside 16-pixel-high text
		// is drawn 16 by 16, so the text starts at 15 + 16 + 6 = 37.
		float sc = (float) textSize.y / imageHeight;
		imageWidth = (int) (imageWidth * sc);
		imageHeight = (int) (imageHeight * sc);
		
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		
		gc.drawImage(image, 0, 0, itemImageRect.width, itemImageRect.height, leftMargin, 
				(rect.height - imageHeight) / 2, imageWidth, imageHeight);
		
		int textX = leftMargin + imageWidth + spacing;
		gc.setForeground(getForeground());
		gc.setFont(font);
		gc.drawText(text, textX, textY, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		this.font = font;
		// The list, the measuring GC and the painted text take the new font together, so the
		// measured size and the drawn size agree.
		this.list.setFont(font);
		this.gc.setFont(font);
		redraw();
	}
	
	void onDispose(Event event) {
		if (ignoreDispose) {
			ignoreDispose = false;
			return;
		}
		gc.dispose();
		gc = null;
		
		// Marks disposal as done so the next Dispose notification returns early and clears the
		// flag.
		ignoreDispose = true;
		text = null;
		if (image != null) image.dispose();
		image = null;
	}
	
	@Override
	public Shell getShell() {
		checkWidget();
		Shell shell = super.getShell();
		if (shell != _shell) {
			if (_shell != null && !_shell.isDisposed()) {
				_shell.removeListener(SWT.Deactivate, listener);
			}
			_shell = shell;
		}
		return _shell;
	}
	
	@Override
	public boolean isFocusControl() {
		checkWidget();
		Predicate<Control> checkFocusControl = (Control control) -> {
			return control != null && control.isDisposed() == false && control.isFocusControl();
		};

		if (checkFocusControl.test(list) || checkFocusControl.test(popup)) {
			return true;
		}
		return super.isFocusControl();
	}
	
	public int getFontHeight() {
		// Returns half the line height of the current font.
		return gc.getFontMetrics().getHeight() / 2;
	}
}
