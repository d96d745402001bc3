/*
 * Text view that reveals a string one character at a time and can then erase it.
 * animateRemoverText resets the state and schedules characterAdder, which reposts itself every
 * mDelay milliseconds. It first grows the shown prefix, then, if reverse was requested, shrinks it
 * to empty, and finally notifies the listener.
 */
package com.syvinor.kidsongslcv.games.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.syvinor.kidsongslcv.R;

public class TypewriterTextView extends AppCompatTextView {
    private CharSequence mText;
    private int mIndex;
    private long mDelay = 500;
    private boolean mReverse = false;
    private boolean shouldReverse = false;
    private RevealAnimListener mListener;
    private int reverseIndex;

    /**
     * Created without a Looper, so it posts to the thread that constructed the view.
     */
    private Handler mHandler = new Handler();

    public TypewriterTextView(Context context) {
        super(context);
        init();
    }

    public TypewriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Typeface mTypeface = ResourcesCompat.getFont(getContext(), R.font.vagroundedblackssibold);
        setTypeface(mTypeface, Typeface.NORMAL);
    }

    private Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            if (!mReverse) {
                // Shows prefixes of length 0 through the full length: for "abc" the steps show "",
                // "a", "ab", "abc", then mIndex is 4 and the forward phase ends.
                setText(mText.subSequence(0, mIndex++));
                if (mIndex <= mText.length()) {
                    mHandler.postDelayed(characterAdder, mDelay);
                } else {
                    if (shouldReverse) {
                        mReverse = true;
                        // The full text stays up for 1000 ms before erasing, which then steps
                        // every 80 ms. mDelay keeps 80 for later runs unless setCharacterDelay is
                        // called again.
                        setCharacterDelay(1000);
                        mHandler.postDelayed(characterAdder, mDelay);
                    } else {
                        // The listener is called with no null check, so it must be set before a
                        // run ends.
                        mListener.onRevealAnimEnd();
                    }

                }
            } else {
                setCharacterDelay(80);
                // Shows the full text once more, then one character fewer per step down to "",
                // after which reverseIndex is -1 and the run ends.
                setText(mText.subSequence(0, reverseIndex--));
                if (reverseIndex >= 0) {
                    mHandler.postDelayed(characterAdder, mDelay);
                } else {
                    mListener.onRevealAnimEnd();
                }

            }
        }
    };

    public void animateRemoverText(CharSequence text, boolean reverse) {
        mText = text;
        mIndex = 0;
        reverseIndex = text.length();
        shouldReverse = reverse;
        mReverse = false;

        setText("");
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, mDelay);
    }

    public void setCharacterDelay(long millis) {
        mDelay = millis;
    }

    public void setRevealAnimationListener(RevealAnimListener listener) {
        this.mListener = listener;
    }

    public interface RevealAnimListener {
        void onRevealAnimEnd();
    }
}
