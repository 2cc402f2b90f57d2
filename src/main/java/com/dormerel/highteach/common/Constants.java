/*
 * App-wide values: a storage path, the mutable server URL and preference key names.
 */
package com.dormerel.highteach.common;

import android.os.Environment;

/**
 * 常量
 */
public final class Constants {
	/**
	 * Evaluated once, when the class loads.
	 */
	public static final String wordsPath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/wordshighteach";
	public static String currentPath = wordsPath;
	/**
	 * A "highteach.server" system property overrides the default. switchServer reassigns this
	 * field at runtime.
	 */
	public static String serverUrl = System.getProperty("highteach.server", "http://203.0.113.1:8080");
	public static String firstWordMoreKey = "firstwordmore";
	public static String firstWordExamKey = "firstwordexam";
	public static String newWordHaveDataKey = "newword_havedata";

	public static String versionTipKey = "pref_versiont_tip";
	public static String addErrorKey = "add_error";
	public static String recycleRemoveKey = "recycle_remove";
	public static String errorRemoveKey = "error_remove";

}
