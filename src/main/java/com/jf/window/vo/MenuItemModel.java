package com.jf.window.vo;

/**
 * Identifies which kind of menu entry each MenuItemEntity stands for.
 */
public enum MenuItemModel {
	
	SPACE,
	NEW,
	OPEN,
	RECENT,
	PROJECT,
	DOWNLOAD,
	SAVEAS,
	AUTHCODE,
	SYSTEM,
	HELP,
	CHECK_UPDATE,
	OFFLINE_UPGRADE,
	ABOUT,
	LANG,
	LANG_ZH,
	LANG_EN,
	EXIT,
	RESTORE,
	RESTART;

}
