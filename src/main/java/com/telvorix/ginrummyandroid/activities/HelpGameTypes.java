/*
 * Shows the static help_game_types layout and does nothing else.
 */
package com.telvorix.ginrummyandroid.activities;

import android.app.Activity;
import android.os.Bundle;

import com.telvorix.ginrummy.R;

public class HelpGameTypes extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_game_types);
    
	}

}
