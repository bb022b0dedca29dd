/*
 * Row kinds of MsgListAdapter. Each value is both a view type and a strategy key, so the values
 * must stay within 0 to count minus one.
 */
package cn.evledex.android.calendar.msg.ui;

enum MsgListAdapter$ItemViewType {
    draft(0),
    upload(1),
    chat(2),
    event_group(3),
    location(4);

    private int value;

    private MsgListAdapter$ItemViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
