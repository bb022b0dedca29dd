/*
 * Custom card that shows one vote. setItem fills in the title, description, creation time, mode
 * tag and status, then builds one row per option: checkbox rows while the user can still vote, and
 * result rows with percentage bars once the user has voted or the vote is finished. It also shows
 * or hides the cast and finish buttons according to the vote's state. Rows live in an
 * insertion-ordered map keyed by item id, and refreshOptions re-adds them to the container.
 * onClick enforces single choice for mode 0, and getSelectOptions reads the checked boxes back as
 * id-only option objects. Child views are looked up in onFinishInflate, so setItem, onMeasure and
 * onLayout work only after inflation.
 */
package cn.evledex.android.calendar.vote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.ui.widget.SimpleProgressIndicator;
import cn.evledex.android.calendar.util.LikelyTime;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.vote.net.type.VoteOptionType;
import cn.evledex.android.calendar.vote.net.type.VoteType;
import cn.evledex.android.library.util.EvtLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class VoteDetailCardView extends RelativeLayout implements
		View.OnClickListener {
	private String logTag = "VoteDetailCardView";

	private TextView titleView;
	private TextView descView;
	private TextView statusView;
	private TextView modeView;
	private TextView createTimeView;
	private ViewGroup optionContainer;
	// 投票选项项的数目
	private int optionCount = 0;

	private ImageView finishedImage;

	private ImageView bottomImage;

	private Button finishButton;
	private Button castButton;

	private Context context;

	/**
	 * Holds the last vote passed to setItem. addOption reads its total count for percentages and
	 * onClick reads its mode, so both need setItem to have run first.
	 */
	private VoteType vote;
	// 投票选项项的集合
	private HashMap<Integer, ViewGroup> optionViews;

	private View separatorView;
	/**
	 * Set only by the two-argument constructor, which is the one used when the card is inflated
	 * from XML; addOption inflates every row through it.
	 */
	private LayoutInflater inflater;

	public VoteDetailCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Leaves context and inflater unset, so options cannot be added to a card built this way.
	 */
	public VoteDetailCardView(Context context) {
		super(context);
	}

	/**
	 * 将投票选项重新添加到容器中
	 */
	private void refreshOptions() {

		// Rows are re-added in the map's key iteration order, which is the insertion order of
		// the item ids.
		if (optionViews != null) {
			// The container is cleared first because addView throws for a view that already has a
			// parent, and rows from an earlier call are still attached.
			optionContainer.removeAllViewsInLayout();
			Iterator<Integer> iterator = optionViews.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				optionContainer.addView(optionViews.get(key));
			}
		}

	}

	/**
	 * 添加投票选项
	 * 
	 * @param isNum
	 *            判断是否需要计算投票人数
	 * @param option
	 *            选项类
	 */
	private void addOption(int isNum, VoteOptionType option) {
		// Options without a description get no row at all, so getSelectOptions can never return
		// them.
		if (option == null || option.getItemDesc() == null) {
			return;
		}
		int itemId = option.getItemId();
		ViewGroup optionDetail;
		// An isNum of 1 builds a read-only result row; any other value builds a clickable checkbox
		// row.
		if (isNum == 1) {// 为预览
			optionDetail = (ViewGroup) inflater
					.inflate(R.layout.calendar_vote_option_item_num, null);

			TextView textView = (TextView) optionDetail
					.findViewById(R.id.num_textView);
			textView.setTag(itemId);
			textView.setText(option.getItemDesc() == null ? "" : option
					.getItemDesc());

			SimpleProgressIndicator progressIndicator = (SimpleProgressIndicator) optionDetail
					.findViewById(R.id.progressIndicator);
			progressIndicator.setTag(itemId);/* 标志 */
			progressIndicator.setMax(100);
			// Gives a whole-number percentage, truncated: 3 of 7 votes gives 300 / 7 = 42. A zero
			// total shows 0 instead of dividing by zero.
			progressIndicator
					.setProgress(vote.getTotalNum() > 0 ? option.getNum() * 100
							/ vote.getTotalNum() : 0);
			progressIndicator.setSecondaryProgress(0);// 设置第二个进度
			TextView countView = (TextView) optionDetail
					.findViewById(R.id.count_textView);
			countView.setText(getResources().getString(
					R.string.calendar_vote_num_indicator, option.getNum()));

		} else {
			optionDetail = (ViewGroup) inflater
					.inflate(R.layout.calendar_vote_option_item, null);

			TextView textView = (TextView) optionDetail
					.findViewById(R.id.textView);
			// The text and the checkbox both carry the item id as their tag, and onClick uses it
			// as the key into optionViews.
			textView.setTag(itemId);
			textView.setText(option.getItemDesc() == null ? "" : option
					.getItemDesc());
			textView.setOnClickListener(this);

			CheckBox choose = (CheckBox) optionDetail.findViewById(R.id.check);
			choose.setTag(itemId);
			choose.setOnClickListener(this);
		}
		// A LinkedHashMap keeps the rows in the same order as the vote's option list.
		if (optionViews == null) {
			optionViews = new LinkedHashMap<Integer, ViewGroup>();
		}
		// The row's tag is its position at insertion, so the first row gets 0 and the third gets
		// 2.
		optionDetail.setTag(optionViews.size());
		UiHelper.applyTypeface(getContext(), optionDetail);
		// A repeated item id replaces the earlier row but keeps that id's first position, because
		// LinkedHashMap keeps the original insertion order when a key is put again.
		optionViews.put(itemId, optionDetail);
		optionCount++;
	}

	public Button getCast() {

		return castButton;
	}

	public Button getFinish() {
		return finishButton;
	}

	/**
	 * 获取所选的投票选项列表
	 * 
	 */
	public ArrayList<VoteOptionType> getSelectOptions() {
		// Stays null when no box is checked, so callers get null rather than an empty list.
		ArrayList<VoteOptionType> optionAll = null;
		Iterator<Integer> iterator = optionViews.keySet().iterator();
		while (iterator.hasNext()) {
			Integer key = iterator.next();
			ViewGroup option = optionViews.get(key);
			CheckBox input = (CheckBox) option.findViewById(R.id.check);
			if (input.isChecked()) {
				if (optionAll == null) {
					optionAll = new ArrayList<VoteOptionType>();
				}
				// Each returned option is rebuilt from the checkbox tag alone, so it carries only
				// the item id, not the description or counts.
				VoteOptionType optionType = new VoteOptionType((Integer) input
						.getTag());
				optionAll.add(optionType);
			}
		}

		return optionAll;
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView:
		case R.id.check:
			Log.d(logTag, "点击投票选项 v.getTag = " + v.getTag());
			// The tag is the item id, which is also the optionViews key.
			int tag = (Integer) v.getTag();
			CheckBox check = (CheckBox) optionViews.get(tag).findViewById(
					R.id.check);
			Log.d(logTag, "choose.isChecked" + check.isChecked());
			// A tap on the checkbox has already toggled it before this listener runs, so only a
			// tap on the text needs a manual toggle.
			if (v.getId() == R.id.textView) {
				if (check.isChecked()) {
					check.setChecked(false);
				} else {
					check.setChecked(true);
				}
			}
			// Mode 0 is single choice: once an option ends up checked, every other checked box is
			// cleared. Unchecking a box leaves the others alone.
			if (vote.getMode() == 0 && check.isChecked()) {
				Iterator<Integer> iterator = optionViews.keySet().iterator();
				while (iterator.hasNext()) {
					Integer key = iterator.next();
					ViewGroup option = optionViews.get(key);
					CheckBox input = (CheckBox) option.findViewById(R.id.check);
					if (((Integer) input.getTag()) != tag && input.isChecked()) {
						input.setChecked(false);
					}
				}
			}
			break;
		// Only logs; nothing is submitted from this view.
		case R.id.cast:
			Log.d(logTag, "点击投票按钮  v.getTag = " + v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The lookups happen here, after inflation has added the children; every later method
		// relies on these fields.
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.desc);
		createTimeView = (TextView) findViewById(R.id.create_time);
		modeView = (TextView) findViewById(R.id.mode);
		statusView = (TextView) findViewById(R.id.status);
		optionContainer = (LinearLayout) findViewById(R.id.options_container);
		castButton = (Button) findViewById(R.id.cast);
		finishButton = (Button) findViewById(R.id.finish);
		finishedImage = (ImageView) findViewById(R.id.finished_image);
		separatorView = findViewById(R.id.separator);
		bottomImage = (ImageView) findViewById(R.id.bottom_image);

		// Applies the typeface to the views that exist now. Option rows added later get it
		// separately in addOption.
		UiHelper.applyTypeface(getContext(), this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// super.onLayout places the image with bounds worked out during the parent's measure pass.
		// The image is laid out again here at the same left and top, using the width and height
		// from the later measure call in onMeasure.
		bottomImage.layout(bottomImage.getLeft(), bottomImage.getTop(),
				bottomImage.getLeft() + bottomImage.getMeasuredWidth(),
				bottomImage.getTop() + bottomImage.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int h1 = titleView.getMeasuredHeight();
		int h2 = descView.getMeasuredHeight();
		final float density = getResources().getDisplayMetrics().density;

		EvtLog.debug(logTag, "h1 = " + h1 + "  h2 = " + h2);

		// Adds 60 * density / 1.5 pixels to the title and description heights, truncated. At
		// density 1.5 that adds 60 px; at density 3 it adds 120 px.
		int height = (int) (h1 + h2 + 60 * density / 1.5f);
		// Reuses the card's width spec and forces the height exactly. This runs after
		// super.onMeasure, so it overrides the size the parent gave the image.
		bottomImage.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				height, MeasureSpec.EXACTLY));

	}

	/**
	 * 
	 * @param vote
	 *            投票项
	 * @param isAdmin
	 *            是否为管理员
	 * @param data
	 *            附加信息
	 */
	public void setItem(VoteType vote, int isAdmin, String data, int id) {
		// A null vote leaves the card unchanged.
		if (vote != null) {
			this.vote = vote;
			setTag(id);
			titleView.setText(this.vote.getTitle() == null ? "" : this.vote
					.getTitle());
			// The description line shows the data argument, not a field of the vote.
			descView.setText(data == null ? "" : data);
			createTimeView.setText(LikelyTime.formatLikelyTime(this.vote
					.getCreateVoteTime()));
			// A mode other than 0 or 1 leaves the mode tag's text and background as they were.
			if (this.vote.getMode() == 0) {// 单选
				modeView.setText(getResources().getString(
						R.string.calendar_vote_detail_mode_info_choice));
				modeView.setBackgroundResource(R.drawable.votetag_single);
			} else if (this.vote.getMode() == 1) {// 多选
				modeView.setText(getResources().getString(
						R.string.calendar_vote_detail_mode_info_multiple));
				modeView.setBackgroundResource(R.drawable.votetag_multiple);
			}
			// 是否已经投票 是否创建者结束投票
			if ((this.vote.getHasVote() == 0 && this.vote.getIsFinish() == 0)) {// 没投票，未结束
																				// 为编辑
																				// ，不为预览
				statusView.setText(getResources().getString(
						R.string.calendar_vote_detail_status_info_end_decr));
			} else {
				// Formats the HTML string resource with the total vote count and renders it as
				// styled text.
				Spanned temps = Html.fromHtml(getResources().getString(
						R.string.calendar_vote_detail_status_info_warn2,
						this.vote.getTotalNum()));
				statusView.setText(temps);
			}

			// 若没有投票或者者投票结束 只能修改 不能预览
			boolean canClick = true;
			// 投票选项投票
			if ((this.vote.getHasVote() == 1) || (this.vote.getIsFinish() == 1)) {// 投票过
																					// 或者投票完成结束
																					// 预览
				canClick = false;
			}
			ArrayList<VoteOptionType> listOptions = (ArrayList<VoteOptionType>) this.vote
					.getVoteItem();
			if (listOptions != null) {
				for (int i = 0; i < listOptions.size(); i++) {
					// canClick picks checkbox rows (0) while the user may still vote, and result
					// rows (1) after voting or once the vote is finished.
					addOption(canClick ? 0 : 1, listOptions.get(i));
				}
				// Re-adds every row held in optionViews, in insertion order.
				refreshOptions();
			}
			if (this.vote.getIsFinish() == 1) {// 已经完成
				finishedImage.setVisibility(View.VISIBLE);// 已完结
			} else {
				// INVISIBLE keeps the image's layout space, so the card's layout does not shift
				// between finished and running votes.
				finishedImage.setVisibility(View.INVISIBLE);// 正在进行中
			}

			if ((this.vote.getHasVote() != 1) && (this.vote.getIsFinish() != 1)) {// 未投且没完结
																					// 为进行中、
																					// 为编辑
																					// ，不为预览
				castButton.setVisibility(View.VISIBLE);
				// This replaces any listener set earlier, so a caller that attaches its own
				// through getCast must do so after setItem.
				castButton.setOnClickListener(this);
			} else {
				castButton.setVisibility(View.GONE);
			}
			// Shown only when isAdmin equals 0 and the vote is not finished.
			if ((isAdmin == 0) && vote.getIsFinish() == 0) {// 管理员 并且没有完结
															// 为进行中、
															// 为编辑
															// ，不为预览
				finishButton.setVisibility(View.VISIBLE);
			} else {
				finishButton.setVisibility(View.GONE);
			}
		}
	}
}
