package cn.evledex.android.calendar.dragsort.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The description editor: a cleared description comes back to the create screen as one empty
 * text block (which the create screen reads as "no description").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditEventInfoDSLVTest {

	@SuppressWarnings("unchecked")
	private ArrayList<ParsableEditBlockEntity> edit(ArrayList<ParsableEditBlockEntity> blocks) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditEventInfoDSLV.class);
		EditEventInfoDSLV.putEntities(intent, blocks);
		EditEventInfoDSLV activity = Robolectric.buildActivity(EditEventInfoDSLV.class, intent).setup().get();
		activity.findViewById(R.id.title_right_img).performClick();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return (ArrayList<ParsableEditBlockEntity>) shadow.getResultIntent().getSerializableExtra("editInfo");
	}

	@Test
	public void clearedDescriptionIsOneEmptyTextBlock() {
		ArrayList<ParsableEditBlockEntity> result = edit(new ArrayList<ParsableEditBlockEntity>());
		assertEquals(1, result.size());
		assertEquals("", result.get(0).getContent2());
	}
}
