/*
 * Supplies the color swatches for the picker grid. The constructor loads a palette's colors into a
 * flat array and finds the index of the initially selected color. getView binds each cell through
 * a recycled ColorViewHolder, and selectColor moves the selection and redraws. The grid's column
 * count is the palette's intensity count, so the flat array fills the grid row by row.
 * ColorViewHolder reads selectedColor and selectedDrawable directly to decide which cell shows the
 * highlight.
 */
package ru.telneza.common.ui.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ru.telneza.common.ColorArrayIds;
import ru.telneza.common.DrawableIds;
import ru.telneza.common.LayoutIds;
import ru.telneza.common.StringIds;
import ru.telneza.common.graphics.ColorPalette;

class ColorAdapter extends BaseAdapter {
	
	final ColorPickerPreference preference;

	private final Context context;

	/**
	 * Null when nothing is selected; ColorViewHolder compares each cell's color against it.
	 */
	Integer selectedColor;
	/**
	 * Stays null when the initial color is not in the palette, and ScrollToSelectionTask then
	 * skips scrolling.
	 */
	private Integer selectedIndex;
	
	protected final Drawable selectedDrawable;
	
	private ColorPalette palette;
    private final int[] colors;

	public ColorAdapter(ColorPickerPreference preference, Context context, Integer selectedColor) {
		this.preference = preference;
		this.context = context;
		this.selectedColor = selectedColor;
        selectedDrawable = context.getResources().getDrawable(DrawableIds.selected_color);

        palette = new ColorPalette(context, StringIds.palette_prefix, ColorArrayIds.colors, ColorArrayIds.colors_intensities);
        colors = palette.getColors();		
        
        // Linear search for the first palette entry equal to the initial color; e.g. with colors
        // {A, B, C} and B selected, selectedIndex becomes 1.
        if (this.selectedColor != null) {
        	int i = 0;
            for (int color : colors) {
                if (color == this.selectedColor) {
                	selectedIndex = i;
                    break;
                } else {
                    i++;
                }
            }        	
        }
	}
	
	public Integer getSelectedColor() {
		return selectedColor;
	}	

	public void selectColor(int position) {
		selectedIndex = position;
		selectedColor = colors[selectedIndex];
		// Redraws the visible cells so the old highlight clears and the new one appears.
		notifyDataSetChanged();
	}
	
	public Integer getSelectedIndex() {
		return selectedIndex;
	}	
	
	public int getColumnCount() {
		return palette.getIntensityCount();
	}	
		
	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		if ((position >= 0) && (position < getCount())) {
			return colors[position];
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ColorViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(LayoutIds.color_entity, null);
            viewHolder = new ColorViewHolder(this, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ColorViewHolder) view.getTag();
        }

        viewHolder.bindColor(colors[position]);
        return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	
	
}
