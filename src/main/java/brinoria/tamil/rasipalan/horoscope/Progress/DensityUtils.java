/*
 * Converts dp and sp lengths to pixels using the display metrics of the given resources.
 */
package brinoria.tamil.rasipalan.horoscope.Progress;

import android.content.res.Resources;

public abstract class DensityUtils {
    /**
     * The added 0.5 makes a later int cast round to nearest: 3 dp at density 1.5 gives 5.0.
     */
    public static float dpToPx(Resources resources, float dp){
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }

    public static float spToPx(Resources resources,float sp){
        return sp * resources.getDisplayMetrics().scaledDensity;
    }
}
