/*
 * Declares only a constructor, so its instances hold no state.
 */
package jd.wjlogin_sdk.tlvcryption;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x1_cryp {

	public tlv_0x1_cryp() {
		// 引用热修复库的Hack类
		Class<Hack> hackClass = Hack.class;
	}
}
