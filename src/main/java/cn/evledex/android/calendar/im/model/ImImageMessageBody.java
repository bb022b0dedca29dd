/*
 * Image message body holding a remote URL, a local path and picture metadata, all with type "img".
 * The string constructor parses JSON with org.json, and the nested photoInfo is parsed separately
 * with Gson. getContent and setContent convert the whole object to and from JSON with Gson.
 */
package cn.evledex.android.calendar.im.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM图片消息体 Title: ImImageMessageBody <p/> Description: ImImageMessageBody
 * 
 */
public class ImImageMessageBody extends ImMessageBody {
    private static final long serialVersionUID = 4828056760849389969L;
    private String photoUrl;
    private String localPhotoUrl;
    private PictureInfo photoInfo;

    public ImImageMessageBody() {
        super(ImMessageBody.MESSAGE_TYPE_IMAGE);
    }

    public ImImageMessageBody(String content) {
        this();
        try {
			JSONObject object = new JSONObject(content);
			if(object != null){
				photoUrl = object.optString("photoUrl");
				localPhotoUrl = object.optString("localPhotoUrl");
				// optString gives "" for a missing key, which skips the Gson parse. For a nested
				// object it gives that object's JSON text, which Gson can then parse.
				String info = object.optString("photoInfo");
				if (info != null && !info.equals(""))
					photoInfo = new Gson().fromJson(info, PictureInfo.class);
			}
		} catch (JSONException e) {
			// If the JSON is malformed, the three fields stay null, but the body still carries the
			// "img" type.
			e.printStackTrace();
		}

    }

    public ImImageMessageBody(String photoUrl, String localPhotoUrl, PictureInfo photoInfo) {
        this();
        this.photoUrl = photoUrl;
        this.localPhotoUrl = localPhotoUrl;
        this.photoInfo = photoInfo;
    }

    @Override
    public String getContent() {
        Gson gson = new Gson();
        // Gson writes every non-static field, including the inherited type, so the output holds
        // "type":"img" as well as the three image fields.
        String content = gson.toJson(this);
        return content;

    }

    public String getLocalPhotoUrl() {
        return localPhotoUrl;
    }

    public PictureInfo getPhotoInfo() {
        return photoInfo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public void setContent(String content) {
        Gson gson = new Gson();
        // The content is parsed into a temporary copy so that only the three image fields are
        // taken and type is left alone. Null or empty content makes Gson return null, and the body
        // stays unchanged.
        ImImageMessageBody tmp = gson.fromJson(content, ImImageMessageBody.class);
        if (tmp != null) {
        	photoUrl = tmp.getPhotoUrl();
        	localPhotoUrl = tmp.getLocalPhotoUrl();
        	photoInfo = tmp.getPhotoInfo();
        }
    }

    public void setLocalPhotoUrl(String localPhotoUrl) {
        this.localPhotoUrl = localPhotoUrl;
    }

    public void setPhotoInfo(PictureInfo photo) {
        photoInfo = photo;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
