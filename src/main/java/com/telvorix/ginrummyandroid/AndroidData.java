/*
 * Stores and reports gin rummy match history in an SQLite database with player, game and hand
 * tables. A caller opens the shared connection with open(), creates a placeholder game with
 * insertGame(), fills it in with updateGame() and adds per-hand rows with insertHand(). Every
 * statistics query filters on a non-zero Result, so a game counts only once updateGame has given
 * it a result. Statistics build SQL over an inclusive DateTime range, optionally narrowed to one
 * opponent, and read one integer through queryInt. The nested helper creates the schema, seeds the
 * local player as PlayerID 1 plus six opponents, and shares one cached connection.
 */
package com.telvorix.ginrummyandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telvorix.androidgamesdk.Constants;
import com.telvorix.ginrummyandroid.activities.AvatarData;
import com.telvorix.ginrummyandroid.activities.GameSettings;

import java.util.ArrayList;

public class AndroidData {

    /**
     * Counts open() calls minus close() calls across all instances; both updates happen under
     * openLock.
     */
    private static Integer openCount = 0;
    private static final Object openLock = new Object();

    /**
     * Singleton helper and its cached writable connection; both are null until open() succeeds,
     * and every query method below needs them set.
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private final Context context;

    public AndroidData(Context ctx) {
        this.context = ctx;
    }

    /**
     * Passes the application context to the singleton helper, which keeps whichever context first
     * created it. Returns false if getting the helper or the database throws, and the count still
     * goes up in that case.
     */
    public boolean open() {
        synchronized (openLock) {
            openCount++;
            boolean success;
            try {
                dbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
                database = dbHelper.getWritableDatabase();
                success = true;
            } catch (Exception e) {
                success = false;
            }
            return success;
        }
    }

    /**
     * Only lowers the shared open count and leaves the shared connection as it is.
     */
    public void close() {
        synchronized (openLock) {
            openCount--;
        }
    }

    /**
     * Expects exactly five elements in this order: game id (Long), player score, opponent score,
     * result, hand number (all Integer). Any other length is ignored without error. A wrong
     * element type throws ClassCastException before the insert, while a failing insert is
     * swallowed.
     */
    public void insertHand(Object[] handData) {
        if (handData.length == 5) {
            long lGameID = (Long) handData[0];
            int iPlayerScore = (Integer) handData[1];
            int iOppScore = (Integer) handData[2];
            int iResult = (Integer) handData[3];
            int iHandNum = (Integer) handData[4];
            ContentValues initialValues = new ContentValues();
            initialValues.put("GameID", lGameID);
            initialValues.put("HandNumber", iHandNum);
            initialValues.put("PlayerScore", iPlayerScore);
            initialValues.put("OpponentScore", iOppScore);
            initialValues.put("Result", iResult);
            try {
                database.insert("HandTable", null, initialValues);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills in a row made by insertGame. Expects ten elements: game id (Long), match type, player
     * name, opponent name, both final scores, result, both new ratings, then DateTime (Long).
     * Returns the number of rows updated, or 0 when the length is wrong.
     */
    public long updateGame(Object... gameData) {
        long rows = 0;
        if (gameData.length == 10) {
            long lGameId = (Long) gameData[0];
            // Returned unchanged when the update fails outside debug builds
            rows = lGameId;
            int iGameType = (Integer) gameData[1];
            String sPlayerName = (String) gameData[2];
            String sOppName = (String) gameData[3];
            int iPlayerFinalScore = (Integer) gameData[4];
            int iOppFinalScore = (Integer) gameData[5];
            int iResult = (Integer) gameData[6];
            int iPlayerNewRating = (Integer) gameData[7];
            int iOppNewRating = (Integer) gameData[8];
            long lDate = (Long) gameData[9];
            // Only match type 3 looks the player up by name; every other type records the local
            // player, id 1. getPlayerId skips id 1 and returns 0 when no other row has that name,
            // so an unknown name is stored as 0.
            int playerId = (iGameType == 3) ? getPlayerId(sPlayerName) : 1;
            int oppId = getPlayerId(sOppName);
            ContentValues initialValues = new ContentValues();
            initialValues.put("MatchType", iGameType);
            initialValues.put("PlayerID", playerId);
            initialValues.put("OpponentID", oppId);
            initialValues.put("PlayerFinalScore", iPlayerFinalScore);
            initialValues.put("OpponentFinalScore", iOppFinalScore);
            initialValues.put("Result", iResult);
            initialValues.put("PlayerRating", iPlayerNewRating);
            initialValues.put("OpponentRating", iOppNewRating);
            initialValues.put("DateTime", lDate);
            try {
                // The id is joined into the WHERE clause as text; at most one row can match
                // because GameID is the primary key.
                rows = database.update("GameTable", initialValues, "GameID = " + Long.toString(lGameId), null);
            } catch (Exception e) {
                // Debug builds log and rethrow so the failure reaches the caller; other builds
                // fall through and return the preset value.
                if (Constants.isDebug) {
                    Log.d("AndroidData", "Error updating game.", e);
                    throw new RuntimeException(e);
                }
            }
        }
        return rows;
    }

    /**
     * Removes all games and hands but keeps PlayerTable, then resets the stored rating to 300. A
     * throw at any step skips the steps after it; for example, a failed GameTable delete leaves
     * the hands and the rating untouched.
     */
    public void clearAllData() {
        try{
        database.delete("GameTable", null, null);
        database.delete("HandTable", null, null);
        GameSettings.setPlayerRating(context, 300);
        } catch (Exception e) {
        }
      
    }

    /**
     * Creates a placeholder game whose Result is 0, which keeps it out of every statistics query
     * until updateGame sets a result. Returns the new row id from SQLite, or 0 if the insert
     * throws.
     */
    public long insertGame() {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Result", 0);
        long result = 0;
        try {
            result = database.insert("GameTable", null, initialValues);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Looks up an opponent by exact name, never matching the local player's row 1, and returns the
     * first match's id or 0. The query runs outside the try, so its failures reach the caller. A
     * null name is passed on as the string "null".
     */
    public int getPlayerId(String opName) {
        Cursor cursor = database.query("PlayerTable", new String[]{"PlayerID"}, "PlayerName = ?"
                + " and PlayerID != 1", new String[]{String.valueOf(opName)}, null, null, null);
        int result = 0;
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Renames the local player (row 1) and returns the given name whether or not the update
     * succeeded.
     */
    public String setPlayerName(String name) {

        try {
            ContentValues uInitialValues = new ContentValues();
            uInitialValues.put("PlayerName", name);
            database.update("PlayerTable", uInitialValues, "PlayerID = 1", null);
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Reads column 0 of the first row as an int. Returns 0 when there is no first row or the query
     * throws.
     */
    private int queryInt(String query) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Counts finished games of the local player with DateTime in [start, end], both ends included.
     * An opId of -1 means all opponents; any other value narrows the count to that OpponentID.
     */
    public int countGames(long start, long end, int opId) {
        String base = "SELECT count(GameID) from GameTable where Result != 0 and playerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Uses the same filters as countGames but counts only games with Result 1.
     */
    public int countWins(long start, long end, int opId) {
        String base = "SELECT count(GameID) from GameTable where Result = 1 and playerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Divides as floats, then truncates: 2 wins out of 3 games gives 66.66, which returns 66. Zero
     * games returns 0 instead of dividing by zero.
     */
    public int getWinPercent(long start, long end, int opId) {
        int wins = countWins(start, end, opId);
        int total = countGames(start, end, opId);
        int result = 0;
        if (total != 0) {
            float rawresult = (float) wins / total;
            rawresult *= 100;
            result = (int) rawresult;
        }
        return result;
    }

    /**
     * Returns the highest PlayerFinalScore among the finished games in range, read through
     * queryInt.
     */
    public int getMaxScore(long start, long end, int opId) {
        String base = "SELECT max(PlayerFinalScore) from GameTable where Result != 0 and playerID = 1 and DateTime >= "
                + start + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * The SQL average is a real number, and reading it as an int drops the fraction: scores of 100
     * and 105 average 102.5 and return 102.
     */
    public int getAvgScore(long start, long end, int opId) {
        String base = "SELECT avg(PlayerFinalScore) from GameTable where Result != 0 and playerID = 1 and DateTime >= "
                + start + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * The type 0, 1 and 2 methods repeat the unfiltered statistics with an extra MatchType filter;
     * this one counts finished type 0 games.
     */
    public int countType0Games(long start, long end, int opId) {
        String base = "SELECT count(GameID) from GameTable where MatchType = 0 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Counts only Result 1 among type 0 games, with the same date and opponent filters.
     */
    public int countType0Wins(long start, long end, int opId) {
        String base = "SELECT count(GameID) from GameTable where MatchType = 0 and Result = 1 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Uses the same truncating percentage as getWinPercent, limited to match type 0: 1 win out of
     * 4 games gives 25.
     */
    public int getType0WinPercent(long start, long end, int opId) {
        int wins = countType0Wins(start, end, opId);
        int total = countType0Games(start, end, opId);
        int result = 0;
        if (total != 0) {
            float rawresult = (float) wins / total;
            rawresult *= 100;
            result = (int) rawresult;
        }
        return result;
    }

    public int getType0MaxScore(long start, long end, int opId) {
        String base = "SELECT max(PlayerFinalScore) from GameTable where MatchType = 0 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * The average is truncated when read as an int, as in getAvgScore.
     */
    public int getType0AvgScore(long start, long end, int opId) {
        String base = "SELECT avg(PlayerFinalScore) from GameTable where MatchType = 0 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Counts finished type 1 games, using the same range and opponent rules as countGames.
     */
    public int countType1Games(long start, long end, int opId) {
        String base = "SELECT count(GameID) from GameTable where MatchType = 1 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    public int countType1Wins(long start, long end, int opId) {
        String base = "SELECT count(GameID) from GameTable where MatchType = 1 and Result = 1 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Gives a truncated percentage of type 1 wins, or 0 when there are no type 1 games.
     */
    public int getType1WinPercent(long start, long end, int opId) {
        int wins = countType1Wins(start, end, opId);
        int total = countType1Games(start, end, opId);
        int result = 0;
        if (total != 0) {
            float rawresult = (float) wins / total;
            rawresult *= 100;
            result = (int) rawresult;
        }
        return result;
    }

    public int getType1MaxScore(long start, long end, int opId) {
        String base = "SELECT max(PlayerFinalScore) from GameTable where MatchType = 1 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * The average is truncated when read as an int, as in getAvgScore.
     */
    public int getType1AvgScore(long start, long end, int opId) {
        String base = "SELECT avg(PlayerFinalScore) from GameTable where MatchType = 1 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Counts finished type 2 games, using the same range and opponent rules as countGames.
     */
    public int countType2Games(long start, long end, int opId) {
        String base = "SELECT count(GameID) from GameTable where MatchType = 2 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    public int countType2Wins(long start, long end, int opId) {
        String base = "SELECT count(GameID) from GameTable where MatchType = 2 and Result = 1 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Gives a truncated percentage of type 2 wins, or 0 when there are no type 2 games.
     */
    public int getType2WinPercent(long start, long end, int opId) {
        int wins = countType2Wins(start, end, opId);
        int total = countType2Games(start, end, opId);
        int result = 0;
        if (total != 0) {
            float rawresult = (float) wins / total;
            rawresult *= 100;
            result = (int) rawresult;
        }
        return result;
    }

    public int getType2MaxScore(long start, long end, int opId) {
        String base = "SELECT max(PlayerFinalScore) from GameTable where MatchType = 2 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * The average is truncated when read as an int, as in getAvgScore.
     */
    public int getType2AvgScore(long start, long end, int opId) {
        String base = "SELECT avg(PlayerFinalScore) from GameTable where MatchType = 2 and Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        return queryInt(base);
    }

    /**
     * Counts hands whose own Result equals the given value, joining each hand to its game so the
     * game's finished, player, date and opponent filters apply. PlayerID, DateTime and OpponentID
     * exist only in GameTable, so they resolve without a table prefix.
     */
    public int countHandsWithResult(long start, long end, int result, boolean percent, int opId) {
        String base = "select count(HandID) from HandTable as H, GameTable as G where " + "G.GameID = H.GameID and G.Result != 0 and H.Result = " + result
                + " and PlayerID = 1 and DateTime >= " + start + " and DateTime <= " + end;
        if (opId != -1) {
            base += " and OpponentID = " + opId;
        }
        int queryResult = queryInt(base);
        // With percent set, divides by every hand in the same games and truncates: 3 out of 8
        // hands gives 37, and no hands gives 0.
        if (percent) {
            int hands = countHands(start, end, opId);
            if (hands > 0) {
                float floatresult = (float) queryResult / hands;
                floatresult *= 100;
                queryResult = (int) floatresult;
            } else {
                queryResult = 0;
            }

        }
        return queryResult;
    }

    /**
     * Counts all hands, whatever their result, in finished games that match the same filters; this
     * is the denominator for countHandsWithResult.
     */
    private int countHands(long start, long end, int opId) {
        String query = "select count(HandID) from HandTable as H, GameTable as G where G.GameID = H.GameID and G.Result != 0 and PlayerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        if (opId != -1) {
            query += " and OpponentID = " + opId;
        }
        return queryInt(query);
    }

    /**
     * Rating statistics cover all opponents, so they take no opponent id.
     */
    public int getAvgRating(long start, long end) {
        String base = "SELECT avg(PlayerRating) from GameTable where Result != 0 and playerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        return queryInt(base);
    }

    public int getMaxRating(long start, long end) {
        String base = "SELECT max(PlayerRating) from GameTable where Result != 0 and playerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        return queryInt(base);
    }

    public int getMinRating(long start, long end) {
        String base = "SELECT min(PlayerRating) from GameTable where Result != 0 and playerID = 1 and DateTime >= " + start
                + " and DateTime <= " + end;
        return queryInt(base);
    }

    /**
     * Returns the rating of the newest finished game (highest GameID) whose rating is at least the
     * floored average. For ratings 300, 340, 320 in game order, the average is 320 and the result
     * is 320. If every rating is 290, the floor of 301 matches no game and the result is 0.
     */
    public int getCurrentRating() {
        // Raises the average to at least 301, so a history that averages below 301 looks for
        // ratings of 301 or more.
        int avg = Math.max(queryInt("SELECT avg(PlayerRating) from GameTable where Result != 0 and playerID = 1"), 301);
        return queryInt("SELECT PlayerRating from GameTable where Result != 0 and playerID = 1 and PlayerRating >= " + avg + " ORDER BY GameID DESC LIMIT 1");
    }

    /**
     * Returns the ids of every opponent row, leaving out the local player. There is no ORDER BY,
     * so the order is whatever SQLite returns. A failure part way through returns the ids read so
     * far.
     */
    public ArrayList<Integer> getPlayerIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor c = null;
        try {
            c = database.query("PlayerTable", new String[]{"PlayerID"},
                    "PlayerID != 1", null, null, null, null);
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ids;
    }

    /**
     * Returns opponent names from the same rows as getPlayerIds, with the same missing ORDER BY
     * and the same handling of a partial failure.
     */
    public ArrayList<String> getPlayerNames() {
        ArrayList<String> names = new ArrayList<String>();
        Cursor c = null;
        try {
            c = database.query("PlayerTable", new String[]{"PlayerName"},
                    "PlayerID != 1", null, null, null, null);
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return names;
    }

    /**
     * A process-wide singleton that owns the schema; the context it keeps is used to read avatar
     * data while seeding and upgrading.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static DatabaseHelper instance;
        private final Context context;

        private static final String DATABASE_NAME = "gamedata.db";
        private static final int DATABASE_VERSION = 2;
        /**
         * Static, so every helper call and every AndroidData instance share one connection once it
         * has been opened.
         */
        private static SQLiteDatabase writableDatabase;

        public static DatabaseHelper getInstance(Context context) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
            return instance;
        }

        /**
         * Opens the database through the base class on the first call only, and returns that same
         * object on later calls.
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            if (writableDatabase == null) {
                synchronized (DatabaseHelper.class) {
                    writableDatabase = super.getWritableDatabase();
                }
            }
            return writableDatabase;
        }

        private DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = ctx;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String PlayerTableSQL = "Create TABLE PlayerTable(" + "PlayerID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "PlayerName TEXT, " + "PlayerType INTEGER, " + "PlayerLevel INTEGER, "
                    + "PlayerStyle TEXT, " + "PlayerDescription TEXT, " + "PlayerRating INTEGER)";
            String GameTableSQL = "Create TABLE GameTable(" + "GameID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "MatchType INTEGER, " + "PlayerID INTEGER, " + "OpponentID INTEGER, "
                    + "PlayerFinalScore INTEGER, " + "OpponentFinalScore INTEGER, " + "Result INTEGER, "
                    + "PlayerRating INTEGER, " + "OpponentRating INTEGER, " + "DateTime INTEGER)";
            String HandTableSQL = "Create TABLE HandTable(" + "HandID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "GameID INTEGER, HandNumber INTEGER, " + "PlayerScore INTEGER, "
                    + "OpponentScore INTEGER, Result INTEGER)";
            db.execSQL(PlayerTableSQL);
            db.execSQL(GameTableSQL);
            db.execSQL(HandTableSQL);

            // Seeds the local player with an explicit PlayerID 1 and type 1; the query methods
            // rely on id 1 meaning this row.
            ContentValues initialValues = new ContentValues();
            initialValues.put("PlayerID", 1);
            initialValues.put("PlayerName", "Player");
            initialValues.put("PlayerType", 1);
            db.insert("PlayerTable", null, initialValues);
            // Adds six opponents of type 2 with levels 1 to 6, taking name, style and rating from
            // AvatarData. The clear() call drops the previous row's values, including PlayerID 1
            // on the first pass, so SQLite assigns each opponent a new id from 2 to 7.
            for (int id = 0; id < 6; ++id) {
                initialValues.clear();
                AvatarData data = AvatarData.create(id, context);
                initialValues.put("PlayerName", data.name);
                initialValues.put("PlayerType", 2);
                initialValues.put("PlayerLevel", id + 1);
                initialValues.put("PlayerStyle", data.style);
                initialValues.put("PlayerRating", data.rating);
                db.insert("PlayerTable", null, initialValues);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Changes only a version 1 database. Opponent 0 is inserted as a new row, while
            // opponents 1 to 5 have their existing rows, matched by name, rewritten with the
            // current AvatarData values.
            if (oldVersion == 1) {
                ContentValues initialValues = new ContentValues();
                for (int id = 0; id < 6; ++id) {
                    initialValues.clear();
                    AvatarData data = AvatarData.create(id, context);
                    initialValues.put("PlayerName", data.name);
                    initialValues.put("PlayerType", 2);
                    initialValues.put("PlayerLevel", id + 1);
                    initialValues.put("PlayerStyle", data.style);
                    initialValues.put("PlayerRating", data.rating);
                    if (id == 0) {
                        db.insert("PlayerTable", null, initialValues);
                    } else {
                        db.update("PlayerTable", initialValues, "PlayerName = ?",
                                new String[]{data.name});
                    }
                }
            }
        }
    }
}
