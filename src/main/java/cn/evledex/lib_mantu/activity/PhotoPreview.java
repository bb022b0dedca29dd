/*
 * Full-screen pager that previews photos and lets the user select or deselect the one on screen,
 * keeping each PhotoInfo's selected flag and PhotoManager's selected map in step. onCreate reads
 * the photo list, start index and list mode from the intent's "extra" bundle. When previewList is
 * non-empty the pager pages through it, otherwise through photoList, and every later lookup makes
 * the same choice. The top-right icon toggles the current photo, animates the count badge and
 * redraws the title, icon and done button. Back and the top-left view return the edited photoList
 * to the caller, while done commits the selection through PhotoManager and clears its shared
 * lists.
 */
package cn.evledex.lib_mantu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.photo.adapter.PhotoPreviewAdapter;
import cn.evledex.lib_mantu.photo.data.PhotoInfo;
import cn.evledex.lib_mantu.photo.data.PhotoManager;
import cn.evledex.lib_mantu.utils.JumpUtils;
import cn.evledex.lib_mantu.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PhotoPreview extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    final String tag = getClass().getSimpleName();
    private TextView topLeftView;
    private TextView titleView;
    private ImageView topRightImage;
    private Button doneButton;
    private ViewPager viewPager;
    private PhotoPreviewAdapter adapter;
    TextView countView;

    /**
     * Index of the page on screen in whichever list the pager shows. It starts from the intent's
     * "index", is updated in onPageSelected, and setPhotoSelected uses it to pick the photo to
     * change.
     */
    private int currentPosition;
    /**
     * Photos passed in under "pathList". Selected flags are written back here and the list is
     * returned as the result. In preview mode it is indexed by each preview photo's getPhotoType
     * value.
     */
    private List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
    /**
     * Stays null unless the intent's itemList is 2492. In that case it holds PhotoManager's
     * selected photos and the pager shows these instead of photoList.
     */
    private List<PhotoInfo> previewList = null;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation a) {
            Animation animationDisplay = AnimationUtils.loadAnimation(PhotoPreview.this, R.anim.a_number_display);
            if (a == animationDisplay) {
                countView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation a) {
            Animation animationHide = AnimationUtils.loadAnimation(PhotoPreview.this, R.anim.a_number_hide);
            if (a == animationHide) {
                countView.setVisibility(View.INVISIBLE);
            }

            // Runs when each badge animation ends and reads the count again from PhotoManager, so
            // the done button and badge show the state after the toggle.
            updateDoneButton(PhotoManager.getInstance().getSelectedCount());
        }

        @Override
        public void onAnimationRepeat(Animation a) {
            //do nothing
        }
    };

    /**
     * Picks the badge animation from the state before the toggle. With nothing selected and the
     * current photo unselected (0, 0) the count is about to appear, so a_number_display is used.
     * With one selected and it being this photo (1, 1) the count is about to drop to zero, so
     * a_number_hide is used. Any other case, for example 3 selected and an unselected photo, uses
     * a_number_refresh.
     */
    private Animation createAnimation(int selectedCount, int photoSelected) {
        Animation animation = null;
        if (selectedCount == 0 && photoSelected == 0) {
            animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.a_number_display);
        } else if (selectedCount == 1 && photoSelected == 1) {
            animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.a_number_hide);
        } else {
            animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.a_number_refresh);
        }
        return animation;
    }

    /**
     * Needs currentPosition already read from the intent, since it ends by drawing the title and
     * select icon for the starting page.
     */
    private void initTopBar() {
        topLeftView = (TextView) findViewById(R.id.top_left);
        titleView = (TextView) findViewById(R.id.top_title);
        topRightImage = (ImageView) findViewById(R.id.top_right_img);

        titleView.setVisibility(View.VISIBLE);
        topLeftView.setOnClickListener(this);

        topRightImage.setVisibility(View.VISIBLE);
        topRightImage.setOnClickListener(this);
        refreshPage(currentPosition);
    }

    /**
     * Draws the "n/total" title and the select icon for page index from the list the pager shows.
     * Index must be within the range of that list.
     */
    private void refreshPage(int index) {
        int photoSelected = 0;
        if (previewList != null && previewList.size() > 0) {
            photoSelected = previewList.get(index).getSelected();
            updateTitle(index, previewList.size());
        } else {
            photoSelected = photoList.get(index).getSelected();
            updateTitle(index, photoList.size());
        }
        updateSelectIcon(photoSelected);
    }

    /**
     * Reads the selected count and the photo's flag before changing anything, because
     * createAnimation needs the old state. It then flips the flag (0 becomes 1, anything else
     * becomes 0), writes it through setPhotoSelected and redraws. setPhotoSelected acts on
     * currentPosition, so index is expected to equal it, as it does when onClick passes it.
     * Example: with 0 selected and the photo unselected, the display animation runs, the flag
     * becomes 1 and the done button then shows 1.
     */
    private void toggleSelect(View view, int index) {
        int selectedCount = PhotoManager.getInstance().getSelectedCount();
        int photoSelected = 0;
        Animation animation = null;
        if (previewList != null && previewList.size() > 0) {
            photoSelected = previewList.get(index).getSelected();
            animation = createAnimation(selectedCount, photoSelected);
            if (previewList.get(index).getSelected() == 0) {
                photoSelected = 1;
            } else {
                photoSelected = 0;
            }
        } else {
            photoSelected = photoList.get(index).getSelected();
            animation = createAnimation(selectedCount, photoSelected);
            if (photoList.get(index).getSelected() == 0) {
                photoSelected = 1;
            } else {
                photoSelected = 0;
            }
        }

        animation.setAnimationListener(animationListener);
        countView.startAnimation(animation);
        setPhotoSelected(photoSelected);
        refreshPage(index);
        updateDoneButton(PhotoManager.getInstance().getSelectedCount());
    }

    /**
     * countView is only looked up here, so toggleSelect and updateDoneButton rely on this having
     * run.
     */
    private void initBottomBar() {
        doneButton = (Button) findViewById(R.id.done);
        countView = (TextView) findViewById(R.id.count);
        doneButton.setOnClickListener(this);
        updateDoneButton(PhotoManager.getInstance().getSelectedCount());
    }

    private void updateSelectIcon(int select) {
        if (select == 1) {
            showSelectedIcon();
        } else {
            showUnselectedIcon();
        }
    }

    /**
     * Index is zero-based, so page 0 of 5 reads "1/5".
     */
    private void updateTitle(int index, int count) {
        titleView.setText((index + 1) + "/" + count);
    }

    private void showSelectedIcon() {
        topRightImage.setImageResource(R.drawable.a_mantu_ic_photo_selected);
    }

    /**
     * A positive count shows the number in the badge and makes the blue done button clickable.
     * Zero or less hides the badge and leaves the button greyed and unclickable.
     */
    final void updateDoneButton(int count) {
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(count + "");
            doneButton.setBackgroundResource(R.drawable.a_mantu_button_blue_selector);
            doneButton.setTextColor(getResources().getColor(R.color.white));
            doneButton.setClickable(true);
        } else {
            countView.setVisibility(View.INVISIBLE);
            doneButton.setBackgroundResource(R.drawable.a_button_blue_unpressed);
            doneButton.setTextColor(getResources().getColor(R.color.blue_button_unclick));
            doneButton.setClickable(false);
        }
    }

    private void showUnselectedIcon() {
        topRightImage.setImageResource(R.drawable.a_mantu_ic_photo_noselect);
    }

    /**
     * In preview mode, the shown photo's getPhotoType value indexes photoList. The flag is set on
     * that photoList entry and on the preview entry, and PhotoManager's map is updated. Otherwise
     * only photoList and the map change.
     */
    private void setPhotoSelected(int selected) {
        if (previewList != null && previewList.size() > 0) {
            PhotoInfo info = previewList.get(currentPosition);
            int selectedIndex = info.getPhotoType();
            photoList.get(selectedIndex).setSelected(selected);
            updateSelection(previewList, selected, currentPosition);
        } else {
            updateSelection(photoList, selected, currentPosition);
        }
    }

    /**
     * The cast holds because photoList is only ever assigned an ArrayList, from its initializer or
     * from getParcelableArrayList. This path returns the list with its current flags under the
     * same "extra"/"pathList" keys that onCreate reads, without committing through PhotoManager.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle res = new Bundle();
        res.putParcelableArrayList("pathList", (ArrayList<PhotoInfo>) photoList);
        intent.putExtra("extra", res);
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
    }

    /**
     * The commit runs first because exitPreview clears PhotoManager's selected map and photo list
     * afterwards.
     */
    private void confirmSelection() {
        PhotoManager.getInstance().commitSelection();
        exitPreview();
    }

    private void exitPreview() {
        JumpUtils.finishWithResult(this);
        overridePendingTransition(R.anim.a_zoom_delayed, R.anim.a_zoom_out);

        // These are cleared after the result is handed off, so PhotoManager holds no selection or
        // photo list once the preview closes this way.
        PhotoManager.getInstance().getSelectedMap().clear();
        PhotoManager.getInstance().getPhotoList().clear();
    }

    /**
     * Sets the flag at position and keeps PhotoManager's selected map, keyed by getPhotoType, in
     * step. A value of 1 puts the photo in the map, and any other value removes it.
     */
    public void updateSelection(List<PhotoInfo> localPhotoList, int selected, int position) {
        localPhotoList.get(position).setSelected(selected);

        if (selected == 1) {
            PhotoManager.getInstance().getSelectedMap().put(localPhotoList.get(position).getPhotoType(), localPhotoList.get(position));
        } else {
            PhotoManager.getInstance().getSelectedMap().remove(localPhotoList.get(position).getPhotoType());
        }
    }

    /**
     * Back returns the edited list the same way the top-left view does, rather than committing.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.done) {
            confirmSelection();
        } else if (id == R.id.top_left) {
            finishWithResult();
        } else if (id == R.id.top_right_img) {
            toggleSelect(v, currentPosition);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mantu_photo_preview);

        // Expects an "extra" bundle holding "pathList", "index" and "itemList".
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("extra");
            photoList = bundle.getParcelableArrayList("pathList");
            currentPosition = bundle.getInt("index");
            int itemList = bundle.getInt("itemList");
            if (itemList == 2492) {
                previewList = PhotoManager.getInstance().getSelectedPhotos();
            }
        }

        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // This is the same choice of list that refreshPage, toggleSelect and setPhotoSelected
        // make, so page positions match their lookups.
        if (previewList != null && previewList.size() > 0) {
            adapter = new PhotoPreviewAdapter(this, previewList);
        } else {
            adapter = new PhotoPreviewAdapter(this, photoList);
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(this);
        initTopBar();
        initBottomBar();
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
        //do nothing
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        //do nothing
    }

    /**
     * refreshPage takes position directly and does not depend on currentPosition. The assignment
     * still matters, so that a later toggle acts on this page.
     */
    @Override
    public void onPageSelected(int position) {
        refreshPage(position);
        currentPosition = position;
    }

}
