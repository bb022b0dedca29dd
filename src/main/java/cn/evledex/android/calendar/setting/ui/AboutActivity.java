/*
 * Shows the about screen: it fills in the app's version name, hides the spare title-bar image,
 * sends clicks on either licence entry to the licences screen and sends the back button to goBack.
 * onCreate sets the layout before setupViews because every lookup there needs the inflated views.
 */
package cn.evledex.android.calendar.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.PackageUtil;

/**
 * 关于页面,包括当前版本
 */
public class AboutActivity extends BaseActivity implements OnClickListener{
	private TextView titleText;
	private ImageView backButton;
	private ImageView hiddenImage;
	
	private TextView licenceText;
	private TextView privacyText;
	private TextView licenceLink;
	private TextView versionText;

	/**
	 * Starts the screen from any Context. The slide transition is applied only when the caller is
	 * an Activity, because only an Activity can override its pending transition.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AboutActivity.class);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out); 
		}
	}

	private void setupViews() {
		titleText= (TextView) findViewById(R.id.titleText);
		backButton = (ImageView) findViewById(R.id.backButton);
		hiddenImage = (ImageView) findViewById(R.id.hiddenImage);
		
		licenceText= (TextView) findViewById(R.id.licenceText);
		privacyText= (TextView) findViewById(R.id.privacyText);
		licenceLink= (TextView) findViewById(R.id.licenceLink);
		versionText= (TextView) findViewById(R.id.versionText);
		// 设置当前版本号
		try {
			// If the package lookup throws NameNotFoundException, the version field is set to
			// empty text so the screen still opens.
			versionText.setText(PackageUtil.getVersionName());
		} catch (NameNotFoundException e) {
			versionText.setText("");
		}
		
		titleText.setText(R.string.about_title);
		hiddenImage.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		licenceText.setOnClickListener(this);
		privacyText.setOnClickListener(this);
		licenceLink.setOnClickListener(this);
		
		// Applied last so the typeface reaches every view in the decor tree after the title and
		// version text have been set.
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}
	
	private void onPrivacyClick(){
	}
	
    @Override
	public void onClick(View v) {
		// The licence text and the licence link both open the same LicencesActivity.
		if(v == licenceText || v == licenceLink){
			LicencesActivity.start(this);
		}else if(v == privacyText ){
			onPrivacyClick();
		}else if(v == backButton){
			goBack();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_about);
	    setupViews();
    }

}
