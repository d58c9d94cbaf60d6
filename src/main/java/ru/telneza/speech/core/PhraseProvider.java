/*
 * Single-method contract that turns a TimeInfo into a PhraseResult; each language generator
 * implements it.
 */
package ru.telneza.speech.core;

public interface PhraseProvider {
    public PhraseResult generate(TimeInfo time);
}
