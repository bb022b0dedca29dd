/*
 * Writes a 300×200 PNG to the cache directory and opens the crop screen on it through the
 * image_path extra. It then presses OK and checks for RESULT_OK and an image_path pointing to a
 * 200×200 image, a square as large as the shorter side.
 */
package cn.evledex.android.calendar.ui.cropimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import cn.evledex.android.calendar.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropImageActivityTest {

	@Test
	public void okReturnsTheCentreSquareAsAFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File source = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(source);
		// PNG is lossless, so the quality value 100 is ignored; only the 300×200 size matters to
		// the test.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent intent = new Intent(app, CropImageActivity.class).putExtra("image_path", source.getPath());
		CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		activity.findViewById(R.id.crop_image_ok).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Decodes the file named in the result intent, not the source file, so the checked size is
		// that of the cropped output.
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("image_path"));
		assertEquals(200, cropped.getWidth());
		assertEquals(200, cropped.getHeight());
	}
}
