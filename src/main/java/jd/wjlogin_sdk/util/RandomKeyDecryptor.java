package jd.wjlogin_sdk.util;

import cn.jiajixin.nuwa.Hack;

public class RandomKeyDecryptor {
	public RandomKeyDecryptor() {
		Class<Hack> c = Hack.class;
	}
	
	/**
	 * 加密
	 * @param bs
	 * 待加密的字节流
	 * @param key 密钥
	 * @return
	 * 加密后的base64
	 * @throws Exception
	 */
	public static String encode(byte[] bs, String key) throws Exception{
		bs = DecryptorJni.jniEncryptMsg(bs, bs.length, key);
		return Base64Util.encode(bs);
	}	
	
	/**
	 * 解密
	 * @param code
	 * base64
	 * @param key 密钥
	 * @return
	 * 解密后的字节流
	 * @throws Exception
	 */
	public static byte[] decode(String code, String key) throws Exception{
		byte[] bs = Base64Util.decode(code);
		return DecryptorJni.jniDecryptMsg(bs, bs.length, key);
	}
	
	public static String getRandomKey(){
		return DecryptorJni.jniRandomKey();
	}
	
}
