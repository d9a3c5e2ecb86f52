/*
 * Receives WeChat pay results. For a pay response, it maps the SDK error code to a small JSON
 * object, shows a toast, and posts the JSON as a WxPayEvent, finishing 1500 ms later. Other
 * response types finish at once. onNewIntent re-dispatches when an existing instance receives a
 * new intent.
 */
package com.jd.wxsq.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.jd.wxsq.event.WxPayEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate and reused by onNewIntent, which therefore depends on onCreate having
	 * run first.
	 */
	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        Intent intent = getIntent();
        if(intent != null)
        	try{
        		api.handleIntent(intent, this);
        	}catch(Exception e){
        		e.getMessage();
        	}
        
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this one rather than the
		// launch intent.
		setIntent(intent);
		if(intent != null)
			try{
	    		api.handleIntent(intent, this);
	    	}catch(Exception e){
	    		e.getMessage();
	    }
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPay", "onPayFinish, errCode = " + resp.errCode);
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
    		// For example, a user cancel produces {"errCode":1,"errMsg":"支付取消"}.
    		JSONObject result=new JSONObject();
    		try{
	    		// SDK codes map to app codes as follows: ERR_OK to 0 success, ERR_COMM to 2 failure,
	    		// ERR_USER_CANCEL to 1 cancelled, anything else to 4.
	    		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
	    			JzToast.makeText(this, "支付成功", JzToast.DELAY_1000).show();
	    			result.put("errCode", 0);
	    			result.put("errMsg", "支付成功");
	    			
	    		} else if (BaseResp.ErrCode.ERR_COMM == resp.errCode){
	    			JzToast.makeText(this, "支付失败", JzToast.DELAY_1000).show();
	    			result.put("errCode", 2);
	    			result.put("errMsg", "支付失败");
	    			
	    		} else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode){
	    			JzToast.makeText(this, "支付取消", JzToast.DELAY_1000).show();
	    			result.put("errCode", 1);
	    			result.put("errMsg", "支付取消");
	    			
	    		} else {
	    			JzToast.makeText(this, "支付失败", JzToast.DELAY_1000).show();
	    			result.put("errCode", 4);
	    			result.put("errMsg", "支付失败,未知异常");
	    			
	    		}
	    		
	    		WxPayEvent event = new WxPayEvent();
	    		// Subscribers receive the JSON as a string and must parse it themselves.
	    		event.WXpayResp = result.toString();
	    		EventBus.getDefault().post(event);	
	    		
    		}catch(Exception e){
    			// If building the JSON throws, the error is only logged and no WxPayEvent is
    			// posted.
    			Log.e("WXPay Error", " WXPay Error " + e.getMessage());
    		}finally{
	    		// Runs in finally, so the delayed finish happens whether or not the event was
	    		// posted; the Handler uses the looper of the thread calling onResp.
	    		new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1500);
    		}
			
    	}else{
    		this.finish();
    	}	
	}
}
