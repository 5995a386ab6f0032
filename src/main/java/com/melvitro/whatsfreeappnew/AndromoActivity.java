package com.melvitro.whatsfreeappnew;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The base screen of the app: lays out the subclass, sets its title and back arrow, loads ads when
 * the subclass wants them, and offers the navigation drawer over the app's sections.
 */
public abstract class AndromoActivity extends Activity {
    private DrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isBackEnabled());
        }
        if (shouldShowAds()) {
            loadAds();
        }
    }

    protected abstract void setupLayout();

    protected abstract String getActivityTitle();

    protected abstract boolean isBackEnabled();

    protected abstract boolean shouldShowAds();

    /** The class names of the app's sections, listed in the navigation drawer. */
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected abstract String getSectionName();

    /** The base screen has no ad area of its own; subclasses set theirs up. */
    public void loadAds() {
    }

    /**
     * Lists each section of getActivityClasses() by its activity label in the layout's drawer;
     * choosing one starts it. Does nothing when the layout has no drawer.
     */
    protected void initNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ListView drawerList = findViewById(R.id.drawer_list);
        if (drawerLayout == null || drawerList == null) {
            return;
        }
        final String[] classes = getActivityClasses();
        String[] labels = new String[classes.length];
        PackageManager packageManager = getPackageManager();
        for (int i = 0; i < classes.length; i++) {
            try {
                labels[i] = packageManager.getActivityInfo(new ComponentName(this, classes[i]), 0)
                        .loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                labels[i] = classes[i];
            }
        }
        drawerList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, labels));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                startActivity(new Intent().setClassName(AndromoActivity.this, classes[position]));
            }
        });
        ActionBar actionBar = getActionBar();
        if (actionBar != null && !isBackEnabled()) {
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /** The action bar's home button goes back when the back arrow is on, else opens the drawer. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isBackEnabled()) {
                finish();
                return true;
            }
            if (drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.START);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class AdsConfig {
        /** Whether ads of the given type are on; "none" means no ads. */
        public boolean isEnabled(Context context, String adType) {
            return !"none".equals(adType);
        }
    }
}
