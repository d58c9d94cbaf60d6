/*
 * Chooses a generator by the JVM default locale's language code: Russian for codes starting "ru",
 * Spanish for "es", and English for any other language. Each call returns a new instance.
 */
package ru.telneza.speech.core;

import java.util.Locale;
import ru.telneza.speech.english.EnglishPhraseGenerator;
import ru.telneza.speech.russian.RussianPhraseGenerator;
import ru.telneza.speech.spanish.SpanishPhraseGenerator;

public class PhraseGeneratorFactory {
    
    public static PhraseProvider forDefaultLocale() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.startsWith("ru")) {
            return new RussianPhraseGenerator();
        } else if (lang.startsWith("es")) {
            return new SpanishPhraseGenerator();
        } else {
            return new EnglishPhraseGenerator();
        }
    }
}
