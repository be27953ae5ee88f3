package com.daltedor.huosuda_server.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities of a flow (deposit, withdrawal, login...) so that all of them can be
 * closed at once when it ends.
 */
public class ActivityCollectorUtils {
    private static final ActivityCollectorUtils INSTANCE = new ActivityCollectorUtils();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollectorUtils getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Duplicates are allowed. Each activity stays referenced until it is removed or finishAll
        // runs.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates a copy, so the list can change during the loop without
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // Skips activities already finishing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
