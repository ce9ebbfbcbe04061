/*
 * Keeps the home-screen battery widget current by listening for battery-changed broadcasts and
 * redrawing every widget instance of the provider with the level. The receiver writes the level
 * and status into fields, then calls updateAppWidget. updateAppWidget first re-reads the user's
 * color, size and background preferences into fields, then builds the views from them.
 * onStartCommand sends the current sticky battery intent through the same receiver, so each start
 * request redraws at once. A listener registered while reading preferences also redraws the widget
 * when any preference changes.
 */
package org.oblarex.batterywidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class MyBatteryReceiver extends Service {
    /**
     * Stays 0 until getPreferences matches a known color name. A stored name that matches none
     * keeps the last color set.
     */
    int color;
    float textSize;
    private int batterylevel = 0;
    private String batteryStatus = "";
    /**
     * getPreferences always runs before this is read, so this layout is used only when the stored
     * size matches none of the four known names.
     */
    int layoutid = R.layout.main;
	int wbackground;
	// SharedPreferences holds its listeners weakly: this field keeps the latest one alive.
	private OnSharedPreferenceChangeListener listener;


    /**
     * Applies to every instance of the provider at once, since the update targets the provider's
     * ComponentName rather than single widget ids. For example, a level of 57 is drawn as "57%".
     */
    public void updateAppWidget(Context context) {
				// Getting preferences
				getPreferences(context);            

                // Defining views
                RemoteViews updateViews = null;
                     
                // Setting the appropriate view
                updateViews = new RemoteViews(context.getPackageName(), layoutid);
                    
                // Updating TextView
                updateViews.setTextViewText(R.id.battery_level,batterylevel + "%");
                updateViews.setTextColor(R.id.battery_level, color);
                // Calls TextView.setTextSize(float) on the widget's view by name, so the size is
                // read in scaled pixels.
                updateViews.setFloat(R.id.battery_level, "setTextSize", textSize);
				updateViews.setImageViewResource(R.id.backgroundImage, wbackground);
                    
                ComponentName myComponentName = new ComponentName(context, BatteryAppWidgetProvider.class);
                final AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    	
				
                // Updating the widget
				manager.updateAppWidget(myComponentName, updateViews);
               	
        }
 	
	private void getPreferences(final Context context) {
		// Retrieving preferences setup by user
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
		// The "LTGRAY" default applies only when the key has never been stored.
		String colorst = SP.getString("color", "LTGRAY");
			// The listener captures the context so it can redraw with fresh preferences after any
			// key changes. Each call stores its new listener in the field.
			listener = new OnSharedPreferenceChangeListener() {
    				@Override

				public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

          				updateAppWidget(context);

    			}

		};			
			SP.registerOnSharedPreferenceChangeListener(listener);

	        if(colorst.equals("GRAY"))
					{
							color = Color.GRAY;
					}		
			if(colorst.equals("BLACK"))
					{
							color = Color.BLACK;
					}

			if(colorst.equals("WHITE"))
					{
							color = Color.WHITE;
					}		
			if(colorst.equals("LTGRAY"))
					{
						color = Color.LTGRAY;
					}
			if(colorst.equals("DKGRAY"))
					{
							color = Color.DKGRAY;
					}					

			if(colorst.equals("BLUE"))
					{
							color = Color.BLUE;
					}					

			if(colorst.equals("GREEN"))
					{
							color = Color.GREEN;
					}						

			if(colorst.equals("RED"))
					{
							color = Color.RED;
					}					

			if(colorst.equals("YELLOW"))
					{
							color = Color.YELLOW;
					}								
	
		String sizest = SP.getString("size", "Medium");
		String wpic = SP.getString("pic", "None");
			
					
		// Size picks both the layout and the text size together, e.g. "Large" gives main_l at 43.
		if(sizest.equals("Small"))
			{
					layoutid = R.layout.main_s;
					textSize = 25;
			}
		if(sizest.equals("Medium"))
			{
					layoutid = R.layout.main_m;
					textSize = 35;
			}
		if(sizest.equals("Large"))
			{
					layoutid = R.layout.main_l;
					textSize = 43;
			}
		if(sizest.equals("ExtraLarge"))
			{
					layoutid = R.layout.main_xl;
					textSize = 73;
			}

		// An unknown picture name leaves wbackground unchanged, which is 0 before any match.
		if(wpic.equals("None"))
			{
					wbackground = R.drawable.transparent;
			}
		if(wpic.equals("Dark Battery"))
			{
					wbackground = R.drawable.battery_100_m;
			}
		if(wpic.equals("Tech Frame"))
			{
					wbackground = R.drawable.pic_m;
			}
		if(wpic.equals("Light Gray Rectangle"))
			{
					wbackground = R.drawable.rectagle_grey;
			}
	}	
	
	// Called when the BroadcastReceiver is receiving an Intent broadcast.
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) { 
			// The raw level extra is drawn as the percentage. It falls back to 0 when the extra is
			// absent.
			batterylevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);	
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				batteryStatus = "Charging";
		       }
			else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
				batteryStatus = "Dis-charging";
		       }
			else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
				batteryStatus = "Not charging"; 
		       }		
			else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				batteryStatus = "Full";
		       }
			else {
				batteryStatus = "";
		       }
        	updateAppWidget(context);
        	}
        }
	};

	// Called when the service is first created.
    	@Override
    	public void onCreate() {
        	super.onCreate();
		// Create the BroadcastReceiver Filter and register myReceiver to receive Battery changed Intents
        	IntentFilter intentFilter = new IntentFilter();
        	intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        	// ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery intent to
        	// myReceiver straight away.
        	registerReceiver(myReceiver, intentFilter);
    	}

	// Called for each start request. A service that already runs gets no new sticky broadcast, so
	// the current battery state is read from it and drawn over the provider's placeholder.
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Registering with a null receiver only returns the current sticky battery intent and
		// registers nothing.
		myReceiver.onReceive(this, registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
		return super.onStartCommand(intent, flags, startId);
	}

	// Called when the service is destroyed; stops receiving battery broadcasts.
    	@Override
    	public void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate, or the receiver would outlive the service.
		unregisterReceiver(myReceiver);
    	}

	@Override
    	public IBinder onBind(Intent intent) {
        // We don't need to bind to this service.
        return null;
    	}
}
