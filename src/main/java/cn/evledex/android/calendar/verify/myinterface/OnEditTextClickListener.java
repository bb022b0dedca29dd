/*
 * Callback giving the clicked view and its group and child positions in a list.
 */
package cn.evledex.android.calendar.verify.myinterface;

import android.view.View;

public interface OnEditTextClickListener {

    void onEditTextClick(View v, int groupPosition, int childPosition);
}
