/*
 * Retries a failed upload. It asks the adapter's upload service to upload the gid's photos again,
 * then resets the counter text from the photo stored in uploadMessages.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;
import android.widget.TextView;

import cn.evledex.android.calendar.msg.db.UploadPhotoMessage;

class MsgListAdapter$UploadOnClickListener implements View.OnClickListener {
    final MsgListAdapter adapter;
    private TextView countView;
    /**
     * Receives the message's row id from the upload strategy and passes it to the service as the
     * second argument.
     */
    private long offset;
    private String uploadId;

    MsgListAdapter$UploadOnClickListener(MsgListAdapter adapter, String uploadId, long offset, TextView countView) {
        super();
        this.adapter = adapter;
        this.uploadId = uploadId;
        this.offset = offset;
        this.countView = countView;
    }

    @Override
    public void onClick(View view) {
        this.adapter.uploadService.uploadEventPhotos(this.uploadId, this.offset);
        UploadPhotoMessage.UploadPhoto photo = this.adapter.uploadMessages.get(this.uploadId).getPhoto();
        this.adapter.setCountText(this.countView, photo.width, photo.uploadType);
    }
}
