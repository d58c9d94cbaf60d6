/*
 * Word-choice helpers that language generators call from buildText to pick number, day-part and
 * a.m./p.m. forms from small arrays.
 */
package ru.telneza.speech.core;

public abstract class PhraseGeneratorBase extends AbstractPhraseGenerator {

    protected String pickWord(int value, boolean singular, String[] wordSet) {
        return wordSet[0];
    }

    protected String pickForCount(int count, String[] wordSet) {
        return wordSet[count == 1 ? 0 : 1];
    }

    protected String pickDayPart(int hour24, String[] wordSet) {
        // Hours 0 to 5 fall through to index 3; hours 6–11, 12–17 and 18–24 give indexes 0, 1 and
        // 2.
        return hour24 >= 6 && hour24 < 12 ? wordSet[0] :
            hour24 >= 12 && hour24 < 18 ? wordSet[1] :
                hour24 >= 18 && hour24 <= 24 ? wordSet[2] : wordSet[3];
    }

    protected String pickAmPm(int hour24, String[] amPm) {
        return hour24 < 12 ? amPm[0] : amPm[1];
    }

}
