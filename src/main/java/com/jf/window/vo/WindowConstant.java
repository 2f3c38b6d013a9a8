package com.jf.window.vo;

import com.jf.window.util.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Holds one shared SWT font at size 10 and normal weight, obtained from SWTResourceManager when
 * the class loads.
 */
public class WindowConstant {
	
	public static final Font font = SWTResourceManager.getFont("Microsoft YaHei UI", 10, SWT.NORMAL);

}
