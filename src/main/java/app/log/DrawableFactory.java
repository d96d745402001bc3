/*
 * Builds color state lists and drawables for flat backgrounds: solid fills, rounded corners,
 * strokes and pressed or disabled states. The GradientDrawable builders share one pattern:
 * rectangle shape, a fill only for a nonzero color, a stroke only for a nonzero stroke color, then
 * corner radii. Most convenience methods delegate to createGradientDrawable or
 * createCornerRadiiDrawable with fixed stroke arguments, and the state-list builders place solid
 * drawables under pressed, disabled and default states.
 */
package app.log;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.StateSet;

/**
 * Drawable object creation helper.
 */
@Deprecated
public class DrawableFactory {
  // 16842919 is android.R.attr.state_pressed, -16842910 is the negated android.R.attr.state_enabled.
  @Deprecated
  public static ColorStateList createColorStateList(int defaultColor, int pressedColor, int disabledColor) {
    // ColorStateList uses the first spec that matches, so pressed takes priority over disabled,
    // and the empty spec matches any state and supplies the default color.
    return new ColorStateList(new int[][]{new int[]{16842919}, new int[]{-16842910}, new int[0]}, new int[]{pressedColor, disabledColor, defaultColor});
  }

  @Deprecated
  public static GradientDrawable createStrokedRoundedDrawable(int color, int cornerRadius) {
    // Passes a nonzero stroke color with width 0, so setStroke is still called.
    return createGradientDrawable(color, 0, -1, (float) cornerRadius);
  }

  @Deprecated
  public static GradientDrawable createSolidDrawable(int color) {
    return createGradientDrawable(color, 0, -1, 0f);
  }

  @Deprecated
  public static GradientDrawable createSolidDrawable(int color, int cornerRadius) {
    return createGradientDrawable(color, 0, -1, (float) cornerRadius);
  }

  @Deprecated
  public static GradientDrawable createRoundedDrawable(int color, float cornerRadius) {
    // Stroke color 0 means no setStroke call, leaving a fill with rounded corners only.
    return createGradientDrawable(color, 0, 0, cornerRadius);
  }

  @Deprecated
  public static GradientDrawable createGradientDrawable(int color, int strokeWidth, int strokeColor, float cornerRadius) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    // Shape 0 is GradientDrawable.RECTANGLE, the shape corner radii apply to.
    gradientDrawable.setShape(0);
    // A color of 0 skips setColor, leaving the drawable without a set fill.
    if (color != 0) {
      gradientDrawable.setColor(color);
    }
    if (strokeColor != 0) {
      gradientDrawable.setStroke(strokeWidth, strokeColor);
    }
    // One radius is applied to all four corners.
    gradientDrawable.setCornerRadius(cornerRadius);
    return gradientDrawable;
  }

  @Deprecated
  public static GradientDrawable createCornerRadiiDrawable(int color, int strokeWidth, int strokeColor, float[] cornerRadii) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(0);
    if (color != 0) {
      gradientDrawable.setColor(color);
    }
    if (strokeColor != 0) {
      gradientDrawable.setStroke(strokeWidth, strokeColor);
    }
    // The array holds an x and y radius per corner, top-left, top-right, bottom-right,
    // bottom-left, so it needs eight values.
    gradientDrawable.setCornerRadii(cornerRadii);
    return gradientDrawable;
  }

  @Deprecated
  public static GradientDrawable createShapeDrawable(int color, int shape, int strokeColor, float[] cornerRadii) {
    // Stroke width is fixed at 0 here.
    GradientDrawable gradientDrawable = createCornerRadiiDrawable(color, 0, strokeColor, cornerRadii);
    // Replaces the rectangle set by the helper with the caller's shape.
    gradientDrawable.setShape(shape);
    return gradientDrawable;
  }

  @Deprecated
  public static GradientDrawable createCornerRadiiSolidDrawable(int color, float[] cornerRadii) {
    return createCornerRadiiDrawable(color, 0, 0, cornerRadii);
  }

  @Deprecated
  public static GradientDrawable createBorderedDrawable(Context context, int color, int strokeWidth, int strokeColor, float cornerRadius) {
    // Same steps as createGradientDrawable.
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(0);
    if (color != 0) {
      gradientDrawable.setColor(color);
    }
    if (strokeColor != 0) {
      gradientDrawable.setStroke(strokeWidth, strokeColor);
    }
    gradientDrawable.setCornerRadius(cornerRadius);
    return gradientDrawable;
  }

  @Deprecated
  public static ShapeDrawable createRectShapeDrawable(int height, int color) {
    ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
    // Sets only the intrinsic height; the width comes from the bounds it is given.
    shapeDrawable.setIntrinsicHeight(height);
    shapeDrawable.getPaint().setColor(color);
    return shapeDrawable;
  }

  @Deprecated
  public static StateListDrawable createStateListDrawable(int defaultColor, int pressedColor, int disabledColor) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    // StateListDrawable picks the first matching state, so the wildcard default must be added
    // last.
    stateListDrawable.addState(new int[]{16842919}, createSolidDrawable(pressedColor));
    stateListDrawable.addState(new int[]{-16842910}, createSolidDrawable(disabledColor));
    stateListDrawable.addState(StateSet.WILD_CARD, createSolidDrawable(defaultColor));
    return stateListDrawable;
  }

  @Deprecated
  public static StateListDrawable createStateListFromDrawables(Drawable defaultDrawable, Drawable pressedDrawable, Drawable disabledDrawable) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    // Null drawables are skipped; if all three are null, the list has no states.
    if (pressedDrawable != null) {
      stateListDrawable.addState(new int[]{16842919}, pressedDrawable);
    }
    if (disabledDrawable != null) {
      stateListDrawable.addState(new int[]{-16842910}, disabledDrawable);
    }
    if (defaultDrawable != null) {
      stateListDrawable.addState(StateSet.WILD_CARD, defaultDrawable);
    }
    return stateListDrawable;
  }
}
