/*
 * Holds the metadata of one video: ids, display and category names, thumbnail, sizes, search tags
 * and subtitle URL. Values are filled through the constructor or setters and read back through
 * getters. It implements Parcelable so instances can travel inside a Parcel. writeToParcel and
 * CREATOR must stay in step, because fields are read back purely by position.
 */
package com.syvinor.kidsongslcv.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryProperty implements Parcelable {

	private static final String LOG = "CategoryPropertyVO";
	private String mVideoId, mDisplayName, mVideoCategoryName;
	private String mThumbnailName, mYoutubeId,mCompilationYoutubeId;
	private String mVideoSizes;
	private String mSearchTag, mSubtitleUrl;

	public CategoryProperty() {
		this.mVideoId = null;
		this.mDisplayName = null;
		this.mVideoCategoryName = null;
		this.mThumbnailName = null;
		this.mYoutubeId = null;
		this.mCompilationYoutubeId = null;
		this.mVideoSizes = null;
		this.mSearchTag = null;
		this.mSubtitleUrl = null;
	}

	/**
	 * Takes the video id and thumbnail as given, while the two YouTube id fields start null and
	 * are filled only by their setters.
	 */
	public CategoryProperty(String videoId, String mDisplayName,
							String videoCategoryName, String mThumbnailName,
							String searchTags,String videoSizes, String subtitle) {
		this.mVideoId = videoId;
		this.mDisplayName = mDisplayName;
		this.mVideoCategoryName = videoCategoryName;
		this.mThumbnailName = mThumbnailName;
		this.mYoutubeId = null;
		this.mCompilationYoutubeId = null;
		this.mVideoSizes = videoSizes;
		this.mSearchTag = searchTags;
		this.mSubtitleUrl = subtitle;
		setmThumbnailName(mThumbnailName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSearchTag() {
		return mSearchTag;
	}

	public String getSubtitleUrl() {
		return mSubtitleUrl;
	}

	public String getVideoCategoryName() {
		return mVideoCategoryName;
	}

	public String getVideoSizes() {
		return mVideoSizes;
	}

	public String getmCompilationYoutubeId() {
		return mCompilationYoutubeId;
	}

	public String getmDisplayName() {
		return mDisplayName;
	}

	public String getmThumbnailName() {
		return mThumbnailName;
	}

	public String getmVideoId() {
		return mVideoId;
	}

	/**
	 * Derives a file name from the id; for example, an id of abc gives abc.mp4.
	 */
	public String getmVideoUrl() {
		return mVideoId + ".mp4";
	}

	public String getmYoutubeId() {
		return mYoutubeId;
	}

	public void setDisplayName(String mDisplayName) {
		this.mDisplayName = mDisplayName;
	}

	public void setSearchTag(String mSearchTag) {
		this.mSearchTag = mSearchTag;
	}

	public void setSubtitleUrl(String mSubtitleUrl) {
		this.mSubtitleUrl = mSubtitleUrl;
	}

	public void setVideoSizes(String mVideoSizes) {
		this.mVideoSizes = mVideoSizes;
	}

	public void setYoutubeId(String youtubeid) {
		this.mYoutubeId = youtubeid;
	}

	public void setmCompilationYoutubeId(String compilationyotubeid) {
		this.mCompilationYoutubeId = compilationyotubeid;
	}

	public void setmThumbnailName(String mThumbnailUrl) {
		this.mThumbnailName = mThumbnailUrl;
	}

	public void setmVideoCategoryName(String mVideoCategoryName) {
		this.mVideoCategoryName = mVideoCategoryName;
	}

	public void setmVideoId(String mVideoId) {
		this.mVideoId = mVideoId;
	}

	/**
	 * Writes seven strings in a fixed order: video id, display name, category name, thumbnail,
	 * sizes, search tag, subtitle URL. The YouTube id and compilation YouTube id are not written,
	 * so a copy rebuilt from the parcel has both null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// To store the data you want to share.
		dest.writeString(mVideoId);
		dest.writeString(mDisplayName);
		dest.writeString(mVideoCategoryName);
		dest.writeString(mThumbnailName);
		dest.writeString(mVideoSizes);
		dest.writeString(mSearchTag);
		dest.writeString(mSubtitleUrl);

	}

	public static final Creator<CategoryProperty> CREATOR = new Creator<CategoryProperty>() {

		@Override
		public CategoryProperty createFromParcel(Parcel source) {

			// Starts from the no-argument constructor so every field is null, then assigns fields
			// directly in the order writeToParcel used. Reordering either side would shift each
			// value into the wrong field.
			CategoryProperty objItem = new CategoryProperty();
			objItem.mVideoId = source.readString();
			objItem.mDisplayName = source.readString();
			objItem.mVideoCategoryName = source.readString();
			objItem.mThumbnailName = source.readString();
			objItem.mVideoSizes = source.readString();
			objItem.mSearchTag = source.readString();
			objItem.mSubtitleUrl = source.readString();
			return objItem;
		}

		@Override
		public CategoryProperty[] newArray(int size) {
			// Only allocates the array, and its slots start null.
			return new CategoryProperty[size];
		}
	};
}
