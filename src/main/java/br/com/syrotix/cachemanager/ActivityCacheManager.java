package br.com.syrotix.cachemanager;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The screens open in the app, registered as they start and dropped as they are destroyed.
 */
public class ActivityCacheManager {

    private static final ArrayList<Activity> mActivities = new ArrayList<>();

    public static void addActivity(Activity pActivity) {
        mActivities.add(pActivity);
    }

    public static void removeActivity(Activity pActivity) {
        mActivities.remove(pActivity);
    }

    public static ArrayList<Activity> getActivities() {
        return mActivities;
    }

    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
