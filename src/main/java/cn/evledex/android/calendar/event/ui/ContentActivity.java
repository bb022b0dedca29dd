/*
 * Opens a full-screen editor for the text passed in the "content" intent extra and, when
 * confirmed, hands back the trimmed text as the "result" extra with RESULT_OK. onCreate inflates
 * the layout, then setupViews wires the title bar and attaches a watcher that strips characters
 * outside the Basic Multilingual Plane, then initContent loads the text and stores its trimmed
 * form as the input's tag. setupViews must run first, because initContent writes into
 * contentInput; since the watcher is already attached, loaded text is filtered too. The overridden
 * finish compares the current trimmed text with that tag and either closes directly or asks
 * whether to save or discard. closeActivity is the only place that calls the real finish.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.ImeUtil;

/**
 * 描述：查看，编辑内容的界面
 */
public class ContentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeButton;
    private ImageView confirmButton;
    private TextView titleView;
    private EditText contentInput;

    /**
     * Watches the edit box and undoes any insertion that holds a character above U+FFFF; Java
     * regex matches by code point, so a surrogate-pair emoji fails the character class.
     */
    static class LimitTextWatcher implements TextWatcher {

        private EditText editText;
        final ContentActivity activity;

        public LimitTextWatcher(ContentActivity activity, EditText editText) {
        	this.activity = activity;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence str, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence str, int start, int before,
                                  int count) {
            // Deletions report count 0 and are never checked.
            if (count > 0) {
                CharSequence input = str.subSequence(start, start + count);
                // 过滤掉BMP以外的字符（如emoji）
                if (!input.toString().matches("[\0-\uffff]+")) {
                    // replace removes every occurrence of the inserted string in the whole text,
                    // not only the span just typed. The setText below fires this callback again
                    // with the full new text as the insertion, which then passes the check.
                    String s = str.toString().replace(input.toString(), "");
                    editText.setText(s);
                    // Puts the cursor back where the rejected insertion began.
                    editText.setSelection(start);
                }
            }
        }
    }

    /**
     * The save button returns the edited text through saveAndClose; discard closes without setting
     * any result.
     */
    private void showConfirmDialog() {
        DialogInterface.OnClickListener savaclick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAndClose();
            }
        };
        DialogInterface.OnClickListener cancelclick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
            }
        };
        UiHelper.createTwoButtonDialog(this, 0,
                getString(R.string.a_edit_modify_content),
                R.string.c_save, R.string.discard, savaclick, cancelclick).show();
    }

    private void setupViews() {
        titleView = (TextView) findViewById(R.id.title_text);
        closeButton = (ImageView) findViewById(R.id.title_left_img);
        confirmButton = (ImageView) findViewById(R.id.title_right_img);

        contentInput = (EditText) findViewById(R.id.content_edit);
        // Attached before initContent runs, so the initial setText also passes through this
        // filter.
        contentInput.addTextChangedListener(new LimitTextWatcher(this,
                contentInput));
        closeButton.setImageResource(R.drawable.ic_gb_close);
        titleView.setText(R.string.c_content);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
    }

    private void initContent() {
        Intent i = getIntent();
        if (i != null) {
            i.getIntExtra("event_type", 0);
            String content = i.getStringExtra("content");
            contentInput.setText(content);
            // The tag keeps the trimmed text as loaded; finish() compares the trimmed current text
            // with it to decide whether to ask before closing.
            contentInput.setTag(contentInput.getText().toString().trim());
            // Places the cursor at the end of the loaded text.
            int max = contentInput.length();
            if (max >= max) {
                contentInput.setSelection(max);
            }
        }
    }

    /**
     *  保存内容并关闭Activity
     */
    final void saveAndClose() {
        // The result is trimmed, matching the trimmed tag that finish compares against.
        Intent i = new Intent();
        i.putExtra("result", contentInput.getText().toString().trim());
        setResult(RESULT_OK, i);
        closeActivity();
    }

    /**
     * Hides the keyboard, then calls super.finish to skip the unsaved-change check in finish; the
     * transition animation is set after finishing so that it applies to this close.
     */
    final void closeActivity() {
        ImeUtil.hideSoftInput(this);
        super.finish();
        overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
    }

    @Override
    public void finish() {
        String tag = (String) contentInput.getTag();
        // Equal trimmed text means nothing changed, so it closes without asking; whitespace-only
        // edits also count as unchanged.
        if (tag.equals(contentInput.getText().toString().trim())) {
            closeActivity();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Goes through the overridden finish, so unsaved changes trigger the dialog.
            finish();
        } else if (v == confirmButton) {
            // 保存并关闭Activity
            saveAndClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_content);
        setupViews();
        initContent();
    }
}
