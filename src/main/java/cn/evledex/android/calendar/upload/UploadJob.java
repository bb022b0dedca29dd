/*
 * Uploads an event's photo files one at a time, recording each photo and the overall task through
 * UploadController and MsgController. It reports to an UploadStatusListener and an
 * UploadJobEndListener. runImpl resets the job, records the task start, saves a CPhoto for each
 * path, then calls uploadCurrentFile for index 0. Each upload's reply callback runs
 * onFileUploaded, which updates the photo and the counters and calls moveToNextFile; that method
 * either uploads the next file or ends the job, so the files advance through callbacks rather than
 * a loop. currentIndex, successCount and resultCode are fields shared by these steps and by the
 * upload callbacks.
 */
package cn.evledex.android.calendar.upload;

import android.content.Context;
import android.util.Log;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.upload.db.CPhoto;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.FileUtil;
import cn.evledex.android.library.util.TelephoneUtil;

import com.ilovn.libs.fileupload.HttpMultipartPost;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadJob extends CalendarRunnable {

    private Context context;

    /**
     * Built by buildPhotoList with one CPhoto per entry of filePaths, in the same order, so
     * currentIndex indexes both lists.
     */
    private List<CPhoto> photos;
    /**
     * Kept as given; loadFiles copies it into filePaths at the start of every run.
     */
    private List<String> initialFiles;
    final List<String> filePaths = new ArrayList<>();
    private String jobId;
    private long taskId;
    /**
     * 1 when idle, 2 while runImpl's upload chain is in progress; isRunning tests for 2.
     */
    private int state = 1;
    /**
     * 0 after loadFiles. It is set only when the last file finishes: 2 if every file succeeded, -1
     * otherwise. onJobEnd reports success only for 2.
     */
    private int resultCode;

    private UploadJobEndListener endListener;
    UploadStatusListener statusListener;

    private CalAccount account;

    CEvent event;

    private int successCount;
    int currentIndex;

    public UploadJob(Context context, CEvent event, List<String> files, UploadStatusListener listener, UploadJobEndListener endListener, long taskId) {
        this.context = context;
        this.event = event;
        this.initialFiles = files;
        this.statusListener = listener;

        this.account = CalAccountSharedPrefUtils.loadAccount(context);
        this.endListener = endListener;
        this.jobId = event.getGid();
        this.taskId = taskId;
    }

    private String buildUploadUrl(String signatureString) {
        String sign = CommunicationUtils.md5Digest(signatureString, CalendarApplication.from(context)
                .getAccount().getToken(), TelephoneUtil.getDeviceId(context));
        String url = CalendarHttpApiV1.buildUrl("/img/uploadImg.do");
        StringBuilder buf = new StringBuilder(url);
        buf.append('?').append("mac=").append(sign);
        return buf.toString();
    }


    /**
     * Counts a success and, at the last index, fixes resultCode. E.g. 3 files with 2 successes
     * leave successCount at 2 at index 2, which is not 3, so resultCode becomes -1. The message
     * record is updated after every file, with resultCode still 0 before the last one.
     */
    private void updateState(boolean success) {
        if (success) {
            successCount++;
        }
        if (currentIndex == filePaths.size() - 1) {
            EvtLog.debug("UploadJob", "所有照片上传完毕");
            if (successCount == filePaths.size()) {
                resultCode = 2;
            } else {
                resultCode = -1;
            }
        }
        MsgController.updateMessageFlags(context, event.getGid(), successCount, resultCode);
    }

    /**
     * Called from the reply callback. The listener is told first, with last true only at the final
     * index. A successful photo is saved with status 2, while a failed one keeps status 1 from
     * markFileUploading.
     */
    final void onFileUploaded(boolean success) {
        if (statusListener != null) {
            statusListener.onFileFinished(event.getGid(), success, currentIndex == filePaths.size() - 1);
        }

        CPhoto photo = photos.get(currentIndex);
        if (success) {
            photo.setStatus(2);
            UploadController.savePhoto(context, photo);
        }
        updateState(success);

        moveToNextFile();
    }

    private void loadFiles() {
        filePaths.clear();
        currentIndex = 0;
        successCount = 0;
        resultCode = 0;
        if (initialFiles != null) {
            filePaths.addAll(initialFiles);
        }
    }

    /**
     * Records the task in MsgController with this job's taskId, the event gid and title, 0, the
     * file count and 1, before any photo is saved or uploaded.
     */
    private void reportTaskStart() {
        MsgController.saveMessageRecord(context, account.getUserId(), account.getAccount(), taskId, event.getGid(), event.getTitle(), 0, filePaths.size(), 1);
    }

    /**
     * Saves a CPhoto for each path, with the event gid, the path and the file's md5, before
     * uploading starts. It keeps the same objects, so later status changes update them.
     */
    private void buildPhotoList() {
        photos = new ArrayList<>();
        String eventGid = event.getGid();
        for (String path : filePaths) {
            String md5 = FileUtil.getFileMd5(path);
            CPhoto photo = new CPhoto();
            photo.setEventGid(eventGid).setPath(path).setMd5(md5);
            UploadController.savePhoto(context, photo);

            photos.add(photo);
        }
    }

    /**
     * Uploads the file at currentIndex with a fresh timestamp and signature. A missing file is
     * skipped through moveToNextFile with no listener call and no count. If the last file is
     * missing, updateState never sets resultCode and the job ends as unsuccessful.
     */
    private void uploadCurrentFile() {
        String sid = account.getSid();
        long timestamp = CommunicationUtils.currentTimeMillis();

        FormBodyPart[] formBodys = new FormBodyPart[2];
        try {
            formBodys[0] = new FormBodyPart("sid", new StringBody(sid));
            formBodys[1] = new FormBodyPart("timestamp", new StringBody(String.valueOf(timestamp)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String postUrl = buildUploadUrl(sid + timestamp);

        // Captured so the progress callback reports the index this upload started with.
        final int index = currentIndex;
        if (index >= filePaths.size()) {
            state = 1;
            if (endListener != null) {
                endListener.onJobEnd(jobId, resultCode == 2);
            }
        } else {
            String path = filePaths.get(index);

            EvtLog.debug("UploadJob", "url: " + postUrl + "\ntimestamp: " + timestamp
                    + "\nfile: " + path);
            File file = new File(path);
            if (!file.exists()) {
                moveToNextFile();
            } else {
                HttpMultipartPost uploader = new HttpMultipartPost(postUrl, new String[]{path}, "UTF-8", formBodys);
                uploader.setCallBack(new HttpMultipartPost.CallBack() {
                    @Override
                    public void onProgress(Integer i) {
                        if (statusListener != null) {
                            // Overall percentage across the job: each file is an equal share and i
                            // is the current file's percent. E.g. 4 files, index 1 and i of 50
                            // give 100/4 × 1.5 = 37.5, which the cast makes 37.
                            int total = (int) (100f / filePaths.size() * (currentIndex + i / 100f));
                            statusListener.onFileProgress(event.getGid(), index, total);
                            EvtLog.debug("UploadJob", "Service图片上传进度：" + total);
                        }
                    }
                });
                uploader.setCallBackMsg(new HttpMultipartPost.CallBackMsg() {
                    @Override
                    public void onMessage(String message) {
                        EvtLog.debug("UploadJob", "第" + (currentIndex + 1) + "张上传完成/n" + message);
                        boolean success = false;
                        try {
                            JSONObject reader = new JSONObject(message);
                            // Success only when the reply parses as JSON and CommonParser gives
                            // code 0; a parse error leaves it false.
                            if (new CommonParser().parse(reader).code == 0) {
                                success = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onFileUploaded(success);
                    }
                });
                // Marked before execute, so the status listener and the stored photo show the
                // upload as started before any progress or reply arrives.
                markFileUploading();

                uploader.execute();
            }
        }
    }

    private void markFileUploading() {
        EvtLog.debug("UploadJob", "开始上传第" + (currentIndex + 1) + "张图片");
        if (statusListener != null) {
            statusListener.onFileStart(event.getGid(), currentIndex, filePaths.size());
        }

        CPhoto photo = photos.get(currentIndex);
        photo.setStatus(1);
        UploadController.savePhoto(context, photo);
    }

    /**
     * Once the index passes the last file, ends the job: state returns to 1 and success is
     * reported only when resultCode is 2. Otherwise it starts the next upload, which may come back
     * here at once when consecutive files are missing.
     */
    private void moveToNextFile() {
        currentIndex++;
        if (currentIndex >= filePaths.size()) {
            state = 1;
            if (endListener != null) {
                endListener.onJobEnd(jobId, resultCode == 2);
            }
        } else {
            uploadCurrentFile();
        }
    }

    public String getJobId() {
        return jobId;
    }

    public void setStatusListener(UploadStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public boolean isRunning() {
        return state == 2;
    }

    @Override
    public void runImpl() {
        // Prevents a second start while running. A finished job can run again, and loadFiles then
        // reloads initialFiles and resets the index, success count and result code.
        if (state != 2) {
            state = 2;

            loadFiles();

            Log.i("UploadJob", String.format("%s:%s", "mFiles", filePaths.size()));

            if (event == null) {
                state = 1;
                if (endListener != null) {
                    endListener.onJobEnd(jobId, true);
                }
                if (statusListener != null) {
                    statusListener.onTaskStatus("", 1);
                }
            } else {
                // An empty file list ends at once as a success, without a task record or any
                // CPhoto.
                if (filePaths.size() == 0) {
                    EvtLog.debug("UploadJob", "==========无新增图片========");
                    state = 1;
                    if (endListener != null) {
                        endListener.onJobEnd(jobId, true);
                    }
                    if (statusListener != null) {
                        statusListener.onTaskStatus(event.getGid(), 2);
                    }

                } else {

                    reportTaskStart();

                    buildPhotoList();

                    try {
                        // Pauses one second on the job's thread after the records are saved; an
                        // interrupt is only logged and uploading goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    EvtLog.debug("UploadJob", "待上传图片总数：" + filePaths.size());

                    uploadCurrentFile();

                }
            }
        }
    }

    /**
     * Told when a run ends, with the event gid as jobId.
     */
    public static abstract interface UploadJobEndListener {
        public abstract void onJobEnd(String jobId, boolean success);
    }

}
