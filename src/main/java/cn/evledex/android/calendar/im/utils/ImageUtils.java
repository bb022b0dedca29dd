/*
 * Maps IM image URLs to file paths. getImagePath and getThumbnailImagePath place the URL's file
 * name in the directory from PathUtil.getImagePath(), adding a "th" prefix for thumbnails.
 * getSmallImagePath builds a URL for a "_small" variant through CalendarHttpApiV1.
 */
package cn.evledex.android.calendar.im.utils;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

/**
 * IM图片处理类
 *
 */
public class ImageUtils {
    /**
     * 获取图片本地路径
     */
	public static String getImagePath(String remoteUrl) {
		// The name is the text after the last '/', or the whole string if there is none, and
		// remoteUrl must be non-null.
		String imageName = remoteUrl.substring(
				remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath() + "/"
				+ imageName;
		EMLog.d("msg", "image path:" + path);
		return path;
	}

	/**
	 * 获取IM图片url
	 */
	public static String getSmallImagePath(String remoteUrl) {
		if (StringUtil.isEmpty(remoteUrl)) {
			return null;
		}
		
		String imgSmallName = remoteUrl.substring(
				remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
				
		// Splitting is at the first dot, so "photo.v2.jpg" becomes "photo_small.v2.jpg". A name
		// with no dot is handed to BitmapHelper.getFileName instead.
		if (imgSmallName != null && imgSmallName.contains(".")) {
			
			// 返回图片的后缀“.jpg”
			String suffix = imgSmallName.substring(imgSmallName.indexOf('.'), imgSmallName.length());
			
			// 返回图片的名称，如sample.jpg --> sample_small.jpg
			String basename = imgSmallName.substring(0, imgSmallName.indexOf('.'));
			
			basename += "_small";
			imgSmallName = basename + suffix;
		} else {
			imgSmallName = BitmapHelper.getFileName(remoteUrl, false);
		}
		
		String path = CalendarHttpApiV1.getImageUrl(imgSmallName);
		
		EMLog.d("msg", "small image path:" + path);
		
		return path;
	}

	/**
	 * 获取IM缩略图
	 */
	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		String thumbImageName = thumbRemoteUrl.substring(
				thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		// The prefix is joined directly to the name, so "photo.jpg" becomes "thphoto.jpg" in the
		// image directory.
		String path = PathUtil.getInstance().getImagePath() + "/th"
				+ thumbImageName;
		EMLog.d("msg", "thum image path:" + path);

		return path;
	}

}
