/*
 * Abstract artist that starts with an empty private list of child artists; subclasses supply draw.
 */
package com.telvorix.androidgamesdk;

import java.util.ArrayList;

public abstract class CompoundArtist implements Artist {

    private final ArrayList<Artist> children;

    public CompoundArtist() {
        this.children = new ArrayList<>();
    }
}
