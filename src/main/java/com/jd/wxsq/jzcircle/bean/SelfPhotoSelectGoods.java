/*
 * Pairs two Goods entries, goods1 and goods2, as one recycler list item.
 */
package com.jd.wxsq.jzcircle.bean;

import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;

public class SelfPhotoSelectGoods extends JzRecyclerItemData {
    public SelfPhotoFeed.Goods goods1;
    public SelfPhotoFeed.Goods goods2;

    public SelfPhotoSelectGoods() {
    }
}
