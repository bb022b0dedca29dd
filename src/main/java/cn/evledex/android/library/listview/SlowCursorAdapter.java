/*
 * Abstract CursorAdapter whose constructor passes null for both context and cursor.
 */
package cn.evledex.android.library.listview;

import android.widget.CursorAdapter;

public abstract class SlowCursorAdapter extends CursorAdapter {

	protected SlowCursorAdapter() {
		super(null, null);
	}

}
