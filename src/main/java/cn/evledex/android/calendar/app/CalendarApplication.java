/*
 * Sets up the app process: onCreate runs init2 only in the main process. init2 loads the account,
 * resets the sync marker and makes sure a default calendar exists. It then builds the HTTP proxy,
 * crash handler, analytics flag, map SDK, image loader and chat SDK, starts the basic-data
 * service, and registers push on a background thread. Static fields (packageName, appVersion,
 * httpProxy, mapManager) and the instance account are shared with other classes through getters
 * and from(Context). Incoming chat messages pass through handleIncomingMessage, which adds vote or
 * picture bodies and stores the message locally. onTerminate closes the database helper and
 * unbinds push.
 */
package cn.evledex.android.calendar.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.ChatActivity;
import cn.evledex.android.calendar.chat.DiscussActivity;
import cn.evledex.android.calendar.chat.model.PictureMessageBody;
import cn.evledex.android.calendar.chat.model.VoteMessageBody;
import cn.evledex.android.calendar.data.AppConfigPref;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.LoadBasicDataService;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.im.ImMsgController;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.im.model.ImDiscussMessage;
import cn.evledex.android.calendar.im.model.ImMesssgeFactory;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.tasks.CheckFileUploadTask;
import cn.evledex.android.calendar.util.MobclickAgentUtils;
import cn.evledex.android.calendar.util.SystemUtils;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;
import cn.evledex.android.library.app.BaseApplication;
import cn.evledex.android.library.data.ConstantSet;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;
import cn.evledex.pns.sdk.PushManager;

import com.baidu.mapapi.BMapManager;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.j256.ormlite.dao.CloseableIterator;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalendarApplication extends BaseApplication {

	/**
	 * Filled by init2 from getPackageName(); stays empty in any process that skips init2.
	 */
	public static String packageName = "";
	/**
	 * Set by init2 through buildAppVersion; initHttpProxy and updateAppConfigIfChanged read it, so
	 * they give correct results only after init2 has run.
	 */
	public static String appVersion = "";

	/**
	 * Created lazily by getExecutor, and created again after a shutdown.
	 */
	private ExecutorService executor;
	/**
	 * Assigned once in init2 by initHttpProxy, so getHttpProxy returns null before that and in
	 * other processes.
	 */
	private static CalendarHttpProxy httpProxy;

	/**
	 * Static, so initMapManager reuses an existing manager instead of building a new one.
	 */
	private static BMapManager mapManager = null;
	private ImageLoader imageLoader;
	/**
	 * 0 means not yet computed; initImageLoader replaces it with one eighth of the maximum heap.
	 */
	private int imageMemoryCacheSize = 0; // 内存缓存大小
	/**
	 * getExtras returns this same map instance, so every caller reads and writes shared entries.
	 */
	private final Map<String, Object> extras = new HashMap<String, Object>();

	/**
	 * Casts the application context, so it works only when this class is the process's
	 * Application; any other class throws ClassCastException.
	 */
	public static CalendarApplication from(Context context) {
		return (CalendarApplication) context.getApplicationContext();
	}

	/**
	 * Takes the text of an existing TextMessageBody and passes it to addBody as a custom body.
	 * "vote" adds a VoteMessageBody and "img" a PictureMessageBody. Any other type, a null body or
	 * a non-text body leaves the message untouched. Example: type "vote" with text "abc" adds new
	 * VoteMessageBody("abc").
	 */
	public static void wrapCustomBody(EMMessage message, String type) {
		if ("vote".equals(type)) {
			MessageBody body = message.getBody();
			if (null != body && body instanceof TextMessageBody) {
				String msgText = ((TextMessageBody) body).getMessage();
				message.addBody(new VoteMessageBody(msgText));
			}
		} else if ("img".equals(type)) {
			MessageBody body = message.getBody();
			if (null != body && body instanceof TextMessageBody) {
				String msgText = ((TextMessageBody) body).getMessage();
				message.addBody(new PictureMessageBody(msgText));
			}
		}
	}

	/**
	 * 接受到消息
	 */
	final void handleIncomingMessage(Context context, EMMessage message) {
		// Storage is keyed by user id, so a missing account or user id 0 means the message is
		// dropped here.
		if (account == null || account.getUserId() == 0) {
			return;
		}

		String type = null;
		// A missing "type" attribute throws; the trace is printed and type stays null, which sends
		// the message down the plain-chat branch below.
		try {
			type = message.getStringAttribute("type");
		} catch (EaseMobException e2) {
			e2.printStackTrace();
		}

		//是投票消息，和图片消息，解析message,替换为自定义相应的消息
		if (!StringUtil.isEmpty(type)) {
			wrapCustomBody(message, type);
		}

		// A typed message is saved as a discuss message with status 0 before the chat list is
		// updated. If buildDiscussMsg returns null, nothing is saved, not even the chat list
		// entry.
		if (!StringUtil.isEmpty(type)) {
			ImDiscussMessage msg = ImMesssgeFactory.buildDiscussMsg(message);
			if (msg != null) {
				msg.setStatus(0);
				// 保存消息到数据库。
				ImDbMsgController.addDiscussMsgToDB(appContext,
						account.getUserId(), msg);
				// 保存最新聊天列表
				ImMsgController.updateMsgToLocal(appContext, message);
			}
		} else {
			// 保存最新聊天列表
			ImMsgController.updateMsgToLocal(appContext, message);
		}
	}

	/**
	 * Creates the default calendar when the account's calendar cursor is null or empty. The cursor
	 * is closed afterwards in both cases, and a close failure is only logged.
	 */
	private void ensureDefaultCalendars(CalAccount account) {
		CloseableIterator<CCalendar> cursor = DatabaseManager.getCalendarCursor(this,
				account.getAccount());
		if (cursor == null || !cursor.hasNext()) {
			CalendarController.createCalendar(this, account.getAccount(),
					account.getType());
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (SQLException e) {
				EvtLog.info("CalendarApplication", e);
			}
		}
	}

	public static CalendarHttpProxy getHttpProxy() {
		return httpProxy;
	}

	/**
	 * Runs on the thread started by executeTasks. It initializes the push SDK, sets debug mode
	 * from the developing flag, and binds only when bindUid is non-empty.
	 */
	private void registerPush(CalAccount account) {
		boolean isTest = ConstantSet.developing;
		PushManager pushMgr = PushManager.getInstance();
		pushMgr.init(this);
		pushMgr.setDebugMode(isTest);
		String bindUid = account.getBindUid();
		if (!StringUtil.isEmpty(bindUid)) {
			pushMgr.bind(this, bindUid);
		}
	}

	/**
	 * The manager is built once, but init with the API key runs on every call; a false result is
	 * only logged and startup continues.
	 */
	private void initMapManager(Context context) {
		// 百度地图Sdk初始化
		if (mapManager == null) {
			mapManager = new BMapManager(context);
		}
		if (!mapManager.init(Constants.baiduApiKey,
				new BaiDuMapGeneralListener(CalendarApplication.this))) {
			EvtLog.error("CalendarApplication", "BMapManager  初始化错误!");
		}
	}

	/**
	 * Returns "<package>:<versionCode>", e.g. "cn.evledex.android.calendar:12". The static
	 * packageName must be set first. A missing package aborts startup.
	 */
	private String buildAppVersion(Context context) {
		// This local shadows the static field, so this.packageName below reads the static value
		// that init2 must set first.
		String packageName;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(this.packageName, 0);

			packageName = this.packageName;
			packageName += ":" + String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			EvtLog.debug("CalendarApplication",
					"Could not retrieve package info", e);
			throw new RuntimeException(e);
		}
		return packageName;
	}

	/**
	 * The chat SDK is configured with a notification-click handler, a connection listener that
	 * reacts to login conflicts, and notification text that also stores each message. setAppInited
	 * is called last, after all of these are registered.
	 */
	private void initEasemobChat(Context context) {
		EvtLog.debug("EMChat Demo", "initialize EMChat SDK");
		EMChat.getInstance().init(context);
		EMChat.getInstance().setDebugMode(false);

		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 默认添加好友时，是不需要验证的，改成需要验证
		options.setAcceptInvitationAlways(false);
		options.setNotificationEnable(true);
		options.setNoticeBySound(true);
		options.setNoticedByVibrate(true);
		options.setUseSpeaker(true);

		// 监听通知栏事件
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				// The chat list is updated before the target screen is chosen, so opening a
				// notification also records the message.
				ImMsgController.updateMsgToLocal(appContext, message);

				// 消息点击后的意图，这里跳转到聊天界面
				Intent intent = new Intent();
				// One-to-one chats open ChatActivity with mode 1 and the sender's "nickname" and
				// "photoUrl" attributes. Group messages without a type open ChatActivity with mode
				// 2 and the group nick, or "" if the group is unknown. Typed group messages open
				// DiscussActivity.
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					String fromNickName = "";
					String fromAvatar = "";
					try {
						fromNickName = message.getStringAttribute("nickname");
						fromAvatar = message.getStringAttribute("photoUrl");
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					intent.setClass(appContext, ChatActivity.class);
					ChatActivity.fillIntent(intent, 1,
							message.getFrom(), fromNickName, fromAvatar);
				} else {
					String type = null;
					try {
						type = message.getStringAttribute("type");
					} catch (EaseMobException e2) {
						e2.printStackTrace();
					}
					if (StringUtil.isEmpty(type)) {
						EMGroup group = EMGroupManager.getInstance().getGroup(
								message.getTo());
						intent.setClass(appContext, ChatActivity.class);
						ChatActivity.fillIntent(
								intent,
								2,
								message.getTo(),
								group == null ? "" : group.getNick(),
								"");
					} else {
						String to = null;
						try {
							// If "gid" is missing, to stays null and is passed to putEventExtras
							// as null.
							to = message.getStringAttribute("gid");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
						}
						intent.setClass(appContext, DiscussActivity.class);
						DiscussActivity.putEventExtras(intent, to, "");
					}
				}
				return intent;
			}
		});

		EMChatManager.getInstance().addConnectionListener(
				new ConnectionListener() {
					@Override
					public void onConnected() {
						// 连接聊天服务器成功
					}

					@Override
					public void onConnecting(String progress) {
						// 连接中
					}

					@Override
					public void onDisConnected(String error) {
						// A disconnect whose error contains "conflict" relaunches the main screen
						// with extra conflict=true. NEW_TASK is required because the start comes
						// from a non-activity context.
						if (error != null
								&& error.contains("conflict")) {
							Intent intent = new Intent(appContext,
									CalMainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("conflict", true);
							startActivity(intent);
						}
					}

					@Override
					public void onReConnected() {
						// 重新连接成功
					}

					@Override
					public void onReConnecting() {
						// 重新连接中
					}
				});

		// 添加离线消息提醒
		options.setNotifyText(new OnMessageNotifyListener() {

			@Override
			public String onNewMessageNotify(EMMessage message) {
				String nickname = null;
				String from = null;
				try {
					nickname = message.getStringAttribute("nickname");
					message.getStringAttribute("type");
				} catch (EaseMobException e1) {
					e1.printStackTrace();
				}
				// A null or empty nickname falls back to a generic friend label.
				if (StringUtil.isEmpty(nickname)) {
					from = "你的好友";
				} else {
					from = nickname;
				}

				// The message is saved while its notification text is built, so each message that
				// triggers this callback is also stored locally.
				handleIncomingMessage(appContext, message);

				return from + " 发来了一条消息哦";
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {
				// Summary text, e.g. 3 senders and 5 messages give "3个好友，发来了5条消息".
				return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return null;
			}
		});

		EMChat.getInstance().setAppInited();
	}

	/**
	 * 如果版本发生了变化返回true，否则返回false
	 */
	public static boolean updateAppConfigIfChanged() {
		// Worked case: if the stored value is "pkg:11" and appVersion is "pkg:12", the method
		// stores "pkg:12" and returns true, and a second call returns false. Before init2,
		// appVersion is "", so the comparison uses the empty value.
		boolean isChanged = false;
		String versionInPref = AppConfigPref.getAppVersion();
		String currentVersion = appVersion;

		if (!currentVersion.equals(versionInPref)) {
			AppConfigPref.saveAppVersion(currentVersion);
			isChanged = true;
		}

		return isChanged;
	}

	private void initImageLoader() {
		// Computed only on the first call; e.g. a 256 MB heap limit gives a 32 MB LRU memory
		// cache.
		if (0 == imageMemoryCacheSize) {
			// 系统分配给的堆内存大小的1/8
			imageMemoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			EvtLog.debug(CalendarApplication.class, "CalendarApplication", String
					.format("image_memory_cache_maxsize：%s",
							imageMemoryCacheSize));
		}
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		Resources resources = getResources();
		int margin = resources.getDimensionPixelOffset(R.dimen.large_margin);
		int deviceWidth = resources.getDisplayMetrics().widthPixels;
		// Bitmap width in memory is capped at the screen width minus two large margins, and never
		// above 720 px. E.g. a 1080 px screen with 32 px margins gives min(1016, 720) = 720.
		int maxWidth = Math.min(deviceWidth - margin * 2, 720);
		EvtLog.debug("CalendarApplication", "maxWidth: " + maxWidth);
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				getBaseContext())
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new FileNameGenerator() {

					@Override
					public String generate(String imageUri) {
						// The disk cache file name is the text after the last '/', so URLs ending
						// in the same name share one file. A URI with no '/' gives lastIndexOf -1,
						// +1 = 0, which keeps the whole string.
						return imageUri.substring(
								imageUri.lastIndexOf('/') + 1,
								imageUri.length());
					}
				})
				.memoryCacheExtraOptions(maxWidth, 1)
				.memoryCache(new LruMemoryCache(imageMemoryCacheSize));
		// Turns off the image library's own log output.
		L.disableLogging();
		ImageLoaderConfiguration configuration = config.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

	/**
	 * Order matters here. appContext, packageName and appVersion come first because later steps
	 * and chat callbacks read them, and loadAccount must precede executeTasks, which registers
	 * push for the account field. Each step logs milliseconds elapsed since starttime.
	 */
	private void init2() {
		appContext = this;

		// Must precede buildAppVersion, which looks up the package stored in this static.
		packageName = getPackageName();
		appVersion = buildAppVersion(this);

		long starttime = System.currentTimeMillis();
		EvtLog.info("CalendarApplication", "start ");

		VolleyRequestQueue.initQueue(this);
		loadAccount(this);

		EvtLog.info("CalendarApplication", "initAccount "
				+ (System.currentTimeMillis() - starttime));

		loadLastSyncedVersion();

		EvtLog.info("CalendarApplication", "loadLastSyncedVersion "
				+ (System.currentTimeMillis() - starttime));

		// The account is read again from preferences rather than taken from the field loaded
		// above.
		ensureDefaultCalendars(CalAccountSharedPrefUtils.loadAccount(this));

		EvtLog.info("CalendarApplication", "assureDefaultCalendarsExist "
				+ (System.currentTimeMillis() - starttime));

		initHttpProxy();

		EvtLog.info("CalendarApplication", "loadCalendarHttpProxy "
				+ (System.currentTimeMillis() - starttime));

		initCrashHandler();

		EvtLog.info("CalendarApplication", "loadCrashHandler "
				+ (System.currentTimeMillis() - starttime));

		initMobclickAgent();

		EvtLog.info("CalendarApplication", "loadMobclickAgent "
				+ (System.currentTimeMillis() - starttime));

		initMapManager(this);

		EvtLog.info("CalendarApplication", "initEngineManager "
				+ (System.currentTimeMillis() - starttime));

		initImageLoader();

		EvtLog.info("CalendarApplication", "initImageLoader "
				+ (System.currentTimeMillis() - starttime));

		initEasemobChat(this);

		EvtLog.info("CalendarApplication", "initEasemobChat "
				+ (System.currentTimeMillis() - starttime));

		startLoadBasicDataService();

		EvtLog.info("CalendarApplication", "initEasemobChat "
				+ (System.currentTimeMillis() - starttime));

		executeTasks();

		EvtLog.info("CalendarApplication", "executeTasks "
				+ (System.currentTimeMillis() - starttime));

		EvtLog.debug("CalendarApplication", "Application 初始化完毕");

	}

	/**
	 * 清除上次同步版本，重新同步（每次进入应用时自动重新同步）
	 */
	private void loadLastSyncedVersion() {
		// Stores 0 as the last synced version. A ClassCastException from the first write leads to
		// one identical retry, and a second failure propagates.
		try {
			CalAccountSharedPrefUtils.updateLastSyncedVersion(this, 0L);
		} catch (ClassCastException e) {
			CalAccountSharedPrefUtils.updateLastSyncedVersion(this, 0L);
		}
	}

	/**
	 * Builds the API from appVersion, so it gives the right version only once buildAppVersion has
	 * run.
	 */
	private static void initHttpProxy() {
		httpProxy = new CalendarHttpProxy(CalendarHttpProxy.createApi(appVersion, false));
	}

	private void initCrashHandler() {
		CrashHandler.getInstance().init(this);
	}

	private void initMobclickAgent() {
		MobclickAgentUtils.setDebugEnabled(ConstantSet.developing);
	}

	/**
	 * 停止推送
	 */
	private void unregisterPush() {
		// Unbinds the stored bindUid only if it is non-empty, then stops the push service in every
		// case.
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		PushManager pushMgr = PushManager.getInstance();
		String bindUid = account.getBindUid();
		if (!StringUtil.isEmpty(bindUid)) {
			pushMgr.unbind(this, account.getBindUid());
		}
		pushMgr.stop(this);
	}

	/**
	 * Push registration runs on a new thread from CalendarThreadFactory, so startup does not wait
	 * for it; the file-upload check is started from the calling thread.
	 */
	private void executeTasks() {
		new CalendarThreadFactory("App init").newThread(
				new CalendarRunnable() {

					@Override
					public void runImpl() {
						// Reads the account field when the thread runs, so it uses whatever
						// loadAccount stored most recently.
						registerPush(account);
					}

				}).start();
		// 上传文件
		CheckFileUploadTask.start(appContext);
	}

	private void startLoadBasicDataService() {
		startService(new Intent(this, LoadBasicDataService.class));
	}

	/**
	 * A single-thread executor runs submitted tasks one at a time in submission order. After a
	 * shutdown, the next call swaps in a fresh executor.
	 */
	public ExecutorService getExecutor() {
		// 每次回去获取的时候先确保Executor是可用的
		if (executor == null || executor.isShutdown()) {
			executor = Executors
					.newSingleThreadExecutor(new CalendarThreadFactory());
		}
		return executor;
	}

	/**
	 * Null until loadAccount runs, which in the main process happens during init2;
	 * handleIncomingMessage checks for null and user id 0.
	 */
	CalAccount account;

	/**
	 * 重新加载账户
	 */
	public void loadAccount(Context context) {
		this.account = CalAccountSharedPrefUtils.loadAccount(context);
	}

	/**
	 * 获取地图管理器
	 */
	public BMapManager getMapManager() {
		return mapManager;
	}

	/**
	 * 获取当前账户
	 */
	public CalAccount getAccount() {
		return account;
	}

	/**
	 * 获取ImageLoader
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public Map<String, Object> getExtras() {
		return extras;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 只在主进程中初始化
		String currentProcName = SystemUtils.getCurrentProcessName(this);
		// Other processes skip init2 entirely, so there httpProxy stays null, packageName stays
		// empty and no SDK is initialized.
		if ("cn.evledex.android.calendar".equals(currentProcName)) {
			init2();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		try {
			// Any close failure is swallowed so push unregistration still runs.
			DatabaseManager.getHelper(CalendarApplication.this).close();
		} catch (Exception e) {
		}
		// 停止推送服务
		unregisterPush();
		super.onTerminate();
	}

}
