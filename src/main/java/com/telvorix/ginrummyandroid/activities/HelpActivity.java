/*
 * Help menu screen: four buttons open the basics, game types and strategies pages, or start the
 * game activity with the playAIMatch extra set to true. A click from any other view leaves the
 * intent null, so nothing is started.
 */
package com.telvorix.ginrummyandroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvorix.ginrummy.R;

public class HelpActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.btnHelpBasics).setOnClickListener(this);
		findViewById(R.id.btnGameTypes).setOnClickListener(this);
		findViewById(R.id.btnHelpStrategies).setOnClickListener(this);
		findViewById(R.id.btnAIMatch).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		Intent intent = null;
		if (id == R.id.btnHelpBasics) {
			intent = new Intent(this, HelpBasics.class);
		}
		else if(id == R.id.btnGameTypes) {
			intent = new Intent(this, HelpGameTypes.class);
		}
		else if(id == R.id.btnHelpStrategies) {
			intent = new Intent(this, HelpStrategies.class);
		}
		else if(id == R.id.btnAIMatch) {
			intent = new Intent(this, GinRummyGameActivity.class);
			intent.putExtra("playAIMatch",true);
		}
		if (intent!= null)
		{
			startActivity(intent);
		}
	}

}
