/*
 * Runs a home-screen clock widget that shows the phone's time beside one or two other places,
 * redrawn by a broadcast alarm requested every second. onEnabled, and most broadcasts reaching
 * onReceive, start or restart that alarm; each tick runs updateAppWidget for every placed instance
 * of this provider; onDisabled cancels it. updateAppWidget picks a layout from the number of saved
 * locations and the widget's pin state, and moves entries through the two slots using static
 * counters that all instances share. Taps on the two slot icons send pin broadcasts that edit the
 * pin maps held in ImageUtils, and the next redraw reads them; taps elsewhere on the layout open
 * MyLocationsActivity.
 */
package com.torronex.digitalworldclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.torronex.digitalclock.models.LocationVO;
import com.torronex.digitalclock.utils.ImageUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TimeZone;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

/*
 * A Widget which provides an updating clock to a users Home Screen.
 */

public class ExampleAppWidgetProviderMedium extends AppWidgetProvider {
	private static final String LOG_TAG2 = "ExampleWidgetMedium";
	/**
	 * The pattern uses a 12-hour hour field (hh) with seconds and no AM/PM marker. Being static,
	 * this one SimpleDateFormat instance is shared by every caller in the process.
	 */
	private final static DateFormat df2 = new SimpleDateFormat("hh:mm:ss");
	/**
	 * Reassigned from the default preferences at the start of every onReceive and every visible
	 * redraw, so any static reader sees the instance fetched most recently.
	 */
	private static SharedPreferences sharedPrefs2;
	/**
	 * Drop-shadow flag read from the "dropshadow" preference (default true) near the end of each
	 * visible updateAppWidget. BuildTime and BuildTimeLow read it from here, so they follow
	 * whatever the last visible redraw stored.
	 */
	static boolean shadow2;
	/**
	 * True selects the 12-hour text from getFormattedTime or LocationVO.getFormattedTime, and
	 * false selects the 24-hour forms. It is read from "twelvehour" (default true) on every
	 * visible redraw.
	 */
	static boolean twelve2;
	/**
	 * Read from "showphoneclock" (default true). When it is set, the rotation lists gain a
	 * LocationVO(true) entry and the fixed layouts keep the phone clock in the first slot.
	 */
	static boolean show_myphone;
	/**
	 * Ticks spent on the current pair in the unpinned rotation used with two or more saved
	 * locations. Because it is static, every widget instance advances it, so two placed widgets
	 * move it twice per tick.
	 */
	public static int count2 = 0;
	/**
	 * Index into ImageUtils.list_change_loc of the entry in the first slot of the unpinned
	 * rotation. The second slot shows the entry after it, wrapping to 0.
	 */
	public static int list_count2 = 0;
	/**
	 * Only ever reset to 0, in the zero- and one-location layouts.
	 */
	public static int wait_count2 = 0;
	/**
	 * Number of ticks the rotations wait before they advance. It starts at 3 and takes the parsed
	 * "rollinginterval" preference whenever that key is stored. When the key is absent, the last
	 * parsed value stays.
	 */
	public static int REFRESH_TIME2 = 3;
	/**
	 * Pin state read for the widget whose icon was tapped. It decides the branch within one pin
	 * broadcast and is overwritten by the next one.
	 */
	public static boolean pin1 = false;
	public static int pin_count1 = 0;
	/**
	 * These four rotation counters are changed only inside the pinned branches of updateAppWidget.
	 * The zero- and one-location layouts leave them alone, so a pinned rotation resumes where it
	 * stopped. The bound checks there send an index that has run past a shorter list back to entry
	 * 0.
	 */
	public static int location_count = 0;
	public static int rotation_count = 0;
	public static int location_count1 = 0;
	public static int rotation_count1 = 0;

	/**
	 * Action of the tick broadcast wrapped by createClockTickIntent1. onReceive handles it by
	 * redrawing every instance of this provider.
	 */
	public static String CLOCK_WIDGET_UPDATE2 = "com.torronex.digitalclock.6BITCLOCK_WIDGET_UPDATE";
	/**
	 * Sent by a tap on the first slot's icon (medium_main_img). It toggles the pin whose key is
	 * "0###" followed by the widget id, for example "0###42" for widget 42.
	 */
	public static String CLOCK_WIDGET_PIN1 = "com.torronex.digitalclock.6BITCLOCK_WIDGET_PIN";
	/**
	 * Sent by a tap on the second slot's icon (medium_img). It toggles the pin whose key is "1###"
	 * followed by the widget id.
	 */
	public static String CLOCK_WIDGET_PIN2 = "com.torronex.digitalclock.6BITCLOCK_WIDGET_PIN2";
	/**
	 * Same string as Intent.ACTION_TIME_CHANGED, which the system broadcasts when the clock is
	 * set. It is handled by restarting the tick alarm so ticks line up with the new time.
	 */
	public static String CLOCK_WIDGET_TIME1 = "android.intent.action.TIME_SET";

	/**
	 * Routes every broadcast that reaches this provider: the tick, the two pin toggles, time set,
	 * and everything else. The pin handlers change the ImageUtils pin maps and show a toast
	 * without redrawing. The new pin state appears at the next tick's redraw, at most about a
	 * second later.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Lets AppWidgetProvider dispatch the standard widget actions to onUpdate, onEnabled,
		// onDisabled and the rest first. Those actions are not matched by the branches below, so
		// all of them except the disabled action also reach the final branch and restart the
		// alarm.
		super.onReceive(context, intent);

		// Re-read on each broadcast because the field is static and shared with updateAppWidget.
		sharedPrefs2 = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The alarm built by createClockTickIntent1 lands here about once a second. Each placed
		// widget is prepared and then redrawn in turn.
		if (CLOCK_WIDGET_UPDATE2.equals(intent.getAction())) {
			Log.d(LOG_TAG2, "Clock update");   
			ComponentName thisAppWidget = new ComponentName(
					context.getPackageName(), getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			// Ids of all placed instances of this class. One alarm drives all of them, and an
			// empty array makes the tick do nothing.
			int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);

			for (int appWidgetID : ids) {

				// Gives the widget a pin-state entry of false, meaning nothing pinned, when it has
				// none, and creates the map on first use. updateAppWidget and the pin handlers
				// unbox this entry, so it must exist before the call below.
				if (ImageUtils.total_is_maps_2 != null) {
					if (!ImageUtils.total_is_maps_2.containsKey(appWidgetID)) {
						ImageUtils.total_is_maps_2.put(
								appWidgetID, false);
					}
				} else {
					ImageUtils.total_is_maps_2 = new LinkedHashMap<Integer, Boolean>();
					if (!ImageUtils.total_is_maps_2.containsKey(appWidgetID)) {
						ImageUtils.total_is_maps_2.put(
								appWidgetID, false);
					}
				}

				// Makes the next unpinned rotation with two or more locations rebuild
				// ImageUtils.list_change_loc from the current saved locations. Edits to the
				// location list therefore show within one tick.
				ImageUtils.first_position = true;

				// Both flags set to true make the pinned branches rebuild their rotation lists on
				// this redraw. updateAppWidget sets back to false whichever flag it consumed.
				ImageUtils.pinned_first_maps_2.put(appWidgetID, true);
				ImageUtils.pinned_second_maps_2.put(appWidgetID, true);

				// Does nothing while the screen is off, so no redraw happens until a tick arrives
				// with the screen on.
				updateAppWidget(context, appWidgetManager, appWidgetID);
			}

		} else if (CLOCK_WIDGET_PIN2.equals(intent.getAction())) {

			// Second-slot pin toggle. Pins need at least two saved locations; with fewer, the tap
			// shows no toast and changes no state.
			TimelyPiece app = (TimelyPiece) context.getApplicationContext();
			ArrayList<LocationVO> locations = app.getMyLocations();

			// Same threshold of two as the pinned layout in updateAppWidget, so a pin is never
			// stored when it could not be drawn.
			if (locations.size() >= 2) {
				// Integer.MAX_VALUE marks a broadcast without a widget id, and such a broadcast is
				// ignored. Real ids come from the extra set by createIntent2.
				int appWidgetId = intent.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						Integer.MAX_VALUE);
				Log.i("appWidgetId", "" + appWidgetId);
				if (appWidgetId != Integer.MAX_VALUE) {

					// Unboxes the widget's entry, so it relies on the tick or onUpdate having
					// added one. pinned_locVO_maps1 holds what updateAppWidget last placed in the
					// second slot, and that entry is what gets pinned.
					pin1 = ImageUtils.total_is_maps_2.get(appWidgetId);
					LocationVO pinned_location1 = ImageUtils.pinned_locVO_maps1
							.get(appWidgetId);
					Log.v("location", "" + pinned_location1.cityName);

					// True means at least one slot of this widget is pinned. False means none is,
					// and the bottom branch then pins this slot.
					if (pin1) {
						int map_size = 0;
						// Counts the slot maps in ImageUtils.total_map_1 that this widget owns.
						// Each key is a one-entry map from "0###"+id (first slot) or "1###"+id
						// (second slot) to the pinned LocationVO, and the map's value is the
						// widget id. A count of 2 means both slots are pinned.
						Iterator<Map.Entry<LinkedHashMap<String, LocationVO>, Integer>> iter = ImageUtils.total_map_1
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry = iter
									.next();
							if (entry.getValue().intValue() == appWidgetId) {
								map_size = map_size + 1;
							}
						}

						Log.v("map_size2", "" + map_size);
						// Both slots pinned: only the second slot's pin is dropped.
						// total_is_maps_2 stays true because the first slot remains pinned, and
						// the second slot starts rotating on the next redraw.
						if (map_size == 2) {
							ImageUtils.total_is_maps_2
									.put(appWidgetId, true);
							ImageUtils.pinned_first_maps_2
									.put(appWidgetId, false);
							Toast.makeText(context,
									"Unpinned successfully.",
									Toast.LENGTH_SHORT).show();

							// Entries are removed through a copy because deleting from total_map_1
							// while iterating its own entry set would throw
							// ConcurrentModificationException. Every key map of this widget that
							// holds the "1###" key is removed.
							LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> temp_total_map = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
							temp_total_map.putAll(ImageUtils.total_map_1);

							for (Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry : temp_total_map
									.entrySet()) {

								LinkedHashMap<String, LocationVO> key = entry
										.getKey();

								if (entry.getValue().intValue() == appWidgetId) {
									if (key.containsKey("1###" + appWidgetId)) {
										ImageUtils.total_map_1.remove(key);
									}
								}
							}
						} else {
							// Exactly one slot is pinned here. pin_slot ends false when that slot
							// is the second one ("1###" only), so this click unpins it. pin_slot
							// ends true when the first slot is the pinned one, so the second slot
							// gets pinned as well. With no entry for the widget pin_slot stays true.
							Boolean pin_slot = true;
							iter = ImageUtils.total_map_1.entrySet()
									.iterator();
							while (iter.hasNext()) {
								Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry = iter
										.next();
								if (entry.getValue().intValue() == appWidgetId) {

									if (entry.getKey().containsKey(
											"1###" + appWidgetId)
											&& !entry.getKey().containsKey(
													"0###" + appWidgetId)) {
										pin_slot = false;
										Log.e("pin_slot2", "" + pin_slot);
									} else if (entry.getKey().containsKey(
											"0###" + appWidgetId)
											&& !entry.getKey().containsKey(
													"1###" + appWidgetId)) {
										pin_slot = true;
										Log.v("pin_slot2", "" + pin_slot);
										break;
									}
								}
							}

							// Pins the second slot. Any older "1###" key map is removed first, so
							// the widget never holds two second-slot pins and the count above
							// stays at most 2.
							if (pin_slot) {
								ImageUtils.total_is_maps_2
										.put(appWidgetId, true);
								ImageUtils.pinned_first_maps_2.put(
										appWidgetId, true);
								Toast.makeText(context,
										"Pinned successfully...",
										Toast.LENGTH_SHORT).show();

								// Same copy-then-remove as above, for the same reason.
								LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> temp_total_map = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
								temp_total_map
										.putAll(ImageUtils.total_map_1);

								for (Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry : temp_total_map
										.entrySet()) {

									LinkedHashMap<String, LocationVO> key = entry
											.getKey();

									if (entry.getValue().intValue() == appWidgetId) {
										if (key.containsKey("1###" + appWidgetId)) {
											ImageUtils.total_map_1
													.remove(key);
										}
									}
								}

								// The new key map holds the entry shown in the slot. When that
								// entry has no user display name, a fresh LocationVO(true) is
								// stored instead, the same kind of entry the rotation lists add
								// for the phone clock.
								LinkedHashMap<String, LocationVO> temp_maps_2 = new LinkedHashMap<String, LocationVO>();

								if (pinned_location1.getUserDisplayName() != null) {
									temp_maps_2.put("1###" + appWidgetId,
											pinned_location1);
								} else {
									LocationVO temp_loc = new LocationVO(true);
									temp_maps_2.put("1###" + appWidgetId, temp_loc);
								}

								// The widget id is the value, so the count loops and the merge in
								// updateAppWidget find this pin by comparing it.
								ImageUtils.total_map_1.put(temp_maps_2,
										appWidgetId);
							} else {
								// Unpins the only pinned slot. With total_is_maps_2 false, the
								// next redraw uses the unpinned layouts and their shared counters
								// again.
								ImageUtils.total_is_maps_2
										.put(appWidgetId, false);
								ImageUtils.pinned_first_maps_2.put(
										appWidgetId, false);
								Toast.makeText(context,
										"Unpinned successfully.",
										Toast.LENGTH_SHORT).show();

								LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> temp_total_map = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
								temp_total_map
										.putAll(ImageUtils.total_map_1);

								for (Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry : temp_total_map
										.entrySet()) {

									LinkedHashMap<String, LocationVO> key = entry
											.getKey();

									if (entry.getValue().intValue() == appWidgetId) {
										if (key.containsKey("1###" + appWidgetId)) {
											ImageUtils.total_map_1
													.remove(key);
										}
									}
								}
							}
						}
					} else {
						// Nothing was pinned yet, so the second slot is pinned with whatever it
						// shows now. The first slot then rotates through the other entries.
						ImageUtils.total_is_maps_2.put(appWidgetId, true);
						ImageUtils.pinned_first_maps_2.put(appWidgetId, true);
						Toast.makeText(context, "Pinned successfully.",
								Toast.LENGTH_SHORT).show();

						// Clears any stale "1###" key map for this widget before the new one is
						// added, using the same copy-then-remove as the branches above.
						LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> temp_total_map = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
						temp_total_map.putAll(ImageUtils.total_map_1);

						for (Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry : temp_total_map
								.entrySet()) {

							LinkedHashMap<String, LocationVO> key = entry
									.getKey();

							if (entry.getValue().intValue() == appWidgetId) {
								if (key.containsKey("1###" + appWidgetId)) {
									ImageUtils.total_map_1.remove(key);
								}
							}
						}

						// As in the pin branch above, a missing user display name stores a
						// LocationVO(true) entry instead of the shown one.
						LinkedHashMap<String, LocationVO> temp_maps_2 = new LinkedHashMap<String, LocationVO>();

						if (pinned_location1.getUserDisplayName() != null) {
							temp_maps_2.put("1###" + appWidgetId, pinned_location1);
						} else {
							LocationVO temp_loc = new LocationVO(true);
							temp_maps_2.put("1###" + appWidgetId, temp_loc);
						}
						// The toast has already reported success. The widget shows the change when
						// the next tick redraws it.
						ImageUtils.total_map_1.put(temp_maps_2, appWidgetId);
					}
				}
			}
		} else if (CLOCK_WIDGET_PIN1.equals(intent.getAction())) {

			// First-slot pin toggle. It mirrors the second-slot branch with the key "0###"+id,
			// pinned_locVO_maps0 and pinned_second_maps_2 in place of their second-slot
			// counterparts.
			TimelyPiece app = (TimelyPiece) context.getApplicationContext();
			ArrayList<LocationVO> locations = app.getMyLocations();
			// Fewer than two saved locations makes the tap do nothing, matching the second-slot
			// branch.
			if (locations.size() >= 2) {
				int appWidgetId = intent.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						Integer.MAX_VALUE);
				Log.i("appWidgetId", "" + appWidgetId);

				if (appWidgetId != Integer.MAX_VALUE) {

					// Reads the pin state, and the entry updateAppWidget last put in the first
					// slot, which is the one to pin.
					pin1 = ImageUtils.total_is_maps_2.get(appWidgetId);
					LocationVO pinned_location0 = ImageUtils.pinned_locVO_maps0
							.get(appWidgetId);

					Log.v("location", "" + pinned_location0.cityName);
					if (pin1) {
						// Counts the key maps this widget owns, exactly as in the second-slot
						// branch. A result of 2 means both slots are pinned.
						int map_size = 0;
						Iterator<Map.Entry<LinkedHashMap<String, LocationVO>, Integer>> iter = ImageUtils.total_map_1
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry = iter
									.next();
							if (entry.getValue().intValue() == appWidgetId) {
								map_size = map_size + 1;
							}
						}

						Log.v("map_size1", "" + map_size);

						// Both slots pinned: only the first slot's pin is dropped, and the second
						// slot keeps its pin.
						if (map_size == 2) {
							ImageUtils.total_is_maps_2
									.put(appWidgetId, true);
							ImageUtils.pinned_second_maps_2
									.put(appWidgetId, false);
							Toast.makeText(context,
									"Unpinned successfully.",
									Toast.LENGTH_SHORT).show();

							// Copy-then-remove deletes the first slot's "0###" key map without
							// disturbing the iteration.
							LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> temp_total_map = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
							temp_total_map.putAll(ImageUtils.total_map_1);

							for (Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry : temp_total_map
									.entrySet()) {

								LinkedHashMap<String, LocationVO> key = entry
										.getKey();

								if (entry.getValue().intValue() == appWidgetId) {

									if (key.containsKey("0###" + appWidgetId)) {
										ImageUtils.total_map_1.remove(key);
									}

								}
							}
						} else {
							// pin_slot ends false when the first slot is the one pinned ("0###"
							// only), so this click unpins it. pin_slot ends true when only the
							// second slot is pinned, so the first slot is pinned too.
							Boolean pin_slot = true;
							iter = ImageUtils.total_map_1.entrySet()
									.iterator();
							while (iter.hasNext()) {
								Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry = iter
										.next();
								if (entry.getValue().intValue() == appWidgetId) {

									if (entry.getKey().containsKey(
											"0###" + appWidgetId)
											&& !entry.getKey().containsKey(
													"1###" + appWidgetId)) {
										pin_slot = false;
										Log.e("pin_slot1", "" + pin_slot);
									} else if (entry.getKey().containsKey(
											"1###" + appWidgetId)
											&& !entry.getKey().containsKey(
													"0###" + appWidgetId)) {
										pin_slot = true;
										Log.v("pin_slot1", "" + pin_slot);
										break;
									}
								}
							}
							// Reached when only the second slot is pinned, so the first slot is
							// pinned as well. The widget then holds two key maps and the next
							// redraw takes the both-pinned path.
							if (pin_slot) {

								ImageUtils.total_is_maps_2
										.put(appWidgetId, true);
								ImageUtils.pinned_second_maps_2.put(
										appWidgetId, true);
								Toast.makeText(context,
										"Pinned successfully...",
										Toast.LENGTH_SHORT).show();

								LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> temp_total_map = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
								temp_total_map
										.putAll(ImageUtils.total_map_1);

								for (Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry : temp_total_map
										.entrySet()) {

									LinkedHashMap<String, LocationVO> key = entry
											.getKey();

									if (entry.getValue().intValue() == appWidgetId) {
										if (key.containsKey("0###" + appWidgetId)) {

											ImageUtils.total_map_1
													.remove(key);

										}

									}
								}

								// A null user display name stores a LocationVO(true) entry in
								// place of the shown one.
								LinkedHashMap<String, LocationVO> temp_maps_2 = new LinkedHashMap<String, LocationVO>();

								if (pinned_location0.getUserDisplayName() != null) {

									temp_maps_2
											.put("0###" + appWidgetId,
													pinned_location0);
								} else {
									LocationVO temp_loc = new LocationVO(true);
									temp_maps_2.put(
											"0###" + appWidgetId, temp_loc);
								}
								ImageUtils.total_map_1.put(temp_maps_2,
										appWidgetId);
							} else {
								// The first slot was the only pin, so the widget returns to the
								// unpinned layouts on the next redraw.
								ImageUtils
										.total_is_maps_2
										.put(appWidgetId, false);
								ImageUtils.pinned_second_maps_2.put(
										appWidgetId, false);
								Toast.makeText(context,
										"Unpinned successfully.",
										Toast.LENGTH_SHORT).show();

								LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> temp_total_map = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
								temp_total_map
										.putAll(ImageUtils.total_map_1);

								for (Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry : temp_total_map
										.entrySet()) {

									LinkedHashMap<String, LocationVO> key = entry
											.getKey();

									if (entry.getValue().intValue() == appWidgetId) {
										if (key.containsKey("0###" + appWidgetId)) {
											ImageUtils.total_map_1
													.remove(key);
										}

									}
								}
							}
						}
					} else {

						// No pin yet: the first slot is pinned with its current entry, and the
						// second slot starts rotating on the next redraw.
						ImageUtils.total_is_maps_2.put(appWidgetId, true);
						ImageUtils.pinned_second_maps_2.put(appWidgetId, true);
						Toast.makeText(context, "Pinned successfully.",
								Toast.LENGTH_SHORT).show();

						LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer> temp_total_map = new LinkedHashMap<LinkedHashMap<String, LocationVO>, Integer>();
						temp_total_map.putAll(ImageUtils.total_map_1);

						for (Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry : temp_total_map
								.entrySet()) {

							LinkedHashMap<String, LocationVO> key = entry
									.getKey();
							Integer value = entry.getValue();

							if (value.intValue() == appWidgetId) {
								Log.v("value & appWidgetId", value + " -- " + appWidgetId);
								if (key.containsKey("0###" + appWidgetId)) {
									ImageUtils.total_map_1.remove(key);
								}

							}
						}

						// The new one-entry key map for the first slot; its value in total_map_1
						// is the widget id.
						LinkedHashMap<String, LocationVO> temp_maps_2 = new LinkedHashMap<String, LocationVO>();

						if (pinned_location0.getUserDisplayName() != null) {
							temp_maps_2.put("0###" + appWidgetId, pinned_location0);
						} else {
							LocationVO temp_loc = new LocationVO(true);
							temp_maps_2.put("0###" + appWidgetId, temp_loc);
						}
						// The same key-map value is what the count loops and updateAppWidget
						// compare against the widget id.
						ImageUtils.total_map_1.put(temp_maps_2, appWidgetId);
					}
				}
			}
		} else if (CLOCK_WIDGET_TIME1.equals(intent.getAction())) {
			// Restarts the tick after the clock is set. cancel() finds the pending alarm because
			// createClockTickIntent1 always builds the same action and request code.
			Log.d(LOG_TAG2, "Widget Provider Time Changed");
			AlarmManager alarmManager1 = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Without this cancel, setRepeating with an equal PendingIntent would still replace
			// the alarm; the explicit cancel makes that replacement plain.
			alarmManager1.cancel(createClockTickIntent1(context));
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Adding zero seconds leaves the time unchanged, so the first tick is due immediately.
			calendar.add(Calendar.SECOND, 0);
			// RTC alarms use wall-clock time and do not wake the device; 1 * 1000 asks for a
			// repeat every second.
			alarmManager1
					.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
							1 * 1000, createClockTickIntent1(context));

		} else if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {

			// Every other action also restarts the timer, including the standard widget broadcasts
			// already handled by super.onReceive. Only the tick, the two pin actions and the
			// removal of the last widget, whose timer onDisabled has cancelled, leave it alone.
			Log.d(LOG_TAG2, "Widget Provider Action Changed");
			AlarmManager alarmManager1 = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Same restart as in the time-set branch: cancel, then schedule from now at a
			// one-second interval.
			alarmManager1.cancel(createClockTickIntent1(context));
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, 0);
			alarmManager1
					.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
							1 * 1000, createClockTickIntent1(context));

		}

	}

	/**
	 * Builds the tick broadcast. Request code 0 with FLAG_UPDATE_CURRENT yields an equal
	 * PendingIntent on every call, which is what lets cancel() find an alarm registered earlier.
	 */
	private PendingIntent createClockTickIntent1(Context context) {
		Intent intent = new Intent(CLOCK_WIDGET_UPDATE2);

		// The Intent carries only the action, so any receiver registered for that action gets the
		// tick.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		return pendingIntent;
	}

	/**
	 * Builds the pending broadcast for a tap on the first slot's icon. The widget id is the
	 * request code because PendingIntent matching ignores extras. With one shared code and
	 * FLAG_UPDATE_CURRENT, every widget would send the id written last.
	 */
	private static PendingIntent createIntent1(Context context, int appWidgetId,
			int imageId) {
		Intent intent = new Intent(CLOCK_WIDGET_PIN1);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// FLAG_UPDATE_CURRENT rewrites the extra on an existing PendingIntent with the same code,
		// which is harmless here since the id never changes for that code.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	/**
	 * Second-slot counterpart. It can share request codes with createIntent1 because its action
	 * differs, and the action is part of PendingIntent matching.
	 */
	private static PendingIntent createIntent2(Context context, int appWidgetId,
			int imageId) {
		Intent intent = new Intent(CLOCK_WIDGET_PIN2);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	// ===========================================================
	// Life-cycle Methods
	// ===========================================================

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed. The super call comes first, then the shared tick
		// is cancelled. Any later broadcast other than a tick, a pin or this action starts it
		// again through onReceive.
		super.onDisabled(context);
		Log.d(LOG_TAG2, "Widget Provider disabled. Turning off timer");
		AlarmManager alarmManager1 = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancelling matches the PendingIntent built by the same method, so this removes the
		// repeating alarm set earlier.
		alarmManager1.cancel(createClockTickIntent1(context));
	}

	/**
	 * Starts the per-second tick when the first instance is placed. After super.onReceive
	 * dispatches here, onReceive restarts the alarm again for the same broadcast, so the alarm is
	 * set twice in a row and the second replaces the first.
	 */
	@Override
	public void onEnabled(Context context) {    
		super.onEnabled(context);
		Log.d(LOG_TAG2,
				"Widget Provider enabled.  Starting timer to update widget every second");
		AlarmManager alarmManager1 = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 0);
		alarmManager1
				.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
						1 * 1000, createClockTickIntent1(context));

	}

	// It will only receive callbacks for instances of its own class.
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Called for newly placed instances and for system update requests. Each widget first gets
		// a plain layout with a tap-to-open handler, then the same state setup as a tick, then a
		// full redraw.
		final int N = appWidgetIds.length;

		Log.d(LOG_TAG2, "Updating Example Widgets.");

		for (int i = 0; i < N; i++) {

			int appWidgetId = appWidgetIds[i];

			// Request code appWidgetId with FLAG_UPDATE_CURRENT keeps one open-activity
			// PendingIntent per widget. Whenever the screen is on, updateAppWidget replaces this
			// handler with one built on request code 0.
			Intent intent = new Intent(context, MyLocationsActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// widgetmedium1 is the same root layout that updateAppWidget fills in.
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widgetmedium1);

			views.setOnClickPendingIntent(R.id.main_medium_lay, pendingIntent);
			views.setOnClickPendingIntent(R.id.inner_medium_lay, pendingIntent);

			// Pushes this basic layout even when the full redraw below is skipped because the
			// screen is off, so a new widget is never left without a tap handler.
			appWidgetManager.updateAppWidget(appWidgetId, views);

			Log.e("appWidgetId", "" + appWidgetId);

			// Same pin-state and rebuild setup as the tick branch of onReceive. A newly added
			// widget therefore starts unpinned, and an existing one keeps its entry.
			if (ImageUtils.total_is_maps_2 != null) {
				if (!ImageUtils.total_is_maps_2.containsKey(appWidgetId)) {
					ImageUtils.total_is_maps_2.put(appWidgetId, false);
				}
			} else {
				ImageUtils.total_is_maps_2 = new LinkedHashMap<Integer, Boolean>();
				if (!ImageUtils.total_is_maps_2.containsKey(appWidgetId)) {
					ImageUtils.total_is_maps_2.put(appWidgetId, false);
				}
			}

			// Makes the unpinned rotation list be rebuilt on the redraw below.
			ImageUtils.first_position = true;

			ImageUtils.pinned_first_maps_2.put(appWidgetId, true);
			ImageUtils.pinned_second_maps_2.put(appWidgetId, true);

			// Draws the full clock now instead of waiting for the next tick.
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	// ===========================================================
	// Widget Updating Methods
	// ===========================================================

	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		// Redraws one widget, and does nothing while the screen is off; the next tick tries again.
		// Whichever branch is chosen, one widgetmedium2 row is added into inner_medium_lay, with
		// the first slot on the medium_main_* views and the second on medium_label1, medium_label2
		// and medium_img. The branch depends on the pin state and the number of saved locations.
		// Branches for two or more locations record the shown entries in pinned_locVO_maps0 and
		// pinned_locVO_maps1, so a later icon tap knows what to pin.
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		// Skipping hidden redraws saves work on a tick that arrives every second.
		if (powerManager.isScreenOn()) {

			sharedPrefs2 = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Preferences are read on every visible redraw, so changes take effect within one
			// tick.
			twelve2 = sharedPrefs2.getBoolean("twelvehour", true);
			show_myphone = sharedPrefs2.getBoolean("showphoneclock", true);
			// The literal "NULL" is only the default for a missing key. A stored value must parse
			// as an int after trimming, for example " 5 " gives 5; text that does not parse makes
			// Integer.parseInt throw NumberFormatException.
			String roll = sharedPrefs2.getString("rollinginterval", "NULL")
					.trim();
			if (!roll.equals("NULL")) {
				REFRESH_TIME2 = Integer.parseInt(roll);
			}

			Log.e("REFRESH_TIME2", "" + REFRESH_TIME2);
			// A stored colour of 0 counts as unset and keeps the default, so fully transparent
			// black reads as unset. Any other int is passed through
			// ColorPickerPreference.convertToARGB to a string that Color.parseColor accepts below.
			String oth_nam_color = "#FFD6EFD0";
			if (sharedPrefs2.getInt("othernamecolor", 0) == 0) {
				oth_nam_color = "#FFD6EFD0";
			} else {
				oth_nam_color = ColorPickerPreference
						.convertToARGB(sharedPrefs2.getInt("othernamecolor",
								0x000000));
			}
			String oth_tim_color = "#FFEBD7C0";
			if (sharedPrefs2.getInt("othertimecolor", 0) == 0) {
				oth_tim_color = "#FFEBD7C0";
			} else {
				oth_tim_color = ColorPickerPreference
						.convertToARGB(sharedPrefs2.getInt("othertimecolor",
								0x000000));
			}
			String date_day_color = "#FFEF9FE9";
			if (sharedPrefs2.getInt("datedaycolor", 0) == 0) {
				date_day_color = "#FFEF9FE9";
			} else {
				date_day_color = ColorPickerPreference
						.convertToARGB(sharedPrefs2.getInt("datedaycolor",
								0x000000));
			}

			// Trimmed, so a name entered with surrounding spaces is shown without them.
			String phone_name = sharedPrefs2.getString("phoneclockname",
					"My Phone").trim();
			// The saved locations come from the application object, and their count picks the
			// layout below.
			TimelyPiece app = (TimelyPiece) context.getApplicationContext();
			ArrayList<LocationVO> locations = app.getMyLocations();
			// Converts the current instant to the device's default zone. For example, 14:07 UTC on
			// a device in a +02:00 zone gives hour 16. current_localtime picks the sun or moon
			// icon for the phone clock.
			DateTime current_utc = new DateTime(System.currentTimeMillis(),
					DateTimeZone.UTC);
			DateTimeZone current_tz = DateTimeZone.forID(TimeZone.getDefault()
					.getID());
			DateTime current = current_utc.toDateTime(current_tz);
			LocalTime current_localtime = current.toLocalTime();

			// currentTime reads, for example, "04:07 PM" in 12-hour mode or "16:07" otherwise.
			String currentTime = "";
			if (twelve2) {
				currentTime = getFormattedTime(current);
			} else {
				currentTime = getUnFormattedTime(current);
			}
			// Maps the two-digit month taken from DateTime.toString() to its three-letter
			// abbreviation.
			HashMap<String, String> monthName = new HashMap<String, String>();
			monthName.put("01", "Jan");
			monthName.put("02", "Feb");
			monthName.put("03", "Mar");
			monthName.put("04", "Apr");
			monthName.put("05", "May");
			monthName.put("06", "Jun");
			monthName.put("07", "Jul");
			monthName.put("08", "Aug");
			monthName.put("09", "Sep");
			monthName.put("10", "Oct");
			monthName.put("11", "Nov");
			monthName.put("12", "Dec");
			// DateTime.toString() gives ISO text of the form yyyy-MM-ddTHH:mm:ss.SSS followed by
			// the offset. Splitting on "-" therefore puts the month in info[1] and the day plus
			// time in info[2]; a negative offset only adds a further piece at the end.
			String data = current.toString();

			// Full weekday name in the default locale, cut to its first two letters; for example
			// "Monday" becomes "Mo". The same cut is applied to every weekday shown below.
			String currentDay = current.dayOfWeek().getAsText();
			if (currentDay.trim().length() > 2) {
				currentDay = currentDay.substring(0, 2);
			}
			String[] info = data.split("-");
			String month = "";
			if (monthName.containsKey("" + info[1])) {
				month = monthName.get("" + info[1]);
			}
			// The first two characters of info[2] are the day of the month. With month 03 and day
			// 05, currentDate becomes "05,Mar".
			String currentDate = info[2].substring(0, 2) + "," + month;
			// Stored for BuildTime and BuildTimeLow, which read the static field.
			shadow2 = sharedPrefs2.getBoolean("dropshadow", true);

			// Build the widget update for today
			RemoteViews updateViews = null;

			// A fresh root is built on every redraw.
			updateViews = new RemoteViews(context.getPackageName(),
					R.layout.widgetmedium1);
			// Clearing the container makes the one row added by the chosen branch its only child.
			updateViews.removeAllViews(R.id.inner_medium_lay);

			// The number of saved locations picks the branch: pinned with two or more, or exactly
			// 0, 1, 2, or more.
			int length = locations.size();

			// Defaults to true only when total_is_maps_2 does not exist yet. Otherwise the
			// widget's entry is unboxed, so the widget must have one, which the tick and onUpdate
			// add.
			boolean pinned_boolean = true;

			if (ImageUtils.total_is_maps_2 != null) {
				pinned_boolean = ImageUtils.total_is_maps_2.get(appWidgetId);
			}

			// A pinned widget uses this layout while at least two locations are saved, the number
			// pinning needs; the length-based layouts below apply when nothing is pinned or fewer
			// locations are left.
			if (pinned_boolean && length >= 2) {

				// The row first shows the phone clock in the first slot; the code below overwrites
				// the slots that hold pins or rotations.
				RemoteViews views1 = new RemoteViews(context.getPackageName(),
						R.layout.widgetmedium2);

				views1.setTextColor(R.id.medium_main_label1,
						Color.parseColor(oth_nam_color));
				views1.setTextViewText(R.id.medium_main_label1, phone_name);
				views1.setTextColor(R.id.medium_main_label2,
						Color.parseColor(oth_tim_color));
				views1.setTextViewText(R.id.medium_main_label2, currentTime);

				// The sun icon covers hours 6 through 17 and the moon the rest. For example, 05:59
				// and 18:00 both give the moon and 06:00 gives the sun. Every slot below uses the
				// same test on its own time.
				if (current_localtime.getHourOfDay() < 18
						&& current_localtime.getHourOfDay() >= 6) {
					views1.setImageViewResource(R.id.medium_main_img,
							R.drawable.sun1);
				} else {
					views1.setImageViewResource(R.id.medium_main_img,
							R.drawable.moon1);
				}

				// Added before the pinned slots are filled in; the slot texts are written on the
				// same views1 object afterwards.
				updateViews.addView(R.id.inner_medium_lay, views1);

				updateViews.setTextColor(R.id.widgetmediumday1,
						Color.parseColor(date_day_color));
				updateViews
						.setTextViewText(R.id.widgetmediumday1, currentDay);
				// The second slot and its day label are made visible and the add prompt hidden.
				// The disabled-other-clocks block at the end reverses these settings.
				updateViews.setViewVisibility(R.id.medium_img, View.VISIBLE);
				updateViews
						.setViewVisibility(R.id.medium_label1, View.VISIBLE);
				updateViews
						.setViewVisibility(R.id.medium_label2, View.VISIBLE);
				updateViews.setViewVisibility(R.id.widgetmediumday2,
						View.VISIBLE);
				updateViews.setViewVisibility(R.id.medium_add_img, View.GONE);
				updateViews
						.setViewVisibility(R.id.medium_add_label, View.GONE);

				// Merges every key map this widget owns into one map, so the presence of "0###"+id
				// and "1###"+id tells which slots are pinned. With no key map at all, none of the
				// cases below matches and only the phone clock in the first slot is filled in.
				LinkedHashMap<String, LocationVO> temp_maps_2 = new LinkedHashMap<String, LocationVO>();

				Iterator<Map.Entry<LinkedHashMap<String, LocationVO>, Integer>> iter = ImageUtils.total_map_1
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<LinkedHashMap<String, LocationVO>, Integer> entry = iter
							.next();
					if (entry.getValue().intValue() == appWidgetId) {

						temp_maps_2.putAll(entry.getKey());
					}
				}

				Log.v("temp_maps_2", "" + temp_maps_2.size());

				// Size 2 means both slot keys are present, because each key map holds a single key
				// of one of the two forms.
				if (temp_maps_2.size() == 2) {

					// Both slots pinned: each shows its stored entry and nothing rotates. The
					// entries are recorded again for the next icon tap.
					LocationVO slot_location = temp_maps_2.get("0###" + appWidgetId);
					ImageUtils.pinned_locVO_maps0.put(appWidgetId, slot_location);

					// An entry whose getMyPhone() is true shows the phone name, the device time
					// and today's weekday. Any other entry shows its own display name, time and
					// weekday.
					if (slot_location.getMyPhone()) {
						views1.setTextColor(R.id.medium_main_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_main_label1,
								phone_name);
						views1.setTextColor(R.id.medium_main_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_main_label2,
								currentTime);

						if (current_localtime.getHourOfDay() < 18
								&& current_localtime.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.moon1);
						}

						updateViews.setTextColor(R.id.widgetmediumday1,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday1,
								currentDay);
					} else {
						// A non-phone entry's own DateTime drives both its weekday label and its
						// sun or moon icon. A city past 18:00 shows the moon even while the
						// phone's own hour is earlier.
						DateTime dateTime = slot_location.getDateTime();
						LocalTime time = dateTime.toLocalTime();
						String place = slot_location.getUserDisplayName();
						// Names of 20 characters or more are cut to 17 characters plus "..", so a
						// 24-character name shows as 19 characters. A 19-character name is shown
						// whole.
						if (place.length() >= 20) {
							place = place.substring(0, 17) + "..";
						}
						String disp_time = "";
						// The time text comes from the entry itself, in the 12- or 24-hour form
						// chosen by twelve2.
						if (twelve2) {
							disp_time = slot_location.getFormattedTime();
						} else {
							disp_time = slot_location.getUnFormattedTime();
						}
						// Weekday at the city, not at the phone, so the two day labels can differ
						// near midnight.
						String day = dateTime.dayOfWeek().getAsText();
						if (day.trim().length() > 2) {
							day = day.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_main_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_main_label1, place);
						views1.setTextColor(R.id.medium_main_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_main_label2,
								disp_time);
						updateViews.setTextColor(R.id.widgetmediumday1,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday1, day);
						if (time.getHourOfDay() < 18
								&& time.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.moon1);
						}
					}

					// Second slot of the both-pinned case, filled from the "1###" key.
					slot_location = temp_maps_2.get("1###" + appWidgetId);
					ImageUtils.pinned_locVO_maps1.put(appWidgetId, slot_location);

					// The same phone-or-city split as the first slot, written to the second slot's
					// views.
					if (slot_location.getMyPhone()) {
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_label1, phone_name);
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, currentTime);
						if (current_localtime.getHourOfDay() < 18
								&& current_localtime.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}
						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2,
								currentDay);
					} else {
						DateTime dateTime = slot_location.getDateTime();
						LocalTime time = dateTime.toLocalTime();
						String place = slot_location.getUserDisplayName();
						if (place.length() >= 20) {
							place = place.substring(0, 17) + "..";
						}
						String disp_time = "";
						if (twelve2) {
							disp_time = slot_location.getFormattedTime();
						} else {
							disp_time = slot_location.getUnFormattedTime();
						}
						String day = dateTime.dayOfWeek().getAsText();
						if (day.trim().length() > 2) {
							day = day.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_label1, place);
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, disp_time);
						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2, day);
						if (time.getHourOfDay() < 18
								&& time.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}
					}

				} else if (temp_maps_2.containsKey("0###" + appWidgetId)
						&& !temp_maps_2.containsKey("1###" + appWidgetId)) {
					// Only the first slot is pinned: it keeps its stored entry while the second
					// slot rotates through the other entries.
					LocationVO slot_location = temp_maps_2.get("0###" + appWidgetId);
					ImageUtils.pinned_locVO_maps0.put(appWidgetId, slot_location);

					Log.v("0", "0");
					// The pinned entry may be the phone clock itself, which shows the device time
					// under the phone name.
					if (slot_location.getMyPhone()) {
						Log.v("phone_name", phone_name + "");
						Log.v("currentTime", currentTime + "");
						Log.v("current_localtime", current_localtime + "");
						Log.v("currentDay", currentDay + "");

						views1.setTextColor(R.id.medium_main_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_main_label1,
								phone_name);
						views1.setTextColor(R.id.medium_main_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_main_label2,
								currentTime);

						if (current_localtime.getHourOfDay() < 18
								&& current_localtime.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.moon1);
						}

						updateViews.setTextColor(R.id.widgetmediumday1,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday1,
								currentDay);
					} else {
						DateTime dateTime = slot_location.getDateTime();
						LocalTime time = dateTime.toLocalTime();
						String place = slot_location.getUserDisplayName();
						if (place.length() >= 20) {
							place = place.substring(0, 17) + "..";
						}
						String disp_time = "";
						if (twelve2) {
							disp_time = slot_location.getFormattedTime();
						} else {
							disp_time = slot_location.getUnFormattedTime();
						}
						String day = dateTime.dayOfWeek().getAsText();
						if (day.trim().length() > 2) {
							day = day.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_main_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_main_label1, place);
						views1.setTextColor(R.id.medium_main_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_main_label2,
								disp_time);
						updateViews.setTextColor(R.id.widgetmediumday1,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday1, day);
						if (time.getHourOfDay() < 18
								&& time.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.moon1);
						}
					}

					Log.v("location_count1", "" + location_count1);
					Log.v("rotation_count1", "" + rotation_count1);
					Log.v("temp_maps_2.get(0)", ""
							+ temp_maps_2.get("0###" + appWidgetId).cityName);

					// Rebuilds the second slot's rotation list when the tick or onUpdate has
					// raised the flag. The list holds every saved location except the pinned one
					// (the first equal element found by indexOf), plus a LocationVO(true) phone
					// entry at the end when show_myphone is on and the pinned entry has a
					// cityName. For example, locations A, B and C with A pinned and the phone
					// clock shown give B, C, phone.
					if (ImageUtils.pinned_second_maps_2.get(appWidgetId)) {
						ImageUtils.temp_second_list_change_loc = new LinkedList<LocationVO>();

						ImageUtils.temp_second_list_change_loc.addAll(locations);

						// When the pinned entry is not in the saved list, for example the phone
						// entry, index is -1 and nothing is removed.
						int index = ImageUtils.temp_second_list_change_loc
								.indexOf(temp_maps_2.get("0###" + appWidgetId));
						if (index != -1) {
							ImageUtils.temp_second_list_change_loc.remove(index);
						}

						// A pinned phone entry built by LocationVO(true) is expected to have no
						// cityName, which keeps the phone entry from being added a second time.
						if (show_myphone) {
							if (temp_maps_2.get("0###" + appWidgetId).cityName != null) {
								LocationVO temp_loc = new LocationVO(
										true);
								ImageUtils.temp_second_list_change_loc.add(temp_loc);
							}
						}
						// The flag is cleared so later redraws reuse this list until a tick or
						// onUpdate raises it again.
						ImageUtils.pinned_second_maps_2.put(appWidgetId, false);

					}
					Log.v("ImageUtils.temp_second_list_change_loc.size()", ""
							+ ImageUtils.temp_second_list_change_loc.size());

					// Rotation of the second slot is driven by the static counters location_count1
					// and rotation_count1. location_count1 counts ticks on the current entry. Once
					// it reaches REFRESH_TIME2, the next tick moves to the next entry. With
					// REFRESH_TIME2 = 3 and one tick per second, each entry stays for 4 seconds.
					if (location_count1 < REFRESH_TIME2) {
						// While the index is inside the list, the slot shows that entry and the
						// tick count grows.
						if (rotation_count1 <= (ImageUtils.temp_second_list_change_loc
								.size() - 1)) {
							Log.e("slot_location", rotation_count1 + "");
							// The shown entry is recorded so a tap on the second slot's icon pins
							// exactly what is on screen.
							slot_location = ImageUtils.temp_second_list_change_loc.get(rotation_count1);
							ImageUtils.pinned_locVO_maps1.put(appWidgetId, slot_location);
							Log.e("slot_location", slot_location.cityName + "");
							if (slot_location.getMyPhone()) {
								Log.v("phone_name", phone_name + "");
								Log.v("currentTime", currentTime + "");
								Log.v("current_localtime", current_localtime
										+ "");
								Log.v("currentDay", currentDay + "");

								views1.setTextColor(R.id.medium_label1,
										Color.parseColor(oth_nam_color));
								views1.setTextViewText(R.id.medium_label1,
										phone_name);
								views1.setTextColor(R.id.medium_label2,
										Color.parseColor(oth_tim_color));
								views1.setTextViewText(R.id.medium_label2,
										currentTime);

								if (current_localtime.getHourOfDay() < 18
										&& current_localtime.getHourOfDay() >= 6) {
									views1.setImageViewResource(
											R.id.medium_img, R.drawable.sun1);
								} else {
									views1.setImageViewResource(
											R.id.medium_img, R.drawable.moon1);
								}
								updateViews.setTextColor(R.id.widgetmediumday2,
										Color.parseColor(date_day_color));
								updateViews.setTextViewText(
										R.id.widgetmediumday2, currentDay);
							} else {
								// Non-phone entries use their own time for the weekday and the
								// icon, as in the both-pinned case.
								DateTime dateTime = slot_location.getDateTime();
								LocalTime time = dateTime.toLocalTime();
								String place = slot_location.getUserDisplayName();
								if (place.length() >= 20) {
									place = place.substring(0, 17) + "..";
								}
								String disp_time = "";
								if (twelve2) {
									disp_time = slot_location.getFormattedTime();
								} else {
									disp_time = slot_location.getUnFormattedTime();
								}
								String day = dateTime.dayOfWeek().getAsText();
								if (day.trim().length() > 2) {
									day = day.substring(0, 2);
								}
								views1.setTextColor(R.id.medium_label1,
										Color.parseColor(oth_nam_color));
								views1.setTextViewText(R.id.medium_label1,
										place);
								views1.setTextColor(R.id.medium_label2,
										Color.parseColor(oth_tim_color));
								views1.setTextViewText(R.id.medium_label2,
										disp_time);
								updateViews.setTextColor(R.id.widgetmediumday2,
										Color.parseColor(date_day_color));
								updateViews.setTextViewText(
										R.id.widgetmediumday2, day);
								if (time.getHourOfDay() < 18
										&& time.getHourOfDay() >= 6) {
									views1.setImageViewResource(
											R.id.medium_img, R.drawable.sun1);
								} else {
									views1.setImageViewResource(
											R.id.medium_img, R.drawable.moon1);
								}
							}

						} else {
							// The index has run past a list that has shrunk since the last tick,
							// so entry 0 is shown and the rotation restarts from there.
							slot_location = ImageUtils.temp_second_list_change_loc.get(0);
							ImageUtils.pinned_locVO_maps1.put(appWidgetId, slot_location);
							Log.e("slot_location", slot_location.cityName + "");
							if (slot_location.getMyPhone()) {
								views1.setTextColor(R.id.medium_label1,
										Color.parseColor(oth_nam_color));
								views1.setTextViewText(R.id.medium_label1,
										phone_name);
								views1.setTextColor(R.id.medium_label2,
										Color.parseColor(oth_tim_color));
								views1.setTextViewText(R.id.medium_label2,
										currentTime);

								if (current_localtime.getHourOfDay() < 18
										&& current_localtime.getHourOfDay() >= 6) {
									views1.setImageViewResource(
											R.id.medium_img, R.drawable.sun1);
								} else {
									views1.setImageViewResource(
											R.id.medium_img, R.drawable.moon1);
								}
								updateViews.setTextColor(R.id.widgetmediumday2,
										Color.parseColor(date_day_color));
								updateViews.setTextViewText(
										R.id.widgetmediumday2, currentDay);
							} else {
								DateTime dateTime = slot_location.getDateTime();
								LocalTime time = dateTime.toLocalTime();
								String place = slot_location.getUserDisplayName();
								if (place.length() >= 20) {
									place = place.substring(0, 17) + "..";
								}
								String disp_time = "";
								if (twelve2) {
									disp_time = slot_location.getFormattedTime();
								} else {
									disp_time = slot_location.getUnFormattedTime();
								}
								String day = dateTime.dayOfWeek().getAsText();
								if (day.trim().length() > 2) {
									day = day.substring(0, 2);
								}
								views1.setTextColor(R.id.medium_label1,
										Color.parseColor(oth_nam_color));
								views1.setTextViewText(R.id.medium_label1,
										place);
								views1.setTextColor(R.id.medium_label2,
										Color.parseColor(oth_tim_color));
								views1.setTextViewText(R.id.medium_label2,
										disp_time);
								updateViews.setTextColor(R.id.widgetmediumday2,
										Color.parseColor(date_day_color));
								updateViews.setTextViewText(
										R.id.widgetmediumday2, day);
								if (time.getHourOfDay() < 18
										&& time.getHourOfDay() >= 6) {
									views1.setImageViewResource(
											R.id.medium_img, R.drawable.sun1);
								} else {
									views1.setImageViewResource(
											R.id.medium_img, R.drawable.moon1);
								}
							}
							rotation_count1 = 0;
						}

						// This tick counts toward REFRESH_TIME2 for the entry now shown.
						location_count1++;
					} else {
						// Moves to the next entry and restarts the tick count, wrapping to 0 past
						// the last entry. With 3 entries, index 2 moves to 0.
						rotation_count1++;
						location_count1 = 0;
						if (rotation_count1 > (ImageUtils.temp_second_list_change_loc
								.size() - 1)) {
							rotation_count1 = 0;
						}
						Log.e("slot_location", rotation_count1 + "");
						// The entry shown on an advancing tick, recorded like the others for the
						// pin handlers.
						slot_location = ImageUtils.temp_second_list_change_loc.get(rotation_count1);
						ImageUtils.pinned_locVO_maps1.put(appWidgetId, slot_location);
						Log.e("slot_location", slot_location.cityName + "");
						if (slot_location.getMyPhone()) {
							Log.v("phone_name", phone_name + "");
							Log.v("currentTime", currentTime + "");
							Log.v("current_localtime", current_localtime + "");
							Log.v("currentDay", currentDay + "");

							views1.setTextColor(R.id.medium_label1,
									Color.parseColor(oth_nam_color));
							views1.setTextViewText(R.id.medium_label1,
									phone_name);
							views1.setTextColor(R.id.medium_label2,
									Color.parseColor(oth_tim_color));
							views1.setTextViewText(R.id.medium_label2,
									currentTime);

							if (current_localtime.getHourOfDay() < 18
									&& current_localtime.getHourOfDay() >= 6) {
								views1.setImageViewResource(R.id.medium_img,
										R.drawable.sun1);
							} else {
								views1.setImageViewResource(R.id.medium_img,
										R.drawable.moon1);
							}
							updateViews.setTextColor(R.id.widgetmediumday2,
									Color.parseColor(date_day_color));
							updateViews.setTextViewText(R.id.widgetmediumday2,
									currentDay);
						} else {
							DateTime dateTime = slot_location.getDateTime();
							LocalTime time = dateTime.toLocalTime();
							String place = slot_location.getUserDisplayName();
							if (place.length() >= 20) {
								place = place.substring(0, 17) + "..";
							}
							String disp_time = "";
							if (twelve2) {
								disp_time = slot_location.getFormattedTime();
							} else {
								disp_time = slot_location.getUnFormattedTime();
							}
							String day = dateTime.dayOfWeek().getAsText();
							if (day.trim().length() > 2) {
								day = day.substring(0, 2);
							}
							views1.setTextColor(R.id.medium_label1,
									Color.parseColor(oth_nam_color));
							views1.setTextViewText(R.id.medium_label1, place);
							views1.setTextColor(R.id.medium_label2,
									Color.parseColor(oth_tim_color));
							views1.setTextViewText(R.id.medium_label2,
									disp_time);
							updateViews.setTextColor(R.id.widgetmediumday2,
									Color.parseColor(date_day_color));
							updateViews.setTextViewText(R.id.widgetmediumday2,
									day);
							if (time.getHourOfDay() < 18
									&& time.getHourOfDay() >= 6) {
								views1.setImageViewResource(R.id.medium_img,
										R.drawable.sun1);
							} else {
								views1.setImageViewResource(R.id.medium_img,
										R.drawable.moon1);
							}
						}
					}
				} else if (!temp_maps_2.containsKey("0###" + appWidgetId)
						&& temp_maps_2.containsKey("1###" + appWidgetId)) {
					// Only the second slot is pinned: the mirror case, in which the first slot
					// rotates over temp_first_list_change_loc.
					LocationVO slot_location = temp_maps_2.get("1###" + appWidgetId);
					ImageUtils.pinned_locVO_maps1.put(appWidgetId, slot_location);

					// The pinned second-slot entry is drawn the same way as in the both-pinned
					// case.
					if (slot_location.getMyPhone()) {
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_label1, phone_name);
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, currentTime);
						if (current_localtime.getHourOfDay() < 18
								&& current_localtime.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}
						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2,
								currentDay);
					} else {
						DateTime dateTime = slot_location.getDateTime();
						LocalTime time = dateTime.toLocalTime();
						String place = slot_location.getUserDisplayName();
						if (place.length() >= 20) {
							place = place.substring(0, 17) + "..";
						}
						String disp_time = "";
						if (twelve2) {
							disp_time = slot_location.getFormattedTime();
						} else {
							disp_time = slot_location.getUnFormattedTime();
						}
						String day = dateTime.dayOfWeek().getAsText();
						if (day.trim().length() > 2) {
							day = day.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_label1, place);
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, disp_time);
						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2, day);
						if (time.getHourOfDay() < 18
								&& time.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}
					}

					// Same rebuild as for the second slot, applied to the first slot's list and
					// leaving out the second slot's pinned entry.
					if (ImageUtils.pinned_first_maps_2.get(appWidgetId)) {
						ImageUtils.temp_first_list_change_loc = new LinkedList<LocationVO>();

						ImageUtils.temp_first_list_change_loc.addAll(locations);

						int index = ImageUtils.temp_first_list_change_loc
								.indexOf(temp_maps_2.get("1###" + appWidgetId));
						if (index != -1) {
							ImageUtils.temp_first_list_change_loc.remove(index);
						}

						if (show_myphone) {
							// As before, the phone entry is appended only when the pinned entry
							// has a cityName.
							if (temp_maps_2.get("1###" + appWidgetId).cityName != null) {
								LocationVO temp_loc = new LocationVO(
										true);
								ImageUtils.temp_first_list_change_loc.add(temp_loc);
							}
						}
						ImageUtils.pinned_first_maps_2.put(appWidgetId, false);

					}

					// location_count and rotation_count play the same roles for the first slot as
					// location_count1 and rotation_count1 do for the second. All four are static,
					// so several widget instances advance the same counters on each tick.
					if (location_count < REFRESH_TIME2) {
						// The index is still inside the list, so the first slot shows that entry.
						if (rotation_count <= (ImageUtils.temp_first_list_change_loc
								.size() - 1)) {
							slot_location = ImageUtils.temp_first_list_change_loc.get(rotation_count);
							ImageUtils.pinned_locVO_maps0.put(appWidgetId, slot_location);

							if (slot_location.getMyPhone()) {
								views1.setTextColor(R.id.medium_main_label1,
										Color.parseColor(oth_nam_color));
								views1.setTextViewText(R.id.medium_main_label1,
										phone_name);
								views1.setTextColor(R.id.medium_main_label2,
										Color.parseColor(oth_tim_color));
								views1.setTextViewText(R.id.medium_main_label2,
										currentTime);
								if (current_localtime.getHourOfDay() < 18
										&& current_localtime.getHourOfDay() >= 6) {
									views1.setImageViewResource(
											R.id.medium_main_img, R.drawable.sun1);
								} else {
									views1.setImageViewResource(
											R.id.medium_main_img, R.drawable.moon1);
								}
								updateViews.setTextColor(R.id.widgetmediumday1,
										Color.parseColor(date_day_color));
								updateViews.setTextViewText(
										R.id.widgetmediumday1, currentDay);
							} else {
								DateTime dateTime = slot_location.getDateTime();
								LocalTime time = dateTime.toLocalTime();
								String place = slot_location.getUserDisplayName();
								if (place.length() >= 20) {
									place = place.substring(0, 17) + "..";
								}
								String disp_time = "";
								if (twelve2) {
									disp_time = slot_location.getFormattedTime();
								} else {
									disp_time = slot_location.getUnFormattedTime();
								}
								String day = dateTime.dayOfWeek().getAsText();
								if (day.trim().length() > 2) {
									day = day.substring(0, 2);
								}
								views1.setTextColor(R.id.medium_main_label1,
										Color.parseColor(oth_nam_color));
								views1.setTextViewText(R.id.medium_main_label1,
										place);
								views1.setTextColor(R.id.medium_main_label2,
										Color.parseColor(oth_tim_color));
								views1.setTextViewText(R.id.medium_main_label2,
										disp_time);
								updateViews.setTextColor(R.id.widgetmediumday1,
										Color.parseColor(date_day_color));
								updateViews
										.setTextViewText(R.id.widgetmediumday1, day);
								if (time.getHourOfDay() < 18
										&& time.getHourOfDay() >= 6) {
									views1.setImageViewResource(
											R.id.medium_main_img, R.drawable.sun1);
								} else {
									views1.setImageViewResource(
											R.id.medium_main_img, R.drawable.moon1);
								}
							}
						} else {
							// The index is beyond a shrunken list, so the first slot shows entry 0
							// and rotation_count restarts at 0.
							slot_location = ImageUtils.temp_first_list_change_loc.get(0);
							ImageUtils.pinned_locVO_maps0.put(appWidgetId, slot_location);

							if (slot_location.getMyPhone()) {
								views1.setTextColor(R.id.medium_main_label1,
										Color.parseColor(oth_nam_color));
								views1.setTextViewText(R.id.medium_main_label1,
										phone_name);
								views1.setTextColor(R.id.medium_main_label2,
										Color.parseColor(oth_tim_color));
								views1.setTextViewText(R.id.medium_main_label2,
										currentTime);

								if (current_localtime.getHourOfDay() < 18
										&& current_localtime.getHourOfDay() >= 6) {
									views1.setImageViewResource(
											R.id.medium_main_img, R.drawable.sun1);
								} else {
									views1.setImageViewResource(
											R.id.medium_main_img, R.drawable.moon1);
								}
								updateViews.setTextColor(R.id.widgetmediumday1,
										Color.parseColor(date_day_color));
								updateViews.setTextViewText(
										R.id.widgetmediumday1, currentDay);
							} else {
								DateTime dateTime = slot_location.getDateTime();
								LocalTime time = dateTime.toLocalTime();
								String place = slot_location.getUserDisplayName();
								if (place.length() >= 20) {
									place = place.substring(0, 17) + "..";
								}
								String disp_time = "";
								if (twelve2) {
									disp_time = slot_location.getFormattedTime();
								} else {
									disp_time = slot_location.getUnFormattedTime();
								}
								String day = dateTime.dayOfWeek().getAsText();
								if (day.trim().length() > 2) {
									day = day.substring(0, 2);
								}
								views1.setTextColor(R.id.medium_main_label1,
										Color.parseColor(oth_nam_color));
								views1.setTextViewText(R.id.medium_main_label1,
										place);
								views1.setTextColor(R.id.medium_main_label2,
										Color.parseColor(oth_tim_color));
								views1.setTextViewText(R.id.medium_main_label2,
										disp_time);
								updateViews.setTextColor(R.id.widgetmediumday1,
										Color.parseColor(date_day_color));
								updateViews
										.setTextViewText(R.id.widgetmediumday1, day);
								if (time.getHourOfDay() < 18
										&& time.getHourOfDay() >= 6) {
									views1.setImageViewResource(
											R.id.medium_main_img, R.drawable.sun1);
								} else {
									views1.setImageViewResource(
											R.id.medium_main_img, R.drawable.moon1);
								}
							}
							rotation_count = 0;
						}
						// This tick counts toward REFRESH_TIME2 for the first slot's current
						// entry.
						location_count++;
					} else {
						// Advances the first slot. With REFRESH_TIME2 at 2, every entry after the
						// first stays for 3 ticks: the advancing tick plus the two that count back
						// up to 2.
						rotation_count++;
						location_count = 0;
						if (rotation_count > (ImageUtils.temp_first_list_change_loc.size() - 1)) {
							rotation_count = 0;
						}

						slot_location = ImageUtils.temp_first_list_change_loc.get(rotation_count);
						ImageUtils.pinned_locVO_maps0.put(appWidgetId, slot_location);

						if (slot_location.getMyPhone()) {
							views1.setTextColor(R.id.medium_main_label1,
									Color.parseColor(oth_nam_color));
							views1.setTextViewText(R.id.medium_main_label1,
									phone_name);
							views1.setTextColor(R.id.medium_main_label2,
									Color.parseColor(oth_tim_color));
							views1.setTextViewText(R.id.medium_main_label2,
									currentTime);

							if (current_localtime.getHourOfDay() < 18
									&& current_localtime.getHourOfDay() >= 6) {
								views1.setImageViewResource(
										R.id.medium_main_img, R.drawable.sun1);
							} else {
								views1.setImageViewResource(
										R.id.medium_main_img, R.drawable.moon1);
							}
							updateViews.setTextColor(R.id.widgetmediumday1,
									Color.parseColor(date_day_color));
							updateViews.setTextViewText(R.id.widgetmediumday1,
									currentDay);
						} else {
							DateTime dateTime = slot_location.getDateTime();
							LocalTime time = dateTime.toLocalTime();
							String place = slot_location.getUserDisplayName();
							if (place.length() >= 20) {
								place = place.substring(0, 17) + "..";
							}
							String disp_time = "";
							if (twelve2) {
								disp_time = slot_location.getFormattedTime();
							} else {
								disp_time = slot_location.getUnFormattedTime();
							}
							String day = dateTime.dayOfWeek().getAsText();
							if (day.trim().length() > 2) {
								day = day.substring(0, 2);
							}
							views1.setTextColor(R.id.medium_main_label1,
									Color.parseColor(oth_nam_color));
							views1.setTextViewText(R.id.medium_main_label1,
									place);
							views1.setTextColor(R.id.medium_main_label2,
									Color.parseColor(oth_tim_color));
							views1.setTextViewText(R.id.medium_main_label2,
									disp_time);
							updateViews.setTextColor(R.id.widgetmediumday1,
									Color.parseColor(date_day_color));
							updateViews
									.setTextViewText(R.id.widgetmediumday1, day);
							if (time.getHourOfDay() < 18
									&& time.getHourOfDay() >= 6) {
								views1.setImageViewResource(
										R.id.medium_main_img, R.drawable.sun1);
							} else {
								views1.setImageViewResource(
										R.id.medium_main_img, R.drawable.moon1);
							}
						}
					}
				}

			} else if (length == 0) {

				// No saved locations: the rotation counters restart, so a later rotation begins at
				// its first pair.
				count2 = 0;
				list_count2 = 0;
				wait_count2 = 0;

				// The phone clock goes in the first slot; the block below may replace it.
				RemoteViews views1 = new RemoteViews(context.getPackageName(),
						R.layout.widgetmedium2);

				views1.setTextColor(R.id.medium_main_label1,
						Color.parseColor(oth_nam_color));
				views1.setTextViewText(R.id.medium_main_label1, phone_name);
				views1.setTextColor(R.id.medium_main_label2,
						Color.parseColor(oth_tim_color));
				views1.setTextViewText(R.id.medium_main_label2, currentTime);

				if (current_localtime.getHourOfDay() < 18
						&& current_localtime.getHourOfDay() >= 6) {
					views1.setImageViewResource(R.id.medium_main_img,
							R.drawable.sun1);
				} else {
					views1.setImageViewResource(R.id.medium_main_img,
							R.drawable.moon1);
				}

				updateViews.addView(R.id.inner_medium_lay, views1);

				updateViews.setTextColor(R.id.widgetmediumday1,
						Color.parseColor(date_day_color));
				updateViews
						.setTextViewText(R.id.widgetmediumday1, currentDay);
				updateViews.setViewVisibility(R.id.medium_img, View.VISIBLE);
				updateViews
						.setViewVisibility(R.id.medium_label1, View.VISIBLE);
				updateViews
						.setViewVisibility(R.id.medium_label2, View.VISIBLE);
				updateViews.setViewVisibility(R.id.widgetmediumday2,
						View.VISIBLE);
				updateViews.setViewVisibility(R.id.medium_add_img, View.GONE);
				updateViews
						.setViewVisibility(R.id.medium_add_label, View.GONE);

				// With the phone clock on, it stays in the first slot and London fills the second.
				// With it off, London takes the first slot and New York, NY the second. London's
				// time is computed in the zone Europe/Dublin.
				if (show_myphone) {
					DateTime london_utc = new DateTime(
							System.currentTimeMillis(), DateTimeZone.UTC);
					DateTimeZone london_tz = DateTimeZone
							.forID("Europe/Dublin");
					// Converting the same instant into the zone gives the wall-clock time there.
					// For example, 23:30 UTC in a zone at UTC+1 gives hour 0, which
					// getFormattedTime turns into "12:30 AM".
					DateTime london = london_utc.toDateTime(london_tz);
					String londonTime;
					if (twelve2) {
						londonTime = getFormattedTime(london);
					} else {
						londonTime = getUnFormattedTime(london);
					}
					String londonDay = london.dayOfWeek().getAsText();
					if (londonDay.trim().length() > 2) {
						londonDay = londonDay.substring(0, 2);
					}

					updateViews.setTextColor(R.id.widgetmediumday2,
							Color.parseColor(date_day_color));
					// London's weekday goes to the second day label because London sits in the
					// second slot here.
					updateViews.setTextViewText(R.id.widgetmediumday2, londonDay);
					views1.setTextColor(R.id.medium_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_label1, "London");
					views1.setTextColor(R.id.medium_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_label2, londonTime);
					if (london.getHourOfDay() < 18
							&& london.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.moon1);
					}

				} else {
					// This path overwrites the phone values set in the first slot with London.
					DateTime london_utc = new DateTime(
							System.currentTimeMillis(), DateTimeZone.UTC);
					DateTimeZone london_tz = DateTimeZone
							.forID("Europe/Dublin");
					DateTime london = london_utc.toDateTime(london_tz);
					String londonTime;
					if (twelve2) {
						londonTime = getFormattedTime(london);
					} else {
						londonTime = getUnFormattedTime(london);
					}
					String londonDay = london.dayOfWeek().getAsText();
					if (londonDay.trim().length() > 2) {
						londonDay = londonDay.substring(0, 2);
					}

					// London is in the first slot here, so its weekday goes to the first day
					// label.
					updateViews.setTextColor(R.id.widgetmediumday1,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday1, londonDay);
					views1.setTextColor(R.id.medium_main_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_main_label1, "London");
					views1.setTextColor(R.id.medium_main_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_main_label2, londonTime);
					if (london.getHourOfDay() < 18
							&& london.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.moon1);
					}

					// New York is computed from the current instant like London and fills the
					// second slot.
					DateTime newyork_utc = new DateTime(
							System.currentTimeMillis(), DateTimeZone.UTC);
					DateTimeZone newyork_tz = DateTimeZone
							.forID("America/New_York");
					DateTime newyork = newyork_utc.toDateTime(newyork_tz);
					String newyorkTime;
					if (twelve2) {
						newyorkTime = getFormattedTime(newyork);
					} else {
						newyorkTime = getUnFormattedTime(newyork);
					}
					String newyorkDay = newyork.dayOfWeek().getAsText();
					if (newyorkDay.trim().length() > 2) {
						newyorkDay = newyorkDay.substring(0, 2);
					}

					updateViews.setTextColor(R.id.widgetmediumday2,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday2,
							newyorkDay);
					views1.setTextColor(R.id.medium_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_label1, "New York, NY");
					views1.setTextColor(R.id.medium_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_label2, newyorkTime);
					if (newyork.getHourOfDay() < 18
							&& newyork.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.moon1);
					}

				}

			} else if (length == 1) {

				// One saved location: the counters reset as in the zero-location case.
				count2 = 0;
				list_count2 = 0;
				wait_count2 = 0;
				RemoteViews views1 = new RemoteViews(context.getPackageName(),
						R.layout.widgetmedium2);

				views1.setTextColor(R.id.medium_main_label1,
						Color.parseColor(oth_nam_color));
				views1.setTextViewText(R.id.medium_main_label1, phone_name);
				views1.setTextColor(R.id.medium_main_label2,
						Color.parseColor(oth_tim_color));
				views1.setTextViewText(R.id.medium_main_label2, currentTime);

				if (current_localtime.getHourOfDay() < 18
						&& current_localtime.getHourOfDay() >= 6) {
					views1.setImageViewResource(R.id.medium_main_img,
							R.drawable.sun1);
				} else {
					views1.setImageViewResource(R.id.medium_main_img,
							R.drawable.moon1);
				}

				updateViews.addView(R.id.inner_medium_lay, views1);

				updateViews.setTextColor(R.id.widgetmediumday1,
						Color.parseColor(date_day_color));
				updateViews
						.setTextViewText(R.id.widgetmediumday1, currentDay);
				updateViews.setViewVisibility(R.id.medium_img, View.VISIBLE);
				updateViews
						.setViewVisibility(R.id.medium_label1, View.VISIBLE);
				updateViews
						.setViewVisibility(R.id.medium_label2, View.VISIBLE);
				updateViews.setViewVisibility(R.id.widgetmediumday2,
						View.VISIBLE);
				updateViews.setViewVisibility(R.id.medium_add_img, View.GONE);
				updateViews
						.setViewVisibility(R.id.medium_add_label, View.GONE);

				// With the phone clock on, the phone stays in the first slot and the single
				// location goes in the second.
				if (show_myphone) {
					// The only saved location, since length is 1 here.
					LocationVO slot_location = locations.get(0);
					// A location whose trimmed cityName is "London" is drawn with a freshly
					// computed Europe/Dublin time under its own user display name, which is
					// trimmed as well.
					if (slot_location.cityName.trim().equals("London")) {
						DateTime london_utc = new DateTime(
								System.currentTimeMillis(), DateTimeZone.UTC);
						DateTimeZone london_tz = DateTimeZone
								.forID("Europe/Dublin");
						DateTime london = london_utc.toDateTime(london_tz);
						String londonTime;
						if (twelve2) {
							londonTime = getFormattedTime(london);
						} else {
							londonTime = getUnFormattedTime(london);
						}
						String londonDay = london.dayOfWeek().getAsText();
						if (londonDay.trim().length() > 2) {
							londonDay = londonDay.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						if (slot_location.cityName.trim().equals("London")) {
							views1.setTextViewText(R.id.medium_label1, slot_location
									.getUserDisplayName().trim());
						} else {
							views1.setTextViewText(R.id.medium_label1,
									"London");
						}
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, londonTime);
						views1.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						views1.setTextViewText(R.id.widgetmediumday2, londonDay);
						if (london.getHourOfDay() < 18
								&& london.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}
					} else {
						// Any other city shows its own time, name and weekday in the second slot.
						DateTime dateTime = slot_location.getDateTime();
						LocalTime time = dateTime.toLocalTime();
						String place = slot_location.getUserDisplayName();
						if (place.length() >= 20) {
							place = place.substring(0, 17) + "..";
						}
						String disp_time = "";
						if (twelve2) {
							disp_time = slot_location.getFormattedTime();
						} else {
							disp_time = slot_location.getUnFormattedTime();
						}
						String day = dateTime.dayOfWeek().getAsText();
						if (day.trim().length() > 2) {
							day = day.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_label1, place);
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, disp_time);

						if (time.getHourOfDay() < 18
								&& time.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}
						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2, day);
					}

				} else {
					// With the phone clock off, London fills the first slot and the saved location
					// the second. When the location is London or New York, NY, the two defaults
					// are shown instead, and the matching one takes the location's display name,
					// so no city appears twice.
					LocationVO slot_location = locations.get(0);
					if (!slot_location.cityName.trim().equals("London")
							&& !slot_location.cityName.trim().equals("New York, NY")) {

						DateTime london_utc = new DateTime(
								System.currentTimeMillis(), DateTimeZone.UTC);
						DateTimeZone london_tz = DateTimeZone
								.forID("Europe/Dublin");
						DateTime london = london_utc.toDateTime(london_tz);
						String londonTime;
						if (twelve2) {
							londonTime = getFormattedTime(london);
						} else {
							londonTime = getUnFormattedTime(london);
						}
						String londonDay = london.dayOfWeek().getAsText();
						if (londonDay.trim().length() > 2) {
							londonDay = londonDay.substring(0, 2);
						}

						updateViews.setTextColor(R.id.widgetmediumday1,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday1,
								londonDay);
						views1.setTextColor(R.id.medium_main_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_main_label1,
								"London");
						views1.setTextColor(R.id.medium_main_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_main_label2,
								londonTime);
						if (london.getHourOfDay() < 18
								&& london.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.moon1);
						}

						// The saved location fills the second slot with its own time and weekday.
						DateTime dateTime = slot_location.getDateTime();
						LocalTime time = dateTime.toLocalTime();
						String place = slot_location.getUserDisplayName();
						if (place.length() >= 20) {
							place = place.substring(0, 17) + "..";
						}
						String disp_time = "";
						if (twelve2) {
							disp_time = slot_location.getFormattedTime();
						} else {
							disp_time = slot_location.getUnFormattedTime();
						}
						String day = dateTime.dayOfWeek().getAsText();
						if (day.trim().length() > 2) {
							day = day.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_label1, place);
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, disp_time);
						if (time.getHourOfDay() < 18
								&& time.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}

						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2, day);

					} else {
						// Both defaults are shown here; the saved location appears only as the
						// label of its matching default.
						DateTime london_utc = new DateTime(
								System.currentTimeMillis(), DateTimeZone.UTC);
						DateTimeZone london_tz = DateTimeZone
								.forID("Europe/Dublin");
						DateTime london = london_utc.toDateTime(london_tz);

						String londonTime;
						if (twelve2) {
							londonTime = getFormattedTime(london);
						} else {
							londonTime = getUnFormattedTime(london);
						}
						String londonDay = london.dayOfWeek().getAsText();
						if (londonDay.trim().length() > 2) {
							londonDay = londonDay.substring(0, 2);
						}

						updateViews.setTextColor(R.id.widgetmediumday1,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday1,
								londonDay);
						views1.setTextColor(R.id.medium_main_label1,
								Color.parseColor(oth_nam_color));
						// For a London location, its trimmed user display name replaces the plain
						// "London" label.
						if (slot_location.cityName.trim().equals("London")) {
							views1.setTextViewText(R.id.medium_main_label1, slot_location
									.getUserDisplayName().trim());
						} else {
							views1.setTextViewText(R.id.medium_main_label1,
									"London");
						}
						views1.setTextColor(R.id.medium_main_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_main_label2,
								londonTime);
						if (london.getHourOfDay() < 18
								&& london.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.moon1);
						}

						// New York time comes from the same current instant converted to
						// America/New_York.
						DateTime newyork_utc = new DateTime(
								System.currentTimeMillis(), DateTimeZone.UTC);
						DateTimeZone newyork_tz = DateTimeZone
								.forID("America/New_York");
						DateTime newyork = newyork_utc.toDateTime(newyork_tz);
						String newyorkTime;
						if (twelve2) {
							newyorkTime = getFormattedTime(newyork);
						} else {
							newyorkTime = getUnFormattedTime(newyork);
						}
						String newyorkDay = newyork.dayOfWeek().getAsText();
						if (newyorkDay.trim().length() > 2) {
							newyorkDay = newyorkDay.substring(0, 2);
						}

						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2,
								newyorkDay);
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						// For a New York location, its trimmed user display name replaces the
						// plain "New York, NY" label.
						if (slot_location.cityName.trim().equals("New York, NY")) {
							views1.setTextViewText(R.id.medium_label1, slot_location
									.getUserDisplayName().trim());
						} else {
							views1.setTextViewText(R.id.medium_label1,
									"New York, NY");
						}
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, newyorkTime);
						if (newyork.getHourOfDay() < 18
								&& newyork.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}

					}
				}

			} else if (length == 2) {

				// Two locations with the phone clock on rotate over three entries. With the phone
				// clock off, the two locations are shown fixed and no counter moves.
				if (show_myphone) {

					// list_change_loc is rebuilt as phone, location 0, location 1 whenever
					// first_position is set, which the tick and onUpdate do before every call.
					if (ImageUtils.first_position) {
						ImageUtils.list_change_loc = new LinkedList<LocationVO>();

						LocationVO temp_loc = new LocationVO(true);
						ImageUtils.list_change_loc.add(temp_loc);
						ImageUtils.list_change_loc.addAll(locations);
						ImageUtils.first_position = false;
					}

					// The row starts with the phone clock, and the rotation below overwrites both
					// slots.
					RemoteViews views1 = new RemoteViews(
							context.getPackageName(), R.layout.widgetmedium2);

					views1.setTextColor(R.id.medium_main_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_main_label1, phone_name);
					views1.setTextColor(R.id.medium_main_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_main_label2, currentTime);

					if (current_localtime.getHourOfDay() < 18
							&& current_localtime.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.moon1);
					}

					updateViews.addView(R.id.inner_medium_lay, views1);

					updateViews.setTextColor(R.id.widgetmediumday1,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday1,
							currentDay);
					updateViews.setViewVisibility(R.id.medium_img,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.medium_label1,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.medium_label2,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.widgetmediumday2,
							View.VISIBLE);
					updateViews
							.setViewVisibility(R.id.medium_add_img, View.GONE);
					updateViews.setViewVisibility(R.id.medium_add_label,
							View.GONE);

					// count2 counts ticks. When it reaches REFRESH_TIME2 (or has passed a lowered
					// one), it resets and the pair advances by one, modulo 3. With REFRESH_TIME2 =
					// 3, each pair stays for 4 ticks after the first step.
					if (count2 >= REFRESH_TIME2) {
						count2 = 0;
						list_count2 = list_count2 + 1;

						if (list_count2 == 3) {
							list_count2 = 0;
						}
					} else {
						count2 = count2 + 1;
						Log.v("count2", count2 + "");
					}
					// The first slot shows list[list_count2] and the second shows the following
					// entry, wrapping to 0. The pairs run (phone, loc 0), (loc 0, loc 1), (loc 1,
					// phone). An index left past the end by a longer list restarts at 0.
					LocationVO slot_location = null;
					if (list_count2 >= 3) {
						list_count2 = 0;
						slot_location = ImageUtils.list_change_loc.get(0);
					} else {
						slot_location = ImageUtils.list_change_loc.get(list_count2);
					}

					// Recorded so a tap on the first slot's icon pins what that slot shows now.
					ImageUtils.pinned_locVO_maps0.put(appWidgetId, slot_location);

					// The phone entry draws the device time under the phone name; the other
					// entries use their own time.
					if (slot_location.getMyPhone()) {

						views1.setTextColor(R.id.medium_main_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_main_label1,
								phone_name);
						views1.setTextColor(R.id.medium_main_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_main_label2,
								currentTime);
						updateViews.setTextColor(R.id.widgetmediumday1,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday1,
								currentDay);
						if (current_localtime.getHourOfDay() < 18
								&& current_localtime.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.moon1);
						}
					} else {
						DateTime dateTime = slot_location.getDateTime();
						LocalTime time = dateTime.toLocalTime();
						String place = slot_location.getUserDisplayName();
						if (place.length() >= 20) {
							place = place.substring(0, 17) + "..";
						}
						String disp_time = "";
						if (twelve2) {
							disp_time = slot_location.getFormattedTime();
						} else {
							disp_time = slot_location.getUnFormattedTime();
						}
						String day = dateTime.dayOfWeek().getAsText();
						if (day.trim().length() > 2) {
							day = day.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_main_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_main_label1, place);
						views1.setTextColor(R.id.medium_main_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_main_label2,
								disp_time);
						updateViews.setTextColor(R.id.widgetmediumday1,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday1, day);
						if (time.getHourOfDay() < 18
								&& time.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_main_img,
									R.drawable.moon1);
						}
					}

					LocationVO slot_location1 = null;
					// The next index wraps to 0 after the last of the three entries, so
					// list_count2 = 2 pairs location 1 with the phone entry.
					if ((list_count2 + 1) == 3) {
						slot_location1 = ImageUtils.list_change_loc.get(0);
					} else {
						slot_location1 = ImageUtils.list_change_loc.get(list_count2 + 1);
					}
					// Recorded for the second slot's pin tap.
					ImageUtils.pinned_locVO_maps1.put(appWidgetId, slot_location1);
					if (slot_location1.getMyPhone()) {
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_label1, phone_name);
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, currentTime);
						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2,
								currentDay);
						if (current_localtime.getHourOfDay() < 18
								&& current_localtime.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}
					} else {
						DateTime dateTime = slot_location1.getDateTime();
						LocalTime time = dateTime.toLocalTime();
						String place = slot_location1.getUserDisplayName();
						if (place.length() >= 20) {
							place = place.substring(0, 17) + "..";
						}
						String disp_time = "";
						if (twelve2) {
							disp_time = slot_location1.getFormattedTime();
						} else {
							disp_time = slot_location1.getUnFormattedTime();
						}
						String day = dateTime.dayOfWeek().getAsText();
						if (day.trim().length() > 2) {
							day = day.substring(0, 2);
						}
						views1.setTextColor(R.id.medium_label1,
								Color.parseColor(oth_nam_color));
						views1.setTextViewText(R.id.medium_label1, place);
						views1.setTextColor(R.id.medium_label2,
								Color.parseColor(oth_tim_color));
						views1.setTextViewText(R.id.medium_label2, disp_time);
						updateViews.setTextColor(R.id.widgetmediumday2,
								Color.parseColor(date_day_color));
						updateViews.setTextViewText(R.id.widgetmediumday2, day);
						if (time.getHourOfDay() < 18
								&& time.getHourOfDay() >= 6) {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.sun1);
						} else {
							views1.setImageViewResource(R.id.medium_img,
									R.drawable.moon1);
						}
					}

				} else {

					// Without the phone clock, the two locations sit fixed in the two slots, and
					// they are still recorded so either can be pinned.
					LocationVO slot_location1 = locations.get(0);
					ImageUtils.pinned_locVO_maps0.put(appWidgetId, slot_location1);

					LocationVO slot_location2 = locations.get(1);
					ImageUtils.pinned_locVO_maps1.put(appWidgetId, slot_location2);

					RemoteViews views1 = new RemoteViews(
							context.getPackageName(), R.layout.widgetmedium2);

					views1.setTextColor(R.id.medium_main_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_main_label1, phone_name);
					views1.setTextColor(R.id.medium_main_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_main_label2, currentTime);

					if (current_localtime.getHourOfDay() < 18
							&& current_localtime.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.moon1);
					}

					updateViews.addView(R.id.inner_medium_lay, views1);

					updateViews.setTextColor(R.id.widgetmediumday1,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday1,
							currentDay);
					updateViews.setViewVisibility(R.id.medium_img,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.medium_label1,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.medium_label2,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.widgetmediumday2,
							View.VISIBLE);
					updateViews
							.setViewVisibility(R.id.medium_add_img, View.GONE);
					updateViews.setViewVisibility(R.id.medium_add_label,
							View.GONE);

					// These values overwrite the phone clock first written to the first slot.
					DateTime dateTime = slot_location1.getDateTime();
					LocalTime time = dateTime.toLocalTime();
					String place = slot_location1.getUserDisplayName();
					if (place.length() >= 20) {
						place = place.substring(0, 17) + "..";
					}
					String disp_time = "";
					if (twelve2) {
						disp_time = slot_location1.getFormattedTime();
					} else {
						disp_time = slot_location1.getUnFormattedTime();
					}
					String day = dateTime.dayOfWeek().getAsText();
					if (day.trim().length() > 2) {
						day = day.substring(0, 2);
					}
					views1.setTextColor(R.id.medium_main_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_main_label1, place);
					views1.setTextColor(R.id.medium_main_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_main_label2, disp_time);
					updateViews.setTextColor(R.id.widgetmediumday1,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday1, day);

					if (time.getHourOfDay() < 18 && time.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.moon1);
					}

					// The locals are reused for the second location; the same truncation and
					// weekday cut apply.
					dateTime = slot_location2.getDateTime();
					time = dateTime.toLocalTime();
					place = slot_location2.getUserDisplayName();
					if (place.length() >= 20) {
						place = place.substring(0, 17) + "..";
					}

					if (twelve2) {
						disp_time = slot_location2.getFormattedTime();
					} else {
						disp_time = slot_location2.getUnFormattedTime();
					}
					day = dateTime.dayOfWeek().getAsText();
					if (day.trim().length() > 2) {
						day = day.substring(0, 2);
					}
					views1.setTextColor(R.id.medium_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_label1, place);
					views1.setTextColor(R.id.medium_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_label2, disp_time);
					updateViews.setTextColor(R.id.widgetmediumday2,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday2, day);

					if (time.getHourOfDay() < 18 && time.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.moon1);
					}
				}
			} else {

				// Three or more locations: the list is the optional phone entry followed by every
				// location. With the phone clock on and 3 locations it has 4 entries.
				if (ImageUtils.first_position) {
					ImageUtils.list_change_loc = new LinkedList<LocationVO>();

					// Without the phone clock, only the saved locations rotate.
					if (show_myphone) {
						LocationVO temp_loc = new LocationVO(true);
						ImageUtils.list_change_loc.add(temp_loc);
					}

					ImageUtils.list_change_loc.addAll(locations);
					ImageUtils.first_position = false;
				}

				// The row starts with the phone clock, and the rotation below overwrites both
				// slots.
				RemoteViews views1 = new RemoteViews(context.getPackageName(),
						R.layout.widgetmedium2);

				views1.setTextColor(R.id.medium_main_label1,
						Color.parseColor(oth_nam_color));
				views1.setTextViewText(R.id.medium_main_label1, phone_name);
				views1.setTextColor(R.id.medium_main_label2,
						Color.parseColor(oth_tim_color));
				views1.setTextViewText(R.id.medium_main_label2, currentTime);

				if (current_localtime.getHourOfDay() < 18
						&& current_localtime.getHourOfDay() >= 6) {
					views1.setImageViewResource(R.id.medium_main_img,
							R.drawable.sun1);
				} else {
					views1.setImageViewResource(R.id.medium_main_img,
							R.drawable.moon1);
				}

				updateViews.addView(R.id.inner_medium_lay, views1);

				updateViews.setTextColor(R.id.widgetmediumday1,
						Color.parseColor(date_day_color));
				updateViews
						.setTextViewText(R.id.widgetmediumday1, currentDay);
				updateViews.setViewVisibility(R.id.medium_img, View.VISIBLE);
				updateViews
						.setViewVisibility(R.id.medium_label1, View.VISIBLE);
				updateViews
						.setViewVisibility(R.id.medium_label2, View.VISIBLE);
				updateViews.setViewVisibility(R.id.widgetmediumday2,
						View.VISIBLE);
				updateViews.setViewVisibility(R.id.medium_add_img, View.GONE);
				updateViews
						.setViewVisibility(R.id.medium_add_label, View.GONE);

				// The same tick counting is used as in the two-location case. list_count2 wraps to
				// 0 when it reaches the list size, so with 4 entries the pairs run (0,1), (1,2),
				// (2,3), (3,0). An index left past the end of a list that has shrunk restarts at 0.
				if (count2 >= REFRESH_TIME2) {
					count2 = 0;
					list_count2 = list_count2 + 1;

					if (list_count2 == ImageUtils.list_change_loc.size()) {
						list_count2 = 0;
					}
				} else {
					count2 = count2 + 1;
					Log.v("count2", count2 + "");
				}
				LocationVO slot_location = null;
				if (list_count2 >= ImageUtils.list_change_loc.size()) {
					list_count2 = 0;
					slot_location = ImageUtils.list_change_loc.get(0);
				} else {
					slot_location = ImageUtils.list_change_loc.get(list_count2);
				}

				// Recorded so the first slot's icon pins what it shows.
				ImageUtils.pinned_locVO_maps0.put(appWidgetId, slot_location);

				if (slot_location.getMyPhone()) {

					views1.setTextColor(R.id.medium_main_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_main_label1, phone_name);
					views1.setTextColor(R.id.medium_main_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_main_label2, currentTime);
					updateViews.setTextColor(R.id.widgetmediumday1,
							Color.parseColor(date_day_color));
					updateViews
							.setTextViewText(R.id.widgetmediumday1, currentDay);
					if (current_localtime.getHourOfDay() < 18
							&& current_localtime.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.moon1);
					}
				} else {
					DateTime dateTime = slot_location.getDateTime();
					LocalTime time = dateTime.toLocalTime();
					String place = slot_location.getUserDisplayName();
					if (place.length() >= 20) {
						place = place.substring(0, 17) + "..";
					}
					String disp_time = "";
					if (twelve2) {
						disp_time = slot_location.getFormattedTime();
					} else {
						disp_time = slot_location.getUnFormattedTime();
					}
					String day = dateTime.dayOfWeek().getAsText();
					if (day.trim().length() > 2) {
						day = day.substring(0, 2);
					}
					views1.setTextColor(R.id.medium_main_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_main_label1, place);
					views1.setTextColor(R.id.medium_main_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_main_label2, disp_time);
					updateViews.setTextColor(R.id.widgetmediumday1,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday1, day);
					if (time.getHourOfDay() < 18 && time.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.moon1);
					}
				}

				LocationVO slot_location1 = null;
				// The second slot shows the following entry, wrapping to entry 0 after the last
				// one.
				if ((list_count2 + 1) == ImageUtils.list_change_loc.size()) {
					slot_location1 = ImageUtils.list_change_loc.get(0);
				} else {
					slot_location1 = ImageUtils.list_change_loc.get(list_count2 + 1);
				}
				// Recorded for the second slot's pin tap.
				ImageUtils.pinned_locVO_maps1.put(appWidgetId, slot_location1);
				if (slot_location1.getMyPhone()) {
					views1.setTextColor(R.id.medium_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_label1, phone_name);
					views1.setTextColor(R.id.medium_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_label2, currentTime);
					updateViews.setTextColor(R.id.widgetmediumday2,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday2,
							currentDay);
					if (current_localtime.getHourOfDay() < 18
							&& current_localtime.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.moon1);
					}
				} else {
					DateTime dateTime = slot_location1.getDateTime();
					LocalTime time = dateTime.toLocalTime();
					String place = slot_location1.getUserDisplayName();
					if (place.length() >= 20) {
						place = place.substring(0, 17) + "..";
					}
					String disp_time = "";
					if (twelve2) {
						disp_time = slot_location1.getFormattedTime();
					} else {
						disp_time = slot_location1.getUnFormattedTime();
					}
					String day = dateTime.dayOfWeek().getAsText();
					if (day.trim().length() > 2) {
						day = day.substring(0, 2);
					}
					views1.setTextColor(R.id.medium_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_label1, place);
					views1.setTextColor(R.id.medium_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_label2, disp_time);
					updateViews.setTextColor(R.id.widgetmediumday2,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday2, day);
					if (time.getHourOfDay() < 18 && time.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_img,
								R.drawable.moon1);
					}
				}

			}

			// With "displayotherclocks" off, the row built above is discarded and rebuilt with
			// only the phone clock. Rotation counters and recorded entries already changed by this
			// redraw keep their new values.
			boolean other_on = sharedPrefs2.getBoolean("displayotherclocks",
					true);
			if (!other_on) {
				// Drops the row added by whichever branch ran above.
				updateViews.removeAllViews(R.id.inner_medium_lay);

				// With saved locations, medium_add_label gets the text "Other clocks disabled" and
				// is the only extra view shown. With none, medium_add_img is shown as well.
				if (length > 0) {
					RemoteViews views1 = new RemoteViews(
							context.getPackageName(), R.layout.widgetmedium2);

					views1.setTextColor(R.id.medium_main_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_main_label1, phone_name);
					views1.setTextColor(R.id.medium_main_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_main_label2, currentTime);

					if (current_localtime.getHourOfDay() < 18
							&& current_localtime.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.moon1);
					}

					views1.setTextViewText(R.id.medium_add_label,
							"Other clocks disabled");
					updateViews.addView(R.id.inner_medium_lay, views1);

					updateViews.setTextColor(R.id.widgetmediumday1,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday1,
							currentDay);
					updateViews.setViewVisibility(R.id.medium_img, View.GONE);
					updateViews.setViewVisibility(R.id.medium_label1, View.GONE);
					updateViews.setViewVisibility(R.id.medium_label2, View.GONE);
					updateViews.setViewVisibility(R.id.widgetmediumday2,
							View.GONE);
					updateViews.setViewVisibility(R.id.medium_add_img,
							View.GONE);
					updateViews.setViewVisibility(R.id.medium_add_label,
							View.VISIBLE);
				} else {

					RemoteViews views1 = new RemoteViews(
							context.getPackageName(), R.layout.widgetmedium2);

					views1.setTextColor(R.id.medium_main_label1,
							Color.parseColor(oth_nam_color));
					views1.setTextViewText(R.id.medium_main_label1, phone_name);
					views1.setTextColor(R.id.medium_main_label2,
							Color.parseColor(oth_tim_color));
					views1.setTextViewText(R.id.medium_main_label2, currentTime);

					if (current_localtime.getHourOfDay() < 18
							&& current_localtime.getHourOfDay() >= 6) {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.sun1);
					} else {
						views1.setImageViewResource(R.id.medium_main_img,
								R.drawable.moon1);
					}

					updateViews.addView(R.id.inner_medium_lay, views1);

					updateViews.setTextColor(R.id.widgetmediumday1,
							Color.parseColor(date_day_color));
					updateViews.setTextViewText(R.id.widgetmediumday1,
							currentDay);
					updateViews.setViewVisibility(R.id.medium_img, View.GONE);
					updateViews.setViewVisibility(R.id.medium_label1, View.GONE);
					updateViews.setViewVisibility(R.id.medium_label2, View.GONE);
					updateViews.setViewVisibility(R.id.widgetmediumday2,
							View.GONE);
					updateViews.setViewVisibility(R.id.medium_add_img,
							View.VISIBLE);
					updateViews.setViewVisibility(R.id.medium_add_label,
							View.VISIBLE);

				}

			}
			// Tapping the layout opens MyLocationsActivity. This PendingIntent uses request code 0
			// and no flags, unlike the per-widget one set in onUpdate.
			Intent intent = new Intent(context, MyLocationsActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);

			updateViews.setOnClickPendingIntent(R.id.main_medium_lay,
					pendingIntent);
			updateViews.setOnClickPendingIntent(R.id.inner_medium_lay,
					pendingIntent);

			// Icon taps send the pin broadcasts carrying this widget's id: the second slot's icon
			// toggles the "1###" pin and the first slot's icon toggles the "0###" pin.
			updateViews.setOnClickPendingIntent(R.id.medium_img,
					createIntent2(context, appWidgetId, R.id.medium_img));
			// Set on every visible redraw, so a widget gets its pin handlers only once the screen
			// has been on for a redraw.
			updateViews
					.setOnClickPendingIntent(
							R.id.medium_main_img,
							createIntent1(context, appWidgetId,
									R.id.medium_main_img));

			// Push update for this widget to the home screen
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);

		}

	}

	/**
	 * 12-hour text with a two-digit hour. Hours after noon drop 12, and hour 12 is PM. Hour 0 is
	 * shown as 12 with AM, so 00:30 becomes "12:30 AM" and 13:05 becomes "01:05 PM".
	 */
	private static String getFormattedTime(DateTime now) {
		String amPm = "AM";
		int hr = 0;
		// Hours 13 to 23 lose 12, so 23 gives 11 with PM.
		if (now.getHourOfDay() > 12) {
			amPm = "PM";
			hr = now.getHourOfDay() - 12;
		} else if (now.getHourOfDay() == 12) {
			amPm = "PM";
			hr = now.getHourOfDay();
		} else {
			amPm = "AM";
			hr = now.getHourOfDay() == 0 ? 12 : now.getHourOfDay();
		}
		// The hour below 10 gets a leading 0, and minutes under 10 get one too, so 9:05 gives
		// "09:05 AM".
		return (hr < 10 ? "0" + hr : hr) + ":"
				+ (now.getMinuteOfHour() > 9 ? now.getMinuteOfHour() : "0" + now.getMinuteOfHour())
				+ " " + amPm;

	}

	/**
	 * 24-hour text with both fields padded to two digits and no seconds or suffix. For example,
	 * 9:05 gives "09:05" and 21:40 gives "21:40".
	 */
	private static String getUnFormattedTime(DateTime now) {
		int hr = now.getHourOfDay();
		return (hr < 10 ? "0" + hr : hr) + ":"
				+ (now.getMinuteOfHour() > 9 ? now.getMinuteOfHour() : "0" + now.getMinuteOfHour());
	}

	/**
	 * Draws text centred at x 57 with baseline 33 on a 112 by 40 ARGB_4444 bitmap, at size 42 in
	 * the given colour. With shadow set, it adds a 1-pixel stroke and a black shadow offset 2, 2
	 * with radius 2.
	 */
	private static Bitmap buildUpdate(String text, boolean shadow,
			String tim_color) {
		// ARGB_4444 stores 4 bits per channel, so colours and edges are coarser than in ARGB_8888.
		Bitmap myBitmap = Bitmap.createBitmap(112, 40, Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setColor(Color.parseColor(tim_color));
		paint.setTextSize(42);
		paint.setTextAlign(Align.CENTER);

		// The stroke width only applies because the style is FILL_AND_STROKE, thickening each
		// glyph along with the shadow.
		if (shadow) {
			paint.setStrokeWidth(1);
			paint.setShadowLayer(2, 2, 2, Color.BLACK);
		}

		// Text wider than the bitmap is clipped at its edges, since the canvas draws only inside
		// the bitmap.
		myCanvas.drawText(text, 57, 33, paint);
		return myBitmap;
	}

	/**
	 * Builds a one-line label bitmap, 250 by 28, left-aligned at x 6 with baseline 18 and size 22
	 * in the name colour, with no shadow.
	 */
	private static Bitmap buildUpdate1(String text, String other_nam_color) {
		Bitmap myBitmap = Bitmap.createBitmap(250, 28, Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setColor(Color.parseColor(other_nam_color));
		paint.setTextSize(22);
		paint.setTextAlign(Align.LEFT);

		myCanvas.drawText(text, 6, 18, paint);
		return myBitmap;
	}

	/**
	 * Same as buildUpdate1 but 250 by 25, with size 17 and baseline 15, for time text in the time
	 * colour.
	 */
	private static Bitmap buildUpdate2(String text, String other_tim_color) {
		Bitmap myBitmap = Bitmap.createBitmap(250, 25, Bitmap.Config.ARGB_4444);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setColor(Color.parseColor(other_tim_color));
		paint.setTextSize(17);
		paint.setTextAlign(Align.LEFT);

		myCanvas.drawText(text, 6, 15, paint);
		return myBitmap;
	}

	/**
	 * Renders a clock panel into a 500 by 88 ARGB_8888 bitmap: the date at the lower right, an
	 * optional "(offset)" text beside it, an optional AM/PM marker near the top and the time in
	 * the fonts/AndroidClock.ttf asset at size 110. Alignment is set to RIGHT once, so every x
	 * below is where its text ends. Shadows follow shadow2, which the last visible updateAppWidget
	 * stored.
	 */
	private static Bitmap BuildTime(Context context, String date, String time,
			String ampm, String timeZonePretty, String date_color,
			String time_color, String gmt_color) {
		Bitmap result = Bitmap.createBitmap(500, 88, Config.ARGB_8888);
		Canvas myCanvas = new Canvas(result);
		Paint paint = new Paint();
		// The font is loaded from the assets on every call.
		Typeface clock = Typeface.createFromAsset(context.getAssets(),
				"fonts/AndroidClock.ttf");
		// A new bitmap starts fully transparent and stays so through this draw; the paint's colour
		// is replaced before any text is drawn.
		paint.setColor(Color.TRANSPARENT);
		myCanvas.drawPaint(paint);

		// Draw the Date
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.parseColor(date_color));
		paint.setTextSize(24);
		// Right alignment set here stays on the paint for every later draw in this method.
		paint.setTextAlign(Paint.Align.RIGHT);

		// Each later draw sets its own shadow, so a smaller or larger shadow never leaks from one
		// text to the next while shadow2 is set.
		if (shadow2) {
			paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
		}

		myCanvas.drawText(date, 379, 83, paint);

		// Draw the GMT Offset
		if (timeZonePretty != null && !timeZonePretty.equals("")) {
			// Skipped for null or empty text; otherwise the text is drawn in parentheses ending at
			// x 459 with baseline 80.
			paint.setColor(Color.parseColor(gmt_color));
			paint.setTextSize(20);
			if (shadow2) {
				paint.setShadowLayer(0.5f, 0f, 0.5f, Color.BLACK);
			}
			myCanvas.drawText("(" + timeZonePretty + ")", 459, 80, paint);
		}

		paint.setColor(Color.parseColor(time_color));
		int rightSide = 400;
		// AM/PM is drawn at size 24 ending at x 420 with baseline 22, near the top edge. Null or
		// empty text leaves it out, as the 24-hour form needs.
		if (ampm != null && !ampm.equals("")) {
			paint.setTextSize(24);
			if (shadow2) {
				paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
			}
			rightSide = (int) (rightSide - paint.measureText(ampm));

			myCanvas.drawText(ampm, 420, 22, paint);
		}
		if (shadow2) {
			paint.setShadowLayer(2f, 0f, 1f, Color.BLACK);
		}

		// Draw the Time
		paint.setTypeface(clock);
		// The time text at size 110 ends at x 385 with baseline 57, above the date's baseline of
		// 83.
		paint.setTextSize(110);
		myCanvas.drawText(time, 385, 57, paint);

		return result;
	}

	/**
	 * Smaller form of BuildTime on a 385 by 75 bitmap. The date is at size 21 ending at x 276, the
	 * offset at size 18 ending at x 345, AM/PM at size 20 ending at x 310 and the time at size 85
	 * ending at x 280.
	 */
	private static Bitmap BuildTimeLow(Context context, String date,
			String time, String ampm, String timeZonePretty, String date_color,
			String time_color, String gmt_color) {
		Bitmap result = Bitmap.createBitmap(385, 75, Config.ARGB_8888);
		Canvas myCanvas = new Canvas(result);
		Paint paint = new Paint();
		// Loaded from the assets on every call, as in BuildTime.
		Typeface clock = Typeface.createFromAsset(context.getAssets(),
				"fonts/AndroidClock.ttf");
		paint.setColor(Color.TRANSPARENT);
		myCanvas.drawPaint(paint);

		// Draw the Date
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.parseColor(date_color));
		paint.setTextSize(21);
		paint.setTextAlign(Paint.Align.RIGHT);

		if (shadow2) {
			paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
		}

		// The date's baseline of 69 sits 6 pixels above the bottom edge of the 75-pixel-high
		// bitmap.
		myCanvas.drawText(date, 276, 69, paint);

		// Draw the GMT Offset
		if (timeZonePretty != null && !timeZonePretty.equals("")) {
			paint.setColor(Color.parseColor(gmt_color));
			paint.setTextSize(18);
			if (shadow2) {
				paint.setShadowLayer(0.5f, 0f, 0.5f, Color.BLACK);
			}
			myCanvas.drawText("(" + timeZonePretty + ")", 345, 67, paint);
		}

		paint.setColor(Color.parseColor(time_color));
		int rightSide = 370;
		// AM/PM is skipped for null or empty text, as in BuildTime.
		if (ampm != null && !ampm.equals("")) {
			paint.setTextSize(20);
			if (shadow2) {
				paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
			}
			rightSide = (int) (rightSide - paint.measureText(ampm));
			myCanvas.drawText(ampm, 310, 19, paint);
		}
		if (shadow2) {
			paint.setShadowLayer(2f, 0f, 1f, Color.BLACK);
		}

		// Draw the Time
		paint.setTypeface(clock);
		paint.setTextSize(85);
		// The time ends at x 280, just right of the date's end at 276, with baseline 45.
		myCanvas.drawText(time, 280, 45, paint);

		return result;
	}
}
