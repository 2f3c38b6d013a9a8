/*
 * Builds the window content when the Eclipse 4 framework injects this part: a title bar on top and
 * a MainPanel below it in a one-column grid, with the home page supplied by the subclass.
 * Selection events from the title bar switch the MainPanel to the PanelComposite held in the
 * selected item's data. getAdapter exposes both parts to callers that hold only this object.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class E4WindowPanel implements IAdaptable {

	private Color color = SWTResourceManager.getColor(210, 217, 226);

	private MainTitleBar windowTitleBar;

	private MainPanel mainPanel;

	@Inject
	public E4WindowPanel() {
	}

	@PostConstruct
	public void postConstruct(Composite parent) throws IOException {
		Shell mainShell = parent.getShell();
		// Storing this object on the shell under the class's simple name lets code that only has
		// the shell look it up.
		mainShell.setData(E4WindowPanel.class.getSimpleName(), this);
		parent.setBackground(color);
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// The extended bottom margin of 1 leaves a one-pixel strip of the parent's background
		// below the main panel.
		parent.setLayout(GridLayoutFactory.swtDefaults().numColumns(1).equalWidth(false).spacing(0, 0).margins(0, 0)
				.extendedMargins(0, 0, 0, 1).create());
		windowTitleBar = new MainTitleBar(mainShell, parent, SWT.CLOSE | SWT.MIN | SWT.MAX);
		windowTitleBar.setLayoutData(
				GridDataFactory.swtDefaults().align(SWT.FILL, SWT.TOP).grab(true, false).create());
		mainPanel = new MainPanel(parent);
		mainPanel.setLayoutData(
				GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		mainPanel.setHomePage(createHomePage(mainPanel));
		windowTitleBar.addListener(SWT.Selection, (e) -> {
			// The selected item's data must be a PanelComposite, or this cast throws.
			mainPanel.select((PanelComposite) e.item.getData());
		});
	}

	/**
	 * 返回主界面的根组件
	 */
	public abstract Control createHomePage(MainPanel mainPanel);

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (MainTitleBar.class.equals(adapter)) {
			return (T) windowTitleBar;
		} else if (MainPanel.class.equals(adapter)) {
			return (T) mainPanel;
		}
		return (T) Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
