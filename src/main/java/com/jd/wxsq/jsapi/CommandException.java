package com.jd.wxsq.jsapi;

/**
 * <p>
 * JsService执行命令行时生成的异常
 * </p>
 * 
 */
public class CommandException extends Exception {

	private int mCode;

	/**
	 * <p>
	 * 生成一个包含错误信息MSG的异常
	 * </p>
	 * 
	 * @param msg 错误消息
	 */
	public CommandException(String msg) {
		super(msg);
	}

	/**
	 * <p>
	 * 生成一个指定错误码的异常
	 * </p>
	 * 
	 * @param msg 错误消息
	 * @param code 错误代码
	 */
	public CommandException(String msg, int code) {
		super(msg);
		mCode = code;
	}

	/**
	 * <p>
	 * 设置错误代码
	 * </p>
	 * 
	 * @param code 错误代码
	 */
	public void setCode(int code) {
		mCode = code;
	}

	/**
	 * <p>
	 * 取得当期错误代码
	 * </p>
	 * 
	 * @return 错误代码
	 */
	public int getCode() {
		return mCode;
	}
}
