/*
 * Builds the English spoken form of a time, starting with "It's". The abstract base's generate
 * picks the decoration set and passes its single word as words[0]. buildText branches on the
 * minute into o'clock, quarter, half, past and to patterns, placing that word before the unit
 * noun. The hour comes from the 12-hour table, and a.m./p.m. comes from the 24-hour value of the
 * hour actually spoken.
 */
package ru.telneza.speech.english;

import ru.telneza.speech.core.PhraseBuilder;
import ru.telneza.speech.core.PhraseGeneratorBase;
import ru.telneza.speech.core.TimeInfo;

public class EnglishPhraseGenerator extends PhraseGeneratorBase {
    
    private static final String[] minuteWords = new String[]{"minute","minutes"};
    private static final String[] hourWords = new String[]{"hour","hours"};
    private static final String[] digitWords = new String[] { "zero",
            "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine"};
    /**
     * Indexed by Calendar.HOUR (0–11), so index 0 reads twelve; a.m. or p.m. is appended
     * separately.
     */
    private static final String[] hour12Words = new String[] { "twelve",
            "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve"};
    /**
     * Indexed by the minute minus 10, or by the minutes remaining minus 10.
     */
    private static final String[] teenWords = new String[] { "ten", "eleven", "twelve",
            "thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
            "eighteen", "nineteen"};
    /**
     * Only the first two entries are reached: twenty for minutes 20–29 and 40, thirty for 31–39.
     */
    private static final String[] tensWords = new String[] { "twenty", "thirty", "forty", "fifty", "sixty"};
    private static final String[] amPmWords = new String[]{"a.m.", "p.m."};

    private static final String[] intensifierStrong = new String[] { "fucking" };
    private static final String[] intensifierCrazy = new String[] { "crazy" };
    private static final String[] intensifierSad = new String[] { "sad" };
    private static final String[] intensifierHarsh = new String[] { "sucking" };
    private static final String[] intensifierMild = new String[] { "frigging" };
    private static final String[] intensifierDamned = new String[] { "damned" };
    private static final String[] intensifierDisgust = new String[] { "disgusting" };

    /**
     * Style 0 list with all seven intensifiers; each inner array holds one word that becomes
     * words[0].
     */
    private static final String[][] negativeSets = new String[][] { intensifierStrong,
            intensifierCrazy, intensifierSad, intensifierHarsh, intensifierMild,
            intensifierDamned, intensifierDisgust };
    
    /**
     * Used for styles other than 0 and 1: the style 0 list without its first entry.
     */
    private static final String[][] reducedNegativeSets = new String[][] { intensifierCrazy,
        intensifierSad, intensifierHarsh, intensifierMild, intensifierDamned,
        intensifierDisgust };
    
    /**
     * Style 1 list of three intensifiers.
     */
    private static final String[][] shortNegativeSets = new String[][] { intensifierStrong,
        intensifierHarsh, intensifierDamned };
    
    private static final String[] positiveNice = new String[] { "nice" };
    private static final String[] positivePeaceful = new String[] { "peaceful" };
    private static final String[] positiveAmazing = new String[] { "amazing" };
    private static final String[] positiveAwesome = new String[] { "awesome" };
    private static final String[] positiveSweet = new String[] { "sweet" };
    private static final String[] positivePretty = new String[] { "pretty" };
    private static final String[] positiveHappy = new String[] { "happy" };

    /**
     * Used for every style when the time is relative but not approximate.
     */
    private static final String[][] positiveSets = new String[][] { positivePeaceful,
            positiveNice, positiveAmazing, positiveAwesome, positiveSweet, positivePretty, positiveHappy };

    @Override
    protected String getLanguageCode() {
        return "en";
    }

    @Override
    protected String buildText(TimeInfo time, String[] words, String extra) {
        int minute = time.getMinute();
        int hour12 = time.getHour12();
        int nextHour12 = time.getNextHour12();
        int hour24 = time.getHour24();
        // nextHour24 decides a.m./p.m. for the "to" phrases, so 11:45 reads "a quarter to twelve
        // p.m.", not a.m.
        int nextHour24 = time.getNextHour24();

        String text;
        // PhraseBuilder skips empty or null words, such as words[0] for a non-relative time, so no
        // double spaces appear.
        PhraseBuilder phrase = new PhraseBuilder().append("It's");
        // At minute 0 the 12-hour table names the hour: 15:00 becomes "It's three p.m. o'clock";
        // noon takes the midday branch instead.
        if (minute == 0) {
            if (hour24 == 12) {
                text = phrase.append(words[0]).append("midday").build();
            } else if (hour24 == 24) {
                text = phrase.append(words[0]).append("midnight").build();
            } else {
                phrase.append(words[0]);
                phrase.append(hour12Words[hour12]);
                text = phrase.append(pickAmPm(hour24, amPmWords))
                    .append("o'clock").build();
            }
        } else if (minute == 15) {
            // a quarter past
            text = phrase.append("a")
                .append(words[0]).append("quarter past")
                .append(hour12Words[hour12])
                .append(pickAmPm(hour24, amPmWords)).build();
        } else if (minute == 45) {
            // a quarter to
            text = phrase.append("a")
                .append(words[0]).append("quarter to")
                .append(hour12Words[nextHour12])
                .append(pickAmPm(nextHour24, amPmWords)).build();
        } else if (minute == 30) {
            // half past
            text = phrase.append(words[0]).append("half past")
                .append(hour12Words[hour12])
                .append(pickAmPm(hour24, amPmWords)).build();
        } else if (minute < 10) {
            // pattern: "n" "minute|minutes" "past" h
            text = phrase.append(digitWords[minute])
                .append(words[0])
                .append(pickForCount(minute, minuteWords))
                .append("past")
                .append(hour12Words[hour12])
                .append(pickAmPm(hour24, amPmWords)).build();
        } else if (minute < 20) {
            // pattern: "minute(s)" "past"
            phrase.append(teenWords[minute - 10]).append(words[0]);
            if (minute != 0) {
                phrase.append(pickForCount(minute, minuteWords));
            }
            text = phrase.append("past")
                .append(hour12Words[hour12])
                .append(pickAmPm(hour24, amPmWords)).build();
        } else if (minute < 30) {
            // frigging twenty six minutes past
            int m = minute%10;
            // Minute 20 has ones digit 0, so null is passed and skipped, giving "twenty minutes
            // past". Minute 26 gives "twenty six", then the word, then "minutes past".
            text = phrase.append(tensWords[0])
                .append(m == 0 ? null : digitWords[m])
                .append(words[0])
                .append(pickForCount(minute, minuteWords))
                .append("past")
                .append(hour12Words[hour12])
                .append(pickAmPm(hour24, amPmWords)).build();
        } else {
            // frigging twenty six minutes to
            int m = 60 - minute;
            // m counts the minutes to the next hour and mtens is its tens digit: minute 36 gives m
            // 24 and mtens 2.
            int mtens = m/10;
            // Since m is below 30 here, tens equals mtens. It only feeds the 31–39 plural choice,
            // where it is 2, so "minutes" is chosen.
            int tens = mtens%10;
            
            // Ten minus the ones digit of m recovers the minute's own ones digit: minute 36 gives
            // m 24, and 10 − 4 = 6, which reads as "six".
            int mones = 10 - m%10;
            
            // Minute 40 gives m 20 and tensWords[0], so "twenty minutes to" plus the next hour.
            // Minutes 51–59 name the 1–9 minutes left, with the singular at 59. Minutes 41–44 and
            // 46–50 use the teen words, so minute 50 gives "ten". Minutes 31–39 count up from the
            // current hour.
            if (minute == 40) {
                text = phrase.append(tensWords[mtens - 2])
                    .append(words[0])
                    .append(pickForCount(0, minuteWords))
                    .append("to")
                    .append(hour12Words[nextHour12])
                    .append(pickAmPm(nextHour24, amPmWords)).build();
            } else if (minute > 50) {
                // m == 1-9
                text = phrase.append(digitWords[m])
                    .append(words[0])
                    .append(pickForCount(m, minuteWords))
                    .append("to")
                    .append(hour12Words[nextHour12])
                    .append(pickAmPm(nextHour24, amPmWords)).build();
            } else if (minute > 40) {
                // m == 10-19
                text = phrase.append(teenWords[m-10])
                    .append(words[0])
                    .append(pickForCount(0, minuteWords))
                    .append("to")
                    .append(hour12Words[nextHour12])
                    .append(pickAmPm(nextHour24, amPmWords)).build();
            } else {
                // Minutes 31-39 count up from the current hour: minute 36 gives thirty six ...
                // minutes past.
                text = phrase.append(tensWords[mtens-1])
                    .append(digitWords[mones])
                    .append(words[0])
                    .append(pickForCount(tens, minuteWords))
                    .append("past")
                    .append(hour12Words[hour12])
                    .append(pickAmPm(hour24, amPmWords)).build();
            }
        }

        return text;
    }

    @Override
    protected String[][] getWordSets(int style) {
        // Style 0 yields seven sets, style 1 three, and any other style six; this set count also
        // becomes PhraseResult's count.
        return style == 0 ? negativeSets : (style == 1 ? shortNegativeSets : reducedNegativeSets);
    }
    
    @Override
    protected String[][] getAltWordSets(int style) {
        // Style is ignored for the positive sets.
        return positiveSets;
    }
}
