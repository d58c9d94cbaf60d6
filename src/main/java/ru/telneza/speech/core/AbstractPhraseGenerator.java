/*
 * Runs the shared generation path for every language generator. generate picks a decoration word
 * set from the TimeInfo flags, style and variant, lets the subclass's buildText write the
 * sentence, and wraps the text, language code and number of candidate sets in a PhraseResult.
 */
package ru.telneza.speech.core;

public abstract class AbstractPhraseGenerator implements PhraseProvider {
    private static final String[] emptyWords = {"", "", "", "", "", "", ""};

    protected abstract String getLanguageCode();
    
    @Override
    public PhraseResult generate(TimeInfo dt) {
        String[] words = emptyWords;
        
        String extra = "";
        int count = 1;
        if (dt.isRelative()) {
            String[][] wordSets;
            if (dt.isApproximate()) {
                wordSets = getWordSets(dt.getStyle());
            } else {
                wordSets = getAltWordSets(dt.getStyle());
            }
            
            count = wordSets.length;
            // Variant wraps by modulo: variant 4 over three sets picks index 1. A negative variant
            // yields a negative index and throws.
            words = wordSets[dt.getVariant() % count];
            
            String[] fallbacks = getFallbackWords(dt.getStyle());
            extra = fallbacks[dt.getVariant() % fallbacks.length];
        }
        
        String text = buildText(dt, words, extra);
        return new PhraseResult(dt, text, getLanguageCode(), count); 
    }

    protected abstract String buildText(TimeInfo dt, String[] words, String extra);

    protected abstract String[][] getWordSets(int style);

    protected abstract String[][] getAltWordSets(int style);
    
    protected String[] getFallbackWords(int style) {
        return emptyWords;
    }
}
