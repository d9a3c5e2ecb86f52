/*
 * Drives the login screen: it inflates the form, wires a listener to each field and button, and
 * starts password login through WJLoginHelper or hands off to the QQ or WeChat SDKs. Password, QQ
 * and WeChat starts each disable the password button and post RefreshLoading, which animates dots
 * every 500 ms until that button is enabled again. The host LoginActivity calls back through
 * LoginActivityListener to re-enable the buttons after a failed login or to show a captcha image.
 * That captcha's PicDataInfo is kept in mPicDataInfo and sent with the next password attempt.
 * initView must run before any listener fires, since it assigns every view field and the helper.
 */
package com.jd.wxsq.jzlogin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jzui.JzAlertDialogWhite;
import com.jd.wxsq.jzui.JzBaseFragment;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * Overrides the base fragment hooks initData, initView and onBackPressed, and relies on the base
 * for mActivityContext and getFragmentView.
 */
public class LoginFragment extends JzBaseFragment {
	private EditText 	mUsernameView;                       //用户名输入框
    private EditText 	mPasswordView;                       //密码输入框
    private EditText    mVerifyCodeView;                     //验证码输入框
    private View 		mLoginJd;                         	 //登录按钮
    private View 		mLoginWX;								  //微信登录按钮
    private View 		mLoginQQ;								  //QQ登录按钮
    private LinearLayout mVerifyCodeLayout;                   //验证码的layout
    private ImageView 	mVerifyCodeImage;                    //验证码图片
    private View 		mUsernameClear;                     //用户名输入值清除
    private View 		mPasswordClear;                     //密码输入值清除
    private View 		mVerifyCodeClear;                  //验证码输入值清除

    /**
     * Pending captcha from the login SDK; non-null means a captcha is expected, and performLoginJd
     * copies the typed code into it before logging in. It is set to null when a refresh fails with
     * reply code 17 or 18.
     */
    private PicDataInfo mPicDataInfo;
    /**
     * Built once in initView and kept afterwards, because the null check there skips rebuilding on
     * a later inflation.
     */
    private WJLoginHelper mWjLoginHelper;
    
    /**
     * Bound to the main looper so that RefreshLoading's posted runs touch views on the UI thread.
     */
    private Handler 	mHandler = new Handler(Looper.getMainLooper());
    /**
     * Values stored in RefreshLoading.mLoginType; 0 means no login has been started, and onResume
     * reacts only to LOGIN_TYPE_WX.
     */
    private static final int LOGIN_TYPE_JD = 1;
    private static final int LOGIN_TYPE_WX = 2;
    private static final int LOGIN_TYPE_QQ = 3;
    
    /**
     * One instance of each listener lives as long as the fragment, so the same objects are
     * attached again on every initView.
     */
    private LoginJdOnClickListener 				mLoginJdOnClickListener = new LoginJdOnClickListener();
    private LoginWxOnClickListener   			mLoginWxOnClickListener = new LoginWxOnClickListener();
    private LoginQqOnClickListener				mLoginQqOnClickListener = new LoginQqOnClickListener();
	private WjLoginOnRefreshCheckCodeCallback   mWjLoginOnRefreshCheckCodeCallback = new WjLoginOnRefreshCheckCodeCallback();
	private RefreshOnClickListener 				mRefreshOnClickListener = new RefreshOnClickListener();
	private RegistOnClickListener 				mRegistOnClickListener = new RegistOnClickListener();
    private UsernameTextWatcher 				mUsernameTextWatcher = new UsernameTextWatcher();
    private PasswordTextWatcher 				mPasswordTextWatcher = new PasswordTextWatcher();
    private VerifyCodeTextWatcher 				mVerifyCodeTextWatcher = new VerifyCodeTextWatcher();
    private UsernameClearOnClickListener 		mUsernameClearOnClickListener = new UsernameClearOnClickListener();
    private PasswordClearOnClickListener 		mPasswordClearOnClickListener = new PasswordClearOnClickListener();
    private VerifyCodeClearOnClickListener 		mVerifyCodeClearOnClickListener = new VerifyCodeClearOnClickListener();
    private ActionDoneOnEditorActionListener    mActionDoneOnEditorActionListener = new ActionDoneOnEditorActionListener();
    
    private RefreshLoading 						mRefreshLoading = new RefreshLoading();
    private LoginActivityListener				mLoginActivityListener = new LoginActivityListener();
    
    /**
     * Automatically refresh "Loading" content
     */
	private class RefreshLoading implements Runnable {
		/**
		 * Written by whichever login starts; read and reset only in onResume.
		 */
		private int mLoginType = 0;
		/**
		 * Frame counter whose value mod 3 picks one, two or three dots, e.g. counts 0, 1, 2, 3
		 * show " .", " ..", " ...", " .". It is never reset, so a later login continues the cycle
		 * where the last one stopped.
		 */
		private int mButtonCount = 0;
		
		public void run() {
			// Stops the repost loop once the activity is finishing.
			if (mActivityContext.isFinishing()) {
				return;
			}
			// A disabled password button is the sign that a login is running; enabling it anywhere
			// ends the loop on the next tick, and that tick clears the dots.
			if (mLoginJd.isEnabled() == false) {
				TextView loading = (TextView) getFragmentView().findViewById(R.id.login_btn_loading);
				if (loading != null) {
					if (mButtonCount % 3 == 0) {
						loading.setText(" .");
					} else if (mButtonCount % 3 == 1) {
						loading.setText(" ..");
					} else if (mButtonCount % 3 == 2) {
						loading.setText(" ...");
					}
					mButtonCount++;
				}
				mLoginJd.setEnabled(false);
				// Reschedules itself every 500 ms for as long as the button stays disabled.
				mHandler.postDelayed(this, 500);
			} else {
				TextView loading = (TextView) getFragmentView().findViewById(R.id.login_btn_loading);
				if (loading != null) {
					loading.setText("");
				}
			}
		}
	}
    
    /**
     * This class listens to the password and verify code input boxes
     */
    private class ActionDoneOnEditorActionListener implements TextView.OnEditorActionListener {
    	@Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the password or captcha keyboard clicks the password button, so the form
            // goes through the same validation as a tap. Returning false leaves the event
            // unconsumed, so the IME's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
            	mLoginJd.performClick();
            }
            return false;
        }
    }
    
    /**
     * 
     * This class listens to the clear button of verify input
     *
     */
    private class VerifyCodeClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	mVerifyCodeView.setText("");
        }
    }
    
    /**
     * 
     * This class listens to the clear button of password input
     *
     */
    private class PasswordClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	mPasswordView.setText("");
        }
    }
    
    /**
     *  
     * This class listens to the clear button of username input
     *
     */
    private class UsernameClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	mUsernameView.setText("");
        }
    }
    
    /**
     * 
     * This class listens to the verify code input box
     */
    private class VerifyCodeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button is shown only while the field holds text.
			if (s.length() > 0) {
				mVerifyCodeClear.setVisibility(View.VISIBLE);
			} else {
				mVerifyCodeClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
    }
    
    /**
     * 
     * This class listens to the password input box
     */
    private class PasswordTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button is shown only while the field holds text.
			if (s.length() > 0) {
				mPasswordClear.setVisibility(View.VISIBLE);
			} else {
				mPasswordClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
    }

    /**
     * 
     * This class listens to the username input box
     */
    private class UsernameTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button is shown only while the username holds text.
			if (s.length() > 0) {
				mUsernameClear.setVisibility(View.VISIBLE);
			} else {
				mUsernameClear.setVisibility(View.GONE);
				
				// Emptying the username also wipes the password and captcha fields, so entries
				// typed for one account are not sent with another.
				mPasswordView.setText("");
				mVerifyCodeView.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
    }
    
    /**
     * This class listens to regist button
     */
    private class RegistOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent(mActivityContext, RegistActivity.class);
        	// REORDER_TO_FRONT brings an existing RegistActivity instance forward instead of
        	// stacking a new one.
        	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	startActivity(intent);
        }
    }
    
    /**
     * This class listens refresh verify code picture
     */
    private class RefreshOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	try {
        		// Acts only while a captcha is pending: the auth code is set to "0" and the SDK is
        		// asked for a new image, which arrives in WjLoginOnRefreshCheckCodeCallback.
        		// Exceptions are only printed.
        		if (mPicDataInfo != null) {
        			mPicDataInfo.setAuthCode("0");
        			mWjLoginHelper.refreshImageCode(mPicDataInfo, mWjLoginOnRefreshCheckCodeCallback);
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
            }
        }
    }
    
    /**
     * 
     * This class refresh verify code callback
     *
     */
    private class WjLoginOnRefreshCheckCodeCallback implements OnRefreshCheckCodeCallback {
		@Override
		public void onSuccess(PicDataInfo picDataInfo) {
			try {
				LogUtils.d("LoginActivity 刷新验证码 " + picDataInfo.toString());
				
				// Replaces the stored captcha, so the next performLoginJd attaches the typed code
				// to this one.
				mPicDataInfo = picDataInfo;
				mVerifyCodeLayout.setVisibility(View.VISIBLE);
		        byte[] b = mPicDataInfo.getsPicData();
		        // decodeByteArray returns null for bytes it cannot decode, which clears the image
		        // view; a null array throws and lands in the catch.
		        Bitmap bmp=BitmapFactory.decodeByteArray(b, 0, b.length);
		        mVerifyCodeImage.setImageBitmap(bmp);
			} catch (Exception e) {
				e.printStackTrace();
            }
		}

		@Override
		public void onFail(FailResult failResult) {
			// Reply codes 17 and 18 get identical handling: the captcha is dropped, its layout
			// hidden and the password key set back to Done, because no captcha field follows it.
			if (failResult.getReplyCode() == 17) {
				mPicDataInfo = null;
				mVerifyCodeLayout.setVisibility(View.GONE);
				mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        	}
        	if (failResult.getReplyCode() == 18) {
        		mPicDataInfo = null;
        		mVerifyCodeLayout.setVisibility(View.GONE);
        		mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        	// Every failure, whatever its code, shows the SDK's message.
        	Toast.makeText(mActivityContext, failResult.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(String error) {
			Toast.makeText(mActivityContext, error, Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * This class listens to the QQ login button
     */
    private class LoginQqOnClickListener implements View.OnClickListener {
    	@Override
        public void onClick(View v) {
    		try {
    			// getPackageInfo throws NameNotFoundException when QQ is not installed, which
    			// skips the login and goes to the dialog below.
    			mActivityContext.getPackageManager().getPackageInfo("com.tencent.mobileqq",PackageManager.GET_ACTIVITIES);
				final String APP_ID = "YOUR_QQ_APP_ID";
				Tencent mTencent = Tencent.createInstance(APP_ID, mActivityContext);
				IUiListener loginlistener = new QQLoginListener(mActivityContext, mTencent);
	        	// The result goes to QQLoginListener; the password button is disabled only after
	        	// login has been called, and the dots then run for the QQ flow.
	        	mTencent.login(mActivityContext, "get_user_info,get_simple_userinfo,get_user_profile", loginlistener);
	        	mLoginJd.setEnabled(false);
	        	mRefreshLoading.mLoginType = LOGIN_TYPE_QQ;
	            mHandler.post(mRefreshLoading);
    		} catch (PackageManager.NameNotFoundException e) {
    			final JzAlertDialogWhite dialog = new JzAlertDialogWhite(mActivityContext, 1);
    			dialog.setMessage("未安装QQ，请先安装!", "");
				dialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Dismissing the dialog also enables the password button.
						mLoginJd.setEnabled(true);
					}
				});
				dialog.show();
    		}
    	}
    }
    
    /**
     * This class listens to the WX login button
     */
    private class LoginWxOnClickListener implements View.OnClickListener {
    	@Override
        public void onClick(View v) {
    		try {
    			// Same installed-app check as the QQ path, here for WeChat.
    			mActivityContext.getPackageManager().getPackageInfo("com.tencent.mm",PackageManager.GET_ACTIVITIES);
    			IWXAPI 			WXApi = WXAPIFactory.createWXAPI(mActivityContext,
    					"YOUR_WX_APP_ID");
    			SendAuth.Req 	req = new SendAuth.Req();
    			req.scope = "snsapi_userinfo";
    			req.state = "none";
    			// sendReq hands the request to WeChat; no response comes back to this class, and
    			// onResume re-enables the buttons when the fragment resumes with LOGIN_TYPE_WX
    			// set.
    			WXApi.sendReq(req);
    			mLoginJd.setEnabled(false);
    			
    			mRefreshLoading.mLoginType = LOGIN_TYPE_WX;
    			mHandler.post(mRefreshLoading);
			} catch (PackageManager.NameNotFoundException e) {
				final JzAlertDialogWhite dialog = new JzAlertDialogWhite(mActivityContext, 1);
				dialog.setMessage("未安装微信，请先安装!", "");
				dialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						mLoginJd.setEnabled(true);
					}
				});
				dialog.show();
			}        	
    	}
    }

    /**
     * This class listens to the JD login button
     */
    private class LoginJdOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
			// The soft keyboard is hidden before the form is read and validated.
			InputMethodManager inputMethodManager = (InputMethodManager) mActivityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != inputMethodManager) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			
			final String    username = mUsernameView.getText().toString();
            final String    password = mPasswordView.getText().toString();

            // The username is trimmed; the password is trimmed and then hashed with MD5.encrypt32,
            // so performLoginJd receives only the hash.
            String          userAccount = username.trim();
            String          pswd = MD5.encrypt32(password.trim());

            performLoginJd(userAccount, pswd);
        }
    }
	
    /**
     * Perform JD login operations
     */
    private void performLoginJd(String userAccount, final String pswd) {
		// Validation runs before any state changes, so a rejected form leaves the button enabled
		// and starts no loading loop.
		if (checkInput() == false) {
			return;
		}
		
		try {
	        mLoginJd.setEnabled(false);
	        mRefreshLoading.mLoginType = LOGIN_TYPE_JD;
            mHandler.post(mRefreshLoading);
            // With a captcha pending, the typed code goes into mPicDataInfo; without one, null is
            // passed to the SDK and no code is sent.
            if (mPicDataInfo != null) {
	        	String autoCode = mVerifyCodeView.getText().toString().trim();
				mPicDataInfo.setAuthCode(autoCode);
	        }
	        // Reports status byte 1 to the SDK right before the password login call.
	        mWjLoginHelper.reportAppStatus((byte) 1);
	        // The outcome is delivered to JDLoginListener; any exception from these SDK calls is
	        // printed.
	        mWjLoginHelper.JDLoginWithPassword(userAccount, pswd, mPicDataInfo, false, new JDLoginListener(mActivityContext));
		} catch (Exception e) {
			e.printStackTrace();
        }
    }
    
    /**
     * Registered with LoginActivity in initData; the activity calls it to report a failed login or
     * to ask for a captcha.
     */
    private class LoginActivityListener implements LoginActivity.ILoginActivityListener {

		@Override
		public void onLoginFailed() {
			// Enabling the password button also ends the RefreshLoading loop on its next tick.
			mLoginJd.setEnabled(true);
        	mLoginWX.setEnabled(true);
        	mLoginQQ.setEnabled(true);
		}

		@Override
		public void showVerifyCode(PicDataInfo picDataInfo) {
			mPicDataInfo = picDataInfo;
			mVerifyCodeLayout.setVisibility(View.VISIBLE);
			byte[] b = mPicDataInfo.getsPicData();
			Bitmap bmpVerifyCode = BitmapFactory.decodeByteArray(b, 0, b.length);
			// The layout is shown either way, but the IME action switches to Next only when the
			// image decoded, so the password keyboard then moves on to the captcha field.
			if (bmpVerifyCode != null) {
				mVerifyCodeImage.setImageBitmap(bmpVerifyCode);
			    mPasswordView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}
		}
    }
    
    /**
     * Check input
     */
    private boolean checkInput() {
    	try {
        	// Checks run in the order username, password, captcha, and the first empty one toasts,
        	// takes focus and fails, e.g. an empty username with an empty password reports only
        	// the username.
        	if (mUsernameView.getText().toString().trim().equals("")) {
        		Toast.makeText(mActivityContext, "请输入用户名", Toast.LENGTH_SHORT).show();
        		mUsernameView.requestFocus();
        		return false;
        	} else if (mPasswordView.getText().toString().trim().equals("")) {
        		Toast.makeText(mActivityContext, "请输入密码", Toast.LENGTH_SHORT).show();
        		mPasswordView.requestFocus();
        		return false;
        	} else {
        		String autoCode = mVerifyCodeView.getText().toString().trim();
        		// The captcha is required only while its layout is visible.
        		if (mVerifyCodeLayout.getVisibility() == View.VISIBLE && autoCode.equals("")) {
        			Toast.makeText(mActivityContext, "请输入验证码", Toast.LENGTH_SHORT).show();
        			mVerifyCodeView.requestFocus();
        			return false;
        		}
        	}
    	} catch (Exception e) {
    		// Any exception during the checks counts as invalid input.
    		return false;
    	}
    	return true;
    }
    

    /**
     * After returning from WX login, re-enable the login buttons
     */
    @Override
	public void onResume() {
		super.onResume();
		// WeChat login gives this class no callback, so resuming with LOGIN_TYPE_WX set is taken
		// as the end of that attempt; the type is reset so the buttons are re-enabled only once.
		if (mRefreshLoading.mLoginType == LOGIN_TYPE_WX) {
	        mRefreshLoading.mLoginType = 0;
	        mLoginJd.setEnabled(true);
	        mLoginWX.setEnabled(true);
	        mLoginQQ.setEnabled(true);
		}
	}

	@Override
	public void initData() {
		try {
			// The cast throws if the host is not a LoginActivity; the exception is printed and no
			// listener is registered.
			LoginActivity loginActivity = ((LoginActivity) mActivityContext);
			loginActivity.setLoginActivityListener(mLoginActivityListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		mUsernameView		= (EditText) view.findViewById(R.id.username);
        mPasswordView  		= (EditText) view.findViewById(R.id.password);
        mVerifyCodeView		= (EditText) view.findViewById(R.id.autoCode);
        mLoginJd     		= (View) view.findViewById(R.id.login_jd);
        mLoginWX			= (View)view.findViewById(R.id.wx_imageView);
        mLoginQQ			= (View)view.findViewById(R.id.qq_imageView);
        mVerifyCodeLayout	= (LinearLayout) view.findViewById(R.id.autoCodeLayout);
        mVerifyCodeImage	= (ImageView) view.findViewById(R.id.imageViewAutoCode);
        mVerifyCodeImage.setVisibility(View.VISIBLE);
        View 		 mRegistJd      = (View) view.findViewById(R.id.regist_jd);
        mUsernameClear	= (View) view.findViewById(R.id.login_edit_username_clear);
        mPasswordClear	= (View) view.findViewById(R.id.login_edit_password_clear);
        mVerifyCodeClear= (View) view.findViewById(R.id.login_edit_verify_clear);

        // The helper is built once from the application context and WjLoginClientInfo, with
        // SetDevleop(false) and createGuid called before its first use.
        if (mWjLoginHelper == null) {
            mWjLoginHelper = new WJLoginHelper(mActivityContext.getApplicationContext(), WjLoginClientInfo.get());
            mWjLoginHelper.SetDevleop(false);
            mWjLoginHelper.createGuid();
	    }
        
	    mVerifyCodeImage.setOnClickListener(mRefreshOnClickListener);
	    
	    mLoginWX.setOnClickListener(mLoginWxOnClickListener);
	    mLoginQQ.setOnClickListener(mLoginQqOnClickListener);
	    mLoginJd.setOnClickListener(mLoginJdOnClickListener);
	    
	    mRegistJd.setOnClickListener(mRegistOnClickListener);
	    
	    // The username keyboard shows Next; password and captcha show Done, and both submit
	    // through the shared editor listener.
	    mUsernameView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	    mUsernameView.addTextChangedListener(mUsernameTextWatcher);
	    
	    mUsernameClear.setOnClickListener(mUsernameClearOnClickListener);
		
	    mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    mPasswordView.addTextChangedListener(mPasswordTextWatcher);
	    mPasswordView.setOnEditorActionListener(mActionDoneOnEditorActionListener);
	    mPasswordClear.setOnClickListener(mPasswordClearOnClickListener);
	    
	    mVerifyCodeView.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    mVerifyCodeView.addTextChangedListener(mVerifyCodeTextWatcher);
	    mVerifyCodeView.setOnEditorActionListener(mActionDoneOnEditorActionListener);
	    mVerifyCodeClear.setOnClickListener(mVerifyCodeClearOnClickListener);
	    
	    //Account
	    String userAccount = mWjLoginHelper.getUserAccount();
	    // Prefills the last account from the SDK and puts the cursor at its end; because the
	    // watcher is already attached, setText fires UsernameTextWatcher as well.
	    if (userAccount != null) {
	    	mUsernameView.setText(userAccount);
	    	mUsernameView.setSelection(userAccount.length());
	    	mUsernameClear.setVisibility(View.VISIBLE);
	    }
	    
	    try {
			// Argument LoginMethod of "WX" or "QQ" starts that login at once by clicking its
			// button; missing arguments throw NullPointerException, which is caught and printed.
			String loginMethod = getArguments().getString("LoginMethod");
			if (loginMethod != null && loginMethod.equals("WX")) {
			    mLoginWX.performClick();
			} else if (loginMethod != null && loginMethod.equals("QQ")) {
				mLoginQQ.performClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
