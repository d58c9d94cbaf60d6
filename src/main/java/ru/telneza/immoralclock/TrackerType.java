/*
 * Keys for AnalyticsHelper's tracker cache; each value gets its own Tracker.
 */
package ru.telneza.immoralclock;

public enum TrackerType {

    APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
}
