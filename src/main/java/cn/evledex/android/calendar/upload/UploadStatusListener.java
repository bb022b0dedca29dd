/*
 * Callbacks an UploadJob makes on task state, on each file's start and end, and on overall
 * progress, all keyed by event gid.
 */
package cn.evledex.android.calendar.upload;

public interface UploadStatusListener {
    void onTaskStatus(String eventGid, int state);
    void onFileStart(String eventGid, int currentIndex, int fileCount);
    void onFileFinished(String eventGid, boolean success, boolean last);
    void onFileProgress(String eventGid, int index, int progress);
}
