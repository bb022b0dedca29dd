/*
 * List adapter that shows one row per album with its name, formatted photo count and thumbnail.
 * Rows are recycled through a PhotoAlbumViewHolder stored as the row's tag. Thumbnails come from
 * ImageLoader's cache, or arrive later through the inherited callback, which matches views by
 * path.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.photo.data.PhotoAlbumInfo;
import cn.evledex.lib_mantu.utils.ImageLoader;
import cn.evledex.lib_mantu.utils.MemoryCacheKey;

import java.util.List;

public class PhotoAlbumAdapter extends IAdapter {
	final String tag = getClass().getSimpleName();
	private Context context;
	private LayoutInflater inflater = null;
	private List<PhotoAlbumInfo> albums;

	public PhotoAlbumAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public PhotoAlbumAdapter(Context context, List<PhotoAlbumInfo> albems) {
		this(context);
		this.albums = albems;
	}

	/**
	 * Returns zero when built with the one-argument constructor, which leaves albums null.
	 */
	public int getCount() {
		if (albums == null) {
			return 0;
		}
		return albums.size();
	}

	public Object getItem(int position) {
		return albums.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,  ViewGroup parent) {
		PhotoAlbumViewHolder holder = null;
		
		if (convertView == null) {
			holder = new PhotoAlbumViewHolder(this);
			convertView = inflater.inflate(R.layout.a_mantu_photo_album_item, null);
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (PhotoAlbumViewHolder) convertView.getTag();
		}

		PhotoAlbumInfo album = (PhotoAlbumInfo) getItem(position);
		holder.nameView.setText(album.getName());
		holder.countView.setText(String.format(
				context.getString(R.string.a_mantu_count_format),
				album.getCount()));
		
		// Tagging with the thumb path lets the inherited callback find this view when the bitmap
		// arrives. A recycled row that has been retagged for another album will not receive the
		// old image.
		holder.thumbnailView.setTag(album.getThumbPath());
		MemoryCacheKey key = new MemoryCacheKey(album.getThumbPath(), album.getBitmap());
		Bitmap bitmap = ImageLoader.getInstance().loadImage(context, key, imageCallback, false);
		// When no bitmap comes back yet, the app icon stands in until the callback fills the view.
		if (bitmap != null) {
			holder.thumbnailView.setImageBitmap(bitmap);
		} else {
			holder.thumbnailView.setImageResource(R.drawable.a_mantu_icon);
		}
		return convertView;
	}
	
}
