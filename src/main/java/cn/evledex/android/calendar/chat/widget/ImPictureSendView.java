/*
 * Displays an outgoing picture message in a chat row and carries out its sending, with one binding
 * path for each message body type. setDiscussItem handles PictureMessageBody messages: a
 * background sendDiscussRunable recompresses the local file, renames it by content MD5, saves a
 * thumbnail, and hands it to uploadPicture, which attaches the body, updates the local discussion
 * record and sends through sendMessage2. setItem handles ImageMessageBody messages and sends them
 * directly through EMChatManager in sendPicture. Both paths size the picture box from the image
 * dimensions, load the thumbnail and avatar, and pick the progress or failure UI from the bound
 * message's status. Callers set status to INPROGRESS before work starts, so a rebind does not send
 * again. The message field holds the currently bound message, and several asynchronous callbacks
 * compare against it before touching the views. onFinishInflate must run before either binding
 * method, because both use the child views it looks up.
 */
package cn.evledex.android.calendar.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.dragsort.ui.PhotoViewerActivity;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.im.model.ImDiscussMessage;
import cn.evledex.android.calendar.im.model.ImMesssgeFactory;
import cn.evledex.android.calendar.im.model.PictureInfo;
import cn.evledex.android.calendar.upload.UploadImage;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.BitmapUtility;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.FileUtil;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.easemob.util.ImageUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ImPictureSendView extends ImMessageView {

    /**
     * Click target that opens the full-size viewer; the rounded thumbnail itself is drawn in
     * pictureView.
     */
    private FrameLayout pictureContainer;
    ImageView pictureView;
    LinearLayout progressLayout;
    ProgressBar progressBar;
    TextView progressText;
    ImageView failView;

    private TextView timeView;
    private TextView nameView;
    ImageView avatarView;

    /**
     * Message currently bound to this row. Asynchronous loaders and senders compare against it by
     * identity so that a result for an earlier binding is not drawn into a reused row.
     */
    EMMessage message;
    /**
     * The only thumbnail task in flight for this view. It is cancelled before a new one starts and
     * on a cache hit, because its own callback does not check which message is bound.
     */
    CommonBitmapTask loadTask;

    public ImPictureSendView(Context context) {
        super(context);
    }

    public ImPictureSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends an ImageMessageBody message and updates the progress views from the send callbacks.
     * Each callback posts its view changes through runOnUiThread. Status is set to INPROGRESS
     * before the send, so a rebind during the send takes setItem's polling branch and does not
     * call this again.
     */
    private void sendPicture(EMMessage message) {
        try {
            this.message.status = EMMessage.Status.INPROGRESS;

            failView.setVisibility(GONE);
            progressLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            progressText.setVisibility(VISIBLE);
            progressText.setText("0%");

            // These callbacks change only visibility and text. The final SUCCESS or FAIL status
            // that setItem's timer watches is not written here.
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(GONE);
                            progressBar.setVisibility(GONE);
                            progressText.setVisibility(GONE);
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout.setVisibility(GONE);
                            progressBar.setVisibility(GONE);
                            progressText.setVisibility(GONE);
                            failView.setVisibility(VISIBLE);
                            UiHelper.showToastMessage(getContext(), getResources().getString(2131493536) + getResources().getString(2131493458));
                        }
                    });

                }

                @Override
                public void onProgress(final int percent, String status) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The integer percent is shown as text, so 42 appears as "42%".
                            progressText.setText(percent + "%");
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the already compressed file and finishes the discussion message once the upload
     * succeeds. It runs on sendDiscussRunable's background thread. On success it attaches a
     * PictureMessageBody whose name is the cache key of the uploaded path and whose PictureInfo is
     * parsed from the "photoInfo" attribute that setDiscussItem stored. It then updates the local
     * discussion record and sends the message through sendMessage2.
     */
    private void uploadPicture(final String imagePath, final EMMessage message) {
        UploadImage uploadImage = new UploadImage(getContext(), imagePath, new UploadImage.OnImageUploadCallBack() {
            @Override
            public void onUploadSuccess(String url) {
                progressLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);

                // Stays 0 if the "recordId" attribute is missing, because the exception is caught.
                // A value of 0 skips the database update below.
                int recordId = 0;
                String name = BitmapHelper.getCacheKey(imagePath, false);
                String photoInfo = null;
                PictureInfo pi = null;
                try {
                    // JSON holding the scaled display size that setDiscussItem wrote. If it is
                    // absent or empty, the body gets a null PictureInfo.
                    photoInfo = message.getStringAttribute("photoInfo");
                } catch (EaseMobException e2) {
                    e2.printStackTrace();
                }
                if (!StringUtil.isEmpty(photoInfo)) {
                    pi = new Gson().fromJson(photoInfo, PictureInfo.class);
                }
                PictureMessageBody pictureBody = new PictureMessageBody(name, "", pi);
                if (message != null) {
                    message.addBody(pictureBody);
                }

                try {
                    recordId = message.getIntAttribute("recordId");
                } catch (EaseMobException e1) {
                    e1.printStackTrace();
                }
                // The stored discussion message is rebuilt from the message after the new body is
                // added, so the database copy includes the picture body.
                if (recordId != 0) {
                    CalAccount account = CalAccountSharedPrefUtils.loadAccount(getContext());
                    ImDiscussMessage mImDiscussMessage = ImMesssgeFactory.buildDiscussMsg(message);
                    if (mImDiscussMessage != null && account != null) {
                        ImDbMsgController.updateDiscussMsgToDB(getContext(), account.getUserId(), recordId, mImDiscussMessage);

                    }
                }

                // Success and error set the uploaded message's status, so a later rebind shows the
                // done or failed state instead of resending.
                sendMessage2(message, new onMsgSendListener() {
                    @Override
                    public void onSuccess() {
                        failView.setVisibility(GONE);
                        message.status = EMMessage.Status.SUCCESS;
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        failView.setVisibility(VISIBLE);
                        message.status = EMMessage.Status.FAIL;
                    }
                });
            }

            @Override
            public void onUploadFailed() {
                // Marks the message FAIL so that a later rebind shows the resend icon instead of
                // starting another upload. The record status is written only when a nonzero
                // recordId exists.
                progressLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);
                failView.setVisibility(VISIBLE);
                message.status = EMMessage.Status.FAIL;
                int recordId = 0;
                try {
                    recordId = message.getIntAttribute("recordId");
                } catch (EaseMobException e1) {
                    e1.printStackTrace();
                }
                Log.d("ImPictureSendView", "图片上传失败 1  recordId = " + recordId);
                if (recordId != 0) {
                    ImDbMsgController.updateDiscussStatusToDB(getContext(), recordId, 1);
                }
                UiHelper.showToastMessage(getContext(),
                        getResources().getString(2131493536) + getResources().getString(2131493458));
            }

            @Override
            public void onUploadProgress(int progress) {
                // Upload progress is shown as a whole-number percentage, using the same text view
                // as the send progress.
                progressText.setText(progress + "%");
            }
        });
        uploadImage.upload();
    }

    /**
     * Thumbnail lookup for setItem, which passes the file path as both path and url. On a cache
     * hit for "300_" plus the path's cache key, it draws the bitmap rounded and returns true. On a
     * miss it shows the placeholder and starts a LoadImageTask whose result is drawn only if this
     * view is still bound to the same message.
     */
    private boolean showCachedThumb(String path, String url, final EMMessage message) {
        boolean loaded = false;

        String key = BitmapHelper.getCacheKey(path, false);

        Bitmap image = loadCachedBitmap("300_" + key, (String) null);
        if (image != null) {
            loaded = true;
            // Uses the same 0.1f corner factor as the loaded and task-produced thumbnails, so
            // cached and freshly loaded images look alike.
            image = BitmapHelper.toRoundCorner(image, 0.1f);
            pictureView.setImageBitmap(image);

        } else {
            pictureView.setImageResource(2130837606);
            LoadImageTask task = new LoadImageTask(getContext(), url, path, message) {
                @Override
                public void onLoaded(Bitmap bitmap, Object... params) {
                    if (ImPictureSendView.this.message == message) {
                        pictureView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.1f));
                    }
                }
            };
            task.start();
        }

        return loaded;
    }

    /**
     * 显示图片
     */
    private boolean loadPicture(String path, String url) {
        // The cache key comes from the url when one exists, otherwise from the local path. A
        // message that already has a url therefore uses a key built from the url regardless of its
        // local file. Example: path "/sdcard/a.jpg" with an empty url gives a key from the path,
        // and the same path with url "u" gives a key from "u". Returns true only on a synchronous
        // cache hit.
        boolean loaded = false;

        String key = null;
        if (StringUtil.isEmpty(url)) {
            key = BitmapHelper.getCacheKey(path, false);
        } else {
            key = BitmapHelper.getCacheKey(url, false);
        }

        if (!StringUtil.isEmpty(key)) {
            // The "300_" prefix is the same one sendDiscussRunable uses when it saves its
            // thumbnail.
            key = "300_" + key;
            Bitmap image = loadCachedBitmap(key, (String) null);
            if (image != null) {
                loaded = true;
                // A cache hit cancels any pending task, so a slower result from a previous binding
                // cannot replace this image later.
                if (loadTask != null) {
                    loadTask.cancelLoad();
                    loadTask = null;
                }
                image = BitmapHelper.toRoundCorner(image, 0.1f);
                pictureView.setImageBitmap(image);

            } else {
                // An existing local file is used before the network. In both load branches the
                // placeholder is set and stays visible until the task's onBitmapLoaded draws the
                // result.
                if (!StringUtil.isEmpty(path) && new File(path).exists()) {
                    //本地路径已经存在
                    startThumbTask(path, key);

                    //还原默认占位图
                    pictureView.setImageResource(2130837606);

                } else if (!StringUtil.isEmpty(url)) {
                    //从网络获取
                    String thumbKey = key;
                    // The stored url is expanded through getImageUrl for the download, while the
                    // cache key stays the one built from the raw url.
                    startThumbTask(CalendarHttpApiV1.getImageUrl(url), thumbKey);

                    //还原默认占位图
                    pictureView.setImageResource(2130837606);
                } else {
                    // 本地路径不存在
                    pictureView.setImageResource(2130837606);

                }
            }
        }

        return loaded;
    }

    /**
     * Replaces any running thumbnail task, so each view has at most one task. The key is passed as
     * both key arguments, and the 300 argument pairs with the "300_" key prefix.
     */
    private void startThumbTask(String url, String key) {
        if (loadTask != null) {
            loadTask.cancelLoad();
            loadTask = null;
        }
        loadTask = new CommonBitmapTask(url, 300, key, key) {
            private String tag = "";

            @Override
            public void onBitmapLoaded(String key, Bitmap bitmap, Object... params) {
                // Clearing the field on completion means a later cache hit or new task will not
                // try to cancel a finished task.
                loadTask = null;
                pictureView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.1f));
            }

            @Override
            public void onLoadFailed(String key, Object... params) {
                loadTask = null;
            }

            @Override
            public void onStart(Object... params) {
            }
        };
        loadTask.startLoading();
    }


    /**
     * Looks up every child view once after inflation, then applies the app typeface to the whole
     * row.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView = (TextView) findViewById(R.id.timRT);
        avatarView = (ImageView) findViewById(R.id.ivRTHead);
        pictureContainer = (FrameLayout) findViewById(R.id.frcrLT);
        pictureView = (ImageView) findViewById(R.id.ivRT);
        progressLayout = (LinearLayout) findViewById(R.id.pgslRT);
        progressBar = (ProgressBar) findViewById(R.id.pgbRT);
        progressText = (TextView) findViewById(R.id.progressTV);
        failView = (ImageView) findViewById(R.id.imgMsgResendRT);
        nameView = (TextView) findViewById(R.id.tvRTName);
        UiHelper.applyTypeface(getContext(), this);
    }

    /**
     * 发送讨论组图片消息
     */
    public void setDiscussItem(EMMessage message, int prevTime, boolean showTime) {
        // Binds a discussion picture message. The body is cast to PictureMessageBody, so any other
        // body type throws ClassCastException here. After sizing the box, loading the thumbnail
        // and avatar and wiring the click handlers, it either shows the final state or starts the
        // compress-and-upload thread.
        this.message = message;

        final PictureMessageBody body = (PictureMessageBody) message.getBody();
        final String path = body.getLocalFullUrl();
        final String url = body.getPhotoUrl();

        // Resets the box to the default 120x82 dp first, so a reused row does not keep the
        // previous picture's size when this picture's dimensions are unknown.
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) pictureView.getLayoutParams();
        layout.height = UiHelper.dpToPx(getContext(), 82f);
        layout.width = UiHelper.dpToPx(getContext(), 120f);
        pictureView.setLayoutParams(layout);

        int width = 0;
        int height = 0;

        // A stored PictureInfo is preferred. Otherwise only the bounds of the local file are read;
        // if that fails, width and height stay 0 and the default box is kept.
        PictureInfo photoInfo = body.getPhotoInfo();
        if (photoInfo != null) {
            width = photoInfo.getWidth();
            height = photoInfo.getHeight();

        } else {
            BitmapFactory.Options options = null;
            options = BitmapUtility.getFileOptions(path, 0);
            if (options != null) {
                width = options.outWidth;
                height = options.outHeight;
            }
        }

        // The longer side is set to 120 dp and the other side follows the aspect ratio. Example at
        // 3x density (360 px): 4000x3000 gives 360x270, and 3000x4000 gives 270x360. A square
        // image takes the else branch and becomes 360x360.
        if (width > 0 && height > 0) {

            int scaleWidth = 0;
            int scaleHeight = 0;

            if (width > height) {
                scaleWidth = UiHelper.dpToPx(getContext(), 120f);
                scaleHeight = (int) (((float) height) / width * scaleWidth);

            } else {
                scaleHeight = UiHelper.dpToPx(getContext(), 120f);
                scaleWidth = (int) (((float) width) / height * scaleHeight);
            }

            if (layout != null) {
                layout.height = scaleHeight;
                layout.width = scaleWidth;
                pictureView.setLayoutParams(layout);
            }

            PictureInfo info = new PictureInfo(scaleWidth, scaleHeight);
            // Stores the scaled size as JSON. uploadPicture later reads it back into the
            // PictureMessageBody. On a rebind the stored size is already scaled, and scaling it
            // again keeps the same ratio.
            this.message.setAttribute("photoInfo", new Gson().toJson(info));
        }

        Log.d("ImPictureSendView", "加载图片View  localFullPath = " + path + " url = " + url);
        loadPicture(path, url);


        // The body is read again at click time, and the viewer opens with a single entry at index
        // 0. The remote address goes through getImageUrl.
        pictureContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureMessageBody body = (PictureMessageBody) message.getBody();

                PhotoEditEntity p = new PhotoEditEntity();
                p.setPhotoLocalUrl(body.getLocalFullUrl());
                p.setPhotoUrl(CalendarHttpApiV1.getImageUrl(body.getPhotoUrl()));
                ArrayList<PhotoEditEntity> pies = new ArrayList<PhotoEditEntity>();
                pies.add(p);

                PhotoViewerActivity.start(getContext(), pies, 0);
            }

        });

        if (showTime) {
            timeView.setVisibility(VISIBLE);
            timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        } else {
            timeView.setVisibility(GONE);
        }

        // The avatar address comes from the "photoUrl" attribute. It stays null when the attribute
        // is missing.
        String headImgUrl = null;
        try {
            headImgUrl = message.getStringAttribute("photoUrl");
        } catch (EaseMobException e2) {
            e2.printStackTrace();
        }
        // Captured so that the asynchronous avatar callback ignores results that arrive after this
        // row has been bound to another message.
        final EMMessage bound = message;
        Bitmap avatarImage = loadBitmap(headImgUrl, "", new onBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String url) {
                if (ImPictureSendView.this.message != bound) {
                    return;
                }
                avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
            }
        });
        // A synchronous cache hit is drawn immediately. Otherwise the placeholder is shown until
        // the listener delivers the bitmap.
        if (avatarImage != null) {
            avatarImage = BitmapHelper.toRoundCorner(avatarImage, 0.2f);
            avatarView.setImageBitmap(avatarImage);
        } else {
            avatarView.setImageResource(2130837716);
        }

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message != null) {
                    ShowUserInfoActivity.startByImAccount(getContext(), message.getFrom());
                }
            }
        });

        Log.d("ImPictureSendView", "图片上传失败  0  status = " + message.status);
        // SUCCESS and FAIL show their final state. INPROGRESS leaves the views as they are,
        // because a send is already running. Any other status starts a new send.
        switch (message.status) {
            case SUCCESS:
                progressLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);
                failView.setVisibility(GONE);
                break;
            case FAIL:
                progressLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);
                failView.setVisibility(VISIBLE);
                break;
            case INPROGRESS:
                break;
            default:

                Log.d("ImPictureSendView", "发送图片");

                // Setting INPROGRESS before the thread starts means that rebinding during
                // compression or upload hits the INPROGRESS case and does not start a second
                // thread.
                this.message.status = EMMessage.Status.INPROGRESS;

                failView.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                progressText.setVisibility(VISIBLE);
                progressText.setText("0%");

                new Thread(new sendDiscussRunable(path)).start();
                break;
        }
        // Resending repeats the whole compress, rename and upload sequence from the local full
        // path, but only for a PictureMessageBody.
        failView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBody body = message.getBody();
                if (body != null && body instanceof PictureMessageBody) {
                    ImPictureSendView.this.message.status = EMMessage.Status.INPROGRESS;

                    failView.setVisibility(GONE);
                    progressLayout.setVisibility(VISIBLE);
                    progressBar.setVisibility(VISIBLE);
                    progressText.setVisibility(VISIBLE);
                    progressText.setText("0%");
                    String filePath = ((PictureMessageBody) body).getLocalFullUrl();
                    new Thread(new sendDiscussRunable(filePath)).start();
                }
            }
        });
    }

    /**
     * 发送图片消息
     */
    public void setItem(EMMessage message, int prevTime, boolean showTime) {
        // Binds a single-chat picture message. The body is cast to ImageMessageBody, and sending
        // goes through sendPicture instead of the upload path.
        this.message = message;

        ImageMessageBody imgBody = (ImageMessageBody) message.getBody();

        String filePath = imgBody.getLocalUrl();

        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) pictureView.getLayoutParams();
        layout.height = UiHelper.dpToPx(getContext(), 82f);
        layout.width = UiHelper.dpToPx(getContext(), 120f);
        pictureView.setLayoutParams(layout);

        int width = 0;
        int height = 0;

        BitmapFactory.Options options = null;
        options = ImageUtils.getBitmapOptions(filePath);

        if (options != null) {
            // A 90 or 270 degree rotation swaps width and height, so the box matches how the
            // picture is displayed. Example: a 4000x3000 file with degree 90 is treated as
            // 3000x4000 and gets a portrait box.
            int degree = ImageUtils.readPictureDegree(filePath);
            width = (degree == 90 || degree == 270) ? options.outHeight : options.outWidth;
            height = (degree == 90 || degree == 270) ? options.outWidth : options.outHeight;
        }

        if (width > 0 && height > 0) {

            int scaleWidth = 0;
            int scaleHeight = 0;

            if (width > height) {
                scaleWidth = UiHelper.dpToPx(getContext(), 120f);
                scaleHeight = (int) (((float) height) / width * scaleWidth);

            } else {
                scaleHeight = UiHelper.dpToPx(getContext(), 120f);
                scaleWidth = (int) (((float) width) / height * scaleHeight);
            }

            if (layout != null) {
                layout.height = scaleHeight;
                layout.width = scaleWidth;
                pictureView.setLayoutParams(layout);
            }

            PictureInfo info = new PictureInfo(scaleWidth, scaleHeight);
            this.message.setAttribute("photoInfo", new Gson().toJson(info));
        }

        Log.d("ImPictureSendView", "加载图片View  filePath = " + filePath);
        showCachedThumb(filePath, filePath, message);


        pictureContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageMessageBody body = (ImageMessageBody) message.getBody();
                PhotoEditEntity p = new PhotoEditEntity();
                p.setPhotoLocalUrl(body.getLocalUrl());
                // The remote url is passed as is, unlike the discussion path, which expands it
                // through getImageUrl.
                p.setPhotoUrl(body.getRemoteUrl());

                Log.d("ImPictureSendView", "local path = " + body.getLocalUrl() + "   remote path = " + body.getRemoteUrl());

                ArrayList<PhotoEditEntity> pies = new ArrayList<PhotoEditEntity>();
                pies.add(p);

                PhotoViewerActivity.start(getContext(), pies, 0);
            }

        });


        if (showTime) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(DateUtils.getTimestampString(new Date(message
                    .getMsgTime())));
        } else {
            timeView.setVisibility(View.GONE);
        }

        String headImgUrl = null;
        try {
            headImgUrl = message.getStringAttribute("photoUrl");
        } catch (EaseMobException e2) {
            e2.printStackTrace();
        }
        final EMMessage bound = message;
        Bitmap avatarImage = loadBitmap(headImgUrl, "", new onBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String url) {
                if (ImPictureSendView.this.message != bound) {
                    return;
                }
                avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
            }
        });
        if (avatarImage != null) {
            avatarImage = BitmapHelper.toRoundCorner(avatarImage, 0.2f);
            avatarView.setImageBitmap(avatarImage);
        } else {
            avatarView.setImageResource(2130837716);
        }

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message != null) {
                    // Opens the sender's profile through startFromChat, whereas discussion rows
                    // use startByImAccount.
                    ShowUserInfoActivity.startFromChat(getContext(), message.getFrom());
                }
            }
        });

        switch (message.status) {
            case SUCCESS:
                progressLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);
                failView.setVisibility(GONE);
                break;
            case FAIL:
                progressLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                progressText.setVisibility(GONE);
                failView.setVisibility(VISIBLE);
                break;
            case INPROGRESS:
                // Polls every 500 ms, starting immediately. Each tick copies message.progress into
                // the text and cancels the timer once the status becomes SUCCESS or FAIL. It reads
                // this.message at each tick, so after a rebind it follows the newly bound message.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(VISIBLE);
                                progressBar.setVisibility(VISIBLE);
                                progressText.setVisibility(VISIBLE);
                                progressText.setText(ImPictureSendView.this.message.progress + "%");
                                if (ImPictureSendView.this.message.status == EMMessage.Status.SUCCESS) {
                                    progressLayout.setVisibility(GONE);
                                    progressBar.setVisibility(GONE);
                                    progressText.setVisibility(GONE);
                                    timer.cancel();
                                } else if (ImPictureSendView.this.message.status == EMMessage.Status.FAIL) {
                                    progressLayout.setVisibility(GONE);
                                    progressBar.setVisibility(GONE);
                                    progressText.setVisibility(GONE);
                                    failView.setVisibility(VISIBLE);
                                    timer.cancel();
                                }
                            }
                        });
                    }
                }, 0, 500);
                break;
            default:
                // Any other status starts a fresh send.
                sendPicture(message);
                break;
        }
        failView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the message captured at bind time, again through sendPicture.
                sendPicture(message);
            }
        });
    }

    /**
     * Background job for one discussion picture. It loads the image with a 1280 limit, writes it
     * as JPEG quality 80, renames the file to the MD5 of the written content plus the original
     * extension, saves a "300_" thumbnail beside it, and then calls uploadPicture.
     */
    class sendDiscussRunable implements Runnable {


        private String path;
        /**
         * The field initializer runs when the job is constructed, capturing the message bound at
         * that moment, so a later rebind does not redirect this job.
         */
        private final EMMessage sendingMessage = message;

        public sendDiscussRunable(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // An empty path or an empty cache key makes the job do nothing. The message then keeps
            // the INPROGRESS status set by the caller.
            if (!StringUtil.isEmpty(path)) {
                final String imageName = BitmapHelper.getCacheKey(path, false);
                if (!StringUtil.isEmpty(imageName)) {

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Bitmap tmp = null;
                    FileOutputStream out = null;
                    // The cache directory is created on first use. The compressed file is first
                    // written under the cache-key name and only renamed after hashing.
                    File cache = new File(Constants.cacheDir);
                    if (!cache.exists()) {
                        cache.mkdirs();
                    }
                    File fo = new File(cache, imageName);
                    try {
                        tmp = BitmapUtility.loadBitmap(path, 1280);
                        if (tmp != null) {
                            // Any earlier file with the same name is deleted so the stream writes
                            // a fresh file.
                            fo.delete();
                            out = new FileOutputStream(fo);

                            tmp.compress(Bitmap.CompressFormat.JPEG, 80, out);

                            out.flush();
                            out.close();
                            out = null;
                        }

                        // 以压缩后文件内容生成新文件名
                        String fileName = FileUtil.getMd5(new FileInputStream(fo.getAbsoluteFile()));

                        // The extension is taken from the original path including the dot, so
                        // "/x/a.png" gives ".png". A path with no dot makes lastIndexOf return -1,
                        // substring throws, and the catch below marks the message FAIL.
                        String imagePath = path.substring(path.lastIndexOf('.'));
                        final File newFo = new File(cache, fileName + imagePath);
                        fo.renameTo(newFo);

                        // The thumbnail is 300 px wide and its height follows the ratio. Example:
                        // a 1280x960 bitmap gives a 300x225 thumbnail.
                        int width = tmp.getWidth();
                        int height = tmp.getHeight();
                        int scaleWidth = 300;
                        int scaleHeight = (int) (((float) height) / width * scaleWidth);
                        Bitmap thumbImage = BitmapUtility.scaleBitmap(tmp, scaleWidth, scaleHeight);
                        BitmapUtility.saveBitmap(thumbImage, cache.getAbsolutePath(), "300_" + fileName + imagePath);
                        // Only a scaled copy that is a separate object from tmp is recycled.
                        if (!thumbImage.equals(tmp)) {
                            thumbImage.recycle();
                        }

                        final String filePath = newFo.getAbsolutePath();
                        Log.d("ImPictureSendView", "重命名文件：" + filePath);
                        // Called on this background thread, so uploadPicture starts its upload
                        // from here.
                        uploadPicture(filePath, sendingMessage);
                    } catch (Exception e) {
                        // Any failure marks the captured message FAIL on the UI thread. The
                        // failure views change only if this row is still bound to that message.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendingMessage.status = EMMessage.Status.FAIL;
                                if (ImPictureSendView.this.message == sendingMessage) {
                                    progressLayout.setVisibility(GONE);
                                    progressBar.setVisibility(GONE);
                                    progressText.setVisibility(GONE);
                                    failView.setVisibility(VISIBLE);
                                }
                            }
                        });
                    } finally {
                        // Closes the stream only when an exception left it open. After a normal
                        // close, out is set to null, so it is not closed twice.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }

    }

}
