/*
 * Reuses the signature editor from EditSignatureActivity, taking mEditText, mLeftCountTv, mImm and
 * hideEmojiconLayout from it, to edit a nickname. initData retitles the screen and prefills the
 * old nickname from the intent. It shows how much of a 20-unit budget remains, where characters
 * outside 0x00-0xff count as two. Save returns the text as "nick_name" with RESULT_OK unless the
 * text is over the limit. Back closes without setting a result.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;

/**
 * 修改昵称页面
 */
public class EditNickNameActivity extends EditSignatureActivity {
    @Override
    protected void initData() {
        //标题修改
        TextView titleTv = (TextView) findViewById(R.id.activity_edit_signature_title);
        titleTv.setText("修改昵称");

        String oldNickName = getIntent().getStringExtra("old_nick_name");
        // 根据输入个数给用户提示剩余字符数
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Example: "ab昵" counts 2 + 2 = 4, so the counter shows 16. The counter does not
                // block typing and can go negative.
                mLeftCountTv.setText(20 - getCharacterCount(mEditText.getText().toString()) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The text is set after the watcher is attached, so the counter already reflects the
        // prefilled nickname.
        mEditText.setText(oldNickName);
        mEditText.setSelection(mEditText.getText().toString().length());
        // 顶部右侧保存按钮的监听事件
        findViewById(R.id.save_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7198.1.3");
                String nickname = "";
                // If the text is null, nickname stays "" and an empty nickname is returned.
                if (mEditText.getText() != null) {
                    nickname = mEditText.getText().toString();
                    // The limit is enforced only on save. A count of 20 passes; 21 shows the toast
                    // and keeps the screen open.
                    if (getCharacterCount(nickname) > 20) {
                        JzToast.makeText(EditNickNameActivity.this, "昵称字数只能限制在0-20个字符之间,一个中文算两个字符", JzToast.SHORT_DELAY).show();
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("nick_name", nickname);
                setResult(RESULT_OK, intent);
                hideEmojiconLayout();
                mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });

        // 返回按钮的监听事件
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called here, so the caller receives the default canceled result.
                hideEmojiconLayout();
                mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
    }

    /**
     * 计算字符个数，0x00-0xff 以外的字符（如中文）算两个长度
     *
     * @param p_str 要计算的字符串
     * @return int 返回计算的长度
     */
    public int getCharacterCount(String p_str) {
        // Each character outside 0x00-0xff is replaced by two asterisks, and the length of the
        // result is the count. Example: "昵称ab" becomes "****ab", giving 6.
        return p_str.replaceAll("[^\\x00-\\xff]", "**").length();
    }
}
