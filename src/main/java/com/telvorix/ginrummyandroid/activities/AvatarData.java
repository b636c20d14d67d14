/*
 * Holds what the chooser screen shows for one AI opponent. create builds the opponent for index i
 * through AIFactory, copies its name, level and image resource ids, and turns its style resource
 * id into a string. It reads that opponent's saved rating from GameSettings, which gives 300 when
 * none is stored.
 */
package com.telvorix.ginrummyandroid.activities;

import android.content.Context;

import com.telvorix.ginrummyandroid.ai.AIFactory;
import com.telvorix.ginrummyandroid.ai.AiGinRummyOpponent;

public class AvatarData {
    public String name;
    public String level;
    public int rating;
    public String style;

    public int backgroundResId;
    public int imageResId;

    public static AvatarData create(int i, Context context) {
        AvatarData data = new AvatarData();
        // The second argument is passed as null because only display data is read from this
        // opponent.
        AiGinRummyOpponent opponent = AIFactory.create(i, null);
        data.name = opponent.getPlayerName();
        data.level = opponent.getLevel();
        data.rating = GameSettings.getPlayerRatingFor(context, opponent.getPlayerName());
        data.style = context.getResources().getString(opponent.getStyle());
        data.backgroundResId = opponent.getIcon();
        data.imageResId = opponent.getLargeAvatar();

        return data;
    }
}
