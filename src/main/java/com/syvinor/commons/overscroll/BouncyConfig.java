/*
 * Immutable set of overscroll tuning values, created only through the nested Builder, which starts
 * from fixed defaults and lets callers override single values before build copies them into a new
 * instance. Fields are protected final, so code in the same package or in subclasses reads them
 * directly; there are no getters. DEFAULT is simply a Builder built with no overrides.
 */
package com.syvinor.commons.overscroll;

public class BouncyConfig {

    /**
     * Holds the builder defaults unchanged: gapLimit 220, speedFactor 5.0, viewCountEstimateSize
     * 5, maxAdapterSizeToEstimate 20, friction 200, tension 1000.
     */
    public static final BouncyConfig DEFAULT = new Builder().build();

    protected final int gapLimit;
    protected final double speedFactor;
    protected final int viewCountEstimateSize;
    protected final int maxAdapterSizeToEstimate;
    protected final int friction;
    protected final int tension;


    /**
     * Private, so Builder.build is the only way to make an instance; viewCun is stored as
     * viewCountEstimateSize.
     */
    private BouncyConfig(int gapLimit, double speedFactor, int viewCun, int maxAdapterSize,
                         int friction,
                         int tension
    ) {
        this.gapLimit = gapLimit;
        this.speedFactor = speedFactor;
        this.viewCountEstimateSize = viewCun;
        this.maxAdapterSizeToEstimate = maxAdapterSize;
        this.friction = friction;
        this.tension = tension;
    }

    @Override
    public String toString() {
        return "BouncyConfig{" +
                "gapLimit=" + gapLimit +
                ", speedFactor=" + speedFactor +
                ", tension=" + tension +
                ", friction=" + friction +
                ", viewCountEstimateSize=" + viewCountEstimateSize +
                ", maxAdapterSizeToEstimate=" + maxAdapterSizeToEstimate +
                '}';
    }

    public static class Builder {
        /**
         * Starting values for every builder; a setter that is never called leaves its default in
         * the built config.
         */
        private int gapLimit = 220;
        private double speedFactor = 5.0;
        private int viewCountEstimateSize = 5;
        private int maxAdapterSizeToEstimate = 20;
        private int friction = 200;
        private int tension = 1000;

        public BouncyConfig build() {
            // Arguments are positional and several share type int, so the order here must match
            // the constructor's parameter order or values land in the wrong fields without a
            // compile error.
            return new BouncyConfig(gapLimit, speedFactor, viewCountEstimateSize,
                    maxAdapterSizeToEstimate,
                    friction,
                    tension);
        }

        public Builder setFriction(int friction) {
            this.friction = friction;
            return this;
        }

        public Builder setGapLimit(int gapLimit) {
            this.gapLimit = gapLimit;
            return this;
        }

        public Builder setMaxAdapterSizeToEstimate(int maxAdapterSizeToEstimate) {
            this.maxAdapterSizeToEstimate = maxAdapterSizeToEstimate;
            return this;
        }

        public Builder setSpeedFactor(double speedFactor) {
            // Clamps to a floor of 1.0, so 0.5 becomes 1.0 while 3.0 is kept; the other setters
            // store whatever they get.
            this.speedFactor = speedFactor < 1.0 ? 1.0 : speedFactor;
            return this;
        }

        public Builder setTension(int tension) {
            this.tension = tension;
            return this;
        }


        public Builder setViewCountEstimateSize(int viewCountEstimateSize) {
            this.viewCountEstimateSize = viewCountEstimateSize;
            return this;
        }

    }

}
