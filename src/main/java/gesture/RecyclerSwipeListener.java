/*
 * Detects horizontal swipes over a RecyclerView and reports them as left or right to an
 * OnSwipeListener. Touch events reach onInterceptTouchEvent, which feeds them to a GestureDetector
 * built on this same object. The detector calls back onDown and onFling, and onFling picks the
 * direction. The detector, context and listener are shared fields that clear() drops together.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public final class RecyclerSwipeListener extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {
   public static final RecyclerSwipeListener.Companion Companion = new RecyclerSwipeListener.Companion();
   /**
    * Null when the constructor got a null context, or after clear(); interception then always
    * answers false.
    */
   private GestureDetector gestureDetector;
   private Context context;
   private ViewSwipeListener.OnSwipeListener listener;

   public RecyclerSwipeListener(Context context, ViewSwipeListener.OnSwipeListener listener) {
      this.context = context;
      this.listener = listener;
      if (context != null) {
         this.gestureDetector = new GestureDetector(this.context, this);
      }

   }

   /**
    * Drops all three references; later calls are still allowed but detect nothing.
    */
   public final void clear() {
      this.gestureDetector = null;
      this.context = null;
      this.listener = null;
   }

   @Override
   public boolean onDown(MotionEvent e) {
      Objects.requireNonNull(e, "e");
      // False makes the detector report the down as unhandled, so interception answers false and
      // the RecyclerView keeps passing the gesture to its children.
      return false;
   }

   @Override
   public void onTouchEvent(RecyclerView rv, MotionEvent e) {
      Objects.requireNonNull(rv, "rv");
      Objects.requireNonNull(e, "e");
   }

   @Override
   public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
   }

   @Override
   public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
      Objects.requireNonNull(rv, "rv");
      Objects.requireNonNull(e, "e");
      GestureDetector detector = this.gestureDetector;
      // The detector's answer becomes the interception result, true only on the event where
      // onFling reports a swipe.
      return detector != null ? detector.onTouchEvent(e) : false;
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
      Objects.requireNonNull(e2, "e2");
      boolean result = false;
      // Without a start event no distance can be measured, so no swipe is reported.
      if (e1 == null) {
         return false;
      } else {
         try {
            // Example: a start at (100,200), an end at (300,250) and velX 800 give diffX 200 and
            // diffY 50, which passes every test and is a right swipe.
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();

            // A swipe counts only when it is mainly horizontal, long enough and fast enough
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffY) < 100 && Math.abs(diffX) > 100 && Math.abs(velX) > 100) {
               if (diffX > 0.0F) {
                  ViewSwipeListener.OnSwipeListener rightListener = this.listener;
                  if (rightListener != null) {
                     rightListener.onSwipeRight();
                  }
               } else {
                  ViewSwipeListener.OnSwipeListener leftListener = this.listener;
                  if (leftListener != null) {
                     leftListener.onSwipeLeft();
                  }
               }
               // Set even when no listener is attached, so the fling is still intercepted.
               result = true;
            }
         } catch (Exception exception) {
            // If a listener callback throws, result is still false here, so the fling is reported
            // as not handled.
            exception.printStackTrace();
         }

         return result;
      }
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
