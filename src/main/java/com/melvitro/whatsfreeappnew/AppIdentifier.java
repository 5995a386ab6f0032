package com.melvitro.whatsfreeappnew;

import android.content.Context;

public final class AppIdentifier {
    private AppIdentifier() {
    }

    /** The app's numeric id, from the app_id resource. */
    public static int get(Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }
}
