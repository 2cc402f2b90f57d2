package com.dormerel.highteach.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static getters and setters on the "enspeakdictpref" preferences, used by the other-version
 * screens. Everything is local; nothing here talks to a server.
 */
public class PrefUtil {

	private static final float[] PLAY_SPEEDS = { Constant.PLAY_SPEED01, Constant.PLAY_SPEED02,
			Constant.PLAY_SPEED03, Constant.PLAY_SPEED04 };

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(Constant.SHAREPREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The signed-in account's points, kept apart from "mypoints". 0 until something is saved.
	 */
	public static int getPoints(Context context) {
		return getPref(context).getInt("user_points", 0);
	}

	public static void savePoints(Context context, int points) {
		getPref(context).edit().putInt("user_points", points).commit();
	}

	/**
	 * null means no account is signed in.
	 */
	public static String getUsername(Context context) {
		return getPref(context).getString("username", null);
	}

	/**
	 * Written under "udid", the key CommonUtil.getUUID and AppUtils.getUdidPrefix read back.
	 */
	public static void saveUUID(Context context, String uuid) {
		getPref(context).edit().putString(Constant.PREF_UDID, uuid).commit();
	}

	public static void save_MAC_INFO(Context context, String macInfo) {
		getPref(context).edit().putString("mac_info", macInfo).commit();
	}

	public static String get_MAC_INFO(Context context) {
		return getPref(context).getString("mac_info", null);
	}

	/**
	 * The word player's speed: 0.6, 0.8, 1.0 or 1.3, stored as the choice index 0 to 3; 1.0 when
	 * nothing was chosen.
	 */
	public static float get_PLAY_SPEED_WORD(Context context) {
		return PLAY_SPEEDS[getPref(context).getInt("play_speed_word", 2)];
	}

	public static void save_PLAY_SPEED_WORD(Context context, int index) {
		getPref(context).edit().putInt("play_speed_word", index).commit();
	}
}
