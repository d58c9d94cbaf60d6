/*
 * Builds the Spanish spoken form of a time: "Es la" or "Son las", the spoken 12-hour word, "de la"
 * with a day part, then the minute phrase. Each decoration set holds a singular and a plural form,
 * and pickWord picks one by the number it accompanies. Minutes 31–39 count up from the current
 * hour; minutes 40–59, except 45, count down to the next hour with "menos".
 */
package ru.telneza.speech.spanish;

import ru.telneza.speech.core.PhraseBuilder;
import ru.telneza.speech.core.PhraseGeneratorBase;
import ru.telneza.speech.core.TimeInfo;

public class SpanishPhraseGenerator extends PhraseGeneratorBase {

    /**
     * Each set holds the singular then the plural, matching pickWord's indexes 0 and 1.
     */
    private static final String[] intensifierMierda = new String[] { "mierda", "de mierda" };
    private static final String[] intensifierPuto = new String[] { "puto", "putos" };
    private static final String[] adjectiveLargo = new String[] { "largo", "largos" };
    private static final String[] adjectivePrecioso = new String[] { "precioso", "preciosos" };
    private static final String[][] negativeSets = new String[][] { adjectiveLargo, intensifierPuto, intensifierMierda };
    private static final String[][] shortNegativeSets = new String[][] { adjectiveLargo, intensifierMierda };
    private static final String[][] singlePutoSets = new String[][] { intensifierPuto };
    private static final String[][] singlePreciosoSets = new String[][] { adjectivePrecioso };
    private static final String[] emptyWords = new String[] { "" };
    /**
     * Indexed by Calendar.HOUR, so index 0 reads doce.
     */
    private static final String[] hour12Words = new String[] { "doce", "una",
            "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve",
            "diez", "once", "doce", };
    /**
     * Indexed by the minute count itself; only indexes 1–29 are reached.
     */
    private static final String[] numberWords = new String[] { "0", "uno",
            "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve",
            "diez", "once", "doce", "trece", "catorce", "quince", "dieciséis",
            "diecisiete", "dieciocho", "diecinueve", "veinte", "veintiuno",
            "veintidós", "veintitrés", "veinticuatro", "veinticinco",
            "veintiséis", "veintisiete", "veintiocho", "veintinueve", "treinta" };
    /**
     * Entries 0, 1 and 2 serve minutes 50, 40 and the thirties.
     */
    private static final String[] tensWords = new String[] { "diez", "veinte",
            "treinta", "cuarenta", "cincuenta" };
    private static final String[] morningNightWords = new String[] { "mañana",
            "noche" };
    private static final String[] minuteWords = new String[] { "minuto",
            "minutos" };
    /**
     * Order matches pickDayPart's ranges: 6–11, 12–17, 18–24, then 0–5.
     */
    private static final String[] dayPartWords = new String[] { "día", "tarde",
            "noche", "madrugada" };

    public SpanishPhraseGenerator() {
        super();
    }

    @Override
    protected String getLanguageCode() {
        return "es";
    }
    
    @Override
    protected String pickWord(int value, boolean singular, String[] wordSet) {
        // Any value other than 1, including 0, takes the plural: hour 3 gives "largos", hour 1
        // gives "largo".
        return value == 1 ? wordSet[0] : wordSet[1];
    }
    
    @Override
    protected String buildText(TimeInfo time, String[] words, String extra) {
        int minute = time.getMinute();
        int hour12 = time.getHour12();
        // From minute 40 on, including 45, the next hour is spoken, but the day part still comes
        // from the current 24-hour value: 17:45 says "seis de la tarde menos cuarto".
        int nextHour12 = time.getNextHour12();
        int hour24 = time.getHour24();
        int nextHour24 = time.getNextHour24();

        String text;
        PhraseBuilder phrase = new PhraseBuilder();
        // The singular article goes with the spoken hour one: the current hour up to minute 39,
        // the next hour from minute 40.
        if (hour12 == 1 && minute < 40 || nextHour12 == 1 && minute >= 40) {
            phrase.append("Es la");
        } else {
            phrase.append("Son las");
        }
        // In the fixed phrases the adjective agrees with the spoken hour, so only one takes the
        // singular form.
        if (minute == 0) {
            // At noon the adjective agrees with 12, so it takes the plural.
            if (hour24 == 12) {
                text = phrase.append(pickWord(hour24, true, words))
                    .append("del mediodía").build();
            } else if (hour24 == 24) {
                text = phrase.append(pickWord(hour24, true, words))
                    .append("del medionoche").build();
            } else {
                // 15:00 with the largo set gives "Son las largos tres de la tarde en punto".
                phrase.append(pickWord(hour12, true, words));
                phrase.append(hour12Words[hour12]);
                text = phrase.append("de la")
                    .append(pickDayPart(hour24, dayPartWords))
                    .append("en punto").build();
            }
        } else if (minute == 15) {
            // pattern: son las? "dos" "y cuarto"
            text = phrase.append(pickWord(hour12, true, words))
                .append(hour12Words[hour12])
                .append("de la").append(pickDayPart(hour24, dayPartWords))
                .append("y cuarto").build();
        } else if (minute == 45) {
            // pattern: son las? "dos" "menos cuarto"
            text = phrase.append(pickWord(nextHour12, true, words))
                .append(hour12Words[nextHour12])
                .append("de la").append(pickDayPart(hour24, dayPartWords))
                .append("menos cuarto").build();
        } else if (minute == 30) {
            // pattern: son las? "dos" "y media"
            text = phrase.append(pickWord(hour12, true, words)).append(hour12Words[hour12])
                .append("de la").append(pickDayPart(hour24, dayPartWords))
                .append("y media").build();
        } else if (minute <= 29) {
            // "m" menutos despues de las "h"
            // frigging six minutes after six
            
            phrase.append(hour12Words[hour12])
                .append("de la").append(pickDayPart(hour24, dayPartWords))
                .append("y").append(numberWords[minute])
                .append(pickWord(minute, true, words)).append(pickForCount(minute, minuteWords));
            // 14:21 gives "Son las dos de la tarde y veintiuno", then the plural adjective and
            // "minutos". At minute 1 both the adjective and the noun are singular.
            text = phrase.build();
        } else {
            // frigging twenty six minutes to six
            int m = 60 - minute;
            // m counts the minutes left to the next hour and mtens is its tens digit: minute 40
            // gives m 20 and mtens 2.
            int mtens = m/10;
            // ones is the minute's own last digit, used only for 31–39: minute 36 gives 6.
            int ones = minute%10;
            
            // Minutes 40 and 50 take veinte or diez through mtens − 1, with a plural adjective.
            // Other minutes above 40 leave m from 1 to 19, named by numberWords with agreement on
            // m, so minute 59 gives "menos uno" and a singular minuto.
            if (minute == 50 || minute == 40) {
                text = phrase.append(hour12Words[nextHour12])
                    .append("de la").append(pickDayPart(hour24, dayPartWords))
                    .append("menos")
                    .append(tensWords[mtens-1])
                    .append(pickWord(minute, true, words))
                    .append(pickForCount(0, minuteWords)).build();
            } else if (minute > 40) {
                // m == 11-19
                text = phrase.append(hour12Words[nextHour12])
                    .append("de la").append(pickDayPart(hour24, dayPartWords))
                    .append("menos")
                    .append(numberWords[m])
                    .append(pickWord(m, true, words))
                    .append(pickForCount(m, minuteWords)).build();
            } else {
                // Adds "y treinta" and the ones digit to the current hour: minute 36 gives "y
                // treinta seis" with plural forms.
                text = phrase.append(hour12Words[hour12])
                    .append("de la").append(pickDayPart(hour24, dayPartWords))
                    .append("y").append(tensWords[2])
                    .append(numberWords[ones])
                    .append(pickWord(minute, true, words)).append(pickForCount(minute, minuteWords)).build();
            }
        }
        
        return text;
    }

    @Override
    protected String[][] getWordSets(int style) {
        // Style 0 gives three sets, style 1 one, and other styles two.
        return style == 0 ? negativeSets : (style == 1 ? singlePutoSets : shortNegativeSets);
    }
    
    @Override
    protected String[][] getAltWordSets(int style) {
        // Style is ignored.
        return singlePreciosoSets;
    }
}
