package com.jd.wxsq.jzsearch.bean;

import java.io.Serializable;

/**
 * One price range offered as a filter by a search result (Attrs.price), e.g. min "100", max "200".
 */
public class PriceInfoBean implements Serializable {

	private String min;	// 价格区间最小值
	private String max;	// 价格区间最大值

	public String getMin() {
		return min;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public String getMax() {
		return max;
	}
	public void setMax(String max) {
		this.max = max;
	}
}
