/*
 * Lets the user paint into an offscreen bitmap layer, which is created on the first size change
 * and drawn in onDraw over the view background that setBitmap fills. Pen strokes become smoothed
 * quadratic segments through the touch points, while crayon mode passes touches to a
 * GestureDetector whose listener stamps a tinted texture at spaced, randomly rotated points. Each
 * finished stroke is kept as a BrushState in paths, and currentIndex counts the applied ones: undo
 * clears the layer and replays the earlier strokes, redo draws only the next one, and a new stroke
 * drops everything past currentIndex. Touch handling uses the listener and the seek-bar layout, so
 * set both first.
 */
package com.syvinor.kidsongslcv.coloringbook.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.coloringbook.model.BrushState;
import com.syvinor.kidsongslcv.coloringbook.utility.RotatePoint;
import com.syvinor.kidsongslcv.learning.text.InkStrokeManager;

import java.util.ArrayList;

public class CustomDrawingView extends View {
    /**
     * Hidden on every accepted touch while it is visible.
     */
    RelativeLayout mSeekbarLayout;
    public int mRecyclerPositionView;
    /**
     * While true, touches always take the pen path and draw in white, even in crayon mode.
     */
    public boolean erase = false;
    /**
     * mSelectedColor keeps the user's pick so it can be restored after the eraser replaces
     * currentColor with white. currentIndex is how many entries of paths are applied, and entries
     * at or after it are redo history.
     */
    public int mSelectedColor,currentIndex = 0;
    public Boolean crayonMode = false;
    public boolean isTouchable = true;
    public ArrayList<BrushState> paths = new ArrayList<BrushState>();

    private Bitmap bitmap;
    private Canvas canvas;
    UndoRedoListener undoRedoListener;
    private InkStrokeManager strokeManager;
    /**
     * Id of the pointer drawing the current pen stroke; it is set to -1 when that pointer lifts.
     */
    int mActivePointer;
    /**
     * Bounding box of every point passed to addPointAndDraw, widened across strokes. A minX of 0
     * is read as unset, so the next point seeds all four values.
     */
    public int minX = 0, minY = 0, maxX = 0, maxY = 0;

    /**
     * Rotation of each crayon stamp, matched index by index with currentPoints, so replay can
     * rotate each stamp the same way.
     */
    private ArrayList<RotatePoint> rotatePoints;

    /**
     * halfBrushBitmapWidth shifts stamps so they are centred on the finger; brushDistance is the
     * spacing between crayon stamps.
     */
    private int currentColor, halfBrushBitmapWidth, brushDistance;
    private int brushSize = 12;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * brushBitmap is the live crayon stamp; tempBrushBitmap is the stamp used when replaying
     * stored strokes and is rebuilt when a crayon stroke needs a different width.
     */
    private Bitmap brushBitmap = null;
    Bitmap tempBrushBitmap = null;

    private GestureDetector brushGestureDetector = null;
    private BrushGestureListener brushGestureListener = null;

    /**
     * Points of the stroke being drawn, or of the stored stroke being replayed; drawSection always
     * reads this list.
     */
    private ArrayList<PointF> currentPoints;

    public CustomDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        initFun();
    }

    /**
     * Switching on only makes currentColor white, which pen sections pick up in drawSection.
     * Switching off rebuilds the filter from currentColor, which stays white until setColor or
     * assignCurrentColor restores the pick.
     */
    public void setErase(boolean erase) {
        this.erase = erase;
        if (erase) {
            currentColor = Color.WHITE;
        } else {
            paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, getCurrentColor()));
            paint.setXfermode(null);
        }
    }

    /**
     * The picture becomes the view background, beneath the stroke layer; a null bitmap keeps the
     * current background but still redraws.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            setBackground(new BitmapDrawable(getResources(), bitmap));
        }
        invalidate();
    }

    public void setColor(int color) {
        mSelectedColor = color;
        currentColor = color;
        // With a white multiplier the filter keeps the source RGB and adds color, clamped per
        // channel, so black stamp pixels come out exactly in color.
        paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, color));
    }

    public void setCurrentColor(int color) {
        currentColor = color;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    public void setStrokeManager(InkStrokeManager strokeManager){
        this.strokeManager = strokeManager;
    }

    public void rectangleseeklayout(RelativeLayout Seekbar_layout) {
        this.mSeekbarLayout = Seekbar_layout;
    }

    public void initFun() {
        erase = false;

        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(brushSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    public void setTouchable(boolean isTouchable) {
        this.isTouchable = isTouchable;
    }

    public boolean isTouchable() {
        return this.isTouchable;
    }

    /**
     * Only the stroke layer is drawn here; View draws the background picture before onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The layer is made only once, so later size changes keep the strokes but do not resize
        // the layer; until this first call, canvas is null.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas();
            canvas.setBitmap(bitmap);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // An untouchable view falls back to default handling: nothing is drawn and the stroke
        // manager is not fed.
        if (!this.isTouchable) {
            return super.onTouchEvent(event);
        }
        if (mSeekbarLayout.getVisibility() == View.VISIBLE)
            mSeekbarLayout.setVisibility(View.GONE);

        // Touching with the eraser while no stroke is applied but history exists resets the eraser
        // icon.
        if (currentIndex == 0 && erase) {
            if (paths.size() > 0) {
                this.undoRedoListener.eraseIconNormal();

            }
        }
        final int action = MotionEventCompat.getActionMasked(event);

        // Crayon strokes are drawn by the gesture listener and committed on ACTION_UP; erasing
        // always uses the pen branch.
        if (crayonMode && !erase) {
            brushGestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pathAddToList(true);
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A further finger does not restart a stroke that is still being drawn.
                    if (mActivePointer != -1) {
                        break;
                    }
                // Three points one pixel apart seed the stroke so drawSection draws a dot at once,
                // even for a tap. A pointer-down that falls through to here starts from pointer
                // index 0.
                case MotionEvent.ACTION_DOWN:
                    currentPoints = new ArrayList();
                    addPointAndDraw(new PointF(event.getX() - 1, event.getY() - 1));
                    addPointAndDraw(new PointF(event.getX(), event.getY()));
                    addPointAndDraw(new PointF(event.getX() + 1, event.getY() + 1));
                    mActivePointer = event.getPointerId(0);
                    if (undoRedoListener != null) {
                        undoRedoListener.touchDown();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The batched historical samples of pointer index 0 are added, followed by the
                    // move's current coordinates.
                    final int pointerId = event.getPointerId(MotionEventCompat.getActionIndex(event));
                    if (pointerId == mActivePointer) {
                        final int historySize = event.getHistorySize();
                        for (int i = 0; i < historySize; i++) {
                            addPointAndDraw(new PointF(event.getHistoricalX(0, i), event.getHistoricalY(0, i)));
                        }
                        addPointAndDraw(new PointF(event.getX(0), event.getY(0)));
                    }

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Only lifting the pointer that owns the stroke commits it, but the listener
                    // hears every lift.
                    if (event.getPointerId(MotionEventCompat.getActionIndex(event)) == mActivePointer) {
                        pathAddToList(false);
                        mActivePointer = -1;
                    }
                    if (undoRedoListener != null) {
                        undoRedoListener.touchUp();
                    }
                    break;
            }
        }

        // Every accepted event is also forwarded here, in either mode.
        if (strokeManager != null) {
            strokeManager.addNewTouchEvent(event);
        }
        invalidate();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * Widens the bounding box, appends the point and draws the section that ends at it.
     */
    private void addPointAndDraw(PointF point) {

        if (currentPoints == null) {
            return;
        }

        if (minX == 0) {
            minX = (int) point.x;
            maxX = (int) point.x;
            minY = (int) point.y;
            maxY = (int) point.y;
        }

        // else-if is enough because seeding sets min and max together and min never exceeds max,
        // so a point can move at most one edge per axis.
        if (minX >= point.x) {
            minX = (int) point.x;

        } else if (maxX < point.x) {
            maxX = (int) point.x;
        }

        if (minY >= point.y) {
            minY = (int) point.y;

        } else if (maxY < point.y) {
            maxY = (int) point.y;
        }

        currentPoints.add(point);
        // Draw once at least three points are available.
        if (currentPoints.size() < 3) {
            return;
        }
        // Section i spans points i, i+1 and i+2, so the newest point closes section size-3.
        drawSection(currentPoints.size() - 3);
    }

    /**
     * Draws one curve of currentPoints into the layer bitmap; the screen updates only after
     * invalidate.
     */
    private void drawSection(int i) {

        // Replay calls this for every index, and this check skips the last two, which have no
        // section of their own.
        if (i > currentPoints.size() - 3) {
            return;
        }

        // A zero RGB multiplier drops the paint's own color and the add term supplies currentColor
        // exactly, so 0xFF3366CC draws as RGB 3366CC.
        paint.setColorFilter(new LightingColorFilter(0xFF000000, currentColor));

        paint.setStrokeWidth(brushSize);

        // a and c are the midpoints of the two segments: points (0,0), (10,0) and (10,10) give a
        // (5,0), control (10,0) and c (10,5).
        PointF a = new PointF((currentPoints.get(i).x + currentPoints.get(i + 1).x) / 2.0F, (currentPoints.get(i).y + currentPoints.get(i + 1).y) / 2.0F);
        PointF b = currentPoints.get(i + 1);
        PointF c = new PointF((currentPoints.get(i + 1).x + currentPoints.get(i + 2).x) / 2.0F, (currentPoints.get(i + 1).y + currentPoints.get(i + 2).y) / 2.0F);

        Path path = new Path();
        path.moveTo(a.x, a.y);
        // A quadratic Bezier between the midpoints of two segments, with the shared point as control,
        // keeps consecutive sections joined smoothly.
        path.quadTo(b.x, b.y, c.x, c.y);
        canvas.drawPath(path, paint);
    }

    @SuppressWarnings("unused")
    private Bitmap casualStroke(int brushSize) {

        final Bitmap tempBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_crayon_texture)).getBitmap(), brushSize, brushSize, false);
        Bitmap tintBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
        @SuppressWarnings("deprecation")
        Canvas tintCanvas = new Canvas();
        tintCanvas.setBitmap(tintBitmap);
        tintCanvas.drawPaint(new Paint());

        Paint clearPaint = new Paint();
        clearPaint.setFilterBitmap(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        tintCanvas.drawBitmap(tempBitmap, 0, 0, clearPaint);

        return tintBitmap;
    }

    /**
     * Undoes the eraser's white by returning to the user's pick.
     */
    public void assignCurrentColor() {
        currentColor = mSelectedColor;
    }

    /**
     * Sets the pen width; the crayon stamp size comes from setTextureBitmap instead.
     */
    public void setSizeForBrush(int size) {
        brushSize = size;
        paint.setStrokeWidth(size);
    }

    /**
     * assignCurrentColor runs before setErase(false) so the rebuilt filter uses the picked color,
     * not the eraser's white. The detector is created once and reused, but the stamp is rebuilt on
     * every call. For example, size 40 gives a 40-pixel stamp, a half width of 20 and a stamp
     * every 10 pixels.
     */
    public void setTextureBitmap(boolean newCrayonMode, int brushSize) {

        assignCurrentColor();
        crayonMode = newCrayonMode;
        setErase(false);

        if (newCrayonMode) {
            if (brushGestureDetector == null) {
                brushGestureListener = new BrushGestureListener();
                brushGestureDetector = new GestureDetector(brushGestureListener);
            }
            brushBitmap = casualStroke(brushSize);
            halfBrushBitmapWidth = brushBitmap.getWidth() / 2;
            brushDistance = brushSize / 4;
        }
    }

    /**
     * Commits currentPoints as a stroke. Entries from currentIndex on are undone strokes and are
     * dropped first: five paths with currentIndex 3 lose the last two, and redo is switched off.
     */
    private void pathAddToList(boolean crayonMode) {
        boolean isScroll = false;
        while (currentIndex < paths.size()) {

            paths.remove(paths.size() - 1);
            isScroll = true;
        }
        if (isScroll) {
            undoRedoListener.redoIsAvailable(false);
        }
        undoRedoListener.imageAlreadySaved();
        BrushState brushState = new BrushState();

        // Crayon strokes record the stamp width, which replay compares with tempBrushBitmap; pen
        // strokes record the pen width.
        int brushSize = crayonMode ? brushBitmap.getWidth() : this.brushSize;
        brushState.setBrushSize(brushSize);
        brushState.setCrayonMode(crayonMode);
        brushState.setCurrentColor(currentColor);
        brushState.setPoints(currentPoints);
        brushState.setRotatePoints(crayonMode ? rotatePoints : null);
        paths.add(brushState);
        currentIndex = paths.size();
        // Undo becomes available only when the history goes from empty to one applied stroke.
        if (currentIndex == 1) {
            undoRedoListener.undoIsAvailable(true);
        }
    }

    /**
     * The layer cannot erase a single stroke, so it is cleared and strokes 0 to currentIndex-1 are
     * replayed with their own color, size and stamp rotations. The live color and size are then
     * restored, and the background picture is untouched. Any exception ends the work silently.
     */
    public void undoAnnotation() {
        try {
            Integer actualColor = currentColor;
            int actualBrushSize = brushSize;
            if (currentIndex < 1) {
                return;
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Redo becomes available only when stepping back from the newest stroke.
            if (currentIndex == paths.size()) {
                undoRedoListener.redoIsAvailable(true);
            }
            currentIndex--;
            for (int index = 0; index < currentIndex; index++) {
                BrushState stroke = paths.get(index);
                currentPoints = stroke.getPoints();
                currentColor = stroke.getCurrentColor();
                boolean isCrayon = stroke.getCrayonMode();
                if (isCrayon) {
                    rotatePoints = stroke.getRotatePoints();
                    paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, currentColor));
                }
                brushSize = stroke.getBrushSize();
                // The stamp is built for the first replayed stroke of any kind if missing, and
                // rebuilt only for crayon strokes of another width.
                if (tempBrushBitmap == null) {
                    tempBrushBitmap = casualStroke(brushSize);
                } else if (isCrayon && tempBrushBitmap.getWidth() != brushSize) {
                    tempBrushBitmap = casualStroke(brushSize);
                }
                for (int i = 0; i < currentPoints.size(); i++) {
                    if (isCrayon) {
                        canvas.save();
                        if (rotatePoints != null && i < rotatePoints.size()) {
                            RotatePoint rotatePoint = rotatePoints.get(i);
                            canvas.rotate(rotatePoint.degree, rotatePoint.px, rotatePoint.py);
                        }
                        canvas.drawBitmap(tempBrushBitmap, currentPoints.get(i).x, currentPoints.get(i).y, paint);
                        canvas.restore();
                    } else {
                        drawSection(i);
                    }
                }
            }
            currentColor = actualColor;
            brushSize = actualBrushSize;
            paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, currentColor));
            invalidate();
            if (currentIndex < 1) {
                undoRedoListener.undoIsAvailable(false);
            }
        } catch (Exception exception) {

        }

    }

    /**
     * Strokes before currentIndex are already on the layer, so only the next stored stroke is
     * drawn on top, without clearing, and then currentIndex advances.
     */
    public void redoAnnotation() {
        try {
            Integer actualColor = currentColor;
            int actualBrushSize = brushSize;
            if (currentIndex >= paths.size()) {
                return;
            }
            if (currentIndex == 0) {
                undoRedoListener.undoIsAvailable(true);
            }
            BrushState stroke = paths.get(currentIndex);
            currentPoints = stroke.getPoints();
            currentColor = stroke.getCurrentColor();
            brushSize = stroke.getBrushSize();
            Boolean isCrayon = stroke.getCrayonMode();

            if (isCrayon) {
                rotatePoints = stroke.getRotatePoints();
                paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, currentColor));
                if (tempBrushBitmap == null) {
                    tempBrushBitmap = casualStroke(brushSize);
                } else if (isCrayon && tempBrushBitmap.getWidth() != brushSize) {
                    tempBrushBitmap = casualStroke(brushSize);
                }
            }
            for (int i = 0; i < currentPoints.size(); i++) {
                if (isCrayon) {
                    canvas.save();
                    if (rotatePoints != null && i < rotatePoints.size()) {
                        RotatePoint rotatePoint = rotatePoints.get(i);
                        canvas.rotate(rotatePoint.degree, rotatePoint.px, rotatePoint.py);
                    }
                    canvas.drawBitmap(tempBrushBitmap, currentPoints.get(i).x, currentPoints.get(i).y, paint);
                    canvas.restore();
                } else {
                    drawSection(i);
                }
            }
            currentIndex++;
            currentColor = actualColor;
            brushSize = actualBrushSize;
            paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, currentColor));
            invalidate();
            // Redo is switched off once the newest stroke is back.
            if (currentIndex == paths.size()) {
                undoRedoListener.redoIsAvailable(false);
            }
        } catch (Exception exception) {

        }

    }

    /**
     * Clears the stroke layer and the history, replaces the background picture with plain white
     * and turns the eraser off, so nothing here can be undone. Does nothing before the first size
     * change, while canvas is null.
     */
    public void clearAnnotation() {
        if (canvas != null) {
            if (bitmap != null) {
                setBackground(null);
                setBackgroundColor(Color.WHITE);
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paths.clear();
            currentIndex = 0;
            undoRedoListener.undoIsAvailable(false);
            undoRedoListener.redoIsAvailable(false);
            setErase(false);//Disable eraser on clear.
            invalidate();
        }
    }

    /**
     * Returns the stroke layer only, without the background picture.
     */
    public Bitmap getBitmap() {
        return this.bitmap;
    }


    /**
     * Callbacks for the host: undo and redo availability, touch start and end, each committed
     * stroke (imageAlreadySaved), and resetting the eraser icon.
     */
    public interface UndoRedoListener {
        void imageAlreadySaved();

        void undoIsAvailable(boolean available);

        void redoIsAvailable(boolean available);

        void touchDown();

        void touchUp();

        void eraseIconNormal();
    }

    /**
     * Draws crayon strokes live and fills currentPoints and rotatePoints in step, so pathAddToList
     * can store both.
     */
    class BrushGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Starts a stroke with one unrotated stamp centred on the touch.
            currentPoints = new ArrayList();
            rotatePoints = new ArrayList();
            float x = e.getX() - halfBrushBitmapWidth;
            float y = e.getY() - halfBrushBitmapWidth;
            currentPoints.add(new PointF(x, y));
            rotatePoints.add(new RotatePoint(0, x, y));
            canvas.drawBitmap(brushBitmap, x, y, paint);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float x = e2.getX();
            float y = e2.getY();
            // GestureDetector reports distance as the previous position minus the current one, so
            // the steps run from the current point back toward the previous one.
            float motionPointDistance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
            float stepX = distanceX / motionPointDistance;
            float stepY = distanceY / motionPointDistance;
            float rx = 0, ry = 0;
            // Stamps are laid every brushDistance along that line. Because the check runs before
            // each step, a distance of (30,0) with spacing 10 places stamps at x+10, x+20, x+30
            // and x+40.
            while (Math.abs(rx) <= Math.abs(distanceX) && Math.abs(ry) <= Math.abs(distanceY)) {
                rx += brushDistance * stepX;
                ry += brushDistance * stepY;
                if (rotatePoints != null) {
                    canvas.save();
                    // A random angle is stored with the stamp centre as pivot, so replay rotates
                    // the stamp the same way.
                    rotatePoints.add(new RotatePoint((float) (Math.random() * 10000), x + rx, y + ry));
                    RotatePoint rotatePoint = rotatePoints.get(rotatePoints.size() - 1);
                    canvas.rotate(rotatePoint.degree, rotatePoint.px, rotatePoint.py);
                    currentPoints.add(new PointF(x + rx - halfBrushBitmapWidth, y + ry - halfBrushBitmapWidth));
                    PointF point = currentPoints.get(currentPoints.size() - 1);
                    canvas.drawBitmap(brushBitmap, point.x, point.y, paint);
                    canvas.restore();
                }
                invalidate();
            }
            return true;
        }
    }
}
