package com.syvinor.kidsongslcv.utility;

/**
 * [InAppEventHolder] is a singleton object which holds the instance of [InAppEvent] class
 */
public final class InAppEventHolder {

    public static final InAppEventHolder INSTANCE = new InAppEventHolder();

    /**
     * Static, so every caller shares one value. It is null until a setter call.
     */
    private static InAppEvent inAppEventDetails;

    private InAppEventHolder() {
        // no-op
    }

    /**
     * getter method for inAppEventDetails property
     *
     * @return [InAppEvent] - inAppEventDetails
     */
    public final InAppEvent getInAppEventDetails() {
        return inAppEventDetails;
    }

    /**
     * setter method for inAppEventDetails property
     */
    public final void setInAppEventDetails(InAppEvent inAppEventDetails) {
        // Replaces the shared value for all callers; null is stored as given.
        InAppEventHolder.inAppEventDetails = inAppEventDetails;
    }


}
