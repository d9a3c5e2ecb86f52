/*
 * Encrypts and decrypts strings with a per-device key held in one static field. getKey builds that
 * key from telephony and Android ID values, then encrypt and decrypt pass the bytes and key to
 * OpenSSLDecryptor and convert to or from hex text. Call getKey before either method, since both
 * read the shared key.
 */
package jd.wjlogin_sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.jiajixin.nuwa.Hack;

import java.util.UUID;

/**
 * 字符串加解密工具类。<br>
 * 密钥由设备ID、SIM卡序列号和ANDROID_ID生成的UUID经MD5得到，
 * 加密结果以十六进制字符串表示。
 */
public class AES128 {
	private static String key;
	
	public AES128() {
		Class<Hack> c = Hack.class;
	}
	
	public static void getKey(Context context){
		// The key is rebuilt only when unset, empty or shorter than 16 characters; otherwise the
		// cached value is kept.
		if (key ==null ||key.equals("") ||key.length()<16) {		
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        // Concatenating with an empty string turns a null result into the text "null", so the
	        // hashCode calls below cannot throw.
	        final String tmDevice = "" + tm.getDeviceId();
	        final String tmSerial = "" + tm.getSimSerialNumber();
	        final String androidId = "" + android.provider.Settings.Secure.getString(
	                                                context.getContentResolver(),
	                                                android.provider.Settings.Secure.ANDROID_ID);
	        // The high 64 bits come from the Android ID hash; the low 64 bits OR the device ID
	        // hash shifted left by 32 with the SIM serial hash.
	        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) 
	                                                            | tmSerial.hashCode());
	        String deviceId = deviceUuid.toString();
	        
			key = MD5.encrypt16(deviceId);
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
			// Null or empty input is returned unchanged, without reading the key.
			if (null == string || string.equals("")) return string;
			byte[] bs = string.getBytes();
			bs = OpenSSLDecryptor.encrypt(bs, key);
			string = ByteUtil.parseByte2HexStr(bs);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// If any step above throws, the original input is returned as it was.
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
			bs = OpenSSLDecryptor.decrypt(bs, key);
			string = new String(bs);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return string;
	}

}
