/*
 * Keeps a dialog's language in step with the user's chosen locale, keeps the host activity's
 * system UI state when the dialog appears, and passes snack bar messages to the host activity. On
 * resume it compares the resource string R.string.lang_ref with the locale stored in
 * ActiveUserType and refreshes the activity's locale when they differ. On start the window begins
 * non-focusable with the activity's system UI flags copied over, and becomes focusable once it is
 * shown or the UI visibility changes. Every snack bar overload ends in the three-argument form,
 * which casts the host to AppBaseActivity.
 */
package com.syvinor.kidsongslcv.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.AppBaseActivity;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import app.core.LocaleContextWrapper;

import app.drawable.ResourceManager;

import app.log.Logger;

public abstract class BaseDialogFragment extends DialogFragment {


    /**
     * Fragment dismissal can throw IllegalStateException, for example after the host has saved its
     * state, so the exception is caught and printed rather than crashing the app.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        Logger.info("LocaleBaseActivity","BaseDialogFragment onResume called "+getString(R.string.lang_ref)+" --Lan-- "+ ActiveUserType.getLocaleLanguage());
        // lang_ref resolves against the resources' current configuration, so a mismatch means the
        // loaded resources are in a different language than the user chose. The refresh runs
        // before super.onResume so the rest of resume sees the new locale.
        if (!getString(R.string.lang_ref).equals(ActiveUserType.getLocaleLanguage())) {
            Logger.info("LocaleBaseActivity","BaseDialogFragment before called "+getString(R.string.lang_ref)+" --Lan-- "+ ActiveUserType.getLocaleLanguage());
            LocaleContextWrapper.refreshLocale(getActivity(), ActiveUserType.getLocaleLanguage());
            Logger.info("LocaleBaseActivity","BaseDialogFragment called after "+getString(R.string.lang_ref)+" --Lan-- "+ ActiveUserType.getLocaleLanguage());

        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // getDialog, getWindow and the decor view can each be null, for example before the dialog
        // exists, so window setup runs only when the whole chain is present.
        if (getActivity() != null && getDialog() != null && getDialog().getWindow() != null &&
                getDialog().getWindow().getDecorView() != null) {
            // Show the dialog without focus and with the activity's system UI visibility
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Copies the activity's system UI flags onto the dialog window so bars hidden by the
            // activity stay hidden when the dialog is added.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            // When system UI visibility changes, for example when bars reappear, the window is
            // made focusable and AppController hides the system UI again on the dialog's decor
            // view.
            getDialog().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getDecorView() != null) {
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    AppController.getInstance().hideSystemUI(getDialog().getWindow().getDecorView());
                }
            });
            // Once the dialog is on screen the not-focusable flag is cleared, and updateViewLayout
            // pushes the changed attributes to the window manager. Without it the window would
            // stay non-focusable and ignore input focus.
            getDialog().setOnShowListener(dialogInterface -> {
                if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getDecorView() != null && getDialog().isShowing()) {
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        windowManager.updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
                    }
                }
            });
        }
        super.onStart();
    }

    public synchronized void showSnackBar(final String message) {
        // Uses the current language's primary color from LanguageVO and a 5000 ms duration.
        showSnackBar(message, ResourceManager.Companion.getColor(getActivity(), LanguageVO.getInstance().mLangPrimaryColor), 5000);
    }

    public synchronized void showSnackBar(final String message, final int colorId) {
            showSnackBar(message, colorId, 5000);
    }

    /**
     * Returns without showing anything when the fragment is detached, because there is no activity
     * to host the snack bar.
     */
    public synchronized void showSnackBar(final String message, final int colorId, int duration) {
        if (getActivity() == null)
            return;
        ((AppBaseActivity) getActivity()).showSnackBar(message, colorId, duration);
    }
}
