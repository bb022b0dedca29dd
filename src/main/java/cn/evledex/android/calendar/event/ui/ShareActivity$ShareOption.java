/*
 * Holds one entry of the share grid: the owning activity, an integer action code that the adapter
 * reports as the item id, a display label and an icon resource. One constructor resolves the label
 * from a string resource and the other takes the label text directly.
 */
package cn.evledex.android.calendar.event.ui;

class ShareActivity$ShareOption
{

    final ShareActivity activity;
    int action;
    String label;
    int icon;

    public ShareActivity$ShareOption(ShareActivity shareActivity, int action1, int i, int j)
    {
        super();
        activity = shareActivity;
        action = action1;
        label = shareActivity.getString(i);
        icon = j;
    }

    public ShareActivity$ShareOption(ShareActivity shareActivity, int action1, String label1, int i)
    {
        super();
        activity = shareActivity;
        action = action1;
        label = label1;
        icon = i;
    }
}
