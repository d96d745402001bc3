package gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

/**
 * Installed with View.setOnTouchListener, so every touch on the view passes through the
 * GestureDetector first.
 */
public final class ViewSwipeListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
   public static final ViewSwipeListener.Companion Companion = new ViewSwipeListener.Companion();
   private GestureDetector gestureDetector;
   private Context context;
   private OnSwipeListener listener;

   /**
    * A null context means no detector, so onTouch always returns false.
    */
   public ViewSwipeListener(Context context, OnSwipeListener listener) {
      this.context = context;
      this.listener = listener;
      if (context != null) {
         this.gestureDetector = new GestureDetector(this.context, this);
      }

   }

   /**
    * After clear(), onTouch returns false and no callback fires. It cannot be undone.
    */
   public final void clear() {
      this.gestureDetector = null;
      this.context = null;
      this.listener = null;
   }

   @Override
   public boolean onDown(MotionEvent e) {
      Objects.requireNonNull(e, "e");
      return false;
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
      Objects.requireNonNull(e2, "e2");
      boolean result = false;
      // e1 is null when the detector missed the initial down, and no distance can be measured
      // then.
      if (e1 == null) {
         return false;
      } else {
         try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();

            // A swipe counts only when it is mainly horizontal, long enough and fast enough
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffY) < 100 && Math.abs(diffX) > 100 && Math.abs(velX) > 100) {
               // Example: diffX=-150, diffY=30, velX=-400 gives a left swipe. Exactly 100 px of
               // horizontal travel is not enough.
               if (diffX > 0.0F) {
                  OnSwipeListener rightListener = this.listener;
                  if (rightListener != null) {
                     rightListener.onSwipeRight();
                  }
               } else {
                  OnSwipeListener leftListener = this.listener;
                  if (leftListener != null) {
                     leftListener.onSwipeLeft();
                  }
               }
               // Reported as handled even if listener is null.
               result = true;
            }
         } catch (Exception exception) {
            // A throwing callback lands here before result is set, so false is returned.
            exception.printStackTrace();
         }

         return result;
      }
   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   public boolean onTouch(View v, MotionEvent ev) {
      Objects.requireNonNull(ev, "ev");
      GestureDetector detector = this.gestureDetector;
      // Returns whatever the detector returns, which decides whether the view sees the event as
      // consumed. A view that is not clickable would leave the down unconsumed and get no more of
      // the gesture, so the down is taken for it; a clickable view takes the down itself.
      return detector != null ? detector.onTouchEvent(ev) || !v.isClickable() && ev.getActionMasked() == MotionEvent.ACTION_DOWN : false;
   }

   public interface OnSwipeListener {
      void onSwipeLeft();

      void onSwipeRight();
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
