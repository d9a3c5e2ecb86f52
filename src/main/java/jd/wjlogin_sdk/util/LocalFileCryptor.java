/*
 * Encrypts and decrypts strings as hex text, using a device key that DecryptorJni supplies from
 * native code. getKey fills the shared static key, and encrypt and decrypt both read it, so call
 * getKey first. Both methods return the input unchanged when it is null or empty, or when a step
 * throws.
 */
package jd.wjlogin_sdk.util;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

public class LocalFileCryptor {
	private static String key = null;
	
	public LocalFileCryptor() {
		Class<Hack> c = Hack.class;
	}
	
	public static void getKey(Context context){
		// The key is fetched again only when it is missing, empty or shorter than 16 characters.
		if (key ==null ||key.equals("") ||key.length()<16) {		
			key = DecryptorJni.jniDeviceKey(context);
		}
	}
	
	/**
	 * 加密
	 * @param string
	 * 待加密的字符串
	 * @return
	 * 加密后的字符串
	 */
	public static String encrypt(String string){
		try {
			if (null == string || string.equals("")) return string;
			byte[] bs = string.getBytes();
			bs = DecryptorJni.jniEncrypt(bs, bs.length, key);
			string = ByteUtil.parseByte2HexStr(bs);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return string;
	}	

	/**
	 * 解密
	 * @param string
	 * 待解密的字符串
	 * @return
	 * 解密后的字符串
	 */
	public static String decrypt(String string){
		try {
			if (null == string || string.equals("")) return string;
			byte[] bs = ByteUtil.parseHexStr2Byte(string);
			bs = DecryptorJni.jniDecrypt(bs, bs.length, key);
			string = new String(bs);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return string;
	}
}
