package app.menu;

import android.view.View;

/** Callback invoked with the clicked view. */
public interface OnMenuItemClickListener {
  /**
   * Single abstract method, so a lambda can implement this callback.
   */
  void onClick(View view);
}
