/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): popup tap callback. */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
