/*
 * List adapter where each row is one photo group: a title taken from bucketInfo's ids and a nested
 * GridView bound to a new PhotoGroupdapter holding that group's photos. Every grid shares
 * bucketInfo's full photo list as its selection list, along with the same select callback. In
 * select mode, thumbnail taps go to the caller's item callback. Otherwise they open the preview on
 * the whole photo list.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.photo.callback.IItemCallBack;
import cn.evledex.lib_mantu.photo.callback.ISelectCallback;
import cn.evledex.lib_mantu.photo.data.PhotoBucketInfo;
import cn.evledex.lib_mantu.photo.data.PhotoGroup;
import cn.evledex.lib_mantu.photo.data.PhotoInfo;
import cn.evledex.lib_mantu.photo.data.PhotoManager;
import cn.evledex.lib_mantu.utils.JumpUtils;

import java.util.List;

public class PhotoBucketAdapter extends BaseAdapter {
	final String tag = getClass().getSimpleName();
	
	private LayoutInflater inflater = null;
	
	Context context;
	private IItemCallBack itemCallback;
	private ISelectCallback selectCallback;

	PhotoBucketInfo bucketInfo;

	public PhotoBucketAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public PhotoBucketAdapter(Context context, PhotoBucketInfo photos) {
		this(context);
		this.bucketInfo = photos;
	}

	public void setItemCallback(IItemCallBack itemCallback) {
		this.itemCallback = itemCallback;
	}
	
	public void setSelectCallback(ISelectCallback selectCallback) {
		this.selectCallback = selectCallback;
	}

	/**
	 * Replaces bucketInfo's photo list. This needs bucketInfo, which only the two-argument
	 * constructor sets.
	 */
	public void addPhotos(List<PhotoInfo> photos) {
		bucketInfo.setPhotos(photos);
	}

	/**
	 * Counts group ids, not photos, and returns zero while bucketInfo is null.
	 */
	public int getCount() {
		if (bucketInfo == null) {
			return 0;
		}

		return bucketInfo.getIds().size();
	}

	public Object getItem(int position) {
		return bucketInfo.getIds().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Used outside select mode. It passes the photo's getPhotoType value as the position, together
	 * with bucketInfo's full list, so that value must index the list.
	 */
	private IItemCallBack defaultItemCallback = new IItemCallBack() {
		@Override
		public void onItemSelected(PhotoInfo photo) {
			Log.v(tag, photo.getPhotoType() + "");
			JumpUtils.openPreview(context, photo.getPhotoType(),
							bucketInfo.getPhotos(),
							17);
		}
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoBucketViewHolder holder = null;
		if (convertView == null) {
			holder = new PhotoBucketViewHolder(this);
			convertView = inflater.inflate(R.layout.a_mantu_photo_group, null);
			holder.gridView = (GridView) convertView.findViewById(R.id.photo_grid);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (PhotoBucketViewHolder) convertView.getTag();
		}

		// The ids are group keys, and getGroups() must map each one to a group.
		String key = (String) getItem(position);
		
		if (holder.gridView != null) {
			holder.titleView.setText(key);
			
			// A fresh grid adapter is built on every bind, so a recycled row shows the group now
			// at position.
			PhotoGroupdapter photoAdapter = new PhotoGroupdapter(context, bucketInfo.getGroups().get(key).getPhotos());
			photoAdapter.setSelectionList(bucketInfo.getPhotos());
			if (PhotoManager.getInstance().isSelectMode()) {
				if (itemCallback != null) {
					photoAdapter.setItemCallback(itemCallback);
				}
			} else {
				photoAdapter.setItemCallback(defaultItemCallback);
			}
			photoAdapter.setSelectCallback(selectCallback);
			// The grid becomes the parent in which the inherited image callback looks up
			// thumbnails by their path tag.
			photoAdapter.setParent(holder.gridView);
			holder.gridView.setAdapter(photoAdapter);
		}

		return convertView;
	}

}
