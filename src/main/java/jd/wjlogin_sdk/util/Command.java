/*
 * Defines short constants for command and sub-command codes, each named after its own hexadecimal
 * value; the sub-commands cover every value from 0 through 15.
 */
package jd.wjlogin_sdk.util;

import cn.jiajixin.nuwa.Hack;

public class Command {
	//命令
	public static final short cmd0x0 = 0;
	public static final short cmd0x1 = 1;
	public static final short cmd0x2 = 2;
	public static final short cmd0x3 = 3;
	public static final short cmd0x4 = 4;
	public static final short cmd0x5 = 5;
	/**
	 * Command codes jump from 5 to 7, and no constant here holds the value 6.
	 */
	public static final short cmd0x7 = 7;
	
	//子命令
	public static final short subcmd0x0 = 0;
	public static final short subcmd0x1 = 1;
	public static final short subcmd0x2 = 2;
	public static final short subcmd0x3 = 3;
	public static final short subcmd0x4 = 4;
	public static final short subcmd0x5 = 5;
	public static final short subcmd0x6 = 6;
	public static final short subcmd0x7 = 7;
	public static final short subcmd0x8 = 8;
	public static final short subcmd0x9 = 9;
	/**
	 * From 10 on, the names use hex letters, so subcmd0xa holds 10 and subcmd0xf holds 15.
	 */
	public static final short subcmd0xa = 10;
	public static final short subcmd0xb = 11;
	public static final short subcmd0xc = 12;
	public static final short subcmd0xd = 13;
	public static final short subcmd0xe = 14;
	public static final short subcmd0xf = 15;

	public Command() {
		Class<Hack> c = Hack.class;
	}
}
