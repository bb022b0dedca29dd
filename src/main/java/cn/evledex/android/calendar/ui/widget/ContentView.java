/*
 * Builds a vertical stack of child views from a list of content blocks: each non-empty text block
 * becomes a text view, and each photo in a photo block becomes an inflated image layout loaded
 * through Universal Image Loader. setEntities stores the list and renders it at once, so listeners
 * must be set before it. A photo's URI comes from its local path, then a cached file, then the
 * HTTP API, in that order.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

/**
 * 根据内容块从上到下生成布局，生成的元素包括: 文字，图片(一个或多个)
 */
public class ContentView extends LinearLayout {

	/**
	 * Both constructors set context, inflater and the static layout params.
	 */
	private static final String TAG = "ContentView";

	/**
	 * Receives clicks from image views; the clicked view's tag holds its running image index from
	 * renderEntities.
	 */
	private ImageClickListener imageClickListener;

	/**
	 * Set by setImageClickListener and never cleared; renderEntities reads it to decide whether
	 * new image views get the click handler.
	 */
	private boolean hasImageClickListener;

	private TextClickListener textClickListener;

	private Context context;

	private List<ParsableEditBlockEntity> entities;

	private boolean linksClickable;

	private LayoutInflater inflater;

	/**
	 * Shared by every image load. On success it clears the background of the view two levels above
	 * the image view; on failure it leaves the image view with no drawable.
	 */
	SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			View listItem = (View) view.getParent().getParent();
			listItem.setBackgroundResource(0);
			
			int height = loadedImage.getHeight();
            int width = loadedImage.getWidth();
            if(width > maxWidth)
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                        .getLayoutParams();
            }
			
			EvtLog.debug(TAG, "loadedImage --> width: " + width + " height: " + height);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			EvtLog.debug(TAG, "onLoadingFailed: " + failReason.getCause());
			ImageView imageView = (ImageView) view;
			imageView.setImageResource(0);
		}

	};

	private OnClickListener imageClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (imageClickListener != null) {
				imageClickListener.onImageClick(v);
			}
		}

	};

	/**
	 * Every text view gets this handler, but it forwards only when a listener is set, so clicks
	 * before setTextClickListener are ignored.
	 */
	private OnClickListener textClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (textClickListener != null) {
				textClickListener.onTextClick(v);
				EvtLog.debug(TAG, "=== Text Click ===");
			}
		}

	};

	/**
	 * 图片的最大宽度
	 */
	static float maxWidth;

	/**
	 * Static, so every ContentView shares these params, and each constructor replaces them with
	 * new objects that have a 10dp top margin. Image layouts use the full-width one and text views
	 * the wrap one.
	 */
	private static LayoutParams matchParams;

	private static LayoutParams wrapParams;

	public ContentView(Context context) {
		this(context, null);
	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setOrientation(LinearLayout.VERTICAL);

		// init
		maxWidth = UiHelper.dpToPx(this.context, 292);
		matchParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		matchParams.topMargin = UiHelper.dpToPx(this.context, 10);

		wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		wrapParams.topMargin = UiHelper.dpToPx(this.context, 10);
	}

	/**
	 * Appends views in list order and removes nothing first, so a second setEntities call adds
	 * after the existing children. A null list renders nothing and null blocks are skipped.
	 */
	private void renderEntities() {
		if (entities != null) {
			// Counts images across all photo blocks of one render, so a block with two photos
			// followed by one with a single photo tags them 0, 1 and 2.
			int imagePosition = 0;
			for (ParsableEditBlockEntity parsableEditBlockEntity : entities) {
				if (parsableEditBlockEntity == null)
					continue;
				// Types other than 1 and 2 match no case and add nothing.
				switch (parsableEditBlockEntity.getType2()) {

				case 1: // 文字

					if (!StringUtil.isEmpty(parsableEditBlockEntity.getContent2())) {

						TextView textView = (TextView) inflater.inflate(
								R.layout.xm_simple_text_view, null);

						UiHelper.applyTypefaceToView(context, textView);
						textView.setText(parsableEditBlockEntity.getContent2());
						textView.setOnClickListener(textClick);
						textView.setLinksClickable(linksClickable);
						addView(textView, wrapParams);
					}

					break;

				case 2: // 图片

					// A type 2 block must be a PhotoEditBlockEntity, or this cast throws
					// ClassCastException.
					List<PhotoEditEntity> photoList = ((PhotoEditBlockEntity) parsableEditBlockEntity)
							.getPhotoList();

					if (photoList != null)
						for (PhotoEditEntity photoEntity : photoList) {

							ViewGroup imageViewLayout = (ViewGroup) inflater
									.inflate(R.layout.xm_simple_image_view,
											null);
							ImageView imageView = (ImageView) imageViewLayout
									.findViewById(R.id.image);
							imageView.setTag(imagePosition);
							
							imagePosition++;
							

							if (hasImageClickListener)
								imageView.setOnClickListener(imageClick);

							// Stays null when the photo has neither a local path nor a remote key;
							// the empty image layout is still added below.
							String photoUrl = null;

							String photoLocalUrl = photoEntity
									.getPhotoLocalUrl();
							if(!StringUtil.isEmpty(photoLocalUrl)) {
								photoUrl = "file://" + photoLocalUrl;
								EvtLog.debug(TAG, "图片本地uri: " + photoUrl);
							} else {
							
							// 优先使用缓存文件，否则从网络加载
							String imageKey = photoEntity.getPhotoUrl();
							if(imageKey != null) {
								// The remote key is used directly as the file name inside
								// Constants.cacheDir.
								File imageCacheFile = new File(Constants.cacheDir, imageKey);
								if(imageCacheFile.exists()) {
									photoUrl = "file://" + imageCacheFile.getAbsolutePath();
								} else {
									
									photoUrl = CalendarHttpApiV1.getImageUrl(imageKey);
								}
								
								// Only remote photos tag their layout with the key; local ones
								// leave the tag unset.
								imageViewLayout.setTag(imageKey);
								EvtLog.debug(TAG, "图片网络uri: " + photoUrl);
							}
							}

							if (photoUrl != null)
								ImageLoader.getInstance().displayImage(
										photoUrl, imageView,
										imageLoadingListener);

							addView(imageViewLayout, matchParams);
						}

					break;

				}
			}
		}
	}

	public void setEntities(List<ParsableEditBlockEntity> entities,
			boolean linksClickable) {
		this.entities = entities;
		this.linksClickable = linksClickable;
		// Renders immediately, so listeners set after this call do not reach views already built;
		// linksClickable applies only to the text views created here.
		renderEntities();
	}

	public void setImageClickListener(ImageClickListener imageClickListener) {
		hasImageClickListener = true;
		this.imageClickListener = imageClickListener;
	}

	public void setTextClickListener(TextClickListener textClickListener) {
		this.textClickListener = textClickListener;
	}

	public static interface ImageClickListener {
		public void onImageClick(View v);
	}

	public static interface TextClickListener {
		public void onTextClick(View v);
	}

}
