package ru.telneza.speech.russian;

import ru.telneza.speech.core.PhraseBuilder;
import ru.telneza.speech.core.PhraseGeneratorBase;
import ru.telneza.speech.core.TimeInfo;

/**
 * Each Russian set holds three forms of one adjective: masculine singular (after one of a
 * masculine noun), feminine singular (after one of a feminine noun) and genitive plural (after
 * every other count). Nouns hold three forms too: one, two to four, five and more.
 */
public class RussianPhraseGenerator extends PhraseGeneratorBase {

    private static final String[] adjectiveGrebany = new String[] { "грёбаный", "грёбаная", "грёбаных" };
    private static final String[] adjectiveDolbany = new String[] { "долбаный", "долбаная", "долбаных" };
    private static final String[] adjectiveChertov = new String[] { "чёртов", "чёртова", "чёртовых" };
    private static final String[] adjectiveParshivy = new String[] { "паршивый", "паршивая", "паршивых" };
    private static final String[] adjectiveUnyly = new String[] { "унылый", "унылая", "унылых" };
    private static final String[] adjectiveDuratsky = new String[] { "дурацкий", "дурацкая", "дурацких" };
    private static final String[] adjectiveMerzky = new String[] { "мерзкий", "мерзкая", "мерзких" };

    private static final String[][] negativeSets = new String[][] { adjectiveGrebany,
            adjectiveDolbany, adjectiveUnyly, adjectiveParshivy, adjectiveDuratsky,
            adjectiveChertov, adjectiveMerzky };
    private static final String[][] reducedNegativeSets = new String[][] { adjectiveDolbany,
            adjectiveUnyly, adjectiveParshivy, adjectiveDuratsky, adjectiveChertov,
            adjectiveMerzky };
    private static final String[][] shortNegativeSets = new String[][] { adjectiveGrebany,
            adjectiveParshivy, adjectiveChertov };

    private static final String[][] positiveSets = new String[][] {
            { "спокойный", "спокойная", "спокойных" },
            { "славный", "славная", "славных" },
            { "чудесный", "чудесная", "чудесных" },
            { "потрясающий", "потрясающая", "потрясающих" },
            { "милый", "милая", "милых" },
            { "прекрасный", "прекрасная", "прекрасных" },
            { "счастливый", "счастливая", "счастливых" } };

    private static final String[] minuteWords = new String[] { "минута", "минуты", "минут" };
    private static final String[] hourWords = new String[] { "час", "часа", "часов" };
    /**
     * Indexed by hour12 (0-11); slot 0 reads twelve.
     */
    private static final String[] hour12Words = new String[] { "двенадцать", "один", "два",
            "три", "четыре", "пять", "шесть", "семь", "восемь", "девять", "десять", "одиннадцать" };
    /**
     * "До трёх", "до часа": the hour in the genitive, indexed by nextHour12.
     */
    private static final String[] hourGenitiveWords = new String[] { "двенадцати", "часа", "двух",
            "трёх", "четырёх", "пяти", "шести", "семи", "восьми", "девяти", "десяти", "одиннадцати" };
    /**
     * "Пять минут третьего": the running hour as an ordinal in the genitive, indexed by
     * nextHour12.
     */
    private static final String[] hourOrdinalWords = new String[] { "двенадцатого", "первого",
            "второго", "третьего", "четвёртого", "пятого", "шестого", "седьмого", "восьмого",
            "девятого", "десятого", "одиннадцатого" };
    /**
     * Feminine, as минута is.
     */
    private static final String[] onesWords = new String[] { "", "одна", "две", "три", "четыре",
            "пять", "шесть", "семь", "восемь", "девять" };
    private static final String[] teenWords = new String[] { "десять", "одиннадцать",
            "двенадцать", "тринадцать", "четырнадцать", "пятнадцать", "шестнадцать",
            "семнадцать", "восемнадцать", "девятнадцать" };
    private static final String[] tensWords = new String[] { "", "", "двадцать", "тридцать", "сорок" };
    private static final String[] dayPartWords = new String[] { "утра", "дня", "вечера", "ночи" };

    @Override
    protected String getLanguageCode() {
        return "ru";
    }

    /**
     * The adjective that agrees with a count of value: after one (but not eleven) the singular,
     * masculine for hours and feminine for minutes; after any other count the genitive plural.
     */
    @Override
    protected String pickWord(int value, boolean masculine, String[] wordSet) {
        return value % 10 == 1 && value % 100 != 11 ? wordSet[masculine ? 0 : 1] : wordSet[2];
    }

    /**
     * 1, 21, 31 take the first form; 2-4, 22-24 the second; 0, 5-20 and the rest the third.
     */
    @Override
    protected String pickForCount(int count, String[] wordSet) {
        int ones = count % 10;
        int tens = count % 100 / 10;
        if (tens != 1 && ones == 1) {
            return wordSet[0];
        }
        if (tens != 1 && ones >= 2 && ones <= 4) {
            return wordSet[1];
        }
        return wordSet[2];
    }

    private static String numberWord(int n) {
        if (n < 10) {
            return onesWords[n];
        }
        if (n < 20) {
            return teenWords[n - 10];
        }
        return new PhraseBuilder().append(tensWords[n / 10]).append(onesWords[n % 10]).build();
    }

    @Override
    protected String buildText(TimeInfo time, String[] words, String extra) {
        int minute = time.getMinute();
        int hour12 = time.getHour12();
        int nextHour12 = time.getNextHour12();
        int hour24 = time.getHour24();
        int nextHour24 = time.getNextHour24();
        // Hour 0 of the twelve reads twelve, so it counts as twelve for the word forms.
        int hourCount = hour12 == 0 ? 12 : hour12;
        int nextHourCount = nextHour12 == 0 ? 12 : nextHour12;

        String text;
        PhraseBuilder phrase = new PhraseBuilder();
        if (minute == 0) {
            phrase.append("Сейчас");
            if (hour24 == 12) {
                text = phrase.append(pickWord(1, true, words)).append("полдень").build();
            } else if (hour24 == 0) {
                text = phrase.append(pickWord(1, false, words)).append("полночь").build();
            } else {
                // pattern: ровно "три" "часа" "ночи"
                text = phrase.append("ровно").append(hour12Words[hour12])
                    .append(pickWord(hourCount, true, words))
                    .append(pickForCount(hourCount, hourWords))
                    .append(pickDayPart(hour24, dayPartWords)).build();
            }
        } else if (minute == 15) {
            // pattern: "четверть" "третьего"
            text = phrase.append("Сейчас").append(pickWord(1, false, words))
                .append("четверть").append(hourOrdinalWords[nextHour12])
                .append(pickDayPart(hour24, dayPartWords)).build();
        } else if (minute == 30) {
            // pattern: "половина" "третьего"
            text = phrase.append("Сейчас").append(pickWord(1, false, words))
                .append("половина").append(hourOrdinalWords[nextHour12])
                .append(pickDayPart(hour24, dayPartWords)).build();
        } else if (minute == 45) {
            // pattern: "без четверти" "три" "часа"
            text = phrase.append("Сейчас без четверти").append(hour12Words[nextHour12])
                .append(pickWord(nextHourCount, true, words))
                .append(pickForCount(nextHourCount, hourWords))
                .append(pickDayPart(nextHour24, dayPartWords)).build();
        } else if (minute <= 40) {
            // pattern: "двадцать две" "минуты" "третьего"; minute 40 reads сорок минут
            text = phrase.append("Сейчас").append(numberWord(minute))
                .append(pickWord(minute, false, words))
                .append(pickForCount(minute, minuteWords))
                .append(hourOrdinalWords[nextHour12])
                .append(pickDayPart(hour24, dayPartWords)).build();
        } else {
            // pattern: до "трёх" осталось "пять" "минут"
            int m = 60 - minute;
            text = phrase.append("До").append(hourGenitiveWords[nextHour12])
                .append(pickDayPart(nextHour24, dayPartWords))
                .append(m == 1 ? "осталась" : "осталось")
                .append(numberWord(m))
                .append(pickWord(m, false, words))
                .append(pickForCount(m, minuteWords)).build();
        }

        return text;
    }

    /**
     * Style 0 gives all seven adjectives, style 1 three, any other style six.
     */
    @Override
    protected String[][] getWordSets(int style) {
        return style == 0 ? negativeSets : (style == 1 ? shortNegativeSets : reducedNegativeSets);
    }

    /**
     * Style is ignored; generate uses these sets when the time is relative but not approximate.
     */
    @Override
    protected String[][] getAltWordSets(int style) {
        return positiveSets;
    }
}
