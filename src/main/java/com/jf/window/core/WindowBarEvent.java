/*
 * Typed event that carries a target item widget and a doit flag for title bar listeners.
 */
package com.jf.window.core;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

public class WindowBarEvent extends TypedEvent {
	//目标数据
	public Widget item;
	//执行
	public boolean doit;
	
	static final long serialVersionUID = 3760566386225066807L;
	WindowBarEvent(Widget w) {
		super(w);
	}
}
