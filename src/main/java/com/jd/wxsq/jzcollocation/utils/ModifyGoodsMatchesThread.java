/*
 * Runs one shared background thread that makes sure each goods or decoration image named by a
 * network URL has a local file and a database record. initialize must be called before sendReq,
 * because it starts the thread and creates mHandler, and messages are then handled one at a time
 * in the order they were posted. For MSG_MODIFY_GOODS_MATCHES, the sku id chooses between the
 * goods-item path and the decoration path. Each path looks up the stored record in GoodsMatchesDao
 * and reuses its file if that file still exists. Otherwise it downloads to a path from FileUtils
 * and then updates the record or adds a new one. A successful or failed download, or a reused
 * file, ends in a local ACTION_MODIFY_GOODS_MATCHES broadcast that carries the message code and
 * the DAO response map.
 */
package com.jd.wxsq.jzcollocation.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsItemImageList;
import com.jd.wxsq.jzdal.bean.JsonGoodsDecoration;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jztool.ConvertUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 更新数据库元素线程
 */
public class ModifyGoodsMatchesThread extends HandlerThread {

    /**
     * Also serves as the thread's name when getInstance creates the singleton.
     */
    public static final String TAG = ModifyGoodsMatchesThread.class.getSimpleName();
    /**
     * Message codes handled in handleMessage: 0 sets up the DAO listener and 1 runs an image
     * lookup or download. Any other code falls to the default case and does nothing.
     */
    public static final int MSG_INITIALIZE_DB_HELPER = 0;
    public static final int MSG_MODIFY_GOODS_MATCHES = MSG_INITIALIZE_DB_HELPER + 1;

    /**
     * Holds the application context taken in initialize, not the caller's own context. The DAO,
     * the downloads and LocalBroadcastManager all use it.
     */
    private Context mContext;
    /**
     * Stays null until the first initialize call, and sendReq dereferences it, so calling sendReq
     * before initialize throws a NullPointerException.
     */
    private Handler mHandler;
    private ModifyGoodsMatchesIDaoListener mDaoResultListener;

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static ModifyGoodsMatchesThread instance;
    private ModifyGoodsMatchesThread(String name) {
        super(name);
    }

    public static ModifyGoodsMatchesThread getInstance(){
        if (instance == null){
            instance = new ModifyGoodsMatchesThread(TAG);
        }
        return instance;
    }

    /**
     * Each call refreshes mContext. The thread is started and the handler created only while
     * isAlive() is false, so after the first successful call later calls only swap the context.
     */
    public void  initialize(Context context){
        this.mContext = context.getApplicationContext();
        if (!isAlive()){
            start();
            // getLooper waits until the started thread has prepared its looper. As a result, the
            // handler is bound to this background thread and every handleMessage runs there.
            mHandler = new Handler(this.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    final int what = msg.what;
                    // Starts from an empty map so that a message without obj gives null lookups
                    // and not a NullPointerException. With an empty map, the sku id is null and
                    // the decoration path runs with a null URL.
                    HashMap<String ,Object> delegateParams = new HashMap<>();
                    final HashMap<String ,Object> responseParams = new HashMap<>();

                    if (msg.obj != null){
                        // This is an unchecked cast: an obj of any other type throws
                        // ClassCastException on the handler thread.
                        delegateParams = (HashMap<String ,Object> )msg.obj;
                    }

                    switch (what){
                        // This is the first message, queued by initialize right after the handler
                        // is created, so it runs before any sendReq message posted later.
                        case MSG_INITIALIZE_DB_HELPER:{
                            mDaoResultListener = new ModifyGoodsMatchesIDaoListener();
                            break;
                        }
                        case MSG_MODIFY_GOODS_MATCHES:{
                            // The caller's map is expected to supply these three String keys. A
                            // value of another type fails its cast here.
                            final String goodsNetImg = (String) delegateParams.get("goods_net_img");
                            final String itemId = (String) delegateParams.get("goods_item_id");
                            final String itemSkuId = (String) delegateParams.get("goods_sku_id");
                            //如果有itemSkuId，那么是商品
                            if (itemSkuId != null && !"".equals(itemSkuId) && !"0".equals(itemSkuId)){
                                GoodsMatchesDao.getInstance(mContext).getGoodsPoolItemImgListByNetImg(
                                        goodsNetImg, new IDaoResultListener() {
                                    @Override
                                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                        try{
                                            // The DAO reply's "result" entry holds the stored
                                            // record for this URL, and null means none is stored
                                            // yet. The same resp map later becomes the broadcast
                                            // payload.
                                            final GoodsItemImageList goodsPoolItemByNetImg = ConvertUtil.<GoodsItemImageList>uncheckedCast(resp.get("result"));
                                            // The download target is derived from the network URL
                                            // under the "item" category. It is computed before the
                                            // branch because both download calls use it.
                                            final String storePath = FileUtils.getLocalImgForNetImage(goodsNetImg, "item");
                                            if (goodsPoolItemByNetImg != null) {
                                                File file = null;
                                                // A null or empty stored path is treated like a
                                                // missing file, which forces a fresh download.
                                                if(goodsPoolItemByNetImg.getImgUrl() != null && !"".equals(goodsPoolItemByNetImg.getImgUrl())){

                                                    file = new File(goodsPoolItemByNetImg.getImgUrl());
                                                }
                                                // A record whose file was deleted from disk is
                                                // downloaded again, while an existing file is reused
                                                // with no network call.
                                                if (file == null || !file.exists()) {
                                                    OkHttpUtil.downloadFile(mContext, goodsNetImg, storePath, new OkHttpUtil.DownloadListener() {
                                                        @Override
                                                        public void onSuccess(String url, String path, long byteTotal) {
                                                            // Saves the path reported by the download and then
                                                            // updates the record. The update's result is not
                                                            // awaited, so the broadcast can arrive before the
                                                            // database write finishes.
                                                            goodsPoolItemByNetImg.setImgUrl(path);
                                                            resp.put("goods_by_netimg", goodsPoolItemByNetImg);
                                                            GoodsMatchesDao.getInstance(mContext).updateGoodsPoolItemImageList(goodsPoolItemByNetImg, new IDaoResultListener() {
                                                                @Override
                                                                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                                }
                                                            });
                                                            // All branches use the same broadcast shape: "what"
                                                            // holds the message code and "delegateParams" holds
                                                            // the DAO's response map, which includes its
                                                            // "result" entry.
                                                            Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                            intent.putExtra("what", what);
                                                            intent.putExtra("delegateParams", resp);
                                                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                            lbm.sendBroadcast(intent);
                                                        }

                                                        @Override
                                                        public void onFailure(String url) {
                                                            Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                            intent.putExtra("what", what);
                                                            intent.putExtra("delegateParams", resp);
                                                            resp.put("goods_by_netimg",null);
                                                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                            lbm.sendBroadcast(intent);
                                                        }
                                                    }, true);
                                                }else{
                                                    // Cache hit: the existing record is sent unchanged,
                                                    // with no download and no database write.
                                                    resp.put("goods_by_netimg", goodsPoolItemByNetImg);
                                                    Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                    intent.putExtra("what", what);
                                                    intent.putExtra("delegateParams", resp);
                                                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                    lbm.sendBroadcast(intent);
                                                }
                                            } else {
                                                // No stored record: the image is downloaded first,
                                                // and a new record is inserted only on success, so a
                                                // failed download leaves the database without an
                                                // entry.
                                                OkHttpUtil.downloadFile(mContext, goodsNetImg, storePath, new OkHttpUtil.DownloadListener() {
                                                    @Override
                                                    public void onSuccess(String url, String path, long byteTotal) {
                                                        GoodsItemImageList goodsItemImageList = new GoodsItemImageList();
                                                        // The new record keeps storePath, the requested
                                                        // target, as its local image, together with the URL
                                                        // and the item and sku ids from the request.
                                                        goodsItemImageList.setImgUrl(storePath);
                                                        goodsItemImageList.setNetImgUrl(goodsNetImg);
                                                        goodsItemImageList.setItemId(itemId);
                                                        goodsItemImageList.setSkuId(itemSkuId);
                                                        HashMap delegateParams = new HashMap();
                                                        GoodsMatchesDao.getInstance(mContext).addGoodsPoolItemImageList(goodsItemImageList, new IDaoResultListener() {
                                                            @Override
                                                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                            }

                                                        });
                                                        // Listeners receive the newly built record right
                                                        // away, without waiting for the insert to finish.
                                                        resp.put("goods_by_netimg", goodsItemImageList);
                                                        Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                        intent.putExtra("what", what);
                                                        intent.putExtra("delegateParams", resp);
                                                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                        lbm.sendBroadcast(intent);
                                                    }

                                                    @Override
                                                    public void onFailure(String url) {
                                                        // A null value under the key tells receivers that no
                                                        // local image is available for this URL.
                                                        resp.put("goods_by_netimg", null);
                                                        Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                        intent.putExtra("what", what);
                                                        intent.putExtra("delegateParams", resp);
                                                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                        lbm.sendBroadcast(intent);
                                                    }
                                                }, true);

                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }else{
                                // Decoration path: the same lookup, reuse or download steps as for
                                // goods items, applied to JsonGoodsDecoration.Pictures records,
                                // whose localPic and pic fields hold the local path and the
                                // network URL.
                                GoodsMatchesDao.getInstance(mContext).getDecorationByNetImg(goodsNetImg, new IDaoResultListener() {
                                    @Override
                                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                        try{
                                            final JsonGoodsDecoration.Pictures decorationByNetImg = ConvertUtil.<JsonGoodsDecoration.Pictures>uncheckedCast(resp.get("result"));
                                            // The "decoration" category keeps these files apart
                                            // from item images fetched from the same URL.
                                            final String storePath = FileUtils.getLocalImgForNetImage(goodsNetImg,"decoration");
                                            if(decorationByNetImg != null){
                                                File file = null;
                                                if(decorationByNetImg.localPic != null && !"".equals(decorationByNetImg.localPic)){
                                                    file = new File(decorationByNetImg.localPic);
                                                }
                                                if(file == null || !file.exists()){
                                                    OkHttpUtil.downloadFile(mContext, goodsNetImg, storePath, new OkHttpUtil.DownloadListener() {
                                                        @Override
                                                        public void onSuccess(String url, String path, long byteTotal) {
                                                            // Updates the existing record in memory with the
                                                            // downloaded path before writing it back and sending
                                                            // it in the broadcast.
                                                            decorationByNetImg.localPic = path;
                                                            resp.put("decoration_by_netimg", decorationByNetImg);
                                                            GoodsMatchesDao.getInstance(mContext).updateDecorationItem(decorationByNetImg, new IDaoResultListener() {
                                                                @Override
                                                                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                                }

                                                            });
                                                            Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                            intent.putExtra("what", what);
                                                            intent.putExtra("delegateParams", resp);
                                                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                            lbm.sendBroadcast(intent);
                                                        }

                                                        @Override
                                                        public void onFailure(String url) {
                                                            resp.put("decoration_by_netimg", null);
                                                            Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                            intent.putExtra("what", what);
                                                            intent.putExtra("delegateParams", resp);
                                                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                            lbm.sendBroadcast(intent);
                                                        }
                                                    },false);

                                                }else{
                                                    // Cache hit for a decoration: the stored record is
                                                    // broadcast as it is.
                                                    resp.put("decoration_by_netimg", decorationByNetImg);
                                                    Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                    intent.putExtra("what",what);
                                                    intent.putExtra("delegateParams", resp);
                                                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                    lbm.sendBroadcast(intent);
                                                }
                                            }else{
                                                OkHttpUtil.downloadFile(mContext, goodsNetImg, storePath, new OkHttpUtil.DownloadListener() {
                                                    @Override
                                                    public void onSuccess(String url, String path, long byteTotal) {
                                                        // Builds a new record from only the downloaded path
                                                        // and the network URL, since the decoration path
                                                        // receives no ids.
                                                        JsonGoodsDecoration.Pictures dbJsonDecoration = new JsonGoodsDecoration.Pictures();
                                                        dbJsonDecoration.localPic = path;
                                                        dbJsonDecoration.pic = goodsNetImg;
                                                        GoodsMatchesDao.getInstance(mContext).addDecorationItem(dbJsonDecoration, new IDaoResultListener() {
                                                            @Override
                                                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                            }

                                                        });
                                                        resp.put("decoration_by_netimg", dbJsonDecoration);
                                                        Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                        intent.putExtra("what", what);
                                                        intent.putExtra("delegateParams", resp);
                                                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                        lbm.sendBroadcast(intent);
                                                    }

                                                    @Override
                                                    public void onFailure(String url) {
                                                        resp.put("decoration_by_netimg", null);
                                                        Intent intent = new Intent("com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES");
                                                        intent.putExtra("what", what);
                                                        intent.putExtra("delegateParams", resp);
                                                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                                                        lbm.sendBroadcast(intent);
                                                    }

                                                }, true);
                                            }
                                        }catch (Exception e){
                                            // An exception here is printed, and no broadcast
                                            // follows for this request.
                                            e.printStackTrace();
                                        }
                                    }

                                });
                            }
                            break;
                        }
                        default:break;
                    }
                }
            };
            // Queued immediately after creation, so the DAO listener is set up before any request
            // from sendReq is handled.
            final Message msg = Message.obtain();
            msg.what  = MSG_INITIALIZE_DB_HELPER;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Queues a request for the background thread and returns without waiting. The map is passed by
     * reference as msg.obj and is read later on the handler thread, which expects the keys
     * goods_net_img, goods_item_id and goods_sku_id.
     */
    public void sendReq(int what, HashMap<String ,Object> delegateParams){

        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = delegateParams;
        mHandler.sendMessage(msg);
    }



    private class ModifyGoodsMatchesIDaoListener implements IDaoResultListener {

        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            switch (cmd){
            }

        }
    }

}
