/*
 * Hosts a hint overlay for the app widget whose id arrives in the intent extras, and hands that id
 * back once the user dismisses it. onCreate inserts a ShowcaseView over img_alert_info and starts
 * hintThread. Every 8 seconds the thread posts a click to the main-thread Handler, and the click
 * plays the overlay's gesture animation. When the overlay hides, onShowcaseViewHide interrupts the
 * thread, redraws the widget via ExampleAppWidgetProviderMedium, sets RESULT_OK with the widget id
 * and finishes, and onDestroy interrupts the thread as well.
 */
package com.torronex.digitalworldclock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.github.espiandev.showcaseview.ShowcaseView;

public class InfoDialog1 extends Activity implements
 ShowcaseView.OnShowcaseEventListener
     {

     private static final int OK_CANCEL_DIALOG = 0;
     ShowcaseView sv ;
     ImageView img_alert_info; 
     Thread hintThread;
     int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.info_layout);

         // This is the default outcome: unless onShowcaseViewHide replaces it, the caller receives
         // RESULT_CANCELED.
         setResult(RESULT_CANCELED);

         Intent intent = getIntent();
         Bundle extras = intent.getExtras();
         if (extras != null) {
             mAppWidgetId = extras.getInt(
                     AppWidgetManager.EXTRA_APPWIDGET_ID, 
                     AppWidgetManager.INVALID_APPWIDGET_ID);    
         }

         // If they gave us an intent without the widget id, just bail.
         if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
             // The screen is only marked to close here, so the setup below still runs, and
             // onDestroy later stops the thread it starts.
             finish();
         }
         
            img_alert_info = (ImageView) findViewById(R.id.img_alert_info);
            ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
            // A tap outside the highlighted view hides the overlay and so leads to
            // onShowcaseViewHide.
            co.hideOnClickOutside=true;
            sv =  ShowcaseView.insertShowcaseView(
                    R.id.img_alert_info, 
                    InfoDialog1.this, 
                    R.string.showcase_main_title,
                    R.string.info_1  ,co);
            sv.setOnShowcaseEventListener(this);

            
            img_alert_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is reached both from real taps and from the clicks the hint thread
                    // posts.
                    sv.animateGesture(-100, 150, -10, 0);
                }
            });
         
        // Replays the gesture hint every 8 seconds until the thread is interrupted
        final Handler handler = new Handler();
        // This loop stops when onShowcaseViewHide or onDestroy interrupts the thread.
        hintThread = new Thread(new Runnable(){
        public void run(){
            try {
                while(true)
                {
                        Thread.sleep(8000);
                        // Posting hands performClick to the main thread, where the Handler was
                        // created, because calling it directly from this thread would touch views
                        // off the UI thread.
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                img_alert_info.performClick();
                                
                            }
                         });

                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }});
        hintThread.start();

     }

     @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
         // Interrupting a thread that has already ended has no effect, so the second interrupt
         // from onDestroy does no harm.
         hintThread.interrupt();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ExampleAppWidgetProviderMedium.updateAppWidget(this, appWidgetManager, mAppWidgetId);
       
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK,resultValue);
        finish();
     }


     @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }


     @Override
    protected void onDestroy() {
         // Back, or finish() for a missing widget id, ends the screen with the overlay still up,
         // so the hint thread is stopped here too.
         hintThread.interrupt();
         super.onDestroy();
    }

}
