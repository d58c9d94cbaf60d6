/*
 * Inflates fake_widget_layout into a RelativeLayout and sets up its AutoResizeTextView: centred, a
 * starting size of 300dp converted to pixels, no cache and at most ten lines. setScale then
 * changes the text scale from a percentage.
 */
package ru.telneza.immoralclock.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ru.telneza.common.ui.AutoResizeTextView;
import ru.telneza.immoralclock.DensityUtil;
import ru.telneza.immoralclock.full.R;

public class FakeWidgetView extends RelativeLayout {
    AutoResizeTextView text;

    public FakeWidgetView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fake_widget_layout, this);
        this.text = (AutoResizeTextView) findViewById(R.id.appwidget_text);
        this.text.setGravity(Gravity.CENTER);
        this.text.setTextSize(DensityUtil.dpToPx(300.0f, context));
        this.text.setUseCache(false);
        this.text.setMaxLines(10);
    }

    /**
     * scale is a percentage: 150 becomes 1.5f for the text view.
     */
    public void setScale(int scale) {
        this.text.setScale(scale / 100.0f);
    }
}
