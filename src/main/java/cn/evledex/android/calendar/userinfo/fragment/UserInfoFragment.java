/*
 * Base for the user-info editors: subclasses override saveToAccount to write their input into a
 * CalAccount, and getInputValue returns null unless overridden.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.main.ui.fragment.BaseFragment;

public class UserInfoFragment extends BaseFragment {

    public Object getInputValue() {
        return null;
    }

    public void saveToAccount(CalAccount account) {
    }
}
