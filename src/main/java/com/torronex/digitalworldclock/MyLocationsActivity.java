/*
 * Shows the device's current local time and date in a large clock above a list of saved locations,
 * refreshes it once a second, and handles the menu, the settings screen and leaving. onCreate
 * builds the tiled background and hides change_lay when the application holds no locations. It
 * then draws the first reading and starts a Timer whose task posts doUpdateView1 to a Handler made
 * on the main thread, so the TextViews are changed only there. onStop and onBackPressed cancel the
 * timer and set it to null, while onResume and the settings result recreate it only when it is
 * null. On every tick the twelve flag, read from the "twelvehour" preference, picks the 12-hour or
 * 24-hour formatter.
 */
package com.torronex.digitalworldclock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torronex.digitalclock.models.LocationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MyLocationsActivity extends SherlockFragmentActivity
{
	public static final String TAG = "MyLocationsActivity";
	private Timer timer;
	private Handler handler1;

	TextView timeDisplay, dateDisplay;
	HashMap<String, String> monthName;
	boolean twelve;

	/**
	 * Static, so it holds the view from the most recently created instance; the clear dialog hides
	 * it after the list is emptied.
	 */
	public static LinearLayout change_lay;
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // Requests a 32-bit RGBA window surface once the window is attached.
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This is a broadcast, not an activity start, so it does not switch to the home screen.
		this.sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		setContentView(R.layout.my_locations_activity);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		final LinearLayout digital_lay = (LinearLayout) findViewById(R.id.digital_lay);
		Bitmap bmp  = BitmapFactory.decodeResource(getResources(),R.drawable.dust);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		// Repeating in both directions tiles the small bitmap across the whole layout instead of
		// stretching it.
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		digital_lay.setBackgroundDrawable(bitmapDrawable);
		change_lay = (LinearLayout)findViewById(R.id.change_lay);
		TimelyPiece app = (TimelyPiece) this.getApplication();
		ArrayList<LocationVO> locations = app.getMyLocations();
		// An empty list hides change_lay; the clear dialog hides it again later when the user
		// removes every location.
		if(locations.size()<=0)
		{
			change_lay.setVisibility(View.GONE);
		}
		else
		{
			change_lay.setVisibility(View.VISIBLE);
		}

		timeDisplay = (TextView)findViewById(R.id.CurrentTime);
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/AndroidClock.ttf"); 
		timeDisplay.setTypeface(tf, Typeface.NORMAL);
		dateDisplay = (TextView)findViewById(R.id.CurrentDate);
		// The field is declared further down but must be assigned here before it is read; a
		// missing "twelvehour" key defaults to the 12-hour format.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		twelve = sharedPrefs.getBoolean("twelvehour", true);
		DateTime current_utc = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);
		DateTimeZone current_tz = DateTimeZone.forID(TimeZone.getDefault().getID());
		// The UTC instant is converted to the device's default zone, so the printed fields are
		// local wall-clock values.
		DateTime current = current_utc.toDateTime(current_tz);
		monthName = new HashMap<String, String>();
		monthName.put("01","Jan");
		monthName.put("02","Feb");
		monthName.put("03","Mar");
		monthName.put("04","Apr");
		monthName.put("05","May");
		monthName.put("06","Jun");
		monthName.put("07","Jul");
		monthName.put("08","Aug");
		monthName.put("09","Sep");
		monthName.put("10","Oct");
		monthName.put("11","Nov");
		monthName.put("12","Dec");
		// ISO date string "yyyy-MM-ddT..." split into year, month and day parts
		String data = current.toString();
		String currentDay = current.dayOfWeek().getAsText();
		// With an ISO string of the form yyyy-MM-ddTHH:mm:ss.SSS+hh:mm, info[0] is the year,
		// info[1] the two-digit month, and info[2] starts with the two-digit day. A negative
		// offset adds one more piece at the end but leaves these three unchanged.
		String[] info = data.split("-");		
		String currentDate = "";
		String month = "";
		// An unknown month key leaves month empty, so the date still prints, just without a month
		// name.
		if(monthName.containsKey(""+info[1]))
		{
			month = monthName.get(""+info[1]);
		}
		// Builds "dd Mon yyyy" from the first two characters of the day piece, the short month
		// name and the year.
		currentDate = info[2].substring(0, 2) +  " " + month + " "+ info[0];
		String currentTime = "";
		String text = "";
		if (twelve)
		{
			currentTime  =  getFormattedTime(current);
			// getFormattedTime puts exactly one space before AM or PM, so am_pm[0] is "hh:mm" and
			// am_pm[1] is the marker. The digits are coloured red and the marker white.
			String[] am_pm = currentTime.split(" ");		
			text = "<font color=#d92405>"+am_pm[0]+"</font><font color=#FFFFFF>"+am_pm[1]+"</font>";
		}
		else
		{
			currentTime  =	getUnFormattedTime(current);
			text = "<font color=#d92405>"+currentTime+"</font>";
		}	
		// Html.fromHtml turns the font tags into coloured spans instead of showing them as text.
		timeDisplay.setText(Html.fromHtml(text));	

		dateDisplay.setText(currentDay + ", "+ currentDate);
		// Must exist before the timer starts, because the timer task posts through it.
		handler1 = new Handler();
		createUpdateTimer1();		
	}

	/**
	 * Timer runs its task on its own background thread, so the task only posts doUpdateView1 to
	 * the main-thread handler. Calling this twice without cancelling would leave an orphaned timer
	 * still ticking.
	 */
	private void createUpdateTimer1()
	{
		final TimerTask updateTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				handler1.post(doUpdateView1);
			}
		};
		timer = new Timer();
		// The first run comes after one second and later runs follow every second; onCreate has
		// already drawn the first reading, so the screen is never blank.
		timer.scheduleAtFixedRate(updateTimerTask, 1000, 1000);			
	}

	/**
	 * Repeats onCreate's rendering on every tick, so any change to the date or time format must be
	 * made in both places.
	 */
	final Runnable doUpdateView1 = new Runnable()
	{
		public void run()
		{	
			DateTime current_utc = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);
			DateTimeZone current_tz = DateTimeZone.forID(TimeZone.getDefault().getID());
			DateTime current = current_utc.toDateTime(current_tz);

			String data = current.toString();
			String currentDay = current.dayOfWeek().getAsText();		


			String[] info = data.split("-");		
			String currentDate = "";
			String month = "";
			if(monthName.containsKey(""+info[1]))
			{
				month = monthName.get(""+info[1]);
			}
			currentDate = info[2].substring(0, 2) +  " " + month + " "+ info[0];		
			String currentTime = "";
			String text = "";
			if (twelve)
			{
				currentTime = getFormattedTime(current);
				String[] am_pm = currentTime.split(" ");		
				text = "<font color=#d92405>"+am_pm[0]+"</font><font color=#FFFFFF>"+am_pm[1]+"</font>";
			}
			else
			{
				currentTime  =	getUnFormattedTime(current);
				text = "<font color=#d92405>"+currentTime+"</font>";
			}	
			timeDisplay.setText(Html.fromHtml(text));	
			dateDisplay.setText(currentDay + ", "+ currentDate);					
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		// After onCreate the timer already exists, so no second one starts; after onStop has
		// nulled it, a new one is made.
		if (timer == null)
		{
			try
			{					
				createUpdateTimer1();
			} 
			catch (Exception ex)
			{
				Log.e("world clock", ex.getMessage());
			}
		}
	}

	public void onStop() 
	{
		// Cancelling stops later runs, and nulling the field lets onResume or the settings result
		// know a new timer is needed.
		if (timer != null)						
			timer.cancel();		
		timer = null;		
		super.onStop();
	}

	/**
	 * Returns "hh:mm AM|PM" with a single space. Hour 0 gives "12:mm AM", 12 gives "12:mm PM", and
	 * 13 gives "01:mm PM".
	 */
	private static String getFormattedTime(DateTime now)
	{
		String am_pm;
		int hr;
		if (now.getHourOfDay() > 12)
		{
			am_pm = "PM";
			hr = now.getHourOfDay() - 12;
		}
		else
		{
			if (now.getHourOfDay() == 12)
			{
				am_pm = "PM";
				hr = now.getHourOfDay();
			}
			else
			{
				am_pm = "AM";
				hr = now.getHourOfDay() == 0 ? 12 : now.getHourOfDay();
			}
		}
		// Zero-pads both fields; for example, hour 9 and minute 5 give "09:05 AM".
		return (hr < 10 ? ("0" + hr) : hr) + ":" + (now.getMinuteOfHour() > 9 ? now.getMinuteOfHour() : ("0" + now.getMinuteOfHour())) + " " + am_pm;
	}

	/**
	 * Returns 24-hour "HH:mm" with the same padding: hour 0 gives "00:mm" and 21:07 gives "21:07".
	 */
	private static String getUnFormattedTime(DateTime now)
	{
		int hr;
		hr = now.getHourOfDay();		
		return  (hr < 10 ? ("0" + hr) : hr) + ":" + (now.getMinuteOfHour() > 9 ? now.getMinuteOfHour() : ("0" + now.getMinuteOfHour()));
	}
	/**
	 * Request code for the settings screen, matched again in onActivityResult.
	 */
	private static final int RESULT_SETTINGS = 1;
	SharedPreferences sharedPrefs;

	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.my_locations_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
		

		case R.id.search_mi:
			onSearchRequested();
			result = true;
			break;
		case R.id.clear:
			TimelyPiece app = (TimelyPiece) getApplicationContext();
			ArrayList<LocationVO> myLocations = app.getMyLocations();
			// The confirmation dialog appears only when at least one location exists; otherwise a
			// toast explains that there is nothing to clear.
			if(myLocations.size()>0)
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("Delete?");	
				alertDialogBuilder.setIcon(R.drawable.delete).setMessage("Do you really want to delete all the timezones ?")
				.setCancelable(false).setPositiveButton("Yes",
						new DialogInterface.OnClickListener()
						{
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog,int id)
					{
						dialog.cancel();						
						// The list fragment is looked up by its layout id. It empties the
						// locations, then the header row is hidden to match.
						MyLocationsFragment fragment = (MyLocationsFragment) getSupportFragmentManager().findFragmentById(R.id.my_locations);
						fragment.clearLocations();
						change_lay.setVisibility(View.GONE);
					}
						}).setNegativeButton("No", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();			
			}			
			else
			{
				Toast.makeText(getBaseContext(), "You have not added any timezone to clear.",Toast.LENGTH_SHORT).show();
			}		
			// The menu item counts as handled whether or not the dialog was shown.
			result = true;
			break;
		case R.id.settings:
			Intent i = new Intent(MyLocationsActivity.this, UserSettingActivity.class);
			startActivityForResult(i, RESULT_SETTINGS);
			result = true;
			break;
		case R.id.rate_us:
		try
		{
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			// ActivityNotFoundException is thrown when no installed app handles the market scheme;
			// the catch shows a toast instead.
			marketIntent.setData(Uri.parse("market://details?id=com.torronex.digitalworldclock"));
			startActivity(marketIntent);				
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(getBaseContext(), "No activity found to launch this.",Toast.LENGTH_SHORT).show();	
			e.printStackTrace();
		}
		result = true;
		break;
		case R.id.other_apps:
		try
		{
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
			startActivity(marketIntent);				
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(getBaseContext(), "No activity found to launch this.",Toast.LENGTH_SHORT).show();	
			e.printStackTrace();
		}
		result = true;
		break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Runs for any result code. The preference is re-read, pushed into the fragment's shared
		// adapter, and redrawn; twelve is updated so the next tick uses the new format.
		case RESULT_SETTINGS:
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			MyLocationsFragment.adapter.am_pm = sharedPrefs.getBoolean("twelvehour", true);
			MyLocationsFragment.adapter.notifyDataSetChanged();
			twelve = sharedPrefs.getBoolean("twelvehour", true);
			// onStop may have cancelled the timer while the settings screen covered this one, so
			// it is restarted here.
			if (timer== null)
			{
				try
				{					
					createUpdateTimer1();
				} 
				catch (Exception ex)
				{
					Log.e("world clock", ex.getMessage());
				}
			}
			break;			
		}
	}
	@Override
	public void onBackPressed()
	{
		// The clock is stopped before leaving, so no more ticks are posted to this finishing
		// activity.
		if (timer != null)						
			timer.cancel();		
		timer = null;
		// Ask every widget size to refresh before leaving
		Intent intent = new Intent(MyLocationsActivity.this, ExampleAppWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// These are the ids of every placed instance of that provider, possibly none. The explicit
		// class on the intent delivers the update only to that provider, and the same steps repeat
		// for each of the four widget sizes.
		int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(
				new ComponentName(getApplication(), ExampleAppWidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);

		Intent intent1 = new Intent(MyLocationsActivity.this, ExampleAppWidgetProviderSmall.class);
		intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids1 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(
				new ComponentName(getApplication(), ExampleAppWidgetProviderSmall.class));
		intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids1);
		sendBroadcast(intent1);
		
		Intent intent2 = new Intent(MyLocationsActivity.this, ExampleAppWidgetProviderMedium.class);
		intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids2 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(
				new ComponentName(getApplication(), ExampleAppWidgetProviderMedium.class));
		intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
		sendBroadcast(intent2);
		
		Intent intent3 = new Intent(MyLocationsActivity.this, ExampleAppWidgetProviderLine.class);
		intent3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids3 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(
				new ComponentName(getApplication(), ExampleAppWidgetProviderLine.class));
		intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids3);
		sendBroadcast(intent3);
		
		// Finishes directly instead of calling super.onBackPressed, after the widget broadcasts
		// have been sent.
		finish();
	}
}
