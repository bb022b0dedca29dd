/*
 * Receives finished avatar loads for chat rows and draws them, with rounded corners, into the
 * holder that the adapter's chatHolders still maps to the loaded URI.
 */
package cn.evledex.android.calendar.msg.ui;

import android.graphics.Bitmap;
import android.view.View;

import cn.evledex.android.library.bitmaputil.BitmapHelper;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class MsgListAdapter$ImageLoadingListener extends SimpleImageLoadingListener {
    final MsgListAdapter adapter;

    MsgListAdapter$ImageLoadingListener(MsgListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        MsgListAdapter$ChatItemViewHolder viewHolder = this.adapter.chatHolders.get(imageUri);
        // A missing holder, for example after the row was rebound to a message of another type,
        // means the bitmap is dropped.
        if (viewHolder != null) {
            viewHolder.avatar.setImageBitmap(BitmapHelper.toRoundCorner(loadedImage, 0.2F));
        }

    }
}
