/*
 * Caches the views of an upload row: the title, a progress section with bar and counter text, and
 * an error section with message text and a retry button. The upload strategy and the adapter's
 * service callbacks switch between the two sections by visibility. The adapter keeps this holder
 * in uploadHolders under the message gid.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;

class MsgListAdapter$UploadItemViewHolder extends ViewHolderStrategy$BaseViewHolder {
    final MsgListAdapter adapter;
    final Button retryButton;
    final LinearLayout errorLayout;
    final TextView errorText;
    View itemView;
    final ProgressBar progressBar;
    final LinearLayout progressLayout;
    final TextView progressText;
    final TextView title;

    MsgListAdapter$UploadItemViewHolder(MsgListAdapter adapter,  View itemView) {
        super();
        this.adapter = adapter;
        this.itemView = itemView;
        this.title = (TextView) itemView.findViewById(2131296373);
        this.title.setTypeface(adapter.typeface);
        this.progressLayout = (LinearLayout) itemView.findViewById(2131296700);
        this.retryButton = (Button) itemView.findViewById(2131296699);
        this.errorLayout = (LinearLayout) itemView.findViewById(2131296697);
        this.errorText = (TextView) itemView.findViewById(2131296698);
        this.progressBar = (ProgressBar) itemView.findViewById(2131296401);
        this.progressText = (TextView) itemView.findViewById(2131296701);
    }
}
