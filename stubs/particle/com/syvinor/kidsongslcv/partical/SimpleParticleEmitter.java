// Stand-in for the simple particle emitter of the particle library the app used (Leonids-style, no
// registry serves it). Own code: the same emitter as ParticleEmitter, drawn over the activity's
// content; the last constructor argument is not used.
package com.syvinor.kidsongslcv.partical;

import android.app.Activity;
import android.graphics.Bitmap;

public class SimpleParticleEmitter extends ParticleEmitter {

    public SimpleParticleEmitter(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive, int mode) {
        super(activity, maxParticles, bitmap, timeToLive, mode);
    }
}
