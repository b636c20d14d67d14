/*
 * Wraps Firebase Analytics in a process-wide singleton that sends named events unless tracking is
 * turned off in settings. getInstance returns null until init has run, and track sends an event
 * with only its name.
 */
package com.telvorix.ginrummyandroid.activities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackingReporter{
	private FirebaseAnalytics analytics;
	private static TrackingReporter instance;	
	
	private TrackingReporter(Context context){	
		// When tracking is disabled, analytics stays null, and sendEvent then builds the bundle
		// but logs nothing.
		boolean noTracking = GameSettings.isTrackingDisabled(context);

		if(!noTracking){
			analytics = FirebaseAnalytics.getInstance(context);
		}
	}
	
	public static void init(Context context){
		instance = new TrackingReporter(context);
	}
	
	public static TrackingReporter getInstance(){
		return instance;
	}
	
	public void track(String eventName){
		sendEvent(eventName, null, null, 0);
	}
	
	/**
	 * A zero optionValue adds no VALUE parameter and a null categoryName adds no string parameter,
	 * so track sends an empty bundle.
	 */
	private void sendEvent(String name, String categoryName, String optionName, double optionValue){
		Bundle params = new Bundle();		
		
		if(optionValue != 0){
			params.putDouble(FirebaseAnalytics.Param.VALUE, optionValue);
		}
		
		if (categoryName != null)
		{
			if(name.equals(FirebaseAnalytics.Event.SELECT_CONTENT)){
				//Special case: select_content uses the content type and item id parameters.
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, categoryName);
				params.putString(FirebaseAnalytics.Param.ITEM_ID, optionName);
			}
			else{
				params.putString(categoryName, optionName);
			}
			
		}

		if(analytics != null){
			analytics.logEvent(name, params);
		}
	}
}
