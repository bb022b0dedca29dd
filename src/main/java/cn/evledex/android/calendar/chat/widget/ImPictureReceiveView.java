/*
 * Shows a received picture message in a chat list. It sizes the picture frame from the photo's
 * dimensions, shows the picture from a cache or loads it in the background, shows a progress
 * overlay, and fills in the time, nickname and avatar. There are two entry points: setDiscussItem
 * handles PictureMessageBody messages, and setItem handles ImageMessageBody messages, attaching a
 * download callback while the message status is INPROGRESS. The field message holds the currently
 * bound message, and async callbacks compare against it so a reused view ignores results meant for
 * an earlier message. onFinishInflate must run before either entry point, because it looks up the
 * child views they use.
 */
package cn.evledex.android.calendar.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.chat.model.PictureMessageBody;
import cn.evledex.android.calendar.chat.task.LoadImageTask;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.dragsort.ui.PhotoViewerActivity;
import cn.evledex.android.calendar.im.model.PictureInfo;
import cn.evledex.android.calendar.im.utils.ImageUtils;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImPictureReceiveView extends ImMessageView {

	private TextView timeView;

	ImageView avatarView;
	TextView nicknameView;
	private FrameLayout containerLayout;
	ImageView pictureView;
	LinearLayout progressLayout;
	ProgressBar progressBar;
	TextView progressText;
	/**
	 * The message bound most recently by setDiscussItem or setItem. Callbacks compare the message
	 * they captured with this field and drop their result when the two differ.
	 */
	EMMessage message;
	/**
	 * The thumbnail task started by startThumbnailTask, or null. It is cancelled before a new task
	 * starts or when a cached thumbnail wins, and it is set back to null when the task finishes or
	 * fails.
	 */
	CommonBitmapTask bitmapTask2;


	public ImPictureReceiveView(Context context) {
		super(context);
	}

	public ImPictureReceiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Looks up every child view that the binding methods dereference, so neither entry point
		// may be called on a view that has not been inflated.
		super.onFinishInflate();

		timeView = (TextView) findViewById(R.id.imTime);
		avatarView = (ImageView) findViewById(R.id.avatar);
		nicknameView = (TextView) findViewById(R.id.nickname);
		containerLayout = (FrameLayout) findViewById(R.id.imPictureLayout);
		pictureView = (ImageView) findViewById(R.id.imPicture);
		progressLayout = (LinearLayout) findViewById(R.id.imPictureProgressLayout);
		progressBar = (ProgressBar) findViewById(R.id.imPictureProgress);
		progressText = (TextView) findViewById(R.id.imPictureProgressText);

		UiHelper.applyTypeface(getContext(), this);
	}

	/**
	 * Binds a PictureMessageBody message, whose photo size comes from the body itself. The picture
	 * is resolved through bindPicture, which tries a cached thumbnail, then a local file, then the
	 * remote URL.
	 */
	public void setDiscussItem(final EMMessage message, int position, boolean showTime) {
		this.message = message;
		final PictureMessageBody body = (PictureMessageBody) message.getBody();
		final String localFullPath = body.getLocalFullUrl();
		final String url = body.getPhotoUrl();
		// The overlay shows only the spinner, with no percentage text. It stays up until
		// bindPicture finds a cached thumbnail or its task ends, and it also stays up when no path
		// or URL gives a key.
		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.GONE);
		// Resets the frame to a 120x82 dp default on every bind. This size is kept when the photo
		// info is missing or has a width or height that is not positive.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pictureView.getLayoutParams();
		params.height = UiHelper.dpToPx(getContext(), 82.0F);
		params.width = UiHelper.dpToPx(getContext(), 120.0F);
		//设置图片的大小
		pictureView.setLayoutParams(params);

		PictureInfo pictureInfo = body.getPhotoInfo();
		if (pictureInfo != null) {
			int photoWidth = pictureInfo.getWidth();
			int photoHeight = pictureInfo.getHeight();
			int height = 0;
			int width = 0;
			// Scales the longer side to 120 dp and keeps the aspect ratio. For example, at density
			// 2, a 800x600 photo gives width 240 px and height 600/800*240 = 180. A 600x900 photo
			// gives height 240 and width 600/900*240 = 160. A square photo takes the else branch.
			if (photoWidth > 0 && photoHeight > 0) {
				if (photoWidth > photoHeight) {
					//设置图片显示的大小
					width = UiHelper.dpToPx(getContext(), 120.0F);
					height = (int) ((float) photoHeight / photoWidth * width);
				} else {
					//设置图片显示的大小
					height = UiHelper.dpToPx(getContext(), 120.0F);
					width = (int) ((float) photoWidth / photoHeight * height);
				}
				if (params != null){
					params.height = height;
					params.width = width;
					pictureView.setLayoutParams(params);
				}
			}
		}

		Log.d("ImPictureReceiveView", "加载图片View  localFullPath = " + localFullPath + " url = " + url);

		bindPicture(localFullPath, url);

        // The listener uses the message passed in, not the field. It opens the viewer with a
        // single photo at index 0. Here the remote URL goes through CalendarHttpApiV1.getImageUrl,
        // while setItem passes the remote URL unchanged.
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureMessageBody body = (PictureMessageBody) message.getBody();
                PhotoEditEntity photoEntity = new PhotoEditEntity();
                photoEntity.setPhotoLocalUrl(body.getLocalFullUrl());
                photoEntity.setPhotoUrl(CalendarHttpApiV1.getImageUrl(body.getPhotoUrl()));
                ArrayList<PhotoEditEntity> photoList = new ArrayList<>();
                photoList.add(photoEntity);
                PhotoViewerActivity.start(getContext(), photoList, 0);
            }
        });

		// The timestamp appears only when the caller asks for it, so rows hide it when it isn't
		// wanted.
		if (showTime) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		} else {
			timeView.setVisibility(View.GONE);
		}

		// If getStringAttribute throws for photoUrl after nickname was read, nickname keeps its
		// value and photoUrl stays null. In that case the profile lookup below still runs.
		String nickname = null, photoUrl = null;
		try {
			nickname = message.getStringAttribute("nickname");
			photoUrl = message.getStringAttribute("photoUrl");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		if (showTime) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		} else {
			timeView.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(nickname)) {
			nicknameView.setVisibility(View.VISIBLE);
			nicknameView.setText(nickname);
		} else {
			nicknameView.setVisibility(View.GONE);
			nicknameView.setText("");
		}

		// When both attributes are present, the avatar loads from the message attributes. If
		// loadBitmap returns a bitmap, it is shown at once with rounded corners; otherwise the
		// placeholder stays until the listener delivers a bitmap.
		if (nickname != null && photoUrl != null) {
			Bitmap bitmap = loadBitmap(photoUrl, "", new onBitmapLoadListener() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, String url) {
					if (ImPictureReceiveView.this.message != message) {
						return;
					}
					avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
				}
			});
			if (bitmap != null) {
				avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
			} else {
				avatarView.setImageResource(R.drawable.im_avatar);
			}
		} else {
			// Without both attributes, the view shows the placeholder and fetches the sender's
			// profile by account. Errors are ignored, so the placeholder and the nickname state
			// set above remain.
			avatarView.setImageResource(R.drawable.im_avatar);
			loadUserInfo(message.getFrom(), new onUserInfoListener() {
				@Override
				public void onError(int errorCode, String error) {

				}

				@Override
				public void onUserInfoLoaded(UserInfo info) {
					// The captured message is checked against the field because the view may have
					// been rebound to another message before the profile arrived.
					if (info != null && message == ImPictureReceiveView.this.message) {
						if (!StringUtil.isEmpty(info.nickname)) {
							nicknameView.setVisibility(View.VISIBLE);
							nicknameView.setText(info.nickname);
						}
						Bitmap bitmap = loadBitmap(info.photoUrl, "", new onBitmapLoadListener() {
							@Override
							public void onBitmapLoaded(Bitmap bitmap, String url) {
								if (ImPictureReceiveView.this.message != message) {
									return;
								}
								avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
							}
						});
						if (bitmap != null) {
							avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
						} else {
							avatarView.setImageResource(R.drawable.im_avatar);
						}
					}
				}
			});
		}

		// Tapping the avatar opens the profile of the message bound at tap time. This path uses
		// startByImAccount, while setItem uses startFromChat.
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ImPictureReceiveView.this.message != null) {
					ShowUserInfoActivity.startByImAccount(getContext(), ImPictureReceiveView.this.message.getFrom());
				}
			}
		});
	}

	/**
	 * Binds an ImageMessageBody message. Unlike setDiscussItem, the photo dimensions come from the
	 * "photoInfo" string attribute, parsed as JSON into PictureInfo.
	 */
	public void setItem(final EMMessage message, int position, boolean showTime) {
		this.message = message;
		final ImageMessageBody body = (ImageMessageBody) message.getBody();
		final String filePath = body.getLocalUrl();
		final String remoteUrl = body.getRemoteUrl();

		String imageInfo = null;
		try {
			imageInfo = this.message.getStringAttribute("photoInfo");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pictureView.getLayoutParams();
		params.height = UiHelper.dpToPx(getContext(), 82.0F);
		params.width = UiHelper.dpToPx(getContext(), 120.0F);
		//设置图片的大小
		pictureView.setLayoutParams(params);

		// A missing or empty attribute keeps the 120x82 dp default frame. Otherwise the frame is
		// scaled with the same longest-side-120-dp rule as in setDiscussItem.
		if (!StringUtil.isEmpty(imageInfo)) {
			PictureInfo pictureInfo = new Gson().fromJson(imageInfo, PictureInfo.class);
			if (pictureInfo != null) {
				int photoWidth = pictureInfo.getWidth();
				int photoHeight = pictureInfo.getHeight();
				int height = 0;
				int width = 0;
				if (photoWidth > 0 && photoHeight > 0) {
					if (photoWidth > photoHeight) {
						//设置图片显示的大小
						width = UiHelper.dpToPx(getContext(), 120.0F);
						height = (int) ((float) photoHeight / photoWidth * width);
					} else {
						//设置图片显示的大小
						height = UiHelper.dpToPx(getContext(), 120.0F);
						width = (int) ((float) photoWidth / photoHeight * height);
					}
					if (params != null){
						params.height = height;
						params.width = width;
						pictureView.setLayoutParams(params);
					}
				}
			}
		}
		Log.d("ImPictureReceiveView", "加载图片View  filePath = " + filePath + "  remoteUrl = " + remoteUrl);

		// While the message is INPROGRESS, the view shows the in-progress image and waits for
		// download callbacks. In any other state, it hides the overlay, shows the default image,
		// and loads the picture only when a local path exists.
		if (message.status == EMMessage.Status.INPROGRESS) {
			pictureView.setImageResource(R.drawable.im_image_bg_sendding);
			downloadImage(message);
		} else {
			progressLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);

			pictureView.setImageResource(R.drawable.im_default_image);

			if (filePath != null) {
				loadPicture(remoteUrl, filePath, message);
			}
		}

		// The viewer gets the body's local path and remote URL as they are when tapped, so it sees
		// a local path that a finished download filled in.
		containerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageMessageBody body = (ImageMessageBody) message.getBody();
				PhotoEditEntity photoEntity = new PhotoEditEntity();
				photoEntity.setPhotoLocalUrl(body.getLocalUrl());
				photoEntity.setPhotoUrl(body.getRemoteUrl());
				ArrayList<PhotoEditEntity> photoList = new ArrayList<>();
				photoList.add(photoEntity);
				PhotoViewerActivity.start(getContext(), photoList, 0);
			}
		});

		if (showTime) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		} else {
			timeView.setVisibility(View.GONE);
		}

		String nickname = null, photoUrl = null;
		try {
			nickname = message.getStringAttribute("nickname");
			photoUrl = message.getStringAttribute("photoUrl");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		if (showTime) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		} else {
			timeView.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(nickname)) {
			nicknameView.setVisibility(View.VISIBLE);
			nicknameView.setText(nickname);
		} else {
			nicknameView.setVisibility(View.GONE);
			nicknameView.setText("");
		}

		// Same avatar logic as setDiscussItem: use the attributes when both exist, otherwise fetch
		// the profile, and guard each result against the view having been rebound.
		if (nickname != null && photoUrl != null) {
			Bitmap bitmap = loadBitmap(photoUrl, "", new onBitmapLoadListener() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, String url) {
					if (ImPictureReceiveView.this.message != message) {
						return;
					}
					avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
				}
			});
			if (bitmap != null) {
				avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
			} else {
				avatarView.setImageResource(R.drawable.im_avatar);
			}
		} else {
			avatarView.setImageResource(R.drawable.im_avatar);
			loadUserInfo(message.getFrom(), new onUserInfoListener() {
				@Override
				public void onError(int errorCode, String error) {

				}

				@Override
				public void onUserInfoLoaded(UserInfo info) {
					if (info != null && message == ImPictureReceiveView.this.message) {
						if (!StringUtil.isEmpty(info.nickname)) {
							nicknameView.setVisibility(View.VISIBLE);
							nicknameView.setText(info.nickname);
						}
						Bitmap bitmap = loadBitmap(info.photoUrl, "", new onBitmapLoadListener() {
							@Override
							public void onBitmapLoaded(Bitmap bitmap, String url) {
								if (ImPictureReceiveView.this.message != message) {
									return;
								}
								avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
							}
						});
						if (bitmap != null) {
							avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
						} else {
							avatarView.setImageResource(R.drawable.im_avatar);
						}
					}
				}
			});
		}

		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ImPictureReceiveView.this.message != null) {
					ShowUserInfoActivity.startFromChat(getContext(), ImPictureReceiveView.this.message.getFrom());
				}
			}
		});
	}

	/**
	 * Shows the overlay with the percentage text starting at 0%, then only registers a download
	 * callback on the body. The callbacks may arrive off the UI thread, so each view change is
	 * posted through runOnUiThread.
	 */
	private void downloadImage(final EMMessage message) {
		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText("0%");

		final ImageMessageBody body = (ImageMessageBody) message.getBody();

		body.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// onSuccess does not check the field against the captured message. The
						// loadPicture task it starts does perform that check before it sets the
						// picture.
						if (message.getType() == EMMessage.Type.IMAGE) { // image
							progressLayout.setVisibility(View.GONE);
							progressText.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
						}

						// The local path is read again here because the download fills it in. A
						// null path leaves the in-progress image in place.
						String localUrl = body.getLocalUrl();
						String remoteUrl = body.getRemoteUrl();
						if (localUrl != null) {
							loadPicture(remoteUrl, localUrl, message);
						}
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure, the handler hides the overlay and shows the default image,
						// but only if this message is still bound.
						if (ImPictureReceiveView.this.message != message) {
							return;
						}
						progressLayout.setVisibility(View.GONE);
						progressText.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						pictureView.setImageResource(R.drawable.im_default_image);
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				Log.d("ImPictureReceiveView", "图片下载中  progress = " + progress);
				if (message.getType() == EMMessage.Type.IMAGE) {
					// image
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressText.setText(progress + "%");
						}
					});
				}
			}

		});
	}

	/**
	 * Looks up the thumbnail under "300_" plus the cache key of the remote URL. A hit is shown at
	 * once with corner factor 0.1 and returns true. A miss shows the default image, starts a
	 * LoadImageTask with both the URL and the local path, and returns false.
	 */
	private boolean loadPicture(String url, String localFullPath, final EMMessage message) {
		boolean succeed = false;
		String imageUrl = BitmapHelper.getCacheKey(url, false);
		String largeImageKey = "300_" + imageUrl;
		Bitmap bitmap = loadCachedBitmap(largeImageKey, null);
		if (bitmap != null) {
			pictureView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.1f));
			succeed = true;
		} else {
			pictureView.setImageResource(R.drawable.im_default_image);

			new LoadImageTask(getContext(), url, localFullPath, message) {
				@Override
				public void onLoaded(Bitmap bitmap, Object... params) {
					if (ImPictureReceiveView.this.message == message) {
						pictureView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.1f));
					}
				}
			}.start();
		}

		return succeed;
	}

	/**
	 * Builds the cache key from the URL, or from the local path when the URL is empty. An empty
	 * key returns false and leaves the overlay and picture untouched.
	 */
	private boolean bindPicture(final String fullPath, final String url) {
		String key;
		if (StringUtil.isEmpty(url)) {
			key = BitmapHelper.getCacheKey(fullPath, false);
		} else {
			key = BitmapHelper.getCacheKey(url, false);
		}

		if (StringUtil.isEmpty(key)) {
			return false;
		}

		String thumbnailKey = "300_" + key;
		boolean succeed = false;
		Bitmap bitmap = loadCachedBitmap(thumbnailKey, null);
		// A cached thumbnail wins over any pending task, which is cancelled so its late result
		// cannot replace this one.
		if (bitmap != null) {
			if (bitmapTask2 != null) {
				bitmapTask2.cancelLoad();
				bitmapTask2 = null;
			}
			pictureView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.1f));
			progressLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			succeed = true;
		} else {
			// A local file is decoded under the URL-based key whenever a URL exists. Later binds
			// of the same message then hit the cache through the URL even if the file is gone.
			if (!StringUtil.isEmpty(fullPath) && (new File(fullPath).exists())) {
				startThumbnailTask(fullPath, thumbnailKey);
				pictureView.setImageResource(R.drawable.im_default_image);
			} else if (!StringUtil.isEmpty(url)) {
				// The URL is not empty in this branch, so this key equals thumbnailKey. The small
				// image path from ImageUtils is loaded and cached under it.
				String imageKey = BitmapHelper.getCacheKey(url, false);
				String imageUrlKey = "300_" + imageKey;
				startThumbnailTask(ImageUtils.getSmallImagePath(url), imageUrlKey);
				pictureView.setImageResource(R.drawable.im_default_image);
			} else {
				pictureView.setImageResource(R.drawable.im_default_image);
			}
		}
		return succeed;
	}

	/**
	 * Cancels any earlier task before starting a new one, so a slow result from a previous bind
	 * cannot overwrite this view's picture. The thumbnail is requested at 300 to match the "300_"
	 * key prefix, and the same key is passed for both key arguments.
	 */
	private void startThumbnailTask(String url, String key) {
		if (bitmapTask2 != null){
			bitmapTask2.cancelLoad();
			bitmapTask2 = null;
		}
		bitmapTask2 = new CommonBitmapTask(url, 300, key, key) {
			private String text = "";

			@Override
			public void onBitmapLoaded(String imageKey, Bitmap bitmap, Object... params) {
				// Clearing the field on completion means a later bind finds no task to cancel.
				// Both the success and failure callbacks hide the spinner overlay.
				bitmapTask2 = null;
				pictureView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.1f));
				progressLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart(Object... params) {

			}

			@Override
			public void onLoadFailed(String imageKey, Object... params) {
				bitmapTask2 = null;
				progressLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		};
		bitmapTask2.startLoading();
	}

}
