/*
 * Receives callbacks from WeChat through ShareSDK's handler activity. A message request brings
 * this app forward by starting its own launch intent. A show-message request displays the extInfo
 * of an app-extend object as a short toast and ignores any other content.
 */
package cn.evledex.android.calendar.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {   
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {  
    	startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
         
    }  
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
	     if(msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {  
	    	 WXAppExtendObject obj = (WXAppExtendObject)msg.mediaObject;    	 
	    	 Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();	    	 
	     }
    }
}
