/*
 * Receives the engine's initialization result for TtsManager. It clears the initializing flag and
 * runs any shutdown requested in the meantime. Otherwise, on success, it probes each language,
 * then forwards the result to the manager's listener.
 */
package ru.telneza.immoralclock;

import ru.telneza.speech.Toggleable;

class TtsInitListener implements Toggleable {

	final TtsManager manager;

	TtsInitListener(TtsManager manager) {
		this.manager = manager;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Cleared before shutdown is called; otherwise shutdown would only defer itself again.
		manager.initializing = false;

		if (manager.shutdownPending) {
			manager.shutdown();
		}

		else if (manager.engine != null) {
			if (enabled) {
				manager.russianAvailable = manager.isLanguageAvailable(manager.ruCode);
				manager.englishAvailable = manager.isLanguageAvailable(manager.enCode);
				manager.spanishAvailable = manager.isLanguageAvailable(manager.esCode);
				manager.defaultAvailable = manager.isLanguageAvailable("default");
			}
			if (manager.listener != null)
				manager.listener.setEnabled(enabled);
		}
	}

}
