package com.jd.wxsq.jztrade;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.ShopcartChangeEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztrade.activity.OrderFinishedActivity;
import com.jd.wxsq.jztrade.http.Address;
import com.jd.wxsq.jztrade.http.ConfirmOrder;
import com.jd.wxsq.jztrade.http.CouponItem;
import com.jd.wxsq.jztrade.http.GetCouponList;
import com.jd.wxsq.jztrade.http.JdPay;
import com.jd.wxsq.jztrade.http.OrderInfo;
import com.jd.wxsq.jztrade.http.SQAppPay;
import com.jd.wxsq.jztrade.http.WxAppPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends JzBaseActivity {

	private String mDealId;

    private Address mAddressObj;                                   // 地址对象
    private OrderInfo.Resp mRootRespObject;                               // 根对象

	private Boolean mHasLaunchedWxOrQQPay = false;          // 是否启动过微信或QQ支付
	
	// ==== 优惠相关变量 ====
	// 可用、不可用优惠券对象列表
	private ArrayList<CouponItem> mUsableCouponObjArray = new ArrayList<CouponItem>();
	private ArrayList<CouponItem> mUnusableCouponObjArray = new ArrayList<CouponItem>();
	
	private boolean mCouponUsed = false;		    // 是否使用优惠券
	private int mUsedCouponCount = 0;			    // 使用的优惠券数目
	private ArrayList<Integer> mUsedCouponTypeArray = new ArrayList<Integer>();
	private int mTotalCouponDiscount = 0;	        // 使用优惠券的总优惠

	/**
	 * The count of outstanding outbound requests; the coupon callbacks decrement it and refresh at
	 * zero.
	 */
	private int mOutboundFetchCount = 0;	        // 外部发送请求个数
	
	/**
	 * 发起创建订单请求的回调
	 *
	 * 货到付款
	 */
	private class PayUponArrivalConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {
		@Override
		public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
			// A failed request only closes the loading view and shows no message.
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
			dismissLoading();

			// The deal id is stored before errId is checked, so it is kept even when creation
			// failed.
			mDealId = resp.dealId;

			int errorId = resp.errId;
			if (0 == errorId) {					// 订单创建成功

				// 通知购物车数据已变化
				EventBus.getDefault().post(new ShopcartChangeEvent());

				// 跳转至订单结束页面
				Intent intent = new Intent(OrderConfirmActivity.this, OrderFinishedActivity.class);
				intent.putExtra("dealId", mDealId);
                // mRootRespObject must already be loaded before an order can be confirmed, or this
                // line throws.
                intent.putExtra("skus", mRootRespObject.skulist);
				// Without an address the finished page gets province 0.
				intent.putExtra("provinceId", mAddressObj != null ? mAddressObj.provId : 0);

				// Finishing first keeps this page out of the back stack, so Back from the finished
				// page does not return to an order that was already submitted.
				finish();
				startActivity(intent);

			} else {							// 创建失败

				handleConfirmOrderError(resp);

			}
		}
	}



    /**
     * 京东钱包，京东支付网关的HTTP回调
     *
     */
    private class JdPayGatewayInfoListener extends HttpListener<JdPay.Req, String> {

        @Override
        public void onFailure(String url, JdPay.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, JdPay.Req req, String s) {
            dismissLoading();

            try {
                // 二次转换
                String jsonString = s.replace("\\x", "\\u00");
                JSONObject json = ConvertUtil.toJson(jsonString);

                JSONObject dataJsonObj = json.getJSONObject("data");
                // A missing "data" field throws JSONException, which is only logged, so the user
                // sees nothing beyond the dismissed loading.
                startJdPay(dataJsonObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



	/**
	 * QQ钱包，请求网关具体支付信息的HTTP回调
	 *
	 */
	private class QQWalletPayGatewayInfoListener extends HttpListener<SQAppPay.Req, String> {

		@Override
		public void onFailure(String url, SQAppPay.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, SQAppPay.Req req, String s) {
			dismissLoading();

			// 二次转换
			String jsonString = s.replace("\\x", "\\u00");
			JSONObject json = ConvertUtil.toJson(jsonString);
			jsonString = json.toString();
			
			SQAppPay.Resp resp = (SQAppPay.Resp) GsonUtils.jsonStringToObject(jsonString, SQAppPay.Resp.class);
			if (resp == null) {
				// A null result means Gson could not build a response; otherwise resp.data is read
				// without a null check.
				JzToast.makeText(OrderConfirmActivity.this, "网关网络错误，请稍后再试", 3500).show();
			} else {
				String bargainorId = resp.data.bargainorId;
				String nonce = resp.data.nonce;
				String sig = resp.data.sig;
				// The signature can carry the same \x escapes, so it gets the same rewrite before
				// it goes into the pay request.
				sig = sig.replace("\\x", "\\u00");
				String tokenId = resp.data.tokenId;
				String pubAcc = resp.data.pubAcc;

				IOpenApi openApi = OpenApiFactory.getInstance(OrderConfirmActivity.this, "YOUR_QQ_APP_ID");
				boolean isSupport = openApi.isMobileQQSupportApi("pay");

				if (isSupport) {
					
					PayApi api = new PayApi();
					api.appId = "YOUR_QQ_APP_ID";
	                // mDealId was set by the QQ wallet confirm listener before the gateway
	                // request, so it must be assigned before that fetch starts.
	                api.serialNumber = mDealId;
	                api.callbackScheme = "qwalletYOUR_QQ_APP_ID";
	                api.tokenId = tokenId;
	                api.pubAcc = pubAcc;
	                api.pubAccHint = "";
	                api.nonce = nonce;
	                api.timeStamp = System.currentTimeMillis();
	                api.bargainorId = bargainorId;
	                api.sig = sig;
	                api.sigType = "HMAC-SHA1";

	                boolean isParamParseOk = api.checkParams();
	                if (isParamParseOk) {
	                	openApi.execApi(api);
	                	// The flag is set only once the SDK call has actually been issued.
	                	mHasLaunchedWxOrQQPay = true;
	                	
	                } else {
	    				JzToast.makeText(OrderConfirmActivity.this, "参数校验失败", 3500).show();
	                }
	                
				} else {
    				JzToast.makeText(OrderConfirmActivity.this, "QQ版本过低不支持支付SDK", 3500).show();
				}
			}
		}
	}
	

	/**
	 * 微信钱包，请求网关具体支付信息的HTTP回调
	 *
	 */
	private class WxPayGatewayInfoListener extends HttpListener<WxAppPay.Req, WxAppPay.Resp> {

		@Override
		public void onFailure(String url, WxAppPay.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, WxAppPay.Req req, WxAppPay.Resp resp) {
			dismissLoading();
			
			try {
				// getPackageInfo throws when WeChat is not installed, so the catch below shows the
				// same dialog as the null branch.
				PackageInfo info = getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
				if (info != null) {
					String appId = resp.data.appid;
					String partnerId = resp.data.partnerid;
					String noncestr = resp.data.noncestr;
					String prepayid = resp.data.prepayid;
					String sign = resp.data.sign;
					String timestamp = resp.data.timestamp;

					// The app id comes from the gateway response and is registered before the
					// request is sent.
					IWXAPI wxApi = WXAPIFactory.createWXAPI(OrderConfirmActivity.this, appId, true);
					wxApi.registerApp(appId);
					
					PayReq request = new PayReq();
					request.appId = appId;
					request.partnerId = partnerId;
					request.packageValue = "Sign=WXPay";
					request.prepayId = prepayid;
					request.nonceStr = noncestr;
					request.timeStamp = timestamp;
					request.sign = sign;

					wxApi.sendReq(request);
					
					mHasLaunchedWxOrQQPay = true;
					
				} else {
                	JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, 1);
                	dialog.setMessage("未安装微信，请先安装微信", "");
                	dialog.setOkButton("知道了", new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					dialog.dismiss();
        				}
        			});
                	dialog.show();
                	
				}
			} catch (Exception e) {
				// 未安装微信时查询包信息会抛出异常
				JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, 1);
            	dialog.setMessage("未安装微信，请先安装微信", "");
            	dialog.setOkButton("知道了", new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    				}
    			});
            	dialog.show();
				
			}
		}
	}



	/**
     * 余额支付订单创建HTTP回调
     *
     */
    private class UserAssetPayConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {

        @Override
        public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
            dismissLoading();

            mDealId = resp.dealId;

            int errorId = resp.errId;
            if (0 == errorId) {                 // 订单创建成功

                // 通知购物车数据已变化
                EventBus.getDefault().post(new ShopcartChangeEvent());

                // 跳转至订单结束页面
                Intent intent = new Intent(OrderConfirmActivity.this, OrderFinishedActivity.class);
                intent.putExtra("dealId", mDealId);
                intent.putExtra("skus", mRootRespObject.skulist);
                intent.putExtra("provinceId", mAddressObj != null ? mAddressObj.provId : 0);

                finish();
                startActivity(intent);

            } else {                            // 创建失败

                handleConfirmOrderError(resp);

            }
        }
    }



    /**
     * 发起创建订单请求的回调
     *
     * 京东支付
     */
    private class JDPayConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {
        @Override
        public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
            dismissLoading();

            int errorId = resp.errId;
            if (0 == errorId) {                 // 订单创建成功
                // 通知购物车数据已变化
                EventBus.getDefault().post(new ShopcartChangeEvent());

                // 请求京东网关获取支付信息
                mDealId = resp.dealId;
                fetchJdPayGatewayInfo(resp);

            } else {
                handleConfirmOrderError(resp);
            }
        }
    }



	/**
	 * 发起创建订单请求的回调
	 *
	 * QQ钱包支付
	 */
	private class QQWalletPayConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {

		@Override
		public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
			dismissLoading();

			int errorId = resp.errId;
			if (0 == errorId) {					// 订单创建成功
				// 通知购物车数据已变化
				EventBus.getDefault().post(new ShopcartChangeEvent());

				// 请求QQ钱包网关获取支付信息
				mDealId = resp.dealId;
				fetchQQWalletGatewayInfo(resp);

			} else {							// 创建失败
				
				handleConfirmOrderError(resp);

			}
		}
	}
	


	/**
	 * 发起创建订单请求的回调
	 *
	 * 微信支付
	 */
	private class WechatPayConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {

		@Override
		public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
			dismissLoading();

			int errorId = resp.errId;
			if (0 == errorId) {					// 订单创建成功
				// 通知购物车数据已变化
				EventBus.getDefault().post(new ShopcartChangeEvent());

				// 请求微信网关获取支付信息
				mDealId = resp.dealId;
				fetchWxPayGatewayInfo(resp);

			} else {							// 创建失败

				handleConfirmOrderError(resp);

			}
		}
	}
	
	
	/**
	 * 获取优惠券列表的HTTP回调
	 *
	 */
	public class FetchCouponListListener extends HttpListener<GetCouponList.Req, GetCouponList.Resp> {

		@Override
		public void onFailure(String url, GetCouponList.Req req, Exception e) {
			JzToast.makeText(OrderConfirmActivity.this, "获取优惠券失败", 2000).show();
			e.printStackTrace();

			// 防止在外部读取数据时请求失败而无法执行数据刷新操作
			mOutboundFetchCount--;
			if (mOutboundFetchCount <= 0) {
				notifyDataSetChanged();
			}
		}

		@Override
		public void onSuccess(String url, GetCouponList.Req req, GetCouponList.Resp resp) {
			// A nonzero errId leaves the earlier coupon lists and totals as they were.
			if (0 == resp.errId) {
				// 记录可用与不可用优惠券数据
				mUsableCouponObjArray = resp.couponList;
				mUnusableCouponObjArray = resp.cannotUseCouponList;
				// A null usable list, or both lists empty, means no coupon; an empty usable list
				// with unusable coupons falls through to a loop that runs zero times and also ends
				// with no coupon.
				if (mUsableCouponObjArray == null || (mUsableCouponObjArray.size() == 0
						&& (mUnusableCouponObjArray == null || mUnusableCouponObjArray.size() == 0))) {
					mCouponUsed = false;
				} else {
					// 遍历可用优惠券，统计已选中的优惠券
					for (int i = 0; i < mUsableCouponObjArray.size(); i++) {
						CouponItem obj = mUsableCouponObjArray.get(i);
						// 是否选择优惠券，1为选中
						if (1 == obj.selected) {
							// These totals are added to and never reset here, so they sum across
							// every successful response; two selected coupons worth 500 and 300
							// give a count of 2 and a total of 800.
							mUsedCouponCount++;
							mUsedCouponTypeArray.add(obj.type);
							mTotalCouponDiscount += obj.discount;
						}
					}

					if (mUsedCouponCount > 0) {
						mCouponUsed = true;
					} else {
						mCouponUsed = false;
					}
				}
			}

			// 防止在外部读取数据时请求失败而无法执行数据刷新操作
			mOutboundFetchCount--;
			if (mOutboundFetchCount <= 0) {
				notifyDataSetChanged();
			}
		}
	}
}
