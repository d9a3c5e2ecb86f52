/*
 * Shows one user's profile (avatar, nickname, gender, birthday with its derived constellation,
 * signature) from the daren object passed in the Intent, and lets the logged-in user edit it when
 * the profile is their own. Each edit, whether from a dialog or from a child activity's result,
 * puts one key into mCommitInfoMap and calls commitPersonalInfo, which posts every pending key as
 * JSON. SetDarenListener then applies the accepted values to the views and, for some keys, to the
 * stored login user, and clears the map. An avatar change takes an extra step first: the picked or
 * captured and cropped image is shrunk by transImage on a background thread and uploaded as
 * multipart, and the returned file name becomes the "logo" value that is committed. The listeners
 * post toasts and view updates through runOnUiThread.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.AlbumSelectorActivity;
import com.jd.wxsq.commonbusiness.EditAvatarActivity;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.PhotoSelectorActivity;
import com.jd.wxsq.commonbusiness.PictureBottomPopupMenu;
import com.jd.wxsq.event.LoginFailedEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;
import com.jd.wxsq.frameworks.ui.CircleImageView;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.http.CupLoad;
import com.jd.wxsq.jzcircle.http.GetDarenInfo;
import com.jd.wxsq.jzcircle.http.SetDaren;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpDownload;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpRaw;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzhttp.JsonSerializer;
import com.jd.wxsq.jzhttp.OkHttp;
import com.jd.wxsq.jzhttp.ReflectSerializer;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.ImageUtils;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PersonalInfoActivity extends JzBaseActivity {
	/**
	 * Set in onCreate: true only when the logged-in user's wid equals the userId of the passed
	 * daren. Every click handler below checks it, so on another user's profile a click only
	 * records a ptag.
	 */
	private boolean mAllowEdit = false; // 是否允许修改信息
	/**
	 * Pending changes, keyed by server field name ("gender", "birthday", "nickName", "signature",
	 * "logo"). Each edit adds one key and commits at once. The map is cleared after any parsed
	 * server reply or an exception while applying it, but not on a network failure or an
	 * unparsable reply, so such keys are sent again with the next commit.
	 */
	private HashMap<String, String> mCommitInfoMap = new HashMap<String, String>();
	/**
	 * The userId of the shown daren. It is compared with the login wid and sent along with the
	 * avatar and nickname change events.
	 */
	private long mUserId;
	/**
	 * The three birthday fields hold a 1-based month, as parsed from yyyyMMdd. They stay 0 when
	 * the daren has no birthday.
	 */
	private int mBirthdayYear;  // 生日（年）
	private int mBirthdayMonth; // 生日（月）
	private int mBirthdayDay;   // 生日（日）
	/**
	 * Replaced in onCreate by the "daren" Intent extra, which can be null. In that case no view is
	 * filled and editing stays off.
	 */
	private GetDarenInfo.Daren daren = new GetDarenInfo.Daren(); // 通过 Intent 传入的达人信息

	// 控件
	private CircleImageView mAvatarCiv; // 头像
	private TextView mNickNameTv;       // 昵称
	private TextView mGenderTv;         // 性别
	private TextView mBirthdayTv;       // 生日
	private TextView mConstellationTv;  // 星座
	private TextView mSignatureTv;      // 个性签名

	// requestCode
	private static final int REQUEST_CODE_EDIT_NICK_NAME = 0x06;  // 修改昵称
	/**
	 * These codes share one switch in onActivityResult with 0, which the album picker uses, and
	 * with ImageUtils.REQUEST_CODE_CAPTURE_PHOTO, so each must stay distinct from those.
	 */
	private static final int REQUEST_CODE_EIDT_SIGNATURE = 0x07;  // 修改个性签名
	private static final int REQUEST_CODE_EIDT_AVATAR = 0x08;     // 修改头像

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops ImageLoader's in-memory images for this activity once it is gone.
		ImageLoader.getInstance().clearMemoryCache(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);

		// 点击头像
		View headImageArea = this.findViewById(R.id.head_image_rl);
		registerForContextMenu(headImageArea);
		headImageArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PtagUtils.addPtag("7197.1.2");
				if (mAllowEdit) {
					// The popup's buttons are handled by mOnHeadImageMenuClickListener, which
					// starts either the camera or the album picker. Both paths end in
					// uploadHeadImage via onActivityResult.
					PictureBottomPopupMenu.show(PersonalInfoActivity.this, mOnHeadImageMenuClickListener);
				}
			}
		});
		mAvatarCiv = (CircleImageView) findViewById(R.id.avatar_civ);

		// 昵称
		mNickNameTv = (TextView) findViewById(R.id.nick_name_tv);
		findViewById(R.id.nick_name_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7197.1.3");
				if (mAllowEdit) {
					Intent intent = new Intent(PersonalInfoActivity.this, EditNickNameActivity.class);
					intent.putExtra("old_nick_name", mNickNameTv.getText().toString());
					startActivityForResult(intent, REQUEST_CODE_EDIT_NICK_NAME);
				}
			}
		});

		// 性别
		findViewById(R.id.gender_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7197.1.4");
				if (mAllowEdit) {
					try {
						final AlertDialog alertDialog = new AlertDialog.Builder(PersonalInfoActivity.this, R.style.JzAlertDialogWhite).create();
						// show() comes before setContentView so that the custom layout replaces
						// the content the dialog installs when it is first shown. The findViewById
						// calls below depend on that layout being in place.
						alertDialog.show();
						alertDialog.setContentView(R.layout.layout_gender_choose);
						alertDialog.findViewById(R.id.gender_male_btn).setOnClickListener(new View.OnClickListener() { // 男
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								// Gender is sent as "1" for male and "0" for female.
								// SetDarenListener reads it back the same way, showing 男 only for
								// "1".
								mCommitInfoMap.put("gender", "1");
								commitPersonalInfo();
							}
						});
						alertDialog.findViewById(R.id.gender_female_tv).setOnClickListener(new View.OnClickListener() { // 女
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								mCommitInfoMap.put("gender", "0");
								commitPersonalInfo();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		mGenderTv = (TextView) findViewById(R.id.gender_tv);

		// 生日
		mBirthdayTv = (TextView) findViewById(R.id.birthday_tv);
		findViewById(R.id.birthday_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7197.1.5");
				if (mAllowEdit) {
					// DatePicker months are 0-based while mBirthdayMonth is 1-based, so the dialog
					// is opened with mBirthdayMonth - 1 and the chosen month is shifted back with
					// + 1.
					DatePickerDialog datePickerDialog = new DatePickerDialog
							(PersonalInfoActivity.this
									, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
									// The choice is acted on only while the picker is still shown,
									// and only if it differs from the stored birthday. Confirming
									// the same date therefore sends no request.
									if (datePicker.isShown()) {
										if (year != mBirthdayYear || monthOfYear != mBirthdayMonth - 1 || dayOfMonth != mBirthdayDay) { // 重新选择了生日
											// Builds the yyyyMMdd form that is parsed in onCreate
											// and in SetDarenListener.onSuccess. For example, year
											// 1990, monthOfYear 2 and day 5 give "19900305".
											String commitBirthday = String.format("%04d", year) + String.format("%02d", monthOfYear + 1) + String.format("%02d", dayOfMonth);
											mCommitInfoMap.put("birthday", commitBirthday);
											commitPersonalInfo();
										}
									}
								}
							}
							, mBirthdayYear, mBirthdayMonth - 1, mBirthdayDay);
					try {
						// show() is wrapped so that a failure to display the dialog is only
						// logged.
						datePickerDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// 个性签名
		mSignatureTv = (TextView) findViewById(R.id.signature_tv);
		findViewById(R.id.signature_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7197.1.6");
				if (mAllowEdit) {
					Intent intent = new Intent(PersonalInfoActivity.this, EditSignatureActivity.class);
					intent.putExtra("old_signature", mSignatureTv.getText().toString());
					startActivityForResult(intent, REQUEST_CODE_EIDT_SIGNATURE);
				}
			}
		});

		// 星座
		mConstellationTv = (TextView) findViewById(R.id.constellation_tv);

		// 返回
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7197.1.1");
				finish();
			}
		});

		// 初始化控件
		daren = (GetDarenInfo.Daren) getIntent().getSerializableExtra("daren");
		try {
			// If the extra is missing, every field keeps its layout text and mAllowEdit stays
			// false.
			if (daren != null) {   // 从daren中取数据
				mUserId = daren.userId;
				// wid stays 0 when reading the login user throws, so editing is then allowed only
				// if the daren's userId is also 0.
				long wid = 0;
				try {
					UserInfoBean userInfoBean = UserDao.getLoginUser();
					wid = userInfoBean.getWid();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (wid == mUserId) {
					mAllowEdit = true;
				} else {
					mAllowEdit = false;
				}

				String avatarUrl = daren.log; // 头像
				// The default avatar drawable is passed for the loading, empty and failed states.
				ImageLoader.getInstance().displayImage(avatarUrl, mAvatarCiv, R.drawable.avatar_default, R.drawable.avatar_default, R.drawable.avatar_default);

				String nickName = daren.nickName; // 昵称
				// Only the first 20 characters of the nickname are shown. The change check in
				// onActivityResult compares against this shown text.
				if (nickName.length() > 20) {
					nickName = nickName.substring(0, 20);
				}
				mNickNameTv.setText(nickName);

				int gender = daren.gender; // 性别
				mGenderTv.setText(gender == 1 ? "男" : "女");

				// An empty birthday leaves the birthday and constellation views untouched. An
				// 8-character value is read as yyyyMMdd, and any other length falls back to
				// 1990-1-1. For example, "19900305" gives 1990, 3 and 5, shown as "1990-3-5" with
				// constellation 双鱼座.
				if (daren.birthday.length() > 0) { // 生日
					String birthday = daren.birthday;
					if (birthday.length() == 8) {
						mBirthdayYear = ConvertUtil.toInt(birthday.substring(0, 4));
						mBirthdayMonth = ConvertUtil.toInt(birthday.substring(4, 6));
						mBirthdayDay = ConvertUtil.toInt(birthday.substring(6, 8));
					} else {
						mBirthdayYear = 1990;
						mBirthdayMonth = 1;
						mBirthdayDay = 1;
					}
					mBirthdayTv.setText(mBirthdayYear + "-" + mBirthdayMonth + "-" + mBirthdayDay);
					String constellation = computeConstellation(mBirthdayMonth, mBirthdayDay);    // 星座
					mConstellationTv.setText(constellation);
				}

				String signature = daren.signature;    // 个性签名
				// Same 20-character cut as the nickname. The signature change check in
				// onActivityResult compares against this shortened text.
				if (signature.length() > 20) {
					signature = signature.substring(0, 20);
				}
				mSignatureTv.setText(signature);
			}

		} catch (Exception e) {
			// Any exception while filling the views is only logged, and the remaining views stay
			// as they were.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case either starts the next step of the avatar flow or puts one changed field into
		// mCommitInfoMap and commits it.
		switch (requestCode) {
			case 0: // 相册选择
				// Result of the album picker started with request code 0 by
				// mOnHeadImageMenuClickListener. The chosen file path is uploaded directly,
				// without going through EditAvatarActivity.
				if (data != null && resultCode == RESULT_OK) {
					Bundle imageInfo = data.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
					if (imageInfo != null) {
						String imageUrl = imageInfo.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH");
						uploadHeadImage(imageUrl);
					}
				}
				break;

			// The photo is read back from ImageUtils.getCameraFileUri, not from data.
			case ImageUtils.REQUEST_CODE_CAPTURE_PHOTO: // 系统相机拍照
				if (resultCode == RESULT_OK) {
					Uri cameraUri = ImageUtils.getCameraFileUri();
					// Without a camera file there is nothing to crop, so the user is told to retry
					// and the result is dropped.
					if (cameraUri == null) {
						final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_OK);
						dialog.setMessage("获取照片路径失败，请重试", "");
						dialog.setOkButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						return;
					}

					// 扫描到系统相册
					ImageUtils.NotifyScanner(this, cameraUri.getPath());

					// 打开裁剪界面
					Intent intent = new Intent(this, EditAvatarActivity.class);
					// EditAvatarActivity is given a file path string, not a Uri, and returns the
					// cropped path in "uri" (see the REQUEST_CODE_EIDT_AVATAR case).
					intent.putExtra("uri", cameraUri.getPath());
					startActivityForResult(intent, REQUEST_CODE_EIDT_AVATAR);
				}
				break;

			case REQUEST_CODE_EDIT_NICK_NAME: // 修改昵称
				if (data != null && resultCode == RESULT_OK) {
					String nickName = data.getStringExtra("nick_name");
					// The new name is compared with the shown name, which may be truncated. Only a
					// different, non-null value is committed.
					if (nickName != null && !nickName.equals(mNickNameTv.getText().toString())) {
						mCommitInfoMap.put("nickName", nickName);
						commitPersonalInfo();
					}
				}
				break;
			case REQUEST_CODE_EIDT_SIGNATURE: // 修改个性签名
				if (data != null && resultCode == RESULT_OK) {
					String signature = data.getStringExtra("signature");
					// Committed only when the returned text differs from what the signature view
					// shows.
					if (!signature.equals(mSignatureTv.getText().toString())) {
						mCommitInfoMap.put("signature", signature);
						commitPersonalInfo();
					}
				}
				break;
			case REQUEST_CODE_EIDT_AVATAR: // 修改头像
				if (data != null && resultCode == RESULT_OK) {
					String uri = data.getStringExtra("uri");
					// The "uri" extra holds the cropped file path, which goes through the same
					// shrink-and-upload path as an album pick.
					uploadHeadImage(uri);
				}
				break;
			default:
				break;
		}
	}

	private void uploadHeadImage(final String imageUrl) {
		// This loading dialog is dismissed at the start of either UploadHttpListener callback. On
		// success, commitPersonalInfo then shows its own.
		showLoading("请稍后...", false);
		// Decoding, scaling and writing the image, and building the request, all run on a plain
		// thread off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each upload reuses the same tmp.jpg under the head image root, overwriting the
				// previous one.
				String toFilePath = FileUtil.getHeadImageRoot().getPath() + "/" + "tmp.jpg";
				// Asks for a longer side of about 500 px and JPEG quality 88; transImage shows how
				// the size is reached. On any failure transImage deletes the target file.
				transImage(imageUrl, toFilePath, 500, 88);
				// A missing file is the only failure signal from transImage. It is reported
				// through the listener's onFailure with null arguments, which only hides the
				// loading dialog and shows a toast.
				if (!new File(toFilePath).exists()) {
					new UploadHttpListener().onFailure(null, null, null);
					return;
				}
				final Context context = PersonalInfoActivity.this;
				CupLoad.Req req = new CupLoad.Req();
				// t gets a new random value on each call, so each upload URL carries a fresh
				// value.
				req.t = String.valueOf(Math.random());
				String param = ReflectSerializer.serialize(req, "&");
				// The serialized query string is followed directly by the anti-XSS token from
				// UserDao, and the URL's cookies are attached below.
				String url = "https://api.shop.example/bases/img/cupload?" + param + UserDao.getAntiXssToken();
				String refer = "";
				// A single multipart form part holds the shrunk file, typed image/jpg.
				RequestBody requestBody = new MultipartBuilder()
						.type(MultipartBuilder.FORM)
						.addPart(
								Headers.of("Content-Disposition", "form-data"),
								RequestBody.create(MediaType.parse("image/jpg"), new File(toFilePath))
						).build();
				Request request = new Request.Builder()
						.url(url)
						.addHeader("Referer", refer)
						.cacheControl(CacheControl.FORCE_NETWORK)
						.addHeader("Cookie", OkHttp.getCookies(context, url))
						.addHeader("User-Agent", OkHttp.getUserAgent(context))
						.post(requestBody)
						.build();
				// Responses go to UploadHttpListener, whose success path chains into
				// commitPersonalInfo.
				HttpRaw.multipartPost(context, url, request, "", new UploadHttpListener());
			}
		}).start();
	}

	/**
	 * Turns the upload reply into a "logo" change. The avatar is not stored from this reply alone
	 * but is committed as a profile field.
	 */
	private class UploadHttpListener extends HttpListener<Request, Response> {
		@Override
		public void onFailure(String url, Request request, Exception e) {
			dismissLoading();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PersonalInfoActivity.this, "上传头像失败，请重试", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onSuccess(String url, Request request, Response response) {
			try {
				dismissLoading();
				String json = response.body().string();
				CupLoad.Resp rsp = (CupLoad.Resp) JsonSerializer.unserialize(json, new CupLoad.Resp().getClass());
				if (rsp != null) {
					int errCode = rsp.errCode;
					// Success needs errCode 0 and at least one returned file. Only the first
					// file's jsfName is used, appended to a fixed image base URL.
					if (errCode == 0 && rsp.file.size() > 0) {
						String jsfName = rsp.file.get(0).jsfName;
						String imageFullUrl = "http://img.shop.example/dapei/" + jsfName;
						mCommitInfoMap.put("logo", imageFullUrl);
						commitPersonalInfo();
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PersonalInfoActivity.this, "上传头像失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					// A reply that does not parse is handled as a failure, showing the retry
					// toast.
					onFailure(url, request, new ClassCastException());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交 mCommitInfoMap 中待修改的个人信息
	 */
	private void commitPersonalInfo() {
		// Any exception while building the request is only logged, and the pending keys stay in
		// mCommitInfoMap.
		try {
			//设置需要提交的Json
			JSONObject obj = new JSONObject();
			// All pending keys go out together, so a commit also carries any keys left over from
			// an earlier failed request.
			Set set = mCommitInfoMap.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				obj.put(key, mCommitInfoMap.get(key));
			}

			// Unlike the avatar upload, this loading dialog is created with true, where
			// uploadHeadImage passes false.
			showLoading("请稍后...", true);
			final Context context = this;
			SetDaren.Req req = new SetDaren.Req();
			// Same fresh random t value as in uploadHeadImage.
			req.t = String.valueOf(Math.random());
			String param = ReflectSerializer.serialize(req, "&");
			String url = "https://api.shop.example/bases/daren/setdaren?" + param + UserDao.getAntiXssToken();
			String refer = "";
			// The body is the form field dareninfo holding the URL-encoded JSON, sent with an
			// application/json type. For example, a pending gender of "1" gives
			// dareninfo=%7B%22gender%22%3A%221%22%7D.
			RequestBody streamBody = RequestBody.create(
					MediaType.parse("application/json"),
					"dareninfo=" + URLEncoder.encode(obj.toString(), "UTF-8")
			);
			Request request = new Request.Builder()
					.url(url)
					.addHeader("Referer", refer)
					.cacheControl(CacheControl.FORCE_NETWORK)
					.addHeader("Cookie", OkHttp.getCookies(context, url))
					.addHeader("User-Agent", OkHttp.getUserAgent(context))
					.post(streamBody)
					.build();
			HttpRaw.multipartPost(context, url, request, "", new SetDarenListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改请求的返回
	 */
	private class SetDarenListener extends HttpListener<Request, Response> {
		@Override
		public void onFailure(String url, Request request, Exception e) {
			// Only hides the loading dialog and shows a toast. The pending keys stay in
			// mCommitInfoMap.
			Log.i("zh", "修改失败");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading(); // 隐藏加载框
					Toast.makeText(PersonalInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onSuccess(final String url, final Request request, Response response) {
			Log.i("zh", "修改成功");
			try {
				// The body is read on the callback thread. Parsing and every view update then run
				// on the UI thread.
				final String json = response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							SetDaren.Resp rsp = (SetDaren.Resp) JsonSerializer.unserialize(json, new SetDaren.Resp().getClass());
							if (rsp != null) {
								int retCode = rsp.retCode;
								// retCode 0 means the whole map was accepted. Each key is then
								// applied to the views, and logo, nickName and signature are also
								// written to the stored login user.
								if (retCode == 0) {
									dismissLoading();
									Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

									// 更新个人信息
									Set set = mCommitInfoMap.keySet();
									Iterator it = set.iterator();
									while (it.hasNext()) {
										String key = (String) it.next();
										if (key.equals("logo")) { // 更新头像
											String logo = mCommitInfoMap.get(key);
											ImageLoader.getInstance().displayImage(logo, mAvatarCiv, R.drawable.avatar_default, R.drawable.avatar_default, R.drawable.avatar_default);
											// 把头像更新到数据库
											UserInfoBean loginUser = UserDao.getLoginUser();
											// The local avatar file is named loginType_wid.jpg
											// under the head image root. The new avatar URL is
											// then downloaded to that path below.
											String headImgPath = FileUtil.getHeadImageRoot().getPath() + "/" + loginUser.getLoginType() + "_" + loginUser.getWid() + ".jpg";
											// The login user keeps both the remote URL and the
											// local path. It is then saved, and its JSON is pushed
											// back into the cookies.
											loginUser.setHeadimgurl(logo);
											loginUser.setHeadimgpath(headImgPath);
											UserDao.set(PersonalInfoActivity.this, loginUser);
											CookieUtils.setCookie(PersonalInfoActivity.this, UserDao.getJson(PersonalInfoActivity.this));
											try {
												HttpDownload.Req req = new HttpDownload.Req();
												// Downloads the new avatar to headImgPath. An
												// exception while starting the download posts
												// LoginFailedEvent instead.
												HttpString.get(PersonalInfoActivity.this, loginUser.getHeadimgurl(), req, "", new HttpDownload.DownloadListener(loginUser.getHeadimgpath()));
											} catch (Exception e1) {
												EventBus.getDefault().post(new LoginFailedEvent());
											}
											// Other screens learn of the new avatar, tagged with
											// mUserId, through this event. The nickname branch
											// does the same with its own event.
											CircleUtils.sendAvatarChangeEvent(new UserAvatarChangeEvent(logo, mUserId));
										} else if (key.equals("nickName")) { // 更新昵称
											String newName = mCommitInfoMap.get(key);
											mNickNameTv.setText(newName);
											UserInfoBean loginUser = UserDao.getLoginUser();
											loginUser.setNickname(newName);
											UserDao.set(PersonalInfoActivity.this, loginUser);
											CookieUtils.setCookie(PersonalInfoActivity.this, UserDao.getJson(PersonalInfoActivity.this));
											CircleUtils.sendNickNameChangeEvent(new UserNameChangeEvent(newName, mUserId));
										} else if (key.equals("gender")) { // 更新性别
											String gender = mCommitInfoMap.get(key);
											// Gender "1" shows 男 and any other value shows 女,
											// matching how onCreate reads the int gender.
											mGenderTv.setText(gender.equals("1") ? "男" : "女");
										} else if (key.equals("birthday")) { // 更新生日
											String birthday = mCommitInfoMap.get(key);
											// Same split as in onCreate, so the fields and the
											// constellation match a fresh load of the profile.
											mBirthdayYear = ConvertUtil.toInt(birthday.substring(0, 4));
											mBirthdayMonth = ConvertUtil.toInt(birthday.substring(4, 6));
											mBirthdayDay = ConvertUtil.toInt(birthday.substring(6, 8));
											mBirthdayTv.setText(mBirthdayYear + "-" + mBirthdayMonth + "-" + mBirthdayDay);
											String constellation = computeConstellation(mBirthdayMonth, mBirthdayDay);
											mConstellationTv.setText(constellation);
										} else if (key.equals("signature")) { // 更新个性签名
											String signature = mCommitInfoMap.get(key);
											mSignatureTv.setText(signature);
											UserInfoBean loginUser = UserDao.getLoginUser();
											loginUser.setSignature(signature);
											UserDao.set(PersonalInfoActivity.this, loginUser);
											CookieUtils.setCookie(PersonalInfoActivity.this, UserDao.getJson(PersonalInfoActivity.this));
										}
									}

									// Cleared only after every key has been applied, so each
									// branch above still sees the committed values.
									mCommitInfoMap.clear();
								} else if (retCode == 11008) {
									// retCode 11008 gets its own message about sensitive words.
									// This code and every other nonzero code drop the pending
									// keys, so the views keep their old values.
									dismissLoading();
									Toast.makeText(PersonalInfoActivity.this, "修改失败，您所输入的信息中含有敏感词", Toast.LENGTH_SHORT).show();
									mCommitInfoMap.clear();
								} else {
									dismissLoading();
									Toast.makeText(PersonalInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
									mCommitInfoMap.clear();
								}
							} else {
								// A null parse result goes through onFailure, which keeps the
								// pending keys.
								onFailure(url, request, new ClassCastException());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failure while applying the reply also drops the pending keys.
							// Views updated before the exception keep their new values.
							mCommitInfoMap.clear();
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据生日的月份和天数来判断星座
	 *
	 * @param birthdayMonth 生日月份
	 * @param birthdayDay   生日天数
	 * @return 星座
	 */
	private String computeConstellation(int birthdayMonth, int birthdayDay) {
		// Each if tests one sign's date range. The ranges do not overlap, so at most one
		// assignment happens. For example, month 12 day 25 and month 1 day 19 both match only the
		// last test and give 摩羯座. Month 0, as left when no birthday was parsed, matches none of
		// them.
		String zodiacStr = "";
		if ((birthdayMonth == 1 && birthdayDay >= 20)
				|| (birthdayMonth == 2 && birthdayDay <= 18)) {
			zodiacStr = "水瓶座";
		}
		if ((birthdayMonth == 2 && birthdayDay >= 19)
				|| (birthdayMonth == 3 && birthdayDay <= 20)) {
			zodiacStr = "双鱼座";
		}
		if ((birthdayMonth == 3 && birthdayDay >= 21)
				|| (birthdayMonth == 4 && birthdayDay <= 19)) {
			zodiacStr = "白羊座";
		}
		if ((birthdayMonth == 4 && birthdayDay >= 20)
				|| (birthdayMonth == 5 && birthdayDay <= 20)) {
			zodiacStr = "金牛座";
		}
		if ((birthdayMonth == 5 && birthdayDay >= 21)
				|| (birthdayMonth == 6 && birthdayDay <= 21)) {
			zodiacStr = "双子座";
		}
		if ((birthdayMonth == 6 && birthdayDay >= 22)
				|| (birthdayMonth == 7 && birthdayDay <= 22)) {
			zodiacStr = "巨蟹座";
		}
		if ((birthdayMonth == 7 && birthdayDay >= 23)
				|| (birthdayMonth == 8 && birthdayDay <= 22)) {
			zodiacStr = "狮子座";
		}
		if ((birthdayMonth == 8 && birthdayDay >= 23)
				|| (birthdayMonth == 9 && birthdayDay <= 22)) {
			zodiacStr = "处女座";

		}
		if ((birthdayMonth == 9 && birthdayDay >= 23)
				|| (birthdayMonth == 10 && birthdayDay <= 22)) {
			zodiacStr = "天秤座";
		}
		if ((birthdayMonth == 10 && birthdayDay >= 23)
				|| (birthdayMonth == 11 && birthdayDay <= 21)) {
			zodiacStr = "天蝎座";
		}
		if ((birthdayMonth == 11 && birthdayDay >= 22)
				|| (birthdayMonth == 12 && birthdayDay <= 21)) {
			zodiacStr = "射手座";
		}
		if ((birthdayMonth == 12 && birthdayDay >= 22)
				|| (birthdayMonth == 1 && birthdayDay <= 19)) {
			zodiacStr = "摩羯座";
		}
		return zodiacStr;
	}

	/**
	 * 压缩图片并保存到指定文件
	 */
	public void transImage(String fromFile, String toFile, int maxWidth, int quality) {
		// Any exception is logged and the target file is deleted, which is how uploadHeadImage
		// learns of the failure.
		try {
			//纠正照片的旋转角度
			int angle = ImageUtils.readPictureDegree(fromFile);

			//取得图片尺寸
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, this decode returns no bitmap and only fills outWidth
			// and outHeight.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(fromFile, options);

			//图片缩小
			int originWidth = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
			float ratio = 1;
			if (originWidth > maxWidth) {
				ratio = (float) maxWidth / (float) originWidth;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);

			//重新读取图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The sample size is the truncated inverse of ratio. A ratio of 0.25 gives 4, so the
			// 2000x1500 photo decodes at 500x375. A 1250 px side gives a ratio of 0.4 and a size
			// of 2, so it decodes with a 625 px side.
			int sampleSize = (int) (1 / ratio);
			opt.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(fromFile, opt);

			//旋转图片
			Bitmap oldBitmap = bitmap;
			// rotate may return the same bitmap, so the decoded bitmap is recycled only when a new
			// rotated copy has replaced it.
			bitmap = ImageUtils.rotate(bitmap, angle);
			if (bitmap != oldBitmap) {
				oldBitmap.recycle();
			}

			//保存图片
			File myCaptureFile = new File(toFile);
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			try {
				// If compress reports failure, the partly written file is deleted. The stream is
				// closed in every case by finally.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					out.flush();
				} else {
					myCaptureFile.delete();
				}
			} finally {
				out.close();
			}
			if (!bitmap.isRecycled()) {
				bitmap.recycle();   //记得释放资源，否则会内存溢出
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			new File(toFile).delete();
		}
	}

	/**
	 * 头像来源菜单（拍照/相册）的点击事件
	 */
	private View.OnClickListener mOnHeadImageMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_take_photo) {
				ImageUtils.callSystemCamera(PersonalInfoActivity.this);
			} else if (v.getId() == R.id.btn_pick_photo) {
				Intent intent = new Intent(PersonalInfoActivity.this, AlbumSelectorActivity.class);
				intent.putExtra("mode", PhotoSelectorActivity.MODE_AVATAR);
				intent.putExtra("PHOTO_SELECTOR_ACTIVITY_SCENE", "clip");
				// Request code 0 routes the pick to the album case in onActivityResult.
				startActivityForResult(intent, 0);
			}
		}
	};
}
