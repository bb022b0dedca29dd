/*
 * Edits the user's signature. The current text arrives in the arguments and fills a focused input
 * with the cursor at the end, and saveToAccount copies the text into the account's introduction.
 * The back button hides the keyboard and asks the host, which must be an EditUserInfoActivity, to
 * hide this fragment.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.userinfo.EditUserInfoActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.ImeUtil;

public class UserSignatureFragment extends UserInfoFragment {

    private EditText signatureInput;
    Activity activity;

    public static UserSignatureFragment newInstance(String signature) {
        UserSignatureFragment fragment = new UserSignatureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("signature", signature);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View root) {
        root.findViewById(R.id.title_back_image).setOnClickListener(new BackClickListener(this));

        final TextView view = (TextView) root.findViewById(R.id.title_name);
        view.setText(R.string.app_signature);
        root.findViewById(R.id.title_right_text).setVisibility(View.GONE);
    }


    @Override
    public void saveToAccount(CalAccount account) {
        // Reads the live input field, so this must be called after onCreateView has run.
        account.setIntroduction(signatureInput.getText().toString());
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
        // The key must match the one used in newInstance; a missing key gives null, which
        // TextView.setText shows as empty text.
        String signature = getArguments().getString("signature");
        View root = inflater.inflate(R.layout.fragment_edit_user_signature, container, false);

        signatureInput = (EditText) root.findViewById(R.id.user_signature_input);
        signatureInput.setText(signature);
        // Places the cursor after the prefilled text, using the length measured after setText.
        signatureInput.setSelection(signatureInput.length());
        signatureInput.requestFocus();

        initView(root);
        UiHelper.applyTypeface(activity, (ViewGroup) root);
        return root;
    }

    private static class BackClickListener implements View.OnClickListener {
        final UserSignatureFragment owner;

        BackClickListener(UserSignatureFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onClick(View v) {
            // Hides the keyboard before handing control back, then casts the host; any activity
            // other than EditUserInfoActivity throws ClassCastException here.
            ImeUtil.hideSoftInput(owner.activity);
            ((EditUserInfoActivity) owner.activity).hideFragment();
        }
    }
}
