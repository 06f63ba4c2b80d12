// Stands in for the bindroid binding library (its Trackable), written from its callers.
package bindroid.trackers;

/** A tracked field; nothing here adds trackers, so there are none to clear. */
public class Trackable {

    public void clearTrackers() {
    }
}
