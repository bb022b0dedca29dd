/*
 * Shows a list of PhotoEditEntity photos in a swipeable pager, opening at a chosen index. start
 * and putPhotoExtras pack the list and index into the intent; initData, called by the base
 * onCreate, reads them, builds PhotoAlbumAdapter and shows the selected page. For each page the
 * adapter inflates or reuses a layout and calls loadBitmap. If no cached bitmap is found, a
 * CommonBitmapTask fetches one, and its callbacks update the page stored under the same
 * position-string key in pageViews and bitmapCache. destroyItem and onDestroy detach bitmaps and
 * drop those entries.
 */
package cn.evledex.android.calendar.dragsort.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.BitmapUtility;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import uk.co.senab.photoview.PhotoView;

/**
 * 相册展示界面
 * 
 */
public class PhotoViewerActivity extends BasicImageViewerAty {
	/**
	 * True when opened through start(): loadBitmap then uses photo URLs as given instead of
	 * passing them through getImageUrl.
	 */
	private boolean fromLaunch;
	protected int selectedIndex;
	protected int currentPage = 0;
	protected PhotoAlbumAdapter adapter;
	/**
	 * Bitmap widths are compared with this to choose between CENTER and FIT_CENTER.
	 */
	int screenWidth;
	/**
	 * Keyed by position string, as is pageViews. A null value marks a page still waiting for its
	 * bitmap, and onBitmapLoaded only fills keys that are already present.
	 */
	HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * Page layouts that currently exist, keyed by position string; callbacks look pages up here to
	 * update them after an async load.
	 */
	HashMap<String, ViewGroup> pageViews = new HashMap<String, ViewGroup>();
	/**
	 * Each task is added before startLoading and removed in onBitmapLoaded.
	 */
	ArrayList<CommonBitmapTask> loadingTasks = new ArrayList<CommonBitmapTask>();
	ArrayList<PhotoEditEntity> photoList = null;

	/**
	 * 
	 * @param context
	 * @param curList
	 *            照片集合
	 * @param take
	 *            索引位置
	 */
	public static void start(Context context, ArrayList<PhotoEditEntity> curList, int take) {
		Intent intent = new Intent();
		intent.setClass(context, PhotoViewerActivity.class);
		// Going through putPhotoExtras keeps the extra keys identical to the ones setupViews
		// reads.
		putPhotoExtras(intent, curList, take);
		intent.putExtra("from_launch", true);
		context.startActivity(intent);
		
		//播放输入到输出的切换动画
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
	}
	
	/**
	 * Callers that build their own intent with this get no from_launch flag, so fromLaunch is
	 * false and remote URLs pass through getImageUrl.
	 */
	public static void putPhotoExtras(Intent intent, ArrayList<PhotoEditEntity> curList, int take) {
		intent.putExtra("photolist", curList);
		intent.putExtra("photoselected", take);
	}
	
	private void setupViews() {
		// Without extras, photoList stays null and selectedIndex stays 0, so the adapter reports
		// zero pages.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The list comes back through the Serializable extra written by putPhotoExtras.
			this.photoList = (ArrayList<PhotoEditEntity>) extras.getSerializable("photolist");
			this.selectedIndex = extras.getInt("photoselected");
			this.fromLaunch = extras.getBoolean("from_launch");
		}
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		 
		this.screenWidth = metrics.widthPixels;
	}
	
	/**
	 * Returns a bitmap at once from the memory cache or the disk file under Constants.cacheDir.
	 * Otherwise it returns null and starts an async task whose callbacks fill the page later. The
	 * remote URL is tried first and goes through getImageUrl unless fromLaunch; the local URL is
	 * the fallback and is used as given.
	 */
	public Bitmap loadBitmap(PhotoEditEntity mediaInfo, int position) {
		if (mediaInfo == null) {
			return null;
		}

		String path = mediaInfo.getPhotoUrl();
		
		if (StringUtil.isEmpty(path)) {
			path = mediaInfo.getPhotoLocalUrl();
		} else if (!fromLaunch) {
			path = CalendarHttpApiV1.getImageUrl(path);
		}
		
		if (StringUtil.isEmpty(path)) {
			return null;
		}

		// The same key names the memory cache entry and the file under Constants.cacheDir.
		String key = BitmapHelper.getCacheKey(path, false);
		
		if (StringUtil.isEmpty(key)) {
			return null;
		}

		// 缓从取
		Bitmap bmp = CommonBitmapTask.decodeBitmap().get(key);
		if (bmp == null) {
			// 本地加载
			bmp = BitmapUtility.decodeBounds(Constants.cacheDir + "/" + key);
		}

		if (bmp != null) {
			// A disk hit is stored back in memory so the next visit to this photo skips the file
			// decode.
			CommonBitmapTask.decodeBitmap().put(key, bmp);
		} else {
			// The callbacks read the field position, not the constructor argument. onStart sets it
			// from objs only when exactly one object is passed; until then it is -1, and the key
			// "-1" matches no page.
			CommonBitmapTask task = new CommonBitmapTask(path, 1280, key, key,
					"300_" + key, position) {
				private int position = -1;

				@Override
				public void onBitmapLoaded(String path, Bitmap bitmap,
						Object... objs) {
					if (loadingTasks != null && loadingTasks.contains(this)) {
						loadingTasks.remove(this);
					}

					// 放入cache, 优先提供缩略图版本
					String mapKey = position + ""; // 保持和PagerView的key匹配
					EvtLog.debug("NewPhotoAlbumActivityLOG", "mapKey = " + mapKey);

					// The entry is replaced only if the page still exists; destroyItem removes
					// keys, so a late load for a discarded page is not cached here.
					if (bitmapCache != null && bitmapCache.containsKey(mapKey)) {
						bitmapCache.put(mapKey, bitmap);
					}

					if (pageViews != null && pageViews.containsKey(mapKey)) {
						PhotoView imageView = (PhotoView) pageViews.get(mapKey)
								.findViewById(R.id.photocomment_viewer_image);
						LoadingProgress loadingProgress = (LoadingProgress) pageViews
								.get(mapKey).findViewById(
										R.id.photocomment_loading_progress);

						if (imageView == null) {
							imageView = new PhotoView(PhotoViewerActivity.this);
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageBitmap(bitmap);
						}
						
						//居中显示
						if(bitmap.getWidth() < screenWidth){
							imageView.setScaleType(ScaleType.CENTER);
						}else{
							imageView.setScaleType(ScaleType.FIT_CENTER);
						}

						loadingProgress.showLoadingImage(0);
						loadingProgress.setVisibility(View.GONE);
					}
				}

				@Override
				public void onLoadFailed(String path, Object... objs) {
					String mapKey = position + ""; // 保持和PagerView的key匹配
					// If the page is still shown, its progress view switches to the failure image.
					if (pageViews != null && pageViews.containsKey(mapKey)) {
						LoadingProgress loadingProgress = (LoadingProgress) pageViews
								.get(mapKey).findViewById(
										R.id.photocomment_loading_progress);
						loadingProgress
								.showMessageImage(R.drawable.media_fail);
					}
				}

				@Override
				public void onStart(Object... objs) {
					if (objs != null && objs.length == 1) {
						position = (Integer) objs[0];
					}
				}
			};

			// onDestroy does not null loadingTasks, but the list is still recreated here if it is
			// null, so add never fails.
			if (loadingTasks == null) {
				loadingTasks = new ArrayList<CommonBitmapTask>();
			}

			loadingTasks.add(task);

			task.startLoading();
		}

		return bmp;
	}

	
	@Override
	protected void initData() {
		// This is this class's own private setupViews, which reads the intent extras. The base
		// class's private one already ran in onCreate, so both run.
		setupViews();
		
		int count = photoList == null ? 0 : photoList.size();
		if (count > 0) {
			// Example: selectedIndex 0 with 5 photos shows " 1 /  5", since %2d pads to width two.
			pageIndicator.setText(String.format("%2d / %2d", selectedIndex + 1, count));
		}
		adapter = new PhotoAlbumAdapter(PhotoViewerActivity.this);
		viewPager.setAdapter(adapter);
		// The item is selected after setAdapter so that the page exists. currentPage mirrors the
		// pager position from here on.
		viewPager.setCurrentItem(selectedIndex);
		currentPage = selectedIndex;
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				int count = photoList == null ? 0 : photoList.size();
				// The guard keeps the indicator within the list size.
				if (position < count) {
					pageIndicator.setText(String.format("%2d / %2d",
							position + 1, count));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	// Adapter
	public class PhotoAlbumAdapter extends PagerAdapter {
		/**
		 * Shared state is read through this reference: photoList, pageViews, bitmapCache and
		 * loadBitmap.
		 */
		final PhotoViewerActivity activity;

		public PhotoAlbumAdapter(PhotoViewerActivity activity) {
			this.activity = activity;

			int curlistsize = 0;
			if(activity.photoList != null){
				curlistsize = activity.photoList.size();
			}
			EvtLog.debug("NewPhotoAlbumActivityLOG", "curlistsize = " + curlistsize);
		}

		@Override
		public int getCount() {
			return activity.photoList == null ? 0 : activity.photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page when the data set changes, instead
			// of keeping old views.
			return POSITION_NONE;
		}

		/**
		 * Create the page for the given position. The adapter is responsible
		 * for adding the view to the container given here, although it only
		 * must ensure this is done by the time it returns from
		 * finishUpdate(android.view.ViewGroup).
		 */

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			EvtLog.debug("NewPhotoAlbumActivityLOG", "instantiateItem = " + position);
			FrameLayout layout = null;
			// The pager asks only for positions below getCount, so the index is within photoList.
			PhotoEditEntity mediaInfo = activity.photoList.get(position);
			String key = position + ""; // key需要同layout里的一致，否则载入缓存会不显示
			if (mediaInfo != null) {
				// A layout kept from an earlier instantiation is reused rather than inflated
				// again.
				if (activity.pageViews.containsKey(key)
						&& activity.pageViews.get(key) != null) {
					layout = (FrameLayout) activity.pageViews.get(key);
				} else {
					layout = (FrameLayout) LayoutInflater
							.from(container.getContext()).inflate(
									R.layout.image_viewer_item, container,
									false);
					if (activity.pageViews == null) {
						activity.pageViews = new HashMap<String, ViewGroup>();
					}
					activity.pageViews.put(key, layout);
				}

				LoadingProgress loadingProgress = (LoadingProgress) layout
						.findViewById(R.id.photocomment_loading_progress);
				PhotoView imageView = (PhotoView) layout
						.findViewById(R.id.photocomment_viewer_image);
				imageView.setScaleType(ScaleType.CENTER);
				
				if (this.activity.bitmapCache == null) {
					this.activity.bitmapCache = new HashMap<String, Bitmap>();
				}

				// A null placeholder is stored before loading, so onBitmapLoaded's containsKey
				// check passes for this position.
				this.activity.bitmapCache.put(key, null);

				// A non-null result means a cache hit; null means a task is now loading, so the
				// progress text is shown until a callback hides it.
				Bitmap bmp = this.activity.loadBitmap(mediaInfo, position);
				if (bmp != null) {
					activity.bitmapCache.put(key, bmp);
					imageView.setImageBitmap(bmp);
					//居中显示
					if(bmp.getWidth() < activity.screenWidth){
						imageView.setScaleType(ScaleType.CENTER);
					}else{
						imageView.setScaleType(ScaleType.FIT_CENTER);
					}
					loadingProgress.setVisibility(View.GONE);
				} else {
					loadingProgress.setVisibility(View.VISIBLE);
					loadingProgress.showLoadingText(activity.getResources()
							.getString(R.string.media_loading));
				}

				// When mediaInfo is null, nothing is added and null is returned, which
				// isViewFromObject then never matches.
				container.addView(layout, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			}

			return layout;
		}

		// Remove a page for the given position. The adapter is responsible
		// for removing the view from its container, although it only must
		// ensure this is done by the time it returns from finishUpdate().
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			EvtLog.debug("NewPhotoAlbumActivityLOG", "destroyItem=" + position);
			// The page view is removed from the pager first, as PagerAdapter requires.
			container.removeView((View) object);

			boolean shouldRecycle = true;
			String key = position + ""; // key需要同layout里的一致，否则载入缓存会不显示
			if (this.activity.pageViews != null
					&& this.activity.pageViews.containsKey(key)) {
				// Detaching the bitmap from the view drops the view's reference before the layout
				// leaves pageViews.
				PhotoView imageView = (PhotoView) this.activity.pageViews.get(
						key).findViewById(R.id.photocomment_viewer_image);
				if (imageView != null) {
					imageView.setImageBitmap(null);
				}
				this.activity.pageViews.remove(key);
			}
			// The scan looks for the same Bitmap object under another key and sets shouldRecycle
			// and a log line if one is found. The entry for this key is removed in either branch.
			if (this.activity.bitmapCache != null
					&& this.activity.bitmapCache.containsKey(key)) {
				Bitmap bitmap = this.activity.bitmapCache.get(key);
				Iterator<String> iterator = this.activity.bitmapCache.keySet()
						.iterator();
				Bitmap otherbitmap;
				String otherkey;
				while (null != iterator && iterator.hasNext()) {
					otherkey = iterator.next();
					EvtLog.debug("NewPhotoAlbumActivityLOG", "key = " + otherkey);
					if (!otherkey.equals(key)) {
						otherbitmap = this.activity.bitmapCache.get(otherkey);
						if (null != bitmap && bitmap.equals(otherbitmap)) {
							shouldRecycle = false;
							EvtLog.debug("NewPhotoAlbumActivityLOG",
									"bitmap 存在关联引用, 不能回收");
							break;
						}
					}
				}

				if (shouldRecycle && bitmap != null && !bitmap.isRecycled()) {
					this.activity.bitmapCache.remove(key);
				} else {
					this.activity.bitmapCache.remove(key);
				}
			}

			// 检查缓存被清空的状况
			if (this.activity.bitmapCache != null) {
				EvtLog.debug("NewPhotoAlbumActivityLOG", "ViewPAger 移除图片数据");
				Iterator<String> iterator = this.activity.bitmapCache.keySet()
						.iterator();
				String otherkey;
				while (null != iterator && iterator.hasNext()) {
					otherkey = iterator.next();
					EvtLog.debug("NewPhotoAlbumActivityLOG", "key = " + otherkey);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Every kept page has its image bitmap cleared before the map itself is emptied.
		if (pageViews != null) {
			Iterator<String> iterator = pageViews.keySet().iterator();
			while (iterator != null && iterator.hasNext()) {
				ViewGroup layout = pageViews.get(iterator.next());
				PhotoView imageView = (PhotoView) layout
						.findViewById(R.id.photocomment_viewer_image);
				if (imageView != null) {
					imageView.setImageBitmap(null);
				}
			}

			// 移除ViewGroup
			pageViews.clear();

			// Nulling the maps makes any later task callback skip its work, since onBitmapLoaded
			// and onLoadFailed check for null maps.
			pageViews = null;
		}

		if (bitmapCache != null) {
			// 移除ViewGroup中缓存
			bitmapCache.keySet().iterator();
			
			bitmapCache.clear();

			bitmapCache = null;
		}

		if (bottomBar != null) {
			bottomBar.setOnClickListener(null);
		}

		if (topBar != null) {
			topBar.setOnClickListener(null);
		}

		// The page listener is removed so it cannot touch pageIndicator after destruction.
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}

		// 最后终止父类
		super.onDestroy();

	}

}
