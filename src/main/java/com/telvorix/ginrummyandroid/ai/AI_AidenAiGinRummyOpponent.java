package com.telvorix.ginrummyandroid.ai;

import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.GinRummyGame;

/**
 * Overrides no strategy hook, so it plays with the base class rules for discarding, picking and
 * shouldKnock.
 */
public class AI_AidenAiGinRummyOpponent extends AiGinRummyOpponent {
    public AI_AidenAiGinRummyOpponent(GinRummyGame game) {
        super(game);
        setPlayerName("Aiden");
        setIcon(R.drawable.avatar);
        setLevel("2");
        setStyle(R.string.Aidan_Style);
    }

    @Override
    public int getLargeAvatar() {
        return R.drawable.avatarl;
    }
}
