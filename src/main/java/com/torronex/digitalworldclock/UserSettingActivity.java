/*
 * Shows the preference screen built from R.xml.user_settings; its values go to the default shared
 * preferences, which My Locations and the widgets read.
 */
package com.torronex.digitalworldclock;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * Settings read by My Locations and the widgets; the keys are in res/xml/user_settings.xml.
 */
public class UserSettingActivity extends SherlockPreferenceActivity
{
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.user_settings);
	}
}
