/*
 * Handles the server reply to the leave-discussion request sent by exitDiscussGroup. It closes the
 * progress dialog first. On success it clears the stored received-message id for that group and
 * shows a success toast; otherwise it shows a failure toast.
 */
package cn.evledex.android.calendar.event.ui;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussOutGroupEntity;
import cn.evledex.android.calendar.im.utils.ImPreferenceUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

class PassiveEventActivity$ExitDiscussGroupReceiverListener
	implements IReceiverListener
{

	@Override
	public void onReceive(AEntity entity)
	{
		activity.dismissProgressDialog();
		// The cast holds because exitDiscussGroup builds an ImDiscussOutGroupEntity around this
		// listener.
		ImDiscussOutGroupEntity realEntity = (ImDiscussOutGroupEntity)entity;
		if (realEntity.success)
		{
			ImPreferenceUtils.clearReceivedDiscussMsgId(activity.self, groupId);
			activity.showToast(R.string.event_exit_discuss_success);
		} else
		{
			activity.showToast(R.string.event_exit_discuss_fail);
		}
	}

	final PassiveEventActivity activity;

	/**
	 * The gid the leave request was sent for, used as the key for the cleared preference.
	 */
	final String groupId;

	PassiveEventActivity$ExitDiscussGroupReceiverListener(PassiveEventActivity activity, String s)
	{
		this.activity = activity;
		groupId = s;
	}
}
