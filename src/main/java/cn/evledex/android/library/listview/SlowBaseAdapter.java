/*
 * Abstract BaseAdapter type that adds no members of its own.
 */
package cn.evledex.android.library.listview;

import android.widget.BaseAdapter;

public abstract class SlowBaseAdapter extends BaseAdapter {}
