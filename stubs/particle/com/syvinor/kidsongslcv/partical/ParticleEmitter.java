// Stand-in for the particle emitter library the app used (a Leonids-style particle system that no
// registry serves). Own code with only the members the app calls: a field view is added to the
// parent ViewGroup, the particles (copies of one bitmap with the configured speed, acceleration,
// rotation, scale and fade) are drawn there on every animation frame, and the field removes itself
// once emitting is over and the last particle has lived its time.
package com.syvinor.kidsongslcv.partical;

import android.animation.TimeAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import modifiers.ScaleModifier;

public class ParticleEmitter {

    private static final class Particle {
        float x, y, speedX, speedY, rotation, rotationSpeed, scale;
        long start;
    }

    private final ViewGroup mParent;
    private final int mMaxParticles;
    private final Bitmap mBitmap;
    private final long mTimeToLive;
    private final float mDpToPx;
    private final Random mRandom = new Random();
    private final List<Particle> mParticles = new ArrayList<>();
    private final List<ScaleModifier> mModifiers = new ArrayList<>();

    // Speed in dp per ms: by module and angle (degrees), or by x and y components.
    private boolean mSpeedByComponents;
    private float mSpeedMin, mSpeedMax, mSpeedMinX, mSpeedMaxX, mSpeedMinY, mSpeedMaxY;
    private int mAngleMin = 0, mAngleMax = 360;
    private float mAccelerationX, mAccelerationY;
    private int mRotationMin, mRotationMax;
    private float mRotationSpeedMin, mRotationSpeedMax;
    private float mScaleMin = 1f, mScaleMax = 1f;
    private long mFadeOutMillis;
    private Interpolator mFadeOutInterpolator;

    private TimeAnimator mAnimator;
    private ParticleField mField;
    private long mTime;
    private int mEmitX, mEmitY;
    private float mParticlesPerMilli, mPending;
    private long mEmitUntil;

    /** Particles are drawn in the view parentViewId of the activity. The last argument is not used. */
    public ParticleEmitter(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive, int parentViewId, int mode) {
        this(maxParticles, bitmap, timeToLive, (ViewGroup) activity.findViewById(parentViewId), mode);
    }

    /** Particles are drawn over the activity's content. The last argument is not used. */
    public ParticleEmitter(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive, int mode) {
        this(maxParticles, bitmap, timeToLive, (ViewGroup) activity.findViewById(android.R.id.content), mode);
    }

    /** Particles are drawn in parent. The last argument is not used. */
    public ParticleEmitter(int maxParticles, Bitmap bitmap, long timeToLive, ViewGroup parent, int mode) {
        mParent = parent;
        mMaxParticles = maxParticles;
        mBitmap = bitmap;
        mTimeToLive = timeToLive;
        mDpToPx = parent.getResources().getDisplayMetrics().density;
    }

    public ParticleEmitter setSpeedRange(float speedMin, float speedMax) {
        return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    public ParticleEmitter setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        mSpeedByComponents = false;
        mSpeedMin = speedMin * mDpToPx;
        mSpeedMax = speedMax * mDpToPx;
        mAngleMin = minAngle;
        mAngleMax = maxAngle;
        return this;
    }

    public ParticleEmitter setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        mSpeedByComponents = true;
        mSpeedMinX = speedMinX * mDpToPx;
        mSpeedMaxX = speedMaxX * mDpToPx;
        mSpeedMinY = speedMinY * mDpToPx;
        mSpeedMaxY = speedMaxY * mDpToPx;
        return this;
    }

    /** Acceleration in dp per ms², in the direction angle (degrees, 90 = down). */
    public ParticleEmitter setAcceleration(float value, int angle) {
        mAccelerationX = (float) (value * mDpToPx * Math.cos(Math.toRadians(angle)));
        mAccelerationY = (float) (value * mDpToPx * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleEmitter setInitialRotationRange(int minAngle, int maxAngle) {
        mRotationMin = minAngle;
        mRotationMax = maxAngle;
        return this;
    }

    /** Degrees per second. */
    public ParticleEmitter setRotationSpeed(float rotationSpeed) {
        return setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    public ParticleEmitter setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        mRotationSpeedMin = minRotationSpeed;
        mRotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleEmitter setScaleRange(float minScale, float maxScale) {
        mScaleMin = minScale;
        mScaleMax = maxScale;
        return this;
    }

    /** The particles fade out during the last milliseconds of their life. */
    public ParticleEmitter setFadeOut(long milliseconds) {
        return setFadeOut(milliseconds, new LinearInterpolator());
    }

    public ParticleEmitter setFadeOut(long milliseconds, Interpolator interpolator) {
        mFadeOutMillis = milliseconds;
        mFadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleEmitter addModifier(ScaleModifier modifier) {
        mModifiers.add(modifier);
        return this;
    }

    /** Emits from the centre of the emitter view, particlesPerSecond, for emittingTime ms. */
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        int[] parentLocation = new int[2];
        mParent.getLocationInWindow(parentLocation);
        emit(location[0] - parentLocation[0] + emitter.getWidth() / 2,
                location[1] - parentLocation[1] + emitter.getHeight() / 2, particlesPerSecond, emittingTime);
    }

    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        startEmitting(x, y, particlesPerSecond, emittingTime);
    }

    /** Emits particlesPerSecond from (x, y) for as long as the emitter runs. */
    public void emit(int x, int y, int particlesPerSecond) {
        startEmitting(x, y, particlesPerSecond, -1);
    }

    /** Throws numParticles particles at once from (x, y). */
    public void oneShot(int x, int y, int numParticles) {
        start();
        mEmitUntil = 0;
        for (int i = 0; i < numParticles; i++) addParticle(x, y);
    }

    private void startEmitting(int x, int y, int particlesPerSecond, int emittingTime) {
        // Set before start(): the animator may report its first frame at once.
        mEmitX = x;
        mEmitY = y;
        mParticlesPerMilli = particlesPerSecond / 1000f;
        mEmitUntil = emittingTime < 0 ? -1 : mTime + emittingTime;
        start();
    }

    private void start() {
        if (mAnimator != null) return;
        mField = new ParticleField(mParent.getContext());
        mParent.addView(mField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAnimator = new TimeAnimator();
        mAnimator.setTimeListener((animation, totalTime, deltaTime) -> update(totalTime, deltaTime));
        mAnimator.start();
    }

    private void update(long totalTime, long deltaTime) {
        mTime = totalTime;
        boolean emitting = mEmitUntil < 0 || mTime < mEmitUntil;
        if (emitting) {
            mPending += mParticlesPerMilli * deltaTime;
            while (mPending >= 1f) {
                addParticle(mEmitX, mEmitY);
                mPending -= 1f;
            }
        }
        Iterator<Particle> iterator = mParticles.iterator();
        while (iterator.hasNext()) {
            if (mTime - iterator.next().start >= mTimeToLive) iterator.remove();
        }
        if (!emitting && mParticles.isEmpty()) {
            mAnimator.cancel();
            mAnimator = null;
            mParent.removeView(mField);
        } else {
            mField.invalidate();
        }
    }

    private void addParticle(int x, int y) {
        if (mParticles.size() >= mMaxParticles) return;
        Particle p = new Particle();
        p.x = x;
        p.y = y;
        p.start = mTime;
        if (mSpeedByComponents) {
            p.speedX = range(mSpeedMinX, mSpeedMaxX);
            p.speedY = range(mSpeedMinY, mSpeedMaxY);
        } else {
            float speed = range(mSpeedMin, mSpeedMax);
            double angle = Math.toRadians(range(mAngleMin, mAngleMax));
            p.speedX = (float) (speed * Math.cos(angle));
            p.speedY = (float) (speed * Math.sin(angle));
        }
        p.rotation = range(mRotationMin, mRotationMax);
        p.rotationSpeed = range(mRotationSpeedMin, mRotationSpeedMax);
        p.scale = range(mScaleMin, mScaleMax);
        mParticles.add(p);
    }

    private float range(float min, float max) {
        return min + mRandom.nextFloat() * (max - min);
    }

    private final class ParticleField extends View {
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Matrix mMatrix = new Matrix();

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float halfWidth = mBitmap.getWidth() / 2f;
            float halfHeight = mBitmap.getHeight() / 2f;
            for (Particle p : mParticles) {
                long age = mTime - p.start;
                float scale = p.scale;
                for (ScaleModifier modifier : mModifiers) scale = modifier.scaleAt(age);
                float alpha = 1f;
                if (mFadeOutMillis > 0 && age > mTimeToLive - mFadeOutMillis) {
                    float fraction = Math.min(1f, (float) (age - (mTimeToLive - mFadeOutMillis)) / mFadeOutMillis);
                    alpha = 1f - mFadeOutInterpolator.getInterpolation(fraction);
                }
                mPaint.setAlpha((int) (255 * alpha));
                mMatrix.setScale(scale, scale, halfWidth, halfHeight);
                mMatrix.postRotate(p.rotation + p.rotationSpeed * age / 1000f, halfWidth, halfHeight);
                mMatrix.postTranslate(p.x + p.speedX * age + mAccelerationX * age * age - halfWidth,
                        p.y + p.speedY * age + mAccelerationY * age * age - halfHeight);
                canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            }
        }
    }
}
