/*
 * Serializable record of one traced HTTP call: its timings, URL, HTTP code and business result,
 * filled in through setters and printed as one pipe-separated line. setEndTime derives totalTime
 * from the start and end stamps. equals compares only identity fields and ignores every timing.
 */
package com.jd.wxsq.jzaop.bean;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class HttpLogItem implements Serializable{
	
	int type;
	int num;
	long id;
	int network;
	long startTime;
	long endTime;
	String url;  //app request URL
	long dnsTime;
	long connectTime;
	long responseTime;
	long totalTime;
	long loadTime;
	String httpCode;
	String bizResult;

	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return  true;
		}

		if(o instanceof HttpLogItem) {
			HttpLogItem httpLogItem = (HttpLogItem) o;

			// When url or httpCode is null on either side, two distinct records are never equal,
			// even if both sides hold the same nulls.
			if(httpLogItem.url == null || httpLogItem.httpCode == null || this.url == null || this.httpCode == null) {
				return false;
			}

			if(httpLogItem.url.equals(this.url) && httpLogItem.httpCode.equals(this.httpCode)) {

				if(httpLogItem.network == this.network) {

					// bizResult matches when both are null or both hold equal strings. A null on
					// only one side never matches.
					if ((httpLogItem.bizResult == null && this.bizResult == null) || (this.bizResult != null && this.bizResult.equals(httpLogItem.bizResult))) {
						return true;
					}
				}

			}
		}

		return false;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getNetwork() {
		return network;
	}

	public void setNetwork(int network) {
		this.network = network;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getDnsTime() {
		return dnsTime;
	}

	public void setDnsTime(long dnsTime) {
		this.dnsTime = dnsTime;
	}

	public long getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(long connectTime) {
		this.connectTime = connectTime;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public long getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(long loadTime) {
		this.loadTime = loadTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public String getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(String httpCode) {
		this.httpCode = httpCode;
	}

	public String getBizResult() {
		return bizResult;
	}

	public void setBizResult(String bizResult) {
		this.bizResult = bizResult;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		// Both stamps are treated as nanoseconds. For example, start 1,000,000,000 and end
		// 1,350,000,000 give a totalTime of 350 ms. Call setStartTime first; otherwise the
		// difference is taken from a startTime of 0.
		this.totalTime = TimeUnit.NANOSECONDS.toMillis(this.endTime - this.startTime);
	}

	@Override
	public String toString() {
		// toString rewrites the fields themselves. url loses its query, a null httpCode becomes ""
		// and a null bizResult becomes "0", so later equals calls see the changed values.
		if(url == null ) {
			url = "";
		} else {
			// Only a '?' at a positive index is cut. For example, "/a/b?x=1" becomes "/a/b".
			url = url.indexOf("?") > 0 ? url.substring(0,url.indexOf("?")) : url;

		}

		if(httpCode == null ) {
			httpCode = "";
		}

		if(bizResult == null) {
			bizResult = "0";
		}

		// Field order is type, network, url, dns, connect, response, total, load, httpCode,
		// bizResult. id, num and the raw start and end stamps are left out.
		return type + "|" + network + "|" + url + "|" + dnsTime+"|" + connectTime+"|"+ responseTime +"|" + totalTime+"|" + loadTime +"|" +httpCode+"|"+bizResult;
	}
}
