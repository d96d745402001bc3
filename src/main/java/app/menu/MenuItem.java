/*
 * Holds a menu entry's text, optional icon and click listener, with value equality over all three
 * fields.
 */
package app.menu;

import android.view.View;

import java.util.Objects;

public final class MenuItem {
  private String text;
  /**
   * Boxed, so null stands for an entry with no icon.
   */
  private Integer icon;
  private View.OnClickListener onClickListener;

  public final Integer getIcon() {
    return icon;
  }

  public final View.OnClickListener getOnClickListener() {
    return onClickListener;
  }

  public final String getText() {
    return text;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof MenuItem)) {
      return false;
    }
    MenuItem item = (MenuItem) other;
    if (!Objects.equals(text, item.text)) {
      return false;
    }
    if (!Objects.equals(icon, item.icon)) {
      return false;
    }
    // Listeners that do not override equals compare by identity here.
    if (!Objects.equals(onClickListener, item.onClickListener)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = Objects.hashCode(text) * 31;
    // Combines the three fields with factor 31, matching equals; null fields count as 0, so an
    // all-null item hashes to 0.
    return (result + (icon == null ? 0 : icon.hashCode())) * 31 + Objects.hashCode(onClickListener);
  }

  @Override
  public String toString() {
    return "MenuItem(text=" + text + ", icon=" + icon + ", onClickListener=" + onClickListener + ")";
  }
}
