/*
 * Picks a system font by a single tap, with no positive button. The dialog is built from two
 * parallel lists, font names and font faces, loaded once from FontCache. A tap persists the chosen
 * name, notifies the change listener and clears the font cache. The stored value is the name; the
 * faces serve as labels.
 */
package ru.telneza.common.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.telneza.common.graphics.FontCache;

public class FontPreference extends DialogPreference implements
		DialogInterface.OnClickListener {

	private String selectedFont;
	private final String defaultValue = null;
	List fontNames;

	List fontFaces;

	public FontPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Both lists are filled in one pass over the same map, so index i in each refers to the same
	 * font; their order follows the map's iteration order.
	 */
	private List loadFontEntries() {
		if (fontNames == null) {
			HashMap systemFonts = FontCache.listSystemFonts();
			List ns = new ArrayList();
			fontFaces = new ArrayList();
			for (Object k: systemFonts.keySet()) {
				ns.add((String) k);
				fontFaces.add(systemFonts.get(k));
			}
			fontNames = ns;
		}
		return fontNames;
	}
	
	/**
	 * face must not be null, since compareTo throws on a null argument. Returns null when no name
	 * matches.
	 */
	public String lookupFontFace(String face) {
		List entries = loadFontEntries();
		for (int i = 0; i < entries.size(); i++) {
			if (((String) entries.get(i)).compareTo(face) == 0)
				return (String) fontFaces.get(i);			
		}
		return null;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// Button clicks arrive with negative which values, so this check turns them into no-ops.
    	if ((which >= 0) && (which < fontNames.size())) {
    		selectedFont = (String) fontNames.get(which);
    		dialog.dismiss();
    		onDialogClosed(true);
    		callChangeListener(selectedFont);
    		FontCache.clearCache();
    	}
    }

	@Override
	protected void onDialogClosed(boolean positive) {
		if (positive)
			persistString(selectedFont);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return defaultValue;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);		
		String selected = getSharedPreferences().getString(getKey(), "");
		List entries = loadFontEntries();
		int index = 0;
		// If the stored name is missing or empty, index stays 0 and the first entry is shown
		// checked.
		for (int i = 0; i < entries.size(); i++) {
			if (((String) entries.get(i)).compareTo(selected) == 0) {
				index = i;
				break;
			}
		}
		builder.setSingleChoiceItems(new FontAdapter(this), index, this);
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		if (restore)
			selectedFont = getPersistedString(this.defaultValue);			
		else {
			selectedFont = (String) defaultValue;
			persistString(selectedFont);
		}
	}
	
}
