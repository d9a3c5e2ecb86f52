/*
 * Queries shipment effects through a normal endpoint and a global-purchase endpoint. reg defaults
 * to "1", and the response exposes jd311shipment, which stays null until it is set.
 */
package com.jd.wxsq.jztrade.http;

public class ShipEffect {
	public static final String url = "http://wqdeal2.jd.com/deal/mship/shipeffect";
	public static final String globalPurchaseUrl = "http://wqdeal2.jd.com/deal/globalpurchase/shipeffect";
	
	public static class Req {
		public String reg = "1";
		public String action = "";
		public String seq = "";
	}

	public static class Resp {
		public int errId = 0;
		public String errMsg = "";
		
		public JD311Shipment jd311shipment = null;
	}
}
