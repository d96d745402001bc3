package com.syvinor.kidsongslcv.coloringbook.model;

import android.graphics.Bitmap;

public class CppMethodCall
{

    static
    {
        // Loads the native library when this class is first used; both native methods need it.
        System.loadLibrary("jnibitmap");
    }

    public static native void constructor();
    public static native void floodFill(Bitmap bit,int x, int y, int newColor, int oldColor, int tolerance);

}
