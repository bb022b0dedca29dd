/*
 * Message body whose text is a JSON object carrying a photo's remote URL, its local path and
 * optional picture info. One constructor builds that JSON from values and the other parses it from
 * received text, so both must use the same keys.
 */
package cn.evledex.android.calendar.chat.model;

import cn.evledex.android.calendar.im.model.PictureInfo;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName PictureMessageBody<br>
 * Function: 文本及照片类消息
 */
public class PictureMessageBody extends TextMessageBody{

	private String photoUrl; // 照片Url
	private String localFullUrl;	// 本地全路径
	private PictureInfo photoInfo;
	
	public PictureMessageBody(String data) {
		super(data);
		parseJson(data);
	}
	
	public PictureMessageBody(String pUrl, String lflUrl, PictureInfo pInfo) {
		super(buildJson(pUrl, lflUrl, pInfo));
		this.photoUrl = pUrl;
		this.localFullUrl = lflUrl;
		this.photoInfo = pInfo;
	}
	
	
	/**
	 * Returns an empty string if building the JSON fails.
	 */
	private static String buildJson(String pUrl, String lflUrl, PictureInfo pInfo){
		String data = "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("photoUrl", pUrl);
			obj.put("localFullUrl", lflUrl);
			if(pInfo != null){
				// photoInfo is stored as a Gson-produced string inside the JSON, not as a nested
				// object, and is read back the same way.
				obj.put("photoInfo", new Gson().toJson(pInfo));
			}
			data = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	private void parseJson(String json){
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
			if(obj != null){
				// optString gives "" for missing keys, so after a successful parse these fields
				// are never null. Invalid JSON leaves them null.
				this.photoUrl = obj.optString("photoUrl");
				this.localFullUrl = obj.optString("localFullUrl");
				String _pInfo = obj.optString("photoInfo");
				if(!StringUtil.isEmpty(_pInfo)){
					this.photoInfo = new Gson().fromJson(_pInfo, PictureInfo.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getLocalFullUrl() {
		return localFullUrl;
	}

	public PictureInfo getPhotoInfo() {
		return photoInfo;
	}

}
