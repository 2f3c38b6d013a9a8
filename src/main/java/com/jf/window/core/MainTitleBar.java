/*
 * Runs the main window's title bar: a menu button, a row of project tabs (TitleItem), a cross
 * button that asks listeners to open a project, and the window buttons on the right. A tab dragged
 * off the tab strip is detached into a floating SimplePanel that follows the cursor, and
 * addTitleItem later turns such a panel back into a tab at the drop point. Tabs plus floating
 * panels are capped at projectMaximum, and the cross button is hidden whenever that cap is
 * reached. Each tab's index records selection recency: the selected tab gets the highest index,
 * and closing or detaching it selects the tab with the next lower index.
 */
package com.jf.window.core;

import com.jf.window.listener.WindowBarListener;
import com.jf.window.util.SWTResourceManager;
import com.jf.window.vo.MenuItemEntity;
import com.jf.window.vo.MenuItemModel;
import com.jf.window.vo.ProjectRecords;
import com.jf.window.vo.WindowConstant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MainTitleBar extends WindowTitleBar {

	private Display display = getDisplay();
	
	private MenuButton menuButton;
	private Point menuBarSize;

	private CrossButton crossButton;
	private Point crossButtonSize;

	/**
	 * Cap on open tabs plus floating panels together; isProjectFull compares getProjectSize
	 * against it.
	 */
	private int projectMaximum = 5;
	private List<TitleItem> projectItems = new ArrayList<>(projectMaximum);
	/**
	 * Offset of the cursor inside the dragged tab; -1 means it has not yet been captured for the
	 * current drag, and MouseUp resets it.
	 */
	private Point dragOffset = new Point(-1, -1);
	private List<ProjectRecords> recents = new ArrayList<>(projectMaximum);
	private SimplePanel currentSimplePanel;
	private List<SimplePanel> simplePanels = new ArrayList<>(projectMaximum - 1);

	/**
	 * Sorts tabs by descending index so updateTitleItems can renumber them from the top down;
	 * equal indices never compare as 0.
	 */
	private Comparator<TitleItem> comparator = new Comparator<TitleItem>() {
		@Override
		public int compare(TitleItem o1, TitleItem o2) {
			return o1.getIndex() > o2.getIndex() ? -1 : 1;
		}
	};
	
	/**
	 * Fires when a floating panel is disposed, for example after addTitleItem docks it. It frees a
	 * slot under the cap, so the cross button visibility and the layout are refreshed, unless the
	 * bar is already being torn down.
	 */
	Listener simplePanelDisposeListener = event -> {
		switch (event.type) {
		case SWT.Dispose:
			if (simplePanels.contains(event.widget)) {
				simplePanels.remove(event.widget);
				if(!crossButton.isDisposed()) {
					crossButton.setVisible(!isProjectFull());
					layout();
				}
			}
			break;
		default:
			break;
		}
	};
	
	/**
	 * Reschedules itself every 10 ms, the shortest timer Windows runs, so the dragged panel follows
	 * the cursor; at 0 ms GTK never gets idle to shape and paint the panel. It stops once
	 * currentSimplePanel is cleared on MouseUp or disposed.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (currentSimplePanel == null || currentSimplePanel.isDisposed()) {
				return;
			}
			Point point = display.getCursorLocation();
			currentSimplePanel.setLocation(point.x - dragOffset.x, point.y - dragOffset.y);
			display.timerExec(10, runnable);
		}
	};

	/**
	 * Shared by every tab for dragging it out (MouseMove), dropping the dragged panel (MouseUp)
	 * and closing (Close).
	 */
	Listener titleListener = event -> {
		switch (event.type) {
		case SWT.MouseMove:
			// A lone tab is never detached, and the drag only counts while the left button is
			// held.
			if (projectItems.size() > 1 && (event.stateMask & SWT.BUTTON1) != 0) {
				// Captured only on the first move of a drag, so the panel keeps the same grip
				// point relative to the cursor.
				if (dragOffset.x == -1) {
					dragOffset.x = event.x + spacing;
				}
				if (dragOffset.y == -1) {
					dragOffset.y = event.y + spacing;
				}
				Point point = event.display.getCursorLocation();
				// Detaches only once per drag, and only after the cursor leaves the tab strip's
				// display-coordinate rectangle.
				if (currentSimplePanel == null && !getItemRectangle(false).contains(point)) {
					TitleItem barItem = (TitleItem) event.widget;
					boolean dirty = barItem.isDirty();
					currentSimplePanel = new SimplePanel(shell, getBackground());
					currentSimplePanel.createContent((E4WindowPanel) shell.getData(E4WindowPanel.class.getSimpleName()),
							barItem);
					currentSimplePanel.addListener(SWT.Dispose, simplePanelDisposeListener);
					SimpleTitleBar simpleTitleBar = currentSimplePanel.getAdapter(SimpleTitleBar.class);
					// When not maximized the current shell bounds are saved first, so the
					// maximized branch below can size the panel from the last restored bounds.
					if (!maxBarButton.isMaximized()) {
						updateShellBounds();
					}
					// The floating panel's own title bar reports to the same listeners as this
					// bar.
					for (WindowBarListener listener : windowBarListeners) {
						simpleTitleBar.addWindowBarListener(listener);
					}
					if (maxBarButton.isMaximized() && shellBounds != null) {
						currentSimplePanel.setSize(shellBounds.width, shellBounds.height);
					}
					// The dirty flag moves to the panel's tab because the original tab is hidden
					// by detachTab.
					if (dirty) {
						currentSimplePanel.getAdapter(TitleItem.class).setDirty(dirty);
					}
					// 移除tabItem
					detachTab(barItem);
					// Places the panel so the cursor keeps its grip point, which includes the
					// spacing added to dragOffset.
					currentSimplePanel.setLocation(point.x - dragOffset.x, point.y - dragOffset.y);
					currentSimplePanel.open();
					// Adding it to simplePanels keeps it counted toward projectMaximum while the
					// tab is gone from projectItems.
					simplePanels.add(currentSimplePanel);
					event.display.timerExec(0, runnable);
					// Hiding the tab ends GTK's grab of the press, so the release reaches the widget
					// under the pointer; it is handed to the tab, as Windows' capture does.
					event.display.addFilter(SWT.MouseUp, new Listener() {
						@Override
						public void handleEvent(Event release) {
							// Only the first left-button release ends the drag; the filter then
							// removes itself.
							if (release.button != 1) {
								return;
							}
							release.display.removeFilter(SWT.MouseUp, this);
							// A release already on the tab reaches titleListener normally; any
							// other release is replayed as if on the tab and then blanked to
							// SWT.None so its real target ignores it.
							if (release.widget != barItem) {
								release.widget = barItem;
								titleListener.handleEvent(release);
								release.type = SWT.None;
							}
						}
					});
					// Lets other MouseMove listeners on the tab see that the move was consumed by
					// the detach.
					event.doit = false;
				}
			}
			break;
		case SWT.MouseUp:
			if (event.button != 1) {
				return;
			}
			dragOffset.x = dragOffset.y = -1;
			// Only a drag that produced a panel reaches this branch; a plain click just resets the
			// offset.
			if (currentSimplePanel != null && !currentSimplePanel.isDisposed()) {
				((TitleItem) event.widget).disposeTitle();
				SimpleTitleBar simpleTitleBar = currentSimplePanel.getAdapter(SimpleTitleBar.class);
				// Clearing the field stops the follow-the-cursor runnable at its next run.
				currentSimplePanel = null;
				simpleTitleBar.onMouseExit(event);
			}
			currentSimplePanel = null;
			break;
		case SWT.Close:
			// Listeners may veto the close by setting doit to false; the tab is closed only if
			// every listener leaves it true.
			WindowBarEvent e = new WindowBarEvent(this);
			e.widget = this;
			e.time = event.time;
			e.item = event.widget;
			e.doit = true;
			for (WindowBarListener listener : windowBarListeners) {
				listener.close(e);
			}
			if (e.doit) {
				close((TitleItem) event.widget);
			}
			break;
		default:
			break;
		}
	};

	MainTitleBar(Shell shell, Composite parent, int style) {
		super(shell, parent, style);
	}

	@Override
	public void createControl(int style, Color normalColor) {
		menuButton = new MenuButton(this);
		menuButton.addListener(64, listener);

		// The menu button's size fixes where the tabs start and, through the cached heights, the
		// image sizes made below.
		menuBarSize = menuButton.computeSize(SWT.DEFAULT, contentHeight);
		int iconSize = 15;
		crossButton = new CrossButton(this, iconSize, contentHeight);
		crossButtonSize = crossButton.computeSize(SWT.DEFAULT, contentHeight);
		crossButton.setBackground(normalColor);
		crossButton.addListener(SWT.Selection, listener);

		menuButton.setLocation(spacing, spacing);

		int itemx, itemy;
		// Tabs start one spacing right of the menu button, e.g. spacing 4 and a 40-pixel menu give
		// x = 48.
		itemx = spacing + menuBarSize.x + spacing;
		itemy = spacing;
		// 创建图片
		ImageConstant.createImage(shell.getDisplay(), style, normalColor, iconSize, menuBarSize.y + spacing * 2);
		// Lays out right to left for the window buttons and left to right for the tabs.
		setLayout(new Layout() {

			@Override
			protected void layout(Composite composite, boolean flushCache) {
				Point windowTitleBarSize = composite.getSize();
				int x = itemx;
				int y = itemy;
				int barButtonx = windowTitleBarSize.x;
				int barButtony = 0;

				// Each window button is height pixels wide and is packed against the right edge,
				// the last in barButtons ending up rightmost.
				for (int i = barButtons.size() - 1; i >= 0; i--) {
					TitleButton titleButton = barButtons.get(i);
					titleButton.setLocation(barButtonx - height, barButtony);
					barButtonx -= height;
				}

				int projectItemLength = projectItems.size();
				// Reserves room for three window buttons whatever barButtons holds.
				int remainingWidth = windowTitleBarSize.x - x - (height * 3);
				boolean projectFull = isProjectFull();
				if (projectItemLength != 0) {
					int allSpacing = (projectItemLength + 1) * spacing;
					// Tabs share the rest equally, capped at maxProjectWidth and never negative.
					// E.g. width 1000, start 48, height 30, spacing 4, cross 20, two tabs:
					// (1000-48-90-20-12)/2 = 415 each, if maxProjectWidth is larger.
					int currentProjectWidth = Math.min(
							Math.max((remainingWidth - (projectFull ? 0 : crossButtonSize.x)) - allSpacing, 0)
									/ projectItemLength,
							maxProjectWidth);
					for (int i = 0; i < projectItemLength; i++) {
						TitleItem titleItem = projectItems.get(i);
						titleItem.setBounds(x, y, currentProjectWidth, menuBarSize.y);
						x = x + currentProjectWidth + spacing;
					}
				}
				// The cross button follows the last tab, centred vertically; when the cap is
				// reached it is hidden and not moved.
				if (!projectFull) {
					crossButton.setLocation(x, (windowTitleBarSize.y - crossButtonSize.y) / 2);
				}
			}

			@Override
			protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
				// Delegates to the bar's own computeSize override below, which sums its children.
				return composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			}
		});
		super.createControl(style, normalColor);
	}

	@Override
	public void selectionListener(WindowBarEvent e, Event event) {
		// The three sources are told apart by identity; a selection from anything else is ignored.
		if(event.widget == crossButton) {
			for(WindowBarListener listener : windowBarListeners) {
				listener.open(e);
			}
			return;
		}
		if (event.widget == menuButton) {
			e.data = event.data;
			for (WindowBarListener listener : windowBarListeners) {
				listener.menu(e);
			}
			return;
		}
		// Select listeners may veto by clearing doit; focus moves to the tab's panel only when the
		// tab was not already selected.
		if (event.widget instanceof TitleItem) {
			for (WindowBarListener listener : windowBarListeners) {
				listener.select(e);
			}
			if (e.doit) {
				TitleItem titleItem = (TitleItem) event.widget;
				if (selection(titleItem)) {
					((PanelComposite) titleItem.getData()).setFocus();
					return;
				}
			}
			return;
		}
		return;
	}

	/**
	 * Returns a rectangle in display coordinates: with full it spans from after the menu button to
	 * the window buttons, otherwise it spans just the tabs.
	 */
	public Rectangle getItemRectangle(boolean full) {
		Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		Point point = shell.getLocation();

		// The menu button plus a spacing on each side.
		int menuWidth = menuBarSize.x + spacing * 2;

		if (full) {
			Point size = shell.getSize();
			int barButtonsWidth = 0;
			for (TitleButton titleButton : barButtons) {
				barButtonsWidth = barButtonsWidth + titleButton.getSize().x;
			}
			rectangle.width = size.x - menuWidth - spacing - barButtonsWidth;
			rectangle.height = contentHeight;
		} else {
			if (projectItems.isEmpty()) {
				rectangle.height = 0;
				rectangle.width = 0;
			} else {
				// Tab widths and gaps are summed and the trailing gap removed, e.g. tabs 100 and
				// 120 with spacing 4 give 224.
				for (TitleItem titleItem : projectItems) {
					Point size = titleItem.getSize();
					rectangle.width = rectangle.width + size.x + spacing;
				}
				rectangle.height = contentHeight;
				rectangle.width = rectangle.width - spacing;
			}
		}
		// Positions come from the shell's location, not the bar's own.
		rectangle.x = point.x + menuWidth;
		rectangle.y = point.y + spacing;

		return rectangle;
	}

	/**
	 * Returns true only if item was not selected before and has now been made the selected,
	 * highest-index tab.
	 */
	public boolean selection(TitleItem item) {
		Event evt = new Event();
		evt.widget = this;
		evt.item = item;
		// The bar's own Selection listeners are notified before the check, so they hear about
		// re-selections too.
		notifyListeners(SWT.Selection, evt);
		if (isSelection(item)) {
			return false;
		}
		updateTitleItems(item);
		return true;
	}

	private boolean isSelection(TitleItem barItem) {
		if (barItem == null) {
			return false;
		}
		TitleItem selection = getSelection();
		return barItem.equals(selection);
	}

	/**
	 * Returns the first tab flagged as selected, or null when there are no tabs or none is
	 * flagged.
	 */
	public TitleItem getSelection() {
		if (projectItems.isEmpty()) {
			return null;
		}
		Optional<TitleItem> optional = projectItems.stream().filter(item -> item.isSelect()).findFirst();
		if (optional.isPresent()) {
			return optional.get();
		}
		return null;
	}

	/**
	 * Marks selectItem as the only selected tab and renumbers all indices 0..size-1 by recency.
	 * E.g. indices 0,1,2 with the 0 tab chosen: it becomes 3, sorting gives 3,2,1, renumbering
	 * gives 2,1,0.
	 */
	private void updateTitleItems(TitleItem selectItem) {
		int index = 0;
		int size = projectItems.size();
		for (int i = 0; i < size; i++) {
			TitleItem item = projectItems.get(i);
			index = Math.max(item.getIndex(), index);
			if (item.equals(selectItem)) {
				item.select(true);
			} else {
				if (item.isSelect()) {
					item.select(false);
				}
			}
		}
		// One above the current maximum, so the chosen tab sorts first.
		selectItem.setIndex(index + 1);
		List<TitleItem> list = new ArrayList<>(projectItems);
		list.sort(comparator);
		for (TitleItem item : list) {
			item.setIndex(--size);
		}
	}

	/**
	 * Returns the live list, so callers see and can change the bar's own tabs.
	 */
	public List<TitleItem> getProjectItems() {
		return projectItems;
	}

	/**
	 * Takes a dragged-out tab off the strip without disposing it; the floating panel is built from
	 * it.
	 */
	private void detachTab(TitleItem barItem) {
		if (projectItems.contains(barItem)) {
			projectItems.remove(barItem);
		}
		// With no tabs left, listeners are told to show the home view.
		if (projectItems.isEmpty()) {
			WindowBarEvent e = new WindowBarEvent(this);
			e.widget = this;
			e.doit = true;
			for (WindowBarListener listener : windowBarListeners) {
				listener.showHome(e);
			}
		}
		// The selected tab holds the highest index, so index - 1 finds the tab selected before it.
		int index = barItem.getIndex() - 1;
		boolean selection = barItem.isSelect();
		// Hidden rather than disposed; MouseUp disposes its title once the drag ends.
		barItem.setVisible(false);
		crossButton.setVisible(!isProjectFull());
		if (projectItems.isEmpty()) {
			layout();
			return;
		}
		if (selection) {
			if (!projectItems.isEmpty()) {
				// Walks indices downward until a remaining tab matches, then selects it directly
				// without notifying the tab.
				loop: for (int i = index; i >= 0; i--) {
					for (int j = 0; j < projectItems.size(); j++) {
						TitleItem item = projectItems.get(j);
						if (item.getIndex() == i) {
							selection(item);
							break loop;
						}
					}
				}
			} else if (!simplePanels.isEmpty()) {
				simplePanels.get(0).setActive();
			}
		}
		layout();
	}
	
	/**
	 * Removes and disposes a tab, selecting the previously selected tab when the closed one was
	 * selected.
	 */
	public void close(TitleItem barItem) {
		if (projectItems.contains(barItem)) {
			projectItems.remove(barItem);
		}
		if (projectItems.isEmpty()) {
			WindowBarEvent e = new WindowBarEvent(this);
			e.widget = this;
			e.doit = true;
			for (WindowBarListener listener : windowBarListeners) {
				listener.showHome(e);
			}
		}
		int index = barItem.getIndex() - 1;
		boolean selection = barItem.isSelect();
		// Kept to find whether another tab slides into exactly the closed tab's place.
		Rectangle bounds = barItem.getBounds();
		barItem.dispose();
		crossButton.setVisible(!isProjectFull());
		if (projectItems.isEmpty()) {
			layout();
			return;
		}
		if (selection) {
			if (!projectItems.isEmpty()) {
				loop: for (int i = index; i >= 0; i--) {
					for (int j = 0; j < projectItems.size(); j++) {
						TitleItem item = projectItems.get(j);
						if (item.getIndex() == i) {
							// Unlike detachTab, the fallback tab is selected through its own
							// Selection listeners.
							item.notifyListeners(SWT.Selection, null);
							break loop;
						}
					}
				}
			} else if (!simplePanels.isEmpty()) {
				simplePanels.get(0).setActive();
			}
		}
		layout();
		// After the relayout a different tab may sit under the cursor; it gets a synthetic
		// MouseMove, flagged with data true when it now occupies the closed tab's exact bounds.
		Control cursorControl = shell.getDisplay().getCursorControl();
		if (cursorControl != null) {
			Point point = shell.getDisplay().getCursorLocation();
			Point control = toControl(point);
			for (int i = 0; i < projectItems.size(); i++) {
				TitleItem titleItem = projectItems.get(i);
				if (!titleItem.isDisposed()) {
					Rectangle rectangle = titleItem.getBounds();
					if (rectangle.contains(control)) {
						if (rectangle.equals(bounds)) {
							Event event = new Event();
							event.type = SWT.MouseMove;
							event.data = true;
							titleItem.notifyListeners(event.type, event);
						} else {
							titleItem.notifyListeners(SWT.MouseMove, null);
						}
					}
				}
			}
		}
	}

	/**
	 * Floating panels count alongside tabs, so a detached tab still uses a slot.
	 */
	public int getProjectSize() {
		return projectItems.size() + simplePanels.size();
	}

	public boolean isProjectFull() {
		if (getProjectSize() >= projectMaximum) {
			return true;
		}
		return false;
	}

	public TitleItem createTitleItem(ProjectRecords projectRecords) {
		return createTitleItem(projectRecords, -1);
	}

	/**
	 * An index of -1 appends; any other value inserts at that position. The new tab becomes the
	 * selected one without any Selection event being sent.
	 */
	public TitleItem createTitleItem(ProjectRecords projectRecords, int index) {
		TitleItem titleItem = new TitleItem(this, projectRecords);
		titleItem.setFont(WindowConstant.font);
		titleItem.setBackground(getBackground());
		titleItem.addListener(SWT.Selection, listener);
		titleItem.addListener(SWT.Close, titleListener);
		titleItem.addListener(SWT.MouseMove, titleListener);
		titleItem.addListener(SWT.MouseUp, titleListener);
		if (index == -1) {
			projectItems.add(titleItem);
		} else {
			projectItems.add(index, titleItem);
		}
		updateTitleItems(titleItem);
		layout();
		// Runs after layout, so the cross button's position was computed from the new tab count.
		crossButton.setVisible(!isProjectFull());
		return titleItem;
	}

	/**
	 * Docks a floating panel back as a tab: its content moves into the main panel, a fresh
	 * TitleItem is created at the drop point, and the panel is disposed.
	 */
	public void addTitleItem(SimplePanel simplePanel, Point cursorLocation) {
		TitleItem item = simplePanel.getAdapter(TitleItem.class);
		E4WindowPanel windowPanel = (E4WindowPanel) shell.getData(E4WindowPanel.class.getSimpleName());
		PanelComposite control = (PanelComposite) item.getData();
		MainPanel mainPanel = windowPanel.getAdapter(MainPanel.class);
		control.setParent(mainPanel);
		boolean dirty = item.isDirty();
		ProjectRecords projectRecords = item.getProjectRecords();
		if (!projectItems.isEmpty()) {
			int index = -1;
			Point shellLocation = shell.getLocation();
			TitleItem titleItem;
			// Tab positions are made display-relative by adding the shell location before testing
			// the cursor.
			for (int i = 0; i < projectItems.size(); i++) {
				titleItem = projectItems.get(i);
				Point location = titleItem.getLocation();
				Point size = titleItem.getSize();
				Rectangle bounds = new Rectangle(location.x, location.y, size.x, size.y);
				bounds.x = bounds.x + shellLocation.x;
				bounds.y = bounds.y + shellLocation.y;
				try {
					if (bounds.contains(cursorLocation)) {
						// The tab's left half inserts before it and the right half after, e.g. tab
						// x 200 width 100, cursor 230 gives i, cursor 260 gives i + 1.
						index = cursorLocation.x < bounds.x + bounds.width / 2 ? i : i + 1;
						break;
					} else if (bounds.x > cursorLocation.x) {
						index = i;
						break;
					}
				} catch (Exception e) {
					index = -1;
					break;
				}
			}
			item = createTitleItem(projectRecords, index);
		} else {
			item = createTitleItem(projectRecords);
		}
		if (dirty) {
			item.setDirty(dirty);
		}
		item.setData(control);
		control.setData(item);
		mainPanel.select(control);
		control.blockOnce();
		// Disposing the panel fires simplePanelDisposeListener, which drops it from simplePanels
		// and refreshes the cross button.
		simplePanel.dispose();
		shell.setActive();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = 0;
		// With both hints default it also resizes the tabs, menu and cross button to their
		// preferred size at contentHeight as a side effect; the height returned is always height.
		if (wHint == SWT.DEFAULT && hHint == SWT.DEFAULT) {
			List<Control> titleItems = new ArrayList<>(projectItems);
			titleItems.add(menuButton);
			titleItems.add(crossButton);
			int size = titleItems.size();
			for (int i = 0; i < size; i++) {
				Control control = titleItems.get(i);
				Point computeSize = control.computeSize(SWT.DEFAULT, contentHeight);
				control.setSize(computeSize);
				width = width + computeSize.x;
			}
			// One spacing before each control plus one after the last.
			width = width + spacing * (size + 1);
			for (int i = 0; i < barButtons.size(); i++) {
				TitleButton barButton = barButtons.get(i);
				if (barButton != null) {
					Point barSize = barButton.computeSize(SWT.DEFAULT, height);
					barButton.setSize(barSize);
					width = width + barSize.x;
				}
			}
		} else {
			width = wHint;
		}
		return new Point(width, height);
	}

	private MenuItemEntity createImageEntity(MenuItemModel model, String text, String image) {
		return new MenuItemEntity(model, text, SWTResourceManager.getImage(image));
	}

	private MenuItemEntity createDataEntity(MenuItemModel model, String text, String data) {
		return new MenuItemEntity(model, text, data);
	}

	/**
	 * Builds the main menu model fresh on each call, so it reflects the current recents and tabs.
	 */
	public List<MenuItemEntity> getMenuItemEntitys() {
		List<MenuItemEntity> items = new ArrayList<>();
		MenuItemEntity addEntity = createImageEntity(MenuItemModel.NEW, WindowResource.NewProject, "add.png");
		MenuItemEntity openEntity = createImageEntity(MenuItemModel.OPEN, WindowResource.OpenProject, "open.png");
		items.add(addEntity);
		items.add(openEntity);
		// The Open Recent entry appears only when there are recent records, with one child per
		// record carrying its name and path.
		if(!recents.isEmpty()) {
			MenuItemEntity recentEntity = createImageEntity(MenuItemModel.RECENT, WindowResource.OpenRecent, "recent.png");
			for(ProjectRecords record: recents) {
				MenuItemEntity projectEntity = createDataEntity(MenuItemModel.PROJECT, record.getName(), record.getPath());
				recentEntity.addChildren(projectEntity);
			}
			items.add(recentEntity);
		}
		items.add(createImageEntity(MenuItemModel.DOWNLOAD, WindowResource.DownloadProject, "download.png"));
		// Save As is offered only while a project tab is open.
		if (!projectItems.isEmpty()) {
			MenuItemEntity saveAsEntity = createImageEntity(MenuItemModel.SAVEAS, WindowResource.SaveAs, "saveas.png");
			items.add(saveAsEntity);
		}
		items.add(new MenuItemEntity(MenuItemModel.SPACE));
		items.add(createImageEntity(MenuItemModel.AUTHCODE, WindowResource.Authorization, "authorization.png"));
		MenuItemEntity systemEntity = createImageEntity(MenuItemModel.SYSTEM, WindowResource.System, "system.png");
		systemEntity.addChildren(createDataEntity(MenuItemModel.CHECK_UPDATE, WindowResource.CheckUpdate, null));
		systemEntity.addChildren(createDataEntity(MenuItemModel.OFFLINE_UPGRADE, WindowResource.OfflineUpgrade, null));
		systemEntity.addChildren(createDataEntity(MenuItemModel.ABOUT, WindowResource.About, null));
		items.add(systemEntity);
		MenuItemEntity langEntity = createImageEntity(MenuItemModel.LANG, WindowResource.Lang, "lang.png");
		MenuItemEntity zhEntity = createDataEntity(MenuItemModel.LANG_ZH, WindowResource.Lang_ZH, "zh");
		// The language entry whose code prefixes the osgi.nl system property is checked; anything
		// not starting with zh checks English.
		MenuItemEntity enEntity = createDataEntity(MenuItemModel.LANG_EN, WindowResource.Lang_EN, "en");
		(System.getProperty("osgi.nl").startsWith("zh")?zhEntity:enEntity)
		.setCheck(true);
		langEntity.addChildren(zhEntity);
		langEntity.addChildren(enEntity);
		items.add(langEntity);
		items.add(createImageEntity(MenuItemModel.EXIT, WindowResource.Exit, "logout.png"));
		return items;
	}

	public int getProjectMaximum() {
		return projectMaximum;
	}

	public List<SimplePanel> getSimplePanels() {
		return simplePanels;
	}


	/**
	 * Returns the live list this bar reads when building the menu.
	 */
	public List<ProjectRecords> getRecents() {
		return recents;
	}
	
}
