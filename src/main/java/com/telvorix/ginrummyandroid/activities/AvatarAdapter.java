/*
 * Shows a fixed array of AvatarData in a RecyclerView, one item per array entry, with each item
 * showing that entry's background image. Tapping an item stores its position through GameSettings
 * as the chosen opponent.
 */
package com.telvorix.ginrummyandroid.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.ginrummy.R;

class AvatarAdapter extends RecyclerView.Adapter<AvatarDataViewHolder> {
    private final AvatarData[] avatars;

    public AvatarAdapter(AvatarData[] avatars) {
        this.avatars = avatars;
    }

    @Override
    public AvatarDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params of the avatar layout's root are not
        // applied to the item view.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar, null);
        return new AvatarDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AvatarDataViewHolder holder, final int position) {
        holder.bind(avatars[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the adapter position as the opponent index, so array slot i must hold the
                // opponent that AIFactory builds for index i.
                GameSettings.setOpponent(holder.itemView.getContext(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return avatars.length;
    }
}
