/*
 * Lets the user edit a single text value, either a product title (type 1, up to 100 characters) or
 * a product description (type 2, up to 500). The caller passes the title, type and current text as
 * extras. The screen returns the trimmed text under "title" with result code 2000, or under
 * "describe" with code 3000. The live counter and the complete button follow each text change.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;

public class BReleaseEditTextActivity extends BaseActivity {

    private TextView titleView, completeView;
    private EditText editText;
    private TextView countView;

    /**
     * Screen type read from the "type" extra: 1 edits the title, 2 the description. maxLength is
     * set from it in initData.
     */
    private int type = -1;
    private int maxLength = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_release_edittext);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        completeView = (TextView) findView(R.id.tv_complete);
        editText = (EditText) findView(R.id.et_msg);
        countView = (TextView) findView(R.id.tv_number);
    }

    @Override
    protected void initListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        completeView.setOnClickListener(new CompleteClickListener());
        editText.addTextChangedListener(new TextChangeWatcher());
    }

    /**
     * The type decides the length limit and hint. Example: type 1 with msg "abc" fills the field,
     * shows the complete button and sets the counter to "3/100字".
     */
    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        titleView.setText(bundle.getString("title"));
        type = bundle.getInt("type");

        String msg = bundle.getString("msg");
        if (type == 1) { // 界面类型：标题
            maxLength = 100;
            if (msg.isEmpty()) {
                editText.setHint("请输入产品标题");
                completeView.setVisibility(View.GONE);
            } else {
                editText.setText(msg);
                completeView.setVisibility(View.VISIBLE);
            }

        } else if (type == 2) { // 界面类型：产品描述
            maxLength = 500;
            if (msg.isEmpty()) {
                editText.setHint("请输入产品描述");
                completeView.setVisibility(View.GONE);
            } else {
                editText.setText(msg);
                completeView.setVisibility(View.VISIBLE);
            }

        }

        // 设置最大输入字符
        editText.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        countView.setText(msg.length() + "/" + maxLength + "字");
    }

    /**
     * Toast
     * */
    public void showToast(String msg) {
        toast(msg);
    }


    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 完成
     * */
    public class CompleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int code = -1;
            Bundle bundle = new Bundle();
            Intent intent = getIntent();
            // Trims before checking length and returning, so leading and trailing spaces neither
            // count against the limit nor reach the caller.
            String msg = editText.getText().toString().trim();

            if (type == 1) { // 界面类型：标题
                if (msg.length() > 100) {
                    showToast("标题长度不能大于100");
                    return;
                }

                bundle.putString("title", msg);
                code = 2000;

            } else if (type == 2) { // 界面类型：产品描述
                if (msg.length() > 500) {
                    showToast("产品描述不能大于500");
                    return;
                }

                bundle.putString("describe", msg);
                code = 3000;
            }

            // Result codes 2000 and 3000 tell the caller which field changed; the value travels
            // back on the launching intent.
            intent.putExtras(bundle);
            setResult(code, intent);
            finish();
        }
    }

    /**
     * 输入框字符变化
     * */
    public class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countView.setText(s.length() + "/" + maxLength + "字");

            if (s.length() > 0) {
                completeView.setVisibility(View.VISIBLE);
            } else {
                completeView.setVisibility(View.GONE);
            }

            if (s.length() >= maxLength) {
                toast("最多输入" + maxLength + "字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
