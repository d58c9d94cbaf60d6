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
        // Status 0 is TextToSpeech.SUCCESS. ready is set before notifying, so the listener already
        // sees isReady() match its argument.
        this.engine.ready = status == 0;
        if (!this.engine.ready) {
            Log.e("TTS", "Initialization Failed!");
        }
        this.engine.notifyInitListener(this.engine.ready);
        // Cleared last, so language checks made inside the listener callback still log.
        this.engine.initializing = false;
    }
}
