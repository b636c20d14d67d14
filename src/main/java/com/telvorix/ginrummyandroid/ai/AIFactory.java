/*
 * Maps an AI level number to an opponent subclass and stores a starting rating for each opponent
 * avatar and for the human player. Both methods use the same indices, 0 to 5. create picks the
 * subclass for a level. setupOpponentSettings rates the avatar name that AvatarData gives each
 * index, rising by 200 per step.
 */
package com.telvorix.ginrummyandroid.ai;

import android.content.Context;

import com.telvorix.ginrummyandroid.GinRummyGame;
import com.telvorix.ginrummyandroid.activities.AvatarData;
import com.telvorix.ginrummyandroid.activities.GameSettings;

public class AIFactory {

    static public AiGinRummyOpponent create(int aiLevel, GinRummyGame game) {
        switch (aiLevel) {
            case 0:
                return new AI_DonAiGinRummyOpponent(game);
            case 1:
                return new AI_AidenAiGinRummyOpponent(game);
            case 2:
                return new AI_YancyAiGinRummyOpponent(game);
            case 3:
                return new AI_MercedesAiGinRummyOpponent(game);
            case 4:
                return new AI_CarterAiGinRummyOpponent(game);
            case 5:
                return new AI_FinnAiGinRummyOpponent(game);
            // Any level outside 0 to 5, negative values included, gets the same opponent as level
            // 1.
            default:
                return new AI_AidenAiGinRummyOpponent(game);
        }
    }

    public static void setupOpponentSettings(Context c) {
        GameSettings.setPlayerRatingFor(c, AvatarData.create(0, c).name, 1000);
        GameSettings.setPlayerRatingFor(c, AvatarData.create(1, c).name, 1200);
        GameSettings.setPlayerRatingFor(c, AvatarData.create(2, c).name, 1400);
        GameSettings.setPlayerRatingFor(c, AvatarData.create(3, c).name, 1600);
        GameSettings.setPlayerRatingFor(c, AvatarData.create(4, c).name, 1800);
        GameSettings.setPlayerRatingFor(c, AvatarData.create(5, c).name, 2000);
        // The human entry is keyed by the literal name "Player" rather than an AvatarData name,
        // and it gets the lowest rating of the set.
        GameSettings.setPlayerRatingFor(c, "Player", 300);
    }
}
