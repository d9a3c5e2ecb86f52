package com.jd.wxsq.app.jsapi.event;

import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.app.ImagePreviewActivity;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 打开图片预览页面
 * @param info {current:0,urls:[]}
 * @returns null
 */
public class ImagePreview extends BaseCommand {
    /**
     * Opens the preview page with a start index and a list of image URLs.
     */
    public ImagePreview(Context context, CommandCallback callback) {
        super(context, callback);
    }

    /**
     * current is read leniently, so a missing or non-integer value (e.g. "1" as a
     * string) is coerced or falls back to 0, and urls are still read.
     */
    @Override
    public String execute(JSONObject info, MapContext ctx) throws CommandException {
        ArrayList<String> list = new ArrayList<String>();
        int current = 0;
        try {
            current = info.optInt("current", 0);
            JSONArray jsonArray = info.getJSONArray("urls");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.opt(i) + "");
            }

        } catch (Exception e) {
        }

        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("current", current);
        intent.putStringArrayListExtra("imglist", list);
        context.startActivity(intent);


        return null;
    }
}
