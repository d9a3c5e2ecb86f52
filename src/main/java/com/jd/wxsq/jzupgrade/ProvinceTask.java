package com.jd.wxsq.jzupgrade;

import android.content.Context;

import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzhttp.HttpHead;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;

public class ProvinceTask implements Runnable{
    private Context mContext;
    private String mLastModified;

    public ProvinceTask(Context context){
        mContext = context;
    }

    @Override
    public void run() {
        ProvinceReq.Req req = new ProvinceReq.Req();
        req.t = String.valueOf(Math.random());
        HttpHead.head(mContext, ProvinceReq.url,req, "", new GetHeadStringListener());
    }

    private class GetHeadStringListener extends HttpListener<ProvinceReq.Req, Response>{
        @Override
        public void onSuccess(String url, ProvinceReq.Req req, Response resp) {

            String storedLastModified = SharedPreferenceUtils.getString(mContext,"Address-Last-Modified","0");

            String lastModified = resp.header("Last-Modified");
            if(!storedLastModified.equals(lastModified)){
				File root = FileUtil.getConfigRoot();
                if(root != null) {
                    String downloadPath = root.getAbsolutePath();
                    downloadPath += "/itemaddress.db";
                    mLastModified = lastModified;
                    OkHttpUtil.downloadFile(mContext, url, downloadPath, new NavigationbarDownloadListener(mContext), false);
                }
            }


        }

        @Override
        public void onFailure(String url, ProvinceReq.Req req, Exception e) {
        }
    }

    private class NavigationbarDownloadListener implements OkHttpUtil.DownloadListener {

        private Context mContext;

        public NavigationbarDownloadListener(Context context){
            mContext = context;
        }

        @Override
        public void onFailure(String url) {
        }

        @Override
        public void onSuccess(String url, String path, long fileLength) {
            try {
                File file = new File(path);
                FileInputStream is = new FileInputStream(file);
                byte[] buff = new byte[7];
                int bytesRead = is.read(buff);
                is.close();
                String str = new String(buff);
                if (bytesRead == 7 && str.equals("SQLite ")) {
					DataBaseUtil dbtool = new DataBaseUtil(mContext,"itemaddress.db",path);
					dbtool.copyDataBaseToApp();
					SharedPreferenceUtils.putString(mContext,"Address-Last-Modified",mLastModified);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
