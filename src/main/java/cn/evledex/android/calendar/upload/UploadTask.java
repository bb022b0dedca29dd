/*
 * Uploads every added file in a single multipart POST, signed like the other uploaders, and tells
 * an UploadFinishListener whether the server accepted it. Files are collected with addFile, then
 * startUpload builds and runs the post. Besides sid and timestamp, the form carries loginType,
 * account and accessToken, which only the four-argument constructor sets. Progress is ignored;
 * only the reply decides the result.
 */
package cn.evledex.android.calendar.upload;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.TelephoneUtil;

import com.ilovn.libs.fileupload.HttpMultipartPost;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask {

    private Context context;

    /**
     * Loaded from shared preferences at construction. uploadFiles reads its sid and token, so a
     * stored account must exist before startUpload is called.
     */
    private CalAccount account;
    /**
     * Never cleared, so calling startUpload again posts all the files added so far.
     */
    private final List<String> filePaths = new ArrayList<>();
    UploadFinishListener finishListener;
    private String accessToken;
    private int loginType;
    private String accountName;


    /**
     * Leaves loginType at 0 and the account name and access token null, so all three are sent
     * empty.
     */
    public UploadTask(Context context) {
        this.context = context;
        this.account = CalAccountSharedPrefUtils.loadAccount(context);
    }

    public UploadTask(Context context, int loginType, String userAccount, String accessToken) {
        this.context = context;
        this.account = CalAccountSharedPrefUtils.loadAccount(context);
        this.loginType = loginType;
        this.accountName = userAccount;
        this.accessToken = accessToken;
    }

    /**
     * Unlike UploadJob and UploadImage, takes the token from the stored account loaded here rather
     * than from the application object.
     */
    private String buildUploadUrl(String signatureString) {
        String sign = CommunicationUtils.md5Digest(signatureString, account.getToken(), TelephoneUtil.getDeviceId(context));
        String url = CalendarHttpApiV1.buildUrl("/img/uploadImg.do");
        StringBuffer buf = new StringBuffer(url);
        buf.append('?').append("mac=").append(sign);
        return buf.toString();
    }

    private void uploadFiles() {
        String sid = account.getSid();
        long timestamp = CommunicationUtils.currentTimeMillis();
        FormBodyPart[] formBodys = new FormBodyPart[5];
        try {
            formBodys[0] = new FormBodyPart("sid", new StringBody(sid));
            formBodys[1] = new FormBodyPart("timestamp", new StringBody(String.valueOf(timestamp)));
            // Unset values become empty strings: a loginType of 0 or below, and a null account
            // name or access token.
            formBodys[2] = new FormBodyPart("loginType", new StringBody(loginType > 0 ? String.valueOf(loginType) : ""));
            formBodys[3] = new FormBodyPart("account", new StringBody(accountName == null ? "" : accountName));
            formBodys[4] = new FormBodyPart("accessToken", new StringBody(accessToken == null ? "" : accessToken));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String mUrl = buildUploadUrl(sid + timestamp);

        String[] files = filePaths.toArray(new String[filePaths.size()]);

        HttpMultipartPost uploader = new HttpMultipartPost(mUrl, files, "UTF-8", formBodys);

        uploader.setCallBack(new HttpMultipartPost.CallBack() {

            @Override
            public void onProgress(Integer i) {

            }
        });

        uploader.setCallBackMsg(new HttpMultipartPost.CallBackMsg() {

            @Override
            public void onMessage(String message) {
                // False unless the reply parses as JSON and CommonParser gives code 0; the
                // listener, if set, is told either way.
                boolean result = false;
                try {
                    JSONObject reader = new JSONObject(message);
                    if (new CommonParser().parse(reader).code == 0) {
                        result = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (finishListener != null) {
                    finishListener.onFinished(result);
                }
            }

        });

        uploader.execute();
    }

    public void startUpload() {
        EvtLog.debug("UploadTask", "开始上传图片" + filePaths);

        uploadFiles();
    }

    /**
     * 添加照片路径
     */
    public void addFile(String filePath) {
        // Null paths are ignored; duplicates are kept.
        if (filePath != null) {
            filePaths.add(filePath);
        }
    }

    public void setFinishListener(UploadFinishListener listener) {
        this.finishListener = listener;
    }


    public interface UploadFinishListener {
        void onFinished(boolean success);
    }
}
