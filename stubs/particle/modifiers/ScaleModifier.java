// Stand-in for the scale modifier of the particle library the app used (Leonids-style, no registry
// serves it); also imported as modifier.ScaleModifier. Own code: a particle's scale goes linearly
// from initialValue to finalValue between startMillis and endMillis of its life.
package modifiers;

public class ScaleModifier {
    private final float mInitialValue;
    private final float mFinalValue;
    private final long mStartMillis;
    private final long mEndMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
    }

    /** The scale at the given age (ms) of a particle. */
    public float scaleAt(long age) {
        if (age <= mStartMillis) return mInitialValue;
        if (age >= mEndMillis) return mFinalValue;
        float fraction = (float) (age - mStartMillis) / (mEndMillis - mStartMillis);
        return mInitialValue + (mFinalValue - mInitialValue) * fraction;
    }
}
