package cn.evledex.android.calendar.verify.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

class RegistrationInfoActivity$2 implements Html.ImageGetter {
    final RegistrationInfoActivity activity;

    RegistrationInfoActivity$2(RegistrationInfoActivity activity) {
        this.activity = activity;
    }

    // The img source is a drawable resource id
    @Override
    public Drawable getDrawable(String source) {
        // Throws NumberFormatException for a non-numeric source. The only source used is the
        // resource id built in initViews.
        int id = Integer.parseInt(source);
        Drawable d = activity.getResources().getDrawable(id);
        // Without bounds the drawable has zero size and the image would not show inside the text.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
