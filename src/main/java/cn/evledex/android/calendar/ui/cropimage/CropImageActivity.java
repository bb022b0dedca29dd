/*
 * onCreate decodes the image at the intent's path, crops it with cropCenterSquare and keeps the
 * result in cropped for the preview. onClick either cancels or writes cropped to a new JPEG in the
 * cache directory and returns its path. Every exit calls finish, and a decode failure leaves
 * before any view is wired.
 */
package cn.evledex.android.calendar.ui.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.evledex.android.calendar.R;

/**
 * 头像裁剪：取传入图片（extra "image_path"）正中最大的正方形，缩到不超过 SIZE 像素见方，预览；
 * 确定后存成 JPEG，以 RESULT_OK 和 extra "image_path"（裁好的文件）返回。图片读不出时以 RESULT_CANCELED 结束。
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_IMAGE_PATH = "image_path";
	/**
	 * Upper bound in pixels for each side of the output.
	 */
	private static final int SIZE = 480;

	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_common_activity_crop_image);
		String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropped = cropCenterSquare(source, SIZE);
		((ImageView) findViewById(R.id.crop_image_view)).setImageBitmap(cropped);
		findViewById(R.id.crop_image_ok).setOnClickListener(this);
		findViewById(R.id.crop_image_cancel).setOnClickListener(this);
	}

	static Bitmap cropCenterSquare(Bitmap source, int maxSize) {
		// Example: an 800x600 source gives side 600, x offset (800-600)/2 = 100 and y offset 0.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
				side, side);
		// Only ever shrinks: a 600 side scales to 480x480, while a 300x300 square stays as it is.
		return side > maxSize ? Bitmap.createScaledBitmap(square, maxSize, maxSize, true) : square;
	}

	@Override
	public void onClick(View v) {
		// Any view other than OK, such as cancel, returns RESULT_CANCELED.
		if (v.getId() != R.id.crop_image_ok) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The millisecond timestamp gives each output its own name, so earlier crops are not
		// overwritten.
		File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream stream = new FileOutputStream(out);
			try {
				// Quality 90 on the 0–100 JPEG scale.
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			} finally {
				// Closed in finally, so the stream is released even if compress throws.
				stream.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, out.getAbsolutePath()));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
