/*
 * Keeps the ivAvatar view of one chooser item; bind sets that view's background to the avatar's
 * backgroundResId and changes nothing else.
 */
package com.telvorix.ginrummyandroid.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.ginrummy.R;

class AvatarDataViewHolder extends RecyclerView.ViewHolder {
    private final View avatarView;

    public AvatarDataViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.ivAvatar);
    }

    public void bind(AvatarData avatar) {
        avatarView.setBackgroundResource(avatar.backgroundResId);
    }

}
