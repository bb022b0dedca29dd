/*
 * Inflates and binds chat rows for MsgListAdapter. Each bind fills in the title, the content with
 * smileys rendered, and a relative send time. It attaches click and long-click listeners for the
 * current message and sets the unread mark from the read flag. For the avatar, type 200 rows
 * request an image asynchronously and register their holder in the adapter's chatHolders under the
 * image URL, so the load callback can find the row. Other rows get a fixed image and drop out of
 * that map.
 */
package cn.evledex.android.calendar.msg.ui;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.im.utils.SmileUtils;
import cn.evledex.android.calendar.msg.db.ChatMsg;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;
import cn.evledex.android.calendar.util.LikelyTime;
import cn.evledex.android.library.util.EvtLog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;

class MsgListAdapter$ChatItemViewHolderStrategy extends ViewHolderStrategy {
    final MsgListAdapter adapter;

    MsgListAdapter$ChatItemViewHolderStrategy(MsgListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        EvtLog.debug(MsgListAdapter.class, "MsgListAdapter", String.format("getLayoutId:ChatItemViewHolderStrategy"));
        return 2130903149;
    }

    protected MsgListAdapter$ChatItemViewHolder createItemViewHolder(View itemView) {
        return new MsgListAdapter$ChatItemViewHolder(this.adapter, itemView);
    }

    protected void bindChatItem(ChatMsg chatMsg, MsgListAdapter$ChatItemViewHolder holder) {
        holder.title.setText(chatMsg.getTitle());
        // Smileys are sized to the title's text size rather than the content view's own size.
        Spannable smiledText = SmileUtils.getSmiledText(this.adapter.activity, chatMsg.getSecond(), holder.title.getTextSize());
        holder.content.setText(smiledText, TextView.BufferType.SPANNABLE);
        holder.time.setText(LikelyTime.formatLikelyTime(chatMsg.getSendTimestamp()));
        // New listeners are created on every bind because a recycled itemView would otherwise
        // still act on the message it showed before.
        holder.itemView.setOnClickListener(new MsgListAdapter$ChatItemOnClickListener(this.adapter, chatMsg));
        holder.itemView.setOnLongClickListener(new MsgListAdapter$ChatItemOnLongClickListener(this.adapter, chatMsg));
        if (chatMsg.getType() == 200) {
            // The placeholder is set before the load starts, so a recycled row does not keep the
            // previous row's avatar while the new one loads.
            holder.avatar.setImageResource(2130837716);
            String url = CalendarHttpApiV1.getImageUrl(chatMsg.getThird());
            // Remember which holder waits for this avatar
            this.adapter.chatHolders.put(url, holder);
            ImageLoader imageLoader = ((CalendarApplication) this.adapter.activity.getApplication()).getImageLoader();
            // This loop only logs the keys now in the loader's memory cache and has no effect on
            // the load below.
            Iterator<String> iterator = imageLoader.getMemoryCache().keys().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                EvtLog.debug(MsgListAdapter.class, "MsgListAdapter", String.format("key:%s", key));
            }

            // When loading completes, the listener looks the holder up by URL. If the row has
            // since been rebound to a message of another type, its holder is no longer in
            // chatHolders and the bitmap is not drawn.
            imageLoader.loadImage(url, new MsgListAdapter$ImageLoadingListener(this.adapter));
        } else {
            holder.avatar.setImageResource(2130837894);
            // Removes this holder from any pending avatar URL, so a load started for the row's
            // previous message cannot overwrite the fixed image.
            this.adapter.chatHolders.removeValue(holder);
        }

        // A read value of 1 hides the mark and any other value shows it. INVISIBLE keeps the
        // mark's space, so the row layout does not shift.
        holder.unreadMark.setVisibility(chatMsg.getRead() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void bindViewHolder(Object item, ViewHolderStrategy$BaseViewHolder baseViewHolder) {
        // The cast holds because the adapter sends only group 30 rows to this strategy, and
        // createViewHolder here builds only chat holders.
        MsgListAdapter$ChatItemViewHolder viewHolder = (MsgListAdapter$ChatItemViewHolder) baseViewHolder;
        this.bindChatItem((ChatMsg) item, viewHolder);
    }

    @Override
    protected ViewHolderStrategy$BaseViewHolder createViewHolder(View itemView) {
        return this.createItemViewHolder(itemView);
    }
}
