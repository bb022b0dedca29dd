package cn.evledex.android.calendar.event.net;

import cn.evledex.android.library.types.DroidType;

/**
 * 获取分享二维码图片链接
 */
public class QRCodeImageResponse implements DroidType {
	
	/**
	 * Response of the QR-code request, holding a status code, a message and the image name.
	 */
	public int code = -1;// 状态码
	
	public String summary = "";// 错误信息
	
	/**
	 * Holds the image name returned for the QR code.
	 */
	public String imgName = "";

	@Override
	public String toString() {
		return "ShareEventResponse [code=" + code + ", summary=" + summary
				+ ", imgName=" + imgName + "]";
	}
}
