/*
 * Keeps a grid cell's select icon and thumbnail for reuse when the cell is recycled.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.widget.ImageView;

class PhotoGroupViewHolder {
	ImageView selectView;
	ImageView thumbnailView;
	final PhotoGroupdapter adapter;

	PhotoGroupViewHolder(PhotoGroupdapter adapter) {
		this.adapter = adapter;
	}
}
