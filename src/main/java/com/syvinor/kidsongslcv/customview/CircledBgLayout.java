/*
 * Paints a decorative background behind the layout's children. It draws flat colour layers first,
 * then an optional vertical two-colour gradient, then filled circles whose positions and radii are
 * fractions of the DeviceScreen dimensions. The chaining setters only store the arrays and list,
 * so nothing changes on screen until refresh() invalidates the view and onDraw repaints in that
 * fixed order. settingDefaultBg and drawDefaultBg are presets: each builds a circle set and picks
 * either colour layers or a gradient, clearing the other.
 */
package com.syvinor.kidsongslcv.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import java.util.ArrayList;
import java.util.List;

public class CircledBgLayout extends RelativeLayout {
    private static final String TAG = "CirclesBgLayout";
    /**
     * Drawn last, in list order, so later circles cover earlier ones; setCircleObjs may set it to
     * null, which drawCircles checks before drawing.
     */
    private List<CircleSpec> mCircleObjs = new ArrayList<>();
    /**
     * Each entry of mBgColors fills the whole canvas in turn, so translucent later entries tint
     * the earlier ones; mBgShades is drawn only when it holds exactly two colours (top and bottom
     * of the gradient).
     */
    private int[] mBgColors, mBgShades;
    private boolean centerBright = false;

    // Circle position and radius, given as fractions of the screen size.
    public static class CircleSpec {
        /**
         * cx is scaled by screen width, cy by screen height, and radius by width only, so circles
         * stay round; e.g. radius 0.24 on a 1080 px wide screen gives 259.2 px.
         */
        private float cx, cy, radius;
        private int color;

        public CircleSpec(float cx, float cy, float radius, int color) {
            this.cx = cx;
            this.cy = cy;
            this.radius = radius;
            this.color = color;
        }

        private float getCx() {
            return cx;
        }

        private float getCy() {
            return cy;
        }

        private float getRadius() {
            return radius;
        }

        private int getColor() {
            return color;
        }
    }

    public CircledBgLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this call none of the background would be
        // painted.
        setWillNotDraw(false);
    }

    public CircledBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A ViewGroup draws its children after onDraw returns, so everything painted here stays
        // behind them.
        super.onDraw(canvas);

        drawBgColors(canvas);

        drawBgShades(canvas);

        drawCircles(canvas);

    }

    private void drawBgColors(Canvas canvas) {
        if (mBgColors != null && mBgColors.length != 0) {
            for (int bgColor : mBgColors) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bgColor);
                canvas.drawPaint(paint);
            }
        }
    }

    private void drawBgShades(Canvas canvas) {
        if (mBgShades != null && mBgShades.length == 2) {
            Paint paint = new Paint();

            // The gradient runs from y = 0 to the full screen height, not the view height; MIRROR
            // reflects the colours past that range.
            LinearGradient gradient = new LinearGradient(0, 0, 0, DeviceScreen.Height,
                    mBgShades[0], mBgShades[1], Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            canvas.drawPaint(paint);
        }
    }

    private void drawCircles(Canvas canvas) {
        if (mCircleObjs != null && !mCircleObjs.isEmpty()) {
            Paint paint = new Paint();
            for (CircleSpec spec : mCircleObjs) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(spec.getColor());
                // Example: cx 0.9, cy 0.35, radius 0.175 on a 1080×1920 screen gives centre (972,
                // 672) and radius 189 px.
                canvas.drawCircle(DeviceScreen.Width * spec.getCx(), DeviceScreen.Height * spec.getCy(),
                        DeviceScreen.Width * spec.getRadius(), paint);
            }
        }
    }

    /**
     * The setters never redraw by themselves, so callers must end a chain with this to schedule
     * onDraw.
     */
    public void refresh() {
        invalidate();
    }

    public void settingDefaultBg(Context context) {
        // mLangPrimaryColor from the LanguageVO singleton is used as a colour resource id and
        // resolved to a colour here.
        settingDefaultBg(context, ContextCompat.getColor(context, LanguageVO.getInstance().mLangPrimaryColor));
    }

    public void settingDefaultBg(Context context, int themeColor) {
        // A null context leaves the current background untouched.
        if(context == null) return;
        // Alpha 10 and 15 out of 255 give roughly 4% and 6% opacity, so the theme colour appears
        // only as a faint tint.
        int themeColor10 = ColorUtils.setAlphaComponent(themeColor, 10);
        int themeColor15 = ColorUtils.setAlphaComponent(themeColor, 15);

        List<CircledBgLayout.CircleSpec> circleSpecs = new ArrayList<>();
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.282f, 0.88f, 0.24f, Color.WHITE));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0f, 0.129f, 0.129f, Color.WHITE));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.9f, 0.35f, 0.175f, themeColor15));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.94f, 0.975f, 0.135f, Color.WHITE));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.595f, 0.7f, 0.067f, themeColor15));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0f, 0f, 0.124f, themeColor15));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.978f, 0.35f, 0.067f, themeColor15));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.660f, 0.143f, 0.191f, themeColor15));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.225f, 0.463f, 0.18f, themeColor15));

        // The result is opaque white overlaid with the faint theme tint and no gradient, under a
        // mix of white and faintly tinted circles.
        this.setBgColors(new int[]{Color.WHITE, themeColor10}).setBgShades(null).setCircleObjs(circleSpecs).refresh();

    }

    /**
     * Preset that fills with a gradient from enableShader at the top to disableShader at the
     * bottom and draws nine circles in circleColor; the circle at (0, 1) is centred on the
     * bottom-left corner, so only a quarter of it shows.
     */
    public void drawDefaultBg(int enableShader, int disableShader, int circleColor) {
        List<CircledBgLayout.CircleSpec> specs10 = new ArrayList<>();
        specs10.add(new CircledBgLayout.CircleSpec(
                0F,
                0F,
                0.124F,
                circleColor
        ));

        specs10.add(new CircledBgLayout.CircleSpec(
                0.282F,
                0.880F,
                0.310F,
                circleColor
        ));

        specs10.add(new CircledBgLayout.CircleSpec(
                0.225F,
                0.463F,
                0.180F,
                circleColor
        ));

        specs10.add(new CircledBgLayout.CircleSpec(
                0F,
                1F,
                0.129F,
                circleColor
        ));

        specs10.add(new CircledBgLayout.CircleSpec(
                0.660F,
                0.143F,
                0.191F,
                circleColor
        ));

        specs10.add(new CircledBgLayout.CircleSpec(
                0.900F,
                0.350F,
                0.175F,
                circleColor
        ));

        specs10.add(new CircledBgLayout.CircleSpec(
                0.978F,
                0.350F,
                0.067F,
                circleColor
        ));

        specs10.add(new CircledBgLayout.CircleSpec(
                0.940F,
                0.975F,
                0.135F,
                circleColor
        ));

        specs10.add(new CircledBgLayout.CircleSpec(
                0.558F,
                0.700F,
                0.067F,
                circleColor
        ));
        setBgShades(new int[]{enableShader, disableShader}).setBgColors(null).setCircleObjs(specs10).refresh();
    }

    /**
     * Each setter keeps the reference it is given and returns this for chaining; passing null
     * turns that layer off.
     */
    public CircledBgLayout setBgColors(int[] bgColors) {
        this.mBgColors = bgColors;
        return this;
    }

    public CircledBgLayout setBgShades(int[] bgShades) {
        this.mBgShades = bgShades;
        return this;
    }

    public CircledBgLayout setCircleObjs(List<CircleSpec> circleObjs) {
        this.mCircleObjs = circleObjs;
        return this;
    }

    public CircledBgLayout enableRadialGradient(boolean radialGradient){
        centerBright = radialGradient;
        return this;
    }
}
