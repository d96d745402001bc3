/*
 * Forwards every text change, focus change and touch-down to the listener that init sets, always
 * passing this view. Keyboard state is inferred from global layout passes of the activity's root
 * view. mKeyboardShown makes each opening report once, and hideKeyboardLogic clears it. No event
 * is forwarded until init has run. Each call to init registers its own watcher, focus, touch and
 * layout listeners.
 */
package com.syvinor.kidsongslcv.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports its text, focus and touch events and the soft keyboard opening and
 * closing to one TextEventListener, set by init().
 */
public class CustomEditText extends AppCompatEditText {

    public interface TextEventListener {
        void onBeforeTextChanged(View v, CharSequence s, int start, int count, int after);

        void onTextChanged(View v, CharSequence s, int start, int before, int count);

        void onAfterTextChanged(View v, Editable s);

        void onFocusChange(View v, boolean hasFocus);

        void onEditTouched(View v);

        void onKeyboardShow(int keyHeight, int screenHeight);

        void onKeyboardHide(int keyHeight, int screenHeight);
    }

    private TextEventListener mListener;
    /**
     * True from the reported show until hideKeyboardLogic runs.
     */
    private boolean mKeyboardShown;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init(Activity activity, TextEventListener listener) {
        mListener = listener;
        // The listener is stored before the watchers are added, so every callback finds it set.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mListener.onBeforeTextChanged(CustomEditText.this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mListener.onTextChanged(CustomEditText.this, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mListener.onAfterTextChanged(CustomEditText.this, s);
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> mListener.onFocusChange(v, hasFocus));
        setOnTouchListener((v, event) -> {
            // Only the touch-down is reported, so a drag reports once rather than on every move.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mListener.onEditTouched(v);
            }
            // Returning false leaves the touch to the EditText itself, which still places the
            // cursor and opens the keyboard.
            return false;
        });
        // The keyboard counts as open while it covers more than 15% of the window's root view.
        final View root = activity.getWindow().getDecorView().getRootView();
        // Runs on every layout pass of the window, not only when the keyboard changes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int screenHeight = root.getHeight();
            // The height hidden below the visible frame. For example, a 2000 px root with
            // visible.bottom at 1200 gives 800, which is above 300 (15%), so the keyboard counts
            // as shown.
            int keyHeight = screenHeight - visible.bottom;
            if (keyHeight > screenHeight * 0.15) {
                if (!mKeyboardShown) {
                    mKeyboardShown = true;
                    mListener.onKeyboardShow(keyHeight, screenHeight);
                }
            } else if (mKeyboardShown) {
                // The keyboard has gone while still flagged as shown, so this closes it down here
                // and reports the hide.
                hideKeyboardLogic(keyHeight, true);
            }
        });
    }

    /**
     * Closes the soft keyboard and drops the cursor; with notify, the listener hears of it with
     * the given keyboard height.
     */
    public void hideKeyboardLogic(int keyHeight, boolean notify) {
        // Cleared first so that later layout passes do not report the hide again.
        mKeyboardShown = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        setCursorVisible(false);
        // Losing focus also reaches the listener through onFocusChange with false.
        clearFocus();
        // Can be called before init, when there is no listener yet.
        if (notify && mListener != null) {
            mListener.onKeyboardHide(keyHeight, getRootView().getHeight());
        }
    }

    /**
     * Only asks for the keyboard; the listener hears of it later, from the layout check, once it
     * covers more than 15%.
     */
    public void SetShowKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
}
