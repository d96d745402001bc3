/*
 * Stores one recorded fill as parallel x and y coordinate lists, a colour list and a colour index,
 * plus a separate single point with a target and a bitmap colour. The lists are filled either
 * through the constructor or through setPathPixels, and setPathPixels1 sets the single point on
 * its own.
 */
package com.syvinor.kidsongslcv.coloringbook.utility;

import android.content.Context;

import java.util.ArrayList;

public class PixelPath  {

   public ArrayList<Integer> x = new ArrayList<>();
   public ArrayList<Integer> y = new ArrayList<>();
   private int mColorIndex, mTargetColor;
   private Context context;
   private ArrayList<Integer> color = new ArrayList<>();
   public int mXPixels,mYPixels,mTargetClr,mBitmapClr;


    public ArrayList<Integer> getColor() {
        return color;
    }


    public ArrayList<Integer> getX() {
        return x;
    }

    public ArrayList<Integer> getY() {
        return y;
    }

    public void setColor(ArrayList<Integer> color) {
        this.color = color;
    }

    public PixelPath(ArrayList<Integer> xPixels, ArrayList<Integer> yPixels, ArrayList<Integer> color, int colorIndex) {
        try {
            // Anything is stored only when xPixels holds fewer than 676094 entries; otherwise the
            // object stays empty. Any exception, such as one from a null list, is swallowed with
            // the same result.
            if (xPixels.size() < 6_76_094) {

                x.addAll(xPixels);
                y.addAll(yPixels);
                this.color = color;
                mColorIndex = colorIndex;
            }
        } catch (Exception e) {
        }
    }

    public int getmColorIndex() {
        return mColorIndex;
    }

    public void setmColorIndex(int mColorIndex) {
        this.mColorIndex = mColorIndex;
    }

    public int getmTargetColor() {
        return mTargetColor;
    }

    /**
     * Appends coordinates to whatever is already held, while the colour list, index and target
     * colour are replaced, so repeated calls grow x and y. The colour list is kept by reference,
     * not copied.
     */
    public void setPathPixels(ArrayList<Integer> xPixels, ArrayList<Integer> yPixels, ArrayList<Integer> colors, int colorIndex, int targetColor) {
        try {
            if (xPixels.size() < 6_76_094) {
                x.addAll(xPixels);
                y.addAll(yPixels);
                this.color = colors;
                mColorIndex = colorIndex;
                mTargetColor = targetColor;
            }
        } catch (Exception e) {
        }
    }

    public PixelPath(Context context) {
        this.context = context;
    }

    public void setX(ArrayList<Integer> x) {
        this.x = x;
    }

    public void setY(ArrayList<Integer> y) {
        this.y = y;
    }

    public int getmBitmapClr() {
        return mBitmapClr;
    }

    public int getmTargetClr() {
        return mTargetClr;
    }

    public int getmXPixels() {
        return mXPixels;
    }

    public int getmYPixels() {
        return mYPixels;
    }

    public void setPathPixels1(int x, int y, int targetColor,int bitmapColor) {
        mXPixels = x;
        mYPixels = y;
        mTargetClr = targetColor;
        mBitmapClr=bitmapColor;

    }

}
