/*
 * Finds a local file for a GoodsMatchImageBean's network image and reports it through IResult.
 * First a GoodsMatchesDao record for that URL is looked up. If the record points to a file that
 * still exists, that file is reused; if not, the image is downloaded with OkHttpUtil to a path
 * from FileUtils.getLocalImgForNetImage, and the record is updated or inserted before the result
 * is given. A usable skuId chooses single-item records (GoodsItemImageList, "item" folder); any
 * other value chooses decoration records (JsonGoodsDecoration.Pictures, "decoration" folder). The
 * bean passed in is changed in place and handed back.
 */
package com.jd.wxsq.jzcollocation.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsItemImageList;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.bean.JsonGoodsDecoration;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jztool.ConvertUtil;

import java.io.File;
import java.util.HashMap;

public class ModifyGoodsMatchesUtil {
    /**
     * onResult gets the same bean with its image path set. onFail fires only when a download
     * fails. An exception inside a lookup callback is logged, and then neither method is called.
     */
    public interface IResult{
        void onResult(GoodsMatchImageBean imageBean);
        void onFail();
    }
    /**
     * 获取商品池对像图片
     * @param mContext
     * @param matchImageBean
     * @param iResult
     */
    public static void getGoodsMatchImageBean(final Context mContext,
                                              final GoodsMatchImageBean matchImageBean,
                                              final IResult iResult){



        // A null or dot-less URL makes getLocalImgForNetImage throw inside the try blocks below,
        // so the error is only logged and iResult gets no call.
        final String goodsNetImg = matchImageBean.getImageUrl();

        final String itemSkuId = matchImageBean.getSkuId();
        // Null, empty and "0" all count as having no SKU; for example, skuId "0" takes the
        // decoration branch.
        if (itemSkuId != null && !"".equals(itemSkuId) && !"0".equals(itemSkuId)) {// 来源商品池单品
            //根据网络图片，查询项目中图片列表
            GoodsMatchesDao.getInstance(mContext).getGoodsPoolItemImgListByNetImg(goodsNetImg, new IDaoResultListener() {
                @Override
                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                    try {
                        // A null "result" means the DAO has no record for this URL, which leads to
                        // the insert branch.
                        GoodsItemImageList goodsPoolItemByNetImg = (GoodsItemImageList) ConvertUtil.uncheckedCast(resp.get("result"));
                        // Computed before any branch so both download branches share it. Each call
                        // makes a new UUID name, so a re-download never overwrites an earlier
                        // file.
                        final String storePath = FileUtils.getLocalImgForNetImage(goodsNetImg, "item");
                        if (goodsPoolItemByNetImg != null) {
                            File photoFile = null;
                            // In these records imgUrl holds the local file path, while the network
                            // address is kept in netImgUrl.
                            if(goodsPoolItemByNetImg.getImgUrl() != null && !"".equals(goodsPoolItemByNetImg.getImgUrl())){
                                photoFile = new File(goodsPoolItemByNetImg.getImgUrl());
                            }
                            // A record whose file was deleted falls through to a fresh download,
                            // and its existing row is updated.
                            if(photoFile != null && photoFile.exists()){
                                matchImageBean.setImagePath(goodsPoolItemByNetImg.getImgUrl());
                                iResult.onResult(matchImageBean);
                            }else{
                                // Passes true as the final flag; the decoration re-download passes
                                // false.
                                OkHttpUtil.downloadFile(mContext, goodsNetImg, storePath, new OkHttpUtil.DownloadListener() {
                                    @Override
                                    public void onSuccess(String url, String path, long length) {
                                        goodsPoolItemByNetImg.setImgUrl(path);
                                        GoodsMatchesDao.getInstance(mContext).updateGoodsPoolItemImageList(goodsPoolItemByNetImg, new IDaoResultListener() {
                                            @Override
                                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                // The DAO response is not read, so the result is
                                                // given whether or not the update worked.
                                                matchImageBean.setImagePath(goodsPoolItemByNetImg.getImgUrl());
                                                iResult.onResult(matchImageBean);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String url) {
                                        iResult.onFail();

                                    }
                                }, true);
                            }
                        }else{
                            OkHttpUtil.downloadFile(mContext, goodsNetImg, storePath, new OkHttpUtil.DownloadListener() {
                                @Override
                                public void onSuccess(String url, String path, long length) {
                                    // The new record links the local path, the network URL and the
                                    // SKU, so later lookups by network URL find this file.
                                    GoodsItemImageList itemImageList = new GoodsItemImageList();
                                    itemImageList.setImgUrl(storePath);
                                    itemImageList.setNetImgUrl(goodsNetImg);
                                    itemImageList.setSkuId(itemSkuId);
                                    HashMap<String, Object> map = new HashMap<>();
                                    GoodsMatchesDao.getInstance(mContext).addGoodsPoolItemImageList(itemImageList, new IDaoResultListener() {
                                        @Override
                                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                            matchImageBean.setImagePath(itemImageList.getImgUrl());
                                            iResult.onResult(matchImageBean);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String url) {
                                    iResult.onFail();
                                }
                            }, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else { // 来源商品池背景与模块
            // Decoration branch: the lookup is still by network URL, but it goes to the decoration
            // table.
            GoodsMatchesDao.getInstance(mContext).getDecorationByNetImg(goodsNetImg, new IDaoResultListener() {
                @Override
                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                    try {

                        JsonGoodsDecoration.Pictures decorationByNetImg = (JsonGoodsDecoration.Pictures) ConvertUtil.uncheckedCast(resp.get("result"));
                        final String storePath = FileUtils.getLocalImgForNetImage(goodsNetImg, "decoration");

                        if (decorationByNetImg != null) {
                            File photoFile = null;
                            if (!TextUtils.isEmpty(decorationByNetImg.localPic)) {
                                photoFile = new File(decorationByNetImg.localPic);
                            }

                            // Applied before the file check, so a "背景" record gets category "1"
                            // whether its file is reused or downloaded again. New decorations
                            // inserted below never get it.
                            if(decorationByNetImg.decorationName != null && decorationByNetImg.decorationName.equals("背景")) {
                                matchImageBean.setCategoryId("1");
                            }

                            if (photoFile != null && photoFile.exists()) {
                                matchImageBean.setImagePath(decorationByNetImg.localPic);
                                iResult.onResult(matchImageBean);
                            } else {
                                // Unlike every other download here, this re-download of a known
                                // decoration passes false as the final flag.
                                OkHttpUtil.downloadFile(mContext, goodsNetImg, storePath, new OkHttpUtil.DownloadListener() {
                                    @Override
                                    public void onSuccess(String url, String path, long length) {
                                        // The in-memory record is updated first so the DAO stores
                                        // the new local path and the result reads it back.
                                        decorationByNetImg.localPic = path;
                                        GoodsMatchesDao.getInstance(mContext).updateDecorationItem(decorationByNetImg, new IDaoResultListener() {
                                            @Override
                                            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                                matchImageBean.setImagePath(decorationByNetImg.localPic);
                                                iResult.onResult(matchImageBean);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String url) {
                                        iResult.onFail();
                                    }
                                }, false);
                            }
                        } else {
                            OkHttpUtil.downloadFile(mContext, goodsNetImg, storePath, new OkHttpUtil.DownloadListener() {
                                @Override
                                public void onSuccess(String url, String path, long length) {
                                    // Only localPic and pic are set, so the new record has no
                                    // decorationName and the category stays untouched.
                                    JsonGoodsDecoration.Pictures decoration = new JsonGoodsDecoration.Pictures();
                                    decoration.localPic = path;
                                    decoration.pic = goodsNetImg;
                                    GoodsMatchesDao.getInstance(mContext).addDecorationItem(decoration, new IDaoResultListener() {
                                        @Override
                                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                            matchImageBean.setImagePath(decoration.localPic);
                                            iResult.onResult(matchImageBean);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String url) {
                                    iResult.onFail();
                                }
                            }, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
