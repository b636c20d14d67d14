/*
 * Shows the static help_strategies layout and does nothing else.
 */
package com.telvorix.ginrummyandroid.activities;

import android.app.Activity;
import android.os.Bundle;

import com.telvorix.ginrummy.R;

public class HelpStrategies extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_strategies);
    
	}
}
