package cn.evledex.android.calendar.userinfo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.android.calendar.util.BitmapUtils;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Shows the loaded avatar as a round bitmap in the ImageView passed to displayImage.
 */
class ShowUserInfoActivity$8 extends SimpleImageLoadingListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$8( ShowUserInfoActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
	{
		Bitmap bitmap = BitmapUtils.toRoundBitmap(loadedImage);
		((ImageView)view).setImageBitmap(bitmap);
	}
}
