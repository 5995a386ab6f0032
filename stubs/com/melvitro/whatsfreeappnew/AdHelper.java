/*
 * Stand-in for the app's ad service, which is not part of this project: no ad network is reached
 * and no ad is shown; the ad area stays empty.
 */
package com.melvitro.whatsfreeappnew;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() {
    }

    /** Would fill adLayout with an ad; this stand-in leaves it empty. */
    public static void setup(Activity activity, LinearLayout adLayout) {
    }
}
