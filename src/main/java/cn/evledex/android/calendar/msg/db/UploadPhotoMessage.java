/*
 * A message whose payload is one UploadPhoto record, kept as Gson JSON in the inherited title
 * field. setPhoto serializes the record into the title and getPhoto parses it back, so nothing
 * else should overwrite the title between those calls.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 后台上传照片消息
 */

public class UploadPhotoMessage extends CMessage {

    public UploadPhotoMessage() {

    }

    /**
     * Builds from an existing CMessage through copyFrom, so getPhoto then parses that message's
     * title.
     */
    public UploadPhotoMessage(CMessage msg) {
        this.copyFrom(msg);
    }

    public void setPhoto(UploadPhoto detail) {
        Gson gson = new Gson();
        this.setTitle(gson.toJson(detail));
    }

    public UploadPhoto getPhoto() {
        Gson gson = new Gson();
        return gson.fromJson(this.getTitle(), UploadPhoto.class);
    }

    /**
     * 描述:后台上传照片消息
     */
    public static class UploadPhoto {
        // JSON keys are the short stored names
        @SerializedName("d")
        public String path;
        /**
         * The JSON uses these annotation keys, not the field names, so renaming a field is
         * harmless but changing a key stops titles that are already stored from parsing.
         */
        @SerializedName("a")
        public int width;
        @SerializedName("b")
        public int height;
        @SerializedName("c")
        public int uploadType;
    }

}
