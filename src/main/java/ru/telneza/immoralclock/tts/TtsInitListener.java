package ru.telneza.immoralclock.tts;

import android.speech.tts.TextToSpeech;
import android.util.Log;

/**
 * Receives the engine's onInit and publishes the outcome onto TtsEngine fields.
 */
class TtsInitListener implements TextToSpeech.OnInitListener {
    final TtsEngine engine;

    TtsInitListener(TtsEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onInit(int status) {
        // ready is set before notifying, so the listener already sees isReady() match its argument.
        this.engine.ready = status == TextToSpeech.SUCCESS;
        if (!this.engine.ready) {
            Log.e("TTS", "Initialization Failed!");
        }
        this.engine.notifyInitListener(this.engine.ready);
        // Cleared last, so language checks made inside the listener callback still log.
        this.engine.initializing = false;
    }
}
