package cn.evledex.android.calendar.dragsort.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.TextEditBlockEntity;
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
 * 点图片删除它。完成时以RESULT_OK返回extra "editInfo"（ArrayList&lt;ParsableEditBlockEntity&gt;）；
 * 全部清空时返回只含一个空文字块的列表。
 */
public class EditEventInfoDSLV extends BaseActivity implements View.OnClickListener, OnChildClickListener {

	private static final String EXTRA_ENTITIES = "editInfo";

	private static final int REQUEST_TEXT = 1;

	private static final int REQUEST_PHOTO = 2;

	private ArrayList<ParsableEditBlockEntity> entities;

	private LinearLayout container;

	/** 正在编辑的块 */
	private int editingPosition = -1;

	private boolean changed;

	public static void putEntities(Intent intent, ArrayList<ParsableEditBlockEntity> entities) {
		intent.putExtra(EXTRA_ENTITIES, entities);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entities = (ArrayList<ParsableEditBlockEntity>) getIntent().getSerializableExtra(EXTRA_ENTITIES);
		if (entities == null) {
			entities = new ArrayList<ParsableEditBlockEntity>();
		}
		setContentView(R.layout.a_dragsort_dslv_fragment_main);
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
		container.removeAllViews();
		for (int i = 0; i < entities.size(); i++) {
			ParsableEditBlockEntity entity = entities.get(i);
			if (entity instanceof PhotoEditBlockEntity) {
				PhotoEditBlockView view = (PhotoEditBlockView) getLayoutInflater()
						.inflate(R.layout.a_dragsort_activity_editeventinfo_photo, container, false);
				view.setItem((PhotoEditBlockEntity) entity, i);
				view.setChildClickListener(this);
				// 拖动排序要有浮动视图的管理者，这里不提供：长按不起拖动
				for (int c = 0; c < view.getScrollView().getChildCount(); c++) {
					view.getScrollView().getChildAt(c).setOnLongClickListener(null);
				}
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
			final int index = ((ViewGroup) v.getParent()).indexOfChild(v);
			UiHelper.createTwoButtonDialog(this, 0, getString(R.string.delete_photo_confirm), R.string.ok, R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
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

	private void editText(int position) {
		editingPosition = position;
		Intent intent = new Intent(this, ContentActivity.class);
		String content = entities.get(position).getContent2();
		intent.putExtra("content", content == null ? "" : content);
		startActivityForResult(intent, REQUEST_TEXT);
	}

	private void pickPhotos(int position) {
		editingPosition = position;
		startActivityForResult(PhotoAlbum.newIntent(this, true, false), REQUEST_PHOTO);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (editingPosition < 0 || editingPosition >= entities.size()) {
			return;
		}
		ParsableEditBlockEntity entity = entities.get(editingPosition);
		if (requestCode == REQUEST_TEXT && resultCode == Activity.RESULT_OK && data != null) {
			entity.setContent(data.getStringExtra("result"));
			changed = true;
		} else if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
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
		if (empty) {
			entities.remove(editingPosition);
		}
		editingPosition = -1;
		showBlocks();
	}

	@Override
	public void onBackPressed() {
		if (!changed) {
			goBack();
			return;
		}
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
