/*
 * Collects a self photo with its decoration photos and labels. Each item also goes into
 * mSeriesLinkList so the series can be walked as one list: the self photo goes to the front, while
 * decorations and labels go to the back in the order they are added. The decoration and label
 * lists stay null until their first add. Calling setSelfPhoto again puts the new photo at the
 * front without removing the earlier one.
 */
package com.jd.wxsq.jzcircle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class SelfPhotoInfo implements Serializable{
    private SelfPhoto mSelfPhoto;
    private ArrayList<DecorationPhoto> mDecorationPhotoList;
    private ArrayList<LabelInfo> mLabelInfoList;

    private LinkedList<ISurfaceCloneInfo> mSeriesLinkList = new LinkedList<>();

    public SelfPhotoInfo() {
    }

    public SelfPhoto getSelfPhoto() {
        return mSelfPhoto;
    }

    public void setSelfPhoto(SelfPhoto mSelfPhoto) {
        this.mSelfPhoto = mSelfPhoto;
        this.mSeriesLinkList.addFirst(mSelfPhoto);
    }

    public ArrayList<DecorationPhoto> getDecorationPhotoList() {
        return mDecorationPhotoList;
    }

    public void addDecorationPhotoInfo(DecorationPhoto decorationPhoto) {
        if(this.mDecorationPhotoList==null)
            this.mDecorationPhotoList=new ArrayList<>();

        this.mDecorationPhotoList.add(decorationPhoto);
        this.mSeriesLinkList.add(decorationPhoto);
    }

    public ArrayList<LabelInfo> getLabelInfoList() {
        return mLabelInfoList;
    }

    public void addLabelInfo(LabelInfo labelInfo) {
        if(this.mLabelInfoList==null)
            this.mLabelInfoList=new ArrayList<>();

        this.mLabelInfoList.add(labelInfo);
        this.mSeriesLinkList.add(labelInfo);
    }

    public LinkedList<ISurfaceCloneInfo> getSeriesLinkList() {
        return mSeriesLinkList;
    }

    public static class Photo implements ISurfaceCloneInfo,Serializable {
        /**
         * Starts as nine zeros; nothing here fills it in.
         */
        public float[] matrixValue = new float[9];
        public String imageUrl;

        public Photo() {
        }
    }

    public static class SelfPhoto extends Photo {
    }

    public static class LabelInfo implements ISurfaceCloneInfo ,Serializable{
        public SelfPhotoFeed.Label label;
        public float[] matrixValue = new float[9];

        public LabelInfo() {
        }
    }

    public static class DecorationPhoto extends Photo {

    }
}
