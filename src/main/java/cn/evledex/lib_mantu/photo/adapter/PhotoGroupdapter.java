/*
 * Grid adapter for one group's photos that draws each thumbnail with a select icon and handles
 * taps on both. A photo's selected state is read from and written to selectionList at the index
 * given by its getPhotoType value, not from photos, so the grid and other users of that list see
 * one flag. Toggling also updates PhotoManager's selected map and tells selectCallback the new
 * state. Thumbnails load through ImageLoader and the inherited path-tag callback.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.photo.callback.IItemCallBack;
import cn.evledex.lib_mantu.photo.callback.ISelectCallback;
import cn.evledex.lib_mantu.photo.data.PhotoInfo;
import cn.evledex.lib_mantu.photo.data.PhotoManager;
import cn.evledex.lib_mantu.utils.ImageLoader;
import cn.evledex.lib_mantu.utils.MemoryCacheKey;

import java.util.List;

public class PhotoGroupdapter extends IAdapter {
	private Context context;

	private LayoutInflater inflater = null;

	/**
	 * Package-private so that PhotoGroupClickListener can call it on thumbnail taps.
	 */
	IItemCallBack itemCallback;
	private ISelectCallback selectCallback;

	private List<PhotoInfo> photos = null;
	private List<PhotoInfo> selectionList = null;

	public PhotoGroupdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public PhotoGroupdapter(Context context, List<PhotoInfo> photos) {
		this(context);
		this.photos = photos;
	}

	/**
	 * Acts only on an ImageView, which is the select icon. A flag of 0 becomes 1 and the photo is
	 * put in the map; any other value becomes 0 and the photo is removed. This needs selectionList
	 * and selectCallback to be set.
	 */
	final void toggleSelect(View view, PhotoInfo info) {
		if (view instanceof ImageView) {
			ImageView ib = (ImageView) view;
			if (selectionList.get(info.getPhotoType()).getSelected() == 0) {
				selectionList.get(info.getPhotoType()).setSelected(1);
				PhotoManager.getInstance().getSelectedMap().put(info.getPhotoType(), selectionList.get(info.getPhotoType()));
				selectCallback.onSelectChanged(true);
				ib.setImageResource(R.drawable.a_mantu_ic_photo_selected);
			} else {
				selectionList.get(info.getPhotoType()).setSelected(0);
				PhotoManager.getInstance().getSelectedMap().remove(info.getPhotoType());
				selectCallback.onSelectChanged(false);
				ib.setImageResource(R.drawable.a_mantu_ic_photo_noselect);
			}
		}
	}

	public void setItemCallback(IItemCallBack itemCallback) {
		this.itemCallback = itemCallback;
	}

	public void setSelectCallback(ISelectCallback selectCallback) {
		this.selectCallback = selectCallback;
	}


	/**
	 * Must be set before getView or toggleSelect runs, and must be indexable by every photo's
	 * getPhotoType value.
	 */
	public void setSelectionList(List<PhotoInfo> selectionList) {
		this.selectionList = selectionList;
	}

	public int getCount() {
		if (photos == null) {
			return 0;
		}

		return photos.size();
	}

	public Object getItem(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,  ViewGroup parent) {
		PhotoInfo photo = (PhotoInfo) getItem(position);
		PhotoGroupViewHolder holder = null;
		if (convertView == null) {
			holder = new PhotoGroupViewHolder(this);
			convertView = inflater.inflate(R.layout.a_mantu_photo_group_item, null);
			holder.selectView = (ImageView) convertView.findViewById(R.id.photo_select);
			// The icon is hidden only when a cell is first inflated in select mode. Recycled cells
			// keep whatever visibility they already had.
			if (PhotoManager.getInstance().isSelectMode()) {
				holder.selectView.setVisibility(View.GONE);
			}

			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
			convertView.setTag(holder);
		} else {
			holder = (PhotoGroupViewHolder) convertView.getTag();
		}

		if (selectionList.get(photo.getPhotoType()).getSelected() == 1) {
			holder.selectView.setImageResource(R.drawable.a_mantu_ic_photo_selected);
		} else {
			holder.selectView.setImageResource(R.drawable.a_mantu_ic_photo_noselect);
		}
		// New listeners are created on each bind, so a recycled cell acts on the photo it now
		// shows.
		holder.selectView.setOnClickListener(new PhotoGroupClickListener(this, photo));
		holder.thumbnailView.setOnClickListener(new PhotoGroupClickListener(this, photo));

		// The path tag lets the image callback find this cell. The cache key pairs that path with
		// the photo id.
		holder.thumbnailView.setTag(photo.getPath());
		MemoryCacheKey key = new MemoryCacheKey(photo.getPath(), photo.getPhotoId());
		Bitmap bitmap = ImageLoader.getInstance().loadImage(context, key, imageCallback, false);
		if (bitmap != null) {
			holder.thumbnailView.setImageBitmap(bitmap);
		} else {
			holder.thumbnailView.setImageResource(R.drawable.a_mantu_icon);
		}

		return convertView;
	}

}
