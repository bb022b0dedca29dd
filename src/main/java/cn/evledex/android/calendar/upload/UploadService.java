/*
 * Android service that runs photo upload jobs on their own threads. A start intent carrying a
 * CEvent and a list of files becomes an UploadJob with the service's end listener. The job joins
 * jobs, and startNextJob launches the first job that is not running. When a job ends,
 * ServiceUploadEndListener removes it from jobs. Bound clients reach the service through
 * UploadBinder to set a status listener, which is passed to queued and later jobs, or to re-upload
 * an event's stored photos.
 */
package cn.evledex.android.calendar.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.upload.db.CPhoto;
import cn.evledex.android.library.util.EvtLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs UploadJobs queued from start intents. A job stays in jobs until it ends.
 */
public class UploadService extends Service {

    final List<UploadJob> jobs = new ArrayList<>();
    private CalAccount account;
    /**
     * 当前处理任务在列表中的list的下标
     */
    private int taskIndex;
    private ServiceUploadEndListener endListener = new ServiceUploadEndListener(this);
    private UploadStatusListener statusListener;

    public UploadService() {

    }

    /**
     * Picks the first job that is not running. Each start uses a new thread.
     */
    private void startNextJob() {
        // isRunning becomes true only once runImpl sets the state on the new thread. This runs
        // only from onStartCommand; a job that ends does not start another.
        UploadJob nextJob = null;
        for (UploadJob job : jobs) {
            if (!job.isRunning()) {
                nextJob = job;
                break;
            }
        }
        if (nextJob != null) {
            new Thread(nextJob).start();
        }
    }

    public void setStatusListener(UploadStatusListener statusListener) {
        this.statusListener = statusListener;
        // Jobs started by uploadEventPhotos are not in jobs, so they keep the listener they were
        // built with.
        for (Runnable job : jobs) {
            ((UploadJob) job).setStatusListener(statusListener);
        }
    }

    /**
     * Rebuilds the file list from the photos stored for the event and runs a new job with taskId
     * and no end listener, outside jobs. Nothing happens if no event has that gid.
     */
    public void uploadEventPhotos(String eventGid, long taskId) {
        CEvent event = EventController.queryEventByGid(this, eventGid);
        if (event != null) {
            List<CPhoto> photos = UploadController.getPhotos(this, eventGid);
            List<String> files = new ArrayList<>();
            for (CPhoto photo : photos) {
                files.add(photo.getPath());
            }
            UploadJob job = new UploadJob(this, event, files, statusListener, null, taskId);
            new Thread(job).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that holds this service.
        return new UploadBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        account = CalAccountSharedPrefUtils.loadAccount(this);

        taskIndex = -1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a missing CEvent extra or a missing files extra adds no job.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        Serializable es = intent.getSerializableExtra("CEvent");

        if (es == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            CEvent event = (CEvent) es;

            ArrayList<String> files = (ArrayList<String>) intent.getSerializableExtra("files");

            EvtLog.debug("UploadService", "" + files);
            if (files != null) {
                // Jobs from intents get taskId -1, while uploadEventPhotos passes its caller's id.
                UploadJob job = new UploadJob(this, event, files, statusListener, endListener, -1);
                jobs.add(job);
                taskIndex = -1;
                EvtLog.debug("UploadService", "mTaskIndex: " + taskIndex);
                startNextJob();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static class UploadBinder extends Binder {
        final UploadService service;

        public UploadBinder(UploadService service) {
            this.service = service;
        }

        public UploadService getService() {
            return service;
        }
    }

    /**
     * Holds the service whose jobs list it edits.
     */
    static class ServiceUploadEndListener implements UploadJob.UploadJobEndListener {
        final UploadService service;

        @Override
        public void onJobEnd(String gid, boolean success) {
            // A finished job leaves the list whether it succeeded or not, so startNextJob never
            // runs it again; failed photos are retried from the message list (uploadEventPhotos).
            // If several jobs share a gid, the last match is removed. If none matches,
            // remove(null) leaves the list unchanged.
            UploadJob rm = null;
            for (UploadJob job : service.jobs) {
                if (job.getJobId().equals(gid)) {
                    rm = job;
                }
            }
            service.jobs.remove(rm);
        }

        ServiceUploadEndListener(UploadService service) {
            this.service = service;
        }
    }
}
