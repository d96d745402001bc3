/*
 * Holds the settings of one brush and two lists of points, as a plain mutable holder with no logic
 * or checks of its own.
 */
package com.syvinor.kidsongslcv.coloringbook.model;

import android.graphics.PointF;

import com.syvinor.kidsongslcv.coloringbook.utility.RotatePoint;

import java.util.ArrayList;

public class BrushState
{
    /**
     * Both lists start empty rather than null. The getters hand out these same list objects, so
     * callers can append in place, and the setters swap in the caller's list without copying it.
     */
    private ArrayList<RotatePoint> rotatePoints = new ArrayList<>();
    private ArrayList<PointF> points = new ArrayList<>();
    private int brushSize;
    private int currentColor;
    private boolean crayonMode;

    public int getBrushSize() {
        return brushSize;
    }

    public boolean getCrayonMode() {
        return crayonMode;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }

    public ArrayList<RotatePoint> getRotatePoints() {
        return rotatePoints;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setCrayonMode(boolean crayonMode) {
        this.crayonMode = crayonMode;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    public void setPoints(ArrayList<PointF> points) {
        this.points = points;
    }

    public void setRotatePoints(ArrayList<RotatePoint> rotatePoints) {
        this.rotatePoints = rotatePoints;
    }
}
