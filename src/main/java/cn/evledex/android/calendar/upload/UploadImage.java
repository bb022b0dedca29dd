/*
 * Uploads one image file as a multipart POST to a signed URL and reports progress, failure or
 * success to an OnImageUploadCallBack. The constructor does all the setup. It reads the stored
 * account, adds sid and timestamp form fields and signs them into the URL. If the file exists, it
 * then creates the uploader and wires its callbacks. upload() starts that uploader. When no
 * account is stored or the file is missing, no uploader is built, so upload() does nothing and the
 * callback never fires.
 */
package cn.evledex.android.calendar.upload;

import android.content.Context;
import android.util.Log;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.library.util.TelephoneUtil;

import com.ilovn.libs.fileupload.HttpMultipartPost;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;

public class UploadImage {

    String filePath;

    OnImageUploadCallBack mCallBack;

    /**
     * Null unless the constructor found both a stored account and an existing file; upload()
     * checks for this.
     */
    HttpMultipartPost uploader;

    public UploadImage(final Context context, String filePath, OnImageUploadCallBack callBack) {
        this.filePath = filePath;
        this.mCallBack = callBack;

        CalAccount account = CalAccountSharedPrefUtils.loadAccount(context);
        if (null != account) {
            String sid = account.getSid();
            long timestamp = CommunicationUtils.currentTimeMillis();
            FormBodyPart[] formBodys = new FormBodyPart[2];
            try {
                formBodys[0] = new FormBodyPart("sid", new StringBody(sid));
                formBodys[1] = new FormBodyPart("timestamp",
                        new StringBody(String.valueOf(timestamp)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The signature covers sid followed by the same timestamp that is sent in the form;
            // e.g. sid "s1" and timestamp 1700 sign the string "s11700".
            String mUrl = buildUploadUrl(context, sid + timestamp);
            File file = new File(filePath);
            if (file.exists()) {
                uploader = new HttpMultipartPost(mUrl, new String[]{filePath}, "UTF-8", formBodys);
                uploader.setCallBack(new HttpMultipartPost.CallBack() {

                    @Override
                    public void onProgress(Integer i) {
                        Log.d("UploadImage", "进度   i = " + i);
                        if (mCallBack != null) {
                            mCallBack.onUploadProgress(i);
                        }
                    }
                });
                uploader.setCallBackMsg(new HttpMultipartPost.CallBackMsg() {

                    @Override
                    public void onMessage(String message) {
                        if (null != mCallBack) {
                            // Only a reply exactly equal to this JSON text counts as a failure;
                            // any other reply, including an empty or non-JSON one, is passed on as
                            // success.
                            if("{\"msg\":\"post failed!\"}".equals(message)){
                                mCallBack.onUploadFailed();
                            }else{
                                mCallBack.onUploadSuccess(message);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Hashes the signature string together with the token of the application's current account and
     * the device id, then appends the digest to the upload endpoint as the mac query parameter.
     */
    private String buildUploadUrl(Context context, String signatureString) {
        String sign = CommunicationUtils.md5Digest(signatureString, CalendarApplication.from(context)
                .getAccount().getToken(), TelephoneUtil.getDeviceId(context));
        String url = CalendarHttpApiV1.buildUrl("/img/uploadImg.do");
        StringBuilder buf = new StringBuilder(url);
        buf.append('?').append("mac=").append(sign);
        return buf.toString();
    }

    public void upload() {
        if (null != uploader) {
            uploader.execute();
        }
    }


    public interface OnImageUploadCallBack {
        void onUploadProgress(int progress);

        void onUploadFailed();

        void onUploadSuccess(String message);
    }

}
