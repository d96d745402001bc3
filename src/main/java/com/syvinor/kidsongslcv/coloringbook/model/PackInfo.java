/*
 * Carries five string properties of one pack and lets Android pass them between components as a
 * Parcelable. CREATOR rebuilds an instance by reading the strings back in exactly the order
 * writeToParcel writes them.
 */
package com.syvinor.kidsongslcv.coloringbook.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PackInfo implements Parcelable {

    private String mPackName, PackUrl, PackId, mPackThumbUrl, packFree;

    /**
     * Reads into a blank instance made by the private constructor. The order name, url, id, thumb,
     * free must match writeToParcel, or values land in the wrong fields.
     */
    public static final Creator<PackInfo> CREATOR = new Creator<PackInfo>() {
        @Override
        public PackInfo createFromParcel(Parcel parcel) {
            PackInfo info = new PackInfo();
            info.mPackName = parcel.readString();
            info.PackUrl = parcel.readString();
            info.PackId = parcel.readString();
            info.mPackThumbUrl = parcel.readString();
            info.packFree = parcel.readString();
            return info;
        }

        @Override
        public PackInfo[] newArray(int i) {
            return new PackInfo[i];
        }
    };

    private PackInfo() {
    }

    /**
     * The argument order is name, id, url, thumb, free, which differs from the parcel order, so
     * callers pass the id before the url here.
     */
    public PackInfo(String mPackName, String PackId, String PackUrl, String mPackThumbUrl, String packFree) {
        this.mPackName = mPackName;
        this.PackId = PackId;
        this.PackUrl = PackUrl;
        this.mPackThumbUrl = mPackThumbUrl;
        this.packFree = packFree;
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* Getters */
    public String getPackDisplayName() {
        return mPackName;
    }

    public String getPackUrl() {
        return PackUrl;
    }

    public String getPackId() {
        return PackId;
    }

    public String getPackThumbUrl() {
        return mPackThumbUrl;
    }

    public String getPackFree() {
        return packFree;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Same order as read in CREATOR
        parcel.writeString(mPackName);
        parcel.writeString(PackUrl);
        parcel.writeString(PackId);
        parcel.writeString(mPackThumbUrl);
        parcel.writeString(packFree);
    }
}
