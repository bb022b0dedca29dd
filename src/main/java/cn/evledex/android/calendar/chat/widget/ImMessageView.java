/*
 * Base view for chat message rows that gives its subclasses image loading, message sending and
 * user-info lookup. Images are looked up under a "300_"-prefixed key, first in an in-memory cache
 * and then in a cache file. On a miss they are fetched asynchronously, and the result goes to a
 * listener. Messages with no "type" attribute are sent through the Easemob chat manager; the rest
 * are posted to the app's HTTP proxy, and their local database row is updated from the reply.
 * Every listener callback goes through runOnUiThread, which compares against the thread that built
 * the view.
 */
package cn.evledex.android.calendar.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.chat.net.ImDiscussSendMsgResponse;
import cn.evledex.android.calendar.chat.net.ImNetController;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussSendEntity;
import cn.evledex.android.calendar.chat.net.parsers.ImDiscussSendMsgParser;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoParser;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoRequest;
import cn.evledex.android.calendar.userinfo.net.QueryUserInfoResponse;
import cn.evledex.android.calendar.userinfo.net.entity.QueryUserInfoEntity;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

/**
 * 聊天消息view
 */
public abstract class ImMessageView extends LinearLayout {
	/**
	 * Holds at most one pending download per view; it is cleared when that download finishes or
	 * fails.
	 */
	CommonBitmapTask bitmapTask;
	private long uiThreadId;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImMessageView(Context context) {
		super(context);
		// Records the thread that constructs the view so runOnUiThread can tell whether it must
		// post to the handler.
		uiThreadId = Thread.currentThread().getId();
	}

	public ImMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		uiThreadId = Thread.currentThread().getId();
	}

	/**
	 * 从缓存中加载图片，缓存中没有时从本地文件加载
	 */
	protected Bitmap loadCachedBitmap(String key, String filePath) {
		Bitmap bmp = null;
		// An empty key returns null without touching the cache or the disk.
		if (!StringUtil.isEmpty(key)) {
			bmp = CommonBitmapTask.decodeBitmap().get(key);
			if (bmp == null) {
				// A null or empty filePath falls back to the shared cache directory, so key
				// "x.png" is read from Constants.cacheDir + "/x.png".
				filePath = StringUtil.isEmpty(filePath) ? Constants.cacheDir : filePath;
				bmp = BitmapFactory.decodeFile(filePath + "/" + key);
			}
			// A hit from either source is put back into the memory cache, so the next lookup skips
			// decoding the file.
			if (bmp != null) {
				CommonBitmapTask.decodeBitmap().put(key, bmp);
				return bmp;
			}
		}

		return bmp;
	}

	/**
	 * 加载图片
	 * 
	 * @param fileName 图片文件名称，同时用于生成网络地址
	 */
	protected Bitmap loadBitmap(final String fileName, final String sendId,
								final onBitmapLoadListener listener) {
		return loadBitmapWithTask(fileName, CalendarHttpApiV1.getImageUrl(fileName), sendId, listener);
	}

	protected Bitmap loadBitmapWithTask(String key, String url, final String sendId,
			final onBitmapLoadListener listener) {
		Bitmap bmp = null;
		// With no file name, the key comes from the URL's file name; if both are empty, nothing is
		// looked up or downloaded and null is returned.
		key = StringUtil.isEmpty(key) ? BitmapHelper.getFileName(url, false) : key;
		if (!StringUtil.isEmpty(key)) {			
			// The prefix ties the key to the size 300 given to the task; for example, fileName
			// "a.jpg" becomes "300_a.jpg" in both cache and file lookups.
			key = "300_" + key;
			bmp = loadCachedBitmap(key, null);

			if (bmp == null) {
				if (!StringUtil.isEmpty(url)) {
					// A load started for an earlier key is cancelled before the new one begins, so
					// only the latest request remains pending.
					if (null != bitmapTask) {
						bitmapTask.cancelLoad();						
						bitmapTask = null;
					}

					final String keyF = key;
					bitmapTask = new CommonBitmapTask(url, 300, key, keyF, sendId) {
						private String imageKey = "";

						@Override
						public void onStart(Object... objs) {
							if (objs != null && objs.length > 0) {
								// The first value passed to onStart becomes the imageKey handed to
								// the listener, so callers can match a bitmap to its request.
								imageKey = (String) objs[0];
							}
						}

						@Override
						public void onBitmapLoaded(String url, Bitmap bitmap, Object... objs) {
							// Clearing the field means the next call does not try to cancel a task
							// that has already finished.
							bitmapTask = null;
							if (listener != null) {
								listener.onBitmapLoaded(bitmap, imageKey);
							}
						}

						@Override
						public void onLoadFailed(String url, Object... objs) {
							bitmapTask = null;
						}
					};
					bitmapTask.startLoading();
				}
			}
		}
		// Null here means the image was not cached; a downloaded bitmap arrives later through the
		// listener instead.
		return bmp;
	}
	
	/**
	 * 线程异步发送消息
	 */
	public void sendMessage2(final EMMessage message,final onMsgSendListener listener) {
		String type = null;
		try {
			// A missing attribute throws; the exception is logged and type stays null, which
			// selects the chat-SDK path below.
			type = message.getStringAttribute("type");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		if(StringUtil.isEmpty(type)) {
			try {
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					
					@Override
					public void onSuccess() {
						if (listener != null) {
							// Each SDK callback is wrapped in runOnUiThread, so the listener runs
							// on the view's thread whatever thread the SDK calls from.
							runOnUiThread(new Runnable() {
								public void run() {
									listener.onSuccess();
					            }
							});
						}
					}
					
					@Override
					public void onProgress(final int progress, final String status) {
						//发送进度回调
						if (listener != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									listener.onProgress(progress, status);
					            }
							});
						}
						
					}
					
					@Override
					public void onError(final int code, final String message) {
						if (listener != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									listener.onError(code, message);
					            }
							});
						}
					}
				});
			} catch (Exception e) {
				// If the send cannot even start, the listener gets code -1 with a fixed error
				// text.
				e.printStackTrace();
				if (listener != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							listener.onError(-1, "聊天服务未正常启动");
			            }
					});
				}
			}
		} else {
			CalAccount account = CalAccountSharedPrefUtils.loadAccount(getContext());
			String sid = account.getSid();
			String token = account.getToken();
			ImDiscussSendMsgParser parser = new ImDiscussSendMsgParser();
			ImDiscussSendEntity entity = new ImDiscussSendEntity(getContext(), parser,
					new IReceiverListener() {

				@Override
				public void onReceive(AEntity entity) {
					// recordId 0 means the message has no local database row, so both database
					// updates below are skipped.
					int recordId = 0;
					try {
						recordId = message.getIntAttribute("recordId");
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					final ImDiscussSendEntity sendEntity = (ImDiscussSendEntity) entity;
					if (sendEntity.success && sendEntity.mType != null) {
						ImDiscussSendMsgResponse response = (ImDiscussSendMsgResponse)sendEntity.getType();
						if (recordId != 0 && response != null && response.getDiscuss() != null) {
							// On success the local row takes the server's discuss id and time, and
							// its status is set to 0.
							ImDbMsgController.updateDiscussFromDB(getContext(), recordId, 
									response.getDiscuss().getdiscussId(), 
									response.getDiscuss().getDiscussTime(), 0);
						}
						if (listener != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									listener.onSuccess();
					            }
							});
						}
					} else {
						if (recordId != 0) {
							// On failure the local row is marked with status 1.
							ImDbMsgController.updateDiscussStatusToDB(getContext(), recordId, 1);
						}
						if (listener != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									listener.onError(sendEntity.code, sendEntity.errorMsg);
					            }
							});
						}
					}
				}
			});
			// The body must be a TextMessageBody; any other body type throws ClassCastException
			// here.
			String txt = ((TextMessageBody) message.getBody()).getMessage();
			String groupId = null;
			try {
				// gid stays null if the attribute is missing, and the request is still built and
				// sent.
				groupId = message.getStringAttribute("gid");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			entity.setRequestObj(ImNetController.createSendMsgRequest(sid, token, groupId, type, txt));
			// The request is sent through the app's HTTP proxy; its reply arrives in onReceive
			// above.
			CalendarApplication.getHttpProxy().send(entity);
		}
	}
	
	/**
	 * 发送消息接口
	 */
	public interface onMsgSendListener {
		/**
		 * All three callbacks are delivered through runOnUiThread.
		 */
		public void onSuccess();
		public void onError(int code, String error);
		public void onProgress(int progress, String status);
	}

	/**
	 * 加载图片回调事件
	 */
	public interface onBitmapLoadListener {
		/**
		 * imageKey is the value passed first to the task's onStart, or empty if none was given.
		 */
		void onBitmapLoaded(Bitmap bitmap, String imageKey);
	}

	/**
	 * 不在创建view的线程时post到主线程执行，否则直接执行
	 */
	public void runOnUiThread(Runnable r) {
		// The check is against the thread that constructed the view, not the main looper, yet
		// posting always targets the main looper.
		if (Thread.currentThread().getId() != uiThreadId) {
			handler.post(r);
		} else {
			r.run();
		}
	}
	
	protected void loadUserInfo(String uid, final onUserInfoListener listener) {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(getContext());
		String sid = account.getSid();
		long timestamp = CommunicationUtils.currentTimeMillis();
		QueryUserInfoParser parser = new QueryUserInfoParser();
		// The request's first argument is an empty string; the uid, sid and the current timestamp
		// identify the query.
		QueryUserInfoRequest request = new QueryUserInfoRequest("", uid,sid, timestamp);
		QueryUserInfoEntity entity = new QueryUserInfoEntity(getContext(), parser,
				new UserInfoReceiver(listener));
		entity.setRequestObj(request);
		CalendarApplication.getHttpProxy().send(entity);
	}
	
	public interface onUserInfoListener {
		public void onUserInfoLoaded(UserInfo userInfo);
		public void onError(int code, String error);
	}
	
	/**
	 * Turns the HTTP reply into exactly one listener call, either onUserInfoLoaded or onError, run
	 * through runOnUiThread.
	 */
	class UserInfoReceiver implements IReceiverListener {
		
		onUserInfoListener listener;

		public UserInfoReceiver(onUserInfoListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onReceive(AEntity entity) {
			final QueryUserInfoEntity queryEntity = (QueryUserInfoEntity) entity;
			Object[] params = new Object[2];
			params[0] = queryEntity.success;
			if (queryEntity.success) {
				// On success mType is cast to QueryUserInfoResponse to read its user info.
				final UserInfo userInfo = ((QueryUserInfoResponse) queryEntity.mType).userInfo;
				runOnUiThread(new Runnable() {
		            public void run() {
		                if(listener != null) {
		                	listener.onUserInfoLoaded(userInfo);
		                }
		            }
		        });
			} else {
				runOnUiThread(new Runnable() {
		            public void run() {
		                // The listener is null-checked inside the runnable, so with no listener
		                // the reply is dropped.
		                if(listener != null) {
		                	listener.onError(queryEntity.code, queryEntity.errorMsg);
		                }
		            }
		        });
			}
		}
		
	}
	
	/**
	 * This override and the three after it only call the LinearLayout implementation and add no
	 * behaviour.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
