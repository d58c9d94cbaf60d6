/*
 * Carries a generated phrase with its language code and the number of word sets it was drawn from.
 * The constructor copies the time and day part out of the TimeInfo, calling getDayPart once.
 */
package ru.telneza.speech.core;

import java.util.Date;

public class PhraseResult {
    private String language;
    private int count;
    private Date time;
    private int dayPart;
    private String text;

    public PhraseResult(TimeInfo dt, String text, String language, int count) {
        time = dt.getTime();
        this.language = language;
        this.text = text;
        dayPart = dt.getDayPart();
        this.count = count;
    }
    
    public String getLanguage() {
        return language;
    }
    
    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }
}
