/*
 * The screen keeps the list of edit blocks as its model. Every change to entities is followed by
 * showBlocks, which rebuilds all block views from it and gives each view its index. Clicks arrive
 * through onChildClick with that index. Text and photo editing run in other activities, and
 * onActivityResult applies their result to the block at editingPosition. Photo dragging is driven
 * from dispatchTouchEvent: startDrag places a snapshot over the photo, each move shifts the
 * snapshot and forwards its position to the photo block, and the release moves the photo inside
 * the entity to where the block put it. The changed flag decides whether leaving asks to save.
 */
package cn.evledex.android.calendar.dragsort.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.dragsort.DragSortScrollView$ChildFloatViewManager;
import cn.evledex.android.calendar.dragsort.model.DragChildStructure;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.TextEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.childInfo;
import cn.evledex.android.calendar.dragsort.myinterface.OnChildClickListener;
import cn.evledex.android.calendar.dragsort.widget.PhotoEditBlockView;
import cn.evledex.android.calendar.dragsort.widget.TextEditBlockView;
import cn.evledex.android.calendar.event.ui.ContentActivity;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.lib_mantu.activity.PhotoAlbum;

import java.util.ArrayList;

/**
 * 图文详情编辑：文字块和图片块依次排列。点文字块在ContentActivity中编辑，点图片块的"+"从相册添加图片，
 * 点图片删除它，长按图片拖动排序。完成时以RESULT_OK返回extra "editInfo"（ArrayList&lt;ParsableEditBlockEntity&gt;）；
 * 全部清空时返回只含一个空文字块的列表。
 */
public class EditEventInfoDSLV extends BaseActivity implements View.OnClickListener, OnChildClickListener {

	/**
	 * The same key is used for the incoming list and for the returned one.
	 */
	private static final String EXTRA_ENTITIES = "editInfo";

	private static final int REQUEST_TEXT = 1;

	private static final int REQUEST_PHOTO = 2;

	private ArrayList<ParsableEditBlockEntity> entities;

	private LinearLayout container;

	/** 正在编辑的块 */
	private int editingPosition = -1;

	/**
	 * Set by any applied edit, deletion or moving drag; only then does back ask whether to save.
	 */
	private boolean changed;

	/** 拖动中的照片块、交给它的拖动结构、照片原来的位置和跟着手指的快照 */
	private PhotoEditBlockView dragBlock;

	private DragChildStructure dragStructure;

	/**
	 * Index of the dragged photo in the block's child info list when the drag began.
	 */
	private int dragFrom;

	/**
	 * Non-null exactly while a drag runs; dispatchTouchEvent switches its handling on it.
	 */
	private ImageView floatView;

	/**
	 * Last touch point seen by dispatchTouchEvent; moves are applied as the difference from it.
	 */
	private float touchX, touchY;

	/**
	 * Callers use this to fill the starting intent; the list travels as a Serializable extra.
	 */
	public static void putEntities(Intent intent, ArrayList<ParsableEditBlockEntity> entities) {
		intent.putExtra(EXTRA_ENTITIES, entities);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entities = (ArrayList<ParsableEditBlockEntity>) getIntent().getSerializableExtra(EXTRA_ENTITIES);
		// A missing extra starts the screen with no blocks.
		if (entities == null) {
			entities = new ArrayList<ParsableEditBlockEntity>();
		}
		setContentView(R.layout.a_dragsort_dslv_fragment_main);
		// showBlocks needs container, which initViews assigns, so initViews must have run by this
		// point.
		showBlocks();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.edit_info_title);
		findViewById(R.id.title_left_img).setOnClickListener(this);
		findViewById(R.id.title_right_img).setOnClickListener(this);
		findViewById(R.id.addBlock).setOnClickListener(this);
		container = (LinearLayout) findViewById(R.id.block_container);
	}

	private void showBlocks() {
		// No view is reused: every block view is recreated with its list index, so later clicks
		// map back to entities.
		container.removeAllViews();
		for (int i = 0; i < entities.size(); i++) {
			ParsableEditBlockEntity entity = entities.get(i);
			if (entity instanceof PhotoEditBlockEntity) {
				PhotoEditBlockView view = (PhotoEditBlockView) getLayoutInflater()
						.inflate(R.layout.a_dragsort_activity_editeventinfo_photo, container, false);
				view.setItem((PhotoEditBlockEntity) entity, i);
				view.setChildClickListener(this);
				// The anonymous manager captures this block's view, so a long press starts the
				// drag for the right block.
				view.getScrollView().setChildFloatViewManager(new DragSortScrollView$ChildFloatViewManager() {
					@Override
					public void showFloatView(Bitmap bitmap, childInfo info, int id) {
						startDrag(view, bitmap, info, id);
					}
				});
				container.addView(view);
			} else if (entity instanceof TextEditBlockEntity) {
				TextEditBlockView view = (TextEditBlockView) getLayoutInflater()
						.inflate(R.layout.a_dragsort_activity_editeventinfo_text, container, false);
				view.setItem((TextEditBlockEntity) entity, i);
				view.setChildClickListener(this);
				container.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			onBackPressed();
			break;
		case R.id.title_right_img:
			finishWithResult();
			break;
		case R.id.addBlock:
			UiHelper.createActionDialog(this, getString(R.string.add_block), getString(R.string.menu_add_textblock),
					getString(R.string.menu_add_photoblock), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button adds a text block, and the other button a photo
							// block. Either way the block is appended empty and its editor is
							// started; onActivityResult drops it again if it stays empty.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								entities.add(new TextEditBlockEntity(""));
								editText(entities.size() - 1);
							} else {
								entities.add(new PhotoEditBlockEntity());
								pickPhotos(entities.size() - 1);
							}
							showBlocks();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChildClick(View v, final int position) {
		ParsableEditBlockEntity entity = entities.get(position);
		if (entity instanceof TextEditBlockEntity) {
			editText(position);
		} else if (v.getId() == R.id.textView) {  // 图片块末尾的"+"
			pickPhotos(position);
		} else {
			// The photo's index among its parent's children is taken as its index in the block's
			// photo list.
			final int index = ((ViewGroup) v.getParent()).indexOfChild(v);
			UiHelper.createTwoButtonDialog(this, 0, getString(R.string.delete_photo_confirm), R.string.ok, R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The block is looked up again when the delete is confirmed; removing
							// its last photo removes the whole block.
							PhotoEditBlockEntity photos = (PhotoEditBlockEntity) entities.get(position);
							photos.removePhoto(index);
							if (photos.getPhotoList() == null || photos.getPhotoList().isEmpty()) {
								entities.remove(position);
							}
							changed = true;
							showBlocks();
						}
					}, null).show();
		}
	}

	/** 长按照片：快照放在照片处跟着手指，拖动交给照片块 */
	private void startDrag(PhotoEditBlockView block, Bitmap bitmap, childInfo info, int id) {
		dragBlock = block;
		// Position of the pressed photo's info in the block's layout order, used as the source
		// index on release.
		dragFrom = block.getScrollView().imageLocate.getChildInfos().indexOf(info);
		childInfo source = new childInfo();
		source.setRight(block.getPosition());	// 拖起的块
		source.setPosition(id);					// 拖起的照片
		dragStructure = new DragChildStructure();
		dragStructure.setChildInfo(source);
		int[] at = new int[2];
		// The snapshot is placed at the photo's window location and added to the decor view, so it
		// floats over all content.
		block.getScrollView().findViewById(id).getLocationInWindow(at);
		floatView = new ImageView(this);
		floatView.setImageBitmap(bitmap);
		floatView.setX(at[0]);
		floatView.setY(at[1]);
		((ViewGroup) getWindow().getDecorView()).addView(floatView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Action 1 is sent at start, 2 on each move, and 3 on release.
		drag(1);
	}

	/** 照片块要的是快照在它里面的位置 */
	private void drag(int action) {
		int[] at = new int[2];
		dragBlock.getScrollView().getLocationInWindow(at);
		// For example, a snapshot at window point (300, 800) over a scroll view at (0, 650) is
		// reported as (300, 150).
		dragBlock.handleDragEvent(dragStructure, action, (int) floatView.getX() - at[0], (int) floatView.getY() - at[1]);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (floatView == null) {
			// Outside a drag the last point is still recorded, so the first move after the long
			// press is measured from where the finger was.
			touchX = ev.getX();
			touchY = ev.getY();
			return super.dispatchTouchEvent(ev);
		}
		// For example, a finger moving from x 200 to 215 shifts the snapshot 15 pixels right.
		floatView.setX(floatView.getX() + ev.getX() - touchX);
		floatView.setY(floatView.getY() + ev.getY() - touchY);
		touchX = ev.getX();
		touchY = ev.getY();
		if (ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL) {
			drag(2);
			// Consumed so the views below get no touch events while dragging.
			return true;
		}
		// 松手：照片移到照片块排好的位置
		int to = dragBlock.getScrollView().imageLocate.getChildInfos().indexOf(dragBlock.getLocalChildInfo());
		drag(3);
		((ViewGroup) floatView.getParent()).removeView(floatView);
		floatView = null;
		PhotoEditBlockEntity photos = (PhotoEditBlockEntity) entities.get(dragBlock.getPosition());
		// Remove, then insert. For example, photos [A, B, C] with dragFrom 0 and to 2 become [B,
		// C] and then [B, C, A].
		photos.insertPhoto(photos.removePhoto(dragFrom), to);
		// Dropping the photo back on its starting place leaves changed as it was.
		changed = changed || to != dragFrom;
		// Rebuilding discards the block's dragged layout and redraws it from the entity.
		showBlocks();
		return true;
	}

	private void editText(int position) {
		// Remembered so that onActivityResult knows which block the result belongs to; it is reset
		// to -1 once the result is handled.
		editingPosition = position;
		Intent intent = new Intent(this, ContentActivity.class);
		// A null content is sent as an empty string; the edited text comes back in the extra
		// result.
		String content = entities.get(position).getContent2();
		intent.putExtra("content", content == null ? "" : content);
		startActivityForResult(intent, REQUEST_TEXT);
	}

	private void pickPhotos(int position) {
		editingPosition = position;
		// The album's chosen file paths come back in the Serializable extra photos.
		startActivityForResult(PhotoAlbum.newIntent(this, true, false), REQUEST_PHOTO);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results with no pending edit, or with an index no longer in the list.
		if (editingPosition < 0 || editingPosition >= entities.size()) {
			return;
		}
		ParsableEditBlockEntity entity = entities.get(editingPosition);
		if (requestCode == REQUEST_TEXT && resultCode == Activity.RESULT_OK && data != null) {
			entity.setContent(data.getStringExtra("result"));
			changed = true;
		} else if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			// Each path is added to the photo block; with no paths, changed stays as it was.
			ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("photos");
			for (int i = 0; paths != null && i < paths.size(); i++) {
				((PhotoEditBlockEntity) entity).addPhotoByUrl(null, paths.get(i));
				changed = true;
			}
		}
		// 没有内容的新块不保留
		boolean empty = entity instanceof PhotoEditBlockEntity
				? ((PhotoEditBlockEntity) entity).getPhotoList() == null || ((PhotoEditBlockEntity) entity).getPhotoList().isEmpty()
				: entity.getContent2() == null || entity.getContent2().length() == 0;
		// This applies after any result, including a cancelled one. For example, a new text block
		// whose editor was cancelled still has content "" and is removed. A text block edited down
		// to nothing is removed the same way.
		if (empty) {
			entities.remove(editingPosition);
		}
		editingPosition = -1;
		showBlocks();
	}

	@Override
	public void onBackPressed() {
		// Without changes, back leaves at once and returns no result.
		if (!changed) {
			goBack();
			return;
		}
		// The yes button returns the edited list as the done button does; the no button leaves
		// without a result.
		UiHelper.createTwoButtonDialog(this, 0, getString(R.string.dslv_edit_info_confirm_msg),
				R.string.dslv_edit_info_confirm_yes, R.string.dslv_edit_info_confirm_no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishWithResult();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goBack();
					}
				}).show();
	}

	private void finishWithResult() {
		if (entities.isEmpty()) {
			entities.add(new TextEditBlockEntity(""));
		}
		Intent data = new Intent();
		putEntities(data, entities);
		setResult(RESULT_OK, data);
		goBack();
	}
}
