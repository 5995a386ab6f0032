package com.melvitro.whatsfreeappnew;

import android.os.Environment;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** True when external storage is not mounted writable. */
    public static boolean isUnavailable() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
