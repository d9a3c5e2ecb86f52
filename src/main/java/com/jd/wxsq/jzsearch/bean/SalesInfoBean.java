package com.jd.wxsq.jzsearch.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Promotion flags of one product: pid is the product id, pf the promotion type codes
 * (see SearchUtils.getPromotionType).
 */
public class SalesInfoBean implements Serializable {

	private String pid;
	private ArrayList<Integer> pf;

	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public ArrayList<Integer> getPf() {
		return pf;
	}
	public void setPf(ArrayList<Integer> pf) {
		this.pf = pf;
	}
}
