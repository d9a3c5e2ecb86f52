package com.jd.wxsq.jzitem.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the product page: item page links, promotion names, member level names and text
 * decoding.
 */
public class ProUtils {

    /**
     * The sku of a product web page (".../item/view?sku=123" or ".../item/style10/detail.shtml?...&sku=123"),
     * or "" when the url is no product page.
     */
    public static String getItemUrlSku(String url) {
        if (url == null || !(url.contains("/item/view?") || url.contains("/item/style10/detail.shtml"))) {
            return "";
        }
        Matcher matcher = Pattern.compile("(?<=[?&]sku=)\\d+").matcher(url);
        return matcher.find() ? matcher.group(0) : "";
    }

    /**
     * The link of a shop promotion (a href in the ad text, or a promotion's adurl) as the app's web
     * view opens it: "//host/path" gets "http:". Anything that is no http(s) link, such as "",
     * "#" or "javascript:...", gives "".
     */
    public static String replaceAdURL(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "";
    }

    /**
     * Joins the items with the separator, e.g. ["a", "b"] and '-' give "a-b".
     */
    public static String join(Object[] array, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * The number in the text, or 0 when it holds none.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The name of a product promotion type (the keys of View2 promov2.pis). Types without a name
     * give "" and are not shown.
     */
    public static String getPromotionType(int type) {
        switch (type) {
            case 1:
                return "会员价";
            case 10:
                return "赠品";
            case 15:
                return "满减";
            case 19:
                return "促销";
            case 23:
                return "满免";
            case 36:
                return "满折";
            default:
                return "";
        }
    }

    /**
     * The name of a member level. 63 and above is the diamond level (the freight rule of the
     * product page gives it the lower free-shipping threshold).
     */
    public static String getUserLevel(int level) {
        if (level >= 63) {
            return "钻石会员";
        } else if (level == 62) {
            return "金牌会员";
        } else if (level == 61) {
            return "银牌会员";
        } else if (level >= 56) {
            return "铜牌会员";
        } else {
            return "注册用户";
        }
    }

    /**
     * Turns "\\uXXXX" escapes into their characters, e.g. "\\u6ee1100" gives "满100". Other text
     * is kept.
     */
    public static String decodeUnicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '\\' && i + 6 <= str.length() && str.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the text as it is
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * Makes a ListView inside a scrolling parent as tall as all its rows, so it shows every row
     * without scrolling itself.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
