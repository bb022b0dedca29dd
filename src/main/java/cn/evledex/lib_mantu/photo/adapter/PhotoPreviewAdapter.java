/*
 * Pager adapter that builds one zoomable PhotoView per photo, fills it synchronously from
 * ImageLoader.loadThumbnail, and uses the view itself as the page key.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.lib_mantu.photo.data.PhotoInfo;
import cn.evledex.lib_mantu.utils.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewAdapter extends PagerAdapter {
	private List<PhotoInfo> photos = null;

	public PhotoPreviewAdapter(Context context) {
	}

	public PhotoPreviewAdapter(Context context, List<PhotoInfo> photos) {
		this(context);
		this.photos = photos;
	}

	/**
	 * A null entry adds nothing and returns null.
	 */
	public View createPage(ViewGroup container, int index) {
		PhotoView itemView = null;
		PhotoInfo photo = photos.get(index);
		if (photo != null) {
			itemView = new PhotoView(container.getContext());
			itemView.setTag(photo.getPath());
			itemView.setImageBitmap(ImageLoader.loadThumbnail(container.getContext(), photo.getPhotoId(),
					true));
			container.addView(itemView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	public int getCount() {
		if (photos == null) {
			return 0;
		}

		return photos.size();
	}

	/**
	 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}

	/**
	 * Holds because instantiateItem returns the very view it added to the container.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
