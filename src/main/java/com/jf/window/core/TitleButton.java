/*
 * An image button with three states: index 0 is drawn at rest and on paint, 1 while hovered or
 * after release, and 2 while the left button is held. Mouse handlers draw straight through a GC
 * kept for the widget's lifetime and freed on dispose. A left-button release inside the image
 * bounds fires SWT.Selection, and the preferred size is always the first image's size.
 */
package com.jf.window.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TitleButton extends DisplayControl {

	Image[] images;

	/**
	 * Created with the widget and disposed and nulled in the Dispose listener, which is why each
	 * draw checks it first.
	 */
	private GC gc = new GC(this);

	private Rectangle bounds;

	private boolean mousedown = false;

	TitleButton(WindowTitleBar windowTitleBar, Image[] images) {
		super(windowTitleBar);
		this.images = images;
		// Image bounds start at 0,0, so they serve both as the source rectangle and as the hit
		// area in control coordinates.
		bounds = images[0].getBounds();
		Listener listener = event -> {
			switch (event.type) {
			case SWT.Paint:
				event.gc.drawImage(this.images[0], 0, 0);
				break;
			case SWT.Dispose:
				gc.dispose();
				gc = null;
				break;
			default:
				break;
			}
		};
		int[] events = { SWT.Paint, SWT.Dispose };
		for (int i = 0; i < events.length; i++) {
			addListener(events[i], listener);
		}
	}

	/**
	 * The redraw triggers Paint, which draws the new images[0].
	 */
	public void setImages(Image[] images) {
		this.images = images;
		redraw();
	}

	public Image[] getImages() {
		return images;
	}

	@Override
	public void mouseUp(final Event e) {
		// Both press and release go through mouseDown, which tells them apart by e.type.
		mouseDown(e);
	}

	@Override
	public void mouseDown(final Event e) {
		if (e.button == 1) {// 左键
			mousedown = e.type == SWT.MouseDown;
			// Held draws images[2]; released draws images[1].
			Image image = images[mousedown ? 2 : 1];
			if (gc != null && !gc.isDisposed()) {
				gc.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, 0, 0, bounds.width, bounds.height);
			}
			// 松开时在按钮范围内则发送选择事件
			if (!mousedown && bounds.contains(new Point(e.x, e.y))) {
				notifyListeners(SWT.Selection, null);
			}
		}
	}

	@Override
	public void mouseMove(Event e) {
		Image image = mousedown ? images[2] : images[1];
		if (gc != null && !gc.isDisposed()) {
			gc.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, 0, 0, bounds.width, bounds.height);
		}
	}

	@Override
	public void mouseExit(Event e) {
		// Clearing the pressed state means returning over the button shows hover, not pressed.
		mousedown = false;
		if (gc != null && !gc.isDisposed()) {
			gc.drawImage(images[0], 0, 0);
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(bounds.width, bounds.height);
	}

}
