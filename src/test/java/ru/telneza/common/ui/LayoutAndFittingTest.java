/*
 * Robolectric tests, with native graphics so that text is really measured, for SquareViewLayout
 * and AutoResizeTextView. SquareViewLayout sizes itself to a square and centres its child, and
 * AutoResizeTextView shrinks its text to fit its box. The helpers build each view, and the tests
 * call measure and layout by hand, as a parent would.
 */
package ru.telneza.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutAndFittingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SquareViewLayout square(View child) {
        SquareViewLayout layout = new SquareViewLayout(context, null);
        layout.addView(child);
        return layout;
    }

    @Test
    public void squareLayoutTakesTheSmallerSideAndCentresItsChild() {
        View child = new View(context);
        SquareViewLayout layout = square(child);
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        // At most 300 wide and exactly 200 high: the smaller side, 200, becomes both sides, and
        // the child gets all 200.
        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(200, layout.getMeasuredHeight());
        assertEquals(200, child.getMeasuredWidth());
        layout.layout(0, 0, 300, 200);
        // Laid out in 300 x 200, the 200-wide child is centred: (300 - 200) / 2 = 50 on the left
        // and 250 on the right.
        assertEquals(50, child.getLeft());
        assertEquals(250, child.getRight());

        // A grid cell: a fixed width and no limit on the height.
        layout.setPadding(4, 4, 4, 4);
        layout.measure(MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With the height unbounded, the exact width of 60 sets the height too, and padding of 4
        // on each side leaves the child 60 - 8 = 52.
        assertEquals(60, layout.getMeasuredHeight());
        layout.layout(0, 0, 60, 60);
        assertEquals(4, child.getLeft());
        assertEquals(52, child.getHeight());
    }

    /**
     * With neither side limited there is no size to square, and measure throws.
     */
    @Test(expected = IllegalArgumentException.class)
    public void squareLayoutNeedsALimitOnOneSide() {
        square(new View(context)).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private AutoResizeTextView fitted(String text, int width, int height) {
        AutoResizeTextView view = new AutoResizeTextView(context);
        // Starting at 300 px, far too big for any of these boxes, forces the view to shrink.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 300);
        view.setMaxLines(10);
        view.setText(text);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void textShrinksToTheLargestSizeThatFits() {
        AutoResizeTextView view = fitted("Quarter", 200, 100);
        float size = view.getTextSize();
        Paint paint = new Paint();
        paint.setTextSize(size);
        assertTrue(size < 300 && paint.measureText("Quarter") <= 200);
        paint.setTextSize(size + 2);
        // Two pixels more must overflow either the 200 width or the 100 height, so the chosen size
        // is within two pixels of the largest size that fits.
        assertTrue(paint.measureText("Quarter") > 200 || paint.getFontSpacing() > 100);

        // One or two spaces take seven tenths of the fit; the scale multiplies it.
        AutoResizeTextView spaced = fitted("a b", 200, 100);
        // For example, a fit of 100 px is shown at 70 px, and at scale 0.5 at 35 px.
        float fit = spaced.getTextSize() / 0.7f;
        spaced.setScale(0.5f);
        assertEquals(fit * 0.35f, spaced.getTextSize(), 0.5f);
    }
}
