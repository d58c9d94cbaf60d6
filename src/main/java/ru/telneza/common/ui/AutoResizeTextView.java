package ru.telneza.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that auto adjusts text size to fit within the view.
 */
public class AutoResizeTextView extends TextView {

	// Minimum text size for this text view
	private float minTextSize = 20.0f;

    /**
     * -1 means unlimited; 0 only means it has not been set yet.
     */
    private int maxLines;
	// Interface for resizing text
	private final TextFitter sizeFitter = new AutoResizeFitter(this);

	// Space available for the text
	private RectF availableSpaceRect;
	/**
	 * Keyed by text length, not content, and cleared whenever size, text size or cache mode
	 * changes.
	 */
	private SparseIntArray textSizeCache;
	TextPaint textPaint;
	private float originalTextSize;
	private boolean needsInit;

	private boolean useCache = false;

	RectF measuredBounds = new RectF();
	float lineSpacingMultiplier = 1.0f;
	float lineSpacingExtra = 0.0f;
	private float scale = 1.0f;

	/**
	 * Written by refitText before every search; the fitter's multi-line layout reads it.
	 */
	int layoutWidth;


	public AutoResizeTextView(Context context) {
		super(context);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Greedy wrapping: replaces the last whitespace before an overflow with '\n' in place; with
	 * zero content width nothing happens.
	 */
	private static void breakTextLines(TextView tv, Editable text) {
		int width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
		if (width==0) {
			return ;
		}
		int lineBorder = 0;
		// флаг - был в строке разрыв или нет
		boolean waitForLineBorder = false;
		float lineWidth = 0;
		int lastSpaceIndex = -1;
		int insertedNewlineCount = 0;

		Paint paint = tv.getPaint();
		// One width per char; indices stay valid because each replacement swaps one char for one
		// char.
		float []charWidths = new float[text.length()];
		paint.getTextWidths(text.toString(), charWidths);  // получаем ширину каждого символа

		// идем по всем символам переданного текста
		for (int i=0; i<text.length(); i++) {
			// суммируем ширину каждого символа в строке
			lineWidth += charWidths[i];
			char curChar = text.charAt(i);

			// если в тексте обнаружен принудительный разрыв строки
			boolean forceBarrier = curChar == '\n';
			if (forceBarrier) {
				// в любом случае контроль текущей строки закончен
				waitForLineBorder = true;
			}
			else {
				if (Character.isWhitespace(curChar)) {
					// если символ - пробел, запоминаем его позицию в качестве потенциальной границы строки
					lastSpaceIndex = i;
				}
				// если ширина текста больше допустимого и известно место разрыва
				else if (lineWidth>width && lastSpaceIndex>=0) {
					lineBorder = lastSpaceIndex;
					// заменяем пробел в этом месте на символ новой строки
					text.replace(lineBorder, lineBorder+1, "\n");
					insertedNewlineCount++;
					waitForLineBorder = true;
					// The loop increment then resumes at the char after the new break, with width
					// counting from zero.
					i = lineBorder; // возвращаемся к символу, перед которым произошел разрыв
					lastSpaceIndex = -1; // и начинаем поиск новых разрывов с чистого листа
				}
			}
			// после каждой строки сбрасываем значения признаков границы строки
			if (waitForLineBorder) {
				waitForLineBorder = false;
				lineWidth = 0;
			}
		}
		// Sets the text only when something changed, and that call triggers a refit.
		if (insertedNewlineCount>0) {
			tv.setText(text);
		}
	}

	private int countSpaces(String input){
		int count = 0;
		for( int i=0; i<input.length(); i++) {
			if (input.charAt(i) == ' ') {
				count++;
			}
		}
		return count;
	}
	/**
	 * Finds the fitting text size, optionally cached by text length
	 */

	private int fitTextSize(String text, int minTextSize, int originalTextSize, TextFitter fitter, RectF availableSpaceRect) {
		int ret;
		if (!useCache) {
			ret = searchTextSize(text, minTextSize, originalTextSize, fitter, availableSpaceRect);
		} else {
			// Texts of equal length share one cached size; a size of 0 reads as absent and is
			// recomputed.
			final int cacheKey = text == null ? 0 : text.length();
			ret = textSizeCache.get(cacheKey);
			if (ret == 0) {
				ret = searchTextSize(text, minTextSize, originalTextSize, fitter, availableSpaceRect);
				textSizeCache.put(cacheKey, ret);
			}
		}
		return ret;
	}

	/**
	 * Binary search over [minTextSize, maxTextSize-1]; if max <= min the loop is skipped and min
	 * is returned.
	 */
	private static int searchTextSize(String text, int minTextSize, int maxTextSize, TextFitter fitter, RectF availableSpaceRect) {
		int bestSize = minTextSize;
		int low = minTextSize;
		int high = maxTextSize - 1;
		int middle;
		int sizeToTry;
		while (low <= high) {
			// An unsigned shift keeps the midpoint right even if low + high overflows.
			middle = (low + high) >>> 1;
			sizeToTry = middle;
			int comparison = fitter.compareTextSize(text, sizeToTry, availableSpaceRect);
			if (comparison < 0) {
				bestSize = low;
				low = middle + 1;
			} else if (comparison > 0) {
				high = middle - 1;
				bestSize = high;
			} else {
				return sizeToTry;
			}
		}
		return bestSize;
	}

	private void init() {
		// A separate paint, so sizes tried while searching do not change the drawn text.
		textPaint = new TextPaint(getPaint());
		originalTextSize = getTextSize();
		availableSpaceRect = new RectF();
		textSizeCache = new SparseIntArray();
		// A value set through setMaxLines during super construction is non-zero and kept.
		if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = -1;
        }

		needsInit = true;
	}

	public void setUseCache(boolean on) {
		useCache = on;
		if (textSizeCache != null) {
			textSizeCache.clear();
		}
		refitText(this.getText().toString());
	}
	@Override
	public int getMaxLines() {
		return maxLines;
	}


	public float getScale() {
		return scale;
	}

	/**
	 * When the size changes, clear the cache, rebreak the lines and refit the text.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The fitted size depends on the view size, so entries from the old size are invalid.
		textSizeCache.clear();
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			refitCurrentText();
		}
		// Only editable text is rebroken, and the refit then runs again with the inserted line
		// breaks.
		if (getEditableText() != null) {
			breakTextLines(this, getEditableText());
			if (w != oldw || h != oldh)
				refitCurrentText();
		}
	}


	/**
	 * When the text changes, refit it
	 */

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
								 final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		refitCurrentText();
	}


	private void refitCurrentText() {
		refitText(this.getText().toString());
	}

	/**
	 * Resize the text size to the current measured width and height
	 */
	private void refitText(String text) {

		// needsInit becomes true only at the end of init(), so calls made while the superclass
		// constructor runs stop here.
		if (!needsInit) {
			return;
		}
		final int textMinSize = (int) this.minTextSize;
		// Uses measured size; before the first measure this is 0 or negative.
		final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();

		layoutWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		availableSpaceRect.right = layoutWidth;
		availableSpaceRect.bottom = heightLimit;

		float newSize = fitTextSize(text, textMinSize, (int) originalTextSize, sizeFitter, availableSpaceRect);
		int spaceCount = countSpaces(text);
		float factor = 1.0f;
		// E.g. a fit of 30 px with scale 1 and one space gives 21 px.
		if (spaceCount==1 || spaceCount==2) {
			factor = 0.7f;
		}
		// Calls super so that originalTextSize, the search's upper bound, is not overwritten and
		// this override does not recurse.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor*scale*newSize);


	}

	/**
	 * Set the text size of the text view
	 */
	@Override
	public void setTextSize(float size) {
		originalTextSize = size;
		textSizeCache.clear();
		refitText(this.getText().toString());
	}

	/**
	 * Set the text size of the text view
	 */

	@Override
	public void setTextSize(int unit, float size) {
		Context context = getContext();
		Resources r;
		if (context == null) {
			r = Resources.getSystem();
		} else {
			r = context.getResources();
		}
		// Stored in pixels, matching the COMPLEX_UNIT_PX used when the fitted size is applied.
		originalTextSize = TypedValue.applyDimension(unit, size,
				r.getDisplayMetrics());
		textSizeCache.clear();
		refitText(this.getText().toString());
	}

	/**
	 * Override the set line spacing to update our internal reference values
	 */
	@Override
	public void setLineSpacing(float add, float mult) {
		// Kept so the fitter's layout measures with the same spacing; no refit is done here.
		super.setLineSpacing(add, mult);
		lineSpacingMultiplier = mult;
		lineSpacingExtra = add;
	}

	/**
	 * Set the lines of text in this TextView and refit the text.
	 */
	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		maxLines =  lines;
		refitCurrentText();

	}


	/**
	 * Set the maximum lines of text in this TextView and refit the text.
	 */
	@Override
	public void setMaxLines(int lines) {
		super.setMaxLines(lines);
		maxLines =  lines;
		refitCurrentText();

	}

	/**
	 * Set the lower text size limit and refit the text
	 */
	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
		refitCurrentText();
	}

	public void setScale(float newScale) {
		this.scale = newScale;
		refitCurrentText();
	}

	@Override
	public void setSingleLine() {
		super.setSingleLine();
		maxLines = 1;
		refitCurrentText();
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		super.setSingleLine(singleLine);
		if (singleLine) {
			maxLines = 1;
		} else {
			maxLines = -1;
		}
		refitCurrentText();
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		super.setText(text, type);
		refitText(text.toString());
	}

	/**
	 * Set the typeface to be used in resizing the text size down
	 */
	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
		// May be called during super construction, before init() has created textPaint.
		if (textPaint != null) {
			textPaint.setTypeface(tf);
		}
		refitCurrentText();
	}
 }
