/*
 * Edits one RegistrationType received as JSON in the "settinginfo" extra, shown as the single row
 * of a list through an EditRegistrationInfoView. Leaving by the title back button or the back key
 * reads the row's JSON back and returns it under the same key with RESULT_OK before closing. The
 * adapter and a global layout listener share three fields that track which remark EditText owns
 * focus. Only one remark is focusable at a time, focus is restored when the row is rebound, and it
 * is dropped when the soft keyboard closes.
 */
package cn.evledex.android.calendar.verify.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.calendar.verify.widget.EditRegistrationInfoView;

import com.google.gson.Gson;

/**
 * 修改社交活动报名时需要填写的注册信息<br/>
 * 
 */
public class EditRegistrationActivity extends BaseActivity implements View.OnClickListener
{
    
    /***
     * 创建活动单项注册信息设置界面列表项适配器
     */
    private EditRegistrationActivity.EditRegistrationAdapter adapter;
    
    /**
     *单项注册信息 
     */
    private RegistrationType registration;
    
    /**
     * Set in setupViews; checked for null before showing or hiding the keyboard.
     */
    InputMethodManager inputMethodManager;
    
    /**
     * 当前已经获得焦点的EditText所在列表项索引
     */
    int focusedPosition = -1;
    
    /**
     * 当前封装了EditText控件的布局（EditRegistrationInfoView）中，已经获取焦点的EditText访问标识符
     */
    int focusedViewId;
    
    /***
     * 备注编辑框，适用于自定义项和添加自定义项
     */
    EditText focusedEditText;
    
    /**
     * 创建活动注册信息设置界面列表项适配器
     * 
     */
    public class EditRegistrationAdapter extends BaseAdapter
    {
        
        /**
         * Created from the context passed to the constructor and used to inflate the single row.
         */
        private LayoutInflater inflater;
        
        /**
         * 接口文档信息字段折叠状态 true = opened, false = closed<br/>
         */
        private boolean editable;
        
        /**
         * The only item of this adapter; getItem returns it for every position.
         */
        RegistrationType registration;
        
        /**
         * 
         * 创建注册信息设置界面列表项适配器
         * @param context 启动注册信息设置界面的上下文
         * @param registration 手机参加活动时所填写的单项注册信息
         *  @param editable 是否可编辑
         */
        public EditRegistrationAdapter(Context context, RegistrationType registration, boolean editable)
        {
            // The editable flag is passed to the row on each bind and later overwritten by the
            // row's status callback.
            super();
            inflater = LayoutInflater.from(context);
            this.registration = registration;
            this.editable = editable;
        }
        
        @Override
        public int getViewTypeCount()
        {
            return 1;
        }
        
        @Override
        public int getCount()
        {
            // Always exactly one row, whatever the registration holds.
            return 1;
        }
        
        @Override
        public Object getItem(int position)
        {
            return registration;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public int getItemViewType(int position)
        {
            return 0;
        }
        
        /**
         * Binds the single row, attaches the status listener and sets up remark focus handling. A
         * row is rebound on each call, so focus state is restored from the activity fields rather
         * than kept in the view.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent)
        {
            View view = v;
            switch (getItemViewType(position))
            {
                case 0:
                    EditRegistrationInfoView registrationView;
                    // A recycled view is reused only when it is already an
                    // EditRegistrationInfoView.
                    if (view == null || !(view instanceof EditRegistrationInfoView))
                    {
                        registrationView = (EditRegistrationInfoView)inflater.inflate(R.layout.edit_registration_item, parent, false);
                        view = registrationView;
                    }
                    else
                    {
                        registrationView = (EditRegistrationInfoView)view;
                        view = registrationView;
                    }
                    // getItem never returns null here, so the null branch below is only reached if
                    // the registration reference was null.
                    Object item = getItem(position);
                    if (item != null && item instanceof RegistrationType)
                    {
                        registrationView.setSelectedInfo((RegistrationType)item, editable,position);
                    }
                    else
                    {
                        registrationView.setSelectedInfo(null, editable,position);
                    }
                    // A new listener is attached on every bind and replaces the previous one on
                    // this view.
                    registrationView.setOnStatusChangeListener(new EditRegistrationInfoView.OnStatusChangeListener()
                    {
                        
                        @Override
                        public void onStatusChanged(boolean opened)
                        {
                            // Storing the opened state means the next bind passes it back to
                            // setSelectedInfo, so the row keeps its last opened or closed state.
                            editable = opened;
                        }
                        @Override
                        public void onSwitchChanged(int position, boolean checked) {
                        }

                        @Override
                        public void onRemarkChanged(int position, String remark) {
                           
                        }
                    });
                    
                    // 处理列表项中的备注编辑框
                    final EditText editText = registrationView.getRemarkEditText();
                    // Views without a remark field skip all focus handling.
                    if (editText != null) {
                        
                        editText.setOnClickListener(new View.OnClickListener() {  

                            @Override  
                            public void onClick(View view) {  
                                
                                // Only the remark field with id join_user_complete_remark takes
                                // part; any other click is ignored.
                                switch(view.getId()){
                                    case R.id.join_user_complete_remark:
                                        if (view instanceof EditText) {
                                            // 备注获取焦点前判断已经获取焦点的备注是否存在，若存在则取消其焦点
                                            if (focusedEditText != null) {
                                                // 取消焦点
                                                focusedEditText.clearFocus();
                                                // Making the old remark non-focusable keeps it from
                                                // taking focus back while the new one is active.
                                                focusedEditText.setFocusable(false);

                                                // 重置已获取焦点控件的位置信息为默认值
                                                focusedPosition = -1;
                                                focusedViewId = 0;
                                            }

                                            // 保存当前获取焦点的EditText的相关信息，以便下次点击另一个EditText时，将焦点释放然后赋予下一个同类型的控件
                                            focusedPosition = position;
                                            // Recorded so a later rebind of this row can hand
                                            // focus to the remark again.
                                            focusedViewId = view.getId();
                                            focusedEditText = (EditText) view;

                                            // 设置新的获取焦点的控件
                                            focusedEditText.setFocusable(true);
                                            // Remark fields are made focusable only when tapped;
                                            // focusable and focusable-in-touch-mode are both
                                            // needed for requestFocus to succeed.
                                            focusedEditText.setFocusableInTouchMode(true);
                                            focusedEditText.requestFocus();
                                            // Puts the cursor after the last character; for the
                                            // text "abc" the selection is 3.
                                            focusedEditText.setSelection(focusedEditText.getText().toString().length());
                                            
                                            // Forces the keyboard open for the tapped remark.
                                            if(inputMethodManager != null){
                                                inputMethodManager.showSoftInput(focusedEditText, InputMethodManager.SHOW_FORCED);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }  

                        }); 

                        /*
                         * 列表项重新绑定时恢复备注编辑框的焦点状态
                         */
                        if (focusedPosition == position && focusedViewId == editText.getId()) {  
                            
                            // Applies when the rebound row matches the recorded position and view
                            // id: the previously focused instance loses focus, and the freshly
                            // bound EditText receives it with the cursor at the end.
                            if(focusedEditText != null){
                                focusedEditText.clearFocus();
                                focusedEditText.setFocusable(false);  
                            }
                            
                            // 重新保存当前获取焦点的控件信息
                            focusedEditText = editText;
                            
                            // 确保edittext获得焦点
                            focusedEditText.setFocusable(true);
                            focusedEditText.setFocusableInTouchMode(true);
                            focusedEditText.requestFocus();
                            focusedEditText.setSelection(focusedEditText.getText().toString().length());
                        } 
                    }
                    break;
            }
            return view;
        }
        
    }
    
    /**
    * 拼接Json消息转为String类型传入<br/>
    * 
    * @param intent
    * @param settingInfo
    */
    public static void putSettingInfo(Intent intent, String settingInfo)
    {
        // A null intent or null text leaves the intent unchanged.
        if (intent != null && settingInfo != null)
        {
            intent.putExtra("settinginfo", settingInfo);
        }
    }
    
    /**
     * 解析设置信息子项：单项注册信息
     */
    private void parseSettingInfo()
    {
        // A missing extra makes Gson return null, which setupViews replaces with an empty
        // RegistrationType.
        String settingInfo = getIntent().getStringExtra("settinginfo");
        Gson gson = new Gson();
        registration = gson.fromJson(settingInfo, RegistrationType.class);
    }
    
    /**
    * 准备返回上个界面，对数据进行拼接封装
    */
    private void saveAndExit(){
        // 取列表中的第一项进行操作
        if (listView != null) {
            // Looks up the row whose tag equals Integer 0. If none is found, no result is set and
            // the screen still closes below.
            View view = listView.findViewWithTag(0);
            if(view != null && view instanceof EditRegistrationInfoView){
                EditRegistrationInfoView registrationView = (EditRegistrationInfoView)view;
                String jsonStr = registrationView.getSelectedInfo();
                Log.d("EditRegistrationActivity", "jsonStr = " + jsonStr);
                Intent intent = new Intent();
                intent.putExtra("settinginfo", jsonStr);
                setResult(RESULT_OK, intent);
                
                // 隐藏软键盘
                if (inputMethodManager != null) {
                    // Hides the keyboard using the focused remark's window token, or a null token
                    // when no remark has focus.
                    inputMethodManager.hideSoftInputFromWindow((focusedEditText != null ? focusedEditText.getWindowToken() : null), 0);
                }
            }
        }
        
        // 关闭当前界面
        goBack();
    }
    
    private PullRefreshListView listView;
    
    private ImageView backButton;
    
    private ImageView rightButton;
    
    private TextView titleText;
    
    /**
     * 初始化控件信息
     */
    private void setupViews()
    {
        // Fetched here so the adapter's click handler and saveAndExit can show and hide the
        // keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleText = (TextView)findViewById(R.id.title_text);
        backButton = (ImageView)findViewById(R.id.left_button);
        rightButton = (ImageView)findViewById(R.id.right_button);
        
        rightButton.setVisibility(View.GONE);
        titleText.setText(R.string.edit_registration_title);
        backButton.setOnClickListener(this);
        listView = (PullRefreshListView)findViewById(R.id.edit_registration_list);
        // The list itself is kept from taking focus so a remark field can hold it.
        listView.setFocusable(false);
        // 禁用上下拉刷新
        listView.setTopHeadHeight(0);
        listView.setBottomFooterHeight(0);
        
        listView.setHeaderBackgroudColor(getResources().getColor(R.color.color_background));
        // 默认处理了null
        if (registration == null)
        {
            // A missing registration is shown as a new empty one with editable false; a received
            // one starts editable.
            registration = new RegistrationType();
            adapter = new EditRegistrationAdapter(this, registration, false);
            
        }
        
        else
        {
            adapter = new EditRegistrationAdapter(this, registration, true);
            
        }
        listView.setAdapter(adapter);
        
        // 软键盘收起时取消备注编辑框的焦点
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {  

                // Filled with the part of the window not covered by system UI or the keyboard.
                Rect r = new Rect();  

                //r will be populated with the coordinates of your view that area still visible.  
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);  

                final View rootView = getWindow().getDecorView();
                // Visible height divided by the decor view's height. Example: 1920 of 1920 visible
                // gives 1.0; a keyboard covering 800 px leaves 1120/1920, about 0.58.
                double visibilityPercentage = (double) (r.bottom - r.top) / (double) rootView.getHeight();  

                // Below 0.8 the keyboard is taken to be showing.
                boolean isHide = visibilityPercentage < 0.8;  
                // When the keyboard is closed, the remark loses focus and all three tracking
                // fields are reset, so a rebind does not restore focus.
                if (!isHide && focusedEditText != null) {  
                    focusedEditText.clearFocus();
                    focusedEditText.setFocusable(false);
                    focusedPosition = -1;
                    focusedViewId = 0;
                    focusedEditText = null;
                }  
            }  
        });  
        
        // 改变该界面中控件字体类型
        UiHelper.applyTypeface(this, (ViewGroup)getWindow().getDecorView());
    }
    
    /**
     * No message codes are handled.
     */
    @Override
    protected void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /**
     * The back key goes through saveAndExit so the edited JSON is returned just as it is from the
     * title back button.
     */
    @Override
    public void onBackPressed() {
        
        saveAndExit();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.edit_registration_activity);
        // The extra is parsed before setupViews, which picks the editable flag from whether
        // registration is null.
        parseSettingInfo();
        setupViews();
    }
    
    /**
     * Only the title back button is wired; the right button is hidden in setupViews.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.left_button:               
                saveAndExit();
                break;
        }
    }
    
}
