/*
 * Snapshot of one operating-system desktop window: its numeric id, title, command string, bounds,
 * process id, order and visibility. The constructor sets every field once and no setters exist, so
 * the values are read through getters only.
 */
package com.jf.window.vo;

import org.eclipse.swt.graphics.Rectangle;

public class OSDesktopWindow {
	
	private final long id;
	
	private final String title;
	
	private final String command;
	
	private final Rectangle locAndSize;
	
	private final int processId;
	
	private final int order;
	
	private final boolean visible;

	public OSDesktopWindow(long id, String title, String command, Rectangle locAndSize, int processId, int order, boolean visible) {
		super();
		this.id = id;
		this.title = title;
		this.command = command;
		this.locAndSize = locAndSize;
		this.processId = processId;
		this.order = order;
		this.visible = visible;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCommand() {
		return command;
	}

	/**
	 * Returns the stored Rectangle itself, so changes a caller makes to it show through this
	 * object.
	 */
	public Rectangle getLocAndSize() {
		return locAndSize;
	}

	public int getProcessId() {
		return processId;
	}
	
	

	public int getOrder() {
		return order;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("[id=").append(id).append(", title=").append(title)
		   .append(", command=").append(command).append(", locAndSize=").append(locAndSize.toString())
		   .append(", processId=").append(processId).append(", order=").append(order)
		   .append(", visible=").append(visible).append("]");
		return buf.toString();
	}
	
}
