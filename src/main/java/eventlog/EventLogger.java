/*
 * Wraps one FirebaseAnalytics instance, taken from the given context when the logger is built. The
 * constructor is private, so callers go through newLogger. logEvent sends only the event name,
 * with no parameters.
 */
package eventlog;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Logs named app events through Firebase Analytics. */
public class EventLogger {

    private final FirebaseAnalytics analytics;

    private EventLogger(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static EventLogger newLogger(Context context) {
        return new EventLogger(context);
    }

    public void logEvent(String eventName) {
        analytics.logEvent(eventName, null);
    }
}
