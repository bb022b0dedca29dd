/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday and age, region, signature,
 * job, hobbies) and lets each field be edited, working on an in-memory copy of the account until
 * the server accepts it. Edits come back from editor fragments, list dialogs or child activities,
 * are written into that copy, and showAccount then redraws every row. On save, a new local avatar
 * file (kept as the avatar view's tag) is renamed and uploaded first; then the profile is
 * submitted. In complete-info mode it goes as an OAuth login with third-party credentials;
 * otherwise it goes as a signed update whose reply arrives as message 16 in handleMessage.
 */
package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.database.model.ConfigData;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.ui.cropimage.CropImageActivity;
import cn.evledex.android.calendar.ui.dialog.QustomListDialog;
import cn.evledex.android.calendar.upload.UploadTask;
import cn.evledex.android.calendar.userinfo.fragment.BirthDayFragment;
import cn.evledex.android.calendar.userinfo.fragment.HobbiesFragment;
import cn.evledex.android.calendar.userinfo.fragment.JobFragment;
import cn.evledex.android.calendar.userinfo.fragment.UserInfoFragment;
import cn.evledex.android.calendar.userinfo.fragment.UserNameFragment;
import cn.evledex.android.calendar.userinfo.fragment.UserSignatureFragment;
import cn.evledex.android.calendar.userinfo.net.OauthLoginEnableReqWrapper;
import cn.evledex.android.calendar.userinfo.net.SubmitUserInfoRequest;
import cn.evledex.android.calendar.userinfo.net.entity.SubmitUserInfoEntity;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;
import cn.evledex.android.calendar.userinfo.widget.EditUserItemView;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.BitmapUtility;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.FileUtil;
import cn.evledex.android.library.util.ImeUtil;
import cn.evledex.android.library.util.StringUtil;
import cn.evledex.lib_mantu.activity.PhotoAlbum;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;

/** 编辑用户信息 */
public class EditUserInfoActivity extends cn.evledex.android.calendar.main.ui.BaseActivity implements View.OnClickListener {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; each must
     * stay distinct so results are routed to the right branch.
     */
    private static final int TAKE_PHOTO = 0x100;
    private static final int CROP_IMAGE = 0x101;
    private static final int PICK_PHOTO = 0x102;
    private static final int SELECT_REGION = 0x104;

    /**
     * The view's tag holds the local path of an avatar image not yet uploaded, set by the crop
     * result or the OAuth download; saveUserInfo uploads only when the tag is non-null.
     */
    ImageView avatarView;

    private EditUserItemView ageItem;
    private EditUserItemView regionItem;
    private EditUserItemView birthdayItem;
    private EditUserItemView nameItem;
    private EditUserItemView sexItem;
    private EditUserItemView signatureItem;
    private EditUserItemView jobItem;
    private EditUserItemView hobbiesItem;

    /**
     * Working copy that every edit writes into; it is written to shared preferences only after the
     * server reports success in handleMessage.
     */
    CalAccount account;
    /**
     * True while an editor fragment covers the form, so onBackPressed closes that fragment instead
     * of leaving the screen.
     */
    private boolean fragmentShown;
    private UserInfoFragment currentFragment;

    /**
     * Set from the startCompleteInfo extras; the third-party type, name and token below replace
     * the saved session for both the avatar upload and the submit request.
     */
    private boolean completeInfoMode;
    private int accountType = 0;
    private String accountName;
    private String accessToken;
    private String photoUrl;

    /**
     * Kept in a field because the camera writes to EXTRA_OUTPUT and its result intent does not
     * carry the file; the TAKE_PHOTO branch reads it back.
     */
    private File cameraFile;

    /**
     * 打开个人信息页面
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditUserInfoActivity.class));
        // overridePendingTransition exists only on Activity, so the slide animation is applied
        // only when the caller is one.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 完善第三方账号信息，提交时以第三方账号的信息发起请求
     */
    public static void startCompleteInfo(Context context, int requestCode, int accountType, String accountName, String accessToken, String nickName, String photoUrl, String sex) {
        // The extra keys must match the ones read in onCreate; the whole launch sits inside the
        // Activity check, so a non-Activity context starts nothing.
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        intent.putExtra("user_completeinfo", true);
        intent.putExtra("user_type", accountType);
        intent.putExtra("user_account", accountName);
        intent.putExtra("user_accesstoken", accessToken);
        intent.putExtra("user_nick", nickName);
        intent.putExtra("user_photourl", photoUrl);
        intent.putExtra("user_sex", sex);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Sends the profile as an OAuth login request. The listener treats status code 0 from
     * onServerError as success: it parses the response, passes the session fields to
     * LoginController.login, and once that reports success it sets RESULT_OK for the
     * startCompleteInfo caller, dismisses the progress dialog and leaves. Any other code dismisses
     * the dialog and shows a failure toast; transport errors go to ErrorListener.
     */
    private void loginWithOauth(Context context, int type, String account, String accessToken,
                                String nick, String photo, String sex, Long birth, String area,
                                String signature, String industry, String occupation, String hobbies) {
        OauthLoginEnableReqWrapper wrapper = new OauthLoginEnableReqWrapper(this, new CalListener() {
            @Override
            public void onServerError(int statusCode, String statusMessage) {
                if (statusCode == 0) {
                    // 登录成功
                    OauthLoginEnableReqWrapper.OauthLoginEnableRespones respones =
                            (OauthLoginEnableReqWrapper.OauthLoginEnableRespones) parseData(0);

                    LoginController.login(EditUserInfoActivity.this, respones.getSid(), respones.getUserId(),
                            respones.getToken(), "", respones.getBindUid(), respones.getNickname(), respones.getPhotoUrl(),
                            respones.getChatUser(), new LoginController.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    showToast(R.string.loginsuccess);
                                    setResult(Activity.RESULT_OK);
                                    dismissProgressDialog();
                                    goBack();
                                }
                            });

                } else {
                    Log.d("EditUserInfoActivity", "onResponse code = " + statusCode + " summary = " + statusMessage);
                    dismissProgressDialog();
                    UiHelper.showToastMessage(EditUserInfoActivity.this, "登录失败");
                }
            }
        }, new ErrorListener(this));

        wrapper.buildRequest(context, type, true, account, accessToken, nick, photo, sex, birth, area, signature, industry, occupation, hobbies);

        // The request is only queued here; the callbacks above run later, when Volley delivers the
        // response.
        VolleyRequestQueue.getQueue().add(wrapper.getRequest());
    }

    /**
     * CropImageActivity expects a file path in "image_path", so the Uri is resolved to a path
     * first. The cast requires an Activity; any exception, including a failed path lookup, is
     * printed and no crop is started.
     */
    private static void startCropImage(Context context, Uri uri){
        try {
            Intent intent = new Intent(context, CropImageActivity.class);
            String filePath = BitmapUtility.getPathFromUri(context, uri);
            intent.putExtra("image_path", filePath);
            ((Activity) context).startActivityForResult(intent, CROP_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有提示语的打开页面
     */
    public static void startWithNotice(Context context, String notice) {
        Intent intent = new Intent();
        intent.setClass(context, EditUserInfoActivity.class);
        intent.putExtra("user_notice", notice);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_usrinfo_edit);
        // Edits go to a clone so the loaded object is not altered; if cloning fails, account stays
        // null and the screen closes below.
        CalAccount savedAccount = CalAccountSharedPrefUtils.loadAccount(this);
        try {
            account = (CalAccount) savedAccount.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            completeInfoMode = intent.getBooleanExtra("user_completeinfo", false);

            // Complete-info mode drops the clone and starts from a blank account seeded only with
            // nickname and sex from the third-party profile, so every other field starts empty.
            if (completeInfoMode) {
                account = new CalAccount();
                accountType = intent.getIntExtra("user_type", 0);
                accountName = intent.getStringExtra("user_account");
                accessToken = intent.getStringExtra("user_accesstoken");
                photoUrl = intent.getStringExtra("user_photourl");

                account.setNickName(intent.getStringExtra("user_nick"));
                account.setSex(intent.getStringExtra("user_sex"));

                Log.d("EditUserInfoActivity", "传递进来的值 nick = "+account.getNickName()+"  sex = "+account.getSex()+"  photo = "+account.getIconPath());
            }

        }

        // A null account ends the activity before the toolbar or rows are touched.
        if (account == null) {
            EvtLog.debug(TAG, "CalAccount初始化失败!");
            finish();
        } else {
            EvtLog.debug(TAG, account.toString());
            initToolbar();
            showAccount(account);
            UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
            setWindowStyle(0);

            // The third-party avatar is fetched only in complete-info mode when a URL was given;
            // its cache file name is the current millisecond time, then a piece of the URL from
            // BitmapHelper.getFileName, then ".jpg".
            if (completeInfoMode && !StringUtil.isEmpty(photoUrl)) {
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                String suffix = BitmapHelper.getFileName(photoUrl, false);
                String fileName = currentTimeMillis + suffix + ".jpg";
                // The first argument is the image URL and the second the file name, despite the
                // parameter names of downloadOauthImage.
                downloadOauthImage(photoUrl, fileName);

            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 16 is the single completion signal from both the upload-failure branch in
        // saveUserInfo and SubmitUserInfoReceiver; obj is an Object[] whose first element is the
        // success flag.
        switch (msg.what) {
            case 16 :
                dismissProgressDialog();

                Object[] data = (Object[]) msg.obj;
                boolean success = (Boolean) data[0];
                if (success) {
                    // The account is saved before onBackPressed runs, so its change check compares
                    // against the copy just stored.
                    CalAccountSharedPrefUtils.saveUserInfo(this, account);
                    onBackPressed();
                } else {
                    showToast(R.string.pls_reupload_avatar);
                    // Redraws the avatar from the account's stored icon path, replacing the image
                    // of the failed upload.
                    loadAvatar();
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) findViewById(R.id.uiProfile);
        Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.bg_clsicon_default);
        // Every avatar image in this screen passes through toRoundCorner with the same 0.2f so
        // they all look alike.
        avatarView.setImageBitmap(BitmapHelper.toRoundCorner(placeholder, 0.2f));

        // All rows and the avatar area send clicks to this activity's onClick, which switches on
        // the view id.
        findViewById(R.id.avatarContainer).setOnClickListener(this);

        ageItem = (EditUserItemView) findViewById(R.id.ageItem);
        ageItem.setOnClickListener(this);

        regionItem = (EditUserItemView) findViewById(R.id.regionItem);
        regionItem.setOnClickListener(this);

        birthdayItem = (EditUserItemView) findViewById(R.id.birthdayItem);
        birthdayItem.setOnClickListener(this);

        nameItem = (EditUserItemView) findViewById(R.id.nameItem);
        nameItem.setOnClickListener(this);

        sexItem = (EditUserItemView) findViewById(R.id.sexItem);
        sexItem.setOnClickListener(this);

        signatureItem = (EditUserItemView) findViewById(R.id.signatureItem);
        signatureItem.setOnClickListener(this);

        jobItem = (EditUserItemView) findViewById(R.id.jobItem);
        jobItem.setOnClickListener(this);

        hobbiesItem = (EditUserItemView) findViewById(R.id.hobbiesItem);
        hobbiesItem.setOnClickListener(this);
    }

    /**
     * Called after every edit, so it redraws all rows from the given account. Age, birthday,
     * region and sex rows are written only when their value exists; otherwise they keep their
     * current text.
     */
    private void showAccount(CalAccount account) {

        loadAvatar();

        Long birthdayValue = account.getBirthDate();
        Log.d("EditUserInfoActivity", "birthday = "+birthdayValue);
        if (birthdayValue != null) {
            // The age row shows the age from BirthdayUtils.getAge in the prefix format, while the
            // birthday row shows the zodiac text rather than the date.
            int age = BirthdayUtils.getAge(birthdayValue);
            String prefix = getString(R.string.user_age_prefix, age);
            ageItem.setValueText(prefix);

            String zodiac = BirthdayUtils.getZodiac(this, birthdayValue);

            birthdayItem.setValueText(zodiac);
        }

        String areaValue = account.getArea();
        if (!TextUtils.isEmpty(areaValue)) {
            regionItem.setValueText(CalendarController.getRegionFullName(this, areaValue));
        }

        nameItem.setValueText(account.getNickName());

        signatureItem.setValueText(account.getIntroduction());

        String genderValue = account.getSex();
        if (!TextUtils.isEmpty(genderValue)) {
            // Only "F" shows as female; any other non-empty value shows as male. showGenderDialog
            // stores "M" or "F".
            if (genderValue.equals("F")) {
                sexItem.setValueText(R.string.gender_female);
            } else {
                sexItem.setValueText(R.string.gender_male);
            }
        }


        // The job row is reset to the occupation, then the industry label is appended. The
        // separator goes in only when the occupation is non-empty. For example, occupation
        // "Teacher" with industry label "Education" gives "Teacher", separator, "Education", and
        // an empty occupation gives just "Education".
        jobItem.setValueText(account.getOccupation());

        ConfigData configData = UserInfoController.queryConfig(this, account.getIndustry());
        if (configData != null) {

            if (!TextUtils.isEmpty(account.getOccupation())) {
                jobItem.appendValue(getString(R.string.value_seperator));
            }

            jobItem.appendValue(configData.getValue());
        }

        hobbiesItem.setValueText(account.getInterest());
    }

    /**
     * Replaces whatever fills childActivityContainer without adding to the back stack, so Back is
     * handled by onBackPressed via fragmentShown; currentFragment is kept so hideFragment can pull
     * its values.
     */
    private void showFragment(UserInfoFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.zoom_enter, 0);
        ft.replace(R.id.childActivityContainer, fragment);
        ft.commit();
        fragmentShown = true;
        currentFragment = fragment;
    }

    public void hideFragment() {
        if (currentFragment != null) {
            // The fragment's values must reach the account before showAccount below, or the rows
            // would redraw the old values.
            currentFragment.saveToAccount(account);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(0, R.anim.zoom_out);
            ft.remove(currentFragment);
            ft.commit();
            fragmentShown = false;
            showAccount(account);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EvtLog.debug("EditUserInfoActivity", "onActivityResult: " + data);
        switch (requestCode) {
            case TAKE_PHOTO :
                EvtLog.debug("EditUserInfoActivity", "拍摄照片：" + cameraFile);
                // The camera returns no data intent with EXTRA_OUTPUT, so the captured file comes
                // from cameraFile, and only when the user confirmed.
                if (resultCode == RESULT_OK && cameraFile != null) {
                    Uri uri = Uri.fromFile(cameraFile);
                    startCropImage(this, uri);
                }
                break;

            case PICK_PHOTO :
                // Only the presence of data is checked here; the returned Uri goes straight to
                // cropping.
                if (data != null) {
                    Uri uri = data.getData();
                    startCropImage(this, uri);
                }
                break;
            case CROP_IMAGE :
                if (resultCode == RESULT_OK && data != null) {
                    String croppedImagePath = data.getStringExtra("image_path");
                    EvtLog.debug("EditUserInfoActivity", "接受裁剪后的图片数据: " + croppedImagePath);
                    // If the cropped file cannot be decoded, both the displayed avatar and the
                    // pending tag stay unchanged.
                    Bitmap bmp = BitmapFactory.decodeFile(croppedImagePath);
                    if (bmp != null) {
                        avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bmp, 0.2f));
                        // This tag is what marks a new avatar for upload in saveUserInfo.
                        avatarView.setTag(croppedImagePath);
                    }
                }
                break;
            case SELECT_REGION:
                if (data != null) {
                    // The child activity returns a region code under "result"; showAccount turns
                    // it into a full name via CalendarController.getRegionFullName.
                    String areaValue = data.getStringExtra("result");
                    EvtLog.debug("EditUserInfoActivity", "地区代码："+areaValue);
                    account.setArea(areaValue);
                    showAccount(account);
                }
                break;
        }
    }

    private void downloadOauthImage(String accountId, String timestamp) {
        Log.d("EditUserInfoActivity", "dowmloadOauthImage 开始下载图片");
        // 下载头像
        new CommonBitmapTask(accountId, 300, timestamp, timestamp) {

            @Override
            public void onStart(Object... objects) {
            }

            @Override
            public void onBitmapLoaded(String timestamp, Bitmap bitmap, Object... objects) {
                if (bitmap != null) {
                    avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
                    // The tag is set to getCacheDir() plus the file name, so saveUserInfo treats
                    // the downloaded image like a freshly cropped one and uploads it.
                    String path = getCacheDir().getPath() + File.separator + timestamp;
                    EvtLog.debug("EditUserInfoActivity", "dowmloadOauthImage path = "+path);

                    avatarView.setTag(path);

                }
            }

            @Override
            public void onLoadFailed(String timestamp, Object... objects) {
            }
        }.startLoading();
    }

    @Override
    public void onBackPressed() {
        // There are three paths: an open fragment is closed; an unchanged account leaves normally;
        // a changed account asks first. In complete-info mode the positive button leaves without
        // saving and the negative one only closes the dialog. In normal mode "yes" saves and "no"
        // discards and leaves.
        if (fragmentShown) {
            hideFragment();
        } else {
            if (isAccountChanged(account)) {
                if (completeInfoMode) {
                    UiHelper.createTwoButtonDialog(this, 0, getString(R.string.finish_save_tips), R.string.finish_save_ok, R.string.finish_save_cacel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goBack();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    UiHelper.createTwoButtonDialog(this, 0, getString(R.string.save_your_personal_information),
                            R.string.yes, R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveUserInfo();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goBack();
                                }
                            }
                    );
                }

            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Reloads the stored account on every call and relies on CalAccount.equals. A picked avatar is
     * only in the view tag until uploaded, so it alone does not count as a change here.
     */
    private boolean isAccountChanged(CalAccount account) {
        CalAccount savedAccount = CalAccountSharedPrefUtils.loadAccount(this);
        return !savedAccount.equals(account);
    }

    private void initToolbar() {
        TextView titleView = (TextView) findViewById(R.id.toolbarTitle);
        if (completeInfoMode) {
            titleView.setText(R.string.prefect_personal_information);
        } else {
            titleView.setText(R.string.personal_information);
        }

        // INVISIBLE keeps the button's layout space while hiding it in complete-info mode; the
        // system Back key still reaches onBackPressed.
        ImageView backView = (ImageView) findViewById(R.id.toolbarAction);
        if (completeInfoMode) {
            backView.setVisibility(View.INVISIBLE);
        } else {
            backView.setVisibility(View.VISIBLE);
        }
        backView.setImageResource(R.drawable.user_edit_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Save is always available and runs the same path as the "yes" answer in onBackPressed.
        View saveButton = findViewById(R.id.toolbarConfirm);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });
    }

    /**
     * 保存用户修改
     */
    final void saveUserInfo() {
        if (TextUtils.isEmpty(account.getNickName())) {
            showToast(R.string.username_required);
        } else if (account.getNickName().length() < UserNameFragment.minLength) {
            showToast(getString(R.string.username_min_len_limit, UserNameFragment.minLength));
        } else {
            String croppedImagePath = (String) avatarView.getTag();
            if (croppedImagePath != null) {
                // 1. 重命名文件，使其以 md5 值作为文件名。
                File imageFile = null;
                try {
                    File oldFile = new File(croppedImagePath);
                    // The new name is the MD5 of the file contents plus the original extension, so
                    // a file ".../crop.jpg" becomes ".../<md5 of contents>.jpg" in the same
                    // folder.
                    String md5 = FileUtil.getMd5(new FileInputStream(croppedImagePath));
                    int begin = croppedImagePath.lastIndexOf('.');
                    // substring from the last '.' keeps the dot, giving suffixes such as ".jpg".
                    String suffix = croppedImagePath.substring(begin);
                    imageFile = new File(oldFile.getParentFile(), md5 + suffix);
                    oldFile.renameTo(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (imageFile != null) {
                    // 2. 上传图片文件。
                    String path = imageFile.getAbsolutePath();
                    // The tag moves to the renamed path so a retry after a failed upload finds the
                    // file under its new name.
                    avatarView.setTag(path);
                    EvtLog.debug("EditUserInfoActivity", "重命名文件：" + path);
                    final String fileName = imageFile.getName();
                    showProgressDialog(R.string.upload_personal_information);

                    UploadTask task;
                    // In complete-info mode the upload must authenticate with the third-party
                    // credentials, since there is no saved session yet.
                    if (completeInfoMode) {
                        task = new UploadTask(this, accountType, accountName, accessToken);
                    } else {
                        task = new UploadTask(this);
                    }

                    task.addFile(path);
                    task.setFinishListener(new UploadTask.UploadFinishListener() {
                        @Override
                        public void onFinished(boolean success) {
                            EvtLog.debug(TAG, "图片上传成功? " + success);
                            if (success) {
                                // Only the file name, not the full path, becomes the icon path;
                                // loadAvatar later turns it into a URL with
                                // CalendarHttpApiV1.getImageUrl.
                                account.setIconPath(fileName);
                                submitAccount(account);
                            } else {
                                // A failed upload reuses message 16 with false so handleMessage
                                // dismisses the progress dialog and asks for a reupload.
                                final Message message = HandlerUtil.obtainMessage(16, new Object[]{false, null});
                                handler.sendMessage(message);
                            }
                        }
                    });
                    task.startUpload();
                }
            } else {
                if (isAccountChanged(account)) {
                    showProgressDialog(R.string.upload_personal_information);
                    submitAccount(account);
                } else {
                    goBack();
                }
            }
        }
    }

    /**
     * 将用户输入对象提交到服务器
     */
    private void submitAccount(CalAccount account) {
        UserInfo userInfo = UserInfo.convert(account);

        if (completeInfoMode) {
            // 更新服务器数据
           if (userInfo != null) {
               // 填充请求参数
               String accountId = accountName;
               int type = accountType;
               String accessToken = this.accessToken;
               loginWithOauth(this, type, accountId, accessToken, userInfo.nickname, userInfo.photoUrl,
                       userInfo.sex, userInfo.birthDate, userInfo.regionCode,
                       userInfo.introduction, userInfo.industry, userInfo.occupation, userInfo.interest);
           }
        } else {
            long timestamp = CommunicationUtils.currentTimeMillis();
            String signature = CommunicationUtils.md5Combined(account.getSid(), Long.toString(timestamp), account.getToken());
            CommonParser parser = new CommonParser();
            SubmitUserInfoEntity entity =
                    new SubmitUserInfoEntity(this, parser, new SubmitUserInfoReceiver(this, account.getIconPath()));
            entity.setRequestObj(new SubmitUserInfoRequest(account.getSid(), timestamp, signature, userInfo));

            // The HTTP proxy delivers the parsed result to the receiver later; the progress dialog
            // stays up until message 16 arrives.
            CalendarApplication.getHttpProxy().send(entity);
        }
    }



    /**
     * A static class holding an explicit activity reference; after the base handling, any
     * transport error shows a toast and closes the progress dialog.
     */
    private static class ErrorListener extends CalListenerError {

        final EditUserInfoActivity activity;

        ErrorListener(EditUserInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            super.onErrorResponse(volleyError);
            UiHelper.showToastMessage(activity, "登录失败，请检查网络连接");
            activity.dismissProgressDialog();
        }
    }

    /**
     * Turns the server reply into message 16 on the activity's handler, so success and failure are
     * handled in handleMessage. The second array element is the value passed in, which is the
     * account's icon path.
     */
    private static class SubmitUserInfoReceiver implements IReceiverListener {

        private String accountId;

        final EditUserInfoActivity activity;

        public SubmitUserInfoReceiver(EditUserInfoActivity activity, String accountId) {
            this.activity = activity;
            this.accountId = accountId;
        }

        @Override
        public void onReceive(AEntity result) {
            SubmitUserInfoEntity entity = (SubmitUserInfoEntity) result;
            final Message message =
                    HandlerUtil.obtainMessage(16, new Object[]{entity.success, accountId});
            activity.handler.sendMessage(message);
        }
    }

    /**
     * Does nothing when the icon path is empty, leaving the current image; otherwise the
     * application ImageLoader fetches the URL, and on completion the rounded bitmap replaces the
     * image.
     */
    private void loadAvatar(){
        String imagePath = account.getIconPath();
        if (!StringUtil.isEmpty(imagePath)) {
            String imageUrl = CalendarHttpApiV1.getImageUrl(imagePath);

            CalendarApplication application = (CalendarApplication) getApplication();
            ImageLoader imageLoader = application.getImageLoader();

            Log.d("EditUserInfoActivity", "============ uri: "+imageUrl);
            imageLoader.displayImage(imageUrl, avatarView, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Bitmap bitmap = BitmapHelper.toRoundCorner(loadedImage, 0.2f);
                    ImageView iconView = (ImageView) view;
                    iconView.setImageBitmap(bitmap);
                }
            });
        }
    }

    private void showPhotoSourceDialog(){
        // The item order fixes the indexes checked below: 0 opens the camera and 1 the album.
        final String[] items = new String[]{
                getString(R.string.take_picture),
                getString(R.string.attachment_from_picture)
        };
        //------------------------ 选头像 -------------------------------------//
        QustomListDialog.show(
                this,
                getString(R.string.select_chanel_of_portrait),
                items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 0 拍照
                            takePhoto();
                        } else if (which == 1) {
                            //1 相册
                            pickPhotoFromAlbum();
                        }
                    }
                });
    }

    /**
     * Index 0 (male) stores "M" and any other index stores "F", the two values showAccount maps
     * back to labels.
     */
    private void showGenderDialog(){
        String[] items = new String[]{
                getString(R.string.gender_male), getString(R.string.gender_female)
        };
        QustomListDialog.show(
                this,
                getString(R.string.unify_mail_edituserinfo_sex),
                items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            account.setSex("M");
                        } else {
                            account.setSex("F");
                        }
                        showAccount(account);
                    }
                }
        );
    }

    final void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target file is created and kept before launch so the TAKE_PHOTO result can locate
        // the captured image.
        cameraFile = FileUtil.createImageFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, TAKE_PHOTO);
        overridePendingTransition(R.anim.in_from_right, 0);
    }

    final void pickPhotoFromAlbum(){
        // The album returns the chosen image's Uri in the result intent, read by the PICK_PHOTO
        // branch.
        Intent intent = PhotoAlbum.newIntent(this, true, true);
        startActivityForResult(intent, PICK_PHOTO);
        overridePendingTransition(R.anim.in_from_right, 0);
    }

    @Override
    protected void onDestroy() {
        EvtLog.debug("EditUserInfoActivity", "onDestroy");
        super.onDestroy();
    }

    /**
     * Fragment editors are seeded with the current value, and their edits return through
     * hideFragment. The birthday and age rows share BirthDayFragment because age is derived from
     * the birth date. Region is chosen in a separate activity whose result comes back under
     * SELECT_REGION.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarContainer :
                // The soft keyboard is hidden before the photo-source dialog opens.
                ImeUtil.hideSoftInput(this);
                showPhotoSourceDialog();
                {
                    // 让主容器获得焦点
                View focalContainer = findViewById(R.id.mainContainer);
                focalContainer.requestFocus();
                }
                break;

            case R.id.nameItem :
                showFragment(UserNameFragment.newInstance(account.getNickName()));

                break;
            case R.id.sexItem :
                showGenderDialog();
                break;
            case R.id.birthdayItem :
            case R.id.ageItem :
                showFragment(BirthDayFragment.newInstance(account.getBirthDate()));
                break;
            case R.id.regionItem :
                GetRegionActivtiy.start(this, SELECT_REGION);
                break;
            case R.id.signatureItem :
                showFragment(UserSignatureFragment.newInstance(account.getIntroduction()));
                break;
            case R.id.jobItem :
                showFragment(JobFragment.newInstance(account.getOccupation(), account.getIndustry()));
                break;
            case R.id.hobbiesItem :
                showFragment(HobbiesFragment.newInstance(account.getInterest()));
                break;
        }
    }
}
