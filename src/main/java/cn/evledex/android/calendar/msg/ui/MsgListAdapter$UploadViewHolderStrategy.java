/*
 * Inflates and binds upload rows for MsgListAdapter. It also keeps the adapter's gid-keyed maps in
 * step with the views on screen, so service callbacks reach the row that now shows each upload.
 * The bind treats the photo's height as a status code. Afterwards, the adapter's updateUploadState
 * and updateUploadProgress change the same views through uploadHolders.
 */
package cn.evledex.android.calendar.msg.ui;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.UploadPhotoMessage;
import cn.evledex.android.calendar.msg.db.UploadPhotoMessage.UploadPhoto;
import cn.evledex.android.calendar.ui.utils.SpannableUtils;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;
import cn.evledex.android.library.util.EvtLog;

class MsgListAdapter$UploadViewHolderStrategy extends ViewHolderStrategy {
    final MsgListAdapter adapter;

    MsgListAdapter$UploadViewHolderStrategy(MsgListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        EvtLog.debug(MsgListAdapter.class, "MsgListAdapter", String.format("getLayoutId:UploadViewHolderStrategy"));
        return 2130903153;
    }

    protected MsgListAdapter$UploadItemViewHolder createItemViewHolder(View itemView) {
        return new MsgListAdapter$UploadItemViewHolder(this.adapter, itemView);
    }

    protected void bindUploadItem(UploadPhotoMessage message, MsgListAdapter$UploadItemViewHolder viewHolder) {
        UploadPhotoMessage.UploadPhoto photo = message.getPhoto();
        viewHolder.title.setText(photo.path);
        // A recycled holder may still be mapped under the gid it showed before. Removing that
        // mapping first stops callbacks for the old upload from writing into this row.
        this.adapter.uploadHolders.values().remove(viewHolder);
        // Both maps get the gid in the same bind, so a gid found in uploadHolders also has its
        // message in uploadMessages.
        this.adapter.uploadMessages.put(message.getGid(), message);
        this.adapter.uploadHolders.put(message.getGid(), viewHolder);
        viewHolder.itemView.setOnClickListener(new MsgListAdapter$UploadItemOnClickListener(this.adapter, message));
        if (photo.height == 2) {
            MsgController.deleteMessage(this.adapter.activity, message.getRowId());
            this.adapter.notifyDataSetChanged();
        } else if (photo.height == -1) {
            viewHolder.progressLayout.setVisibility(View.INVISIBLE);
            viewHolder.errorLayout.setVisibility(View.VISIBLE);
            // The failure text takes width and uploadType as format arguments, and the digits of
            // width are highlighted in the resource color. For example, with width 3 and
            // uploadType 10 the substring "3" is colored.
            String result = this.adapter.activity.getString(2131493089, Integer.valueOf(photo.width), Integer.valueOf(photo.uploadType));
            SpannableString spannableString = new SpannableString(result);
            SpannableUtils.highlight(String.valueOf(photo.width), spannableString, new ForegroundColorSpan(this.adapter.activity.getResources().getColor(2131230769)));
            viewHolder.errorText.setText(spannableString);
            // Retry is wired up only in this branch. The listener gets the gid, the row id and the
            // counter view, so a retry can reset that counter.
            viewHolder.retryButton.setOnClickListener(new MsgListAdapter$UploadOnClickListener(this.adapter, message.getGid(), message.getRowId(), viewHolder.progressText));
        } else if (photo.height == 0) {
            this.adapter.setCountText(viewHolder.progressText, photo.width, photo.uploadType);
            viewHolder.progressLayout.setVisibility(View.VISIBLE);
            viewHolder.errorLayout.setVisibility(View.INVISIBLE);
        } else {
            this.adapter.setCountText(viewHolder.progressText, photo.width, photo.uploadType);
            viewHolder.progressLayout.setVisibility(View.VISIBLE);
            viewHolder.errorLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void bindViewHolder(Object item, ViewHolderStrategy$BaseViewHolder baseViewHolder) {
        // The casts hold because only group 10 messages of type 100 map to the upload view type.
        UploadPhotoMessage message = (UploadPhotoMessage) item;
        MsgListAdapter$UploadItemViewHolder viewHolder = (MsgListAdapter$UploadItemViewHolder) baseViewHolder;
        this.bindUploadItem(message, viewHolder);
    }

    @Override
    protected ViewHolderStrategy$BaseViewHolder createViewHolder(View itemView) {
        return this.createItemViewHolder(itemView);
    }
}
