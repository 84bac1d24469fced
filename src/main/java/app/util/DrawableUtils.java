/*
 * Builds drawables from vector resources through VectorDrawableCompat with the context's theme.
 * getTintedDrawable then applies the tint with SRC_IN, which replaces the colours but keeps the
 * shape's alpha.
 */
package app.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public abstract class DrawableUtils {

    public static Drawable getDrawable(Context context, int drawableRes) {
        return VectorDrawableCompat.create(
                context.getResources(), drawableRes, context.getTheme()
        );
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes, int tint) {
        Drawable drawable = getDrawable(context, drawableRes);
        drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
