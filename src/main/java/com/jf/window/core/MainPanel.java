/*
 * Shows one child at a time through a stack layout: the home page first, then whichever
 * PanelComposite select brings to the top. Each panel is registered once with a dispose listener.
 * When a disposal leaves no registered panel, the home page is put back on top if it is still
 * alive.
 */
package com.jf.window.core;

import com.jf.window.util.WindowStackLayout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class MainPanel extends Composite {

	private Control homePage;
	
	private List<PanelComposite> controls = new ArrayList<>();

	private WindowStackLayout stackLayout;

	MainPanel(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(stackLayout = new WindowStackLayout(1, 0));
	}
	
	public void setHomePage(Control homePage) {
		this.stackLayout.topControl = this.homePage = homePage;
		layout();
	}
	
	public void select(PanelComposite control) {
		// The contains check stops a panel that is selected again from getting a second dispose
		// listener.
		if (!controls.contains(control)) {
			control.addListener(SWT.Dispose, listener);
			controls.add(control);
		}
		stackLayout.topControl = control;
		layout();
	}

	private Listener listener = (event) -> {
		switch (event.type) {
		case SWT.Dispose:
			Widget widget = event.widget;
			if (controls.contains(widget)) {
				controls.remove(widget);
			}
			if (controls.isEmpty() == true && this.homePage != null && this.homePage.isDisposed() == false) {
				stackLayout.topControl = this.homePage;
				layout();
			}
			break;
		default:
			break;
		}
	};

	public Control getHomePage() {
		return homePage;
	}

}
