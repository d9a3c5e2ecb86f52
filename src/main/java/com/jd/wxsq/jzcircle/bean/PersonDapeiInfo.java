/*
 * Holds a result code that is 0 unless set, an error message, the dwHasMore, ddwNextScore and
 * dwRecordCount values and a list of PersonDapeiList entries, with plain getters and setters and
 * no checks.
 */
package com.jd.wxsq.jzcircle.bean;

import java.util.List;

public class PersonDapeiInfo {

	private int result = 0;
	private String sErrMsg;
	private int dwHasMore;
	private String ddwNextScore;
	private String dwRecordCount;
	private List<PersonDapeiList> vecFeedInfo;
	
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getsErrMsg() {
		return sErrMsg;
	}

	public void setsErrMsg(String sErrMsg) {
		this.sErrMsg = sErrMsg;
	}

	public int getDwHasMore() {
		return dwHasMore;
	}

	public void setDwHasMore(int dwHasMore) {
		this.dwHasMore = dwHasMore;
	}

	public String getDdwNextScore() {
		return ddwNextScore;
	}

	public void setDdwNextScore(String ddwNextScore) {
		this.ddwNextScore = ddwNextScore;
	}

	public String getDwRecordCount() {
		return dwRecordCount;
	}

	public void setDwRecordCount(String dwRecordCount) {
		this.dwRecordCount = dwRecordCount;
	}

	/**
	 * Returns the list itself, not a copy, and null until set.
	 */
	public List<PersonDapeiList> getVecFeedInfo() {
		return vecFeedInfo;
	}

	public void setVecFeedInfo(List<PersonDapeiList> vecFeedInfo) {
		this.vecFeedInfo = vecFeedInfo;
	}

}
