/*
 * Handles the reply to the join-discussion request from joinDiscussGroup. It always dismisses the
 * progress dialog first. On success with a parsed body it stores the group info locally and toasts
 * success; any other reply toasts failure.
 */
package cn.evledex.android.calendar.event.ui;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.net.ImGroupInfoResponse;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussJoinGroupEntity;
import cn.evledex.android.calendar.chat.net.type.ImGroupType;
import cn.evledex.android.calendar.im.utils.ImPreferenceUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

class PassiveEventActivity$JoinDiscussGroupReceiverListener
	implements IReceiverListener
{

	@Override
	public void onReceive(AEntity entity)
	{
		activity.dismissProgressDialog();
		ImDiscussJoinGroupEntity realEntity = (ImDiscussJoinGroupEntity)entity;

		// The cast below needs a parsed body in mType, so success alone is not enough to take this
		// branch.
		if (realEntity.success && realEntity.mType != null)
		{

            ImGroupInfoResponse response = (ImGroupInfoResponse) realEntity.mType;
            ImGroupType groupType = response.getGroup();

            // Stays empty when the response carries no group, so the save below still runs, with
            // an empty owner id.
            String ownerId = "";
            if (groupType != null) {
                ownerId = groupType.getGroupId();
            }


            // Stored under the request gid together with the group id and the event title, so
            // activity.event must still be set when the reply arrives.
            ImPreferenceUtils.saveReceivedDiscussInfo(
                    activity.self, groupId, ownerId, activity.event.getTitle());

			activity.showToast(R.string.event_join_discuss_success);
		} else
		{

			activity.showToast(R.string.event_join_discuss_fail);
		}
	}

	final PassiveEventActivity activity;

	final String groupId;

	PassiveEventActivity$JoinDiscussGroupReceiverListener(PassiveEventActivity activity, String s)
	{
		this.activity = activity;
		groupId = s;
	}
}
