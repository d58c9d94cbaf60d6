/*
 * Widget provider that adds nothing and takes all its behaviour from ClockWidgetProvider.
 */
package ru.telneza.immoralclock.full;

import ru.telneza.immoralclock.ui.widget.ClockWidgetProvider;

public class ImmoralClockWidget extends ClockWidgetProvider {
}
