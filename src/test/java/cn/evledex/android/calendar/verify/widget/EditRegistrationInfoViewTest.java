package cn.evledex.android.calendar.verify.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.ui.widget.SlidingSwitch;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditRegistrationInfoViewTest {

	@Test
	public void chosenFieldsBecomeTheRequiredFormAndSwitchingOffSendsNone() {
		EditRegistrationInfoView view = (EditRegistrationInfoView) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.edit_registration_item, null);
		view.setSelectedInfo(new RegistrationType(), true, 0);
		view.onChanged(view.findViewById(R.id.join_user_complete_name_switch), true);
		view.onChanged(view.findViewById(R.id.join_user_complete_certNo_switch), true);
		view.getRemarkEditText().setText("有无饮食禁忌");

		RegistrationType form = new Gson().fromJson(view.getSelectedInfo(), RegistrationType.class);
		assertTrue(form.getName().length() > 0);
		assertNull(form.getUserNumber());
		assertTrue(form.getCertNo().length() > 0);
		assertEquals("有无饮食禁忌", form.getRemark());

		SlidingSwitch section = (SlidingSwitch) view.findViewById(R.id.join_user_title_switch);
		section.setChecked(false);
		view.onChanged(section, false);
		assertNull(view.getSelectedInfo());
	}
}
