/*
 * Shows game statistics on three tabs (overall results per game type, hand outcomes, ratings),
 * filtered by a date range and an optional opponent. selectTab swaps the layout, rewires the
 * listeners, starts a background load of the opponent list and restores the saved date range
 * before calling refreshStats. refreshStats starts one DataRequestTask per stat id on the current
 * tab. Each task calls loadStatValue off the UI thread and passes the id and value to
 * showStatValue, which finds the matching TextView through getStatViewId. startDate, endDate,
 * selectedPlayerId and showPercent are shared query inputs read by every request, so they must be
 * set before refreshStats runs.
 */
package com.telvorix.ginrummyandroid.activities;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvorix.androidgamesdk.activities.BaseActivity;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.AndroidData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class StatsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Current range option: 0 all days, 1 last 7 days, 2 last 210 days, 3 custom; written by
	 * selectDateRange.
	 */
	private int dateRangeMode;
	/**
	 * Query window in epoch milliseconds; startDate 0 with endDate set to now covers every
	 * recorded game.
	 */
	private long startDate;
	private long endDate;
	/**
	 * When true, hand-result stats (ids 21 to 26) are queried and shown as percentages rather than
	 * counts; btnNumberOrPercent toggles it.
	 */
	private boolean showPercent;
	/**
	 * Set just before a new adapter is attached, so the spinner's first automatic onItemSelected
	 * call is ignored instead of overwriting the restored choice.
	 */
	private boolean suppressSelection;
	/**
	 * -1 means all opponents; any other value is an id from playerIds and is passed to every data
	 * query.
	 */
	private int selectedPlayerId;
	/**
	 * Opponent ids in spinner order, with -1 at index 0 for the all-opponents entry; replaced on
	 * each player-list load.
	 */
	private ArrayList<Integer> playerIds;
	/**
	 * Last spinner index the user picked, kept so the choice can be restored after a tab switch
	 * rebuilds the spinner.
	 */
	private int spinnerPosition;
	private Spinner opponentSpinner; 
	
	/**
	 * ARGB text colours for the active and inactive date-range buttons.
	 */
	private static final int selectedColor = Color.parseColor("#fffee4b8");
	private static final int unselectedColor = Color.parseColor("#ffaa7c2d");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	
		// Defaults to all games, every opponent and percentage display; selectTab then replaces
		// the range with the saved one.
		startDate = 0;
		endDate = System.currentTimeMillis();
		showPercent = true;
		selectedPlayerId = -1;
		
		// No layout is set before this call, because selectTab calls setContentView, so it must
		// run before any view lookup. tabMode is 0 on creation, so the overall tab opens first.
		selectTab(tabMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Puts a placeholder in the stat's TextView and starts a background fetch for it. If the view
	 * isn't in the current layout, findViewById returns null and the resulting exception is
	 * caught, so the other requests in refreshStats still run.
	 */
	private void requestStat(int id){
		
		try {
			TextView result = findViewById(getStatViewId(id));
			result.setText("...");
			DataRequestTask request = new DataRequestTask();
			request.execute(id);
		} catch (Exception e) {
			//View does not exist.
		}
	}
	
	/**
	 * Formats a loaded value and writes it to the stat's TextView. Percentage values are whole
	 * percents: 42 becomes 0.42, which a US-locale percent format shows as 42%. Win rates (3, 8,
	 * 13, 18) always use this format; hand results (21 to 26) use it only while showPercent is
	 * set, which matches how loadStatValue queried them.
	 */
	private void showStatValue(int id, int value){
		String text = Integer.toString(value);
		int resId = getStatViewId(id);
		switch (id) {
		case 21: //Player knocked
		case 22: //Player underknocked
		case 23: //Player gin
		case 24: //Opponent knocked
		case 25: //Opponent underknocked
		case 26: //Opponent gin
			if(showPercent){
				double d = value/100.0;		
				text = NumberFormat.getPercentInstance().format(d);
			}
			break;
		case 3: //All won percent
		case 8: //Traditional won percent
		case 13: //Simple won percent
		case 18: //Tournament won percent
			double d = value/100.0;		
			text = NumberFormat.getPercentInstance().format(d);
			break;
		}
		TextView result = findViewById(resId);
		// A tab switch may replace the layout before the task finishes, so the view can be
		// missing.
		if(result != null)
			result.setText(text);
	}
	
	/**
	 * Fetch a stat
	 * @param id Stat to fetch
	 * @return Stat value, or 0 if the data could not be opened.
	 */
	private int loadStatValue(int id){
		// Runs on a background thread from DataRequestTask and opens its own AndroidData for each
		// call, closing it after the query. Ids 1 to 5 cover all games, and 6 to 10, 11 to 15 and
		// 16 to 20 cover the three game types, in the same order: played, won, win percent, high
		// score, average score.
		int value = 0;
		AndroidData data = new AndroidData(StatsActivity.this);
		if(data.open()){
			switch(id){
			case 1:
				value = data.countGames(startDate, endDate, selectedPlayerId);
				break;
			case 2:
				value = data.countWins(startDate, endDate, selectedPlayerId);
				break;
			case 3:
				value = data.getWinPercent(startDate, endDate, selectedPlayerId);
				break;
			case 4:
				value = data.getMaxScore(startDate, endDate, selectedPlayerId);
				break;			
			case 5:
				value = data.getAvgScore(startDate, endDate, selectedPlayerId);
				break;
			case 6:
				value = data.countType0Games(startDate, endDate, selectedPlayerId);
				break;
			case 7:
				value = data.countType0Wins(startDate, endDate, selectedPlayerId);
				break;
			case 8:
				value = data.getType0WinPercent(startDate, endDate, selectedPlayerId);
				break;
			case 9:
				value = data.getType0MaxScore(startDate, endDate, selectedPlayerId);
				break;
			case 10:
				value = data.getType0AvgScore(startDate, endDate, selectedPlayerId);
				break;
			case 11:
				value = data.countType1Games(startDate, endDate, selectedPlayerId);
				break;
			case 12:
				value = data.countType1Wins(startDate, endDate, selectedPlayerId);
				break;
			case 13:
				value = data.getType1WinPercent(startDate, endDate, selectedPlayerId);
				break;
			case 14:
				value = data.getType1MaxScore(startDate, endDate, selectedPlayerId);
				break;
			case 15:
				value = data.getType1AvgScore(startDate, endDate, selectedPlayerId);
				break;
			case 16:
				value = data.countType2Games(startDate, endDate, selectedPlayerId);
				break;
			case 17:
				value = data.countType2Wins(startDate, endDate, selectedPlayerId);
				break;
			case 18:
				value = data.getType2WinPercent(startDate, endDate, selectedPlayerId);
				break;
			case 19:
				value = data.getType2MaxScore(startDate, endDate, selectedPlayerId);
				break;
			case 20:
				value = data.getType2AvgScore(startDate, endDate, selectedPlayerId);
				break;			
			// The result code passed to countHandsWithResult is not the stat id. Keep these codes in
			// step with the labels in getStatViewId. showPercent makes the query return a
			// percentage instead of a count.
			case 21: //KNOCKED
				value = data.countHandsWithResult(startDate, endDate, 2, showPercent, selectedPlayerId);
				break;
			case 22: //UNDERKNOCKED
				value = data.countHandsWithResult(startDate, endDate, 6, showPercent, selectedPlayerId);
				break;
			case 23://GIN
				value = data.countHandsWithResult(startDate, endDate, 1, showPercent, selectedPlayerId);
				break;
			case 24: //KNOCKED
				value = data.countHandsWithResult(startDate, endDate, 5, showPercent, selectedPlayerId);
				break;
			case 25: //UNDERKNOCKED
				value = data.countHandsWithResult(startDate, endDate, 3, showPercent, selectedPlayerId);
				break;
			case 26: //GIN
				value = data.countHandsWithResult(startDate, endDate, 4, showPercent, selectedPlayerId);
				break;
			case 27:
				// The current rating comes from settings rather than from game data, so it ignores
				// the date range and the opponent.
				value = GameSettings.getPlayerRating(this);
				break;
			case 28:
				// Rating aggregates are filtered by date only; selectedPlayerId isn't passed.
				value = data.getAvgRating(startDate, endDate);
				break;
			case 29:
				value = data.getMaxRating(startDate, endDate);
				break;
			case 30:
				value = data.getMinRating(startDate, endDate);
				break;			
			}
			data.close();
		}
		else
			value = 0;
		
		return value;
	}

	/**
	 * Return the TextView resource id for a stat request
	 * @param id Stat request id
	 * @return Corresponding TextView id to update.
	 */
	private int getStatViewId(int id) {
		// Id 1 and any id not listed fall through to the all-games played-count view.
		int viewId = R.id.textAllPlayedNumber;
		switch(id){
		
		case 2:
			viewId = R.id.textAllWonNumber;
			break;
		case 3:
			viewId = R.id.textAllPercentNumber;
			break;
		case 4:
			viewId = R.id.textAllHighNumber;
			break;			
		case 5:
			viewId = R.id.textAllAverageNumber;
			break;
		case 6:
			viewId = R.id.textTradPlayedNumber;
			break;
		case 7:
			viewId = R.id.textTradWonNumber;
			break;
		case 8:
			viewId = R.id.textTradPercentNumber;
			break;
		case 9:
			viewId = R.id.textTradHighNumber;
			break;
		case 10:
			viewId = R.id.textTradAverageNumber;
			break;
			
		case 11:
			viewId = R.id.textSimpPlayedNumber;
			break;
		case 12:
			viewId = R.id.textSimpWonNumber;
			break;
		case 13:
			viewId = R.id.textSimpPercentNumber;
			break;
		case 14:
			viewId = R.id.textSimpHighNumber;
			break;
		case 15:
			viewId = R.id.textSimpAverageNumber;
			break;
			
		case 16:
			viewId = R.id.textTourPlayedNumber;
			break;
		case 17:
			viewId = R.id.textTourWonNumber;
			break;
		case 18:
			viewId = R.id.textTourPercentNumber;
			break;
		case 19:
			viewId = R.id.textTourHighNumber;
			break;
		case 20:
			viewId = R.id.textTourAverageNumber;
			break;
		case 21: //KNOCKED
			viewId = R.id.textPlayerKnockedNumber;
			break;			
		case 22: //UNDERKNOCKED
			viewId = R.id.textPlayerUnderknockedNumber;
			break;
		case 23: //GIN
			viewId = R.id.textPlayerGinNumber;
			break;
		case 24://KNOCKED
			viewId = R.id.textOpponentKnockedNumber;
			break;
		case 25: //UNDERKNOCKED
			viewId = R.id.textOpponentUnderknockedNumber;
			break;
		case 26: //GIN
			viewId = R.id.textOpponentGinNumber;
			break;							
		case 27:
			viewId = R.id.textRatingCurrentNumber;
			break;
		case 28:
			viewId = R.id.textRatingAverageNumber;
			break;
		case 29:
			viewId = R.id.textRatingHighNumber;
			break;
		case 30:
			viewId = R.id.textRatingLowNumber;
			break;
		default:
			break;
		}
		return viewId;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(suppressSelection){
			//Prevent initial selection so the app can set the current selected item
			suppressSelection = false;
		}
		else{
			spinnerPosition = position;
			// Position indexes playerIds, and both lists have one entry added at index 0. This
			// relies on getPlayerIds and getPlayerNames returning opponents in the same order.
			selectedPlayerId = playerIds.get(position);
			// Reloads every stat on the current tab for the chosen opponent.
			refreshStats();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		// Every branch, including a click on an unlisted view, ends in refreshStats. For the
		// custom range, refreshStats first runs with the saved custom dates and runs again once an
		// end date is picked.
		int id = v.getId();
		if(id == R.id.btnStats) {
			selectTab(0);
		}
		else if(id == R.id.btnHands) {
			selectTab(1);
		}
		else if(id == R.id.btnRating) {
			selectTab(2);
		}
		else if(id == R.id.btnDateRange1){
			selectDateRange(1);
		}
		else if(id == R.id.btnDateRange2){
			selectDateRange(2);
		}
		else if(id == R.id.btnDateRangeCustom){
			// selectDateRange(3) loads the previously saved custom start and end before the
			// dialogs ask for new ones.
			selectDateRange(3);
			showCustomDateDialog();
		}
		else if(id == R.id.btnDateRangeAll){
			selectDateRange(0);
		}
		else if(id == R.id.btnNumberOrPercent){
			showPercent = !showPercent;
		}
		refreshStats();
	}

	/**
	 * Select the date range for stats. 
	 * 0 = All days
	 * 1 = Last 7 days
	 * 2 = Last 210 days
	 * 3 = Custom dates
	 * @param range Date range option.
	 */
	private void selectDateRange(int range) {		
		// Sets startDate and endDate, highlights the matching button and saves the option. The L
		// suffixes keep the arithmetic in long: 210 days is 18,144,000,000 ms, beyond int range,
		// while 7 days is 604,800,000 ms. A range outside 0 to 3 leaves dates and colours
		// unchanged but is still saved.
		dateRangeMode = range;
		long millis = System.currentTimeMillis();
		switch (range){
		case 0: //All days
			startDate = 0;
			endDate = millis;
			
			//Update the buttons.
			((Button)findViewById(R.id.btnDateRange1)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRange2)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRangeAll)).setTextColor(selectedColor);
			((Button)findViewById(R.id.btnDateRangeCustom)).setTextColor(unselectedColor);
			break;
		case 1: //7 days
			startDate = millis - (1000L * 60L * 60L * 24L * 7L);
			endDate = millis;
			
			//Update the buttons.
			((Button)findViewById(R.id.btnDateRange1)).setTextColor(selectedColor);
			((Button)findViewById(R.id.btnDateRange2)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRangeAll)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRangeCustom)).setTextColor(unselectedColor);
			break;
		case 2: //210 days			
			startDate = millis - (1000L * 60L * 60L * 24L * 210L);
			endDate = millis;
			
			//Update the buttons.
			((Button)findViewById(R.id.btnDateRange1)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRange2)).setTextColor(selectedColor);
			((Button)findViewById(R.id.btnDateRangeAll)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRangeCustom)).setTextColor(unselectedColor);
			break;
		case 3: //Custom range
			// Saved custom bounds, falling back to 0 and the current time when none were stored.
			startDate = GameSettings.getStatsStartTime(this, 0);
			endDate = GameSettings.getStatsEndTime(this, millis);
			
			//Update the buttons.
			((Button)findViewById(R.id.btnDateRange1)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRange2)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRangeAll)).setTextColor(unselectedColor);
			((Button)findViewById(R.id.btnDateRangeCustom)).setTextColor(selectedColor);
			break;			
		}

		//Save this option as default to show in the future.
		GameSettings.setStatsDateRange(this, range);
	}

	private void showCustomDateDialog() {
		// Chains two dialogs, both opening on today's date. Confirming the start date saves it and
		// opens the end-date dialog, and confirming the end date saves it and refreshes.
		// Cancelling the start dialog keeps the saved range; cancelling the end dialog keeps the
		// new start with the old end.
		DatePickerDialog datePickerStart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
			
			// Only the first onDateSet call for this dialog acts, so a repeated callback can't
			// open a second end-date dialog.
			boolean dateSetHandled = false;

			@Override
			public void onDateSet(android.widget.DatePicker picker,
					int year, int month, int dayOfMonth) {
				if(dateSetHandled)
					return;
				else
					dateSetHandled = true;
				
				startDate = dateToMillis(year, month, dayOfMonth);
				
				//Move the start one day earlier.
				startDate -= (1000L * 60L * 60L * 24L);
				
				GameSettings.setStatsStartTime(getApplicationContext(), startDate);
				
				DatePickerDialog datePickerEnd = new DatePickerDialog(StatsActivity.this, new DatePickerDialog.OnDateSetListener(){
					
					boolean dateSetHandled = false;

					@Override
					public void onDateSet(android.widget.DatePicker picker,
							int year, int month, int dayOfMonth) {
						
						if(dateSetHandled)
							return;
						else
							dateSetHandled = true;
						
						
						// The end keeps the current time of day too, so an earlier date cuts off
						// that day's games played after this hour.
						endDate = dateToMillis(year, month, dayOfMonth);
						GameSettings.setStatsEndTime(getApplicationContext(), endDate);
						
						refreshStats();
					}}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		
				datePickerEnd.setMessage(getString(R.string.select_end_date));
				datePickerEnd.show();				
			}}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

		datePickerStart.setMessage(getString(R.string.select_start_date));
		datePickerStart.show();
	}
	
	/**
	 * Calendar.getInstance starts at the current moment and set changes only year, month and day,
	 * so the current hour, minute and second are kept. month is zero-based, as DatePicker supplies
	 * it.
	 */
	private long dateToMillis(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);		
		return c.getTimeInMillis();
	}

	/**
	 * Loads one stat off the UI thread and returns the stat id together with the value, so
	 * onPostExecute, on the UI thread, knows which view to fill.
	 */
	private class DataRequestTask extends AsyncTask<Integer, Void, Integer[]>{

		@Override
		protected void onPostExecute(Integer[] result) {
			showStatValue(result[0],result[1]);
			super.onPostExecute(result);
		}

		@Override
		protected Integer[] doInBackground(Integer... statIds) {
			Integer[] result = {statIds[0],loadStatValue(statIds[0])};
			return result;
		}	
	}
	
	/**
	 * Run stats requests.
	 */
	private void refreshStats(){
		// Requests only the stats shown in the current tab's layout; an unknown tabMode requests
		// nothing. With the default executor, the tasks run one at a time in request order.
		switch(tabMode){
		case 0:
			requestStat(1);
			requestStat(2);
			requestStat(3);
			requestStat(4);
			requestStat(5);

			requestStat(6);
			requestStat(7);
			requestStat(8);
			requestStat(9);
			requestStat(10);

			requestStat(11);
			requestStat(12);
			requestStat(13);
			requestStat(14);
			requestStat(15);

			requestStat(16);
			requestStat(17);
			requestStat(18);
			requestStat(19);
			requestStat(20);
			break;
		case 1:
			requestStat(21);
			requestStat(22);
			requestStat(23);
			requestStat(24);
			requestStat(25);
			requestStat(26);
			break;
		case 2: 
			requestStat(27);
			requestStat(28);
			requestStat(29);
			requestStat(30);
			break;
		}
	}

	/**
	 * 0 overall, 1 hands, 2 rating; picks both the layout and which stats refreshStats requests.
	 */
	private int tabMode;
	
	/**
	 * Select one of the three tabs 
	 * @param mode Tab index.
	 */
	private void selectTab(int mode){
		// setContentView replaces every view, so the listeners, spinner reference and button
		// colours are set again after each layout change. Only the hands layout has the
		// number/percent toggle.
		tabMode = mode;
		switch(mode){
		case 0: //Overall
			this.setContentView(R.layout.stats);
			findViewById(R.id.btnStats).setBackgroundResource(R.drawable.tabselected);
			findViewById(R.id.btnHands).setBackgroundResource(R.drawable.tab);
			findViewById(R.id.btnRating).setBackgroundResource(R.drawable.tab);
			break;
		case 1: //Hands
			this.setContentView(R.layout.stats_hands);
			findViewById(R.id.btnHands).setBackgroundResource(R.drawable.tabselected);
			findViewById(R.id.btnStats).setBackgroundResource(R.drawable.tab);
			findViewById(R.id.btnRating).setBackgroundResource(R.drawable.tab);
			findViewById(R.id.btnNumberOrPercent).setOnClickListener(this);
			break;
		case 2: //Rating
			this.setContentView(R.layout.stats_ratings);
			findViewById(R.id.btnRating).setBackgroundResource(R.drawable.tabselected);
			findViewById(R.id.btnStats).setBackgroundResource(R.drawable.tab);
			findViewById(R.id.btnHands).setBackgroundResource(R.drawable.tab);
			break;
		}
		
				
		//Spinner
		opponentSpinner = findViewById(R.id.SpinnerOpponentsStats);
				
		//Initial load
		GetPlayerListTask loadPlayers = new GetPlayerListTask();
		// Created on the UI thread, so runnables that the background player load posts to it run
		// on the UI thread, where the spinner can be changed.
		Handler postHandler = new Handler();
		loadPlayers.execute(postHandler);
		
		findViewById(R.id.btnStats).setOnClickListener(this);
		findViewById(R.id.btnHands).setOnClickListener(this);
		findViewById(R.id.btnRating).setOnClickListener(this);
		findViewById(R.id.btnDateRange1).setOnClickListener(this);
		findViewById(R.id.btnDateRange2).setOnClickListener(this);
		findViewById(R.id.btnDateRangeCustom).setOnClickListener(this);
		findViewById(R.id.btnDateRangeAll).setOnClickListener(this);
		
		// Restores the saved range, defaulting to all days, and colours the buttons in the new
		// layout.
		selectDateRange(GameSettings.getStatsDateRange(this, 0));

		refreshStats();
	}

	/**
	 * Reads opponent ids and names in the background and posts the spinner setup back through the
	 * Handler passed to execute.
	 */
	private class GetPlayerListTask extends AsyncTask<Handler, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Handler... pHandler) {	
			return loadPlayers(pHandler);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			completeLoad(result);
		}

		protected void completeLoad(Void result) {
			super.onPostExecute(result);
		}
		
		protected Void loadPlayers(Handler... pHandler) {
			final AndroidData data = new AndroidData(StatsActivity.this);	
			if(data.open()){
				final ArrayList<Integer> ids = data.getPlayerIds();
				ids.add(0, -1); //Add the option for all opponents.
				final ArrayList<String> names = data.getPlayerNames();
				names.add(0, getResources().getString(R.string.all_opponents));
				// Spinner positions index into this list, so it is replaced together with the
				// adapter's names.
				playerIds = ids;
				Runnable load = new Runnable() {
					@Override
					public void run() {
						if(opponentSpinner != null){
							// Set before setAdapter so the selection event triggered by the new
							// adapter is skipped.
							suppressSelection = true;
							// Create an ArrayAdapter using the string array and a default spinner layout
							ArrayAdapter adapter = new ArrayAdapter(StatsActivity.this, R.layout.stats_spinnertext, names);
							// Specify the layout to use when the list of choices appears
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							// Apply the adapter to the spinner
							opponentSpinner.setAdapter(adapter);
							
							// Restores the last chosen opponent; when all opponents are selected
							// the spinner stays at index 0. The size check stops an index past the
							// end of a shorter list.
							if(selectedPlayerId != -1 && spinnerPosition < names.size())
								opponentSpinner.setSelection(spinnerPosition);
							
							// Attached last, so the adapter and selection are in place before user
							// choices are handled.
							opponentSpinner.setOnItemSelectedListener(StatsActivity.this);
						}
					}};
				pHandler[0].post(load);
				// The posted runnable uses only the names list, not data, so closing before it
				// runs doesn't affect it.
				data.close();
			}
			return null;
		}	
	}
	
	/**
	 * Test code to insert fake data
	 */
	@SuppressWarnings("unused")
	private class FakeDataTask extends AsyncTask{

		StatsActivity activity;		
		
		@Override
		protected Object doInBackground(Object... params) {		
			return populateFakeData((Void[]) params);
		}
		
		
		protected Void populateFakeData(Void... voids) {
			AndroidData data = new AndroidData(activity);
			if(data.open()){	
				for(int i = 0; i < 10; i++){
					insertFakeGame(data);
				}
			}		
			return null;
		}
		
		private void insertFakeGame(AndroidData data){
			// Each fake game gets a random type from 0 to 2, scores from 0 to 499, a date up to 99
			// days back and five hands.
			Random r = new Random(System.currentTimeMillis());
			long gameId = data.insertGame();			
			int gameType = r.nextInt(3); //0-2
			String playerName = GameSettings.getUsername(activity);
			int playerScore = r.nextInt(500);
			int opponentScore = r.nextInt(500);
			int winner = randomWinner(playerScore, opponentScore);
			// Player ratings fall in 500 to 699, opponent ratings in 200 to 399.
			int playerRating = 500 + r.nextInt(200);
			int opponentRating = 200 + r.nextInt(200);
			long dateMillis = System.currentTimeMillis();
			int daysAgo = r.nextInt(100);
			// 1000L makes the product long; 99 days is 8,553,600,000 ms, past int range.
			dateMillis -= daysAgo * (1000L * 60 * 60 * 24);
			data.updateGame(gameId, gameType, playerName, randomOpponentName(), playerScore, opponentScore, winner, playerRating, opponentRating, dateMillis);
			for(int i =0; i < 5; i++){
				int dScore1 = r.nextInt(60);
				data.insertHand(new Object[]{gameId, dScore1, dScore1, randomResult(dScore1, dScore1), i});
			}
		}
		
		/**
		 * Result codes 1 to 3 when the first score is higher, otherwise 4 to 6.
		 */
		private Object randomResult(int dScore1, int dScore2) {
			Random r = new Random();
			if(dScore1 > dScore2){
				return r.nextInt(3) + 1;
			}
			else{
				return r.nextInt(3) + 4;
			}
		}

		private String randomOpponentName(){
			Random r = new Random();
			ArrayList<String> opponentNames = new ArrayList<String>();
			opponentNames.add("Aiden");
			opponentNames.add("Yancy");
			opponentNames.add("Mercedes");
			opponentNames.add("Carter");
			opponentNames.add("Finn");
			return opponentNames.get(r.nextInt(opponentNames.size()));
		}
		private int randomWinner(int playerScore, int opponentScore) {
			// 1 marks a player win and 2 an opponent win; a tie, such as 300 to 300, counts as 2.
			return (playerScore > opponentScore) ? 1 : 2;
		}
		
	}

}
