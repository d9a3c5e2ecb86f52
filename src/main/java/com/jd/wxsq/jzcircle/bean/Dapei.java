/*
 * Holds one outfit post together with its author's details; it only stores values and does no
 * parsing or checking. The getters and setters keep the field names with their m prefix.
 */
package com.jd.wxsq.jzcircle.bean;

public class Dapei {

    private long mDarenId;
    private String mDarenName;
    private String mDarenHeadPic;
    private int mRelation;
    private long mCreateTime;
    private String mMainPic;
    private long mDapeiId;
    private String mDapeiDesc;
    /**
     * Unlike the primitive fields, this boxed Boolean starts as null, so getmDapeiFollow can
     * return null and unboxing it into a boolean would throw.
     */
    private Boolean mDapeiFollow;

    public String getmDarenName() {
        return mDarenName;
    }

    public void setmDarenName(String mDarenName) {
        this.mDarenName = mDarenName;
    }

    public long getmDarenId() {
        return mDarenId;
    }

    public void setmDarenId(long mDarenId) {
        this.mDarenId = mDarenId;
    }

    public long getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getmDarenHeadPic() {
        return mDarenHeadPic;
    }

    public void setmDarenHeadPic(String mDarenHeadPic) {
        this.mDarenHeadPic = mDarenHeadPic;
    }

    public int getmRelation() {
        return mRelation;
    }

    public void setmRelation(int mRelation) {
        this.mRelation = mRelation;
    }

    public String getmMainPic() {
        return mMainPic;
    }

    public void setmMainPic(String mMainPic) {
        this.mMainPic = mMainPic;
    }

    public long getmDapeiId() {
        return mDapeiId;
    }

    public void setmDapeiId(long mDapeiId) {
        this.mDapeiId = mDapeiId;
    }

    public String getmDapeiDesc() {
        return mDapeiDesc;
    }

    public void setmDapeiDesc(String mDapeiDesc) {
        this.mDapeiDesc = mDapeiDesc;
    }

    public Boolean getmDapeiFollow() {
        // Callers should check for null before using the result as a condition.
        return mDapeiFollow;
    }

    public void setmDapeiFollow(Boolean mDapeiFollow) {
        this.mDapeiFollow = mDapeiFollow;
    }
}
