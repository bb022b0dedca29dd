/*
 * Replacement for com.woozzu IndexableListView (outside code, not served by any registry): a ListView
 * with an index bar on the right that lists its adapter's sections (SectionIndexer); touching a
 * section jumps to its first row and tells the selection listener that row's position.
 */
package com.woozzu.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexableListView extends ListView {

	public interface onSelectionListener {
		void a(int position);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float marginTop;
	private onSelectionListener selectionListener;
	private boolean indexing;

	public IndexableListView(Context context) {
		super(context);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setScrollBarMarginTop(float marginTop) {
		this.marginTop = marginTop;
		invalidate();
	}

	public void setOnSelectionListener(onSelectionListener listener) {
		selectionListener = listener;
	}

	private Object[] sections() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof SectionIndexer) {
			Object[] sections = ((SectionIndexer) adapter).getSections();
			return sections == null ? new Object[0] : sections;
		}
		return new Object[0];
	}

	private float barWidth() {
		return 24 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = sections();
		if (sections.length == 0) {
			return;
		}
		float slot = (getHeight() - marginTop) / sections.length;
		paint.setTextSize(Math.min(slot * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		float x = getWidth() - barWidth() / 2;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), x, marginTop + slot * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Object[] sections = sections();
		if (sections.length > 0 && (indexing || event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getX() >= getWidth() - barWidth() && event.getY() >= marginTop)) {
			indexing = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
			float slot = (getHeight() - marginTop) / sections.length;
			int section = Math.max(0, Math.min(sections.length - 1, (int) ((event.getY() - marginTop) / slot)));
			int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
			setSelection(position);
			if (selectionListener != null) {
				selectionListener.a(position);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
