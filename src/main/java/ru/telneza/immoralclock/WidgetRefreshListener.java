/*
 * Registered by Global as the speech manager's listener. When initialization reports success it
 * redraws every clock widget; a false result changes nothing.
 */
package ru.telneza.immoralclock;

import ru.telneza.immoralclock.full.ImmoralClockWidget;
import ru.telneza.immoralclock.ui.widget.ClockWidgetProvider;
import ru.telneza.speech.Toggleable;

class WidgetRefreshListener implements Toggleable {

	final Global global;

	WidgetRefreshListener(Global global) {
		this.global = global;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			ClockWidgetProvider.updateAllWidgets(Global.getInstance(), ImmoralClockWidget.class.getName());
		}
	}

}
