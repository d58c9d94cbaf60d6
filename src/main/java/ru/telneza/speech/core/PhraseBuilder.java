/*
 * Accumulates words into one string. append returns the builder so calls chain, and build returns
 * the text so far without clearing it.
 */
package ru.telneza.speech.core;

/* PhraseBuilder joins non-empty words with single spaces.
 */

public class PhraseBuilder {
	
	StringBuilder builder = new StringBuilder();
	
	public String build() {
	    return builder.toString();
	}
	
	public PhraseBuilder append(String word) {
        if (word == null || word.length() == 0) {
            return this;
        }
	    
		if (builder.length() > 0) {
		    builder.append(" ");
		}
		builder.append(word);
		
		return this;
	}
	
	@Override
	public String toString() {
		return build();
	}
}
