package com.melvitro.whatsfreeappnew;

import android.app.Activity;
import android.content.Intent;

public final class ShareHelper {
    private ShareHelper() {
    }

    /** Starts the screen or chooser that intent names from activity. */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
