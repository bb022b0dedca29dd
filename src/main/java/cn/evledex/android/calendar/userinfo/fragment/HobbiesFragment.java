/*
 * Edits the user's hobbies as text inside EditUserInfoActivity. newInstance stores the current
 * value in the arguments. onCreateView shows it focused, with the cursor at its end and capped by
 * a length filter of 24. saveToAccount copies whatever was typed into the account's interest, and
 * the back button hides the keyboard and asks the host to hide this fragment.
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

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.userinfo.EditUserInfoActivity;
import cn.evledex.android.calendar.userinfo.utils.InputFilterUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.ImeUtil;

public class HobbiesFragment extends UserInfoFragment
{
  Activity activity;
  private EditText hobbyEdit;

  public static HobbiesFragment newInstance(String hobbies)
  {
    HobbiesFragment fragment = new HobbiesFragment();
    Bundle args = new Bundle();
    args.putString("hobbies", hobbies);
    fragment.setArguments(args);
    return fragment;
  }

  private void initTitleBar(View root)
  {
    // The click handler casts the host to EditUserInfoActivity, so the fragment requires that
    // activity as its host.
    root.findViewById(2131296285).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        ImeUtil.hideSoftInput(HobbiesFragment.this.activity);
        ((EditUserInfoActivity)HobbiesFragment.this.activity).hideFragment();
      }
    });
    ((TextView)root.findViewById(2131296376)).setText(2131493258);
    root.findViewById(2131296286).setVisibility(8);
  }

  @Override
  public void saveToAccount(CalAccount account)
  {
    // Copies the text as typed, including an empty string when the field was cleared.
    account.setInterest(this.hobbyEdit.getText().toString());
  }

  @Override
  public void onAttach(Activity act)
  {
    super.onAttach(act);
    this.activity = act;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    String hobbies = getArguments().getString("hobbies");
    View root = inflater.inflate(2130903207, container, false);
    this.hobbyEdit = ((EditText)root.findViewById(2131296872));
    this.hobbyEdit.setText(hobbies);
    // Setting the selection to the text length puts the cursor after the last character, so typing
    // continues the existing value.
    this.hobbyEdit.setSelection(this.hobbyEdit.length());
    this.hobbyEdit.requestFocus();
    EditText edit = this.hobbyEdit;
    // setFilters replaces any filters declared in the layout, leaving only the 24 limit from
    // InputFilterUtils.
    InputFilter[] filters = new InputFilter[1];
    filters[0] = InputFilterUtils.createLengthFilter(24);
    edit.setFilters(filters);
    initTitleBar(root);
    UiHelper.applyTypeface(this.activity, (ViewGroup)root);
    return root;
  }
}
