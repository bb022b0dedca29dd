/*
 * Listens for the delete button on one registration card: it removes the entry at the position
 * captured when the card was bound, then redraws the list. The size check skips the removal when
 * that position no longer exists. A new listener is attached on every bind, so the positions
 * follow the list after each refresh.
 */
package cn.evledex.android.calendar.verify.ui;

import android.view.View;

class RegistrationInfoActivity$RegistrationInfoAdapter$onRegistrationCardClick implements View.OnClickListener {
    final RegistrationInfoActivity$RegistrationInfoAdapter adapter;
    private int position;

    public RegistrationInfoActivity$RegistrationInfoAdapter$onRegistrationCardClick(RegistrationInfoActivity$RegistrationInfoAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296916:
                if (adapter.activity.infoList != null && adapter.activity.infoList.size() > position) {
                    adapter.activity.infoList.remove(position);
                    adapter.activity.adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
