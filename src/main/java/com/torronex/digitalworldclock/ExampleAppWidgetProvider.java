/*
 * Runs a home-screen clock widget. A repeating alarm sends a tick broadcast once a second;
 * onReceive catches it and redraws every placed instance through updateAppWidget, while the
 * lifecycle callbacks and other broadcasts start, stop or restart that alarm. Each redraw renders
 * the local time, date and zone offset into one bitmap with BuildTime or BuildTimeLow, then adds
 * rows for the user's saved locations, or for two fixed cities when there are none. State is
 * shared through static fields: twelve and shadow, which updateAppWidget sets before drawing, and
 * three counters that rotate pairs of locations across successive redraws.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.torronex.digitalclock.models.LocationVO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

/**
 * Widget provider whose callbacks and custom tick broadcast all feed one static renderer. All of
 * its mutable state is static, so it is shared by every placed instance of the widget and outlives
 * any single provider object that handles a broadcast.
 */
public class ExampleAppWidgetProvider extends AppWidgetProvider {
    /** Log tag. */
    private static final String LOG_TAG = "ExampleWidget";

    /**
     * Default preferences. They are reloaded at the start of onReceive and again at the start of
     * each screen-on updateAppWidget call, so every read below goes through the object loaded for
     * the current context.
     */
    private static SharedPreferences sharedPrefs;

    /**
     * The pattern hh:mm:ss is a 12-hour hour with minutes and seconds and no AM/PM marker.
     * SimpleDateFormat instances are not thread-safe, so this shared static one must only be used
     * from one thread at a time.
     */
    private static final DateFormat df = new SimpleDateFormat("hh:mm:ss");

    /**
     * Rotation index into the location list, used only when there are more than two locations.
     * After each block start it points at the second location on screen, so count-1 is the first.
     * When it reaches the list length, the last location has just been paired with location 0.
     */
    public static int count = 0;
    /**
     * Number of redraws since the rotation last restarted. A redraw that finds it at a multiple of
     * REFRESH_TIME starts a new block and moves count on by one; every rotating redraw increments
     * it once.
     */
    public static int list_count = 0;
    /**
     * Extra redraws spent holding the last-and-first pair after count has reached the list length.
     * When it reaches REFRESH_TIME-1, the next redraw restarts the rotation from the first two
     * locations.
     */
    public static int wait_count = 0;
    /**
     * Redraws per pair in the rotation and the divisor of the block-start test, so it must stay
     * above zero. It starts at 3 and is replaced by the rollinginterval preference whenever that
     * preference is set. The value stays until another preference value replaces it.
     */
    public static int REFRESH_TIME=3;
    /**
     * Action of the tick broadcast built by createClockTickIntent. onReceive treats it as the
     * signal to redraw every placed instance.
     */
    public static String CLOCK_WIDGET_UPDATE = "com.torronex.digitalclock.8BITCLOCK_WIDGET_UPDATE";
    /**
     * Action the platform broadcasts when the system time is set. onReceive restarts the tick when
     * it receives it.
     */
    public static String CLOCK_WIDGET_TIME = "android.intent.action.TIME_SET";

    /**
     * Twelve-hour mode from the twelvehour preference, which defaults to true. It is refreshed on
     * each screen-on redraw and chooses the format of every time string drawn in that redraw.
     */
    static boolean twelve;
    /**
     * Drop-shadow flag from the dropshadow preference, which defaults to true. BuildTime and
     * BuildTimeLow read this field instead of taking a parameter, so updateAppWidget sets it
     * before it draws the clock bitmap.
     */
    static boolean shadow;
    
    /** {@inheritDoc} */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class passes the standard widget broadcasts on to onUpdate, onEnabled,
        // onDisabled and the rest. Those callbacks have therefore already run when a branch below
        // cancels or restarts the tick.
        super.onReceive(context, intent);
        
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
       
        // Tick from the repeating alarm: redraw each placed instance. Each redraw advances the
        // shared rotation counters, so with several instances one tick advances them once per
        // instance.
        if (CLOCK_WIDGET_UPDATE.equals(intent.getAction())) {
        	Log.d(LOG_TAG,"Clock update");
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Ids of all instances of this provider currently placed. An empty array makes the
            // loop do nothing.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int widgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, widgetId);       
            }   
            
            
        } else if (CLOCK_WIDGET_TIME.equals(intent.getAction())) {
        	Log.d(LOG_TAG, "Widget Provider Time Changed");
            // After the system time is set, the tick schedule is rebuilt so that it starts from
            // the new current time instead of running on its earlier schedule.
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // cancel finds the scheduled alarm because createClockTickIntent builds an equal
            // PendingIntent on every call: the same action and the same request code 0.
            alarmManager.cancel(createClockTickIntent(context));
            
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Adding zero seconds leaves the start at the present moment. The first tick is
            // therefore due at once, and the following ones every 1000 ms after it.
            calendar.add(Calendar.SECOND, 0);
            // RTC runs on wall-clock time and does not wake a sleeping device. A tick that arrives
            // while the screen is off is dropped by the screen check in updateAppWidget.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createClockTickIntent(context));
              
           
        } else if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
        	// Any other action lands here, including the standard widget broadcasts that super has
        	// already dispatched, but not the one that removes the last widget, whose tick
        	// onDisabled has cancelled. Each such action restarts the one-second tick from now.
        	Log.d(LOG_TAG,"Widget Provider Action Changed");
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(createClockTickIntent(context));
            
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, 0);
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createClockTickIntent(context));          
        }
    }
  
    /**
     * Builds the PendingIntent that both starts and cancels the tick. Matching action and request
     * code make every call refer to the same PendingIntent. FLAG_UPDATE_CURRENT keeps that one and
     * updates its extras instead of creating a second.
     */
    private PendingIntent createClockTickIntent(Context context) {
        Intent intent = new Intent(CLOCK_WIDGET_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    
    /**
     * Called from super.onReceive when the last instance of this provider is removed, so no
     * instance is left that needs a tick.
     */
    @Override
    public void onDisabled(Context context)
    {
      super.onDisabled(context);
      Log.d(LOG_TAG,"Widget Provider disabled. Turning off timer");
      AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(createClockTickIntent(context));
    }    
    
    /**
     * Called from super.onReceive when the first instance is placed. The last branch of onReceive
     * then runs for the same broadcast, cancels this alarm and schedules it again, so the schedule
     * that remains starts from that slightly later moment.
     */
    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
        Log.d(LOG_TAG,"Widget Provider enabled.  Starting timer to update widget every second");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 0);      
        // Start every second…
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createClockTickIntent(context));

    }
    

	/** {@inheritDoc} */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	 // One pass for each id the system asks to refresh. An empty array draws nothing and
    	 // leaves the rotation counters untouched.
    	 final int N = appWidgetIds.length;
         Log.e(LOG_TAG, "Updating Example Widgets. ===>  "+N);

         // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
        	
        	int appWidgetId = appWidgetIds[i];
        	Log.v("appWidgetId", ""+appWidgetId);
               
        	// A tap on the clock area or on the location rows opens MyLocationsActivity. Request
        	// code 0 with no flags gives every instance the same PendingIntent for this intent.
        	Intent intent = new Intent(context,MyLocationsActivity.class);
        	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        	RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget1);
        	updateViews.setOnClickPendingIntent(R.id.main_lay, pendingIntent);
        	updateViews.setOnClickPendingIntent(R.id.inner_lay, pendingIntent);
        	// This first push installs only the layout and its click targets. updateAppWidget
        	// draws nothing while the screen is off, so this push is what gives a newly placed
        	// instance working click targets in that case.
        	appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        	
        	// Full redraw. With the screen on, it replaces the view just pushed and sets the same
        	// click targets again.
        	updateAppWidget(context, appWidgetManager, appWidgetId);
       }
    }
    
    /**
     * Redraws one instance only while the screen is on. With the screen off it returns without
     * touching the widget or the rotation counters. Everything is built into one RemoteViews for
     * the widget1 layout: the clock bitmap goes in widget1img and the location rows are added to
     * inner_lay. That view is sent in a single push at the end.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,int appWidgetId) {
	String date_color="",gmt_color="",tim_color="";
	PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	if(powerManager.isScreenOn())
	{	
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        
		// A missing preference comes back as the text NULL and leaves REFRESH_TIME as it was. Any
		// other value must be plain integer text, because parseInt throws NumberFormatException
		// otherwise.
		String roll=sharedPrefs.getString("rollinginterval", "NULL").trim();
		if(!roll.equals("NULL"))
			REFRESH_TIME=Integer.parseInt(roll);
          
		twelve=sharedPrefs.getBoolean("twelvehour",true);
          
		String oth_nam_color,oth_tim_color;
		// A stored color of 0 counts as unset and selects the built-in default. Any other int goes
		// through ColorPickerPreference.convertToARGB to become a string for Color.parseColor.
		// Every color preference below follows the same rule, so fully transparent black, whose
		// int value is 0, cannot be chosen.
		if(sharedPrefs.getInt("othernamecolor",0)==0)
			oth_nam_color="#FFD6EFD0";
		else
			oth_nam_color=ColorPickerPreference.convertToARGB(sharedPrefs.getInt("othernamecolor",0));
           
		if(sharedPrefs.getInt("othertimecolor",0)==0)
			oth_tim_color="#FFEBD7C0";
		else
			oth_tim_color=ColorPickerPreference.convertToARGB(sharedPrefs.getInt("othertimecolor",0));
           
          
		// The application object must be a TimelyPiece, or this cast throws ClassCastException. It
		// supplies the user's saved locations, and the size of that list picks the row layout
		// further down.
		TimelyPiece app=(TimelyPiece)context.getApplicationContext();
		ArrayList<LocationVO> locations = app.getMyLocations();
           

           
		// The current instant is converted from UTC into the device's default zone. The zone is
		// read afresh on every call, so a zone change shows up on the next redraw.
		DateTime current_utc = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);
		DateTimeZone current_tz = DateTimeZone.forID(TimeZone.getDefault().getID());
		DateTime current = current_utc.toDateTime(current_tz);
		
		// With twelve set the text is 'hh:mm AM' or 'hh:mm PM', otherwise 'HH:mm'. The 12-hour
		// form is split at its space further down.
		String currentTime;
		if(twelve)
			currentTime=getFormattedTime(current);
		else
			currentTime=getUnFormattedTime(current);
		   
		// Turns the two-digit month from the ISO text into a short English name, whatever the
		// device locale is. The day name below comes from the default locale instead.
		HashMap<String,String> monthName=new HashMap<String,String>();  		               
		monthName.put("01","Jan");monthName.put("02","Feb");monthName.put("03","Mar");monthName.put("04","Apr");monthName.put("05","May");monthName.put("06","Jun");
		monthName.put("07","Jul");monthName.put("08","Aug");monthName.put("09","Sep");monthName.put("10","Oct");monthName.put("11","Nov");monthName.put("12","Dec");
		               
		// DateTime.toString gives ISO 8601 text beginning yyyy-MM-dd. Splitting at '-' puts the
		// year in info[0] and the two-digit month in info[1]. info[2] holds the two-digit day
		// followed by the time. A negative offset adds one more piece at the end, which is never
		// read.
		String data=current.toString();
		// Full day name from the default locale. The clock bitmap keeps the whole name, while the
		// location rows below cut theirs to three characters.
		String currentDay=current.dayOfWeek().getAsText();
		String info[]=data.split("-");
		String month="";
		if(monthName.containsKey(""+info[1]))
			month=monthName.get(""+info[1]);
		// Builds 'dd Mon yyyy' from the first two characters of info[2]. Month '07' maps to 'Jul',
		// so day 09 of that month reads '09 Jul' followed by the four-digit year.
		String currentDate=info[2].substring(0, 2)+" "+month+" "+info[0];
		               
		shadow=sharedPrefs.getBoolean("dropshadow", true);
	   		                
		// A new view tree for the whole widget. Nothing set on it reaches the screen until the
		// single push at the end of this method.
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget1);
		                
		if(sharedPrefs.getInt("datedaycolor",0)==0)
			date_color="#FFEF9FE9";
		else
			date_color=ColorPickerPreference.convertToARGB(sharedPrefs.getInt("datedaycolor",0));
		               
		if(sharedPrefs.getInt("gmtcolor",0)==0)
			gmt_color="#FF8BDC22";
		else
			gmt_color=ColorPickerPreference.convertToARGB(sharedPrefs.getInt("gmtcolor",0));
		   		               
		if(sharedPrefs.getInt("timecolor",0)==0)
			tim_color="#FFEFD0EB";
		else
			tim_color=ColorPickerPreference.convertToARGB(sharedPrefs.getInt("timecolor",0));
		                
		// In 12-hour mode the marker is drawn separately: splitting '01:05 PM' at the space gives
		// '01:05' for the large digits and 'PM' for the small marker. In 24-hour mode an empty
		// marker string tells BuildTime to skip that text.
		if(twelve)
		{
		   	String am_pm[]=currentTime.split(" ");
		                    
		   	// API 12 and later get the 500 x 88 bitmap; older devices get 385 x 75. The offset is
		   	// shown in brackets as ±HH:mm, +00:00 for a zone at UTC.
		   	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1)
		   	updateViews.setImageViewBitmap(R.id.widget1img,BuildTime(context,currentDay+", "+currentDate,am_pm[0],am_pm[1],current.toString("ZZ"),date_color,tim_color,gmt_color));
		   	else
		   	updateViews.setImageViewBitmap(R.id.widget1img,BuildTimeLow(context,currentDay+", "+currentDate,am_pm[0],am_pm[1],current.toString("ZZ"),date_color,tim_color,gmt_color));
		}
		else
		{
		   	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1)
		   	updateViews.setImageViewBitmap(R.id.widget1img,BuildTime(context,currentDay+", "+currentDate,currentTime,"",current.toString("ZZ"),date_color,tim_color,gmt_color));
		   	else
		   	updateViews.setImageViewBitmap(R.id.widget1img,BuildTimeLow(context,currentDay+", "+currentDate,currentTime,"",current.toString("ZZ"),date_color,tim_color,gmt_color));   	
		}
		// Clears inner_lay first, so the rows added below are its only children.
		updateViews.removeAllViews(R.id.inner_lay);
		                
	              
		 // UTC time for the GMT row. Only the layout for a single saved location shows that row.
		 DateTime now = new DateTime(DateTimeZone.UTC);
	     String gmtTime,gmtDay;
	     if(twelve)
	    	 gmtTime=getFormattedTime(now);
	     else
	    	 gmtTime=getUnFormattedTime(now);
	     gmtDay=now.dayOfWeek().getAsText();
	               
		                // The number of locations picks the rows. None shows two fixed cities. One
		                // shows that location beside GMT. Two shows both. More than two rotates
		                // through pairs using the static counters. Each row is a widget2 view with
		                // a name, a time-and-day text and a sun or moon icon, and a widget4 view
		                // is added between the two rows.
		                int length=locations.size();
		                if(length==0)
		                {
		                	// With no locations the rotation is reset, so a list that later grows
		                	// past two starts its rotation at the first pair.
		                	count=0;
		                	list_count=0;
		                	wait_count=0;
		                	DateTime london_utc = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);
		                       
		                	DateTimeZone london_tz = DateTimeZone.forID("Europe/Dublin");
		                	DateTime london = london_utc.toDateTime(london_tz);
		                       
		                	String londonTime,londonDay;
		                	if(twelve)
		                		londonTime=getFormattedTime(london);
		                	else
		                		londonTime=getUnFormattedTime(london);
		                	londonDay=london.dayOfWeek().getAsText();
			                        
		                	// Each row is inflated from widget2, filled through its label and
		                	// image ids, and then added to inner_lay. The rows appear in the order
		                	// of the addView calls.
		                	RemoteViews updateViews1 = new RemoteViews(context.getPackageName(), R.layout.widget2);
			                        
		                	updateViews1.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                	updateViews1.setTextViewText(R.id.widget21label,"London");
		                	// Day names longer than three characters are cut to their first three,
		                	// so 'Saturday' becomes 'Sat'. The length test trims the name; the cut
		                	// itself does not.
		                	if(londonDay.trim().length()>3)
		                		londonDay=londonDay.substring(0,3);
			                        
		                	updateViews1.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                	updateViews1.setTextViewText(R.id.widget22label,londonTime+", "+londonDay);			                     	                       
		                	// Sun from 06:00 up to 17:59 in that city's own time, moon from 18:00
		                	// through 05:59. Hour 18 already counts as night.
		                	if(london.getHourOfDay()<18 && london.getHourOfDay()>=6)
		                		updateViews1.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                	else
		                		updateViews1.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                	 updateViews.addView(R.id.inner_lay, updateViews1);
		                	 
		                   RemoteViews updateViews4 = new RemoteViews(context.getPackageName(), R.layout.widget4);
		                   updateViews.addView(R.id.inner_lay, updateViews4);
		                       
		                	
		                       
		                	// New York takes its own reading of the current time and then goes
		                	// through the same row steps as the London row.
		                	DateTime newyork_utc = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);			                        
		                	DateTimeZone newyork_tz = DateTimeZone.forID("America/New_York");
		                	DateTime newyork = newyork_utc.toDateTime(newyork_tz);
		                       
		                	String newyorkTime,newyorkDay;
		                	if(twelve)
		                		newyorkTime=getFormattedTime(newyork);
		                	else
		                		newyorkTime=getUnFormattedTime(newyork);
		                	newyorkDay=newyork.dayOfWeek().getAsText();
			                        
		                	RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
			                        
		                	updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                	updateViews2.setTextViewText(R.id.widget21label,"New York, NY");
		                	if(newyorkDay.trim().length()>3)
		                		newyorkDay=newyorkDay.substring(0,3);
				                    
		                	updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                	updateViews2.setTextViewText(R.id.widget22label,newyorkTime+", "+newyorkDay);			                     	                       
		                	if(newyork.getHourOfDay()<18 && newyork.getHourOfDay()>=6)
		                		updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                	else
		                		updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                	updateViews.addView(R.id.inner_lay, updateViews2);
		                   
		                }
		                else if(length>2)
		                {
		                	// More than two locations: show two at a time, rotating through the list
		                	if(count>=length)
		                	{
		                			if(wait_count<REFRESH_TIME-1)
		                			{
		                				wait_count++;
		                				if(length%2==0)
				                        {
				                        	// Last location first, then location 0. This is the
				                        	// same pair the rotation showed in its final block.
				                        	LocationVO locationVO=locations.get(length-1);
				                        	DateTime dateTime=locationVO.getDateTime();
				                        	LocalTime time=dateTime.toLocalTime();
				                        	String place=locationVO.getUserDisplayName();
				                        	
				                        	// Names of 20 characters or more keep their first 17
				                        	// and gain '..', so a 25-character name shows as 19
				                        	// characters. Names of up to 19 characters are shown
				                        	// whole.
				                        	if(place.length()>=20)
	                                    	    place=place.substring(0, 17)+"..";
				                        	
				                        	String disp_time;
				         					// The time text comes from LocationVO in the chosen
				         					// 12- or 24-hour form. The day name and the icon come
				         					// from its DateTime.
				         					if(twelve)
				         						disp_time=locationVO.getFormattedTime();
				         					else	
				         						disp_time=locationVO.getUnFormattedTime();
				         					
				        					String day=dateTime.dayOfWeek().getAsText();
				         					
				        					RemoteViews updateViews1 = new RemoteViews(context.getPackageName(), R.layout.widget2);
				                            
				        					updateViews1.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
				        					updateViews1.setTextViewText(R.id.widget21label,place);
				         					if(day.trim().length()>3)
				         						day=day.substring(0,3);
				                            
				         					updateViews1.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
				         					updateViews1.setTextViewText(R.id.widget22label,disp_time+", "+day);				        					           					  
				        					 // toLocalTime keeps the wall-clock hour of the
				        					 // location's DateTime in that DateTime's own zone.
				        					 // The 6-to-18 test therefore uses the location's
				        					 // hour, not the device's.
				        					 if(time.getHourOfDay()<18 && time.getHourOfDay()>=6)
				        							updateViews1.setImageViewResource(R.id.widget23img,R.drawable.sun1);
				                             else
				                                    updateViews1.setImageViewResource(R.id.widget23img,R.drawable.moon1);
				                             updateViews.addView(R.id.inner_lay, updateViews1);
				                                
				                             RemoteViews updateViews4 = new RemoteViews(context.getPackageName(), R.layout.widget4);
				                             updateViews.addView(R.id.inner_lay, updateViews4);
				                                
				                             // The second row wraps around to the start of the
				                             // list.
				                             LocationVO locationVO1=locations.get(0);
				                             DateTime dateTime1=locationVO1.getDateTime();
				                             LocalTime time1=dateTime1.toLocalTime();
				                              
				                              
				                             String place1=locationVO1.getUserDisplayName();
				                             if(place1.length()>=20)
				                            	 place1=place1.substring(0, 17)+"..";
				                             
	                                        String disp_time1;
					         				if(twelve)
					         					disp_time1=locationVO1.getFormattedTime();
					         				else	
					         					disp_time1=locationVO1.getUnFormattedTime();
	                                            
					         				String day1=dateTime1.dayOfWeek().getAsText();
			                                            
	                                        RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
			                                            
	                                        updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
	                                        updateViews2.setTextViewText(R.id.widget21label,place1);
	                                        if(day1.trim().length()>3)
	                                                day1=day1.substring(0,3);
			                                            
	                                        updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
	                                        updateViews2.setTextViewText(R.id.widget22label,disp_time1+", "+day1);
	                                        if(time1.getHourOfDay()<18 && time1.getHourOfDay()>=6)
	                                                updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
	                                        else
	                                                updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
	                                        updateViews.addView(R.id.inner_lay, updateViews2);
				                        }
				                        else
				                        {
				                        	LocationVO locationVO=locations.get(length-1);
				                        	DateTime dateTime=locationVO.getDateTime();
				                        	LocalTime time=dateTime.toLocalTime();
				                        	String place=locationVO.getUserDisplayName();
				                        	if(place.length()>=20)
	                                    	    place=place.substring(0, 17)+"..";
				                        	
				                        	String disp_time;
				         					if(twelve)
				         						disp_time=locationVO.getFormattedTime();
				         					else	
				         						disp_time=locationVO.getUnFormattedTime();
				         					
				        					String day=dateTime.dayOfWeek().getAsText();
				         					
				        					RemoteViews updateViews1 = new RemoteViews(context.getPackageName(), R.layout.widget2);
				                            
				        					updateViews1.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
				        					updateViews1.setTextViewText(R.id.widget21label,place);
				         					if(day.trim().length()>3)
				         						day=day.substring(0,3);                         					                             
				                            
				         					updateViews1.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
				         					updateViews1.setTextViewText(R.id.widget22label,disp_time+", "+day);
				        					             
				        					 if(time.getHourOfDay()<18 && time.getHourOfDay()>=6)
			        							updateViews1.setImageViewResource(R.id.widget23img,R.drawable.sun1);
			                                 else
			                                    updateViews1.setImageViewResource(R.id.widget23img,R.drawable.moon1);
				                             updateViews.addView(R.id.inner_lay, updateViews1);
				                                
				                             RemoteViews updateViews5 = new RemoteViews(context.getPackageName(), R.layout.widget4);
				                             updateViews.addView(R.id.inner_lay, updateViews5);
				                                
				                             LocationVO locationVO1=locations.get(0);
				                             DateTime dateTime1=locationVO1.getDateTime();
				                             LocalTime time1=dateTime1.toLocalTime();
				                              
				                              
				                             String place1=locationVO1.getUserDisplayName();
				                             if(place1.length()>=20)
				                            	 place1=place1.substring(0, 17)+"..";
				                             String disp_time1;
				         					if(twelve)
				         						disp_time1=locationVO1.getFormattedTime();
				         					else	
				         						disp_time1=locationVO1.getUnFormattedTime();
	                                            
				         					String day1=dateTime1.dayOfWeek().getAsText();
				                                            
				                             RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
			                                            
			                                            
									         if(day1.trim().length()>3)
                                                     day1=day1.substring(0,3);			                                            
			                                 updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
			                                 updateViews2.setTextViewText(R.id.widget21label,place1);
			                                 updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
									         updateViews2.setTextViewText(R.id.widget22label,disp_time1+", "+day1);
	
			                                 if(time1.getHourOfDay()<18 && time1.getHourOfDay()>=6)
			                                      updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
	                                         else
	                                              updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
	                                         updateViews.addView(R.id.inner_lay, updateViews2);
				                                
				                        }
		                			}	
		                			else
		                			{
		                				// Restart of the rotation. The counters return to zero and
		                				// the first two locations are shown. After that, count and
		                				// list_count are both 1, the same state as after the first
		                				// redraw of a fresh rotation. With REFRESH_TIME 3, the
		                				// next two redraws keep this pair.
		                				count=0;
		                				list_count=0;
		                				wait_count=0;
		                				
		                                LocationVO locationVO=locations.get(count);
		                                
		                                DateTime dateTime=locationVO.getDateTime();
	                                	LocalTime time=dateTime.toLocalTime();
	                                		
		                                String place=locationVO.getUserDisplayName();
		                                
		                                if(place.length()>=20)
                                    	    place=place.substring(0, 17)+"..";
		                                
		                                String disp_time;
				         				if(twelve)
				         					disp_time=locationVO.getFormattedTime();
				         				else	
				         					disp_time=locationVO.getUnFormattedTime();
				         					
		        						String day=dateTime.dayOfWeek().getAsText();
		                                
		        						 RemoteViews updateViews1 = new RemoteViews(context.getPackageName(), R.layout.widget2);
		                                   
		                                 updateViews1.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                                 updateViews1.setTextViewText(R.id.widget21label,place);
		                                 
		                                 if(day.trim().length()>3)
		                                	 day=day.substring(0,3);
		                                 
		                                 updateViews1.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                                 updateViews1.setTextViewText(R.id.widget22label,disp_time+", "+day);
		                                 
		                                 if(time.getHourOfDay()<18 && time.getHourOfDay()>=6)
		                                	 updateViews1.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                                 else
		                                	 updateViews1.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                                 updateViews.addView(R.id.inner_lay, updateViews1);  
		                                 
		                                 RemoteViews updateViews4 = new RemoteViews(context.getPackageName(), R.layout.widget4);
                                         updateViews.addView(R.id.inner_lay, updateViews4);
		                                   
		                               
		                                 // count is 0 here, so this is location 1. It exists
		                                 // because this branch runs only with more than two
		                                 // locations.
		                                 LocationVO locationVO1=locations.get(count+1);
		                                 DateTime dateTime1=locationVO1.getDateTime();
		                                 LocalTime time1=dateTime1.toLocalTime();
		                                  
		                                  
		                                 String place1=locationVO1.getUserDisplayName();
		                                 if(place1.length()>=20)
		                                	 place1=place1.substring(0, 17)+"..";
		                                 String disp_time1;
				         				 if(twelve)
				         					disp_time1=locationVO1.getFormattedTime();
				         				 else	
				         					disp_time1=locationVO1.getUnFormattedTime();
		                                                
		                                 RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
		                                                
		                                                
		                                    
		                                 String day1=dateTime1.dayOfWeek().getAsText();
		                                 updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                                 updateViews2.setTextViewText(R.id.widget21label,place1);
		                                 if(day1.trim().length()>3)
		                                	 day1=day1.substring(0,3);                                                
		                                 updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                                 updateViews2.setTextViewText(R.id.widget22label,disp_time1+", "+day1); 
		                                 
		                                 if(time1.getHourOfDay()<18 && time1.getHourOfDay()>=6)
		                                     updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                                 else
		                                     updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                                         updateViews.addView(R.id.inner_lay, updateViews2);
		                                         
		                                 count++;
		                                 list_count++;
		                                 
		                			}		                			
		                	}
		                	else
		                	{		                		
		                			// Block start. The first location of the new pair is count;
		                			// count then moves on by one, and the second location is the
		                			// new count, or location 0 once count has reached the end.
		                			// Tracing four locations with REFRESH_TIME 3: redraws 1, 4, 7
		                			// and 10 start the pairs (0,1), (1,2), (2,3) and (3,0).
		                			if(list_count%REFRESH_TIME==0)
		                			{		                				
		                				if(count<length)
		                				{
		                					LocationVO locationVO=locations.get(count);
		                                
		                					DateTime dateTime=locationVO.getDateTime();
		                					LocalTime time=dateTime.toLocalTime();
		                                		
		                					String place=locationVO.getUserDisplayName();
		                                
		                					if(place.length()>=20)
		                						place=place.substring(0, 17)+"..";
		                                
		                					String disp_time;
		                					if(twelve)
		                						disp_time=locationVO.getFormattedTime();
		                					else	
		                						disp_time=locationVO.getUnFormattedTime();
				         					
		                					String day=dateTime.dayOfWeek().getAsText();
		                                
		                					RemoteViews updateViews1 = new RemoteViews(context.getPackageName(), R.layout.widget2);
		                                   
		                					updateViews1.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                					updateViews1.setTextViewText(R.id.widget21label,place);
		                                 
		                					if(day.trim().length()>3)
		                						day=day.substring(0,3);
		                                 
		                					updateViews1.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                					updateViews1.setTextViewText(R.id.widget22label,disp_time+", "+day);
		                                 
		                					if(time.getHourOfDay()<18 && time.getHourOfDay()>=6)
		                						updateViews1.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                					else
		                						updateViews1.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                					updateViews.addView(R.id.inner_lay, updateViews1);
		                                
		                					// After this step count points at the second location
		                					// of the pair. The redraws between block starts rely
		                					// on that when they read count-1 and count.
		                					count++;
		                				}	
		                                
		                				// When the first location of the pair was the last one in
		                				// the list, count now equals length and the second row
		                				// wraps to location 0.
		                				if(count<length)
		                				{
		                					RemoteViews updateViews4 = new RemoteViews(context.getPackageName(), R.layout.widget4);
		                					updateViews.addView(R.id.inner_lay, updateViews4);
		                                
		                					LocationVO locationVO1=locations.get(count);
		                					DateTime dateTime1=locationVO1.getDateTime();
		                					LocalTime time1=dateTime1.toLocalTime();
		                                    
		                                    
		                					String place1=locationVO1.getUserDisplayName();
		                					if(place1.length()>=20)
		                						place1=place1.substring(0, 17)+"..";
		                					String disp_time1;
		                					if(twelve)
		                						disp_time1=locationVO1.getFormattedTime();
		                					else	
		                						disp_time1=locationVO1.getUnFormattedTime();
		                                                
		                					RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
		                                                
		                					updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                					updateViews2.setTextViewText(R.id.widget21label,place1);
		                                    
		                					String day1=dateTime1.dayOfWeek().getAsText();
		                					if(day1.trim().length()>3)
		                						day1=day1.substring(0,3);
		                                                
		                					updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                					updateViews2.setTextViewText(R.id.widget22label,disp_time1+", "+day1);
		                                 
		                					if(time1.getHourOfDay()<18 && time1.getHourOfDay()>=6)
		                						updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                					else
		                						updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                					updateViews.addView(R.id.inner_lay, updateViews2);
		                                 
		                				}		                                
		                				else
		                				{      	
		                					RemoteViews updateViews5 = new RemoteViews(context.getPackageName(), R.layout.widget4);
		                					updateViews.addView(R.id.inner_lay, updateViews5);
		                                    
		                					LocationVO locationVO1=locations.get(0);
		                					DateTime dateTime1=locationVO1.getDateTime();
		                					LocalTime time1=dateTime1.toLocalTime();
		                                    
		                                    
		                					String place1=locationVO1.getUserDisplayName();
		                					if(place1.length()>=20)
		                						place1=place1.substring(0, 17)+"..";
		                					String disp_time1;
		                					if(twelve)
		                						disp_time1=locationVO1.getFormattedTime();
		                					else	
		                						disp_time1=locationVO1.getUnFormattedTime();
		                                                
		                					RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
		                                                
		                					updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                					updateViews2.setTextViewText(R.id.widget21label,place1);
		                                    
		                					String day1=dateTime1.dayOfWeek().getAsText();
		                					if(day1.trim().length()>3)
		                						day1=day1.substring(0,3);
		                                                
		                					updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                					updateViews2.setTextViewText(R.id.widget22label,disp_time1+", "+day1);
		                                    
		                					if(time1.getHourOfDay()<18 && time1.getHourOfDay()>=6)
		                						updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                					else
		                						updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                					updateViews.addView(R.id.inner_lay, updateViews2);
		                				}
		                				// Counts this redraw toward the current block. After
		                				// REFRESH_TIME redraws, the next block begins.
		                				list_count++;
		                			}
		                			else
		                			{
		                				// Between block starts, the pair chosen at the last block
		                				// start is drawn again. count-1 is its first location, and
		                				// count is its second, or location 0 once count has
		                				// reached the end. count is at least 1 here: count and
		                				// list_count are only reset to zero together, and a
		                				// list_count of zero always takes the block-start branch.
		                				if((count-1)<length)
                                        {
                                            LocationVO locationVO=locations.get(count-1);
                                            DateTime dateTime=locationVO.getDateTime();
                                            LocalTime time=dateTime.toLocalTime();
                                           
                                           
                                            String place=locationVO.getUserDisplayName();
                                            if(place.length()>=20)
                                    		    place=place.substring(0, 17)+"..";
                                            String disp_time;
                                            if(twelve)
                                            	disp_time=locationVO.getFormattedTime();
                                            else
                                            	disp_time=locationVO.getUnFormattedTime();
                                            String day=dateTime.dayOfWeek().getAsText();
                                            
                                            RemoteViews updateViews1 = new RemoteViews(context.getPackageName(), R.layout.widget2);
                                               
                                            updateViews1.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
                                            updateViews1.setTextViewText(R.id.widget21label,place);
                                                                                                                             
                                            if(day.trim().length()>3)
                                                day=day.substring(0,3);
                                                                     
                                            updateViews1.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
                                            updateViews1.setTextViewText(R.id.widget22label,disp_time+", "+day);
                                            
                                              if(time.getHourOfDay()<18 && time.getHourOfDay()>=6)
                                                       updateViews1.setImageViewResource(R.id.widget23img,R.drawable.sun1);
                                             else
                                              updateViews1.setImageViewResource(R.id.widget23img,R.drawable.moon1);
                                              updateViews.addView(R.id.inner_lay, updateViews1);                	                       
                                        }
		                				if(count<length)
                                        {
		                					RemoteViews updateViews4 = new RemoteViews(context.getPackageName(), R.layout.widget4);
		                					updateViews.addView(R.id.inner_lay, updateViews4);
                                        	LocationVO locationVO1=locations.get(count);
                                            DateTime dateTime1=locationVO1.getDateTime();
                                            LocalTime time1=dateTime1.toLocalTime();
                                             
                                             
                                            String place1=locationVO1.getUserDisplayName();
                                            if(place1.length()>=20)
                                    		    place1=place1.substring(0, 17)+"..";
                                            String disp_time1;
                                            if(twelve)
                                            	disp_time1=locationVO1.getFormattedTime();
                                            else
                                            	disp_time1=locationVO1.getUnFormattedTime();
                                            	
                                            RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
                                                                                              
                                            updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
                                            updateViews2.setTextViewText(R.id.widget21label,place1);
                                               
                                            String day1=dateTime1.dayOfWeek().getAsText();
                                            if(day1.trim().length()>3)
                                                day1=day1.substring(0,3);
                                                                     
                                            updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
                                            updateViews2.setTextViewText(R.id.widget22label,disp_time1+", "+day1);
                                             
                                             if(time1.getHourOfDay()<18 && time1.getHourOfDay()>=6)
                                                   updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
                                             else
                                                   updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
                                                   updateViews.addView(R.id.inner_lay, updateViews2);
                                        }
                                        else
                                        { 
                                        	RemoteViews updateViews5 = new RemoteViews(context.getPackageName(), R.layout.widget4);
                                            updateViews.addView(R.id.inner_lay, updateViews5);
                                        	LocationVO locationVO1=locations.get(0);
                                            DateTime dateTime1=locationVO1.getDateTime();
                                            LocalTime time1=dateTime1.toLocalTime();
                                              
                                              
                                            String place1=locationVO1.getUserDisplayName();
                                            if(place1.length()>=20)
                                    		    place1=place1.substring(0, 17)+"..";
                                            String disp_time1;
                                            if(twelve)
                                            	disp_time1=locationVO1.getFormattedTime();
                                            else	
                                            	disp_time1=locationVO1.getUnFormattedTime();                                              
                                                                                               
                                               
                                            String day1=dateTime1.dayOfWeek().getAsText();
                                                                                                                                       
                                            RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
                                             
                                            updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
                                            updateViews2.setTextViewText(R.id.widget21label,place1);
                                               
                                            if(day1.trim().length()>3)
                                                day1=day1.substring(0,3);
                                               
                                            updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
                                            updateViews2.setTextViewText(R.id.widget22label,disp_time1+", "+day1);                    	                       
                                              
                                             if(time1.getHourOfDay()<18 && time1.getHourOfDay()>=6)
                                                   updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
                                             else
                                                   updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
                                                 updateViews.addView(R.id.inner_lay, updateViews2);
                                        }
                                        // Counts this redraw within the current block.
                                        list_count++;
		                			}
		                	}
		                }
		                else
		                {
		                	// With one or two locations nothing rotates. The counters are reset so
		                	// that a later list of three or more starts from its first pair.
		                	count=0;
		                	list_count=0;
		                	wait_count=0;
		                	// A single location is paired with a GMT row built from the UTC time
		                	// read earlier.
		                	if(length==1)
		                	{
		                		LocationVO locationVO=locations.get(0);
		                        DateTime dateTime=locationVO.getDateTime();
		                        LocalTime time=dateTime.toLocalTime();
		                        String place=locationVO.getUserDisplayName();
		                        
		                        if(place.length()>=20)
		                    		    place=place.substring(0, 17)+"..";
		                        
		                        String disp_time;
		                        
		                        if(twelve)
		                        	disp_time=locationVO.getFormattedTime();
		                        else
		                        	disp_time=locationVO.getUnFormattedTime();
		                       
		                        String day=dateTime.dayOfWeek().getAsText();
		
		                        RemoteViews updateViews1 = new RemoteViews(context.getPackageName(), R.layout.widget2);
		                        
		                        updateViews1.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                        updateViews1.setTextViewText(R.id.widget21label,place);                                                    
		                        if(day.trim().length()>3)
		                        	day=day.substring(0,3);
		        					
		                        updateViews1.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                        updateViews1.setTextViewText(R.id.widget22label,disp_time+", "+day);
		                        
		                        if(time.getHourOfDay()<18 && time.getHourOfDay()>=6)
		                            updateViews1.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                        else
		                          updateViews1.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                        updateViews.addView(R.id.inner_lay, updateViews1);
		                        
		                        RemoteViews updateViews4 = new RemoteViews(context.getPackageName(), R.layout.widget4);
		                        updateViews.addView(R.id.inner_lay, updateViews4);
		                        
		                        RemoteViews updateViews2 = new RemoteViews(context.getPackageName(), R.layout.widget2);
		                        
		                        updateViews2.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                        // The label is the literal text GMT, while the time and day come
		                        // from the UTC reading taken before the location rows were built.
		                        updateViews2.setTextViewText(R.id.widget21label,"GMT");
		                        if(gmtDay.trim().length()>3)
		                                    gmtDay=gmtDay.substring(0,3);
			                                   
		                        updateViews2.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                        updateViews2.setTextViewText(R.id.widget22label,gmtTime+", "+gmtDay);
		                         
		                        // The icon for the GMT row follows the UTC hour, with the same
		                        // 6-to-18 rule as the other rows.
		                        if(now.getHourOfDay()<18 && now.getHourOfDay()>=6)
		                                  updateViews2.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                             else
		                            	 updateViews2.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                        updateViews.addView(R.id.inner_lay, updateViews2);
		   
		                	}
		                	else
		                	{		                		
		                		// Exactly two locations: both rows appear in list order, with the
		                		// widget4 view added just before the second.
		                		for(int j=0;j<length;j++) 
		                		{
		                			if(j==1)
		                			{
		                				RemoteViews updateViews4 = new RemoteViews(context.getPackageName(), R.layout.widget4);
		                    			updateViews.addView(R.id.inner_lay, updateViews4);
		                			}
		                			
		                			LocationVO locationVO=locations.get(j);
		                			
		                			DateTime dateTime=locationVO.getDateTime();
		                			LocalTime time=dateTime.toLocalTime();                           
		                			String place=locationVO.getUserDisplayName();
		                			if(place.length()>=20)
                                		    place=place.substring(0, 17)+"..";
		                			String disp_time;     		                			
		                			if(twelve)
		                				disp_time=locationVO.getFormattedTime();
		                			else
		                				disp_time=locationVO.getUnFormattedTime();
                                    
		                			String day=dateTime.dayOfWeek().getAsText();
		                                    
		                			RemoteViews updateViews1 = new RemoteViews(context.getPackageName(), R.layout.widget2);
		                               
		                			updateViews1.setTextColor(R.id.widget21label,Color.parseColor(oth_nam_color));
		                			updateViews1.setTextViewText(R.id.widget21label,place);
		                            
		                                                                                     
		                			if(day.trim().length()>3)
		                				day=day.substring(0,3);
		                                                                     
		                			updateViews1.setTextColor(R.id.widget22label,Color.parseColor(oth_tim_color));
		                			updateViews1.setTextViewText(R.id.widget22label,disp_time+", "+day);
		                                              
		                			if(time.getHourOfDay()<18 && time.getHourOfDay()>=6)
		                				updateViews1.setImageViewResource(R.id.widget23img,R.drawable.sun1);
		                			else
		                				updateViews1.setImageViewResource(R.id.widget23img,R.drawable.moon1);
		                			updateViews.addView(R.id.inner_lay, updateViews1);
		                           
		                		}
		                	}
		                }
	                
	              
		                // When other clocks are turned off, every row added above is removed again
		                // and only the main clock stays. The rotation counters have still advanced
		                // for this redraw.
		                if(!sharedPrefs.getBoolean("displayotherclocks",true))
		                {        		        	
		                	updateViews.removeAllViews(R.id.inner_lay);
		                }
	
	
		// The click targets are set again on this view because the push below replaces the whole
		// widget with it, including the targets set in onUpdate.
		Intent intent = new Intent(context,MyLocationsActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		updateViews.setOnClickPendingIntent(R.id.main_lay, pendingIntent);
		updateViews.setOnClickPendingIntent(R.id.inner_lay, pendingIntent);

	
		// One push carries the bitmap, the rows and the click targets together for this single id.
		appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	}

   }
   
    /**
     * 12-hour text "hh:mm AM" or "hh:mm PM". 13:05 gives "01:05 PM" and 12:30 gives "12:30 PM".
     * Hour 0 is 12, so 00:15 gives "12:15 AM".
     */
    private static String getFormattedTime(DateTime now)
    {
 	   String amPm;
 	   int hr;
 	 
 	   if(now.getHourOfDay()>12)
 	   {	
 		   amPm="PM";
 		   hr=now.getHourOfDay()-12;
 	   }
 	   else if(now.getHourOfDay()==12)
 	   {	
 		   amPm="PM";
 		   hr=now.getHourOfDay();
 	   }
 	   else
 	   {	
 		   amPm="AM";
 		   hr=now.getHourOfDay()==0?12:now.getHourOfDay();
 	   }
 	   
 	   // Hour and minute are padded to two digits, and a single space comes before the marker; the
 	   // split in updateAppWidget depends on that space. The hour is always 1 to 12, so the result
 	   // is always eight characters.
 	   return (hr<10?"0"+hr:hr)+":"+(now.getMinuteOfHour()>9?now.getMinuteOfHour():"0"+now.getMinuteOfHour())+" "+amPm;
    }
    
    /**
     * 24-hour 'HH:mm' text with no marker: 7:05 gives '07:05', 0:30 gives '00:30' and 23:40 gives
     * '23:40'.
     */
    private static String getUnFormattedTime(DateTime now)
    {
 	   int hr;
 	  		 		
 	   hr=now.getHourOfDay();		 		
		
		return (hr<10?"0"+hr:hr)+":"+(now.getMinuteOfHour()>9?now.getMinuteOfHour():"0"+now.getMinuteOfHour());
   }
   
    /**
     * Draws text centered on x 57 with baseline 33 on a 112 by 40 bitmap, at size 42 in tim_color.
     * With shadow on, a 1-pixel stroke thickens the glyphs and a black shadow is added, offset 2
     * right and 2 down. ARGB_4444 stores 16 bits per pixel.
     */
    private static Bitmap buildUpdate(String text,boolean shadow,String tim_color){
    	Bitmap myBitmap = Bitmap.createBitmap(112, 40, Bitmap.Config.ARGB_4444);
    	Canvas myCanvas = new Canvas(myBitmap);
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setSubpixelText(true);
    	paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	paint.setColor(Color.parseColor(tim_color));
    	paint.setTextSize(42);
    	paint.setTextAlign(Paint.Align.CENTER);
    	if(shadow)
    	{
    		paint.setStrokeWidth(1f);
    		paint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
    	}
    	myCanvas.drawText(text, 57, 33, paint);
    	return myBitmap;
    }
    
    /**
     * Draws one line of text left-aligned from x 6 with baseline 18, at size 22 in
     * other_nam_color, on a 250 by 28 bitmap with no shadow.
     */
    private static Bitmap buildUpdate1(String text,String other_nam_color) {
    	Bitmap myBitmap = Bitmap.createBitmap(250, 28, Bitmap.Config.ARGB_4444);
    	Canvas myCanvas = new Canvas(myBitmap);
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setSubpixelText(true);
    	paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	paint.setColor(Color.parseColor(other_nam_color));
    	paint.setTextSize(22);
    	paint.setTextAlign(Paint.Align.LEFT);
    	myCanvas.drawText(text,6,18, paint);
    	return myBitmap;
    }
    
    /**
     * Same steps as buildUpdate1 with smaller text: size 17 from x 6 with baseline 15, on a 250 by
     * 25 bitmap in other_tim_color.
     */
    private static Bitmap buildUpdate2(String text,String other_tim_color) {
    	Bitmap myBitmap = Bitmap.createBitmap(250, 25, Bitmap.Config.ARGB_4444);
    	Canvas myCanvas = new Canvas(myBitmap);
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setSubpixelText(true);
    	paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	paint.setColor(Color.parseColor(other_tim_color));
    	paint.setTextSize(17);
    	paint.setTextAlign(Paint.Align.LEFT);
    	myCanvas.drawText(text,6, 15, paint);
    	return myBitmap;
    }
  
    /**
     * Renders the main clock into a 500 by 88 bitmap. All text is right-aligned, so each x value
     * is where a string ends: the date at 379 along the bottom, the bracketed offset at 459 just
     * right of it, the marker at 420 near the top, and the large digits at 385. A null or empty
     * offset or marker is skipped. The static shadow field decides whether shadow layers are
     * applied.
     */
    private static Bitmap BuildTime(Context context,String date, String time, String ampm, String timeZonePretty,String date_color,String time_color,String gmt_color) {

        Bitmap result = Bitmap.createBitmap(500, 88, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(result);
        Paint paint = new Paint();


        // The clock font is loaded from the app's assets on every call. It is applied only to the
        // large digits, after the smaller texts have been drawn with the default typeface.
        Typeface clock= Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClock.ttf");

        paint.setColor(0x00000000);
        myCanvas.drawPaint(paint);

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(date_color));
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.RIGHT);
        // A shadow layer stays on the paint once set, so with shadow on the offset text below is
        // drawn with the same shadow as the date.
        if(shadow)
        	paint.setShadowLayer(1f,0f,1f,Color.BLACK);
        myCanvas.drawText(date, 379, 83, paint);

        if(timeZonePretty != null && !timeZonePretty.equals("")){
            paint.setColor(Color.parseColor(gmt_color));
            paint.setTextSize(20);
            myCanvas.drawText("(" + timeZonePretty + ")", 459, 80, paint);
        }

        // The marker and the digits share time_color; only their sizes and typefaces differ.
        paint.setColor(Color.parseColor(time_color));
        if(ampm != null && !ampm.equals("")){
            paint.setTextSize(24);
            if(shadow)
            	paint.setShadowLayer(1f,0f,1f,Color.BLACK);
            int xpos=(int) (400-paint.measureText(ampm));
            myCanvas.drawText(ampm, 420, 22, paint);
        }
        
        // The large digits get a wider blur of 2 for their shadow than the smaller texts use.
        if(shadow)
        	paint.setShadowLayer(2f,0f,1f,Color.BLACK);
        paint.setTypeface(clock);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1)
            paint.setTextSize(110);
        else
            paint.setTextSize(110);

          // At size 110 with baseline 57, the digits fill the upper part of the bitmap, above the
          // date line at 83 and to the left of the marker.
          myCanvas.drawText(time, 385, 57, paint);

        return result;
    }
    
    /**
     * Smaller variant for older platform levels: 385 by 75 pixels, with the same right alignment,
     * drawing order and shadow rules as BuildTime. The sizes are 21 for the date, 18 for the
     * offset, 20 for the marker and 85 for the digits, and the text ends at x 276, 345, 310 and
     * 280.
     */
    private static Bitmap BuildTimeLow(Context context,String date, String time, String ampm, String timeZonePretty,String date_color,String time_color,String gmt_color) {

        Bitmap result = Bitmap.createBitmap(385, 75, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(result);
        Paint paint = new Paint();


        Typeface clock= Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClock.ttf");

        paint.setColor(0x00000000);
        myCanvas.drawPaint(paint);

        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(date_color));
        paint.setTextSize(21);
        paint.setTextAlign(Paint.Align.RIGHT);
        if(shadow)
        	paint.setShadowLayer(1f,0f,1f,Color.BLACK);
        myCanvas.drawText(date, 276, 69, paint);

        if(timeZonePretty != null && !timeZonePretty.equals("")){
            paint.setColor(Color.parseColor(gmt_color));
            paint.setTextSize(18);
            myCanvas.drawText("(" + timeZonePretty + ")", 345, 67, paint);
        }

        paint.setColor(Color.parseColor(time_color));
        if(ampm != null && !ampm.equals("")){
            paint.setTextSize(20);
            if(shadow)
            	paint.setShadowLayer(1f,0f,1f,Color.BLACK);
            int xpos=(int) (370-paint.measureText(ampm));
            myCanvas.drawText(ampm, 310, 19, paint);
        }
        
        if(shadow)
        	paint.setShadowLayer(2f,0f,1f,Color.BLACK);
        paint.setTypeface(clock);
        paint.setTextSize(85);

          myCanvas.drawText(time, 280, 45, paint);

        return result;
    }

   
}
