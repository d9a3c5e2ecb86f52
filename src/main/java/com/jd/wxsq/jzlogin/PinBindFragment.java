/*
 * Shows a login form, reused from the shared login layout, that binds an account to a user already
 * logged in with login type "WX" or "QQ". On data init it asks for a picture-code id and image
 * URL, then downloads the image and shows it; tapping the image repeats both steps. The login
 * button, or the keyboard's done action, checks the fields, disables itself to start a dot
 * animation and sends the credentials with the stored code id. On success it queries the account
 * profile, saves it into the logged-in user, stores cookies, broadcasts login events and finishes
 * the activity. The button's enabled state is the shared flag that keeps the animation running,
 * and most failure paths turn it back on.
 */
package com.jd.wxsq.jzlogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.OkHttpUtil;
import com.jd.wxsq.jzui.JzBaseFragment;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 绑定JD PIN Fragment
 * 
 */
public class PinBindFragment extends JzBaseFragment
{
	/**
	 * Login button. Its enabled flag also means "request in flight": RefreshLoading animates while
	 * it is disabled and clears the text once it is enabled again.
	 */
	private View mLoginJd;
	private LinearLayout mVerifyCodeLayout;
	private EditText mUsernameView;
	private EditText mPasswordView;
	private EditText mVerifyCodeView;
	private ImageView mVerifyCodeImage;
	private View mUsernameClear;
	private View mPasswordClear;
	private View mVerifyCodeClear;

	/**
	 * Picture-code id from the latest successful GetPicCodeUrl reply, sent as picid with the bind
	 * request. It is empty until a reply arrives, and each refresh overwrites it, so the newest
	 * image and id go together.
	 */
	private String mCid = "";
	/**
	 * Bound to the main looper so RefreshLoading always runs on the UI thread, whichever thread
	 * posts it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LoginJdOnClickListener mLoginJdOnClickListener = new LoginJdOnClickListener();
	private RefreshOnClickListener mRefreshOnClickListener = new RefreshOnClickListener();
	private RegistOnClickListener mRegistOnClickListener = new RegistOnClickListener();
	private UsernameTextWatcher mUsernameTextWatcher = new UsernameTextWatcher();
	private PasswordTextWatcher mPasswordTextWatcher = new PasswordTextWatcher();
	private VerifyCodeTextWatcher mVerifyCodeTextWatcher = new VerifyCodeTextWatcher();
	private UsernameClearOnClickListener mUsernameClearOnClickListener = new UsernameClearOnClickListener();
	private PasswordClearOnClickListener mPasswordClearOnClickListener = new PasswordClearOnClickListener();
	private VerifyCodeClearOnClickListener mVerifyCodeClearOnClickListener = new VerifyCodeClearOnClickListener();
	/**
	 * One instance serves both the password and verify-code fields, so the done action on either
	 * submits the form.
	 */
	private ActionDoneOnEditorActionListener mActionDoneOnEditorActionListener = new ActionDoneOnEditorActionListener();
	private RefreshLoading mRefreshLoading = new RefreshLoading();

	/**
	 * 显示验证码
	 */
	public void showVerifyCode(byte[] data)
	{
		// The layout is shown before decoding. decodeByteArray returns null for bytes that are not
		// an image, and then the old image and keyboard option stay as they were.
		mVerifyCodeLayout.setVisibility(View.VISIBLE);
		Bitmap bmpVerifyCode = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bmpVerifyCode != null)
		{
			mVerifyCodeImage.setImageBitmap(bmpVerifyCode);
			// Once a code must be typed, the password field's keyboard action changes from done to
			// next, so the user moves on to the code field instead of submitting.
			mPasswordView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		}
	}

	/**
	 * 显示验证码Runnable
	 */
	private class ShowVerifyCodeRunnable implements Runnable
	{
		private byte[] mBytes;

		/**
		 * Carries image bytes from the OkHttp callback thread to the UI thread, where the views
		 * may be touched.
		 */
		public ShowVerifyCodeRunnable(byte[] bytes)
		{
			this.mBytes = bytes;
		}

		@Override
		public void run()
		{
			showVerifyCode(mBytes);
		}
	}

	/**
	 * 绑定JD
	 */
	private void performLoginJd(String username, String password, String verifycode)
	{
		// checkInput shows its own toast and returns false when a field is missing, so nothing is
		// sent and the button stays enabled.
		if (checkInput())
		{
			try
			{
				// The button must be disabled before RefreshLoading is posted. The runnable only
				// animates and reschedules itself while the button is disabled; otherwise it
				// clears the text and stops.
				mLoginJd.setEnabled(false);
				mHandler.post(mRefreshLoading);
				UserInfoBean user = UserDao.getLoginUser();
				// fromtype stays empty for any login type other than "WX" or "QQ", and
				// LoginBindListener then uses its third label.
				String fromtype = "";
				if (user.getLoginType().equals("WX"))
				{
					fromtype = "wx";
				}
				else if (user.getLoginType().equals("QQ"))
				{
					fromtype = "sq";
				}
				// Username, password and code are URL-encoded as UTF-8, while the user's id, skey
				// and mCid are added as they are. The same fromtype also chooses the label used in
				// the listener's error messages.
				OkHttpUtil.get(mActivityContext, "https://api.example/pinbind/loginBind?fromtype=" + fromtype + "&sceneid=" + "&wq_uin=" + user.getWid() + "&wq_skey=" + user.getSkey() + "&username=" + URLEncoder.encode(username, "UTF-8") + "&passwd="
						+ URLEncoder.encode(password, "UTF-8") + "&piccode=" + URLEncoder.encode(verifycode, "UTF-8") + "&picid=" + mCid + UserDao.getAntiXssToken(), "http://web.example/my/login.shtml", new LoginBindListener(fromtype));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 验证输入
	 */
	private boolean checkInput()
	{
		// Starts false, so any exception thrown while reading the views makes the check fail
		// without a message.
		boolean pass = false;
		try
		{
			// Fields are checked in the order username, password, code, and only the first empty
			// one is reported. A field holding only spaces counts as empty after trim.
			if (this.mUsernameView.getText().toString().trim().equals(""))
			{
				Toast.makeText(mActivityContext, "请输入用户名", Toast.LENGTH_SHORT).show();
				this.mUsernameView.setFocusable(true);
			}
			else if (this.mPasswordView.getText().toString().trim().equals(""))
			{
				Toast.makeText(mActivityContext, "请输入密码", Toast.LENGTH_SHORT).show();
				this.mPasswordView.setFocusable(true);
			}
			else
			{
				String autoCode = this.mVerifyCodeView.getText().toString().trim();
				// The code is required only while its layout is visible. initView makes it
				// visible, so in this fragment a code is always needed.
				if (this.mVerifyCodeLayout.getVisibility() == View.VISIBLE && autoCode.equals(""))
				{
					Toast.makeText(mActivityContext, "请输入验证码", Toast.LENGTH_SHORT).show();
					this.mVerifyCodeView.setFocusable(true);
				}
				else
				{
					pass = true;
				}
			}

		}
		catch (Exception e)
		{
		}
		return pass;
	}

	@Override
	public void initData()
	{
		// 获取验证码
		getVerifyCode();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Reuses the shared login layout: it retitles the header and hides the third-party buttons
		// and their hint.
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		TextView logintxt = (TextView) view.findViewById(R.id.logintxt);
		logintxt.setText("需要绑定京东账号");
		// 隐藏wx、qq登录按钮
		View ivLoginWX = view.findViewById(R.id.wx_imageView);
		ivLoginWX.setVisibility(View.GONE);
		View ivLoginQQ = view.findViewById(R.id.qq_imageView);
		ivLoginQQ.setVisibility(View.GONE);
		// 隐藏第三方登录提示
		View llUnionLoginHint = view.findViewById(R.id.union_login_hint);
		llUnionLoginHint.setVisibility(View.GONE);
		// 绑定相应控件
		this.mUsernameView = (EditText) view.findViewById(R.id.username);
		this.mPasswordView = (EditText) view.findViewById(R.id.password);
		this.mVerifyCodeView = (EditText) view.findViewById(R.id.autoCode);
		this.mLoginJd = (View) view.findViewById(R.id.login_jd);
		this.mVerifyCodeLayout = (LinearLayout) view.findViewById(R.id.autoCodeLayout);
		// Visible from the start, so a code is required even before the first image arrives.
		this.mVerifyCodeLayout.setVisibility(View.VISIBLE);
		this.mVerifyCodeImage = (ImageView) view.findViewById(R.id.imageViewAutoCode);
		this.mUsernameClear = (View) view.findViewById(R.id.login_edit_username_clear);
		this.mPasswordClear = (View) view.findViewById(R.id.login_edit_password_clear);
		this.mVerifyCodeClear = (View) view.findViewById(R.id.login_edit_verify_clear);

		// 注册监听器
		mVerifyCodeImage.setOnClickListener(mRefreshOnClickListener);
		this.mLoginJd.setOnClickListener(mLoginJdOnClickListener);
		View mRegistJd = (View) view.findViewById(R.id.regist_jd);
		mRegistJd.setOnClickListener(mRegistOnClickListener);
		// Keyboard actions: the username field moves to the next field, and the password and code
		// fields submit through the done listener. showVerifyCode later changes the password field
		// to next.
		this.mUsernameView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		this.mUsernameView.addTextChangedListener(mUsernameTextWatcher);
		this.mUsernameClear.setOnClickListener(mUsernameClearOnClickListener);
		this.mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.mPasswordView.addTextChangedListener(mPasswordTextWatcher);
		this.mPasswordView.setOnEditorActionListener(mActionDoneOnEditorActionListener);
		this.mPasswordClear.setOnClickListener(mPasswordClearOnClickListener);
		this.mVerifyCodeView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.mVerifyCodeView.addTextChangedListener(mVerifyCodeTextWatcher);
		this.mVerifyCodeView.setOnEditorActionListener(mActionDoneOnEditorActionListener);
		this.mVerifyCodeClear.setOnClickListener(mVerifyCodeClearOnClickListener);
		return view;
	}

	@Override
	public boolean onBackPressed()
	{
		// Always returns false; the fragment does no back handling of its own.
		return false;
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode()
	{
		try
		{
			UserDao.getLoginUser();
			// First of two steps. It asks for a code id and image URL, and GetPicCodeUrlListener
			// then fetches the image itself.
			OkHttpUtil.get(mActivityContext, "https://api.example/user/smsmsg/GetPicCodeUrl?_t=" + UserDao.getAntiXssToken(), "http://web.example/my/login.shtml", new GetPicCodeUrlListener());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码Listener
	 * 
	 */
	private class GetPicCodeUrlListener implements OkHttpUtil.GetJsonListener
	{
		@Override
		public void onFailure()
		{
			Toast.makeText(mActivityContext, "获取验证码失败，请稍后再试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(JSONObject json)
		{
			try
			{
				// A non-zero retcode shows the same toast as a network failure, and mCid keeps its
				// earlier value.
				int retcode = json.getInt("retcode");
				if (retcode != 0)
				{
					Toast.makeText(mActivityContext, "获取验证码失败，请稍后再试", Toast.LENGTH_LONG).show();
				}
				else
				{
					// mCid is stored before the image download starts, so a later bind sends the
					// id of the image being fetched.
					mCid = json.getString("cid");
					String url = json.getString("url");
					UserDao.getLoginUser();
					// The image is fetched with a raw OkHttp Callback because it needs bytes
					// rather than JSON. That callback runs off the UI thread, so AuthcodeListener
					// moves back to it with runOnUiThread.
					OkHttpUtil.getUrlFromHttpByAsyn(url + UserDao.getAntiXssToken(), "http://web.example/my/login.shtml", new AuthcodeListener());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 登陆loading
	 * 
	 * 
	 */
	private class RefreshLoading implements Runnable
	{
		/**
		 * Frame counter that is never reset, so a second request carries on the cycle. For
		 * example, 4 gives 4 % 3 = 1, which shows " ..".
		 */
		private int mButtonCount = 0;

		@Override
		public void run()
		{
			// Does nothing once the activity is finishing, which ends the rescheduling loop.
			if (!mActivityContext.isFinishing())
			{
				if (!mLoginJd.isEnabled())
				{
					// Looked up on each tick. If the view is missing, no text is set, but the loop
					// still reschedules.
					TextView loading = (TextView) getFragmentView().findViewById(R.id.login_btn_loading);
					if (loading != null)
					{
						// Counts 0, 1, 2, 3 show " .", " ..", " ...", " ." in turn, one frame
						// every 500 ms.
						if (mButtonCount % 3 == 0)
						{
							loading.setText(" .");
						}
						else if (mButtonCount % 3 == 1)
						{
							loading.setText(" ..");
						}
						else if (mButtonCount % 3 == 2)
						{
							loading.setText(" ...");
						}
						mButtonCount++;
					}
					mLoginJd.setEnabled(false);
					// Reschedules itself every 500 ms while the button is disabled. Enabling the
					// button makes the next tick clear the text and stop.
					mHandler.postDelayed(this, 500);
				}
				else
				{
					TextView loading = (TextView) getFragmentView().findViewById(R.id.login_btn_loading);
					if (loading != null)
					{
						loading.setText("");
					}
				}
			}
		}
	}

	/**
	 * 绑定Listener
	 * 
	 * 
	 */
	private class LoginBindListener implements OkHttpUtil.GetJsonListener
	{
		private String mScene = "";

		/**
		 * Maps fromtype to the label spliced into the messages for retcodes 32, 41 and 43. An
		 * empty or unknown fromtype gets the device label.
		 */
		public LoginBindListener(String fromtype)
		{
			if (fromtype.equals("wx"))
			{
				this.mScene = "微信";
			}
			else if (fromtype.equals("sq"))
			{
				this.mScene = "QQ";
			}
			else
			{
				this.mScene = "设备";
			}
		}

		@Override
		public void onFailure()
		{
			Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
			mLoginJd.setEnabled(true);
		}

		@Override
		public void onSuccess(JSONObject json)
		{
			try
			{
				UserDao.getLoginUser();
				int retcode = json.getInt("retcode");
				// On 0 the button stays disabled, so the dots keep running through the profile
				// query that follows.
				if (retcode == 0)
				{
					Toast.makeText(mActivityContext, "登录成功", Toast.LENGTH_LONG).show();
					// 获取京东用户信息
					OkHttpUtil.get(mActivityContext, "https://api.example/user/info/QueryJDUserInfo?sceneid=" + UserDao.getAntiXssToken(), "http://web.example/my/login.shtml", new QueryJDUserInfoListener());
				}
				else
				{
					// Each listed retcode chooses its own toast. Any other non-zero code shows
					// nothing, but the button is still re-enabled below.
					if (retcode == 13)
					{
						Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
						mLoginJd.setEnabled(true);
					}
					else if (retcode == 100)
					{
						Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
					}
					else if (retcode == 21)
					{
						Toast.makeText(mActivityContext, "图片验证码错误，请重新输入", Toast.LENGTH_LONG).show();
					}
					else if (retcode == 32)
					{
						Toast.makeText(mActivityContext, "正式pin绑定了多个" + this.mScene, Toast.LENGTH_LONG).show();
					}
					else if (retcode == 40)
					{
						Toast.makeText(mActivityContext, "用户名或者密码错误，请重新输入", Toast.LENGTH_LONG).show();
					}
					else if (retcode == 41)
					{
						Toast.makeText(mActivityContext, "您登录的京东账号已在其他" + this.mScene + "登录。请登录其他账号或前往PC解绑该账号与其他" + this.mScene + "的绑定关系。", Toast.LENGTH_LONG)
								.show();
					}
					else if (retcode == 43)
					{
						Toast.makeText(mActivityContext, "您的" + this.mScene + "已绑定其他京东账号，请解绑当前帐号后，再绑定京东账号", Toast.LENGTH_LONG).show();
					}
					else if (retcode == 50)
					{
						Toast.makeText(mActivityContext, "密码不符合规则，请重新输入", Toast.LENGTH_LONG).show();
					}
					else if (retcode == 51)
					{
						Toast.makeText(mActivityContext, "此手机号无效，请更换", Toast.LENGTH_LONG).show();
					}
					else if (retcode == 52)
					{
						Toast.makeText(mActivityContext, "密码过于简单，请重置密码", Toast.LENGTH_LONG).show();
					}
					else if (retcode == 90)
					{
						Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
					}
					// Re-enabled for every non-zero retcode so the user can try again.
					mLoginJd.setEnabled(true);
				}
			}
			catch (Exception e)
			{
				// A reply without a retcode, or any other exception, is treated like a network
				// failure.
				Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
				mLoginJd.setEnabled(true);
			}
		}

	}

	/**
	 * 查询用户信息Listener
	 * 
	 * 
	 */
	private class QueryJDUserInfoListener implements OkHttpUtil.GetJsonListener
	{
		@Override
		public void onFailure()
		{
			Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
			mLoginJd.setEnabled(true);
		}

		@Override
		public void onSuccess(JSONObject json)
		{
			try
			{
				int retcode = json.getInt("retcode");
				// A non-zero retcode ends the flow with the button re-enabled, and nothing is
				// saved.
				if (retcode != 0)
				{
					Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
					mLoginJd.setEnabled(true);
					return;
				}
				UserInfoBean user = UserDao.getLoginUser();

				// Profile fields from "base" are copied onto the logged-in user and saved with
				// UserDao.set before UserDao.getJson is read for the cookies. This order lets the
				// cookies carry the new pin and level.
				JSONObject base = json.getJSONObject("base");
				user.setLevelName(base.getString("levelName"));
				user.setUserLevel(base.getInt("userLevel"));
				user.setPin(base.getString("curPin"));
				user.setPinType(base.getInt("accountType"));
				UserDao.set(mActivityContext, user);
				// 保存cookie
				CookieUtils.setCookie(mActivityContext, UserDao.getJson(mActivityContext));
				// 成功
				loginSuccess();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * 登录成功，发送广播并关闭页面
		 */
		private void loginSuccess()
		{
			try
			{
				// 发送登录广播，刷新页面
				LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivityContext);
				// Carries the current cookie JSON as the "cookie" extra. A second broadcast
				// follows to refresh the mine page.
				Intent intent = new Intent("com.jd.wxsq.app.ACTION_USER_LOGIN_SUCCESS");
				intent.putExtra("cookie", CookieUtils.getCookieJson(mActivityContext).toString());
				lbm.sendBroadcast(intent);

				Intent refreshIntent = new Intent("com.jd.wxsq.app.ACTION_REFRESH_MINE");
				lbm.sendBroadcast(refreshIntent);

				// The activity is finished last, after both broadcasts have been sent with a live
				// context.
				mActivityContext.finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新验证码监听器
	 */
	private class RefreshOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// 获取验证码
			getVerifyCode();
		}

	}

	/**
	 * 京东登录监听器
	 */
	private class LoginJdOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) mActivityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null)// 这里要判断一下，不为空才能隐藏软键盘，否则会空指针
			{
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Trimmed the same way checkInput trims them, so the values checked are the values
			// sent.
			String username = mUsernameView.getText().toString().trim();
			String password = mPasswordView.getText().toString().trim();
			String verifycode = mVerifyCodeView.getText().toString().trim();
			performLoginJd(username, password, verifycode);

		}

	}

	private class AuthcodeListener implements Callback
	{
		@Override
		public void onFailure(Request request, IOException e)
		{
			// Transport failures arrive on a background thread; showFailure posts the toast to the
			// UI thread.
			showFailure();
		}

		private void showFailure()
		{
			mActivityContext.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(mActivityContext, "获取验证码失败，请稍后再试", Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onResponse(Response response) throws IOException
		{
			if (!response.isSuccessful())
			{
				// The body of an unsuccessful response is closed to release the connection before
				// the failure is reported.
				response.body().close();
				showFailure();
				return;
			}
			// The bytes are read on the callback thread and only handed to the UI thread for
			// decoding and display.
			byte[] bytes = response.body().bytes();
			mActivityContext.runOnUiThread(new ShowVerifyCodeRunnable(bytes));
		}
	}

	private class UsernameTextWatcher implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Clearing the username also empties the password and code fields, and their own
			// watchers then hide their clear buttons.
			if (s.length() > 0)
			{
				mUsernameClear.setVisibility(View.VISIBLE);
			}
			else
			{
				mUsernameClear.setVisibility(View.GONE);
				mPasswordView.setText("");
				mVerifyCodeView.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

	}

	private class PasswordTextWatcher implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (s.length() > 0)
			{
				mPasswordClear.setVisibility(View.VISIBLE);
			}
			else
			{
				mPasswordClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

	}

	private class VerifyCodeTextWatcher implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (s.length() > 0)
			{
				mVerifyCodeClear.setVisibility(View.VISIBLE);
			}
			else
			{
				mVerifyCodeClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

	}

	/**
	 * 注册京东监听
	 * 
	 * 
	 */
	private class RegistOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(mActivityContext, RegistActivity.class);
			// REORDER_TO_FRONT brings an existing RegistActivity to the front instead of stacking
			// a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	private class UsernameClearOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// setText("") fires the field's watcher, which hides this clear button; for the
			// username it also clears the other two fields.
			mUsernameView.setText("");
		}

	}

	private class PasswordClearOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			mPasswordView.setText("");
		}

	}

	private class VerifyCodeClearOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			mVerifyCodeView.setText("");
		}

	}

	/**
	 * 软键盘“完成”按钮触发登录
	 */
	private class ActionDoneOnEditorActionListener implements OnEditorActionListener
	{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Only done submits; other actions, such as next, fall through untouched.
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				// Going through performClick runs LoginJdOnClickListener, so the keyboard is
				// hidden and the same checks apply as for a tap.
				mLoginJd.performClick();
			}

			// Returning false leaves the default editor handling of the action in place.
			return false;
		}

	}
}
