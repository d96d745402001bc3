/*
 * Builds and logs an analytics event record through a chained builder. Callers get a fresh
 * instance from getInstance, chain setters that each return the same instance, and finish with
 * startTracking. startTracking takes one of two log paths: a detail dump through print followed by
 * destroy, which releases the Bundle, or an error dump through printError that leaves the state in
 * place. All output goes to Logger.verbose under TAG.
 */
package app.core;

import android.os.Bundle;

import app.log.Logger;

public final class AnalyticsManager {
    public static final String TAG = "AnalyticsManager";
    public static final Companion Companion = new Companion();
    /**
     * Created empty by Companion.getInstance. After destroy sets it to null, the tracking checks
     * treat it as not empty.
     */
    private Bundle bundle;
    private String eventName;

    public static final class Companion {
        private Companion() {
        }

        public final AnalyticsManager getInstance() {
            // Each call builds a new manager, so callers do not share state; the Bundle is set
            // here because a new manager starts with it null.
            AnalyticsManager instance = new AnalyticsManager();
            instance.bundle = new Bundle();
            return instance;
        }
    }

    // Static form of Companion.getInstance(), as Kotlin callers use it.
    public static AnalyticsManager getInstance() {
        return Companion.getInstance();
    }

    /**
     * Clears and then drops the Bundle, so a later startTracking on this instance finds it null.
     */
    private final void destroy() {
        Bundle bundle = this.bundle;
        if (bundle != null) {
            bundle.clear();
        }
        this.bundle = null;
    }

    private final void print() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("----------------------------Tracking Details----------------------------\n");
        // The event-name line is written only when a name is present. The same text goes to
        // Logger.verbose, then the buffer is cleared.
        if (this.eventName != null) {
            buffer.append("EVENT NAME:: " + this.eventName + "\n");
        }
        buffer.append("------------------------------------------------------------------------");
        Logger.verbose(TAG, "event detail:: \n" + buffer);
        buffer.setLength(0);
    }

    private final void printError() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("----------------------------Tracking Error Details----------------------------\n");
        buffer.append("EVENT NAME:: " + this.eventName + "\n");
        StringBuilder append = new StringBuilder().append("BUNDLE is empty:: ");
        Bundle bundle = this.bundle;
        // A null Bundle is reported as "false", which matches how startTracking treats it.
        buffer.append(append.append(bundle != null ? bundle.isEmpty() : false).append('\n').toString());
        buffer.append("------------------------------------------------------------------------------");
        Logger.verbose(TAG, "event detail:: \n" + buffer);
    }

    public final AnalyticsManager setCategory(String str) {
        return this;
    }

    public final AnalyticsManager setCurrency(String str) {
        return this;
    }

    public final AnalyticsManager setEventName(String str) {
        return this;
    }

    public final AnalyticsManager setId(String str) {
        return this;
    }

    public final AnalyticsManager setItemName(String str) {
        return this;
    }

    public final AnalyticsManager setLevel(Integer num) {
        return this;
    }

    public final AnalyticsManager setLocation(String str) {
        return this;
    }

    public final AnalyticsManager setMedium(String str) {
        return this;
    }

    public final AnalyticsManager setPrice(String str) {
        return this;
    }

    public final AnalyticsManager setSearch(String str) {
        return this;
    }

    public final AnalyticsManager setSource(String str) {
        return this;
    }

    public final AnalyticsManager setValue(Long l) {
        // A null Long passes on as a null String; 42L becomes "42".
        return setValue(l != null ? l.toString() : null);
    }

    public final AnalyticsManager setValue(String str) {
        return this;
    }

    public final AnalyticsManager setVariant(String str) {
        return this;
    }

    public final void startTracking() {
        startTracking(this.eventName);
    }

    /**
     * Only a non-null name whose Bundle is non-empty or null reaches print and destroy. A null
     * name, or a fresh instance whose Bundle is still empty, goes to printError. Because destroy
     * nulls the Bundle, a second call with a non-null name also takes the print path.
     */
    public final void startTracking(String str) {
        if (str != null) {
            Bundle bundle = this.bundle;
            if (!(bundle != null ? bundle.isEmpty() : false)) {
                print();
                destroy();
                return;
            }
        }
        printError();
    }
}
