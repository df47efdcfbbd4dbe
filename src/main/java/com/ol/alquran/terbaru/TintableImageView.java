/*
 * Tints an ImageView's content with a color state list read from its first styleable attribute,
 * applied as a color filter in SRC_IN mode. Both constructors load that attribute once. Whenever
 * the drawable state changes, the tint is applied again, but only for a stateful list, so pressed
 * or focused states pick their matching color.
 */
package com.ol.alquran.terbaru;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTintAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTintAttributes(context, attrs, defStyle);
    }

    private void applyTint() {
        // getColorForState falls back to 0 when no state in the list matches. SRC_IN keeps the
        // image's alpha but replaces its colors with the chosen one.
        if (tintList != null)
            setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
    }

    private void loadTintAttributes(Context context, AttributeSet attrs, int defStyle) {
        // If the resource is not found, inflation still succeeds, and tintList stays null so the
        // view is left untinted.
        try {
            if (context != null) {
                TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
                        R.styleable.TintableImageView, defStyle, 0);
                // A non-zero id means the attribute references a color resource, which is resolved
                // through AppCompatResources. Otherwise the attribute is read as an inline value,
                // which may be null.
                int resId = a.getResourceId(0, 0);
                if (resId != 0) {
                    tintList = AppCompatResources.getColorStateList(context, resId);
                } else {
                    tintList = a.getColorStateList(0);
                }
                a.recycle();
                applyTint();
            }
        } catch (Resources.NotFoundException e) {
            // Do nothing
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A stateless list has one color, already applied at construction, so only a stateful list
        // needs applying again.
        if (tintList != null && tintList.isStateful()) applyTint();
    }

}
