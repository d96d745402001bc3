/*
 * Builds Android shape drawables and state lists for view backgrounds, from color values or from
 * color and drawable resource ids. Every shape goes through the private createShape. It makes a
 * rectangle GradientDrawable, adds a stroke only when both width and color are nonzero, and sets
 * corners through applyCornerRadius. The oval and resource variants either adjust its result or
 * first resolve ids through ResourceManager. State lists add pressed, selected and disabled
 * entries before a wildcard entry for the normal look, because the first matching entry wins. The
 * outer class exposes one shared DrawableBuilder and static wrappers that fill in default
 * arguments.
 */
package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import app.log.Logger;

/***
 *  Drawable - Manager
 */

public final class DrawableManager {


    /**
     * The only DrawableBuilder created in the shown code. The builder has no fields, so sharing it
     * across callers carries no state between calls.
     */
    public final static DrawableBuilder builder = new DrawableBuilder();

    // The same instance under the name Kotlin-compiled callers use.
    public final static DrawableBuilder Companion = builder;

    // Static forms, as Kotlin callers use them; left-out arguments take the defaults no stroke,
    // radius 0 and all corners.
    public static StateListDrawable createStateListDrawable(
            Integer normalColor, Integer pressedColor, Integer selectedColor, Integer disabledColor) {
        return builder.createStateListDrawable(normalColor, pressedColor, selectedColor, disabledColor);
    }

    public static StateListDrawable createStateListDrawable(
            Integer normalColor, Integer pressedColor, Integer selectedColor, Integer disabledColor,
            int strokeWidth, int strokeColor, float radius) {
        return builder.createStateListDrawable(normalColor, pressedColor, selectedColor, disabledColor,
                strokeWidth, strokeColor, radius);
    }

    /**
     * Like the builder overloads, this returns null when normalColor is null, so callers must
     * handle a missing drawable.
     */
    public static StateListDrawable createStateListDrawable(
            Integer normalColor, Integer pressedColor, Integer selectedColor, Integer disabledColor,
            int strokeWidth, int strokeColor, float radius, DrawableBuilder.CornerType alignment) {
        return builder.createStateListDrawable(normalColor, pressedColor, selectedColor, disabledColor,
                strokeWidth, strokeColor, radius, alignment);
    }

    public static GradientDrawable createSolid(int color, float radius) {
        // The int here is a color value, not a resource id; createSolidFromResource below takes an
        // id instead.
        return builder.createSolid(color, radius, DrawableBuilder.CornerType.ALL);
    }

    public static GradientDrawable createStrokedSolid(int strokeWidth, int strokeColor, float radius) {
        return builder.createStroked(strokeWidth, strokeColor, radius, DrawableBuilder.CornerType.ALL);
    }

    /**
     * Here color is a color resource id resolved through the context. A null context yields a
     * plain rectangle with fill 0, no stroke and radius 0.
     */
    public static GradientDrawable createSolidFromResource(Context context, int color, float radius) {
        return builder.createSolidFromResource(context, color, radius, DrawableBuilder.CornerType.ALL);
    }

    public static ColorStateList colorStateListFromResources(
            Context context, Integer normalColor, Integer pressedColor, Integer selectedColor, Integer isDisabledColor) {
        return builder.colorStateListFromResources(context, normalColor, pressedColor, selectedColor, isDisabledColor);
    }

    public static StateListDrawable stateListDrawableFromResources(
            Context context, Integer normalDrawable, Integer pressedDrawable, Integer selectedDrawable, Integer disabledDrawable) {
        return builder.stateListDrawableFromResources(context, normalDrawable, pressedDrawable, selectedDrawable, disabledDrawable);
    }

    /**
     * Makes the same call as stateListDrawableFromResources, so both names give the same result
     * for the same arguments.
     */
    public static StateListDrawable createStateDrawable(
            Context context, Integer normalDrawable, Integer pressedDrawable, Integer selectedDrawable, Integer disabledDrawable) {
        return builder.stateListDrawableFromResources(context, normalDrawable, pressedDrawable, selectedDrawable, disabledDrawable);
    }


    /**
     * Has no fields, so each call builds new drawables from its arguments alone. The private
     * constructor leaves the shared builder field as the only instance created in the shown code.
     */
    public final static class DrawableBuilder {


        private DrawableBuilder() {
        }


        /**
         * Chooses which corners get the radius in applyCornerRadius. NONE forces square corners
         * whatever radius is passed.
         */
        public enum CornerType {
            NONE,
            ALL,
            START,
            TOP,
            END,
            BOTTOM
        }


        // stroke based gradient
        public final GradientDrawable createStroked(
                int strokeWidth,
                int strokeColor,
                float radius,
                CornerType alignment) {
            // Fill 0 leaves the inside transparent, so only the stroke shows. A zero width or a
            // zero strokeColor gives a shape with nothing visible.
            return createShape(0, strokeWidth, strokeColor, radius,
                    alignment);
        }


        // solid based gradient
        public final GradientDrawable createSolid(
                int color,
                float radius,
                CornerType alignment) {
            // Stroke width and stroke color 0 fail the stroke test in createShape, so the shape is
            // fill only.
            return createShape(color, 0, 0, radius,
                    alignment);
        }


        // solid based gradient
        public final GradientDrawable createSolidFromResource(
                Context context,
                int color,
                float radius,
                CornerType alignment) {
            // color is a resource id here. createShapeFromResource resolves it, and the 0 stroke
            // color, before building the shape.
            return createShapeFromResource(context, color, 0, 0, radius,
                    alignment);
        }


        // oval gradiant
        public final GradientDrawable createOval(
                int color,
                int strokeWidth,
                int strokeColor) {
            // Radius 0 with NONE sets no corner radii; corners do not matter here because the
            // shape becomes an oval right after.
            GradientDrawable gradientDrawable =
                    createShape(color, strokeWidth, strokeColor, 0,
                            DrawableBuilder.CornerType.NONE);
            // Must come after createShape, which always sets RECTANGLE. The oval then fills the
            // drawable's bounds.
            gradientDrawable.setShape(GradientDrawable.OVAL);
            return gradientDrawable;
        }


        // oval gradiant
        public final GradientDrawable createOvalFromResource(
                Context context,
                int color,
                int strokeWidth,
                int strokeColor) {
            // color and strokeColor are resource ids here, resolved by createShapeFromResource.
            // The oval shape is applied afterwards, as in createOval.
            GradientDrawable gradientDrawable =
                    createShapeFromResource(context, color, strokeWidth, strokeColor, 0,
                            DrawableBuilder.CornerType.NONE);
            gradientDrawable.setShape(GradientDrawable.OVAL);
            return gradientDrawable;
        }


        // create color list from resource id's
        // returns null when the context is null
        public final ColorStateList colorStateListFromResources(
                Context context,
                Integer normalColor,
                Integer pressedColor,
                Integer selectedColor,
                Integer isDisabledColor) {

            // Unlike colorStateList below, this variant needs a context to resolve ids, so without
            // one it returns null instead of a list.
            if (context == null) {
                Logger.warning("DrawableManager", "colorList:: context is null");
                return null;
            }

            // states handling
            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{} // default
            };

            // color handling

            // pressed
            int pressedColorValue =
                    ResourceManager.companion.getColor(context,
                    pressedColor != null ? pressedColor : normalColor);

            // selected
            int selectedColorValue =
                    ResourceManager.companion.getColor(context,
                    selectedColor != null ? selectedColor : normalColor);

            // disabled
            int disabledColorValue = ResourceManager.companion.getColor(context,
                    isDisabledColor != null ? isDisabledColor : normalColor);

            // default
            int colorValue = ResourceManager.companion.getColor(context, normalColor);

            // Entries are matched in order and the first match wins, so a view that is both
            // pressed and selected shows the pressed color; the empty state set must stay last as
            // the fallback. A null normalColor resolves to 0 through getColor, so unset states
            // also get 0. Example: with only the pressed id set, the four values are pressed,
            // normal, normal, normal.
            return new ColorStateList(
                    states,
                    new int[]{
                            pressedColorValue,
                            selectedColorValue,
                            disabledColorValue,
                            colorValue
                    });
        }


        // create color list from states
        // return non-null value
        public final ColorStateList colorStateList(
                Integer normalColor,
                Integer pressedColor,
                Integer selectedColor,
                Integer isDisabledColor) {

            // states handling
            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{} // default
            };

            // color handling

            // pressed
            int pressedColorValue =
                    pressedColor != null ?
                            pressedColor : normalColor != null ? normalColor : 0;

            // selected
            int selectedColorValue =
                    selectedColor != null ?
                            selectedColor : normalColor != null ? normalColor : 0;

            // disabled
            int disabledColorValue =
                    isDisabledColor != null ?
                            isDisabledColor : normalColor != null ? normalColor : 0;

            // default
            int colorValue = normalColor != null ? normalColor : 0;

            // Uses the same order rule as above, but the inputs are already color values, so
            // nothing is looked up. A null falls back to normalColor and then to 0. Example:
            // normal 0xFF000000 with every other argument null gives 0xFF000000 for all four
            // entries.
            return new ColorStateList(
                    states,
                    new int[] {
                        pressedColorValue,
                        selectedColorValue,
                        disabledColorValue,
                        colorValue
                    });
        }


        public final GradientDrawable createStrokeDrawable(int strokeWidth, int strokeColor, float radius) {
            return createStroked(strokeWidth, strokeColor, radius, CornerType.ALL);
        }


        public final GradientDrawable createRoundedDrawable(int color, float radius) {
            return createSolid(color, radius, CornerType.ALL);
        }


        /**
         * Kotlin default-argument form of a rounded solid: bit 4 of mask gives all corners.
         */
        public static GradientDrawable getRoundedDrawable$default(
                DrawableBuilder self, int color, float radius, CornerType alignment, int mask, Object marker) {
            // Only the value-4 bit is tested. color and radius are always used as passed, whatever
            // the mask holds.
            if ((mask & 4) != 0) {
                alignment = CornerType.ALL;
            }
            return self.createSolid(color, radius, alignment);
        }


        /**
         * Static, so it goes through the shared builder instead of a receiver. The result matches
         * the eight-argument createStateListDrawable, including null for a null normalColor.
         */
        public static StateListDrawable createRoundedShape(
                Integer normalColor,
                Integer pressedColor,
                Integer selectedColor,
                Integer disabledColor,
                int strokeWidth,
                int strokeColor,
                float radius,
                CornerType alignment) {
            return builder.createStateListDrawable(normalColor, pressedColor, selectedColor, disabledColor,
                    strokeWidth, strokeColor, radius, alignment);
        }


        public final StateListDrawable createStateListDrawable(
                Integer normalColor,
                Integer pressedColor,
                Integer selectedColor,
                Integer disabledColor) {
            // Stroke width and stroke color 0 mean no stroke, and radius 0 with ALL gives square
            // corners.
            return createStateListDrawable(normalColor, pressedColor, selectedColor, disabledColor,
                    0, 0, 0f, CornerType.ALL);
        }


        public final StateListDrawable createStateListDrawable(
                Integer normalColor,
                Integer pressedColor,
                Integer selectedColor,
                Integer disabledColor,
                int strokeWidth,
                int strokeColor,
                float radius) {
            return createStateListDrawable(normalColor, pressedColor, selectedColor, disabledColor,
                    strokeWidth, strokeColor, radius, CornerType.ALL);
        }


        // state drawables from color
        public final StateListDrawable createStateListDrawable(
                Integer normalColor,
                Integer pressedColor,
                Integer selectedColor,
                Integer disabledColor,
                int strokeWidth,
                int strokeColor,
                float radius,
                CornerType alignment) {
            // The normal shape backs the wildcard entry. Without it there is no fallback, so no
            // list is built.
            if (normalColor == null) {
                return null;
            }
            StateListDrawable stateListDrawable = new StateListDrawable();
            // Each optional state is added only when its color is given. An unset state falls
            // through to the wildcard entry and shows the normal color.
            if (pressedColor != null) {
                stateListDrawable.addState(
                        new int[]{android.R.attr.state_pressed},
                        createShape(
                                pressedColor,
                                strokeWidth,
                                strokeColor,
                                radius,
                                alignment));
            }
            if (selectedColor != null) {
                stateListDrawable.addState(
                        new int[]{android.R.attr.state_selected},
                        createShape(
                                selectedColor,
                                strokeWidth,
                                strokeColor,
                                radius,
                                alignment));
            }
            if (disabledColor != null) {
                stateListDrawable.addState(
                        new int[]{-android.R.attr.state_enabled},
                        createShape(
                                disabledColor,
                                strokeWidth,
                                strokeColor,
                                radius,
                                alignment));
            }
            // Added last because StateSet.WILD_CARD matches every state. If it were placed
            // earlier, it would hide all the entries after it.
            stateListDrawable.addState(
                    StateSet.WILD_CARD,
                    createShape(
                            normalColor,
                            strokeWidth,
                            strokeColor,
                            radius,
                            alignment));
            return stateListDrawable;
        }


        // state drawables from drawable
        public final StateListDrawable stateListDrawableFromResources(
                Context context,
                Integer normalDrawable,
                Integer pressedDrawable,
                Integer selectedDrawable,
                Integer disabledDrawable) {
            // Needs both a context and a normal drawable that actually loads. A missing normal
            // resource returns null rather than a list with no fallback.
            if (context != null && normalDrawable != null) {
                if (ResourceManager.companion.getDrawable(context, normalDrawable) == null) {
                    return null;
                }
            } else {
                return null;
            }
            StateListDrawable stateListDrawable = new StateListDrawable();
            // A null id makes getDrawable return null, so this state is skipped, just as in the
            // color version.
            Drawable pressedDrawableValue =
                    ResourceManager.companion.getDrawable(context, pressedDrawable);
            if (pressedDrawableValue != null) {
                stateListDrawable.addState(
                        new int[]{android.R.attr.state_pressed},
                        pressedDrawableValue);
            }
            Drawable selectedDrawableValue =
                    ResourceManager.companion.getDrawable(context, selectedDrawable);
            if (selectedDrawableValue != null) {
                stateListDrawable.addState(
                        new int[]{android.R.attr.state_selected},
                        selectedDrawableValue);
            }
            Drawable disabledDrawableValue =
                    ResourceManager.companion.getDrawable(context, disabledDrawable);
            if (disabledDrawableValue != null) {
                stateListDrawable.addState(
                        new int[]{-android.R.attr.state_enabled},
                        disabledDrawableValue);
            }
            // Loads the normal drawable a second time; the earlier load only checked that it
            // exists.
            stateListDrawable.addState(
                    StateSet.WILD_CARD,
                    ResourceManager.companion.getDrawable(context, normalDrawable));
            return stateListDrawable;
        }


        // apply the corner radii depending on the alignment
        private void applyCornerRadius(
                GradientDrawable gradientDrawable,
                float radius,
                CornerType alignment) {
            // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Example: radius 8 with TOP gives {8,8,8,8,0,0,0,0}, which rounds only
            // the two top corners.
            switch (alignment) {
                case NONE:
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadius(0f);
                    }
                    break;
                case ALL:
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadius(radius);
                    }
                    break;
                case START:
                    if (gradientDrawable != null) {
                        // START rounds top-left and bottom-left by fixed position, not by layout
                        // direction. END does the same on the right side.
                        gradientDrawable.setCornerRadii(
                                new float[]{
                                        radius, radius, 0f, 0f,
                                        0f, 0f, radius, radius
                                });
                    }
                    break;
                case END:
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadii(
                                new float[]{
                                        0f, 0f, radius, radius,
                                        radius, radius, 0f, 0f
                                });
                    }
                    break;
                case TOP:
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadii(
                                new float[]{
                                        radius, radius, radius, radius,
                                        0f, 0f, 0f, 0f
                                });
                    }
                    break;
                case BOTTOM:
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadii(
                                new float[]{
                                        0f, 0f, 0f, 0f,
                                        radius, radius, radius, radius
                                });
                    }
                    break;
            }
        }


        // create a gradient depending on params
        private GradientDrawable createShape(
                int fillColor,
                int strokeWidth,
                int strokeColor,
                float radius,
                CornerType alignment) {
            GradientDrawable gradientDrawable;
            // A Resources.NotFoundException while building is logged and replaced by a rectangle
            // with fill 0, no stroke and radius 0, so the caller always gets a drawable.
            try {
                // create a new gradient drawable object
                gradientDrawable = new GradientDrawable();
                // initialize by setting the gradient shape
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // set the gradient color
                gradientDrawable.setColor(fillColor);
                // set stroke if we have color and width
                if (strokeWidth > 0 && strokeColor != 0) {
                    // A strokeColor of 0 suppresses the stroke even when the width is positive.
                    gradientDrawable.setStroke(strokeWidth, strokeColor);
                }
                // set the edges
                applyCornerRadius(gradientDrawable, radius, alignment);
            } catch (Resources.NotFoundException ex) { // throws a resource acquiring error
                Logger.warning("DrawableManager", "draw:: " + ex.getLocalizedMessage());
                gradientDrawable = createShape(
                        0, 0, 0, 0, DrawableBuilder.CornerType.ALL);
            }
            return gradientDrawable;
        }


        // create a gradient depending on params
        private GradientDrawable createShapeFromResource(
                Context context,
                int fillColor,
                int strokeWidth,
                int strokeColor,
                float radius,
                CornerType alignment) {
            // fillColor and strokeColor arrive as resource ids and are replaced by resolved color
            // values. strokeWidth is used as given, in pixels.
            if (context != null) {
                fillColor = ResourceManager.companion.getColor(context, fillColor);
                strokeColor = ResourceManager.companion.getColor(context, strokeColor);
            } else {
                Logger.warning("DrawableManager", "draw:: context null");
                // Without a context no id can be resolved, so this returns the same blank
                // rectangle as the fallback in createShape.
                return createShape(0, 0, 0, 0,
                        DrawableBuilder.CornerType.ALL);
            }
            return createShape(fillColor, strokeWidth, strokeColor, radius,
                    alignment);
        }
    }
}
