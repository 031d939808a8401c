/*
 * Holds one shared MonitorData in a static field that can be reassigned.
 */
package gallery.cache;

import app.search3.MonitorData;

public abstract class HelperHolder {
    public static MonitorData helper = new MonitorData();


}
