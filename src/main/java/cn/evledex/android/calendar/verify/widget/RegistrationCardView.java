/*
 * A card in a registration list that builds only the form rows its RegistrationType defines (name,
 * user number, cert no, remark) and binds one RegistrationInfo to them. setItem rebuilds the rows
 * when the type changes, reloads each row's text and fault flag, and registers this card as the
 * rows' OnTextChangeListener with ids 0 to 3. Id 0 maps to nickname/accepted, 1 to email/refused,
 * 2 to phone/checked and 3 to checkInfo/deleted. EditTextClickHandler objects read the
 * package-visible row, header and position fields to compute scroll offsets. The static
 * validateInfo sets the same fault flags that the rows show in red.
 */
package cn.evledex.android.calendar.verify.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.model.RegistrationInfo;
import cn.evledex.android.calendar.verify.myinterface.OnEditTextClickListener;
import cn.evledex.android.calendar.verify.myinterface.OnTextChangeListener;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.library.util.StringUtil;

public class RegistrationCardView extends LinearLayout implements
		OnTextChangeListener {
	/**
	 * Package-visible so EditTextClickHandler can add its height when it is visible.
	 */
	LinearLayout topLayout; // 头部布局，包含标题和删除按钮
	private TextView titleText; // 注册条目标题
	private Button deleteButton;
	private LinearLayout itemsLayout; // 注册项目容器
	private RegistrationType registrationType; // 此卡片中所使用的报名类型
	private RegistrationInfo registrationInfo;
	// 传递点击事件参数
	int position;
	/**
	 * When null, field taps compute an offset but notify no one.
	 */
	OnEditTextClickListener onEditTextClickListener;

	/**
	 * Each row field is null when the bound type does not define that row; setItem re-reads them
	 * by id on every bind.
	 */
	RegistrationFirstStyleView nameView; // 姓名
	RegistrationFirstStyleView userNumberView; // 工号
	RegistrationFirstStyleView certNoView; // 证件号
	RegistrationSecondStyleView remarkView; // 备注

	/**
	 * Only the AttributeSet constructor assigns this, so addStyleViews needs the card to be
	 * inflated from XML.
	 */
	private LayoutInflater inflater;

	public RegistrationCardView(Context context) {
		super(context);
	}

	public RegistrationCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns null for a null view or for any view that is neither row style.
	 */
	public static EditText findInputEditText(View view) {
		EditText result = null;
		if (view == null)
			return result;
		else {
			if (view instanceof RegistrationFirstStyleView) {
				result = ((RegistrationFirstStyleView) view).getInputEditText();
			} else if (view instanceof RegistrationSecondStyleView) {
				result = ((RegistrationSecondStyleView) view)
						.getInputEditText();
			}
			return result;
		}
	}

	/**
	 * Rows are added in the order name, user number, cert no, remark, which is the order
	 * EditTextClickHandler sums heights in. Style numbers 1, 2 and 3 pick the 8, 11 and 18
	 * character limits in RegistrationFirstStyleView.
	 */
	private void addStyleViews(ViewGroup container, RegistrationType type) {
		if (container != null && type != null) {
			// 姓名定义了才画出来
			if (!StringUtil.isEmpty(type.getName())) {
				nameView = (RegistrationFirstStyleView) inflater.inflate(
						R.layout.form_registration_first_layout, null);
				nameView.setStyle(R.id.registration_name_fv, 1, getResources()
						.getString(R.string.name));
				container.addView(nameView);
			}
			// 工号定义了才画出来
			if (!StringUtil.isEmpty(type.getUserNumber())) {
				userNumberView = (RegistrationFirstStyleView) inflater.inflate(
						R.layout.form_registration_first_layout, null);
				userNumberView.setStyle(R.id.registration_user_number_fv, 2,
						getResources().getString(R.string.user_number));
				container.addView(userNumberView);
			}

			// 证件号定义了才画出来
			if (!StringUtil.isEmpty(type.getCertNo())) {
				certNoView = (RegistrationFirstStyleView) inflater.inflate(
						R.layout.form_registration_first_layout, null);
				certNoView.setStyle(R.id.registration_cert_no_fv, 3,
						getResources().getString(R.string.cert_no));
				container.addView(certNoView);
			}
			// 备注定义了才画出来
			if (!StringUtil.isEmpty(type.getRemark())) {
				remarkView = (RegistrationSecondStyleView) inflater.inflate(
						R.layout.form_registration_second_layout, null);
				remarkView.setStyle(R.id.registration_remark_sv,
						getResources().getString(R.string.remark),
						R.drawable.ic_arrow_up);
				container.addView(remarkView);
			}
			// Runs after every row is added so the new rows get the typeface too.
			UiHelper.applyTypeface(getContext(), container);

		}
	}

	/**
	 * 获取指定id的EditText
	 */
	public EditText findEditTextById(int id) {
		// Null for an unknown id or for a row the type does not define.
		EditText result = null;
		switch (id) {
		case R.id.registration_name_fv:
			if (nameView != null) {
				result = nameView.getInputEditText();
			}
			break;
		case R.id.registration_user_number_fv:
			if (userNumberView != null) {
				result = userNumberView.getInputEditText();
			}
			break;
		case R.id.registration_cert_no_fv:
			if (certNoView != null) {
				result = certNoView.getInputEditText();
			}
			break;
		case R.id.registration_remark_sv:
			if (remarkView != null) {
				result = remarkView.getInputEditText();
			}
			break;
		}
		return result;
	}

	/**
	 * 验证Info对象是否符合对应的条件
	 */
	public static boolean validateInfo(RegistrationType type,
			RegistrationInfo info) {
		// valid starts true and each failed check clears it and raises one fault flag on info.
		// Flags are only ever set to true here, never cleared. Example: a name row with nickname
		// "A" (length 1) sets accepted.
		boolean valid = true;
		if (type != null && info != null) {
			String name = type.getName();
			String nickname = info.getNickname();
			if (!StringUtil.isEmpty(name))
				// 名字定义了才验证
				if (StringUtil.isEmpty(nickname)) {
					valid = false;
					info.setAccepted(true); // nickname为空 accepted为true
				} else {
					if (nickname.length() < 2) {
						valid = false;
						info.setAccepted(true); // nickname不为空且不是有效名字
					}
				}

			String userNumber = type.getUserNumber();
			String email = info.getEmail();
			// The user number row's value is stored in email and must be exactly 1 followed by ten
			// digits, so a 10-digit value fails and sets refused.
			if (!StringUtil.isEmpty(userNumber)) {
				if (!StringUtil.isEmpty(email)) {
					if (!email.matches("1\\d{10}")) { // 验证手机号码
						valid = false;
						info.setRefused(true);
					}
				} else {
					valid = false;
					info.setRefused(true); // userNumber对应的值为空 refused为true
				}
			}

			String certNo = type.getCertNo();
			String phone = info.getPhone();
			// The cert no row's value is stored in phone and must be 15 digits, or 17 digits
			// followed by a digit, x or X.
			if (!StringUtil.isEmpty(certNo)) {
				if (!StringUtil.isEmpty(phone)) {
					// 验证身份证号码
					if (!phone.matches("(\\d{15}$)|(\\d{17}(?:\\d|x|X)$)")) {
						valid = false;
						info.setChecked(true);
					}
				} else {
					valid = false;
					info.setChecked(true); // certNo对应的值为空 checked为true
				}
			}

			String remark = type.getRemark();
			String checkInfo = info.getCheckInfo();
			if (!StringUtil.isEmpty(remark)) {
				if (StringUtil.isEmpty(checkInfo)) {
					valid = false;
					info.setDeleted(true); // remark定义了但checkInfo为空 deleted为true
				}

			}

		} else if (type == null && info != null) { // 默认注册验证
			String nickname = info.getNickname();
			if (!StringUtil.isEmpty(nickname)) {
				if (nickname.length() < 2) {
					valid = false;
					info.setAccepted(true); // nickname不为空且不是有效名字
				}
			}

			String email = info.getEmail();
			if (!StringUtil.isEmpty(email)) {
				if (!email.matches("1\\d{10}")) { // 验证手机号码
					valid = false;
					info.setRefused(true);
				}
			}

			String phone = info.getPhone();
			if (!StringUtil.isEmpty(phone)) {
				// 验证身份证号码
				if (!phone.matches("(\\d{15}$)|(\\d{17}(?:\\d|x|X)$)")) {
					valid = false;
					info.setChecked(true);
				}
			}
			
		}
		// 信息为空时验证不通过
		else
			valid = false;
		return valid;
	}

	/**
	 * Called by rows when their fault colour changes; it dereferences registrationInfo unguarded,
	 * so an info must already be bound.
	 */
	@Override
	public void onItemChecked(int listenerId, boolean check) {
		switch (listenerId) {
		case 0:
			registrationInfo.setAccepted(check);
			break;
		case 1:
			registrationInfo.setRefused(check);
			break;
		case 2:
			registrationInfo.setChecked(check);
			break;
		case 3:
			registrationInfo.setDeleted(check);
			break;
		}

	}

	/**
	 * Writes the row text into info only when it differs from the stored value, and then clears
	 * that field's fault flag.
	 */
	@Override
	public void onTextChanged(EditText editText, int listenerId) {
		String newText = null;
		if (editText != null) {
			newText = editText.getText().toString();
		}
		switch (listenerId) {
		case 0:
			if (newText != null && registrationInfo != null) {
				if (!newText.equals(registrationInfo.getNickname())) {
					registrationInfo.setNickname(newText);
					registrationInfo.setAccepted(false); // 修改后将标记取消
				}
			}
			break;
		case 1:
			if (newText != null && registrationInfo != null) {
				if (!newText.equals(registrationInfo.getEmail())) {
					registrationInfo.setEmail(newText);
					registrationInfo.setRefused(false);
				}
			}
			break;
		case 2:
			if (newText != null && registrationInfo != null) {
				if (!newText.equals(registrationInfo.getPhone())) {
					registrationInfo.setPhone(newText);
					registrationInfo.setChecked(false);
				}
			}
			break;
		case 3:
			if (newText != null && registrationInfo != null) {
				if (!newText.equals(registrationInfo.getCheckInfo())) {
					registrationInfo.setCheckInfo(newText);
					registrationInfo.setDeleted(false);
				}
			}
			break;
		}

	}

	/**
	 * 获取指定id的EditText对应的内容
	 */
	public String getInfoText(int id) {
		String result = null;
		switch (id) {
		case R.id.registration_name_fv:
			if (registrationInfo != null) {
				result = registrationInfo.getNickname();
			}
			break;
		case R.id.registration_user_number_fv:
			if (registrationInfo != null) {
				result = registrationInfo.getEmail();
			}
			break;
		case R.id.registration_cert_no_fv:
			if (registrationInfo != null) {
				result = registrationInfo.getPhone();
			}
			break;
		case R.id.registration_remark_sv:
			if (registrationInfo != null) {
				result = registrationInfo.getCheckInfo();
			}
			break;
		}
		return result;
	}

	public Button getDeleteButton() {
		return deleteButton;
	}

	@Override
	protected void onDraw(Canvas arg0) {
		super.onDraw(arg0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups must run before setItem, which uses topLayout, titleText and itemsLayout.
		topLayout = (LinearLayout) this.findViewById(R.id.top_layout);
		titleText = (TextView) this.findViewById(R.id.payment_item_title);

		deleteButton = (Button) this.findViewById(R.id.payment_item_delete);
		itemsLayout = (LinearLayout) this
				.findViewById(R.id.payment_items_layout);
		UiHelper.applyTypeface(getContext(), this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置条目信息
	 */
	public void setItem(RegistrationType type, RegistrationInfo info,
			int position) {
		// Rows are rebuilt only when the type differs by equals, so rebinding a recycled card with
		// the same type keeps the existing rows.
		if (registrationType == null || !registrationType.equals(type)) {
			itemsLayout.removeAllViews();
			addStyleViews(itemsLayout, type);
			this.registrationType = type;
		}

		// Assigned before the rows are loaded so that fault callbacks raised during loading reach
		// this info.
		this.registrationInfo = info;
		this.position = position;
		// The first card hides its header, with title and delete button.
		if (position == 0) {
			topLayout.setVisibility(GONE);
		} else {
			topLayout.setVisibility(VISIBLE);
		}

		// Shows a 1-based number: position 2 is formatted as 3.
		titleText.setText(getResources().getString(R.string.payment_name_item,
				position + 1));

		// 姓名
		nameView = (RegistrationFirstStyleView) findViewById(R.id.registration_name_fv);
		if (nameView != null) {
			nameView.setItem(info == null ? null : info.getNickname(),
					info.isAccepted());
			// Listener ids 0 to 3 select which info field and flag onTextChanged and onItemChecked
			// update.
			nameView.setTestChangeListener(this, 0);
			if (nameView.getInputEditText() != null)
				nameView.getInputEditText().setOnClickListener(
						new EditTextClickHandler(this, 0));
		}
		// 工号
		userNumberView = (RegistrationFirstStyleView) findViewById(R.id.registration_user_number_fv);
		if (userNumberView != null) {
			userNumberView.setItem(info == null ? null : info.getEmail(),
					info.isRefused());
			userNumberView.setTestChangeListener(this, 1);
			if (userNumberView.getInputEditText() != null)
				userNumberView.getInputEditText().setOnClickListener(
						new EditTextClickHandler(this, 1));
		}
		// 证件号
		certNoView = (RegistrationFirstStyleView) findViewById(R.id.registration_cert_no_fv);
		if (certNoView != null) {
			certNoView.setItem(info == null ? null : info.getPhone(),
					info.isChecked());
			certNoView.setTestChangeListener(this, 2);
			if (certNoView.getInputEditText() != null)
				certNoView.getInputEditText().setOnClickListener(
						new EditTextClickHandler(this, 2));
		}
		// 备注
		remarkView = (RegistrationSecondStyleView) findViewById(R.id.registration_remark_sv);
		if (remarkView != null) {
			// The type's remark text is shown as the remark row's hint.
			remarkView.setItem(info == null ? null : info.getCheckInfo(),
					registrationType.getRemark(), info.isDeleted());
			remarkView.setTestChangeListener(this, 3);
			if (remarkView.getInputEditText() != null)
				remarkView.getInputEditText().setOnClickListener(
						new EditTextClickHandler(this, 3));
		}
	}

	/**
	 * The listener gets the tapped row, this card's position and the field's offset within the
	 * card.
	 */
	public void setOnEditTextClick(OnEditTextClickListener listener) {
		this.onEditTextClickListener = listener;
	}
}
