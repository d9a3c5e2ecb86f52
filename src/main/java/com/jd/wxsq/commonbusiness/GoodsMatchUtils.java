/*
 * Singleton helper for a user's collocation ("dapei") records. It fetches released or saved ids as
 * a pipe-separated string, fetches full records as JSON and maps them to GoodsMatchBean, and
 * deletes records by id. Every call is asynchronous and reports through the abstract Result
 * callback, either onSuccess with a list or onFailed. Id lists go to the server joined with "|".
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.content.Context;

import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.GoodsMShareHttpBaseBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzcircle.http.DownUserDapei;
import com.jd.wxsq.jzcircle.http.GetUserDapeiList;
import com.jd.wxsq.jztool.ConvertUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsMatchUtils {
	public static final String DOWNLOAD_IMAGE_PREF = "http://img.shop.example/dapei/";
	private static GoodsMatchUtils instance = null;
	private static String TAG = GoodsMatchUtils.class.getSimpleName();
	/**
	 * Fixed locale, so the digits and layout do not vary with the device locale; used only to
	 * round-trip create times in getCollocationInfo.
	 */
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

	private GoodsMatchUtils() {

	}

	/**
	 * Created lazily; the second check inside the lock stops two racing callers from each creating
	 * an instance.
	 */
	public static GoodsMatchUtils getInstance() {
		if (instance == null) {
			synchronized (GoodsMatchUtils.class) {
				if (instance == null) {
					instance = new GoodsMatchUtils();
				}
			}
		}
		return instance;
	}

    public void getAllReleaseCollocationId(final Context context, final Result result ) {
       getCollocationId(context,1,result);
    }

    public void getAllSaveCollocationId(final Context context, final Result result) {
        getCollocationId(context,2,result);
    }

    /**
     * Filter 1 comes from getAllReleaseCollocationId and 2 from getAllSaveCollocationId. Format 0
     * asks for the plain pipe-separated id string that GetUserDapeiListListener parses.
     */
    private void getCollocationId(final Context context,int filter,final Result r){
        GetUserDapeiList.Req req = new GetUserDapeiList.Req();
        req.format = 0;
        req.filter = filter;
        HttpString.get(context, "http://api.shop.example/bases/dapeiadmin/getuserdapeilist", req, "", new GetUserDapeiListListener(r));
    }

	/**
	 * 用一串非Gson可直接获取的Json串来获取一些列穿搭集合
	 */
	public void getCollocationInfo(final Context context,List<String> collocationIdList, final long setWid, final Result result ) {
		// With no ids, the list endpoint is asked for JSON (format=1) instead of the by-id
		// endpoint.
		String url = "http://api.shop.example/bases/dapeiadmin/getuserdapeilist?format=1" + UserDao.getAntiXssToken();
		if(collocationIdList != null && collocationIdList.size() > 0){
			StringBuilder collocationIdString = new StringBuilder();
			for(String id : collocationIdList) {
                collocationIdString.append(id).append("|");
			}
			// Drops the trailing pipe: ids "12" and "34" give "12|34|" and then "12|34", which is
			// encoded as "12%7C34".
			collocationIdString.deleteCharAt(collocationIdString.length() - 1);
			url = "http://api.shop.example/bases/dapeiadmin/GetUserDapeiById?dapei_id=" + URLEncoder.encode(collocationIdString.toString()) + UserDao.getAntiXssToken();
		}
		// The context is cast to Activity, so callers must pass one or the cast throws.
		OkHttpUtil.get((Activity) context, url, new OkHttpUtil.GetJsonListener() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// Any exception while mapping an entry fails the whole batch; no partial list
					// is delivered.
					if ("0".equals(json.getString("retCode"))) {
						
						ArrayList<GoodsMatchBean> arrayList=new ArrayList<GoodsMatchBean>(); 
						JSONArray jsonlist=json.getJSONArray("dapeilist");
						for (int i=0;i< jsonlist.length();i++){
							GoodsMShareHttpBaseBean mGoodsMShareHttpBaseBean=GsonUtils.jsonStringToObject(jsonlist.get(i).toString(),GoodsMShareHttpBaseBean.class);
							GoodsMatchBean mGoodsMatchBean=new GoodsMatchBean();
							mGoodsMatchBean.setgMatchDaPeiId(ConvertUtil.toLong(mGoodsMShareHttpBaseBean.getDapeiId()));
							mGoodsMatchBean.setgMatchDaRenId(ConvertUtil.toLong(mGoodsMShareHttpBaseBean.getDarenId()));
							mGoodsMatchBean.setgMatchUploadUrl(mGoodsMShareHttpBaseBean.getMainlogo());
							mGoodsMatchBean.setTopicid(ConvertUtil.toLong(mGoodsMShareHttpBaseBean.getTopicid()));
							String QR_Url = "http://pages.shop.example/app/suit/style11/collocation_detail.shtml?id=" + String.valueOf(mGoodsMatchBean.getgMatchDaPeiId());
							mGoodsMatchBean.setgMatchQRUrl(QR_Url);
							mGoodsMatchBean.setRelease_state(ConvertUtil.toInt(mGoodsMShareHttpBaseBean.getReleaseState()));
							// Seconds are multiplied by 1000 to get milliseconds; for example,
							// 1500000000 becomes 1500000000000. Formatting and parsing again with
							// second precision drops any leftover milliseconds.
							Date createTime = mDateFormat.parse(mDateFormat.format(new Date((ConvertUtil.toLong(mGoodsMShareHttpBaseBean.getCreateTime()) * 1000))));
							mGoodsMatchBean.setgMatchesCreateTime(new java.sql.Date(createTime.getTime()));
							mGoodsMatchBean.setgMatchesChildJson(GoodsMShareHttpBaseBean.Utils.constructionStringToGoodsMatchesChildJson(mGoodsMShareHttpBaseBean.getConstruction()));
							// A non-positive setWid leaves the bean's own wid untouched.
							if(setWid > 0){
								mGoodsMatchBean.setWid(setWid);
							}
							arrayList.add(mGoodsMatchBean);
						}
						
						result.onSuccess(arrayList);
					} else {
						result.onFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result.onFailed();
				}
			}

			@Override
			public void onFailure() {
				result.onFailed();
			}
		});
	}

	/**
	 * 删除穿搭集合接口
	 * @param collocationIdList 穿搭Id集合
	 */
	public void deleteCollocationById(final Context context, List<String> collocationIdList, final Result result) {

		// An empty list sends no request and never calls result; the list must not be null.
		if(collocationIdList.size() != 0){
			StringBuilder dapeiId = new StringBuilder();
			for(String id : collocationIdList){
				dapeiId.append(id).append("|");
			}
			dapeiId.deleteCharAt(dapeiId.length()-1);

			DownUserDapei.Req req = new DownUserDapei.Req();
			req.dapei_id = dapeiId.toString();
			// The listener keeps the caller's list so that success reports the same ids that were
			// sent.
			HttpJson.get(context, "http://api.shop.example/bases/dapeiadmin/downuserdapei",
					req, "", new DownUserDapeiListener(result, collocationIdList));
		}

	}

    /**
     * Tolerates a null Result; on success it hands back the id list it was given rather than data
     * from the response.
     */
    private class DownUserDapeiListener extends HttpListener<DownUserDapei.Req, DownUserDapei.Resp>{

        private Result mResult = null;
        private List<String> mList = null;

        public DownUserDapeiListener(Result result, List<String> list) {
            mResult = result;
            mList = list;
        }

        @Override
        public void onFailure(String url, DownUserDapei.Req req, Exception e) {
            if (mResult != null) {
                mResult.onFailed();
            }
        }

        @Override
        public void onSuccess(String url, DownUserDapei.Req req, DownUserDapei.Resp resp) {
            if ("0".equals(resp.retCode) && mResult != null) {
                mResult.onSuccess(mList);
            } else if (mResult != null) {
                mResult.onFailed();
            }

        }
    }

    private class GetUserDapeiListListener extends HttpListener<GetUserDapeiList.Req,String>{

        private Result mResult=null;
        public GetUserDapeiListListener(Result result){
            mResult=result;
        }

        @Override
        public void onFailure(String url, GetUserDapeiList.Req req, Exception e) {
            mResult.onFailed();
        }

        @Override
        public void onSuccess(String url, GetUserDapeiList.Req req, String resp) {
            // Accepts a response made only of digits, whitespace and pipes, or an empty one. For
            // example, "12|34" yields ["12","34"]. A response shorter than 3 characters, such as
            // "" or "7", yields an empty list.
            if(isGetDaiPeiIdOK(resp)||resp.length()==0){
                List<String> dapeiIdList = new ArrayList<String>();
                if(resp.length()>=3){
                    String [] id =resp.split("\\|");
                    for (int i=0;i<id.length;i++) {
                        dapeiIdList.add(id[i]);
                    }
                }
                mResult.onSuccess(dapeiIdList);

            } else {
                mResult.onFailed();
            }

        }

    }

	/**
	 * The list is untyped: the id and delete calls deliver String ids, and getCollocationInfo
	 * delivers GoodsMatchBean objects.
	 */
	public static abstract class Result {
		
		public abstract void onSuccess(List list);
		
		public abstract void onFailed();
	}

	/**
	 * The whole string must match and needs at least one character, so an empty string fails here;
	 * that is why the caller checks for length 0 separately.
	 */
	private boolean isGetDaiPeiIdOK(String idString) {
		String regex="^[0-9\\s|]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher isNum = pattern.matcher(idString);
		return isNum.matches();
	}

	
	
}
