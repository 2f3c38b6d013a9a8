/*
 * Surrounds an application shell with a nearly transparent, borderless shell that forms an 8-pixel
 * frame, whose eight edge and corner strips resize the application shell when dragged. Move and
 * Resize listeners on the application shell keep the frame aligned through redraw, which also cuts
 * the frame's region to a ring. DragListener records the cursor and shell bounds on press, applies
 * offset-based bounds on a 50 ms timer while moving, and clears them on release or exit. The frame
 * becomes visible on the application shell's first activation, and dispose unhooks all listeners.
 */
package com.jf.window.core;

import com.jf.window.util.SWTResourceManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class Rampart extends Shell {

	private Shell applicationShell;
	private Listener listener;
	/**
	 * Minimum for the application shell, enforced both by setMinimumSize and by onDrag.
	 */
	private Point minimumSize = new Point(565, 190);
	private DragListener dragListener;

	private Rectangle outerRect;
	private Rectangle innerRect;

	private Composite SIZESE;
	private Composite SIZES;
	private Composite SIZESW;
	private Composite SIZEE;
	private Composite SIZEW;
	private Composite SIZENE;
	private Composite SIZEN;
	private Composite SIZENW;

	/**
	 * Frame thickness; corner strips are twice that, and dCornerWidth spans both corners of one
	 * edge.
	 */
	private int width;
	private int cornerWidth;
	private int dCornerWidth;

	{
		width = 8;
		cornerWidth = width * 2;
		dCornerWidth = cornerWidth * 2;
	}

	Rampart(Shell applicationShell) {
		super(applicationShell, SWT.NO_TRIM);
		this.applicationShell = applicationShell;
		applicationShell.setMinimumSize(minimumSize);

		// 初始化
		outerRect = new Rectangle(0, 0, 0, 0);
		innerRect = new Rectangle(width, width, 0, 0);

		// 四个角落和四条边
		SIZESE = createCorner(SWT.CURSOR_SIZESE);
		SIZESE.setSize(cornerWidth, cornerWidth);
		SIZES = createCorner(SWT.CURSOR_SIZES);
		SIZESW = createCorner(SWT.CURSOR_SIZESW);
		SIZESW.setSize(cornerWidth, cornerWidth);
		SIZEE = createCorner(SWT.CURSOR_SIZEE);
		SIZEW = createCorner(SWT.CURSOR_SIZEW);
		SIZENE = createCorner(SWT.CURSOR_SIZENE);
		SIZENE.setSize(cornerWidth, cornerWidth);
		SIZEN = createCorner(SWT.CURSOR_SIZEN);
		SIZENW = createCorner(SWT.CURSOR_SIZENW);
		SIZENW.setSize(cornerWidth, cornerWidth);

		dragListener = new DragListener();
		listener = event -> {
			switch (event.type) {
			case SWT.Move:
				Point location = applicationShell.getLocation();
				// Offsets by the frame thickness so the frame stays centered around the moved
				// shell.
				location.x -= width;
				location.y -= width;
				setLocation(location);
				break;
			case SWT.Resize:
				redraw();
				break;
			case SWT.Traverse:
				if (event.detail == SWT.TRAVERSE_ESCAPE) {
					// Escape traversal is cancelled so it has no effect on the frame.
					event.doit = false;
				}
				break;
			}
		};

		addListener(SWT.Traverse, listener);
		applicationShell.addListener(SWT.Move, listener);
		applicationShell.addListener(SWT.Resize, listener);

		// An alpha of 1 out of 255 leaves the frame almost invisible while it still takes mouse
		// input.
		setAlpha(1);
		redraw();

		// The listener removes itself, so only the first activation shows the frame.
		applicationShell.addListener(SWT.Activate, new Listener() {
			public void handleEvent(Event event) {
				Rampart.this.setVisible(true);
				applicationShell.removeListener(SWT.Activate, this);
			}
		});
	}

	private Composite createCorner(int cursor) {
		final Composite composite = new Composite(this, SWT.NONE);
		composite.setCursor(SWTResourceManager.getCursor(cursor));
		// The cursor constant doubles as the strip's key, which mouseDown and onDrag read back.
		composite.setData(cursor);
		return composite;
	}

	@Override
	protected void checkSubclass() {
		return;
	}

	public void redraw() {
		// The frame is the application shell's bounds grown by width on every side; a 565 by 190
		// shell gives a 581 by 206 frame.
		Rectangle bounds = applicationShell.getBounds();
		bounds.x -= width;
		bounds.y -= width;
		bounds.width += cornerWidth;
		bounds.height += cornerWidth;
		setBounds(bounds);
		// Corner strips take the four corners, and the edge strips fill the spans between them,
		// e.g. xWidth 581 - 32 = 549.
		int x1 = 0, x2 = cornerWidth, x3 = bounds.width - width, x4 = bounds.width - cornerWidth,
				y1 = 0, y2 = cornerWidth, y3 = bounds.height - width, y4 = bounds.height - cornerWidth,
				xWidth = bounds.width - dCornerWidth, yHeight = bounds.height - dCornerWidth;
		SIZESE.setLocation(x1, y1);
		SIZES.setBounds(x2, y1, xWidth, width);
		SIZESW.setLocation(x4, y1);
		SIZEE.setBounds(x1, y2, width, yHeight);
		SIZEW.setBounds(x3, y2, width, yHeight);
		SIZENE.setLocation(x1, y4);
		SIZEN.setBounds(x2, y3, xWidth, width);
		SIZENW.setLocation(x4, y4);
		outerRect.height = bounds.height;
		outerRect.width = bounds.width;
		innerRect.height = outerRect.height - cornerWidth;
		innerRect.width = outerRect.width - cornerWidth;
		// The outer rectangle minus the inner one at (width, width) leaves an 8-pixel ring as the
		// frame's region.
		Region region = new Region();
		region.add(outerRect);
		region.subtract(innerRect);
		setRegion(region);
		region.dispose();
	}

	@Override
	public void dispose() {
		// Listeners on the application shell are removed first, so that shell stops calling into a
		// disposed frame.
		removeListener(SWT.Traverse, listener);
		applicationShell.removeListener(SWT.Move, listener);
		applicationShell.removeListener(SWT.Resize, listener);
		listener = null;
		dragListener.dispose();
		dragListener = null;
		super.dispose();
		innerRect = null;
		outerRect = null;
	}

	class DragListener extends MouseAdapter implements MouseMoveListener, MouseTrackListener {
		/**
		 * Cursor position and application shell bounds at press time; both are null when no drag
		 * is running.
		 */
		Point point;
		Rectangle bounds;
		/**
		 * Upper bound for the shell's x and y during a drag, or -1 for both when no limit applies.
		 */
		Point limitValue = new Point(0, 0);

		public DragListener() {
			for (Control control : List.of(SIZESE, SIZES, SIZESW, SIZEE
					, SIZEW, SIZENE, SIZEN, SIZENW)) {
				control.addMouseTrackListener(this);
				control.addMouseListener(this);
				control.addMouseMoveListener(this);
			}
		}

		@Override
		public final void mouseDown(MouseEvent e) {
			point = e.display.getCursorLocation();
			bounds = applicationShell.getBounds();

			// Each limit stops a moved edge from pushing the opposite edge once the minimum size
			// is reached.
			switch ((Integer) e.widget.getData()) {
			case SWT.CURSOR_SIZEN:
				limitValue = new Point(bounds.x + (bounds.width - minimumSize.x),
						bounds.y);
				break;
			case SWT.CURSOR_SIZES:
				limitValue = new Point(bounds.x + bounds.width,
						bounds.y + (bounds.height - minimumSize.y));
				break;
			case SWT.CURSOR_SIZEE:
				limitValue = new Point(bounds.x + (bounds.width - minimumSize.x),
						bounds.y);
				break;
			case SWT.CURSOR_SIZEW:
				limitValue = new Point(bounds.x,
						bounds.y + (bounds.height - minimumSize.y));
				break;
			case SWT.CURSOR_SIZENE:
				limitValue = new Point(bounds.x + (bounds.width - minimumSize.x),
						bounds.y);
				break;
			case SWT.CURSOR_SIZESE:
				limitValue = new Point(bounds.x + (bounds.width - minimumSize.x),
						bounds.y + (bounds.height - minimumSize.y));
				break;
			case SWT.CURSOR_SIZESW:
				limitValue = new Point(bounds.x,
						bounds.y + (bounds.height - minimumSize.y));
				break;
			case SWT.CURSOR_SIZENW:
				limitValue = new Point(bounds.x, bounds.y);
				break;
			}
		}

		@Override
		public void mouseUp(MouseEvent e) {
			point = null;
			bounds = null;
			// Clears the limit so that a late onDrag no longer clamps.
			limitValue.y = limitValue.x = -1;
			redraw();
		}

		@Override
		public final void mouseMove(MouseEvent e) {
			if (point == null || bounds == null) {
				return;
			}
			// The lambda reads point, bounds and the cursor when it runs, so a release within
			// those 50 ms gives onDrag a null point, which it ignores.
			e.display.timerExec(50, () -> onDrag(point, e.display.getCursorLocation(), bounds, (Integer) e.widget.getData()));
		}

		@Override
		public void mouseEnter(MouseEvent e) {
			return;
		}

		@Override
		public void mouseHover(MouseEvent e) {
			return;
		}

		@Override
		public void mouseExit(MouseEvent e) {
			// Leaving a strip ends the drag, as if the button were released.
			mouseUp(e);
		}

		private void onDrag(Point down, Point move, Rectangle bounds, int corner) {
			if(down == null) {
				return;
			}
			
			// Offsets are measured from the press point and applied to the bounds from press time,
			// so each call recomputes the bounds from scratch rather than adding up steps.
			int xOffset = move.x - down.x;
			int yOffset = move.y - down.y;

			int x = 0, y = 0, width = 0, height = 0;
			switch (corner) {
			// The CURSOR_SIZEN strip runs along the bottom edge in redraw, so moving down grows
			// the height while the origin stays fixed.
			case SWT.CURSOR_SIZEN:
				width = bounds.width;
				height = bounds.height + yOffset;
				x = bounds.x;
				y = bounds.y;
				break;
			// The CURSOR_SIZES strip is the top edge: moving down shifts y and shrinks the height
			// by the same amount.
			case SWT.CURSOR_SIZES:
				width = bounds.width;
				height = bounds.height - yOffset;
				x = bounds.x;
				y = bounds.y + yOffset;
				break;
			case SWT.CURSOR_SIZEE:
				width = bounds.width - xOffset;
				height = bounds.height;
				x = bounds.x + xOffset;
				y = bounds.y;
				break;
			case SWT.CURSOR_SIZEW:
				width = bounds.width + xOffset;
				height = bounds.height;
				x = bounds.x;
				y = bounds.y;
				break;
			case SWT.CURSOR_SIZENE:
				width = bounds.width - xOffset;
				height = bounds.height + yOffset;
				x = bounds.x + xOffset;
				y = bounds.y;
				break;
			case SWT.CURSOR_SIZESE:
				width = bounds.width - xOffset;
				height = bounds.height - yOffset;
				x = bounds.x + xOffset;
				y = bounds.y + yOffset;
				break;
			case SWT.CURSOR_SIZESW:
				width = bounds.width + xOffset;
				height = bounds.height - yOffset;
				x = bounds.x;
				y = bounds.y + yOffset;
				break;
			case SWT.CURSOR_SIZENW:
				width = bounds.width + xOffset;
				height = bounds.height + yOffset;
				x = bounds.x;
				y = bounds.y;
				break;
			}

			// The clamp keeps the far edge fixed at the minimum size; e.g. CURSOR_SIZES moved down
			// 300 on a 400-high shell at y 100 gives y 400, cut to 310, and height 100, raised to
			// 190, so the bottom stays at 500.
			if (limitValue.x != -1 && limitValue.y != -1) {
				x = Math.min(x, limitValue.x);
				y = Math.min(y, limitValue.y);
			}
			applicationShell.setBounds(x, y, Math.max(width, minimumSize.x),
					Math.max(height, minimumSize.y));
		}

		public void dispose() {
			// Undoes the constructor's registrations on each of the eight strips.
			for (Control control : List.of(SIZESE, SIZES, SIZESW, SIZEE
					, SIZEW, SIZENE, SIZEN, SIZENW)) {
				control.removeMouseTrackListener(this);
				control.removeMouseListener(this);
				control.removeMouseMoveListener(this);
			}
		}
	}
}
