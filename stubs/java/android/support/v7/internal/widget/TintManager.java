/*
 * Stand-in for appcompat 21/22's android.support.v7.internal.widget.TintManager, which rey
 * material 1.1.0 links for getDrawable; appcompat 25.3.1 serves it as AppCompatResources.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;

public class TintManager {
    private final Context mContext;

    public TintManager(Context context) {
        mContext = context;
    }

    public Drawable getDrawable(int resId) {
        return AppCompatResources.getDrawable(mContext, resId);
    }
}
