/*
 * Plain JUnit tests of the English, Spanish and Russian phrase providers and of the factory that
 * picks one by locale. Each case builds a TimeInfo for a fixed date through time and calls
 * generate. It then checks the phrase text, the word-set size returned by getCount and the
 * language code. The factory test changes the JVM default locale, which restoreLocale puts back
 * after each test.
 */
package ru.telneza.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import ru.telneza.speech.core.PhraseGeneratorFactory;
import ru.telneza.speech.core.PhraseProvider;
import ru.telneza.speech.core.PhraseResult;
import ru.telneza.speech.core.TimeInfo;
import ru.telneza.speech.english.EnglishPhraseGenerator;
import ru.telneza.speech.russian.RussianPhraseGenerator;
import ru.telneza.speech.spanish.SpanishPhraseGenerator;

public class PhraseGeneratorTest {
    /**
     * The locale is captured when the test instance is created, which happens before each test, so
     * restoreLocale can undo the factory test's changes.
     */
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    /** The rude mood (approximate), all words, the first word. */
    private static String rude(PhraseProvider generator, int hour, int minute) {
        return generator.generate(time(hour, minute, true, true, 0, 0)).getText();
    }

    /**
     * A fixed date keeps the checks dependent only on hour and minute. The first constructor
     * argument is 0 in every case here.
     */
    private static TimeInfo time(int hour, int minute, boolean moodOn, boolean rude, int style, int word) {
        Calendar calendar = new GregorianCalendar(2026, Calendar.DECEMBER, 16, hour, minute);
        return new TimeInfo(0, calendar, moodOn, rude, style, word);
    }

    @Test
    public void englishPhrases() {
        PhraseProvider en = new EnglishPhraseGenerator();
        // On the hour the phrase uses "o'clock", and 12:00 becomes "midday". Minutes 1 to 36 count
        // past the hour, while 40 and 47 count down to the next hour, which at 23:59 is "twelve
        // a.m.". "minute" is singular only for one.
        assertEquals("It's fucking five p.m. o'clock", rude(en, 17, 0));
        assertEquals("It's fucking midday", rude(en, 12, 0));
        assertEquals("It's a fucking quarter past five p.m.", rude(en, 17, 15));
        assertEquals("It's fucking half past five p.m.", rude(en, 17, 30));
        assertEquals("It's a fucking quarter to twelve p.m.", rude(en, 11, 45));
        assertEquals("It's one fucking minute past five p.m.", rude(en, 17, 1));
        assertEquals("It's twelve fucking minutes past five a.m.", rude(en, 5, 12));
        assertEquals("It's twenty fucking minutes past five p.m.", rude(en, 17, 20));
        assertEquals("It's twenty one fucking minutes past five p.m.", rude(en, 17, 21));
        assertEquals("It's thirty six fucking minutes past five p.m.", rude(en, 17, 36));
        assertEquals("It's twenty fucking minutes to six p.m.", rude(en, 17, 40));
        assertEquals("It's thirteen fucking minutes to six p.m.", rude(en, 17, 47));
        assertEquals("It's ten fucking minutes to six p.m.", rude(en, 17, 50));
        assertEquals("It's one fucking minute to twelve a.m.", rude(en, 23, 59));
        assertEquals("It's two fucking minutes to six p.m.", rude(en, 17, 58));
    }

    @Test
    public void moodOffNegativeAndPositiveWords() {
        PhraseProvider en = new EnglishPhraseGenerator();
        // With mood off, word index 3 adds nothing. With rude on, index 2 gives "sad"; with rude
        // off, it gives "amazing".
        assertEquals("It's five p.m. o'clock", en.generate(time(17, 0, false, true, 0, 3)).getText());
        assertEquals("It's sad five p.m. o'clock", en.generate(time(17, 0, true, true, 0, 2)).getText());
        assertEquals("It's amazing five p.m. o'clock", en.generate(time(17, 0, true, false, 0, 2)).getText());
        // The word index wraps at the set's size, which is the tap's word step.
        PhraseResult result = en.generate(time(17, 0, true, true, 0, 9));
        assertEquals("It's sad five p.m. o'clock", result.getText());
        // The rude set for style 0 has 7 words, so index 9 wraps to 9 mod 7 = 2, which is the
        // "sad" seen at 337. Style 1 has 3 words, style 2 has 6, and mood off has 1.
        assertEquals(7, result.getCount());
        assertEquals(3, en.generate(time(17, 0, true, true, 1, 0)).getCount());
        assertEquals(6, en.generate(time(17, 0, true, true, 2, 0)).getCount());
        assertEquals(1, en.generate(time(17, 0, false, true, 0, 0)).getCount());
        assertEquals("en", result.getLanguage());
    }

    @Test
    public void spanishPhrases() {
        PhraseProvider es = new SpanishPhraseGenerator();
        // Whole, quarter and half hours put the mood word before the hour. "Es la" with the
        // singular form is used for one o'clock, and "Son las" with the plural form for other
        // hours.
        assertEquals("Son las largos cinco de la tarde en punto", rude(es, 17, 0));
        assertEquals("Es la largo una de la tarde y cuarto", rude(es, 13, 15));
        assertEquals("Son las largos cinco de la tarde y media", rude(es, 17, 30));
        assertEquals("Son las largos seis de la tarde menos cuarto", rude(es, 17, 45));
        // Minute phrases put the mood word before "minuto(s)" and agree with the count: one gives
        // "uno largo minuto", and 22 gives "largos minutos". 17:40 and 17:59 count down with
        // "menos" to six.
        assertEquals("Son las cinco de la tarde y uno largo minuto", rude(es, 17, 1));
        assertEquals("Son las cinco de la tarde y veintidós largos minutos", rude(es, 17, 22));
        assertEquals("Son las seis de la tarde menos veinte largos minutos", rude(es, 17, 40));
        assertEquals("Son las seis de la tarde menos uno largo minuto", rude(es, 17, 59));
        // With rude off, the same phrase uses "preciosos".
        assertEquals("Son las cinco de la tarde y veintidós preciosos minutos",
                es.generate(time(17, 22, true, false, 0, 0)).getText());
        assertEquals("es", es.generate(time(17, 22, true, false, 0, 0)).getLanguage());
    }

    @Test
    public void russianPhrasesAgreeWithTheirNumbers() {
        PhraseProvider ru = new RussianPhraseGenerator();
        // The hour noun follows its number: one takes "час", three takes "часа", and five takes
        // "часов". 12:00 and 0:00 use their own words, each with its adjective's gender.
        assertEquals("Сейчас ровно пять грёбаных часов дня", rude(ru, 17, 0));
        assertEquals("Сейчас ровно один грёбаный час дня", rude(ru, 13, 0));
        assertEquals("Сейчас ровно три грёбаных часа ночи", rude(ru, 3, 0));
        assertEquals("Сейчас грёбаный полдень", rude(ru, 12, 0));
        assertEquals("Сейчас грёбаная полночь", rude(ru, 0, 0));
        assertEquals("Сейчас грёбаная четверть шестого дня", rude(ru, 17, 15));
        assertEquals("Сейчас грёбаная половина шестого дня", rude(ru, 17, 30));
        assertEquals("Сейчас без четверти шесть грёбаных часов вечера", rude(ru, 17, 45));
        // Minute forms follow the Russian number rule: 1 and 21 take "минута", 2 and 24 take
        // "минуты", and 5, 11 and 40 take "минут". 11 follows 5, not 1.
        assertEquals("Сейчас одна грёбаная минута шестого дня", rude(ru, 17, 1));
        assertEquals("Сейчас две грёбаных минуты шестого дня", rude(ru, 17, 2));
        assertEquals("Сейчас пять грёбаных минут шестого дня", rude(ru, 17, 5));
        assertEquals("Сейчас одиннадцать грёбаных минут шестого дня", rude(ru, 17, 11));
        assertEquals("Сейчас двадцать одна грёбаная минута шестого дня", rude(ru, 17, 21));
        assertEquals("Сейчас двадцать четыре грёбаных минуты первого ночи", rude(ru, 0, 24));
        assertEquals("Сейчас сорок грёбаных минут шестого дня", rude(ru, 17, 40));
        // 17:40 still counts past the hour, but 17:47 counts down with "До шести". With one minute
        // left, "осталась" agrees with the feminine "минута" (0:59), while other counts take
        // "осталось".
        assertEquals("До шести вечера осталось тринадцать грёбаных минут", rude(ru, 17, 47));
        assertEquals("До часа ночи осталась одна грёбаная минута", rude(ru, 0, 59));
        assertEquals("До двенадцати дня осталось три грёбаных минуты", rude(ru, 11, 57));
    }

    @Test
    public void russianWordSetsAndMood() {
        PhraseProvider ru = new RussianPhraseGenerator();
        // With mood off, no adjective is added. Word index 1 picks a different rude word than
        // index 0 does.
        assertEquals("Сейчас пять минут шестого дня", ru.generate(time(17, 5, false, true, 0, 0)).getText());
        assertEquals("Сейчас пять чудесных минут шестого дня", ru.generate(time(17, 5, true, false, 0, 2)).getText());
        PhraseResult result = ru.generate(time(17, 1, true, true, 0, 1));
        assertEquals("Сейчас одна долбаная минута шестого дня", result.getText());
        assertEquals("ru", result.getLanguage());
        assertEquals(7, result.getCount());
        assertEquals(3, ru.generate(time(17, 0, true, true, 1, 0)).getCount());
        assertEquals(6, ru.generate(time(17, 0, true, true, 2, 0)).getCount());
        // With rude off, style 2 has 7 words instead of the 6 it has with rude on, so set sizes
        // depend on both style and mood.
        assertEquals(7, ru.generate(time(17, 0, true, false, 2, 0)).getCount());
    }

    @Test
    public void factoryChoosesByTheDefaultLocale() {
        // Russian and Spanish locales get their own generators, while German, which has none,
        // falls back to English.
        Locale.setDefault(new Locale("ru", "RU"));
        assertTrue(PhraseGeneratorFactory.forDefaultLocale() instanceof RussianPhraseGenerator);
        Locale.setDefault(new Locale("es"));
        assertTrue(PhraseGeneratorFactory.forDefaultLocale() instanceof SpanishPhraseGenerator);
        Locale.setDefault(Locale.GERMAN);
        assertTrue(PhraseGeneratorFactory.forDefaultLocale() instanceof EnglishPhraseGenerator);
    }
}
