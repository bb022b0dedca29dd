/*
 * Base list adapter sharing one image-load callback. When a bitmap arrives, the callback finds the
 * ImageView under parent whose tag equals the loaded path and sets the bitmap. It skips the bitmap
 * if that view is gone or has been retagged for another path, so parent must be set before loads
 * finish.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evledex.lib_mantu.utils.ImageLoader;

public abstract class IAdapter extends BaseAdapter {
	protected ViewGroup parent;

	protected ImageLoader.ImageCallBack imageCallback = new ImageLoader.ImageCallBack() {
		@Override
		public void onImageLoaded(Bitmap bitmap, String path) {
			ImageView iv = (ImageView) parent.findViewWithTag(path);
			if (bitmap != null && iv != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	};

	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}

}
