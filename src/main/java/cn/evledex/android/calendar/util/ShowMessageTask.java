/*
 * Runnable that shows a toast for a string resource in the helper's context, posted to the UI
 * thread by ShareEventHelper.
 */
package cn.evledex.android.calendar.util;

class ShowMessageTask implements Runnable {

    final ShareEventHelper helper;
    final int messageResId;

    ShowMessageTask(ShareEventHelper shareEventHelper, int messageId) {
        this.helper = shareEventHelper;
        this.messageResId = messageId;
    }

    @Override
    public void run() {
        UiHelper.showToastResId(helper.context, messageResId);
    }
}
