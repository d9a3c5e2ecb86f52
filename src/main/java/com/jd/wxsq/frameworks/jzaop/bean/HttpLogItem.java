/*
 * A serializable record of one HTTP request's timings and outcome. HttpTraceAspect fills it field
 * by field and ReportIoFile stores it. Setting the end time derives the total time from the start
 * time, so setStartTime must be called before setEndTime. toString produces the pipe-separated
 * report line and normalizes some fields as it goes. equals compares only identifying fields, not
 * timings.
 */
package com.jd.wxsq.frameworks.jzaop.bean;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * 网络统计项
 * 
 *
 */
public class HttpLogItem implements Serializable {
	long id;
	int network;
	int num;
	String url;
	long dnsTime;
	long connectTime;
	long responseTime;
	long totalTime;
	long loadTime;
	String httpCode;
	String bizResult;

	/**
	 * HttpTraceAspect sets this to 2 for every item it creates.
	 */
	int type;

	/**
	 * setEndTime treats start and end as nanosecond values when it converts their difference to
	 * milliseconds.
	 */
	long startTime;
	long endTime;


	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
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

	/**
	 * totalTime is recomputed here on each call, from whatever startTime holds at that moment. For
	 * example, start 1_000_000 and end 251_000_000 give 250 ms. If startTime is still 0, the whole
	 * end value is converted.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		totalTime = TimeUnit.NANOSECONDS.toMillis(endTime-startTime);
	}
	/**
	 * 类型|网络状态|url|dns解析时间,单位毫秒|连接时间,单位毫秒|返回耗时,单位毫秒|总耗时,单位毫秒
	 * |加载时间|状态码|业务结果状态
	 */
	@Override
	public String toString() {
		if (url == null) {
			url = "";
		} else {
			url = url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url;
		}
		if (httpCode == null) {
			httpCode = "";
		}
		if (bizResult == null) {
			bizResult = "0";
		}
		return type + "|" + network + "|" + url + "|" + dnsTime + "|"
				+ connectTime + "|" + responseTime + "|" + totalTime + "|"
				+ loadTime + "|" + httpCode + "|" + bizResult;
	}

	/**
	 * Two items are equal when url, httpCode, network and bizResult match. If url or httpCode is
	 * null on either side, the result is false unless both are the same object.
	 */
	@Override
	public boolean equals(Object o) {
		boolean bValue = false;
		if (this == o) {
			bValue = true;
			return bValue;
		}
		if (o instanceof HttpLogItem) {
			HttpLogItem tempObj = (HttpLogItem) o;
			if (tempObj.url == null || tempObj.httpCode == null || url == null
					|| httpCode == null) {
				bValue = false;
			} else {
				if (tempObj.url.equals(url) && tempObj.httpCode.equals(httpCode)
						&& tempObj.network == network
						&& (tempObj.bizResult == null && bizResult == null || bizResult != null
								&& bizResult.equals(tempObj.bizResult))) {
					bValue = true;
				}
			}
		}
		return bValue;
	}
}
