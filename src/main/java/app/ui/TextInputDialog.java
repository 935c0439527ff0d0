package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welretix.droid.views.TextViewTypeFaced;

/**
 * Shows a full-width text prompt with a title, a submit action and a close action, built in the
 * constructor from one layout. While the trimmed input is blank the submit text is tinted as
 * disabled and the title shows defaultTitle; with text it turns blue and shows activeTitle. Either
 * button closes the dialog and then reports to the listener.
 */
public class TextInputDialog extends Dialog implements View.OnClickListener, TextWatcher {

    public interface TextInputListener {
        void onCancel();
        void onSubmit(String selectedText);
    }

    protected TextInputEditText inputEdit;
    protected TextViewTypeFaced titleView, closeButton, submitButton;
    /**
     * Both titles stay null until setTitles or setTitleResources runs, so typing before that sets
     * an empty title.
     */
    protected String defaultTitle, activeTitle;
    protected TextInputListener listener;
    protected TextInputLayout inputLayout;

    public TextInputDialog(Context context, TextInputListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.text_input_dialog_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = (TextViewTypeFaced) findViewById(ViewIds.dialog_title);
        inputLayout = (TextInputLayout) findViewById(ViewIds.input_text);
        inputEdit = (TextInputEditText) findViewById(ViewIds.input_text_value);
        inputEdit.addTextChangedListener(this);
        submitButton = (TextViewTypeFaced) findViewById(ViewIds.submit);
        closeButton = (TextViewTypeFaced) findViewById(ViewIds.close);
        // Starts in the disabled tint because the input begins empty.
        submitButton.setTextColor(getContext().getResources().getColor(ColorRes.disabled_white));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setDigitsFilter(final String filter) {
        // Only characters contained in the filter string can then be typed.
        inputEdit.setKeyListener(DigitsKeyListener.getInstance(filter));
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only input counts as empty, so it keeps the disabled tint and the default
        // title.
        if (!inputEdit.getText().toString().trim().isEmpty()) {
            submitButton.setTextColor(getContext().getResources().getColor(ColorRes.lightish_blue));
            titleView.setText(activeTitle);
        }
        else {
            submitButton.setTextColor(getContext().getResources().getColor(ColorRes.disabled_white));
            titleView.setText(defaultTitle);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the listener runs; only the tint changes with the text, so
        // onSubmit receives the raw, untrimmed text even when it is blank.
        cancel();
        if (listener != null) {
            // Any view other than the submit button, that is the close button, is reported as a
            // cancel.
            if (view == submitButton) {
                listener.onSubmit(inputEdit.getText().toString());
            }
            else {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    public void setHint(int res) {
        inputLayout.setHint(getContext().getResources().getString(res));
    }

    public void setInputType(final int type) {
        inputEdit.setInputType(type);
    }

    public void setSubmitText(int res) {
        submitButton.setText(res);
    }

    public void setTitleResources(final int defaultRes, final int activeRes) {
        setTitles(getContext().getResources().getString(defaultRes), getContext().getResources().getString(activeRes));
    }

    /**
     * The default title is shown at once; the active title appears only after the next text change
     * with non-blank input.
     */
    public void setTitles(final String defaultTitle, final String activeTitle) {
        titleView.setText(defaultTitle);
        this.defaultTitle = defaultTitle;
        this.activeTitle = activeTitle;
    }
}
