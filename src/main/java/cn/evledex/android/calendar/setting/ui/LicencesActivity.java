/*
 * Displays third-party licence notices in a title bar with a back button above a WebView that
 * loads an HTML page bundled in the app's assets. onCreate inflates the layout, then setupViews
 * binds the views and listeners, then loadLicences loads the page. loadLicences has to come after
 * setupViews because webView stays null until it is looked up there.
 */
package cn.evledex.android.calendar.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.UiHelper;

/**
 * 第三方 协议
 */
public class LicencesActivity extends BaseActivity implements OnClickListener{
	private TextView titleText;
	private ImageView backButton;
	private ImageView hiddenImage;
	
	private WebView webView;

	/**
	 * Same launch pattern as AboutActivity: the slide animation is overridden only when the
	 * context is an Activity.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LicencesActivity.class);
		context.startActivity(intent);
		
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out); 
		}
	}

	private void setupViews() {
		titleText= (TextView) findViewById(R.id.titleText);
		backButton = (ImageView) findViewById(R.id.backButton);
		hiddenImage = (ImageView) findViewById(R.id.hiddenImage);
		webView= (WebView) findViewById(R.id.webView);	
		
		titleText.setText(R.string.licence_title);
		hiddenImage.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}

	private void loadLicences(){
		webView.loadUrl("file:///android_asset/libraries.html");
	}
	
    @Override
	public void onClick(View v) {
		if(v == backButton){
			goBack();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_licences);
	    setupViews();
	    loadLicences();
    }
}
