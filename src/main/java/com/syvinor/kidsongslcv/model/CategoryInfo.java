/*
 * Mutable description of one category: id, display name, thumbnail name, text colour and a list of
 * videos stored as raw LinkedHashMap entries. All fields are filled through the constructor and
 * setters.
 */
package com.syvinor.kidsongslcv.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CategoryInfo {
    private String mCategoryId;
    private String mCategoryDisplayName;
    private String mCategoryThumbNailName;
    /**
     * Not set by the constructor, so it reads 0 until setTextColor is called.
     */
    private int textColor;

    private ArrayList<LinkedHashMap> mVideoList;


    /**
     * Keeps the given video list by reference, so later changes to that list show through
     * getVideoList.
     */
    public CategoryInfo(String mCategoryId, String mCategoryDisplayName, String mCategoryThumbNailName, ArrayList<LinkedHashMap> mVideoList) {
        this.mCategoryId = mCategoryId;
        this.mCategoryDisplayName = mCategoryDisplayName;
        this.mCategoryThumbNailName =mCategoryThumbNailName;
        this.mVideoList = mVideoList;

    }

    public String getCategoryDisplayName() {
        return mCategoryDisplayName;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public int getTextColor() {
        return textColor;
    }

    public ArrayList<LinkedHashMap> getVideoList() {
        return mVideoList;
    }

    public String getmCategoryThumbNailName() {
        return mCategoryThumbNailName;
    }

    public void setCategoryDisplayName(String categoryDisplayName) {
        this.mCategoryDisplayName = categoryDisplayName;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public void setCategoryThumbNailName(String mCategoryThumbNailName) {
        this.mCategoryThumbNailName = mCategoryThumbNailName;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Replaces the reference rather than copying the entries.
     */
    public void setVideoList(ArrayList<LinkedHashMap> videoList) {
        this.mVideoList = videoList;
    }
}
