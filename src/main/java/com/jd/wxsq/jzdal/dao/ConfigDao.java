/*
 * Keeps each Upgrade.Property as a JSON string in shared preferences, stored under the property's
 * own key. The getters read that string back and parse it, either as the whole property or as one
 * of its fields. Any failure, including a key with no stored value, ends in the catch and returns
 * the default: null, "" or 0. update applies a batch of property operations and then records the
 * refresh time.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.Context;

import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.Upgrade;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.util.List;

public class ConfigDao {
    public static Upgrade.Property getProperty(Context context, String key) {
        Upgrade.Property property = null;
        try {
            String j = SharedPreferenceUtils.getString(context, key, "");
            property = (Upgrade.Property) ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(j, Upgrade.Property.class));
        } catch (Exception ignored) {
        }
        return property;
    }

    public static String getVal(Context context, String key) {
        String val = "";
        try {
            String j = SharedPreferenceUtils.getString(context, key, "");
            Upgrade.Property property = (Upgrade.Property) ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(j, Upgrade.Property.class));
            val = property.val;
        } catch (Exception ignored) {
        }
        return val;
    }

    public static int getUpdateTime(Context context, String key) {
        int updateTime = 0;
        try {
            String j = SharedPreferenceUtils.getString(context, key, "");
            Upgrade.Property property = (Upgrade.Property) ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(j, Upgrade.Property.class));
            updateTime = property.updateTime;
        } catch (Exception ignored) {
        }
        return updateTime;
    }

    public static String getType(Context context, String key) {
        String type = "";
        try {
            String j = SharedPreferenceUtils.getString(context, key, "");
            Upgrade.Property property = (Upgrade.Property) ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(j, Upgrade.Property.class));
            type = property.type;
        } catch (Exception ignored) {
        }
        return type;
    }

    /**
     * Insert and update both overwrite the stored JSON for the key, delete and remove drop it, and
     * other types are skipped. The refresh time is written as a long under "propLastUpdateTime"
     * even for an empty list, but not when the list is null.
     */
    public static void update(Context context, List<Upgrade.Property> propertyList, int lastRereshTime) {
        if (propertyList == null) {
            return;
        }

        for (Upgrade.Property property : propertyList) {
            if (property.type.equals("update") || property.type.equals("insert")) {
                String j = GsonUtils.objectToJsonString(property);
                SharedPreferenceUtils.putString(context, property.key, j);
            } else if (property.type.equals("delete") || property.type.equals("remove")) {
                SharedPreferenceUtils.remove(context, property.key);
            }
        }
        SharedPreferenceUtils.putLong(context, "propLastUpdateTime", lastRereshTime);
    }
}
