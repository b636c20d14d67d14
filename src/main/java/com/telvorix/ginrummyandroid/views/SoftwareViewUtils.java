package com.telvorix.ginrummyandroid.views;

import android.view.View;

/**
 * Puts views on a software layer, for drawing that the hardware layer does not do.
 */
public class SoftwareViewUtils {

    public static void useSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
