/*
 * Probes one candidate text size for AutoResizeTextView's binary search. It measures the text with
 * the view's textPaint and returns -1 when the result fits the available rectangle and 1 when it
 * does not. It never returns 0. It writes into the view's shared textPaint and measuredBounds.
 */
package ru.telneza.common.ui;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;

class AutoResizeFitter implements TextFitter {

	final AutoResizeTextView view;
	AutoResizeFitter(AutoResizeTextView view) {
		super();
		this.view = view;
	}
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int compareTextSize(String text, int sizeToTry, RectF availableSpaceRect) {
        view.textPaint.setTextSize(sizeToTry);
        boolean singleLine = view.getMaxLines() == 1;
        if (singleLine) {
            // For one line there is no wrapping: the height is the font's line spacing and the
            // width is the text's full advance.
            view.measuredBounds.bottom = view.textPaint.getFontSpacing();
            view.measuredBounds.right = view.textPaint.measureText(text);
        }
        else {
            final DynamicLayout layout = new DynamicLayout(text,
                    view.textPaint,
                    view.layoutWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    view.lineSpacingMultiplier,
                    view.lineSpacingExtra,
                    true);

            // More wrapped lines than allowed counts as too large whatever the rectangle holds; -1
            // means no line limit.
            if (view.getMaxLines() != -1
                    && layout.getLineCount() > view.getMaxLines()) {
                return 1;
            }

            view.measuredBounds.bottom = layout.getHeight();

            // The width is that of the widest wrapped line; for example, lines of 80 and 120 px
            // give 120.
            int maxWidth = -1;
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (maxWidth < layout.getLineWidth(i)) {
                    maxWidth = (int) layout.getLineWidth(i);
                }
            }
            view.measuredBounds.right = maxWidth;
        }

        // Both rectangles start at 0,0, so contains() compares sizes only.
        view.measuredBounds.offsetTo(0, 0);
        if (availableSpaceRect.contains(view.measuredBounds)) {
            return -1;
        }
        return 1;
    }

}
