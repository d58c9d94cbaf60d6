/*
 * Lists the font faces from FontPreference as single-choice rows, each drawn in its own typeface.
 * Row i uses the i-th entry of fontFaces as its label and the i-th entry of fontNames as its
 * typeface key.
 */
package ru.telneza.common.ui.preferences;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import ru.telneza.common.graphics.FontCache;

public class FontAdapter extends BaseAdapter {
	
	final FontPreference preference;
	
	public FontAdapter(FontPreference fontPreference) {
		preference = fontPreference;
	}
	
	@Override
	public int getCount() {
		// Requires the font lists to be loaded; FontPreference loads them before it builds this
		// adapter.
		return preference.fontFaces.size();
	}

	@Override
	public Object getItem(int position) {
		return preference.fontFaces.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
	        LayoutInflater inflater = (LayoutInflater) preference.getContext()
	        	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Uses the platform's single-choice row so the list looks like a standard choice
	        // dialog. Inflating against parent without attaching keeps the row's layout
	        // parameters.
	        view = inflater.inflate(android.R.layout.select_dialog_singlechoice, parent, false);
	    }
		if (view != null) {
		    CheckedTextView text1 = (CheckedTextView) view.findViewById(android.R.id.text1);
		    text1.setTypeface(FontCache.getTypeface((String) preference.fontNames.get(position)));
		    // Drawn in software, with text at 18 sp and long names cut with an ellipsis at the
		    // end.
		    text1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		    text1.setTextSize(18);
		    text1.setEllipsize(TextUtils.TruncateAt.END);
		    text1.setText((CharSequence) preference.fontFaces.get(position));
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
