/*
 * Holds three floats, degree, px and py, which can be changed through public fields or accessors.
 * The class is Parcelable so the values survive being passed between Android components.
 */
package com.syvinor.kidsongslcv.coloringbook.utility;

import android.os.Parcel;
import android.os.Parcelable;

public class RotatePoint implements Parcelable {
    public float degree;
    public float px;
    public float py;

    /**
     * Leaves all three values at 0f; CREATOR fills them in afterwards.
     */
    public RotatePoint() {

    }

    public RotatePoint(float degree, float px, float py) {
        this.degree = degree;
        this.px = px;
        this.py = py;
    }

    /**
     * Reads the floats in the same order, degree, px, py, that writeToParcel writes them. Changing
     * only one of the two orders scrambles the values.
     */
    public static final Creator<RotatePoint> CREATOR = new Creator<RotatePoint>() {
        @Override
        public RotatePoint createFromParcel(Parcel parcel) {
            RotatePoint rotatePoint = new RotatePoint();
            rotatePoint.degree = parcel.readFloat();
            rotatePoint.px = parcel.readFloat();
            rotatePoint.py = parcel.readFloat();
            return rotatePoint;
        }

        @Override
        public RotatePoint[] newArray(int i) {
            return new RotatePoint[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public float getDegree() {
        return degree;
    }

    public float getPx() {
        return px;
    }

    public float getPy() {
        return py;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setPx(float px) {
        this.px = px;
    }

    public void setPy(float py) {
        this.py = py;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(degree);
        parcel.writeFloat(px);
        parcel.writeFloat(py);
    }
}
