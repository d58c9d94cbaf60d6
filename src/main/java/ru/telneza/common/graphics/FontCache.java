/*
 * Turns font file paths into typefaces and keeps each one in a static map keyed by path, so a file
 * is loaded once; a null or empty path maps to the default typeface. It also scans three fixed
 * font directories and uses TtfNameReader to build a map from each readable file's path to its
 * family name.
 */
package ru.telneza.common.graphics;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class FontCache {

	private static HashMap cache = new HashMap();
	public static Typeface getTypeface (String fontname) {
		// путь к файлу шрифта; null или пустая строка дают шрифт по умолчанию

		if (fontname == null) {
			fontname = "";
		}
		Typeface tf = (Typeface) cache.get(fontname);
		if (tf == null) {
			if (TextUtils.isEmpty(fontname)) {
				tf = Typeface.DEFAULT;
			} else {
				// или файл шрифта
				tf = Typeface.createFromFile(fontname);
			}
			cache.put(fontname, tf);
		}
		return tf;
	}


	public static HashMap listSystemFonts() {
		String[] paths = { "/system/fonts", "/system/font", "/data/fonts" };

		HashMap fonts = new HashMap();

		TtfNameReader nameReader = new TtfNameReader();
		for (String path : paths) {
			File fontdir = new File(path);
			if (fontdir.exists()) {
				File[] files = fontdir.listFiles();
				if (files != null) {
					for (File file : files) {
						String fam = nameReader.readFontFamilyName(file.getAbsolutePath());
						if (fam != null) {
							fonts.put(file.getAbsolutePath(), fam);
						}
					}
				}
			}
		}
		if (!fonts.isEmpty()) {
			return fonts;
		} else {
			// Returns null rather than an empty map when no file yielded a family name, so callers
			// must check for null.
			return null;
		}
	}

	public static void clearCache() {
		cache.clear();
	}

}
