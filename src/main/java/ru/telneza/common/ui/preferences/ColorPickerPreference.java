/*
 * Dialog preference that stores one color as an int. Each time the dialog is shown,
 * onBindDialogView builds a fresh ColorAdapter seeded with the current color. onDialogClosed
 * persists the adapter's choice only when the positive button closed the dialog. The initial value
 * is either restored from storage or taken from the default and saved.
 */
package ru.telneza.common.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import ru.telneza.common.ColorIds;
import ru.telneza.common.LayoutIds;
import ru.telneza.common.StringIds;

public class ColorPickerPreference extends DialogPreference {
	
	GridView colorGrid;
	ColorAdapter colorAdapter;
	
	private Integer selectedColor;
	
	private static final Integer DEFAULT_COLOR = 0x212121;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(LayoutIds.color_picker_layout);
		setPositiveButtonText(StringIds.button_select);
		setNegativeButtonText(StringIds.button_cancel);
	}	
	
	private void bindColorGrid(View view) {
		colorGrid = (GridView) view.findViewById(ColorIds.color_palette);
		colorAdapter = new ColorAdapter(this, getContext(), selectedColor);
		int columns = colorAdapter.getColumnCount();
		colorGrid.setNumColumns(columns);
		colorGrid.setAdapter(colorAdapter);
		// Posted rather than run now, so the scroll happens after the grid has laid out its cells.
		colorGrid.post(new ScrollToSelectionTask(this));
		colorGrid.setOnItemClickListener(new ColorItemClickListener(this));
	}
		
	@Override
	protected void onBindDialogView(View view) {		
		super.onBindDialogView(view);
		bindColorGrid(view);
    }

	@Override
	protected void onDialogClosed(boolean positive) {
        if (positive) {
            selectedColor = colorAdapter.getSelectedColor();
            persistInt(selectedColor);
        }
		
	}

    /**
     * Ignores the XML default attribute, so every instance defaults to this constant.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return DEFAULT_COLOR;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            selectedColor = getPersistedInt(DEFAULT_COLOR);
        } else {
        	selectedColor = (Integer) defaultValue;
            // Saves the default at once so that later reads find a stored value.
            persistInt(selectedColor);
        }
    }	
}
