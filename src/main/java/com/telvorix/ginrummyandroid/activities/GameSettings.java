/*
 * Preference screen plus a static store for game settings, all kept in the default
 * SharedPreferences. onCreate loads the settings XML and routes clicks on the name, reset, rating,
 * error-reporting and privacy entries to onPreferenceClick, which opens dialogs or launches view
 * intents. The static getters and setters let other screens read and write the same keys, with a
 * default supplied on each read. A username change is written locally at once and also sent to
 * AndroidData on a background task, whose returned name then overwrites the stored one. A
 * statistics reset runs on its own background task against a fresh AndroidData connection.
 */
package com.telvorix.ginrummyandroid.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.telvorix.androidgamesdk.activities.CustomDialog;
import com.telvorix.androidgamesdk.activities.GameApp;
import com.telvorix.androidgamesdk.activities.GameConfig;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.AndroidData;

public class GameSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	/**
	 * Clears all stored statistics off the UI thread, opening its own AndroidData connection and
	 * closing it when done.
	 */
	private final class ResetStatsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
            AndroidData stats = new AndroidData(GameSettings.this);
            stats.open();
            stats.clearAllData();
            stats.close();
			return null;
		}
	}
	
	/**
	 * Sends the new name to AndroidData in the background, then saves the name it returns.
	 * setContext must be called before execute, because storePlayerName needs the context.
	 */
	private final class UpdateNameTask extends AsyncTask<String, Void, String> {
		
		/**
		 * Set before execute and set back to null in saveUsername once the result has been
		 * handled.
		 */
		private Context context;

		@Override
		protected String doInBackground(String... params) {
			return storePlayerName(params);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, so the stored name is replaced only
			// after AndroidData has answered.
			saveUsername(result);
		}
		
		protected void saveUsername(String result) {
			// A null result, from a failed open or a null input name, leaves the name that
			// setUsername already wrote.
			if(result != null) {
			    PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("pref_username", result).apply();
			}
			// Releases the context so the finished task no longer refers to it.
			context  = null;
			super.onPostExecute(result);
		}
		
		protected String storePlayerName(String... params) {
			String result = null;
            AndroidData stats = new AndroidData(context);
			// If open fails, result stays null and the name is not sent to AndroidData.
			if(stats.open()) {
				result = stats.setPlayerName(params[0]);
				stats.close();
			}
			// A null input always yields null, whatever setPlayerName returned.
			if(params[0] == null) result = null;
			return result;
		}

		public void setContext(Context c) {
			this.context = c;
			
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        
        // Each key looked up here must exist in R.xml.settings, because the result is used without
        // a null check.
        Preference username = findPreference("pref_username");
        username.setOnPreferenceClickListener(this);
        
        Preference resetStats = findPreference("pref_resetstats");
        resetStats.setOnPreferenceClickListener(this);
        
        Preference rateThisApp = findPreference("pref_rateus");
        rateThisApp.setOnPreferenceClickListener(this);
        
        Preference error = findPreference("pref_errorreporting");
        // onPreferenceClick has no branch for this key, so it returns false and the preference's
        // own click handling goes ahead.
        error.setOnPreferenceClickListener(this);

        Preference privacy = findPreference("privacy");
        privacy.setOnPreferenceClickListener(this);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning true tells the framework the click was handled; any key without a branch below
		// returns false.
		boolean consumed = false;
		String key = preference.getKey();
		
		if(key.equals("pref_username")) {
			final CustomDialog dialog = new CustomDialog(this, R.style.CustomDialog, R.layout.enter_name_dialog);
			// Prefills the field with the stored username, or "Player" if none has been stored.
			dialog.setHtmlText(R.id.edtPlayerName, getUsername(getApplicationContext()));
			
			dialog.setButton(R.id.btnOkay, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EditText edtPlayerName = dialog.findViewById(R.id.edtPlayerName);
					if(edtPlayerName != null) {
						// setUsername saves the text locally right away and also starts the
						// background update through AndroidData.
						setUsername(edtPlayerName.getText().toString(), getApplicationContext());
					}
					dialog.dismiss();
				}
			});
			
			dialog.show();
			consumed = true;
		}
		else if(key.equals("pref_resetstats")) {
			final CustomDialog resetDialog = new CustomDialog(this, R.style.CustomDialog, R.layout.confirm_reset_dialog);
			
			// In this dialog the negative button confirms: it closes the dialog and starts
			// ResetStatsTask, while the positive button below only closes it.
			resetDialog.setButton(R.id.btnNegitive, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetDialog.cancel();
					new ResetStatsTask().execute();
				}
			});
			
			resetDialog.setButton(R.id.btnPositive, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetDialog.cancel();
				}
			});
			
			resetDialog.show();
			consumed = true;
		}
		else if(key.equals("pref_rateus")) {
			// If no installed app can open the link, the exception is ignored and the click still
			// counts as handled.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getGameConfig(this).getMarketUrlPrefix() + GameApp.packageName ));
				// NO_HISTORY keeps the launched screen out of the back stack once the user leaves
				// it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);		
				startActivity(intent);
			}
			catch(ActivityNotFoundException anf) {
			}
			consumed = true;
		}
		else if(key.equals("privacy")) {
			Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse((String) getText(R.string.privacy_url)));
			startActivity(browse);
			consumed = true;
		}
		return consumed;
	}
	
	/**
	 * Defaults to off when the user has never set it.
	 */
	public static boolean isErrorReportingEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean("pref_errorreporting", false);
	}

	public static boolean isTrackingDisabled(Context context) {
		// Comes from the app's GameConfig, not from preferences, so the user cannot change it
		// here.
		return !getGameConfig(context).isTrackingEnabled();
	}


    public static boolean isSoundEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean("pref_sound", true);
	}
	
	/**
	 * Stored as a string and parsed here, defaulting to "0"; a non-numeric stored value would
	 * throw NumberFormatException.
	 */
	public static int getMatchType(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
		.getString("pref_matchtype", "0"));
	}
	
	/**
	 * Default is "Player" until a name is saved.
	 */
	public static String getUsername(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getString("pref_username", "Player");
	}	
	
	/**
	 * Starts the background update first, then writes the name locally without waiting for it;
	 * when the task finishes, a non-null name returned by AndroidData replaces this value.
	 */
	public static void setUsername(String username, Context context) {
		// UpdateNameTask is an inner class and needs an enclosing instance, so a GameSettings
		// object is created here only for that; it is never started as an activity.
		new GameSettings().updateUsername(username, context);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
		.putString("pref_username", username).apply();
	}	

	private void updateUsername(String username, Context context) {
		UpdateNameTask updater = new UpdateNameTask();
		updater.setContext(context);
		// The name reaches storePlayerName as params[0].
		updater.execute(username);
	}
	
	public static boolean isDeadwoodEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean("pref_deadwood", true);
	}

    public static boolean isAvatarEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean("pref_avatar", true);
	}
    
    /**
     * Default is 300, the same default used for each opponent's rating.
     */
    public static int getPlayerRating(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context)
		.getInt("pref_playerrating", 300);
    }
    
    public static final void setPlayerRating(Context context, int rating) {
    	PreferenceManager.getDefaultSharedPreferences(context).edit()
    	.putInt("pref_playerrating", rating).apply();
    }
    
    public static void setPlayerRatingFor(Context context, String name, int rating) {
    	// Each opponent has its own key: for the name X the key is "pref_playerrating_X".
    	PreferenceManager.getDefaultSharedPreferences(context).edit()
    	.putInt("pref_playerrating_" + name, rating).apply();
    }
    
    public static final int getPlayerRatingFor(Context context, String opponent) {
    	return PreferenceManager.getDefaultSharedPreferences(context)
        .getInt("pref_playerrating_" + opponent, 300);
    }
    
    /**
     * Index of the chosen opponent, default 0; the chooser uses it to index its six-entry avatar
     * array, so it should stay within 0 to 5.
     */
    public static final int getOpponent(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context)
        .getInt("pref_opponent", 0);
    }
    
    public static final void setOpponent(Context context, int opponent) {
    	PreferenceManager.getDefaultSharedPreferences(context).edit()
    	.putInt("pref_opponent", opponent).apply();
    }
    
    public static final void setHighQuality(Context context, boolean isHighQuality) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
    	.putBoolean("pref_highquality", isHighQuality).apply();
	}
    
    /**
     * The caller supplies the default, so unset values can differ by call site.
     */
    public static final boolean isHighQuality(Context context, boolean defaultOn) {
    	return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("pref_highquality", defaultOn);
    }
	
    /**
     * GinRummyActivity sets this once opponent settings have been set up, so that setup runs a
     * single time.
     */
    public static final boolean areRatingsSet(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("pref_ratingsset_", false);
    }
    
    public static final void setRatingsSet(Context context, boolean ratingsSet) {
    	PreferenceManager.getDefaultSharedPreferences(context).edit()
    	.putBoolean("pref_ratingsset_", ratingsSet).apply();
    }
    
    /**
     * Stored as a string and parsed here, with "750" used when unset.
     */
    public static final int getDiscardDelay(Context context) {
    	return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
		.getString("pref_discarddelay", "750"));
    }

    
    public static final void setStatsDateRange(Context context, int val) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
    	.putInt("pref_statsdaterange", val).apply();
	}

    
	public static final int getStatsDateRange(Context context, int defaultValue) {
    	return PreferenceManager.getDefaultSharedPreferences(context)
        .getInt("pref_statsdaterange", defaultValue);
    }

    public static final void setStatsStartTime(Context context, long val) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
    	.putLong("pref_statsstarttime", val).apply();
	}

	/**
	 * The int default is widened to long for getLong.
	 */
	public static long getStatsStartTime(Context context, int defaultVal) {
    	return PreferenceManager.getDefaultSharedPreferences(context)
        .getLong("pref_statsstarttime", defaultVal);
    }

    public static final void setStatsEndTime(Context context, long val) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
    	.putLong("pref_statsendtime", val).apply();
	}
    
	public static final long getStatsEndTime(Context context, long defaultVal) {
    	return PreferenceManager.getDefaultSharedPreferences(context)
        .getLong("pref_statsendtime", defaultVal);
    }

	/**
	 * The application object must be a GameApp; any other Application class makes this cast throw
	 * ClassCastException.
	 */
	protected static GameConfig getGameConfig(Context context)
    {
        return ((GameApp)context.getApplicationContext()).getConfig();
    }
	
	/**
	 * pref_matchtype and pref_discarddelay are stored as strings, so they go through their parsing
	 * getters and ignore defaultValue; any other key is read as an int.
	 */
	public static int getIntPreference(Context context, String key, int defaultValue) {
		int value = 0;
		if(key.equals("pref_matchtype")) {
			value = getMatchType(context);
		} else if(key.equals("pref_discarddelay")) {
			value = getDiscardDelay(context);
		} else {
			value = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
		}
		return value;
	}
	
	public static void setIntPreference(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt(key, value).apply();
	}
	
	public static String getStringPreference(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}
	
	public static void setBooleanPreference(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean(key, value).apply();
	}
	
	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}
	
	/**
	 * GinRummyAIChooser registers here in onCreate and unregisters in onDestroy.
	 */
	public static void registerPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		PreferenceManager.getDefaultSharedPreferences(context).
			registerOnSharedPreferenceChangeListener(listener);
	}
}
