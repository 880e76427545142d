/*
 * Stand-in for appcompat 21/22's android.support.v7.internal.widget.TintTypedArray, which rey
 * material 1.1.0 links. appcompat 25.3.1 moved the class to android.support.v7.widget; each call
 * is handed on to it.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Only some of the real class's getters are handed on here; appcompat's version also offers
 * getText, getFloat, getColor, getDimension and hasValue, which this stub lacks, so calls to them
 * fail to link.
 */
public class TintTypedArray {
    private final Context mContext;
    private final android.support.v7.widget.TintTypedArray mArray;

    private TintTypedArray(Context context, android.support.v7.widget.TintTypedArray array) {
        mContext = context;
        mArray = array;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs,
            int defStyleAttr, int defStyleRes) {
        return new TintTypedArray(context, android.support.v7.widget.TintTypedArray.obtainStyledAttributes(
                context, set, attrs, defStyleAttr, defStyleRes));
    }

    public boolean getBoolean(int index, boolean defValue) {
        return mArray.getBoolean(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        return mArray.getColorStateList(index);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        return mArray.getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return mArray.getDimensionPixelSize(index, defValue);
    }

    public Drawable getDrawable(int index) {
        return mArray.getDrawable(index);
    }

    public int getInt(int index, int defValue) {
        return mArray.getInt(index, defValue);
    }

    public int getInteger(int index, int defValue) {
        return mArray.getInteger(index, defValue);
    }

    public int getLayoutDimension(int index, int defValue) {
        return mArray.getLayoutDimension(index, defValue);
    }

    public int getResourceId(int index, int defValue) {
        return mArray.getResourceId(index, defValue);
    }

    public String getString(int index) {
        return mArray.getString(index);
    }

    public TintManager getTintManager() {
        return new TintManager(mContext);
    }

    public void recycle() {
        mArray.recycle();
    }
}
