/*
 * Robolectric tests for reading font names, listing the system fonts and ordering the colour
 * palette. TtfNameReader is run against real DejaVu files and against a file that is not a font
 * and a path that does not exist. FontCache is checked against the simulated device font folder,
 * and ColorPalette against the app's colour resources.
 */
package ru.telneza.common.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telneza.common.ColorArrayIds;
import ru.telneza.common.StringIds;

@RunWith(RobolectricTestRunner.class)
public class FontAndPaletteTest {

    @Test
    public void readsTheFontNameFromARealFontAndNothingFromOtherFiles() throws Exception {
        TtfNameReader reader = new TtfNameReader();
        // These paths are DejaVu fonts on the machine that runs the tests, read straight from its
        // disk.
        assertEquals("DejaVu Sans", reader.readFontFamilyName("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        assertEquals("DejaVu Serif Bold", reader.readFontFamilyName("/usr/share/fonts/truetype/dejavu/DejaVuSerif-Bold.ttf"));
        File text = File.createTempFile("notafont", ".ttf");
        text.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a font at all".getBytes("UTF-8"));
        }
        // A file with a .ttf name but no font inside, and a missing path, both give null rather
        // than an exception.
        assertNull(reader.readFontFamilyName(text.getPath()));
        assertNull(reader.readFontFamilyName("/no/such/font.ttf"));
    }

    @Test
    public void listsTheDeviceFontsByPath() {
        // Keys are font file paths under the simulated /system/fonts, and values are the family
        // names read from those files.
        HashMap fonts = FontCache.listSystemFonts();
        assertEquals("DejaVu Sans Mono", fonts.get("/system/fonts/DejaVuSansMono.ttf"));
    }

    @Test
    public void paletteRunsColourByColourThroughTheIntensities() {
        ColorPalette palette = new ColorPalette(RuntimeEnvironment.getApplication(), StringIds.palette_prefix,
                ColorArrayIds.colors, ColorArrayIds.colors_intensities);
        assertEquals(4, palette.getIntensityCount());
        assertEquals(28, palette.getColors().length);
        int[] greys = new int[4];
        // The first four entries are the first colour at each of the four intensities, from light
        // to dark, and entry 4 starts the second colour. So the 28 entries are seven colours times
        // four intensities.
        System.arraycopy(palette.getColors(), 0, greys, 0, 4);
        assertArrayEquals(new int[] {0xFFFFFFFF, 0xFFBDBDBD, 0xFF757575, 0xFF212121}, greys);
        assertEquals(0xFFEF9A9A, palette.getColors()[4]);
    }
}
