/*
 * Runs the one start test of this class through JUnitCore, so it works as a plain main program.
 * The test launches the app, waits for thumbnails, and prints the screen class, the title and the
 * view tree under the content root. Failure traces are printed, and the exit code is 0 on success
 * and 1 otherwise.
 */
package com.melvitro.whatsfreeappnew;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher under Robolectric and prints what its screen shows (see README).
 * Its name keeps surefire from running it as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppTesting.launch();
        // The time-out result is ignored, so the tree is printed anyway and cells still loading
        // show [no image].
        AppTesting.awaitThumbnails(activity.findViewById(R.id.recycler));
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Only positive ids are looked up by name; View.NO_ID and other non-positive ids are left
        // out.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            line += " id/" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof ImageView) {
            line += ((ImageView) view).getDrawable() != null ? " [image]" : " [no image]";
        }
        if (view.getParent() instanceof RecyclerView) {
            line += " cell " + ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
