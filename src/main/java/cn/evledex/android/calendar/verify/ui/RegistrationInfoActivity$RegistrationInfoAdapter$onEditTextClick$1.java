package cn.evledex.android.calendar.verify.ui;

class RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick$1 implements Runnable {
    final RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick click;

    RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick$1(RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick click) {
        this.click = click;
    }

    @Override
    public void run() {
        RegistrationInfoActivity activity = click.adapter.activity;
        if (activity.listView != null) {
            // The header count is added because list positions include the header view. The
            // negative offset places the card's top clickOffset pixels above the list top.
            activity.listView.setSelectionFromTop(activity.clickPosition + activity.listView.getHeaderViewsCount(), -activity.clickOffset);
        }
    }
}
