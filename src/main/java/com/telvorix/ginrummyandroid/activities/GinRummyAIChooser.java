/*
 * Screen for choosing an opponent. It builds six AvatarData entries, shows them in a horizontal
 * list, and fills the detail area from the entry at the stored opponent index. Tapping an item
 * makes the adapter store its index; this activity listens for that preference change and redraws
 * the details, so the list and the detail area are linked only through SharedPreferences. The
 * listener is registered at the end of onCreate and removed in onDestroy.
 */
package com.telvorix.ginrummyandroid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.ginrummy.R;

public class GinRummyAIChooser extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ImageView avatarImage;
    private AvatarData[] avatars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatars = createAvatars(this);
        setContentView(R.layout.opponent_chooser);
        avatarImage = findViewById(R.id.ivAvatar);
        RecyclerView recyclerView = findViewById(R.id.rvAvatarChooser);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new AvatarAdapter(avatars));
        // The same stored index both scrolls the list and picks the details shown first.
        int position = GameSettings.getOpponent(this);
        recyclerView.scrollToPosition(position);
        // The stored index must lie in 0 to 5; a larger value would throw
        // ArrayIndexOutOfBoundsException here.
        showAvatar(avatars[position]);
        GameSettings.registerPreferenceListener(this, this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public static AvatarData[] createAvatars(Context context) {
        // Six opponents, indices 0 to 5, created in order so that each array slot matches the
        // index the adapter stores.
        AvatarData[] avatars = new AvatarData[6];
        for (int i = 0; i < 6; ++i) {
            avatars[i] = AvatarData.create(i, context);
        }
        return avatars;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_opponent".equals(key)) {
            // Falls back to 0, the first avatar, if the key has been removed.
            final int opponent = sharedPreferences.getInt(key, 0);
            showAvatar(avatars[opponent]);
        }
    }

    private void showAvatar(AvatarData avatarData) {
        avatarImage.setImageResource(avatarData.imageResId);
        final TextView txtAIName = findViewById(R.id.txtAIName);
        final TextView txtAILevel = findViewById(R.id.txtAILevel);
        final TextView txtAIRating = findViewById(R.id.txtAIRating);
        final TextView txtAIPlay = findViewById(R.id.txtAIPlay);

        txtAIName.setText(avatarData.name);
        txtAILevel.setText(getString(R.string.level) + ": " + avatarData.level);
        txtAIRating.setText(getString(R.string.rating) + ": " + avatarData.rating);
        txtAIPlay.setText(getString(R.string.style) + ": " + avatarData.style);
    }

}
