/*
 * Title bar for a detached SimplePanel, holding one TitleItem that cannot be closed and whose menu
 * offers only Restore. The panel goes back to the main window in two ways: a Restore menu pick, or
 * a mouse exit while the cursor is over a TitleItem. In the second case JNA lists desktop windows,
 * this process's main window is found by title, and windows of other processes listed after it are
 * checked for covering the cursor inside the main bar's item strip. If none does, the panel is
 * handed to mainTitleBar.addTitleItem at the cursor. A custom layout puts buttons at the right
 * edge and the title item at the left.
 */
package com.jf.window.core;

import com.jf.window.jna.JNAWindowUtil;
import com.jf.window.vo.MenuItemEntity;
import com.jf.window.vo.MenuItemModel;
import com.jf.window.vo.OSDesktopWindow;
import com.jf.window.vo.ProjectRecords;
import com.jf.window.vo.WindowConstant;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;

public class SimpleTitleBar extends WindowTitleBar {

	/**
	 * The runtime name is read as "pid@host"; a name whose part before "@" is not an integer makes
	 * class initialisation fail with NumberFormatException.
	 */
	private static final int pid;

	static {
		String name = ManagementFactory.getRuntimeMXBean().getName();
		pid = Integer.valueOf(name.split("@")[0]);
	}

	private MainTitleBar mainTitleBar;
	private TitleItem titleItem;

	/**
	 * Matches the literal title text followed by a parenthesised version of one to three numeric
	 * parts, e.g. (1), (1.2) or (1.2.3).
	 */
	private static final Pattern EasyAccomplish = Pattern.compile("Easy Accomplish\\(\\d+(?:\\.\\d+){0,2}\\)");

	/**
	 * Shared by every instance; it holds the single Restore entry.
	 */
	private static final List<MenuItemEntity> menus = Arrays
			.asList(new MenuItemEntity[] { new MenuItemEntity(MenuItemModel.RESTORE, WindowResource.Restore, null) });

	SimpleTitleBar(E4WindowPanel windowPanel, SimplePanel shell, Composite parent, int style,
			ProjectRecords projectRecords) {
		super(shell, parent, style);
		mainTitleBar = windowPanel.getAdapter(MainTitleBar.class);
		// The overrides keep the item from being closed and give it only the Restore menu.
		titleItem = new TitleItem(this, projectRecords) {

			@Override
			public boolean isClose() {
				return false;
			}

			@Override
			public List<MenuItemEntity> getMenus() {
				return menus;
			}
		};
		titleItem.setFont(WindowConstant.font);
		titleItem.setBackground(getBackground());
		titleItem.addListener(SWT.MouseDown, listener);
		titleItem.addListener(SWT.MouseMove, listener);
		titleItem.addListener(SWT.MouseUp, listener);
		// Registered for the same raw event type 64 that selectionListener tests for menu picks.
		titleItem.addListener(64, listener);
	}

	@Override
	public void selectionListener(WindowBarEvent e, Event event) {
		// Only type 64 from a TitleItem is treated as a menu pick, with event.data cast to
		// MenuItemEntity; Restore returns this panel with a null location.
		if (event.type == 64 && event.widget instanceof TitleItem) {
			MenuItemEntity menuItemEntity = (MenuItemEntity) event.data;
			MenuItemModel model = menuItemEntity.getModel();
			switch (model) {
			case RESTORE:
				mainTitleBar.addTitleItem((SimplePanel) shell, null);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onMouseExit(Event e) {
		Control cursorControl = e.display.getCursorControl();
		if (cursorControl instanceof TitleItem) {
			String easyAccomplishTitle = mainTitleBar.getShell().getText();
			OSDesktopWindow window = null;
			List<OSDesktopWindow> overrideWindows = new ArrayList<>();
			List<OSDesktopWindow> queryDesktopWindows = JNAWindowUtil.queryDesktopWindows(true);
			// Windows of other processes are gathered only once this process's main window has
			// been seen, so only those listed after it can count as covering; a later title match
			// replaces the window but keeps the windows already gathered.
			for (OSDesktopWindow osDesktopWindow : queryDesktopWindows) {
				int processId = osDesktopWindow.getProcessId();
				String title = osDesktopWindow.getTitle();
				if (processId == pid) {
					// Matches either the main shell's exact title, when it is not blank, or the
					// version pattern.
					if ((StringUtils.isNotBlank(easyAccomplishTitle) && easyAccomplishTitle.equals(title))
							|| EasyAccomplish.matcher(title).find()) {
						window = osDesktopWindow;
					}
				} else {
					if (window != null) {
						overrideWindows.add(osDesktopWindow);
					}
				}
			}
			if (window != null) {
				Point cursorLocation = e.display.getCursorLocation();
				Rectangle itemRectangle = mainTitleBar.getItemRectangle(true);
				boolean reduction = true;
				for (OSDesktopWindow osDesktopWindow : overrideWindows) {
					Rectangle locAndSize = osDesktopWindow.getLocAndSize();
					Rectangle intersection = itemRectangle.intersection(locAndSize);
					// A window that does not overlap the item strip cannot hide the cursor there,
					// so it is skipped.
					if (intersection.width == 0 || intersection.height == 0) {
						continue;
					}
					if (intersection.contains(cursorLocation)) {
						reduction = false;
						break;
					}
				}
				// E.g. cursor at (500, 10), inside the strip and outside every overlapping window
				// of another process: the panel is re-added there and the base exit handling is
				// skipped.
				if (reduction && itemRectangle.contains(cursorLocation)) {
					mainTitleBar.addTitleItem((SimplePanel) shell, cursorLocation);
					return;
				}
			}
		}
		// Reached when no TitleItem is under the cursor, the main window is not found, or the drop
		// point is covered or outside the strip.
		super.onMouseExit(e);
	}

	@Override
	public void createControl(int style, Color normalColor) {
		super.createControl(style, normalColor);
		Image[] closeimages = ImageConstant.getCloseimages();
		// Every button is given the close image's width.
		int width = closeimages[0].getBounds().width;
		setLayout(new Layout() {

			@Override
			protected void layout(Composite composite, boolean flushCache) {
				Point size = getSize();
				int leftOriginalPointX = spacing;
				int leftOriginalPointY = spacing;
				int rightOriginalPointX = size.x;
				// Buttons are placed right to left from the bar's right edge, e.g. width 800 with
				// three 46-pixel buttons puts them at x 754, 708 and 662.
				for (int i = barButtons.size() - 1; i >= 0; i--) {
					TitleButton titleBarButton = barButtons.get(i);
					titleBarButton.setLocation(rightOriginalPointX - width, 0);
					rightOriginalPointX -= width;
				}

				// Three button widths are reserved whatever the number of buttons; with spacing 4
				// and width 800: 800-4-138 = 658, minus 4 gives 654, then capped at
				// maxProjectWidth.
				int parentWidth = size.x - leftOriginalPointX - width * 3;
				int maxWidth = Math.min(Math.max(parentWidth - spacing, 0), maxProjectWidth);
				titleItem.setBounds(leftOriginalPointX, leftOriginalPointY, maxWidth,
						contentHeight);
			}

			@Override
			protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
				// The composite is this bar, so its two-argument computeSize reaches the override
				// below, which does not ask the layout back.
				return composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			}
		});
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// With no hints, the natural width is the title item's width plus two spacings plus each
		// button, and children are resized as a side effect; any given wHint is used as is, hHint
		// is ignored, and the height is always this.height.
		int width = 0;
		if (wHint == SWT.DEFAULT && hHint == SWT.DEFAULT) {
			Point computeSize = titleItem.computeSize(SWT.DEFAULT, contentHeight);
			titleItem.setSize(computeSize);
			width += computeSize.x;
			width += this.spacing * 2;
			for (int i = 0; i < barButtons.size(); i++) {
				TitleButton barButton = barButtons.get(i);
				// Null slots in barButtons add no width.
				if (barButton == null) {
					continue;
				}
				Point barSize = barButton.computeSize(SWT.DEFAULT, this.height);
				barButton.setSize(barSize);
				width += barSize.x;
			}
		} else {
			width = wHint;
		}
		return new Point(width, this.height);
	}

	public TitleItem getTitleItem() {
		return titleItem;
	}

}
