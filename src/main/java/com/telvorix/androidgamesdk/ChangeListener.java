package com.telvorix.androidgamesdk;

import java.io.Serializable;

/**
 * Reports list changes as a position plus the number of items affected.
 */
public interface ChangeListener extends Serializable {
    void onItemInserted(int position, int count);
    void onItemRemoved(int position, int count);
    void onItemMoved(int fromPosition, int toPosition);
    void onItemChanged(int position, int count);
}
