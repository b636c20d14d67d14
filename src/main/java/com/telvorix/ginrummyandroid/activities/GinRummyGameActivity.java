/*
 * Runs the game screen. Once the bound service hands over a game, that game becomes the current
 * one and takes this screen as its user interface and listeners. The view then shows it, and at
 * most one AndroidGameThread ticks it. That thread is rebuilt on each resume and ended on pause,
 * on a new load and on destroy. The game's integer message ids become buttons, dialogs, player
 * labels or a stats record, mostly on the UI thread. Dialogs report back through the
 * CustomDialogManager calls, which track the one showing so message 7 can close it.
 */
package com.telvorix.ginrummyandroid.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.androidgamesdk.AndroidGame;
import com.telvorix.androidgamesdk.AndroidGameThread;
import com.telvorix.androidgamesdk.DialogData;
import com.telvorix.androidgamesdk.UserInterface;
import com.telvorix.androidgamesdk.activities.BaseActivity;
import com.telvorix.androidgamesdk.activities.CustomDialog;
import com.telvorix.androidgamesdk.listeners.ListenerBundle;
import com.telvorix.androidgamesdk.listeners.MessageListener;
import com.telvorix.androidgamesdk.listeners.SoundListener;
import com.telvorix.androidgamesdk.listeners.ViewUpdateListener;
import com.telvorix.androidgamesdk.service.GameLoadedListener;
import com.telvorix.androidgamesdk.service.GameService;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.AndroidData;
import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.GinRummyScore;
import com.telvorix.ginrummyandroid.SoundManager;
import com.telvorix.ginrummyandroid.service.GinRummyGameService;
import com.telvorix.ginrummyandroid.views.EndOfGameBonusDialog;
import com.telvorix.ginrummyandroid.views.EndOfGameDialog;
import com.telvorix.ginrummyandroid.views.EndOfHandDialog;
import com.telvorix.ginrummyandroid.views.EndOfTournamentDialog;
import com.telvorix.ginrummyandroid.views.EndOfTournamentLostDialog;
import com.telvorix.ginrummyandroid.views.EndOfTournamentRematchDialog;
import com.telvorix.ginrummyandroid.views.EndOfTournamentRoundDialog;
import com.telvorix.ginrummyandroid.views.GinRummyView;
import com.telvorix.ginrummyandroid.views.ScoreCardDialog;

import java.util.ArrayList;

/**
 * Game screen. Binds GinRummyGameService, joins the game it loads to the view and an
 * AndroidGameThread, and answers the game's callbacks. Callbacks may come from the game thread, so
 * UI work is moved to the UI thread.
 */
public class GinRummyGameActivity extends BaseActivity implements GameLoadedListener, UserInterface,
        MessageListener, ViewUpdateListener, SoundListener, CustomDialog.CustomDialogManager,
        View.OnClickListener {

    /**
     * Set on connect and null again on disconnect; the Deal button uses it to ask for a new game.
     */
    private GameService service;
    /**
     * Null until the service first hands a game over; each later load replaces it.
     */
    private GinRummyGame game;
    /**
     * Null while stopped; every start stops the previous thread first, so at most one exists.
     */
    private AndroidGameThread gameThread;
    private GinRummyView gameView;
    /**
     * The dialog that message 7 dismisses: the last CustomDialog reported shown, or the new-game
     * dialog.
     */
    private Dialog shownDialog;
    /**
     * Built once in onCreate and reused, so its isShowing check can keep it from being shown
     * twice.
     */
    private AlertDialog newGameDialog;
    /**
     * Set when Deal asked the service for a new game, so the game that arrives gets its start time
     * before its user interface is set and does not show the new-game dialog again.
     */
    private boolean newGameRequested;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is the service's local one, so the service object is used directly; the
            // game then arrives through onGameLoaded.
            service = ((GameService.LocalBinder) binder).getService();
            service.addGameLoadedListener(GinRummyGameActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        gameView = findViewById(R.id.gameView);
        findViewById(R.id.btnSort).setOnClickListener(this);
        findViewById(R.id.btnScoreCard).setOnClickListener(this);
        findViewById(R.id.btnContinue).setOnClickListener(this);
        newGameDialog = new AlertDialog.Builder(this).setMessage(R.string.game_new_game).setCancelable(false)
                .setPositiveButton(R.string.game_deal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A zero start time means Deal has not started this game yet, so it is
                        // stamped in place; otherwise a fresh game is requested and stamped when
                        // it loads.
                        if (game.getStartTime() == 0L) {
                            game.setStartTime(System.currentTimeMillis());
                        } else {
                            newGameRequested = true;
                            service.performControl(GameService.GameControl.NEWGAME);
                        }
                    }
                }).create();
        // The service reads "aimatch"; HelpActivity writes "playAIMatch".
        Intent intent = new Intent(this, GinRummyGameService.class);
        intent.putExtra("aimatch", getIntent().getBooleanExtra("playAIMatch", false));
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until onDestroy
        // unbinds it.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onGameLoaded(AndroidGame loadedGame) {
        // The old thread ends before the game is swapped, so it never ticks a game this screen no
        // longer shows.
        stopGameThread();
        game = (GinRummyGame) loadedGame;
        // Cleared on use, so only the game that Deal requested is stamped, not later loads.
        if (newGameRequested) {
            newGameRequested = false;
            game.setStartTime(System.currentTimeMillis());
        }
        // Only the four listeners this screen implements are set; the other bundle fields stay
        // null.
        ListenerBundle bundle = new ListenerBundle();
        bundle.userInterface = this;
        bundle.messageListener = this;
        bundle.viewUpdateListener = this;
        bundle.soundListener = this;
        game.addListeners(bundle);
        gameView.setAndroidGame(game);
        // Starting is deferred to resumeWhenStarted, which may wait for the view's next layout.
        resumeWhenStarted();
    }

    private void startGameThread() {
        // Stopping first keeps the count at one when onResume and onGameLoaded both reach this.
        stopGameThread();
        gameThread = new AndroidGameThread();
        gameThread.setGame(game);
        gameThread.setGameView(gameView);
        gameThread.startThread();
    }

    private void stopGameThread() {
        if (gameThread != null) {
            gameThread.endThread();
            gameThread = null;
        }
    }

    /**
     * game.onResume needs the opponent that the game's first layout makes, and the game thread
     * must not deal before that layout has placed the holders, so a game not started yet is
     * resumed and ticked after the view's next layout. A game resumed while hands are shown deals
     * the next hand itself, so Continue is hidden.
     */
    private void resumeWhenStarted() {
        if (game.isStarted()) {
            findViewById(R.id.btnContinue).setVisibility(View.GONE);
            game.onResume();
            startGameThread();
            return;
        }
        gameView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself so it fires for one layout only. The call below then
                // checks again and, if the game still has not started, waits for the next layout.
                v.removeOnLayoutChangeListener(this);
                resumeWhenStarted();
            }
        });
    }

    @Override
    protected void onPause() {
        // The thread ends before the screen pauses and is rebuilt in onResume, so the game is not
        // ticked while hidden.
        stopGameThread();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first load there is no game; onGameLoaded resumes it when it comes.
        if (game != null) {
            resumeWhenStarted();
        }
    }

    /**
     * Leaving stops the AIs, then removing the listener makes the service save the game.
     */
    @Override
    protected void onDestroy() {
        // The thread stops ticking and the game resets before the listener is removed. Unbinding
        // is unconditional because onCreate always binds.
        stopGameThread();
        if (game != null) {
            game.reset();
        }
        if (service != null) {
            service.removeGameLoadedListener(this);
        }
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back alone never closes the screen. The screen finishes only on
        // message 2 or on OK in the 106 quit dialog.
        if (game != null) {
            game.requestQuit();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a game is loaded and started, so no button acts on a null or
        // unstarted game.
        if (game == null || !game.isStarted()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.btnSort) {
            // which is the index of the chosen entry in game_sort_options and is passed on as the
            // sort option.
            new AlertDialog.Builder(this).setItems(R.array.game_sort_options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    game.sortPlayerHand(which);
                }
            }).show();
        } else if (id == R.id.btnScoreCard) {
            showCustomDialog(new ScoreCardDialog(this, game));
        } else if (id == R.id.btnContinue) {
            // Continue hides itself before the deal is requested; message 1 shows it again.
            v.setVisibility(View.GONE);
            game.requestNewDeal();
        }
    }

    private void showCustomDialog(CustomDialog dialog) {
        // The manager is set before show, so the shown, stopped and cancelled callbacks reach this
        // screen from the first one.
        dialog.setManager(this);
        dialog.show();
    }

    private void showNewGameDialog() {
        // Messages 3 and 6 can both ask for this dialog; the check keeps a single copy on screen.
        if (!newGameDialog.isShowing()) {
            shownDialog = newGameDialog;
            newGameDialog.show();
        }
    }

    // ******************************************************
    // UserInterface
    // ******************************************************

    @Override
    public String getString(String key, String defaultValue) {
        // The preference calls go through GameSettings with this screen as the context.
        return GameSettings.getStringPreference(this, key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return GameSettings.getBooleanPreference(this, key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return GameSettings.getIntPreference(this, key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        GameSettings.setIntPreference(this, key, value);
    }

    @Override
    public String getStringResource(int resourceId) {
        // resourceId indexes the game_status array rather than naming a resource: 0 gives its
        // first entry.
        return getResources().getStringArray(R.array.game_status)[resourceId];
    }

    @Override
    public void showError(final int errorId) {
        // The game may report errors off the UI thread, so the toast is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // errorId counts from 1: error 1 shows entry 0 of game_errors.
                Toast.makeText(GinRummyGameActivity.this,
                        getResources().getStringArray(R.array.game_errors)[errorId - 1],
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showMessage(final int messageId) {
        // The game is captured now, since onGameLoaded may replace the field before the posted
        // code runs.
        final GinRummyGame caller = game;
        // The game starts its next game right after this message, so it is recorded at once.
        if (messageId == 8) {
            // The database is written on the calling thread, not posted to the UI thread.
            recordMatch(caller);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1 shows Continue, 2 closes the screen, 3 asks for a new game, 4 and 5 refresh
                // the labels, and 7 closes the recorded dialog; other ids are ignored.
                switch (messageId) {
                    case 1:
                        findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        finish();
                        break;
                    case 3:
                        showNewGameDialog();
                        break;
                    case 6:
                        // An AI match goes on by itself, and a started tournament's own dialogs
                        // lead on to its next match.
                        if (caller.getGameMode() != 0 && (caller.getMatchType() != 2 || caller.getStartTime() == 0L)) {
                            // For example, mode 1 with match type 2 and a start time already set
                            // skips the dialog, while the same game with start time 0 shows it.
                            showNewGameDialog();
                        }
                        break;
                    case 4:
                    case 5:
                        refreshPlayers(caller);
                        break;
                    case 7:
                        if (shownDialog != null) {
                            shownDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Names, ratings and game scores come from the game and its opponent. The deadwood line shows
     * the player hand's current score and appears only while isShowDeadwood holds.
     */
    private void refreshPlayers(GinRummyGame g) {
        ((TextView) findViewById(R.id.txtPlayerName)).setText(g.getUserName());
        ((TextView) findViewById(R.id.txtPlayerRating)).setText(getString(R.string.rating) + ": " + g.getPlayerRating());
        ((TextView) findViewById(R.id.txtPlayerScore)).setText(getString(R.string.game_score, g.getPlayerGameScore()));
        ((TextView) findViewById(R.id.txtOpponentName)).setText(g.getOpponent().getPlayerName());
        ((TextView) findViewById(R.id.txtOpponentRating)).setText(getString(R.string.rating) + ": " + g.getOpponent().getRating());
        ((TextView) findViewById(R.id.txtOpponentScore)).setText(getString(R.string.game_score, g.getOpponentGameScore()));
        TextView deadwood = findViewById(R.id.txtDeadwood);
        if (g.isShowDeadwood()) {
            deadwood.setText(getString(R.string.player_deadwood, g.getUserName(), g.getPlayerHand().getScore()));
            deadwood.setVisibility(View.VISIBLE);
        } else {
            deadwood.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the rated match to the stats tables: the game row, then one hand row per scored round
     * of the current game (1 gin, 2 knock, 3 undercut when the player won it; 4, 5, 6 when the
     * opponent did), then the outcome with the new ratings.
     */
    private void recordMatch(GinRummyGame g) {
        // If the database fails to open, nothing is written and the match goes unrecorded.
        AndroidData data = new AndroidData(this);
        if (data.open()) {
            final long gameId = data.insertGame();
            // Scores are grouped by game, then by round. Both lists are walked by the player's
            // round count, so the opponent's list must be at least as long.
            final ArrayList<GinRummyScore> playerRounds = g.getPlayerScores().get(g.getGameIndex());
            final ArrayList<GinRummyScore> opponentRounds = g.getOpponentScores().get(g.getGameIndex());
            for (int i = 0; i < playerRounds.size(); i++) {
                GinRummyScore p = playerRounds.get(i);
                GinRummyScore o = opponentRounds.get(i);
                // The hand type is the winner's opponentScore, plus 3 when the opponent won: an
                // opponent knock stored as 2 gets row type 5. A round in which neither side scored
                // gets no row.
                if (p.ownScore > 0) {
                    // i + 1 numbers the rounds from 1.
                    data.insertHand(new Object[]{gameId, p.ownScore, o.ownScore, p.opponentScore, i + 1});
                } else if (o.ownScore > 0) {
                    data.insertHand(new Object[]{gameId, p.ownScore, o.ownScore, o.opponentScore + 3, i + 1});
                }
            }
            final int playerTotal = g.getPlayerTotalScore();
            final int opponentTotal = g.getOpponentTotalScore();
            // A tie counts as a win, as in the game's rating update.
            data.updateGame(gameId, g.getMatchType(), g.getUserName(), g.getOpponent().getPlayerName(),
                    playerTotal, opponentTotal, playerTotal >= opponentTotal ? 1 : 2,
                    g.getPlayerRating(), g.getOpponent().getRating(), System.currentTimeMillis());
            data.close();
        }
    }

    // ******************************************************
    // Listeners
    // ******************************************************

    @Override
    public void onViewUpdate(final int id, final String strData) {
        // Only id 1, the status text, is shown; it is posted because the game may call from its
        // own thread.
        if (id == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.txtStatus)).setText(strData);
                }
            });
        }
    }

    @Override
    public void onSoundSettingChanged(boolean enabled) {
        // Passed straight to the process-wide SoundManager on the caller's thread.
        SoundManager.getInstance().setSoundEnabled(enabled);
    }

    @Override
    public void onMessage(final int id, DialogData data) {
        // Captured before posting for the same reason as in showMessage.
        final GinRummyGame caller = game;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each id opens one dialog on the captured game; ids not listed, 101 among them,
                // do nothing.
                switch (id) {
                    case 100:
                        showCustomDialog(new EndOfTournamentDialog(GinRummyGameActivity.this, caller));
                        break;
                    case 102:
                        showCustomDialog(new EndOfTournamentRematchDialog(GinRummyGameActivity.this, caller));
                        break;
                    case 103:
                        showCustomDialog(new EndOfHandDialog(GinRummyGameActivity.this, caller));
                        break;
                    case 104:
                        showCustomDialog(new EndOfGameDialog(GinRummyGameActivity.this, caller));
                        break;
                    case 105:
                        showCustomDialog(new EndOfGameBonusDialog(GinRummyGameActivity.this, caller));
                        break;
                    case 106:
                        // The quit confirmation: OK finishes the screen, and Cancel only closes
                        // the dialog.
                        new AlertDialog.Builder(GinRummyGameActivity.this).setMessage(R.string.game_quit)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setNegativeButton(android.R.string.cancel, null).show();
                        break;
                    case 107:
                        showCustomDialog(new EndOfTournamentLostDialog(GinRummyGameActivity.this, caller));
                        break;
                    case 108:
                        showCustomDialog(new EndOfTournamentRoundDialog(GinRummyGameActivity.this, caller));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // ******************************************************
    // CustomDialogManager
    // ******************************************************

    @Override
    public void onDialogShown(CustomDialog thisDialog) {
        shownDialog = thisDialog;
    }

    @Override
    public void onDialogStopped(CustomDialog thisDialog) {
        // Only the dialog still recorded clears the field, so a late stop from an older dialog
        // leaves a newer one in place.
        if (shownDialog == thisDialog) {
            shownDialog = null;
        }
    }

    /**
     * A dialog's id is the action its OK queues, so Back does the same; -1 queues nothing.
     */
    @Override
    public void onDialogCancelled(int id) {
        if (id != -1) {
            game.queueActionId(id);
        }
    }
}
