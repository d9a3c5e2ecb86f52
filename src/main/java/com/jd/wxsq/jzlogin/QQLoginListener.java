/*
 * Runs a chained QQ sign-in in which each stage is a listener that starts the next. The SDK login
 * result gives a token and openid, the SDK user-info call adds nickname and avatar URL, and a
 * server login request exchanges these for a cookie JSON that is stored locally. A pin-status
 * query and a profile fetch then follow. Failures before the server response broadcast the
 * login-failed action. Once the cookie is saved, the failure paths of the pin query and profile
 * fetch call loginSuccess instead. Every inner listener shares the outer Activity as its Context.
 */
package com.jd.wxsq.jzlogin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.OkHttpUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * QQ登录监听
 */
public class QQLoginListener implements IUiListener
{

	private Activity mActivity;
	/**
	 * Supplies the QQ token for the user-info request; the parsed access token and openid are only
	 * forwarded to the server stage.
	 */
	private Tencent mTencent;

	public QQLoginListener( Activity activity , Tencent tencent )
	{
		mActivity = activity;
		mTencent = tencent;
	}

	@Override
	public void onComplete( Object response )
	{
		JSONObject json = (JSONObject) response;
		try
		{
			// getString throws when either key is missing, and the catch below turns that into the
			// login-failed broadcast.
			String accessToken = json.getString( "access_token" );
			String openId = json.getString( "openid" );

			UserInfo info = new UserInfo( mActivity , mTencent.getQQToken() );
			info.getUserInfo( new QQUserInfoListener( accessToken , openId ) );

		}
		catch( Exception e )
		{
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
			Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED" );
			manager.sendBroadcast( intent );
		}
	}

	@Override
	public void onError( UiError e )
	{
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
		Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED" );
		manager.sendBroadcast( intent );
	}

	@Override
	public void onCancel()
	{
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
		Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED" );
		manager.sendBroadcast( intent );
	}

	/**
	 * Broadcasts success with the stored cookie JSON as the "cookie" extra. It is the end point of
	 * several paths in the chain; if reading the cookie throws, the error is only printed and no
	 * broadcast is sent.
	 */
	private void loginSuccess()
	{
		try
		{
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
			Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_SUCCESS" );
			intent.putExtra( "cookie" , CookieUtils.getCookieJson( mActivity ).toString() );
			manager.sendBroadcast( intent );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Carries the token and openid from the login response to the server login request.
	 */
	private class QQUserInfoListener implements IUiListener
	{

		private String mAccessToken;
		private String mOpenId;

		public QQUserInfoListener( String accessToken , String openId )
		{
			mAccessToken = accessToken;
			mOpenId = openId;
		}

		@Override
		public void onCancel()
		{
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
			Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED" );
			manager.sendBroadcast( intent );
		}

		@Override
		public void onComplete( Object response )
		{
			try
			{
				JSONObject json = (JSONObject) response;
				// A missing nickname or avatar field falls back to an empty string instead of
				// failing the login.
				String nickname = "";
				if( json.has( "nickname" ) )
				{
					nickname = json.getString( "nickname" );
				}

				String headimgurl = "";
				if( json.has( "figureurl_qq_2" ) )
				{
					headimgurl = json.getString( "figureurl_qq_2" );
				}
				String uuid = Device.getUUID( mActivity );
				// The fixed format string plus the openid is hashed with FileUtil.getMd5 and sent
				// as checkcode; for openid "ABC" the text hashed is "2015@applogin_ABC".
				String checkCode = String.format( "2015@applogin_%1$s" , mOpenId );
				String url = String.format( "https://wq.shop.example/mlogin/applogin/AppSQLogin?openid=%1$s&accesstoken=%2$s&checkcode=%3$s&uuid=%4$s" , mOpenId , mAccessToken ,
																							FileUtil.getMd5( checkCode ) , uuid );
				// Nickname and avatar URL are not sent to the server; they ride along in the
				// listener so they can be merged into its response.
				OkHttpUtil.get( mActivity , url , new AppSqLoginListener( nickname , headimgurl ) );
			}
			catch( Exception e )
			{
				LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
				Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED" );
				manager.sendBroadcast( intent );
			}
		}

		@Override
		public void onError( UiError e )
		{
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
			Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED" );
			manager.sendBroadcast( intent );
		}

	}

	private class AppSqLoginListener implements OkHttpUtil.GetJsonListener
	{

		private String mNickname;
		private String mHeadimgurl;

		public AppSqLoginListener( String nickname , String headimgurl )
		{
			mNickname = nickname;
			mHeadimgurl = headimgurl;
		}

		@Override
		public void onFailure()
		{
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
			Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED" );
			manager.sendBroadcast( intent );
		}

		@Override
		public void onSuccess( JSONObject json )
		{
			try
			{
				// Builds the avatar file path from the wid in the server JSON, e.g. wid 123 gives
				// <head image root>/QQ_123.jpg. GetDarenCallback later downloads into this path.
				String headImgPath = FileUtil.getHeadImageRoot().getPath() + "/QQ_" + CookieUtils.getWid( json ) + ".jpg";

				final String nickname = mNickname;
				final String headImgUrl = mHeadimgurl;

				// Enriches the server JSON with the QQ profile, login type and a millisecond
				// timestamp, so the same object goes to both the cookie store and UserDao.
				json.put( "pin" , CookieUtils.getPin( json ) );
				json.put( "nickname" , nickname );
				json.put( "headimgpath" , headImgPath );
				json.put( "headimgurl" , headImgUrl );
				json.put( "loginType" , "QQ" );
				json.put( "time" , System.currentTimeMillis() );

				CookieUtils.setCookie( mActivity , json.toString() );// 保存到本地

				UserDao.set( mActivity , json.toString() );

				// The anti-XSS token is read only after the user record above has been stored.
				String queryPinStatusUrl = "https://wq.shop.example/pinbind/querypinstatus?callback=_queryPinStatusCB&rurl=&sceneid=&source=1" + UserDao.getAntiXssToken();
				OkHttpUtil.get( mActivity , queryPinStatusUrl , new QueryPinStatusListener() );

			}
			catch( Exception e )
			{
				// A missing wid or pin, or a storage error, lands here; the cookie may already be
				// saved when the failure is broadcast and the toast shown.
				LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
				Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED" );
				manager.sendBroadcast( intent );
				LogUtils.e( "Login QQLoginListener.onSuccess() authorization success, but DB operation failed." );
				Toast.makeText( mActivity.getApplicationContext() , "QQ账号登录失败，服务器开小差了，请过会儿再试试~" , Toast.LENGTH_SHORT ).show();
			}
		}
	}

	/**
	 * Both outcomes continue the login; only the success path also fetches the profile.
	 */
	private class QueryPinStatusListener implements OkHttpUtil.GetJsonListener
	{

		@Override
		public void onFailure()
		{
			loginSuccess();
		}

		@Override
		public void onSuccess( JSONObject json )
		{

			try
			{
				// The User-Agent saved in preferences, or an empty string if none is stored.
				final String userAgent = SharedPreferenceUtils.getString( mActivity , "User-Agent" , "" );

				String url = "http://wq.shop.example/bases/daren/getdaren?_t=" + UserDao.getAntiXssToken();
				// The Cookie header carries the cookies just saved by AppSqLoginListener.
				Request r = new Request.Builder().url( url ).addHeader( "Cookie" , CookieUtils.getCookies( mActivity ) ).addHeader( "User-Agent" , userAgent ).get().build();
				// The profile fetch starts before the pin state is checked, so it runs either way;
				// its callback is what sends the login success.
				OkHttpUtil.getUrlFromHttpByAsyn( r , new GetDarenCallback( mActivity ) );

				// errcode 0 with state 4 adds a pin-bind broadcast on top of the later success
				// broadcast from GetDarenCallback.
				if( 0 == json.getInt( "errcode" ) && 4 == json.getInt( "state" ) )
				{
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
					Intent intent = new Intent( "com.jd.wxsq.app.ACTION_PINBIND_LOGIN" );
					manager.sendBroadcast( intent );
				}
			}
			catch( Exception e )
			{
				loginSuccess();
				e.printStackTrace();
			}
		}
	}

	/**
	 * OkHttp asynchronous callback, so its methods run off the main thread, including the blocking
	 * avatar download below.
	 */
	private class GetDarenCallback implements Callback
	{
		private Activity mActivity;

		public GetDarenCallback( Activity activity )
		{
			mActivity = activity;
		}

		@Override
		public void onFailure( Request request , IOException e )
		{
			loginSuccess();
		}

		@Override
		public void onResponse( Response response ) throws IOException
		{
			String resp = response.body().string();
			// Once the success broadcast below is sent, this flag stops the outer catch from
			// sending a second one.
			boolean notified = false;
			try
			{
				JSONObject json = ConvertUtil.toJson( resp );
				// Takes the first darenlist entry. An empty list or a missing field throws to the
				// outer catch, which reports success without updating the profile.
				JSONObject daren = json.getJSONArray( "darenlist" ).getJSONObject( 0 );
				String nickname = daren.getString( "nickName" );
				String headimgurl = daren.getString( "log" );
				String signature = daren.getString( "signature" );
				int vipRank = daren.getInt( "vipRank" );

				// The fetched profile overwrites the stored user's avatar URL, nickname, signature
				// and rank.
				UserInfoBean userInfo = UserDao.getLoginUser();
				userInfo.setHeadimgurl( headimgurl );
				userInfo.setNickname( nickname );
				userInfo.setSignature( signature );
				userInfo.setVipRank( vipRank );
				UserDao.set( mActivity , userInfo );
				final String headimgurl1 = headimgurl;
				final String nickname1 = nickname;

				// Success is broadcast before the avatar download, so the login does not wait on
				// the image.
				loginSuccess();
				notified = true;

				File headImageFile = new File( userInfo.getHeadimgpath() );
				NetworkUtil.DownloadSpeed speed = new NetworkUtil.DownloadSpeed();
				// A failed download is only logged; the cookie update and the image broadcast
				// still follow.
				boolean result = NetworkUtil.downloadFile( headimgurl1 , headImageFile , speed );
				if( !result )
				{
					LogUtils.e( "JDLoginListener download user head image failed." );
				}
				try
				{
					// Only the new avatar URL and nickname are passed to CookieUtils.setCookie
					// here.
					JSONObject mJson = new JSONObject( "{}" );
					mJson.put( "headimgurl" , headimgurl1 );
					mJson.put( "nickname" , nickname1 );
					CookieUtils.setCookie( mActivity , mJson.toString() );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}

				try
				{
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance( mActivity );
					// A second broadcast marks the end of the avatar step and carries the
					// refreshed cookie JSON.
					Intent intent = new Intent( "com.jd.wxsq.app.ACTION_USER_LOGIN_DOWNLOADIMG_SUCCESS" );
					intent.putExtra( "cookie" , CookieUtils.getCookieJson( mActivity ).toString() );
					manager.sendBroadcast( intent );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}

			}
			catch( Exception e )
			{
				if( !notified )
				{
					loginSuccess();
				}
			}

		}
	}

}
