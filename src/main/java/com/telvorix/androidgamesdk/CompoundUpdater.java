/*
 * Runs each child updater in turn and returns the union of the areas they report, built in this
 * updater's cached rect.
 */
package com.telvorix.androidgamesdk;

import android.graphics.RectF;

import java.util.ArrayList;

public class CompoundUpdater extends ObjectUpdater {

    private final ArrayList<ObjectUpdater> children;

    public CompoundUpdater() {
        this.children = new ArrayList<>();
    }

    @Override
    public RectF update(long timeStep, AndroidGameObjectHolder holder) {
        RectF result = getCachedRect();
        result.setEmpty();
        final int childCount = this.children.size();
        for (int i = 0; i < childCount; i++) {
            RectF childBounds = children.get(i).update(timeStep, holder);
            if (childBounds != null) {
                result.union(childBounds);
            }
        }
        // When no child reports an area the union stays empty and null is returned, the same
        // signal a child gives when nothing changed.
        return result.isEmpty() ? null : result;
    }
}
