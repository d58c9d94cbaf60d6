/*
 * Wraps Android TextToSpeech behind Speakable. initialize creates the engine asynchronously, and
 * later TtsInitListener sets ready, passes the outcome to the optional Toggleable listener and
 * then clears initializing. Until ready is true, speak and isSpeaking return false and log the
 * call and post it as an analytics event. Locale names go through a lazily built cache in which
 * "default" stands for the device default. shutdown stops and frees a ready engine and clears
 * ready, so a later initialize can build a new one.
 */
package ru.telneza.immoralclock.tts;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

import ru.telneza.immoralclock.AnalyticsHelper;
import ru.telneza.speech.Speakable;
import ru.telneza.speech.Toggleable;

public class TtsEngine implements Speakable {
    /**
     * True from initialize until the init callback ends, so a second call in that window does not
     * create another TextToSpeech.
     */
    boolean initializing;
    private TextToSpeech.OnInitListener initListener;
    /**
     * Maps each name passed in to the Locale built for it, so repeated lookups return the same
     * object.
     */
    private HashMap localeCache;
    Toggleable listener;
    /**
     * Written by TtsInitListener (true only on SUCCESS) and cleared by initialize and shutdown.
     */
    boolean ready;
    private TextToSpeech tts;

    public TtsEngine(Context context) {
    }

    /**
     * Runs from the init callback after ready has been set; with no listener the result is only
     * logged.
     */
    void notifyInitListener(boolean ready) {
        Log.i("fireOnInitListener", String.valueOf(ready));
        if (this.listener != null) {
            Log.i("fireOnInitListener", "not null");
            this.listener.setEnabled(ready);
        }
    }

    /**
     * On a cache miss, "default" resolves to Locale.getDefault() at that moment and any other
     * string becomes a language-only Locale, e.g. "ru" gives new Locale("ru"). Either result is
     * cached, so a later change of the default locale is not picked up.
     */
    private Locale getLocale(String localeNameOrCode) {
        if (this.localeCache == null) {
            this.localeCache = new HashMap();
        }
        Locale loc = (Locale) this.localeCache.get(localeNameOrCode);
        if (loc == null) {
            if ("default".equals(localeNameOrCode)) {
                loc = Locale.getDefault();
            } else {
                loc = new Locale(localeNameOrCode);
            }
            this.localeCache.put(localeNameOrCode, loc);
        }
        return loc;
    }

    /**
     * Skipped while ready or while an earlier init is pending. Each accepted call resets ready and
     * builds a fresh listener and engine.
     */
    public void initialize(Context context) {
        if (!isReady() && !this.initializing) {
            this.initializing = true;
            this.ready = false;
            this.initListener = new TtsInitListener(this);
            this.tts = new TextToSpeech(context, this.initListener);
        }
    }

    public void setListener(Toggleable listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Queries tts directly, so initialize must already have created it.
     */
    public boolean isLanguageAvailable(String name) {
        boolean isAvailable;
        Locale locale = getLocale(name);
        // Every status but missing data and not supported, including country or variant matches,
        // counts as available.
        int status = this.tts.isLanguageAvailable(locale);
        if (status == TextToSpeech.LANG_MISSING_DATA || status == TextToSpeech.LANG_NOT_SUPPORTED) {
            isAvailable = false;
        } else {
            isAvailable = true;
        }
        // The result is logged only while initialization is still pending.
        if (this.initializing) {
            StringBuilder sb = new StringBuilder();
            sb.append("Language ").append(locale.getLanguage()).append(" is").append(isAvailable ? "" : " not").append(" supported");
            Log.i("TTS", sb.toString());
        }
        return isAvailable;
    }

    public boolean speak(String text, String locale) {
        if (!isReady()) {
            AnalyticsHelper.postEvent("TTS", "speak: Not initialized for speaking");
            Log.e("TTS", "speak: Not initialized for speaking: " + text);
            return false;
        }
        // The language is set again on every call, so each phrase can use a different locale.
        this.tts.setLanguage(getLocale(locale));
        int status;
        // The overload that takes an utterance id exists from Lollipop on, and older versions use
        // the three-argument form. QUEUE_FLUSH drops anything still queued, so a new phrase cuts
        // off the previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            status = this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ImmoralClocks");
        } else {
            status = this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
        // Any status but ERROR counts as queued.
        if (status != TextToSpeech.ERROR) {
            return true;
        }
        AnalyticsHelper.postEvent("TTS", "TextToSpeech.ERROR");
        Log.e("TTS", "speak: error");
        return false;
    }

    public boolean isSpeaking() {
        if (!isReady()) {
            Log.e("TTS", "isSpeaking: Not initialized!");
            AnalyticsHelper.postEvent("TTS", "isSpeaking: Not initialized!");
            return false;
        }

        return tts.isSpeaking();
    }

    public void shutdown() {
        // Does nothing unless ready. After it runs tts is null and ready is false, so speak
        // refuses until initialize succeeds again.
        if (isReady()) {
            this.ready = false;
            this.tts.stop();
            this.tts.shutdown();
            this.tts = null;
        }
    }
}
