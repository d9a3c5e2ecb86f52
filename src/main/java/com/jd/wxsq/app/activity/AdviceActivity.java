/*
 * Feedback form with an advice field, a contact field, a live remaining-character counter and a
 * submit button. The advice text is capped at MAX_ADVICE_LENGTH. Submitting checks that both
 * fields are non-empty, disables the button, and posts a form-encoded body with the app version
 * through OkHttpUtil. OnFeedbackListener reads errId: zero clears the form and re-enables the
 * button, while a non-zero value, a parse error or a network failure goes to showError, which also
 * re-enables it. One exact advice text opens the debug tools screen instead of submitting.
 */
package com.jd.wxsq.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

/**
 * 提建议界面
 */
public class AdviceActivity extends JzBaseActivity {

    /**
     * This cap limits the advice length, and the counter shows it minus the current length.
     */
    private static final int MAX_ADVICE_LENGTH = 200;
    private EditText mAdvice;
    private EditText mContact;
    private TextView mSubmit;
    private TextView mAdviceRemaining;
    /**
     * Stays null if the package lookup fails, and then the body carries "appVersion=null" because
     * string concatenation renders null that way.
     */
    private String mVersionName;
    private OnSubmitClickListener mOnSubmitClickListener = new OnSubmitClickListener();
    private OnFeedbackListener mOnFeedbackListener = new OnFeedbackListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice_back);
        try{
            PackageManager pm = getPackageManager();
            // Only versionName is read from the result.
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mVersionName = packInfo.versionName;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        mAdvice = (EditText) findViewById(R.id.advice);
        mContact = (EditText) findViewById(R.id.phone);
        mSubmit = (TextView) findViewById(R.id.advice_submit);
		LinearLayout appHeadView = (LinearLayout) findViewById(R.id.appHead);
        TitleUtils.initTitleView(AdviceActivity.this,appHeadView,"style2","设置");
        mSubmit.setOnClickListener(mOnSubmitClickListener);
        View goBackView = findViewById(R.id.activity_goback);
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdviceActivity.this.finish();
            }
        });

        mAdviceRemaining = (TextView) findViewById(R.id.count);

        mAdvice.addTextChangedListener(new TextWatcher() {
            // currentText is the text captured in onTextChanged; afterTextChanged compares its
            // length with the cap.
            private CharSequence currentText;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;

            }

            public void afterTextChanged(Editable s) {
                // The counter is computed before any trimming, so a text of 201 characters briefly
                // shows -1. The setText below then re-enters this watcher, which shows 0 for the
                // 200 characters left.
                int number = MAX_ADVICE_LENGTH - s.length();
                mAdviceRemaining.setText(ConvertUtil.toString(number));
                selectionStart = mAdvice.getSelectionStart();
                selectionEnd = mAdvice.getSelectionEnd();
                if (currentText.length() > MAX_ADVICE_LENGTH) {
                    // Removes the one character just before the cursor; the text is then set back
                    // and the cursor moved to the saved start.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    mAdvice.setText(s);
                    mAdvice.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Restores the enabled red "提交" state that onClick changed. Used for a non-zero errId, a JSON
     * error and a network failure.
     */
    public void showError() {
        Toast.makeText(this, "提交失败，请稍候再试", Toast.LENGTH_SHORT).show();
        mSubmit.setEnabled(true);
        mSubmit.setText("提交");
        mSubmit.setBackgroundColor(getResources().getColor(R.color.redE11644));
        LogUtils.d("AdviceActivity 提交失败");
    }

    private class OnSubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Starts empty, so a failure reading the field falls into the empty-field toast below.
            String adviceText = "";
            try {
                adviceText = mAdvice.getText().toString().trim();
            } catch (Exception e) {

            }
            // This exact trimmed text opens DebugToolsActivity and sends nothing.
            if(adviceText.equals("DebugMode6666")) {
                Intent debugToolsIntent = new Intent(AdviceActivity.this,DebugToolsActivity.class);
                startActivity(debugToolsIntent);
            }else {
                String contactText = "";
                try {
                    contactText = mContact.getText().toString().trim();
                } catch (Exception e) {

                }
                // Both fields are required; TextUtils.isEmpty treats an empty string as missing.
                if (!TextUtils.isEmpty(adviceText) && !TextUtils.isEmpty(contactText)) {
                    // The button stays disabled until a response handler re-enables it, so the
                    // form is not posted twice while a request is pending.
                    mSubmit.setEnabled(false);
                    mSubmit.setText("提交中...");
                    mSubmit.setBackgroundColor(getResources().getColor(R.color.fontHintCCCCCC));
                    // Each user value is URI-encoded so that & or = in the text cannot split the
                    // fields. The version name is appended without encoding.
                    String params = "feedback=" + Uri.encode(adviceText) + "&contact=" + Uri.encode(contactText) + "&appVersion=" + mVersionName;
                    MediaType formType = MediaType.parse("application/x-www-form-urlencoded");
                    RequestBody body = RequestBody.create(formType, params);
                    // The token from UserDao travels in the _t query parameter of the post URL.
                    OkHttpUtil.post(AdviceActivity.this,
                            "https://wq.shop.example/deal/feedback/submit?_t=" + UserDao.getAntiXssToken(),
                            body,
                            mOnFeedbackListener);
                } else {
                    Toast.makeText(AdviceActivity.this, "建议的内容或是联系方式不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class OnFeedbackListener implements OkHttpUtil.GetJsonListener {

        @Override
        public void onSuccess(JSONObject json) {
            try {
                // getInt throws when errId is missing or not numeric, and the catch below sends
                // that case to showError.
                int errId = json.getInt("errId");
                if (errId != 0) {
                    showError();
                } else {
                    Toast.makeText(AdviceActivity.this, "提交成功,谢谢您的宝贵意见,我们会尽快处理的。", Toast.LENGTH_SHORT).show();
                    // Clearing the advice fires the watcher, which resets the counter to 200.
                    mAdvice.setText("");
                    mContact.setText("");
                    mSubmit.setText("提交");
                    mSubmit.setEnabled(true);
                    mSubmit.setBackgroundColor(getResources().getColor(R.color.redE11644));
                    LogUtils.d("AdviceActivity 提交成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }

        @Override
        public void onFailure() {
            // A request that gets no usable response is handled the same way as a server error.
            showError();
        }
    }
}
