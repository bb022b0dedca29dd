package cn.evledex.android.calendar.event.ui;

import android.graphics.Bitmap;
import android.view.View;

import cn.evledex.android.calendar.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Tracks the image load. Success clears the retry text and enables the more button. Failure shows
 * retry and blanks the tag, so menu actions return early.
 */
class ShowQRCodeActivity$2 extends SimpleImageLoadingListener
{

    final ShowQRCodeActivity activity;

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        activity.retryView.setText("");
        activity.findViewById(R.id.collectBtn).setEnabled(true);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failreason)
    {
        activity.handler.sendEmptyMessage(257);
        activity.qrImageView.setTag("");
    }

    ShowQRCodeActivity$2(ShowQRCodeActivity obj)
    {
        super();
        activity = obj;
    }
}
