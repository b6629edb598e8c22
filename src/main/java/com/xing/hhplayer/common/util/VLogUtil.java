/*
 * Writes debug logs through String.valueOf, so a null message prints as "null"; the one-argument
 * form uses the tag HHPlayer.
 */
package com.xing.hhplayer.common.util;

import android.util.Log;

/**
 * 日志工具
 */
public class VLogUtil {

    public static void showLog(Object msg) {
        showLog("HHPlayer", msg);
    }

    public static void showLog(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
