/*
 * On a tap in the color grid, moves the adapter's selection to the tapped position and sets the
 * grid's selection to the same cell.
 */
package ru.telneza.common.ui.preferences;

import android.view.View;
import android.widget.AdapterView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {
	
	final ColorPickerPreference preference;
	
	ColorItemClickListener(ColorPickerPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View itemView, int position, long id) {
		preference.colorAdapter.selectColor(position);
		adapterView.setSelection(position);
	}

}
