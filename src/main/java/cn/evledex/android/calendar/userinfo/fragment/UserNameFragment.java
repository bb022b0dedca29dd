/*
 * Edits the user's nickname. The current name arrives in the arguments and fills a focused input,
 * with the cursor placed at the end and a length cap applied; saveToAccount copies the text into
 * the account. The back button hides the keyboard and asks the host, which must be an
 * EditUserInfoActivity, to hide this fragment.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.userinfo.EditUserInfoActivity;
import cn.evledex.android.calendar.userinfo.utils.InputFilterUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.ImeUtil;

public class UserNameFragment extends UserInfoFragment {

    /**
     * Used only to fill the hint text; the input filter is built from maxLength.
     */
    public static int minLength = 1;
    private static int maxLength = 16;
    private EditText nameInput;
    Activity activity;

    public static UserNameFragment newInstance(String userName) {
        UserNameFragment fragment = new UserNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View root) {
        root.findViewById(R.id.title_back_image).setOnClickListener(new BackClickListener(this));

        TextView view = (TextView) root.findViewById(R.id.title_name);
        view.setText(R.string.app_edit_name);
        root.findViewById(R.id.title_right_text).setVisibility(View.GONE);
    }


    @Override
    public void saveToAccount(CalAccount account) {
        // Reads the live input field, so this must be called after onCreateView has run.
        account.setNickName(nameInput.getText().toString());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String userName = getArguments().getString("user_name");
        View root = inflater.inflate(R.layout.fragment_edit_user_name, container, false);
        nameInput = (EditText) root.findViewById(R.id.user_name_input);
        // The hint resource is formatted with the two bounds as its arguments, for example 1 and
        // 16.
        String hintString = getString(R.string.app_edit_name_hint, minLength, maxLength);
        nameInput.setHint(hintString);
        nameInput.setText(userName);
        // Places the cursor after the prefilled name; the length is read after setText, so it
        // matches the new text.
        nameInput.setSelection(nameInput.length());
        nameInput.requestFocus();
        // Replaces any filters set in the layout with one cap of maxLength (16), counted as
        // InputFilterUtils counts.
        nameInput.setFilters(new InputFilter[]{InputFilterUtils.createLengthFilter(maxLength)});
        initView(root);
        // The activity stored in onAttach provides the context for the typeface across the whole
        // inflated tree.
        UiHelper.applyTypeface(activity, (ViewGroup) root);
        return root;
    }

    private static class BackClickListener implements View.OnClickListener {
        final UserNameFragment owner;

        BackClickListener(UserNameFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onClick(View v) {
            // Hides the keyboard first, since the focused input may have shown it, then casts the
            // host; any activity other than EditUserInfoActivity throws ClassCastException here.
            ImeUtil.hideSoftInput(owner.activity);
            ((EditUserInfoActivity) owner.activity).hideFragment();
        }
    }
}
