/*
 * Groups goods into rows of two SelfPhotoSelectGoods entries, either for a whole list at once or
 * batch by batch as more goods arrive. mGoodsList keeps every goods item fed in, mSelectGoodsList
 * keeps every row produced, and lastReserveGoods carries an unpaired trailing item from one
 * incremental batch to the next. Call clear() or use a fresh instance before starting a new
 * incremental sequence, so no old reserve item is left over.
 */
package com.jd.wxsq.jzcircle.bean;

import java.util.ArrayList;
import java.util.List;

public class SelfPhotoSelectGoodsManager {
    List<SelfPhotoFeed.Goods> mGoodsList = new ArrayList<>();
    ArrayList<SelfPhotoSelectGoods> mSelectGoodsList = new ArrayList<>();
    private SelfPhotoFeed.Goods lastReserveGoods;

    private SelfPhotoSelectGoodsManager(){
    }

    public static SelfPhotoSelectGoodsManager getNewIntsance(){
        return new SelfPhotoSelectGoodsManager();
    }

    public ArrayList<SelfPhotoSelectGoods> produceSelfPhotoGoodsOnce(List<SelfPhotoFeed.Goods> inputList){
        clear();
        mGoodsList.addAll(inputList);
        // Pairs neighbouring items; with 5 goods the rows are (0,1) and (2,3), and the check below
        // then adds item 4 alone in goods1.
        for(int i=0; i<mGoodsList.size() / 2; ++i){
            SelfPhotoSelectGoods tmpGoods = new SelfPhotoSelectGoods();
            tmpGoods.goods1 = mGoodsList.get(i*2);
            tmpGoods.goods2 = mGoodsList.get(i*2+1);
            mSelectGoodsList.add(tmpGoods);
        }
        if(mGoodsList.size() % 2 == 1){
            SelfPhotoSelectGoods tmpGoods = new SelfPhotoSelectGoods();
            tmpGoods.goods1 = mGoodsList.get(mGoodsList.size()-1);
            mSelectGoodsList.add(tmpGoods);
        }
        // Returns the internal list itself, so a later clear() also empties the list the caller
        // holds.
        return mSelectGoodsList;
    }

    public void clear(){
        mGoodsList.clear();
        mSelectGoodsList.clear();
        lastReserveGoods = null;
    }

    public ArrayList<SelfPhotoSelectGoods> produceSelfPhotoGoodsListIncrement(List<SelfPhotoFeed.Goods> inputList){
        mGoodsList.addAll(inputList);
        // The held-over item is put at the front of the caller's list, which is changed in place,
        // only after mGoodsList has taken the batch, so mGoodsList does not count it twice.
        if(lastReserveGoods != null)
            inputList.add(0, lastReserveGoods);
        ArrayList<SelfPhotoSelectGoods> outputList = new ArrayList<>(inputList.size() / 2);
        for(int i=0; i<inputList.size() / 2; ++i){
            SelfPhotoSelectGoods tmpGoods = new SelfPhotoSelectGoods();
            tmpGoods.goods1 = inputList.get(i*2);
            tmpGoods.goods2 = inputList.get(i*2+1);
            outputList.add(tmpGoods);
        }
        mSelectGoodsList.addAll(outputList);
        // An odd last item is not emitted yet; it waits to pair with the next batch's first item.
        // Example: batch A,B,C gives (A,B) and holds C; the next batch D,E becomes C,D,E, gives
        // (C,D) and holds E.
        if(inputList.size() % 2 == 1){
            lastReserveGoods = inputList.get(inputList.size()-1);
        } else{
            lastReserveGoods = null;
        }
        return outputList;
    }
}
