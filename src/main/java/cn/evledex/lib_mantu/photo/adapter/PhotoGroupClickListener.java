/*
 * Click handler bound to one photo. A tap on the select icon toggles the photo through the
 * adapter, and a tap on the thumbnail hands it to the adapter's item callback.
 */
package cn.evledex.lib_mantu.photo.adapter;

import android.view.View;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.photo.data.PhotoInfo;

class PhotoGroupClickListener implements View.OnClickListener {
	private PhotoInfo photo = null;
	final PhotoGroupdapter adapter;

	public PhotoGroupClickListener(PhotoGroupdapter adapter, PhotoInfo photo) {
		this.adapter = adapter;
		this.photo = photo;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photo_select) {
			adapter.toggleSelect(v, photo);
		} else if (id == R.id.thumbnail) {
			adapter.itemCallback.onItemSelected(photo);
		}
	}
}
