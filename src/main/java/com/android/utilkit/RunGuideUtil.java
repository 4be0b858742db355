/*
 * Tells the caller whether this is the first call since the app's version code last went up. It
 * keeps the stored version and a call count in the private "runhelp" preferences. The count is
 * reset on an upgrade, then increased on every call.
 */
package com.android.utilkit;

import android.content.Context;
import android.content.SharedPreferences;

public class RunGuideUtil {

    /**
     * 判断是不是当前版本第一次调用新功能：比如首次引导页面生效
     * 使用新功能次数:用于控制引导页面生效次数
     */
    public static boolean isFirstRunNewProgram(Context context) {
        long code = AppInfoUtil.getVerCode(context);//本地版本号码
        boolean isFirstFlag = false;//默认不是第一次
        final String KEY_VERNAME = "vercode";
        final String KEY_RUNCOUNT = "count";

        // 判断应用当前版本是否新于偏好文件中的版本，以此来确定是否将偏好文件中的使用次数清零
        SharedPreferences preferences = context.getSharedPreferences("runhelp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();//选项编辑器

        // 旧数据可能以int保存，getLong失败时改用getInt读取
        long spVerCode = 0;
        // getLong throws ClassCastException when the value was stored as an int, so the int read
        // covers that old format. If both reads fail, the value stays 0.
        try {
            spVerCode = preferences.getLong(KEY_VERNAME, 0);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                spVerCode = preferences.getInt(KEY_VERNAME, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Example: stored version 5 with count 3, and the app now at 6. The count is reset to 0
        // and 6 is stored. apply updates the in-memory preferences at once, so the read below sees
        // 0.
        if (code > spVerCode) {
            editor.putLong(KEY_RUNCOUNT, 0);
            editor.putLong(KEY_VERNAME, (int) code);//保存当前版本号码并清零计数器
            editor.apply();
        }

        //获取当前版本已使用次数
        long count = 0;
        try {
            count = preferences.getLong(KEY_RUNCOUNT, 0);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                count = preferences.getInt(KEY_RUNCOUNT, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Continuing the example, count 0 gives true and 1 is stored, so the next call reads 1 and
        // returns false until the next version rise.
        if (count == 0) {
            isFirstFlag = true;
        }

        //保存统计新功能已使用次数
        editor.putLong(KEY_RUNCOUNT, count + 1);
        editor.apply();

        return isFirstFlag;
    }
}
