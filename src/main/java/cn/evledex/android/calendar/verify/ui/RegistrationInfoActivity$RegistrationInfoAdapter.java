/*
 * Shows each RegistrationInfo as one RegistrationCardView. The adapter uses the same list object
 * the activity holds, so adding or removing entries there and then calling notifyDataSetChanged is
 * enough to update the screen. Each bind attaches new delete and input-field listeners for the
 * row's current position. For the row that matches the activity's clickPosition, it moves focus
 * back to the field identified by clickId.
 */
package cn.evledex.android.calendar.verify.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.verify.model.RegistrationInfo;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.calendar.verify.widget.RegistrationCardView;

import java.util.ArrayList;

public class RegistrationInfoActivity$RegistrationInfoAdapter extends BaseAdapter {
    final RegistrationInfoActivity activity;
    private LayoutInflater inflater;
    private RegistrationType type;
    private ArrayList<RegistrationInfo> items;

    public RegistrationInfoActivity$RegistrationInfoAdapter(RegistrationInfoActivity activity, Context context, RegistrationType registrationType, ArrayList<RegistrationInfo> infoList) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        type = registrationType;
        items = infoList;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null, which getView treats as nothing to bind.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is only one row layout, so every row is type 0 and any recycled view can be
        // offered back.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        switch (getItemViewType(position)) {
            case 0:
                // A recycled view is reused only if it is already a card; otherwise a new card is
                // inflated without attaching it, because ListView adds it itself.
                if (v == null || !(v instanceof RegistrationCardView)) {
                    v = inflater.inflate(2130903227, parent, false);
                }

                RegistrationCardView card = (RegistrationCardView) v;
                Object item = getItem(position);
                if (item != null && item instanceof RegistrationInfo) {
                    card.setItem(type, (RegistrationInfo) item, position);
                    // The listeners are replaced on every bind because a recycled card may have
                    // shown a different position before.
                    card.getDeleteButton().setOnClickListener(new RegistrationInfoActivity$RegistrationInfoAdapter$onRegistrationCardClick(this, position));
                    card.setOnEditTextClick(new RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick(this));
                    // Restores focus to the field that was being edited before the list was rebuilt
                    if (activity.clickPosition != -1 && activity.clickPosition == position) {
                        // Rebinding can leave the old EditText reference pointing at a replaced
                        // view, so it is unfocused before the lookup by clickId replaces it.
                        if (activity.currentEditText != null) {
                            activity.currentEditText.clearFocus();
                            activity.currentEditText.setFocusable(false);
                        }

                        activity.currentEditText = card.findEditTextById(activity.clickId);
                        String info = card.getInfoText(activity.clickId);
                        if (activity.currentEditText != null) {
                            activity.currentEditText.setFocusable(true);
                            activity.currentEditText.setFocusableInTouchMode(true);
                            activity.currentEditText.requestFocus();
                            // The cursor goes to the end of the card's stored text for that field,
                            // or to 0 when that text is null.
                            activity.currentEditText.setSelection(info == null ? 0 : info.length());
                        } else {
                            Log.d("RegistrationInfoActivity", "mCurEditText == null");
                        }
                    }
                }
                break;
            default:
                break;
        }

        return v;
    }
}
