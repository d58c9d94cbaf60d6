/*
 * Scrolls the color grid to the selected swatch, if there is one; it is posted to the grid so that
 * it runs after layout.
 */
package ru.telneza.common.ui.preferences;

class ScrollToSelectionTask implements Runnable {
	
	final ColorPickerPreference preference;
	
	ScrollToSelectionTask(ColorPickerPreference preference) {
		this.preference = preference;
	}

	@Override
	public void run() {
		Integer index = preference.colorAdapter.getSelectedIndex();
		if (index != null) {
			preference.colorGrid.setSelection(index);
		}
	}

}
