/*
 * Holds one report record and renders it as bizId|operationId|resultId|sourceId|message, with the
 * source ID set to 0 by both constructors.
 */
package com.jd.wxsq.jzbigdata;

/**
 * 大数据上报元素
 */
public class BizItem {
    private long mBizId;
    private int mOperationId;
    private int mResultId;
    private int mSourceId;
    private String mMessage;


    public BizItem(long bizId, int operationId, int resultId) {
        mBizId = bizId;
        mOperationId = operationId;
        mResultId = resultId;
        mSourceId = 0;
    }

    public BizItem(long bizId, int operationId, int resultId, String message) {
        mBizId = bizId;
        mOperationId = operationId;
        mResultId = resultId;
        mSourceId = 0;
        mMessage=message;
    }

    @Override
    public String toString() {
        // A null message is replaced by an empty string, so new BizItem(127, 1, 0) prints
        // 127|1|0|0| instead of ending in null.
        if (mMessage == null)
            mMessage = "";
        return  mBizId + "|" +mOperationId + "|" + mResultId + "|" + mSourceId + "|" +mMessage;
    }
}
