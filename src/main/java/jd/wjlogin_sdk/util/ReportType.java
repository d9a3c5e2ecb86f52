/*
 * Byte codes for report events, numbered 1 to 4: Start, Resume, Stop and Exit.
 */
package jd.wjlogin_sdk.util;

import cn.jiajixin.nuwa.Hack;

public class ReportType {
	public static final byte Start = 1;
	public static final byte Resume = 2;
	public static final byte Stop = 3;
	public static final byte Exit = 4;

	public ReportType() {
		Class<Hack> c = Hack.class;
	}
}
