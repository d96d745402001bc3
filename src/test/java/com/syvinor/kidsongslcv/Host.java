package com.syvinor.kidsongslcv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the device for the app under Robolectric: decoders for the bundled H.264 videos, media
 * info for the sounds, and the activity stack (a started activity is created, its result goes back
 * to the one that asked for it).
 */
final class Host {
    private final Deque<Screen> stack = new ArrayDeque<>();

    Host() {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level()})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("host.avc.decoder", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            out.put(new byte[Math.min(out.remaining(), in.remaining())]);
            in.position(in.limit());
        }));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // the user allows notifications when the app asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    private static MediaCodecInfo.CodecProfileLevel level() {
        MediaCodecInfo.CodecProfileLevel l = new MediaCodecInfo.CodecProfileLevel();
        l.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        l.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        return l;
    }

    /** One running screen: its controller, and who started it for which request. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final ShadowActivity.IntentForResult how;

        Screen(ActivityController<? extends Activity> controller, Activity caller, ShadowActivity.IntentForResult how) {
            this.controller = controller;
            this.caller = caller;
            this.how = how;
        }
    }

    /** Starts an activity as the launcher (or a notification) would. */
    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(new Screen(c, null, null));
        idle();
        return c.get();
    }

    Activity top() {
        return stack.peek().controller.get();
    }

    /** Runs the main looper for the given milliseconds of clock time, creating what gets started. */
    Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            idle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5); // the players' own threads run in real time
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        return top();
    }

    void idle() {
        for (int guard = 0; guard < 50; guard++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            // Every start is recorded twice (plain and for-result): take the for-result record,
            // whose caller is the screen on top when it was made, and drop the plain one.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                start(top(), next);
                changed = true;
            }
            for (Screen s : stack.toArray(new Screen[0])) {
                Activity a = s.controller.get();
                if (!a.isFinishing()) continue;
                boolean wasTop = stack.peek() == s;
                stack.remove(s);
                s.controller.pause().stop().destroy();
                if (s.caller != null && s.how.requestCode >= 0 && !s.caller.isDestroyed()) {
                    shadowOf(s.caller).receiveResult(s.how.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) stack.peek().controller.start().resume();
                changed = true;
            }
            if (!changed) return;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Activity caller, ShadowActivity.IntentForResult next) {
        String name = next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : null;
        if (name == null) return; // an outside app's screen (store, browser, mail): recorded only
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (!stack.isEmpty() && !top().isFinishing()) stack.peek().controller.pause().stop();
            stack.push(new Screen(Robolectric.buildActivity(cls, next.intent).setup(), caller, next));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
