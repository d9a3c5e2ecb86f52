/*
 * Opens MainActivity from a JS command, passing the integers num and num2 as the extras num and
 * secondNum so the page can mark the matching bottom tags; execute always returns null.
 */
package com.jd.wxsq.app.jsapi.event;

import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.app.MainActivity;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.utils.LogUtils;

import org.json.JSONObject;

/**
 * @description 设置第一直接和第二级分类对应的底部tag变为选中
 * @param info {num:0,num2:0}
 * @returns null
 */
public class LightBottom extends BaseCommand {

    public LightBottom(Context context, CommandCallback callback) {
        super(context, callback);
    }

    @Override
    public String execute(JSONObject info, MapContext ctx) throws CommandException {

        Intent intent = null;
        try {
            intent = new Intent(context, MainActivity.class);
            // If num or num2 is missing or not an int, the failure is only logged and the activity
            // still starts, carrying just the extras that were put before the failure.
            int num = info.getInt("num");
            int num2 = info.getInt("num2");
            intent.putExtra("num", num);
            intent.putExtra("secondNum", num2);
        } catch (Exception e) {
            LogUtils.d("参数错误");
        }
        context.startActivity(intent);
        return null;
    }
}
