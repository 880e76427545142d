/*
 * Stand-in for appcompat 21/22's android.support.v7.internal.widget.ViewUtils, which rey
 * material 1.1.0 links for isLayoutRtl; it hands on to ViewCompat.
 */
package android.support.v7.internal.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewUtils {
    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
