package com.jf.window.core;

import com.jf.window.listener.WindowBarListener;
import com.jf.window.vo.ProjectRecords;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * The window as the example builds it, on the one Display all tests share, with a listener that
 * records each callback's name and event.
 */
class TestWindow {

	static final Display display = Display.getDefault();

	static {
		if (System.getProperty("osgi.nl") == null) {
			System.setProperty("osgi.nl", "en_US");
		}
	}

	final Shell shell = new Shell(display, SWT.NO_TRIM);
	final E4WindowPanel windowPanel = new E4WindowPanel() {
		@Override
		public Control createHomePage(MainPanel mainPanel) {
			return new Composite(mainPanel, SWT.NONE);
		}
	};
	final MainTitleBar bar;
	final MainPanel mainPanel;
	final List<String> calls = new ArrayList<>();
	final List<WindowBarEvent> events = new ArrayList<>();
	/** The doit a close callback leaves on its event. */
	boolean allowClose = true;

	final WindowBarListener listener = (WindowBarListener) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { WindowBarListener.class }, (proxy, method, args) -> {
				calls.add(method.getName());
				events.add((WindowBarEvent) args[0]);
				if (method.getName().equals("close")) {
					((WindowBarEvent) args[0]).doit = allowClose;
				}
				return null;
			});

	TestWindow() throws Exception {
		shell.setText("Test window");
		shell.setBounds(100, 100, 1000, 600);
		windowPanel.postConstruct(shell);
		bar = windowPanel.getAdapter(MainTitleBar.class);
		mainPanel = windowPanel.getAdapter(MainPanel.class);
		bar.addWindowBarListener(listener);
		shell.open();
		pump(100);
	}

	/** Opens a project as the example does: a page, its tab, linked both ways, selected. */
	TitleItem open(String name) {
		PanelComposite page = new PanelComposite(mainPanel, SWT.NONE);
		TitleItem item = bar.createTitleItem(new ProjectRecords(name, name, "/projects/" + name));
		item.setData(page);
		page.setData(item);
		bar.selection(item);
		pump(0);
		return item;
	}

	String lastCall() {
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	static void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		// A timer that re-arms itself keeps the queue busy, so busy time is bounded too.
		while (true) {
			boolean busy = display.readAndDispatch();
			long now = System.currentTimeMillis();
			if (now >= end && (!busy || now >= end + 1000)) {
				return;
			}
		}
	}

	/** Moves the real pointer, for the code that reads the cursor location. */
	static void moveCursor(int x, int y) {
		Event move = new Event();
		move.type = SWT.MouseMove;
		move.x = x;
		move.y = y;
		display.post(move);
		pump(50);
	}

	/** Sends a mouse event as the widget receives it, at a point in its own coordinates. */
	static void mouse(Widget widget, int type, int button, int x, int y, int stateMask) {
		Event event = new Event();
		event.button = button;
		event.x = x;
		event.y = y;
		event.stateMask = stateMask;
		widget.notifyListeners(type, event);
	}

	/** Presses and releases Escape on the keyboard, for the focus control. */
	static void escape() {
		Event key = new Event();
		key.type = SWT.KeyDown;
		key.keyCode = SWT.ESC;
		display.post(key);
		key.type = SWT.KeyUp;
		display.post(key);
		pump(100);
	}

	/** A left press and release in the middle of a control. */
	static void click(Control control) {
		Point size = control.getSize();
		mouse(control, SWT.MouseDown, 1, size.x / 2, size.y / 2, 0);
		mouse(control, SWT.MouseUp, 1, size.x / 2, size.y / 2, SWT.BUTTON1);
		pump(100);
	}

	void dispose() {
		new ArrayList<>(bar.getSimplePanels()).forEach(Shell::dispose);
		shell.dispose();
		pump(0);
	}
}
