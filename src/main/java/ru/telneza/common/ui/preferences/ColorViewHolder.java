/*
 * Holds the views of one swatch cell so that getView can rebind a recycled cell without new
 * lookups. bindColor paints the swatch and shows the highlight when the color equals the adapter's
 * selected color.
 */
package ru.telneza.common.ui.preferences;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import ru.telneza.common.ColorIds;
import ru.telneza.common.DrawableIds;

class ColorViewHolder {
	final ColorAdapter adapter;
	
	private final View itemView;
	ImageView colorButton;
	View edgeView;
	
	public ColorViewHolder(ColorAdapter colorAdapter, View view) {
		this.adapter = colorAdapter;
        this.itemView = view;
        view.setBackgroundResource(DrawableIds.color_picker_drawable);        
        edgeView = view.findViewById(ColorIds.colorEdge);
        colorButton = (ImageView) view.findViewById(ColorIds.colorButton);
	}

	public void bindColor(int color) {
        colorButton.setBackgroundColor(color);
        // Cells that are not selected must clear the highlight explicitly, because a recycled view
        // may still carry it from an earlier position.
        if ((adapter.selectedColor != null) && (color == adapter.selectedColor)) {
            setBackgroundCompat(edgeView, adapter.selectedDrawable);
            itemView.setSelected(true);
        } else {
        	setBackgroundCompat(edgeView, null);
            itemView.setSelected(false);
        }
	}

	@SuppressLint("NewApi")
	public void setBackgroundCompat(View view, Drawable selectedDrawable) {
        // setBackground exists from API 16 on, and older releases use the deprecated
        // setBackgroundDrawable. A null drawable removes the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(selectedDrawable);
        } else {
            view.setBackgroundDrawable(selectedDrawable);
        }		
	}

}
