package com.jf.window.example;

import com.jf.window.core.E4WindowPanel;
import com.jf.window.core.MainPanel;
import com.jf.window.core.MainTitleBar;
import com.jf.window.core.PanelComposite;
import com.jf.window.core.TitleItem;
import com.jf.window.core.WindowBarEvent;
import com.jf.window.listener.WindowBarAdapter;
import com.jf.window.vo.MenuItemEntity;
import com.jf.window.vo.ProjectRecords;

import java.io.IOException;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Does the E4 host's part (a NO_TRIM shell, postConstruct) and a caller's part (one
 * WindowBarListener that opens numbered projects and closes windows).
 */
public class ExampleWindow {

	public static void main(String[] args) throws IOException {
		// Equinox sets osgi.nl; the main menu reads it to check a language.
		if (System.getProperty("osgi.nl") == null) {
			System.setProperty("osgi.nl", Locale.getDefault().toString());
		}
		Display display = new Display();
		Shell shell = new Shell(display, SWT.NO_TRIM);
		shell.setText("Example window");
		shell.setBounds(100, 100, 1000, 640);
		E4WindowPanel windowPanel = new E4WindowPanel() {
			@Override
			public Control createHomePage(MainPanel mainPanel) {
				Label home = new Label(mainPanel, SWT.CENTER);
				home.setText("Home: open a project with + or the menu's New");
				return home;
			}
		};
		windowPanel.postConstruct(shell);
		MainTitleBar titleBar = windowPanel.getAdapter(MainTitleBar.class);
		MainPanel mainPanel = windowPanel.getAdapter(MainPanel.class);
		titleBar.addWindowBarListener(new WindowBarAdapter() {
			private int count;

			@Override
			public void open(WindowBarEvent e) {
				openProject();
			}

			@Override
			public void menu(WindowBarEvent e) {
				// A press on an entry released off the menu closes it with no entry.
				if (e.data == null) {
					return;
				}
				MenuItemEntity entity = (MenuItemEntity) e.data;
				switch (entity.getModel()) {
				case NEW:
					openProject();
					break;
				case EXIT:
					shell.dispose();
					break;
				default:
					System.out.println(entity.getModel());
					break;
				}
			}

			@Override
			public void close(WindowBarEvent e) {
				// A tab's cross is left to the bar; a window's close button closes that window.
				if (!(e.item instanceof TitleItem)) {
					((Control) e.widget).getShell().dispose();
				}
			}

			private void openProject() {
				if (titleBar.isProjectFull()) {
					return;
				}
				count++;
				ProjectRecords project = new ProjectRecords(String.valueOf(count), "Project " + count,
						"/projects/project" + count);
				PanelComposite page = new PanelComposite(mainPanel, SWT.NONE);
				page.setLayout(new FillLayout());
				new Label(page, SWT.CENTER).setText(project.getName());
				TitleItem item = titleBar.createTitleItem(project);
				item.setData(page);
				page.setData(item);
				titleBar.selection(item);
				titleBar.getRecents().add(project);
			}
		});
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
