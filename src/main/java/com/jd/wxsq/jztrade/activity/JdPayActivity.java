/*
 * Shows a payment page by POSTing the intent's post data to its url in a web view whose swipe
 * container is disabled. The back button or a back event opens an order detail page through a
 * custom-scheme intent. An order-finished link from the page is opened as its own intent and
 * closes this screen.
 */
package com.jd.wxsq.jztrade.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JdPayActivity extends JzBaseActivity {

	private SwipeRefreshWebView mSwipeRefreshWebView;
	private String mUrl;
	/**
	 * Order id from the intent, placed in the deal_id parameter of the order detail page URL.
	 */
	private String mDealId = null;
	private byte[] mPostData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_pay);

		mSwipeRefreshWebView = (SwipeRefreshWebView) findViewById(R.id.web_view);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				goToOrderDetailActivity();
			}
		});
		
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");
		mPostData = intent.getByteArrayExtra("post_data");
		mDealId = intent.getStringExtra("dealId");

		mSwipeRefreshWebView.setEnabled(false);
		mSwipeRefreshWebView.setWebViewClient(new JdPayWebViewClient(this, null));
		// postUrl sends mPostData as the body of the page request.
		mSwipeRefreshWebView.postUrl(mUrl, mPostData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mSwipeRefreshWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		mSwipeRefreshWebView.onPause();
	}

	/**
	 * Builds a JSON param of url, from and ref and URL-encodes it into the custom-scheme data URI.
	 * The payment url and post data are also attached as extras.
	 */
	private void goToOrderDetailActivity() {
		String url = "http://wqs.shop.example/order/n_detail_jzycapp.shtml?deal_id="+mDealId+"&bid=&backurl=&new=1&jddeal=1";
        Intent i = new Intent();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url );
            jsonObject.put("from", "app");
            jsonObject.put("ref", "url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        i.setData(Uri.parse("com.jd.jzyc://webViewPage?param="+Uri.encode(jsonObject.toString())));
        
        i.putExtra("url", mUrl);
        i.putExtra("post_data", mPostData);
        startActivity(i);
	}

	/**
	 * Opens the order detail page, then lets the base class decide whether the back event is
	 * consumed.
	 */
	@Override
	protected boolean shouldInterceptBackEvent() {
		
		goToOrderDetailActivity();
        return super.shouldInterceptBackEvent();
	}
	
	private class JdPayWebViewClient extends JzWebViewClientBase {

		public JdPayWebViewClient(Context context, SwipeRefreshWebView webView) {
			super(context, webView);
		}

		/**
		 * Order-finished links are opened as an ACTION_VIEW intent posted to the web view's queue,
		 * and this activity finishes at once. Returning true stops the web view from loading that
		 * URL. All other URLs go to the base client.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			boolean handled;
			
			if (url.startsWith("com.jd.jzyc://orderFinishedPage")) {
				view.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setData(Uri.parse(url));
						intent.setAction(Intent.ACTION_VIEW);
						view.getContext().startActivity(intent);
					}
				});
				
				finish();
				handled = true;
			} else {
				handled = super.shouldOverrideUrlLoading(view, url);
			}
			
			return handled;
		}
	}
}
