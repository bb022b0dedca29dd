/*
 * Describes one photo in a photo block: a remote URL, a local file path and an uploaded flag. Gson
 * reads and writes it by field name, so the names mPhotoUrl, mPhotoLocalUrl and mPhotoUpLoaded
 * form part of the stored content format, and renaming a field breaks content that was saved
 * earlier.
 */
package cn.evledex.android.calendar.dragsort.model;

import cn.evledex.android.library.types.DroidType;

import java.io.Serializable;

public class PhotoEditEntity implements DroidType,Serializable{

	private String mPhotoUrl;//照片的URl
	private String mPhotoLocalUrl;//图片上传本地路径
	private boolean mPhotoUpLoaded;//是否上传服务器
	public String getPhotoLocalUrl() {
		return mPhotoLocalUrl;
	}
	public String getPhotoUrl() {
		return mPhotoUrl;
	}
	public boolean isPhotoUpLoaded() {
		return mPhotoUpLoaded;
	}
	public void setPhotoLocalUrl(String mPhotoLocalUrl) {
		this.mPhotoLocalUrl = mPhotoLocalUrl;
	}
	public void setPhotoUpLoaded(boolean mPhotoUpLoaded) {
		this.mPhotoUpLoaded = mPhotoUpLoaded;
	}
	public void setPhotoUrl(String mPhotoUrl) {
		this.mPhotoUrl = mPhotoUrl;
	}

	@Override
	public String toString() {
		return "PhotoEditEntity [mPhotoUrl=" + mPhotoUrl + ", mPhotoLocalUrl="
				+ mPhotoLocalUrl + ", mPhotoUpLoaded=" + mPhotoUpLoaded + "]";
	}
	
}
