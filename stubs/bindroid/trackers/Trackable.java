// Stands in for the bindroid binding library (its Trackable), written from its callers.
package bindroid.trackers;

import java.util.ArrayList;

/**
 * A tracked field: each tracker runs when the field changes (updateTrackers).
 */
public class Trackable {

    private final ArrayList<Runnable> mTrackers = new ArrayList<>();

    public void addTracker(Runnable pTracker) {
        mTrackers.add(pTracker);
    }

    public void updateTrackers() {
        for (Runnable tracker : new ArrayList<>(mTrackers))
            tracker.run();
    }

    public void clearTrackers() {
        mTrackers.clear();
    }
}
