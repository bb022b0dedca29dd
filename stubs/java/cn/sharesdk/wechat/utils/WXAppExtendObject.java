/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: a WeChat app-extend object. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
	public String extInfo;
}
