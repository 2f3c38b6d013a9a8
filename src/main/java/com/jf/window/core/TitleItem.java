/*
 * Draws one title tab for a project record: a rounded background, the name with a leading "*" when
 * dirty and shortened with an ellipsis to fit, and a close cross shown while the pointer is over
 * the tab. Clicking the cross fires a Close event on the item. One shared listener routes each
 * event by its source widget: the item itself, the popup shell, the menu list, or the shell's
 * Deactivate. A right click toggles a popup MenuList filled from getMenus. While the item has
 * focus, a display FocusIn filter and a shell Deactivate hook close the popup when focus leaves,
 * and a display Selection filter closes it when an enclosing scrollbar moves.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;
import com.jf.window.vo.MenuItemEntity;
import com.jf.window.vo.ProjectRecords;
import com.jf.window.vo.WindowConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;

public class TitleItem extends DisplayControl {
	/**
	 * When true, the name is measured and drawn with a leading "*".
	 */
	private boolean dirty = false;
	
	private int index = 0;
	//分割距离
	private int spacing = 6;
	//左边距
	private int leftMargin = 15;
	
	//右边距
	private int rightMargin = 15;
	
	//内容
	private ProjectRecords projectRecords;
	private static final String ELLIPSIS = "..."; //$NON-NLS-1$
	/**
	 * Measuring and drawing both use these flags, so computeSize and onPaint get the same text
	 * widths.
	 */
	private static final int TEXT_FLAGS = SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC;
	/**
	 * Kept for measuring text in getTotalSize and for font metrics in setFont. onPaint draws with
	 * the event's GC instead. Released in disposeTitle.
	 */
	private GC gc;
	/**
	 * Set by mouseMove and cleared by mouseExit; the cross is drawn only while this is true.
	 */
	private boolean showClose = false;
	/**
	 * Chooses the darker cross color; set while the pointer is inside closeBounds.
	 */
	private boolean selectClose = false;
	/**
	 * Square hit and draw area of the cross. setFont sets its size and setBounds sets its
	 * position, so it stays zero-sized until setFont runs.
	 */
	private Rectangle closeBounds = new Rectangle(0, 0, 0, 0);
	
	/**
	 * One-shot guard. After disposeTitle releases the GC, the next disposeTitle or onDispose call
	 * only clears the flag and returns, so the GC is not released twice.
	 */
	private boolean ignoreDispose;
	
	//选中背景色
	private Color selectedColor =SWTResourceManager.getColor(SWT.COLOR_WHITE);
	private Color unselectedColor = SWTResourceManager.getColor(233, 236, 241);
	/**
	 * Switched by select; isSelect compares it with selectedColor.
	 */
	private Color background = selectedColor;
	
	//关闭未选择色
	private Color unselectedCloseColor = SWTResourceManager.getColor(177, 179, 184);
	private Color selectedCloseColor = SWTResourceManager.getColor(51, 51, 51);
	
	//前景色
	private Color foreground = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	
	//边框色
	private Color borderColor = SWTResourceManager.getColor(228, 231, 237);
	
	//弹出菜单
	private PopupShell popup;
	private MenuList list;
	private Font font;
	
	/**
	 * True while the shell Deactivate listener and the display FocusIn filter are installed;
	 * handleFocus keeps the two in step.
	 */
	boolean hasFocus;
	private Listener listener;
	/**
	 * Display filter. A Selection from a ScrollBar goes to handleScroll. A FocusIn on any control
	 * in this item's shell runs focus-out handling, which handleFocus ignores while focus stays on
	 * the item or its list.
	 */
	private Listener filter;
	// The Traverse last re-sent to this item, which its own listener leaves to the others.
	private Event resentTraverse;
	/**
	 * Last shell seen, so getShell can detach the Deactivate listener from a previous shell.
	 */
	private Shell _shell;
	
	TitleItem(WindowTitleBar windowTitleBar, ProjectRecords projectRecords) {
		super(windowTitleBar);
		gc = new GC(this);
		font= WindowConstant.font;
		this.projectRecords = projectRecords;
		_shell = super.getShell();
		// The listener is created before createPopup because the popup and the list register it as
		// their listener.
		listener = event -> {
			if (isDisposed()) return;
			if (popup == event.widget) {
				popupEvent(event);
				return;
			}
			if(this == event.widget) {
				titleItemEvent(event);
				return;
			}
			if(list == event.widget) {
				listEvent(event);
				return;
			}
			if (this.getShell() == event.widget) {
				// The focus-out runs later on the UI thread, after the Deactivate event has been
				// handled.
				getDisplay().asyncExec(() -> {
					if (isDisposed()) return;
					handleFocus(SWT.FocusOut);
				});
			}
		};
		filter =  event -> {
			if (isDisposed()) return;
			if (event.type == SWT.Selection) {
				if(event.widget instanceof ScrollBar) {
					handleScroll(event);
				}
				return;
			}
			// The filter is only added for Selection and FocusIn, so any event reaching this line
			// is a FocusIn on a Control.
			Control control = (Control) event.widget;
			Shell shell = control.getShell();
			if (shell == this.getShell()) {
				handleFocus(SWT.FocusOut);
			}
		};
		int[] events = new int[] {SWT.Paint, SWT.DefaultSelection, SWT.DragDetect, SWT.MenuDetect, SWT.Modify, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick, SWT.MouseEnter, SWT.MouseExit, SWT.MouseHover, SWT.MouseMove, SWT.MouseWheel, SWT.FocusOut, SWT.FocusIn, SWT.Traverse, SWT.Dispose };
		for (int i = 0; i < events.length; i++) addListener(events[i], listener);
		createPopup(getShell());
		setToolTipText(projectRecords.getPath());
	}
	
	/**
	 * Handles the popup shell's events. Close is vetoed with doit=false and the popup is hidden
	 * through dropDown instead. Paint draws a one-pixel border on the last row and column of the
	 * client area: for 100x50 the right edge is x=99 and the bottom edge is y=49. SWT.OPEN and
	 * SWT.CLOSE, which createPopupShell registers as event types, redraw the item.
	 */
	void popupEvent(Event event) {
		switch (event.type) {
			case SWT.Close:
				event.doit = false;
				dropDown(false);
				break;
			case SWT.Paint:
				Shell shell = (Shell)event.widget;
				Rectangle rect = shell.getClientArea ();
				if (rect.width == 0 || rect.height == 0) return;
				if (borderColor != null) {
					GC gc = event.gc;
					gc.setLineWidth (1);
					int x = rect.x, y = rect.y;
					int w = rect.width - 1, h = rect.height - 1;
					gc.setForeground (borderColor);
					gc.drawLine (x + w, y, x + w, y + h);
					gc.drawLine (x, y + h, x + w, y + h);
					gc.drawLine (x, y, x + w, y);
					gc.drawLine (x, y, x, y + h);
				}
				break;
			case SWT.CLOSE:
			case SWT.OPEN:
				redraw ();
				break;
		}
	}
	/**
	 * Fires Selection when the release falls within the item. The bounds are moved to the origin
	 * because event coordinates are relative to the control. An open popup takes focus first.
	 */
	@Override
	public void mouseUp(Event event) {
		boolean dropped = isPopupOpen();
		if (dropped) popup.setFocus();
		Rectangle bounds = getBounds();
		bounds.y = bounds.x = 0;
		Event e = new Event();
		e.time = event.time;
		e.detail = event.detail;
		e.doit = event.doit;
		e.character = event.character;
		e.keyCode = event.keyCode;
		e.keyLocation = event.keyLocation;
		if (bounds.contains(event.x, event.y)) {
			e.type = SWT.Selection;
			notifyListeners (SWT.Selection, e);
		}
	}
	/**
	 * Ignored when doit is false. Left button: fires Close if the press hits the cross, then
	 * always closes the popup. Right button: toggles the popup, focusing the item first when
	 * opening. Other buttons do nothing.
	 */
	@Override
	public void mouseDown(Event event) {
		if (isDisposed()) return;
		if (!event.doit) return;
		if (event.button == 1) {
			Event e = new Event();
			e.time = event.time;
			e.detail = event.detail;
			e.doit = event.doit;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.keyLocation = event.keyLocation;
			//关闭
			if(closeBounds.contains(event.x, event.y) && isClose()) {
				e.type = SWT.Close;
				notifyListeners(SWT.Close, e);
			}
			dropDown(false);
			return;
		}
		if (event.button == 3) {
			boolean dropped = isPopupOpen();
			if (!dropped) setFocus();
			dropDown(!dropped);
			return;
		}
	}
	@Override
	public void mouseMove(Event event) {
		showClose = true;
		selectClose = closeBounds.contains(event.x, event.y) ;
		// A Boolean true in event.data highlights the cross even when the pointer is outside
		// closeBounds.
		if (event.data instanceof Boolean && ((Boolean)event.data).booleanValue()) {
			selectClose = true;
		}
		redraw();
	}
	@Override
	public void mouseExit(Event event) {
		showClose = false;
		selectClose = false;
		redraw();
	}
	void titleItemEvent(Event event) {
		switch (event.type) {
		case SWT.Dispose:
			// The popup and the focus hooks hang on the shell and the display, so they go too.
			popup.dispose();
			getShell().removeListener(SWT.Deactivate, listener);
			getDisplay().removeFilter(SWT.FocusIn, filter);
			onDispose();
			break;
		case SWT.Traverse:
			// The copy re-sent below is delivered through this same listener. Skipping it stops
			// the item from re-sending its own copy forever.
			if (event == resentTraverse) break;
			switch (event.detail) {
				// Shift+Tab moves focus with traverse, and setting detail to NONE ends the
				// traversal. Arrow keys are blocked but are still re-sent to the other listeners.
				case SWT.TRAVERSE_TAB_PREVIOUS:
					event.doit = traverse(SWT.TRAVERSE_TAB_PREVIOUS);
					event.detail = SWT.TRAVERSE_NONE;
					return;
				case SWT.TRAVERSE_ARROW_PREVIOUS:
				case SWT.TRAVERSE_ARROW_NEXT:
					event.doit = false;
					break;
			}
			// Other Traverse listeners on the item get a copy of the event; the doit and detail
			// they leave are written back to the original.
			Event e = new Event();
			e.time = event.time;
			e.detail = event.detail;
			e.doit = event.doit;
			e.character = event.character;
			e.keyCode = event.keyCode;
			e.keyLocation = event.keyLocation;
			resentTraverse = e;
			notifyListeners (SWT.Traverse, e);
			event.doit = e.doit;
			event.detail = e.detail;
			break;
		case SWT.Paint:
			onPaint (event);
			break;
		case SWT.DefaultSelection:
			dropDown (false);
			break;
		case SWT.FocusIn: {
			redraw ();
			handleFocus (SWT.FocusIn);
			break;
		}
		case SWT.FocusOut: {
			redraw ();
			handleFocus (SWT.FocusOut);	
			break;
		}
		}
	}
	
	/**
	 * Re-raises the list's keys, selections and traversals as events of this item. Escape,
	 * Alt+Up/Down, Enter, a left click and some focus losses close the popup.
	 */
	void listEvent (Event event) {
		switch (event.type) {
			case SWT.KeyDown: {
				if (event.character == SWT.ESC) {
					dropDown (false);
				}
				if ((event.stateMask & SWT.ALT) != 0 && (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN)) {
					dropDown (false);
				}
				// Enter closes the popup and fires DefaultSelection on the item. The key is still
				// forwarded below as KeyDown.
				if (event.character == SWT.CR) {
					dropDown (false);
					Event e = new Event ();
					e.time = event.time;
					e.stateMask = event.stateMask;
					notifyListeners (SWT.DefaultSelection, e);
				}
				// Listeners of the events fired above may have disposed the item.
				if (isDisposed ()) break;
				Event e = new Event ();
				e.time = event.time;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.keyLocation = event.keyLocation;
				e.stateMask = event.stateMask;
				notifyListeners (SWT.KeyDown, e);
				event.doit = e.doit;
				break;
			}
			case SWT.KeyUp: {
				Event e = new Event ();
				e.time = event.time;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.keyLocation = event.keyLocation;
				e.stateMask = event.stateMask;
				notifyListeners (SWT.KeyUp, e);
				event.doit = e.doit;
				break;
			}
			case SWT.MouseUp: {
				// Only a left-button release closes the popup, then falls through to raise
				// Selection.
				if (event.button != 1) return;
				dropDown (false);
				// fall through
			}
			case SWT.Selection: {
				Event e = new Event ();
				e.time = event.time;
				e.detail = event.detail;
				e.doit = event.doit;
				// The Selection is retargeted to this item and carries the list event's data.
				e.widget = this;
				e.type = SWT.Selection;
				e.data = event.data;
				notifyListeners(64, e);
				e.type = SWT.None;
				break;
			}
			case SWT.Dispose: {
				// When the list is disposed while the item sits in a different shell from the
				// popup, a new popup is built on the current shell.
				if (getShell() != popup.getParent()) {
					popup = null;
					list = null;
					createPopup (getShell ());
				}
				break;
			}
			case SWT.FocusIn: {
				handleFocus (SWT.FocusIn);
				break;
			}
			case SWT.FocusOut: {
				// If the pointer is over the item, the popup stays open only while the item's
				// shell is active. Otherwise it stays open only when another PopupShell became
				// active.
				Point point = toControl (getDisplay ().getCursorLocation ());
				Point size = getSize ();
				Rectangle rect = new Rectangle (0, 0, size.x, size.y);
				if (rect.contains (point)) {
					boolean comboShellActivated = getDisplay ().getActiveShell () == getShell ();
					if (!comboShellActivated) dropDown (false);
					break;
				}
				Shell activeShell = getDisplay ().getActiveShell ();
				if (activeShell instanceof PopupShell) return;
				dropDown (false);
				break;
			}
			case SWT.Traverse: {
				// Escape, Return and arrows never leave the list. Tab and Shift+Tab move focus,
				// and the popup closes if the move succeeded.
				switch (event.detail) {
					case SWT.TRAVERSE_ESCAPE:
					case SWT.TRAVERSE_RETURN:
					case SWT.TRAVERSE_ARROW_PREVIOUS:
					case SWT.TRAVERSE_ARROW_NEXT:
						event.doit = false;
						break;
					case SWT.TRAVERSE_TAB_PREVIOUS:
					case SWT.TRAVERSE_TAB_NEXT:
						event.doit = traverse(event.detail);
						event.detail = SWT.TRAVERSE_NONE;
						if(event.doit) {
							dropDown (false);
						}
						return;
				}
				Event e = new Event ();
				e.time = event.time;
				e.detail = event.detail;
				e.doit = event.doit;
				e.character = event.character;
				e.keyCode = event.keyCode;
				e.keyLocation = event.keyLocation;
				resentTraverse = e;
				notifyListeners (event.type, e);
				event.doit = e.doit;
				event.detail = e.detail;
				break;
			}
		}
	}
	
	/**
	 * Each add is preceded by a remove, so the hooks are never registered twice. FocusOut keeps
	 * them while focus is still on the list or the item.
	 */
	void handleFocus (int type) {
		switch (type) {
		case SWT.FocusIn: {
			if (hasFocus) return;
			hasFocus = true;
			Shell shell = getShell ();
			shell.removeListener (SWT.Deactivate, listener);
			shell.addListener (SWT.Deactivate, listener);
			Display display = getDisplay ();
			display.removeFilter (SWT.FocusIn, filter);
			display.addFilter (SWT.FocusIn, filter);
			break;
		}
		case SWT.FocusOut: {
			if (!hasFocus) return;
			Control focusControl = getDisplay ().getFocusControl ();
			if (focusControl == list || focusControl == this) {
				return;
			}
			hasFocus = false;
			Shell shell = getShell ();
			shell.removeListener (SWT.Deactivate, listener);
			Display display = getDisplay ();
			display.removeFilter (SWT.FocusIn, filter);
			break;
		}
		}
	}
	
	/**
	 * Closes the popup when a scrollbar of one of this item's ancestors moves. Scrolling the list
	 * itself is ignored.
	 */
	void handleScroll (Event event) {
		ScrollBar scrollBar = (ScrollBar) event.widget;
		Scrollable withScrollBar = scrollBar.getParent ();

		if (withScrollBar.equals(list)) return;

		if (isParentScrolling (withScrollBar)) {
			dropDown (false);
		}
	}
	
	/**
	 * Walks getParent up from this item's parent until null and reports whether any ancestor
	 * equals the argument.
	 */
	boolean isParentScrolling(Control scrollableParent) {
		Control parent = getParent ();
		while (parent != null) {
			if(parent.equals(scrollableParent)) return true;
			parent = parent.getParent ();
		}
		return false;
	}
	
	boolean isPopupOpen() {
		// Checking isDisposed first avoids touching the popup of a disposed item.
		if (isDisposed() || !popup.isOpen()) return false;
		return true;
	}
	
	void createPopup (Shell shell) {
		popup = createPopupShell (shell);
		list = createMenuList (popup, 200);
	}
	
	PopupShell createPopupShell (Shell shell) {
		PopupShell popup = new PopupShell (shell);
		popup.setIncremental (30);
		int[] popupEvents = new int[] {SWT.Close, SWT.Paint, SWT.OPEN, SWT.CLOSE};
		for (int i = 0; i < popupEvents.length; i++) popup.addListener (popupEvents [i], listener);
		return popup;
	}
	
	/**
	 * The list takes the item's font and foreground, and selectedColor as its background.
	 */
	MenuList createMenuList (PopupShell popup, int width) {
		MenuList list = new MenuList (popup, width);
		if (font != null) list.setFont (font);
		if (foreground != null) list.setForeground (foreground);
		if (selectedColor != null) list.setBackground (selectedColor);
		int[] listEvents = new int[] {SWT.MouseUp, SWT.Selection, SWT.Traverse, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.FocusOut, SWT.Dispose};
		for (int i = 0; i < listEvents.length; i++) list.addListener (listEvents [i], listener);
		return list;
	}
	
	/**
	 * Empty here, so dropDown returns at once unless an override supplies entries. An opening
	 * dropDown calls it twice: once to test for emptiness and again to fill the list.
	 */
	public List<MenuItemEntity> getMenus() {
		return new ArrayList<>();
	}
	
	/**
	 * Opens or closes the popup, and returns early when there are no menus or the popup is already
	 * in the requested state. Closing removes the Selection filter, runs the close effect that
	 * closes child lists, and refocuses the item if focus was within it.
	 */
	void dropDown (boolean drop) {
		List<MenuItemEntity> menuItemEntities = getMenus();
		if(menuItemEntities.isEmpty()) {
			return;
		}
		
		if (drop == isPopupOpen()) return;
		Display display = getDisplay ();
		if (!drop) {
			display.removeFilter(SWT.Selection, filter);
			popup.runningEffect(SWT.CLOSE, () -> list.closeChildren());
			if (!isDisposed () && isFocusControl ()) setFocus ();
			return;
		}
		if (!isVisible ()) return;
		// The shell changed, so the popup is rebuilt on the current one. The list's Dispose
		// listener is removed first; otherwise listEvent would also rebuild it.
		if (getShell () != popup.getParent ()) {
			list.removeListener(SWT.Dispose, listener);
			popup.dispose();
			popup = null;
			list = null;
			createPopup (getShell ());
		}
		list.setItems (getMenus());
		Point comboSize = getSize ();
		Point listSize = list.computeSize (SWT.DEFAULT, SWT.DEFAULT, false);
		Rectangle displayRect = getMonitor ().getClientArea ();
		// At least the item's width minus 2, otherwise the preferred width capped at the monitor
		// width minus 2. With an item 120 wide, a list 200 wide and a monitor 1920 wide, this
		// gives 200.
		int width = Math.max (comboSize.x - 2, Math.min (listSize.x, displayRect.width - 2));
		list.setBounds (1, 1, width, listSize.y);
		Point cursorLocation = display.getCursorLocation();
		int popupX = cursorLocation.x;
		int popupY = cursorLocation.y;
		// The extra 2 pixels leave room for the border popupEvent paints.
		int popupWidth = listSize.x + 2;
		int popupHeight = listSize.y + 2;
		
		// Shifts the popup left so its right edge stays on the monitor.
		if (popupX + popupWidth > displayRect.x + displayRect.width) {
			popupX = displayRect.x + displayRect.width - popupWidth;
		}
		// Takes the larger of the room above and below the cursor, each capped at the popup
		// height. Example: monitor y 0 and height 1000, cursor y 900, height 300. Above is 300 and
		// below is 100, so the popup goes above at y 600.
		if (popupY + popupHeight > displayRect.y + displayRect.height) {
			int comboListAbove =cursorLocation.y - displayRect.y;
			int listHeightAbove = popupHeight;
			if (listHeightAbove > comboListAbove) {
				listHeightAbove = comboListAbove;
			}
			int comboListBelow = displayRect.y + displayRect.height - popupY;
			int listHeightBelow = popupHeight;
			if (listHeightBelow > comboListBelow) {
				listHeightBelow = comboListBelow;
			}
			if (listHeightAbove > listHeightBelow) {
				popupHeight = listHeightAbove;
				popupY = cursorLocation.y - popupHeight;
			} else {
				popupHeight = listHeightBelow;
			}
			listSize.y = popupHeight - 2;
		}
		list.setSize (listSize.x, listSize.y);
		popup.setLocation(popupX, popupY);
		popup.setPopupShellSize(new Point(popupWidth, popupHeight));
		// Once the open effect runs, the list gets focus and the Selection filter is installed. It
		// is removed first so it is never added twice.
		popup.runningEffect(SWT.OPEN, () -> {
			list.setFocus();
			display.removeFilter(SWT.Selection, filter);
			display.addFilter(SWT.Selection, filter);
		});
	}
	
	@Override
	public Point computeSize (int wHint, int hHint, boolean changed) {
		checkWidget ();
		String name = this.dirty ? "*" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		name += projectRecords.getName() ;
		Point e =  getTotalSize(name);

		if (wHint == SWT.DEFAULT) {
			e.x += leftMargin + rightMargin;
		} else {
			e.x = wHint;
		}
		if (hHint != SWT.DEFAULT) e.y = hHint;
		return e;
	}
	
	/**
	 * Width is the text width plus its height plus one spacing. For 80x16: 80+16+6=102. Blank text
	 * yields only the font height, with no spacing.
	 */
	private Point getTotalSize(String text){
		Point size = new Point(0,0);
		boolean hasText = StringUtils.isNotBlank(text);
		int column = -1;
		int tmpHeight = 0;
		if(hasText){
			Point e = gc.textExtent(text, TEXT_FLAGS);
			size.x += e.x;
			size.y = Math.max(size.y, e.y);
			tmpHeight = e.y;
			column++;
		}else{
			size.y = Math.max(size.y, tmpHeight = gc.getFontMetrics ().getHeight());
		}
		size.x += tmpHeight;
		column++;
		if(column > 0) {
			size.x += column * spacing;
		}
		return size;
	}
	
	public String getToolTipText() {
		checkWidget ();
		// Returns an empty string, whatever setToolTipText stored.
		return "";
	}
	
	void onPaint (Event event) {
		Rectangle rect = getClientArea();
		if(rect.width == 0 || rect.height == 0) {
			return;
		}
		GC gc = event.gc;
		gc.setBackground(background);
		// Fills the background with corners of arc size 6.
		gc.fillRoundRectangle(0, 0, rect.width, rect.height, 6, 6);
		//名称
		String text = projectRecords.getName();
		text = dirty ? "*"+text : text; //$NON-NLS-1$
		Point textSize = gc.textExtent(text, TEXT_FLAGS);
		int x = leftMargin;
		int y = (rect.height -  textSize.y) / 2;
		if(isClose()) {
			// The width left for the name excludes the margins, the cross and one spacing. For a
			// width of 150 and a cross of 8: 150-15-15-8-6=106.
			text = shortenText(gc, text, rect.width - leftMargin - rightMargin - closeBounds.width - spacing);
			gc.drawText(text, x, y, TEXT_FLAGS);
			// Paints background from just before the cross to the right edge over the text row,
			// covering any glyphs drawn past that point.
			gc.fillRectangle(closeBounds.x - spacing, y, rect.width, textSize.y);
			if(showClose) {
				gc.setForeground(selectClose ? selectedCloseColor: unselectedCloseColor);
				gc.setLineWidth(2);
				gc.setLineCap(SWT.CAP_ROUND);
				gc.setAntialias(SWT.ON);
				// 关闭按钮的两条对角线坐标
		        int x1 = closeBounds.x;
		        int y1 = closeBounds.y;
		        int x2 = closeBounds.x + closeBounds.width;
		        int y2 = closeBounds.y + closeBounds.height;
		        
		        int x1c = closeBounds.x;
		        int y1c = closeBounds.y + closeBounds.height;
		        int x2c = closeBounds.x + closeBounds.width;
		        int y2c = closeBounds.y;
		        
		        // The two diagonals of closeBounds form the cross.
		        gc.drawLine(x1, y1, x2, y2);
		        gc.drawLine(x1c, y1c, x2c, y2c);
			}
		}else {
			text = shortenText(gc, text, rect.width - leftMargin - rightMargin);
			gc.drawText(text, x, y, TEXT_FLAGS);
			// Covers the right margin so text never runs into it.
			gc.fillRectangle(rect.width - rightMargin, y, rect.width, textSize.y);
		}
	}
	
	/**
	 * Returns t unchanged when width is no wider than the ellipsis. Otherwise it adds characters
	 * while their summed widths fit in width minus the ellipsis, then appends the ellipsis.
	 * Example: ellipsis 12, width 50, 8-pixel characters give four characters and "...". Text that
	 * fits gets no ellipsis.
	 */
	protected String shortenText(GC gc, String t, int width) {
		if (t == null) return null;
		int w = gc.textExtent(ELLIPSIS, TEXT_FLAGS).x;
		if (width <= w) return t;
		int l = t.length();
		width -= w;
		int currentWidth = 0;
		StringBuilder truncated = new StringBuilder();
		for (int i = 0; i < l; i++) {
			char c = t.charAt(i);
			Point extent = gc.stringExtent(String.valueOf(c));
			if (currentWidth + extent.x > width) {
				truncated.append(ELLIPSIS);
				break;
			}
			truncated.append(c);
			currentWidth += extent.x;
		}
		return truncated.toString();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		this.font  = font;
		list.setFont(font);
		gc.setFont(font);
		// The cross side is half the font height minus 2: a height of 20 gives 8. Its position
		// updates on the next setBounds.
		closeBounds.width = closeBounds.height = gc.getFontMetrics().getHeight() / 2 - 2;
		redraw();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Places the cross inside the right margin with one spacing before it. For a width of 150
		// and a cross of 8, x is 150-8-6-15=121; it is centered vertically.
		closeBounds.x = width - (isClose() ? closeBounds.width : 0) - spacing - rightMargin;
		closeBounds.y = (height - closeBounds.height) / 2;
	}
	
	@Override
	public Shell getShell() {
		checkWidget();
		Shell shell = super.getShell();
		// On a shell change, the Deactivate listener is removed from the old shell if that shell
		// is still live.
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
		// Focus on the list or the popup counts as focus on the item; a null or disposed one does
		// not.
		Predicate<Control> checkFocusControl = (c)-> (c == null || c.isDisposed() || !c.isFocusControl()) ? false : true;
		if (checkFocusControl.test(list) || checkFocusControl.test(popup)) return true;
		else return super.isFocusControl();
	}
	
	public void disposeTitle () {
		if (ignoreDispose) {
			ignoreDispose = false;
			return;
		}
		gc.dispose ();
		gc = null;
		ignoreDispose = true;
		projectRecords = null;
	}
	
	void onDispose () {
		if (ignoreDispose) {
			ignoreDispose = false;
			return;
		}
		disposeTitle();
		// Also disposes a control stored as this item's data, if one is present and still live.
		Control control = (Control)getData ();
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
	}
	
	public ProjectRecords getProjectRecords() {
		return projectRecords;
	}

	public String getSid() {
		return projectRecords.getSid();
	}
	
	protected int getIndex() {
		return index;
	}
	
	protected void setIndex(int index) {
		this.index = index;
	}
	
	protected boolean isSelect() {
		return background.equals(selectedColor);
	}

	
	protected void select(boolean select) {
		this.background = select ? selectedColor : unselectedColor;
		redraw();
	}
	
	
	public boolean isDirty() {
		return this.dirty;
	}
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		redraw();
	}
	
	public boolean isClose() {
		// Always true here, so the cross is laid out, drawn and hit-tested.
		return true;
	}

	protected int getFontHeight() {
		// The cross's side; setFont makes its width and height equal.
		return Math.min(closeBounds.width, closeBounds.height);
	}
	
}
