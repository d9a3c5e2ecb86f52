package jd.wjlogin_sdk.util;

import cn.jiajixin.nuwa.Hack;

public class Base64Util {	
	public Base64Util() {
		Class<Hack> c = Hack.class;
	}
	
	public static String encodeBase64String(String string)  { 
		String en_Word = null;
		try {
			en_Word = Base64.encodeToString(string.getBytes(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return en_Word;
	}		
	
	public static String decoderBase64String(String base64Code)  {
		String de_Word = null;
		try {
			byte[] bt = Base64.decode(base64Code, 0);
			de_Word = new String(bt);
		} catch (Exception e) {
			e.printStackTrace();		
		}
		
		return de_Word;
	}
	
	/**
	 * decode
	 * @param base64
	 * The string before decode
	 * @return
	 * After decoded bytes
	 * @throws Exception
	 */
	public static byte[] decode(String base64)throws Exception{
		return Base64.decode(base64.getBytes(), 2); 
	}

	/**
	 * encode
	 * @param bytes
	 * The bytes before encode
	 * @return
	 * @throws Exception
	 */
	public static String encode(byte[] bytes)throws Exception{ 
		return new String(Base64.encode(bytes, 2)); 
	}

	/**
	 * decodeUrl
	 * @param base64Url
	 * The string before decode
	 * @return
	 * @throws Exception
	 */
	public static byte[] decodeUrl(String base64Url)throws Exception{ 
		return Base64.decode(base64Url.getBytes(), 11); 
	}

	/**
	 * encodeUrl
	 * @param bytes
	 * The bytes before encode
	 * @return
	 * After encoded string
	 * @throws Exception
	 */
	public static String encodeUrl(byte[] bytes)throws Exception{ 
		return new String(Base64.encode(bytes, 11)); 
	}
}
