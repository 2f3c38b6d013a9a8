/*
 * Holds localized menu and system strings. The static initializer has NLS fill each public static
 * String field from the "OSGI-INF.l18n.messages" bundle, matching keys to field names. The private
 * constructor blocks instances.
 */
package com.jf.window.core;

import org.eclipse.osgi.util.NLS;

public class WindowResource extends NLS {
	//主窗口的菜单
	public static String MainMenu; 
	public static String NewProject;
	public static String OpenProject;
	public static String OpenRecent;
	public static String DownloadProject;
	public static String SaveAs;
	public static String Authorization;
	
	//system
	public static String System; 
	public static String SystemHelp; 
	public static String CheckUpdate; 
	public static String OfflineUpgrade; 
	public static String About;
	 
	public static String Lang;
	public static String Lang_ZH;
	public static String Lang_EN;
	public static String Exit;
	public static String Restore;
	
	static {
		NLS.initializeMessages("OSGI-INF.l18n.messages", WindowResource.class); //$NON-NLS-1$
	}
	private WindowResource() {

	}
	
	 
}
