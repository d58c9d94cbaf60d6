/*
 * Application subclass that exposes itself as a static singleton and owns the shared TtsManager.
 * onCreate starts crash reporting, then attaches the widget-refresh listener to the speech manager
 * before initializing it. A configuration change redraws every clock widget.
 */
package ru.telneza.immoralclock;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import ru.telneza.immoralclock.full.ImmoralClockWidget;
import ru.telneza.immoralclock.ui.widget.ClockWidgetProvider;

public class Global extends Application {

	private static Global instance = null;

	private static TtsManager ttsManager;

	public static Global getInstance() {
		return instance;
	}

	public TtsManager getTtsManager() {
		// Created on first use and kept in a static field, so every caller shares one manager.
		if (ttsManager == null) {
			ttsManager = new TtsManager(this, this);
		}
		return ttsManager;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ClockWidgetProvider.updateAllWidgets(getInstance(), ImmoralClockWidget.class.getName());
	}

	/**
	 * Robolectric, Android's host in the tests, creates the manifest's receivers between attach
	 * and onCreate, and ClockWidgetProvider reads the instance when its class loads.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		instance = this;
		// The listener is set before init so that a completed initialization can reach it.
		getInstance().getTtsManager().setListener(new WidgetRefreshListener(this));
		getInstance().getTtsManager().init(this);

		com.google.ads.conversiontracking.a_2.a(this, "YOUR_CONVERSION_ID");
	}

	// Salt for the license response obfuscator.
	public final static byte[] SALT = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,         
	};	
		
}
