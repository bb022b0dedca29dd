/*
 * Keeps a group row's title and nested grid so that a recycled row reuses them.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.widget.GridView;
import android.widget.TextView;

class PhotoBucketViewHolder {
	TextView titleView;
	GridView gridView;
	final PhotoBucketAdapter adapter;
	PhotoBucketViewHolder(PhotoBucketAdapter adapter) {
		this.adapter = adapter;
	}
}
