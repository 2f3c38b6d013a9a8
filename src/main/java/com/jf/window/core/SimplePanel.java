/*
 * A borderless top-level shell that holds one page moved out of the main window: a SimpleTitleBar
 * on top and a filled area below into which the page's Control is reparented. The constructor
 * copies size, background and icon from the parent shell, and createContent must follow before
 * getAdapter can return the title bar or its item. The new title item and the moved control point
 * at each other through setData.
 */
package com.jf.window.core;

import com.jf.window.vo.ProjectRecords;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

//简易窗口
public class SimplePanel extends Shell implements IAdaptable {

	private Control control;
	private SimpleTitleBar simpleTitleBar;
	private TitleItem titleItem;

	/**
	 * The shell is opened on the parent's display rather than as its child, and NO_TRIM drops
	 * native decoration so the custom title bar takes its place.
	 */
	public SimplePanel(Shell parentShell, Color background) {
		super(parentShell.getDisplay(), SWT.NO_TRIM);
		setSize(parentShell.getSize());
		setBackground(background);
		// INHERIT_DEFAULT lets the child composites show this shell's background colour.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		Image image = parentShell.getImage();
		if (image != null) {
			setImage(image);
		}
	}

	/**
	 * SWT rejects subclasses of Shell by default; the empty override lifts that check.
	 */
	@Override
	protected void checkSubclass() {
		// 允许子类化
	}

	public void createContent(E4WindowPanel e4WindowPanel, TitleItem item) {
		// One column with no spacing or margins, except a one-pixel bottom margin.
		setLayout(GridLayoutFactory.swtDefaults().numColumns(1).equalWidth(false).spacing(0, 0).margins(0, 0)
				.extendedMargins(0, 0, 0, 1).create());
		ProjectRecords projectRecords = item.getProjectRecords();
		setText(projectRecords.getName());
		simpleTitleBar = new SimpleTitleBar(e4WindowPanel, this, this, SWT.CLOSE | SWT.MIN | SWT.MAX, projectRecords);
		simpleTitleBar.setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.TOP).grab(true, false).create());
		Composite composite = new Composite(this, SWT.NONE);
		FillLayout fillLayout = new FillLayout();
		// Together with the bottom margin, this leaves a one-pixel strip of shell background
		// around the content on the sides.
		fillLayout.marginWidth = 1;
		composite.setLayout(fillLayout);
		composite.setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		// item.getData() must be a Control. It is reparented into this shell, not copied, and shown,
		// as the main panel's stack layout hides every page but the selected one.
		control = (Control) item.getData();
		control.setParent(composite);
		control.setVisible(true);

		// The title item created by the bar is linked both ways with the control so either can be
		// found from the other.
		titleItem = simpleTitleBar.getTitleItem();
		titleItem.setData(control);
		control.setData(titleItem);
	}

	/**
	 * Until createContent has run, both fields are null and these branches return null.
	 */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (SimpleTitleBar.class.equals(adapter)) {
			return (T) simpleTitleBar;
		} else if (TitleItem.class.equals(adapter)) {
			return (T) titleItem;
		}
		return (T) Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
