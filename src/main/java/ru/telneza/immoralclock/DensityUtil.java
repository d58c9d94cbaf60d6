package ru.telneza.immoralclock;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

	/**
	 * Density is read from the first context only, then reused for the whole process.
	 */
	private static int cachedDensity = -1;
	
	/**
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return A float value to represent px equivalent to dp depending on device density
	 */
	public static float dpToPx(float dp, Context context){		
		if (cachedDensity == -1)
			cachedDensity = context.getResources().getDisplayMetrics().densityDpi;
		// px = dp × dpi / 160. For example, 10 dp at 480 dpi gives 30 px.
		return dp * ((float) cachedDensity / DisplayMetrics.DENSITY_DEFAULT);
	}
}
