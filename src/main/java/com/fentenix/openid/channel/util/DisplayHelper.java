/*
 * Reads the default display's full pixel size into a new Point through WindowManager, with x as
 * the width and y as the height.
 */
package com.fentenix.openid.channel.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplayHelper {

    /**
     * 屏幕的真实尺寸，包含导航栏
     */
    public static Point getRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
