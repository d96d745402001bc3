/*
 * Fires star or glow particle bursts from a view. Each burst method decodes a drawable, stores it
 * in a JniBitmapHolder and recycles the decoded bitmap. It then builds four emitters from the
 * holder's bitmap, each pairing one entry of angles with the same index of angles2, starts them,
 * and frees the holder. The methods differ only in drawable, emitter class and constructor, and
 * numeric arguments. setDrawLineParticle instead starts one emitter at a point and returns it.
 */
package com.syvinor.kidsongslcv.games.Utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder;
import com.syvinor.kidsongslcv.partical.ParticleEmitter;
import com.syvinor.kidsongslcv.partical.SimpleParticleEmitter;

import modifiers.ScaleModifier;

public class ParticleEffects {
    private static ParticleEffects mInstance;
    /**
     * Gives emitter i a rotation speed range from 90 to angles[i]: for example, emitter 0 spans 90
     * to 45 and emitter 3 spans 90 to 315.
     */
    private int[] angles = new int[]{45, 135, 225, 315};
    /**
     * Gives emitter i the acceleration angle angles2[i], from 90 for emitter 0 to 360 for emitter
     * 3, all with the same magnitude 0.00013.
     */
    private int[] angles2 = new int[]{90, 180, 270, 360};

    /**
     * Created lazily on first call, with no locking; it holds only the two fixed angle tables.
     */
    public static ParticleEffects getInstance() {
        if (mInstance == null) {
            mInstance = new ParticleEffects();
        }
        return mInstance;
    }

    /**
     * This variant passes the container to the emitter constructor and emits with 100 and 700. It
     * does nothing if any argument or the activity's resources is null.
     */
    public void particalFunction(ImageView imageview, Activity activity, ViewGroup container) {
        if (activity == null || activity.getResources() == null || imageview == null || container == null)
            return;
        JniBitmapHolder bitmapHolder = new JniBitmapHolder();
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.rstar);
        bitmapHolder.storeBitmap(b);
        // The decoded bitmap is recycled right after storing, so the emitters below use
        // bitmapHolder.getBitmap(), never b.
        b.recycle();
        ParticleEmitter emitter;
        int angle, angle2;
        // All four emitters share speed 0.07 to 0.16 at any angle from 0 to 360, scale 0.1 to 0.8,
        // and a fade-out of 100.
        for (int i = 0; i < 4; i++) {
            emitter = new ParticleEmitter(40, bitmapHolder.getBitmap(), 700L,
                    container, 2);
            emitter.setScaleRange(0.1f, 0.8f);
            angle = angles[i];
            angle2 = angles2[i];
            emitter.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 360);
            emitter.setRotationSpeedRange(90, angle);
            emitter.setAcceleration(0.00013f, angle2);

            emitter.setFadeOut(100, new AccelerateInterpolator());
            emitter.emit(imageview, 100, 700);
        }
        // The holder is freed only after all four emitters have been started.
        bitmapHolder.freeBitmap();


    }

    /**
     * Same star burst as the container variant, but built from the activity and emitting with 100
     * and 200 instead of 700.
     */
    public void particalFunction(ImageView imageview, Activity activity) {
        if (activity == null || activity.getResources() == null || imageview == null)
            return;
        JniBitmapHolder bitmapHolder = new JniBitmapHolder();
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.rstar);
        bitmapHolder.storeBitmap(b);
        b.recycle();
        ParticleEmitter emitter;
        int angle, angle2;
        for (int i = 0; i < 4; i++) {
            emitter = new ParticleEmitter(activity, 40, bitmapHolder.getBitmap(), 700L,
                    2);
            emitter.setScaleRange(0.1f, 0.8f);
            angle = angles[i];
            angle2 = angles2[i];
            emitter.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 360);
            emitter.setRotationSpeedRange(90, angle);
            emitter.setAcceleration(0.00013f, angle2);

            emitter.setFadeOut(100, new AccelerateInterpolator());
            emitter.emit(imageview, 100, 200);
        }
        bitmapHolder.freeBitmap();


    }

    /**
     * Accepts any View and uses the glight drawable with SimpleParticleEmitter; otherwise its
     * settings match the container variant, including emit arguments 100 and 700.
     */
    public void particalFunction(View imageview, Activity activity) {
        if (activity == null || activity.getResources() == null || imageview == null)
            return;
        JniBitmapHolder bitmapHolder = new JniBitmapHolder();
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.glight);
        bitmapHolder.storeBitmap(b);
        b.recycle();
        SimpleParticleEmitter emitter;
        int angle, angle2;
        for (int i = 0; i < 4; i++) {
            emitter = new SimpleParticleEmitter(activity, 40, bitmapHolder.getBitmap(), 700L,
                    2);
            emitter.setScaleRange(0.1f, 0.8f);
            angle = angles[i];
            angle2 = angles2[i];
            emitter.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 360);
            emitter.setRotationSpeedRange(90, angle);
            emitter.setAcceleration(0.00013f, angle2);

            emitter.setFadeOut(100, new AccelerateInterpolator());
            emitter.emit(imageview, 100, 700);
        }
        bitmapHolder.freeBitmap();
    }

    /**
     * Same as the ImageView activity variant, except that the anchor is a RelativeLayout.
     */
    public void particalFunction(RelativeLayout imageview, Activity activity) {
        if (activity == null || activity.getResources() == null || imageview == null)
            return;
        JniBitmapHolder bitmapHolder = new JniBitmapHolder();
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.rstar);
        bitmapHolder.storeBitmap(b);
        b.recycle();
        ParticleEmitter emitter;
        int angle, angle2;
        for (int i = 0; i < 4; i++) {
            emitter = new ParticleEmitter(activity, 40, bitmapHolder.getBitmap(), 700L,
                    2);
            emitter.setScaleRange(0.1f, 0.8f);
            angle = angles[i];
            angle2 = angles2[i];
            emitter.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 360);
            emitter.setRotationSpeedRange(90, angle);
            emitter.setAcceleration(0.00013f, angle2);

            emitter.setFadeOut(100, new AccelerateInterpolator());
            emitter.emit(imageview, 100, 200);
        }
        bitmapHolder.freeBitmap();


    }

    /**
     * Builds emitters with 15 and 1000 instead of 40 and 700, draws speed per axis from -0.5 to
     * 0.5, adds a ScaleModifier from 1.5 to 0.3, and emits with 25 and 500. corner picks
     * rstarcorner over rstar and is unboxed, so it must not be null.
     */
    public void particalFunctionScale(ImageView imageview, Activity activity, Boolean corner) {
        if (activity == null || activity.getResources() == null || imageview == null)
            return;
        JniBitmapHolder bitmapHolder = new JniBitmapHolder();
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), corner ? R.drawable.rstarcorner : R.drawable.rstar);
        bitmapHolder.storeBitmap(b);
        b.recycle();
        ParticleEmitter emitter;
        int angle, angle2;

        for (int i = 0; i < 4; i++) {
            emitter = new ParticleEmitter(activity, 15, bitmapHolder.getBitmap(), 1000,
                    2);
            angle = angles[i];
            angle2 = angles2[i];
            emitter.setSpeedByComponentsRange(-.5f, .5f, -.5f, .5f);
            emitter.setRotationSpeedRange(90, angle);
            emitter.setAcceleration(0.00013f, angle2);
            emitter.setFadeOut(100, new AccelerateInterpolator());
            emitter.addModifier(new ScaleModifier(1.5f, 0.3f, 0, 1000));
            emitter.emit(imageview, 25, 500);
        }
        bitmapHolder.freeBitmap();


    }

    /**
     * Same burst as particalFunctionScale, but flag true picks rstar and false picks glight; flag
     * is unboxed for the comparison, so it must not be null.
     */
    public void particalFunctionScale1(ImageView imageview, Activity activity, Boolean flag) {
        if (activity == null || activity.getResources() == null || imageview == null)
            return;
        JniBitmapHolder bitmapHolder = new JniBitmapHolder();
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), flag == true ? R.drawable.rstar : R.drawable.glight);
        bitmapHolder.storeBitmap(b);
        b.recycle();
        ParticleEmitter emitter;
        int angle, angle2;

        for (int i = 0; i < 4; i++) {
            emitter = new ParticleEmitter(activity, 15, bitmapHolder.getBitmap(), 1000,
                    2);
            angle = angles[i];
            angle2 = angles2[i];
            emitter.setSpeedByComponentsRange(-.5f, .5f, -.5f, .5f);
            emitter.setRotationSpeedRange(90, angle);
            emitter.setAcceleration(0.00013f, angle2);
            emitter.setFadeOut(100, new AccelerateInterpolator());
            emitter.addModifier(new ScaleModifier(1.5f, 0.3f, 0, 1000));
            emitter.emit(imageview, 25, 500);
        }
        bitmapHolder.freeBitmap();

    }

    // Creates a draw-line particle emitter at the given x and y position.
    public ParticleEmitter setDrawLineParticle(Activity activity, float x, float y) {
        // Returns null without an activity; otherwise the already started emitter goes back to the
        // caller.
        if (activity == null)
            return null;
        // Unlike the burst methods, this bitmap goes straight to the emitter, with no
        // JniBitmapHolder and no recycle call.
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.rstar_medium);
        ParticleEmitter emitter = new ParticleEmitter(activity, 100, b, 500, 2);
        emitter.setScaleRange(0.7f, 1.3f);
        emitter.setSpeedRange(0.05f, 0.1f);
        emitter.setRotationSpeedRange(90, 180);
        emitter.setFadeOut(200, new AccelerateInterpolator());
        // The float coordinates are truncated toward zero, so 12.9 becomes 12.
        emitter.emit((int) x, (int) y, 40);
        return emitter;
    }


}
