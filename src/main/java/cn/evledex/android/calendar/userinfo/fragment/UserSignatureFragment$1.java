package cn.evledex.android.calendar.userinfo.fragment;

import android.view.View;

import cn.evledex.android.calendar.userinfo.EditUserInfoActivity;
import cn.evledex.android.library.util.ImeUtil;

/**
 * Title back arrow. It hides the keyboard first, then asks the host, which must be an
 * EditUserInfoActivity, to hide this editor. Nothing is saved here.
 */
class UserSignatureFragment$1 implements View.OnClickListener {
    final UserSignatureFragment owner;

    UserSignatureFragment$1(UserSignatureFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        ImeUtil.hideSoftInput(owner.activity);
        ((EditUserInfoActivity) owner.activity).hideFragment();
    }
}
