/*
 * Contract for size probes: negative means the text fits, positive means too large, and zero means
 * exact.
 */
package ru.telneza.common.ui;

import android.graphics.RectF;

interface TextFitter {
	public int compareTextSize(String text, int textSize, RectF availableSpaceRect);
}
