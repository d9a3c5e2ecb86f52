/*
 * Base for JavaScript commands, holding the Android context and the callback that every subclass
 * receives when it is built.
 */
package com.jd.wxsq.app.jsapi;

public abstract class BaseCommand implements Command {
	
	protected android.content.Context context;
	protected CommandCallback callback;
	
	public BaseCommand(android.content.Context context, CommandCallback callback){
		this.context= context;
		this.callback = callback;
	}
}
