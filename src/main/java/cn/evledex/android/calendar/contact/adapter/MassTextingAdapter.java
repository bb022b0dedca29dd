/*
 * Feeds a multi-select list of applicant rows, each row being one ApplicantInfoEntity from a list
 * the caller passes in and keeps sharing. Rows are grouped by remark: a row starts a new group
 * when its remark differs from the previous row's, and a row inside a group is flagged when it has
 * no user number. getView binds each row with three flags from the helper methods, and all of them
 * read rows through getItem, which returns null for an out-of-range position instead of throwing.
 * The second list passed in holds entries whose numbers each row is checked against for
 * duplicates, and the SectionIndexer methods return fixed values.
 */
package cn.evledex.android.calendar.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.contact.widget.MassTextingListItemView;
import cn.evledex.android.calendar.verify.model.ApplicantInfoEntity;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发短信列表适配器
 */
public class MassTextingAdapter extends BaseAdapter implements SectionIndexer
{

	LayoutInflater inflater;
	Context context;

	/**
	 * The constructor replaces this empty list with the caller's list object itself, so rows the
	 * caller adds or clears show up after notifyDataSetChanged; a null list is treated as zero
	 * rows by getCount and getItem.
	 */
	private List<ApplicantInfoEntity> applicants = new ArrayList<ApplicantInfoEntity>();
	private ArrayList<ApplicantInfoEntity> selectedApplicants; // 已选群发短信收件人

	public MassTextingAdapter(Context context, ArrayList<ApplicantInfoEntity> applicants,
			ArrayList<ApplicantInfoEntity> selectedApplicants)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.applicants = applicants;
		this.selectedApplicants = selectedApplicants;
	}

	/**
	 * 获取pos位置条目的显示文本（名称和号码）
	 */
	public String getDisplayText(int pos)
	{
		// A negative or out-of-range position, or an item that is not an entity, gives an empty
		// string; otherwise name A with number 12 gives "A(12)".
		String displayText = "";

		if (pos < 0)
		{
		}
		else
		{
			Object object = getItem(pos);

			if (object != null)
			{
				if (object instanceof ApplicantInfoEntity)
				{
					displayText = ((ApplicantInfoEntity) object).getApplicantName() + "("
							+ ((ApplicantInfoEntity) object).getNumber() + ")";
				}
			}
		}
		return displayText;
	}

	/**
	 * pos位置是新区间开始
	 */
	public boolean isSectionStart(int pos)
	{
		// Position 0 always starts a section.
		boolean result = true;

		if (pos != 0)
		{
			String lastRemark = "";
			Object lastObj = getItem(pos - 1);
			if (lastObj != null)
			{
				if (lastObj instanceof ApplicantInfoEntity)
				{
					lastRemark = ((ApplicantInfoEntity) lastObj).getRemark();
				}
			}

			String curRemark = "";
			Object curObj = getItem(pos);
			if (curObj != null)
			{
				if (curObj instanceof ApplicantInfoEntity)
				{
					curRemark = ((ApplicantInfoEntity) curObj).getRemark();
				}
			}
			// Example: remarks "x" then "y" give true, "x" then "x" give false, and an empty
			// remark on either side gives false, so rows without remarks never start a section.
			result = StringUtil.isEmpty(lastRemark) || StringUtil.isEmpty(curRemark) || lastRemark.equals(curRemark) ? false
					: true;
		}
		return result;
	}

	/**
	 * 判断指定的联系人号码是否与已选收件人重复
	 */
	public boolean hasDuplicateNumber(int pos)
	{
		// An empty number on either side never matches, so a row with no registration type or no
		// user number is never reported as a duplicate.
		boolean hasDuplicate = false;
		Object obj = getItem(pos);
		String curNumber = "";
		if (obj != null && obj instanceof ApplicantInfoEntity && ((ApplicantInfoEntity) obj).getType() != null)
		{
			curNumber = ((ApplicantInfoEntity) obj).getType().getUserNumber();
		}
		if (selectedApplicants != null && selectedApplicants.size() > 0)
		{
			for (ApplicantInfoEntity applicant : selectedApplicants)
			{
				if (applicant != null && applicant.getType() != null)
				{
					String selectNumber = applicant.getType().getUserNumber();
					if (!StringUtil.isEmpty(curNumber) && !StringUtil.isEmpty(selectNumber) && curNumber.equals(selectNumber))
					{
						hasDuplicate = true;
						break;
					}
				}
			}
		}

		return hasDuplicate;
	}

	/**
	 * 当前条目是否缺号
	 */
	public boolean isNumberMissing(int pos)
	{
		boolean isMissing = false;

		// Position 0 and section starts return false, so only rows that continue a section are
		// checked; rows with an empty remark also fail the test below and are never flagged.
		if (pos != 0 && !isSectionStart(pos))
		{
			String lastRemark = "";
			Object lastObj = getItem(pos - 1);
			if (lastObj != null)
			{
				if (lastObj instanceof ApplicantInfoEntity)
				{
					lastRemark = ((ApplicantInfoEntity) lastObj).getRemark();
				}
			}

			String curRemark = "";
			Object curObj = getItem(pos);
			if (curObj != null)
			{
				if (curObj instanceof ApplicantInfoEntity)
				{
					curRemark = ((ApplicantInfoEntity) curObj).getRemark();
				}
			}
			if (!StringUtil.isEmpty(lastRemark) && !StringUtil.isEmpty(curRemark) && lastRemark.equals(curRemark))
			{
				// The cast holds because a non-empty curRemark can only come from an
				// ApplicantInfoEntity.
				RegistrationType type = ((ApplicantInfoEntity) curObj).getType();
				isMissing = type == null || StringUtil.isEmpty(type.getUserNumber()) ? true : false;
			}
		}

		return isMissing;
	}

	@Override
	public int getCount()
	{
		return applicants == null ? 0 : applicants.size();
	}

	@Override
	public Object getItem(int pos)
	{
		// Out-of-range and negative positions give null rather than an exception, which the helper
		// methods rely on when they look at pos - 1.
		return applicants != null && pos >= 0 && pos < applicants.size() ? applicants.get(pos) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		// With one view type, case 0 always runs.
		switch (getItemViewType(pos))
		{
		case 0:
			MassTextingListItemView view;
			// A recycled row is reused only if it is a MassTextingListItemView; otherwise a new
			// one is inflated without attaching it, since the ListView adds the returned view
			// itself.
			if (convertView != null && convertView instanceof MassTextingListItemView)
			{
				view = (MassTextingListItemView) convertView;
			}
			else
			{
				view = (MassTextingListItemView) inflater.inflate(R.layout.calendar_mass_texting_list_item_view,
						parent, false);
			}

			Object object = getItem(pos);
			if (object != null && object instanceof ApplicantInfoEntity)
			{
				// Each bind runs three scans, and hasDuplicateNumber walks the whole selected
				// list, so binding cost grows with that list's size.
				view.setItem((ApplicantInfoEntity) object, hasDuplicateNumber(pos), isSectionStart(pos),
						isNumberMissing(pos));
			}

			return view;

		default:
			return convertView;
		}

	}

	// 说明：SectionIndexer接口中有三个方法要实现，分别是
	// getPositionForSection、getSectionForPosition和getSections

	/**
	 * 获取一个列表条目的分段位置，没有使用
	 */
	@Override
	public int getPositionForSection(int section)
	{
		return 0;
	}

	/**
	 * 通过条目位置获取条目所在的分段，没有使用
	 */
	@Override
	public int getSectionForPosition(int position)
	{
		return 0;
	}

	/**
	 * 需要将索引在分段列表中显示出来，可以在这里获取所有的分段
	 */
	@Override
	public Object[] getSections()
	{
		return null;
	}

}
