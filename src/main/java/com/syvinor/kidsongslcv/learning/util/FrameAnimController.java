/*
 * Plays a frame-by-frame animation of image paths into an ImageView, advancing one frame per tick
 * on a background HandlerThread. init must run first, since it creates the handlers and the frame
 * list that the add methods, start and resume use. start or resume posts a FrameRunnable. Each run
 * picks the next frame with getNext, decodes it in a LoadFrameTask off the UI thread, and reposts
 * itself after that frame's duration. mShouldRun is the stop flag read on every tick, and
 * mIsRunning tells start whether a tick chain is already live. End and stop callbacks reach the
 * listener through the UI handler.
 */
package com.syvinor.kidsongslcv.learning.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import app.log.BitmapLoader;

import com.syvinor.kidsongslcv.application.AppController;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

import state.AppState;

public class FrameAnimController {
    private final String TAG = "FrameAnimController";
    private Handler mBgHandler;
    private Handler mUIHandler;
    private int mIndex;
    private boolean mShouldRun;
    /**
     * Volatile because FrameRunnable writes it on the background thread while start reads it on
     * the caller's thread.
     */
    private volatile boolean mIsRunning;
    /**
     * If the view is only softly reachable and gets cleared, the next tick sees null and takes the
     * stop branch.
     */
    private SoftReference<ImageView> mSoftReferenceImageView;
    private ArrayList<AnimationFrame> mAnimationFrames;
    private OnFrameAnimationListener onFrameAnimationListener;
    private boolean isLooping;
    private HandlerThread mThread;
    private boolean isReverse;
    /**
     * Remaining passes when not looping: getNext decrements it on each wrap. With 3, the frames
     * play three times before the animation ends.
     */
    private int animCount = 1;
    /**
     * Selects the decoder in LoadFrameTask: 0 decodes a file path, and any other value decodes an
     * asset.
     */
    private int type;
    private boolean isDestroyed = false;
    /**
     * After init, mIndex is -1, so getNext yields frame 0 and this shows it once without starting
     * the tick loop. With no frames nothing is drawn.
     */
    public  void drawInitialFrame(){
        ImageView imageView = mSoftReferenceImageView.get();
        AnimationFrame nextFrame = getNext();
        if (nextFrame != null && imageView != null) {
            new LoadFrameTask(imageView).execute(nextFrame.getResourcePath());
        }
    }

    /**
     * Returns the size BitmapLoader reports for the first frame's file, or null when there are no
     * frames.
     */
    public Pair<Integer,Integer> getbitmapBounds() {
        AnimationFrame firstFrame = mAnimationFrames != null && !mAnimationFrames.isEmpty()?mAnimationFrames.get(0):null;
        return firstFrame !=null?BitmapLoader.companion.getFileSize(firstFrame.getResourcePath()):null;

    }
    /**
     * Each call creates fresh handlers and an empty frame list, so frames must be added after
     * init. A live loop is only flagged to stop here and ends at its next tick.
     */
    public void init(ImageView imageView,int type) {
        this.type = type;
        initializeHandler();
        mAnimationFrames = new ArrayList<>();
        mSoftReferenceImageView = new SoftReference<>(imageView);
        if (mIsRunning){
            stop();
        }
        mShouldRun = false;
        mIsRunning = false;
        mIndex = -1;
    }


    public void initializeHandler() {
        isDestroyed = false;
        // The no-argument Handler binds to the calling thread's Looper, so init must be called on
        // a thread that has one. The end and stop callbacks later run on that thread.
        mUIHandler = new Handler();
        mThread = new HandlerThread(TAG);
        mThread.start();
        mBgHandler = new Handler(mThread.getLooper());
    }

    /**
     * Every frame added here gets the same duration.
     */
    public void addAllFrames(String[] paths, int duration) {
        for (String path : paths){
            mAnimationFrames.add(new AnimationFrame(path, duration));
        }
    }

    public void addFrame(int index, String frameResPath, int duration) {
        mAnimationFrames.add(index, new AnimationFrame(frameResPath, duration));
    }

    public void addFrame(String frameResPath, int duration) {
        mAnimationFrames.add(new AnimationFrame(frameResPath, duration));
    }

    /**
     * isDestroyed is set before stop so that stop does not reverse the frame list during teardown.
     * Pending ticks and posted callbacks are then dropped and the thread is quit.
     */
    public void destroy() {
        isDestroyed = true;
        stop();
        if (mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);
        if (mBgHandler != null)
            mBgHandler.removeCallbacksAndMessages(null);
        if (mThread != null) {
            mThread.quit();
            mThread = null;
        }
    }

    /**
     * Advances mIndex and wraps at the end when looping or when passes remain. For example, with 3
     * frames and animCount 2, the index after 2 wraps to 0 (animCount becomes 1). The next wrap
     * stops and returns null, which FrameRunnable reports as the end. The count is decremented on
     * every wrap, even while looping.
     */
    private AnimationFrame getNext() {
        if (mAnimationFrames == null || mAnimationFrames.size() == 0) {
            return null;
        }

        mIndex++;

        if (mIndex >= mAnimationFrames.size()) {
            if (isLooping || animCount > 1) {
                animCount--;
                mIndex = 0;
            } else {
                stop();
                return null;
            }
        }

        return mAnimationFrames.get(mIndex);
    }

    public void removeAllFrames() {
        if (mAnimationFrames != null) {
            mAnimationFrames.clear();
        }
    }

    public void removeFrame(int index) {
        mAnimationFrames.remove(index);
    }


    public void replaceFrame(int index, String frameResPath, int duration) {
        mAnimationFrames.set(index, new AnimationFrame(frameResPath, duration));
    }

    /**
     * Sets the index to 0 rather than -1, so the next getNext returns frame 1.
     */
    public void reset() {
        stop();
        mIndex = 0;
    }

    /**
     * Unlike start, this does not check mIsRunning or reset the index, so playback continues from
     * the current mIndex.
     */
    public synchronized void resume() {
        mShouldRun = true;
        mBgHandler.post(new FrameRunnable());
    }

    public void setAnimCount(int animCount) {
        this.animCount = animCount;
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    public void setOnAnimationListener(OnFrameAnimationListener onFrameAnimationListener) {
        this.onFrameAnimationListener = onFrameAnimationListener;
    }


    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    /**
     * If a loop is still live, only mShouldRun is set again, which keeps that loop going.
     * Otherwise mIndex is set to 0, so the first tick's getNext advances to frame 1.
     */
    public synchronized void start() {
        mShouldRun = true;

        if (mIsRunning) {
            return;
        }
        mIndex = 0;
        mIsRunning = true;
        mBgHandler.post(new FrameRunnable());
    }

    /**
     * No callbacks are removed here: the runnable notices the cleared flag at its next tick. With
     * isReverse, every stop before destroy reverses the list in place, including the stop getNext
     * makes at the end, so the next playback runs in the opposite order.
     */
    public synchronized void stop() {
        mShouldRun = false;
        if (isReverse && !isDestroyed)
            Collections.reverse(mAnimationFrames);
    }

    private class AnimationFrame {
        private String mResourcePath;
        private int mDuration;

        AnimationFrame(String resourcePath, int duration) {
            mResourcePath = resourcePath;
            mDuration = duration;
        }

        String getResourcePath() {
            return mResourcePath;
        }

        public int getDuration() {
            return mDuration;
        }

    }

    /**
     * Runs on the background thread and reschedules itself, so one instance drives the whole loop.
     */
    private class FrameRunnable implements Runnable {
        @Override
        public void run() {
            ImageView imageView = mSoftReferenceImageView.get();
            // The loop also halts while AppState reports the activity as stopped. It resumes only
            // through a later start or resume.
            if (mShouldRun && imageView != null && !AppState.isActivityStopped) {
                mIsRunning = true;
                AnimationFrame nextFrame = getNext();
                if (nextFrame == null) {
                    // removeCallbacks(this) drops only pending posts of this runnable instance.
                    mBgHandler.removeCallbacks(this);
                    mIsRunning = false;
                    if (onFrameAnimationListener != null)
                        mUIHandler.post(() ->onFrameAnimationListener.onFrameAnimEnd());
                    return;
                }
                try {
                    // The thread pool executor lets decodes overlap when a frame's duration is
                    // shorter than its decode. An exception while starting the task is ignored,
                    // and the next tick is still scheduled.
                    new LoadFrameTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nextFrame.getResourcePath());
                }catch (Exception ignored){}
                // The delay is the current frame's own duration. Loading is asynchronous, so the
                // drawable may appear later than the tick.
                mBgHandler.postDelayed(this, nextFrame.getDuration());
            } else {
                mIsRunning = false;
                mBgHandler.removeCallbacks(this);
                if (onFrameAnimationListener != null)
                    mUIHandler.post(() ->onFrameAnimationListener.onFrameAnimStopped());
            }
        }
    }

    /**
     * Decodes one frame in the background and sets it on the view in onPostExecute, which
     * AsyncTask runs on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFrameTask extends AsyncTask<String, Void, Drawable> {
        private ImageView mImageView;
        private Bitmap mRecycleBitmap;
        LoadFrameTask(ImageView imageView) {
            mImageView = imageView;
        }

        @SuppressLint("NewApi")
        @Override
        protected Drawable doInBackground(String... params) {
            // For file frames, the size is read first and the file is decoded scaled to that size.
            // The asset path decodes through the application context.
            if (type == 0){
                    Pair<Integer, Integer> bitmapSizes = BitmapLoader.companion.getFileSize(params[0]);
                    mRecycleBitmap = BitmapLoader.companion.decodeFileScaled(params[0], bitmapSizes.first, bitmapSizes.second);
                    return  new BitmapDrawable(AppController.getInstance().getApplicationContext().getResources(), mRecycleBitmap);
            } else{
                return new BitmapDrawable(AppController.getInstance().getApplicationContext().getResources(), BitmapLoader.companion.decodeAsset(AppController.getInstance().getApplicationContext(), params[0]));
            }
        }

        @Override
        protected void onPostExecute(Drawable bitmap) {
            super.onPostExecute(bitmap);
            // A null drawable leaves the previous image in place. The listener receives mIndex as
            // it is when the task finishes, which can already be ahead of this frame if later
            // ticks have run.
            mImageView.setVisibility(View.INVISIBLE);
            if(bitmap!=null) {
                mImageView.setImageDrawable(bitmap);
            }
            mImageView.setVisibility(View.VISIBLE);
            if (onFrameAnimationListener != null)
                onFrameAnimationListener.onFrameAnimChanged(mIndex);
        }
    }

    /**
     * onFrameAnimChanged comes from onPostExecute on the UI thread. The end and stopped callbacks
     * are posted through the handler created in init.
     */
    public interface OnFrameAnimationListener {
        void onFrameAnimChanged(int index);

        void onFrameAnimEnd();

        void onFrameAnimStopped();
    }
}
