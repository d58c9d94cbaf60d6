/*
 * Wraps one TtsEngine behind a small state machine. init creates the engine and waits for
 * TtsInitListener, which fills the per-language availability flags and notifies the listener.
 * initializing and shutdownPending handle calls that overlap a running initialization. A shutdown
 * during it is deferred until the result arrives, and a new init cancels that deferred shutdown
 * instead of creating a second engine.
 */
package ru.telneza.immoralclock;

import android.content.Context;
import android.util.Log;

import ru.telneza.immoralclock.tts.TtsEngine;
import ru.telneza.speech.Speakable;
import ru.telneza.speech.Toggleable;

public class TtsManager implements Speakable {

	final Global app;

	public TtsManager(Global app, Context appContext) {
		super();
		this.app = app;
		ruCode = "ru";
		enCode = "en";
		esCode = "es";
	}

	TtsEngine engine;
	Toggleable listener;
	String ruCode;
	String enCode;
	String esCode;

	boolean russianAvailable;
	boolean englishAvailable;
	boolean spanishAvailable;
	boolean defaultAvailable;

	boolean initializing;
	boolean shutdownPending;

	public void init(Context context) {
		// Keeps the engine that is still initializing; this only withdraws a pending shutdown.
		if (initializing) {
			shutdownPending = false;
		} else {
			initializing = true;
			engine = new TtsEngine(context);
			engine.setListener(new TtsInitListener(this));
			engine.initialize(context);
		}
	}

	public void setListener(Toggleable listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return (engine != null) ? engine.isReady() : false;
	}

	/**
	 * Needs an engine, so call it only between init and shutdown; otherwise engine is null and
	 * this throws.
	 */
	public boolean isLanguageAvailable(String languageCode) {
		return engine.isLanguageAvailable(languageCode);
	}

	/**
	 * Returns false and logs when no engine exists, instead of throwing.
	 */
	public boolean speak(String text, String category) {
		boolean speak;
		if (engine != null) {
			speak = engine.speak(text, category);

		} else {
			Log.e("TTS", "speak before init");
			speak = false;
		}
		return speak;
	}

	public boolean isAvailable() {
		return isReady();
	}

	/**
	 * tag is one of the ru, en and es codes or "default"; any other tag cannot be spoken.
	 */
	public boolean canSpeak(String tag) {
		if (ruCode.equals(tag))
			return russianAvailable;
		if (enCode.equals(tag))
			return englishAvailable;
		if (esCode.equals(tag))
			return spanishAvailable;
		return "default".equals(tag) && defaultAvailable;
	}

	public boolean canSpeakAny() {
		return russianAvailable || englishAvailable || spanishAvailable || defaultAvailable;
	}

	public boolean isReadyForDefault() {
		return isReady() && defaultAvailable;
	}

	public boolean isSpeaking() {
		boolean isSpeaking;
		if (engine != null)
			isSpeaking = engine.isSpeaking();
		else {
			Log.e("TTS", "isSpeaking before init");
			isSpeaking = false;
		}
		return isSpeaking;
	}

	public void shutdown() {
		// Deferred; TtsInitListener calls shutdown again once initialization finishes.
		if (initializing)
			shutdownPending = true;
		else {
			initializing = false;
			shutdownPending = false;

			englishAvailable = false;
			defaultAvailable = false;
			russianAvailable = false;
			if (engine != null) {
				engine.shutdown();
				engine = null;
			}
		}
	}

}
