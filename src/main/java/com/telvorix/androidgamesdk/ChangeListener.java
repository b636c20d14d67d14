package com.telvorix.androidgamesdk;

import java.io.Serializable;

/**
 * Reports a holder's new x, y, width or height to one of its objects, after the old value.
 */
public interface ChangeListener extends Serializable {
    void onYChanged(int oldY, int newY);
    void onXChanged(int oldX, int newX);
    void onWidthChanged(int oldWidth, int newWidth);
    void onHeightChanged(int oldHeight, int newHeight);
}
