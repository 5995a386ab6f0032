package com.melvitro.whatsfreeappnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

/** Starts the app as a phone would, and waits for its background work. */
final class AppTesting {
    private AppTesting() {
    }

    /**
     * Mounts external storage, as on a phone, and starts the launcher activity that the manifest
     * names.
     */
    static Activity launch() throws ClassNotFoundException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper until every grid cell's thumbnail has its image; false on time-out. */
    static boolean awaitThumbnails(final RecyclerView grid) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail))
                            .getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Runs the main looper until done answers true, for at most five seconds. */
    static boolean idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
