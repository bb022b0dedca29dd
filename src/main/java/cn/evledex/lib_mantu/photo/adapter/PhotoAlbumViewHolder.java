/*
 * Holds the thumbnail, count and name views of one album row, so a recycled row skips
 * findViewById.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PhotoAlbumViewHolder {
	ImageView thumbnailView;
	TextView countView;
	TextView nameView;
	
	final PhotoAlbumAdapter adapter;
	
	PhotoAlbumViewHolder(PhotoAlbumAdapter adapter) {
		this.adapter = adapter;
	}
}
