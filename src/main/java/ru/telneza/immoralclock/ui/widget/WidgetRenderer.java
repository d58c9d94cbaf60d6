/*
 * Draws a clock widget off-screen and turns it into a bitmap. The constructor converts the dp size
 * to pixels, measures and lays out a FakeWidgetView at exactly that size, finds its time and date
 * text views, and allocates one bitmap that is reused. update() copies colour, typeface, label,
 * scale and date text from the widget prefs and a ClockTextFormatter into those views.
 * renderToBitmap() then draws the laid-out view onto the bitmap. After recycle() the bitmap field
 * is null, so renderToBitmap() must not be called again.
 */
package ru.telneza.immoralclock.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.telneza.immoralclock.DensityUtil;
import ru.telneza.immoralclock.Global;
import ru.telneza.immoralclock.WidgetPrefs;
import ru.telneza.immoralclock.full.R;
import ru.telneza.immoralclock.ui.FakeWidgetView;

public class WidgetRenderer {
	private int widthDp;
	private int heightDp;
	
	private TextView textView;
	private TextView dateView;
	
	private int width;
	private int height;
	
	private FakeWidgetView widgetView;
	
	private ClockLabel currentLabel;
	private Bitmap bitmap;
	
	public WidgetRenderer(Context context, int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
		
		// Views are laid out in pixels, while widthDp and heightDp are kept for callers and for
		// choosing the date text size.
		width = (int) DensityUtil.dpToPx(widthDp, context);
		height = (int) DensityUtil.dpToPx(heightDp, context);

		widgetView = new FakeWidgetView(context);
		
		widgetView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
	    int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
	    
	    // The view is never attached to a window, so measure and layout must run here or the text
	    // views would have zero size when drawn.
	    widgetView.measure(widthSpec, heightSpec);
	    widgetView.layout(0, 0, widgetView.getMeasuredWidth(), widgetView.getMeasuredHeight());

	    dateView = (TextView) widgetView.findViewById(R.id.appwidget_date_text);
	    textView = (TextView) widgetView.findViewById(R.id.appwidget_text);
		
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, Context context) {
	    // Density is floored and every value under 2 becomes 1, so no scaling happens; the divisor
	    // is capped at 2. For example, at density 3 a 400x300 bitmap with wantedHeight 300 gives
	    // height 300 / 2 = 150 and width 400 * 150 / 300 = 200.
	    float density = (float) Math.floor(context.getResources().getDisplayMetrics().density);
	    if (density < 1) {
	        density = 1.0f;
	    }
	    if (density < 2) {
	        density = 1.0f;
	    }
	    if (density != 1.0f) {
	        final int outScaledHeight = (int) (wantedHeight / (density > 2.0f ? 2.0f : density));
	        final int outScaledWidth = (int) (((double) (bitmap.getWidth() * outScaledHeight)) / bitmap.getHeight());
	        bitmap = Bitmap.createScaledBitmap(bitmap, outScaledWidth, outScaledHeight, true);
	    }
	    return bitmap;
	}
	
	private String stripApostrophes(String text) {
		return text.replace("'", "");
	}
	
	/**
	 * Keeps the unstripped label, so getLabel() can still return text that contains apostrophes.
	 */
	private void applyLabel(ClockLabel label) {
		currentLabel = label;
		
		textView.setText(stripApostrophes(label.getText()));
	}
	
	private void setDateText(String dateText) {
		if (dateView != null) dateView.setText(dateText);
	}
	
	public int getWidth() {
		return width;
	}

	/**
	 * The formatter reads prefs for the id last passed to its setWidgetId(), not for widgetId, and
	 * setWidgetId() must already have been called so that its time is set.
	 */
	public void update(ClockTextFormatter formatter, int widgetId) {
        // Opaque white is used unless customization is enabled for this widget.
        int color = Color.argb(255, 255, 255, 255);
        if(WidgetPrefs.isCustomizeEnabled(widgetId)) {
                color = WidgetPrefs.getTextColor(widgetId);
        }

        boolean showDate = ClockTextFormatter.shouldShowDate(widgetId);

        if (dateView != null) {
                dateView.setVisibility(showDate ? View.VISIBLE : View.GONE);
                // Small widgets, 90 dp tall or less, get 14 sp date text; taller ones get 18 sp.
                if(heightDp<=90) {
                        dateView.setTextSize(14);
                } else {
                        dateView.setTextSize(18);
                }
                dateView.setTextColor(color);
                dateView.setTypeface(WidgetPrefs.getTypeface(widgetId));
        }

        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textView.setTextColor(color);
        textView.setTypeface(WidgetPrefs.getTypeface(widgetId));


		applyLabel(formatter.createLabel());

		int scale = WidgetPrefs.getScale(widgetId);
		widgetView.setScale(scale);

		setDateText(formatter.getDateText());
	}

	public void setShadowEnabled(boolean enabled) {
		// Both views get a nearly opaque black shadow with radius 2, offset 2 px right and down;
		// radius 0 turns it off.
		if (enabled) {
			int darkTranslucent = Color.argb(238, 0, 0, 0);
			if (dateView != null) dateView.setShadowLayer(2, 2, 2, darkTranslucent);
			textView.setShadowLayer(2, 2, 2, darkTranslucent);
		} else {
			if (dateView != null) dateView.setShadowLayer(0, 0, 0, 0);
			textView.setShadowLayer(0, 0, 0, 0);
		}
	}
	
	public int getHeight() {
		return height;
	}

	public int getWidthDp() {
		return widthDp;
	}
	
	public int getHeightDp() {
		return heightDp;
	}
	
	public ClockLabel getLabel() {
		return currentLabel;
	}
	
	public Bitmap renderToBitmap() {	    
	    // The same bitmap is reused on every render, so it is cleared to fully transparent before
	    // drawing.
	    bitmap.eraseColor(Color.argb(0, 0, 0, 0));
	    final Canvas canvas = new Canvas(bitmap);
	    widgetView.draw(canvas);
	    // Passing the bitmap's own height means no scaling below density 2; at density 2 or higher
	    // the result is half size, and only then is it a new bitmap.
	    return scaleBitmap(bitmap, bitmap.getHeight(), Global.getInstance());
	}
	
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
}
