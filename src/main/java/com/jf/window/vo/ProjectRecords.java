package com.jf.window.vo;

/**
 * A project shown on a tab: its id, its name and the path it is stored under.
 */
public class ProjectRecords {

	private final String sid;

	private final String name;

	private final String path;

	public ProjectRecords(String sid, String name, String path) {
		this.sid = sid;
		this.name = name;
		this.path = path;
	}

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
