package com.jd.wxsq.jzitem.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.bean.TicketInfoBean;
import com.jd.wxsq.jzitem.utils.NoDoubleClickListener;
import com.jd.wxsq.jzitem.utils.ProUtils;
import com.jd.wxsq.jzitem.view.SkuPopupWindow;
import com.jd.wxsq.jzitem.view.TicketPopupWindow;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

/*
 * This file is an excerpt of the ProFragment class. It covers ticket display and
 * claiming, the ticket and SKU popups, the title and subtitle text, the SKU colour
 * line, and building the image pager with its indicator dots.
 *
 * Members of the class used here but declared elsewhere in it:
 *   private Animation mScalOutAnimation
 *   private void setImageBackground(int selectItems)
 *   private class ImagePagerAdapter extends PagerAdapter
 */
@SuppressLint("SetTextI18n")
public class ProFragment extends JzBaseFragment {

    public UserInfoBean loginUser = new UserInfoBean();//登陆用户
    /**
     * 数据实体
     */
    public ProInfoBean mProInfoBean;

    /**
     * 缩放动画
     */
    private Animation mScalInAnimation1;

    /**
     * layoutinflater的实例
     */
    private LayoutInflater mLayoutInflater;

    /**
     * 主要是为了给打开popupwindow给rootview设置个缩放动画
     */
    private RelativeLayout mRoot;

    /**
     * 优惠券
     */
    private RelativeLayout mTicketRl;
    private ArrayList<TicketInfoBean> mTicketList;
    private RelativeLayout mTicketa;
    private TextView mTicketa1;
    private TextView mTicketa2;
    private RelativeLayout mTicketb;
    private TextView mTicketb1;
    private TextView mTicketb2;
    private RelativeLayout mTicketc;
    private TextView mTicketc1;
    private TextView mTicketc2;
    private int mTicketPosition = 0;

    private TextView mTitle;
    private TextView mFTitle;

    private TextView mColor;
    private RelativeLayout mColorRl;
    private Bitmap mSkuBitmap = null;

    /**
     * sku弹出窗口类
     */
    private SkuPopupWindow mSkuPopupWindow;

    private void initTicket() {
        mTicketRl.setVisibility(View.VISIBLE);
        int flag = 0;
        // Only the first three tickets get a slot (flag tracks i). Any further tickets appear only
        // in the popup list.
        for (int i = 0; i < mTicketList.size(); i++) {
            if (flag == 0) {
                final TicketInfoBean ticketInfoBean = mTicketList.get(i);
                mTicketa1.setText("￥" + ticketInfoBean.getDiscount());
                mTicketa2.setText(ticketInfoBean.getName());
                mTicketa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.19");
                        mTicketPosition = 0;
                        setmTicket(ticketInfoBean);
                    }
                });
            }
            if (flag == 1) {
                // Slots b and c are only shown when a second or third ticket exists. Slot a is
                // never shown here.
                mTicketb.setVisibility(View.VISIBLE);
                final TicketInfoBean ticketInfoBean = mTicketList.get(i);
                mTicketb1.setText("￥" + ticketInfoBean.getDiscount());
                mTicketb2.setText(ticketInfoBean.getName());
                mTicketb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.19");
                        mTicketPosition = 1;
                        setmTicket(ticketInfoBean);
                    }
                });
            }
            if (flag == 2) {
                mTicketc.setVisibility(View.VISIBLE);
                final TicketInfoBean ticketInfoBean = mTicketList.get(i);
                mTicketc1.setText("￥" + ticketInfoBean.getDiscount());
                mTicketc2.setText(ticketInfoBean.getName());
                mTicketc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PtagUtils.addPtag("7126.3.19");
                        mTicketPosition = 2;
                        setmTicket(ticketInfoBean);
                    }
                });
            }
            flag++;
        }

        // An empty list hides the whole ticket row. Otherwise tapping the row opens the full-list
        // popup.
        if (flag == 0) {
            mTicketRl.setVisibility(View.GONE);
        } else {
            showTicketPop();
        }
    }

    private void setmTicket(TicketInfoBean ticketInfoBean) {
        try {
            loginUser = UserDao.getLoginUser();

            StringBuilder url = new StringBuilder();
            url.append("https://coupon.shop.example/activeapi/obtainshopfreecoupon");
            url.append("?key=")
                    .append(ticketInfoBean.getKey());
            url.append("&roleid=")
                    .append(ticketInfoBean.getRoleId());
            // A random value keeps each claim request from being served from a cache.
            url.append("&_t=").append(Math.random());
            url.append(UserDao.getAntiXssToken());

            Request request = new Request.Builder()
                    .url(url.toString())
                    .get()
                    .addHeader("Cookie", CookieUtils.getCookies(mActivityContext, url.toString()))
                    .addHeader("User-Agent", SharedPreferenceUtils.getString(mActivityContext, "User-Agent", ""))
                    .build();

            OkHttpUtil.getUrlFromHttpByAsyn(
                    request, new Callback() {
                @Override
                public void onFailure(Request failedRequest, IOException e) {
                    // OkHttp calls back off the main thread, so every toast and view change is
                    // posted to the UI thread.
                    mActivityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JzToast.makeText(mActivityContext, "网络开小差了，请稍后重试", 1500).show();
                        }
                    });
                }

                @Override
                public void onResponse(final Response response) {
                    try {
                        String result = ConvertUtil.getStringFromStream(response.body().byteStream(), "UTF-8");
                        if (result.startsWith("try")) {
                            // The body may come wrapped as a script call. This keeps the text from
                            // just after the first "(" up to two characters before the last ";".
                            // For try{f({"code":"14"});} that leaves {"code":"14"}, dropping the
                            // closing ")" with the ";".
                            result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(";") - 1);
                        }

                        JSONObject jsonObject = new JSONObject(result);
                        final String code = jsonObject.getString("code");
                        final String tips = jsonObject.getString("message");
                        // Codes 14, 15 and 999 all grey out the clicked slot, so it can't be
                        // claimed again. Code -1 leaves it active, and any other code shows the
                        // server's message.
                        if ("14".equals(code)) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, "您已经领过这张优惠券啦，别太贪心哦，下次再来", 1000).show();
                                    // The slot greyed is read from mTicketPosition when the reply
                                    // arrives, so it is whichever slot was clicked last, not
                                    // always the one that sent this request.
                                    setTicketPosition(mTicketPosition);
                                }
                            });
                        } else if ("15".equals(code)) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, "您今天已经参加过此活动，别太贪心 ，明天再来", 1000).show();
                                    setTicketPosition(mTicketPosition);
                                }
                            });
                        } else if ("999".equals(code)) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, "领取成功！优惠券到账时间约为1~3分钟，请稍后前往个人中心查看", 1000).show();
                                    setTicketPosition(mTicketPosition);
                                }
                            });
                        } else if ("-1".equals(code)) {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, "请先关联商城账号", 1000).show();
                                }
                            });
                        } else {
                            mActivityContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzToast.makeText(mActivityContext, tips, 1500).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        mActivityContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JzToast.makeText(mActivityContext, "网络开小差了，请稍后重试", 1500).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Intent intent = new Intent(mActivityContext, LoginActivity.class);
            mActivityContext.startActivity(intent);
        }
    }

    public void setTicketPosition(final int pos) {
        try {
            // This posts to the UI thread itself, so it can be called from any thread. Positions
            // above 2 only mark the ticket as claimed, and touch no view.
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pos == 0) {
                        mTicketList.get(pos).setIsGet(true);
                        mTicketa.setClickable(false);
                        mTicketa.setBackgroundResource(R.drawable.icon_ticket_grey);
                        mTicketa1.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                        mTicketa2.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                    } else if (1 == pos) {
                        mTicketList.get(pos).setIsGet(true);
                        mTicketb.setClickable(false);
                        mTicketb.setBackgroundResource(R.drawable.icon_ticket_grey);
                        mTicketb1.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                        mTicketb2.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                    } else if (2 == pos) {
                        mTicketList.get(pos).setIsGet(true);
                        mTicketc.setClickable(false);
                        mTicketc.setBackgroundResource(R.drawable.icon_ticket_grey);
                        mTicketc1.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                        mTicketc2.setTextColor(mActivityContext.getResources().getColor(R.color.greytow));
                    } else {
                        mTicketList.get(pos).setIsGet(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTicketPop() {
        mTicketRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PtagUtils.addPtag("7126.3.20");
                TicketPopupWindow mTicketPopupWindow = new TicketPopupWindow(mLayoutInflater.inflate(R.layout.view_ticketpop, null), mActivityContext, mTicketList);
                mTicketPopupWindow.setOnDismissListener(new OnPopupDismissListener());
                mTicketPopupWindow.showAtLocation(mActivityContext.findViewById(R.id.llytRootParent), Gravity.CENTER, 0, 0);
                mRoot.startAnimation(mScalInAnimation1);
            }
        });
    }

    /**
     * 主标题加载
     */
    private void loadTitle(String skuName) {
        mTitle.getPaint().setFakeBoldText(true);
        // The text is cleared first so the old title is not left showing if Html.fromHtml throws
        // below.
        mTitle.setText("");

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    int id = ConvertUtil.toInt(source);
                    drawable = getResources().getDrawable(id);

                    if (drawable != null) {
                        // Scales the icon to a 16dp height and keeps its aspect ratio. For a 40x20
                        // image at density 2, the height is 32px and the width is 32 / 20 * 40 =
                        // 64px.
                        drawable.setBounds(0, 0, (int) ((double) ConvertUtil.dip2px(mActivityContext, 16) / (double) ConvertUtil.toDouble("" + drawable.getIntrinsicHeight()) * (double) drawable.getIntrinsicWidth() * 1.0), (int) ConvertUtil.dip2px(mActivityContext, 16));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    drawable = null;
                }
                return drawable;
            }
        };

        if (mProInfoBean.getIsOverseaPurchase().equals("1") || mProInfoBean.getIsOverseaPurchase().equals("2")) {
            // The drawable id goes in as the img src so the ImageGetter above can parse it back
            // with toInt. Values 1 and 2 share one icon, 3 uses another, and any other value adds
            // no icon.
            skuName = "<img src='" + R.drawable.icon_g_n + "'/> " + skuName;
        } else if (mProInfoBean.getIsOverseaPurchase().equals("3")) {
            skuName = "<img src='" + R.drawable.icon_g_self + "'/> " + skuName;
        }

        try {
            mTitle.setText(Html.fromHtml(skuName, imgGetter, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 副标题加载
     */
    private void loadSubTile() {
        mFTitle.setText("");
        String ad = "";

        // An ad whose HTML renders to empty text is treated as missing, and the subtitle is
        // hidden.
        if (mProInfoBean.getAd() != null && !"".equals(Html.fromHtml(mProInfoBean.getAd()).toString())) {
            ad = mProInfoBean.getAd();

            ad = ad.replace("'", "\"");
            // Backslashes are removed so escaped quotes in the ad do not break the href match.
            ad = ad.replace("\\", "");

            //商家促销语替换
            String source = ad;
            Boolean isWhiteUrl = false;
            // Matches the text after href=" up to the next double quote. It only works because
            // single quotes were turned into double quotes just above.
            String regexHref = "(?<=href=\")([\\s\\S]*?)([^\"\"]*)";
            Pattern pattern = Pattern.compile(regexHref);
            Matcher m = pattern.matcher(source);
            if (m.find()) {
                String url = m.group(0);
                url = ProUtils.replaceAdURL(url);
                if (url.length() > 0) {
                    isWhiteUrl = true;
                    // replaceAll rewrites every href in the text, but all of them get the first
                    // link, wrapped as a webViewPage param.
                    ad = m.replaceAll("com.example.shop://webViewPage?param=" + Uri.encode("{\"url\":\"" + url + "\", \"from\":\"app\"}"));
                }
            }

            // If there is no link, or replaceAdURL returns empty, all anchors are dropped. Then
            // one leading and one trailing punctuation mark is trimmed, so "，满99减10。" becomes
            // "满99减10".
            if (!isWhiteUrl) {
                ad = ad.replaceAll("<a(.*?)>(.*?)</a>", "");
                if (ad.length() > 0) {
                    if (ad.substring(0, 1).equals(",") || ad.substring(0, 1).equals("，") || ad.substring(0, 1).equals(".") || ad.substring(0, 1).equals("。") || ad.substring(0, 1).equals(":") || ad.substring(0, 1).equals("：")) {
                        ad = ad.substring(1, ad.length());
                    }

                    if (ad.length() > 0 && (ad.substring(ad.length() - 1).equals(",") || ad.substring(ad.length() - 1).equals("，") || ad.substring(ad.length() - 1).equals(".") || ad.substring(ad.length() - 1).equals("。") || ad.substring(ad.length() - 1).equals(":") || ad.substring(ad.length() - 1).equals("："))) {
                        ad = ad.substring(0, ad.length() - 1);
                    }
                }
            }
        }

        if (ad.length() == 0) {
            mFTitle.setVisibility(View.GONE);
        } else {
            mFTitle.setText(Html.fromHtml(ad));
            // This is needed so the rewritten links in the subtitle respond to taps.
            mFTitle.setMovementMethod(LinkMovementMethod.getInstance());
            mFTitle.setVisibility(View.VISIBLE);
        }
    }

    private void loadColor(String color, String size) {

        // Only non-empty values are quoted. Color "红" with an empty size shows as "红" in quotes
        // followed by two spaces.
        if (!"".equals(color))
            color = "\"" + color + "\"";

        if (!"".equals(size))
            size = "\"" + size + "\"";

        mColor.setText(color + "  " + size);

        // When getYuShou is "1", no listener is set here, so tapping the colour row does not open
        // the SKU popup.
        if (!"1".equals(mProInfoBean.getYuShou())) {
            mColorRl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    PtagUtils.addPtag("7126.3.21");
                    showSkuSelectPopupWindow(0);
                }
            });
        }
    }

    public void showSkuSelectPopupWindow(final int type) {
        PtagUtils.addPtag("7126.3.21");
        // Each call builds a new popup from the current mSkuBitmap. The root scales in when it
        // opens and back out when it is dismissed.
        mSkuPopupWindow = new SkuPopupWindow(mLayoutInflater.inflate(R.layout.view_skupop, null), mActivityContext, mProInfoBean, mSkuBitmap, type);
        mSkuPopupWindow.setOnDismissListener(new OnPopupDismissListener());
        mSkuPopupWindow.showAtLocation(mActivityContext.findViewById(R.id.llytRootParent), Gravity.CENTER, 0, 0);
        mRoot.startAnimation(mScalInAnimation1);
    }

    /**
     * 图片加载循环显示
     */
    private ViewPager mImgVp;
    private LinearLayout mTipsBox;

    private ArrayList<String> mListUrl;

    /**
     * 底部提示图片
     */
    private ImageView[] mTips;

    /**
     * viewpage索引值
     */
    private class IndexImgOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageSelected(int position) {
            // Modulo keeps the index inside the dot array even if the pager reports a position
            // past the last dot.
            setImageBackground(position % mTips.length);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Dragging past 500px on the last image snaps the pager back and asks the host to
            // switch page. The cast requires the host to be a ProInfoActivity.
            if (position == mListUrl.size() - 1) {
                if (500 < positionOffsetPixels) {
                    mImgVp.setCurrentItem(position);
                    ProInfoActivity mProInfoActivity = (ProInfoActivity) mActivityContext;
                    mProInfoActivity.changeVpPage();
                }
            }
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    private void loadImgList(ArrayList<String> imgList) {
        mListUrl = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            WindowManager wm = mActivityContext.getWindowManager();
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);

            StringBuilder sb = new StringBuilder();
            sb.append("http://img.shop.example/popshop/");
            // Puts the screen size in front of "jfs". Names that are not webp also get a webp
            // suffix. On a 1080x1920 screen, "jfs/t1/a.jpg" becomes
            // "s1080x1920_jfs/t1/a.jpg!q80.jpg.webp". Every "jfs" in the name is replaced.
            sb.append(!imgList.get(i).contains(".webp") ? imgList.get(i).replace("jfs", "s" + String.valueOf(point.x) + "x" + String.valueOf(point.y) + "_jfs") + "!q80.jpg.webp"
                    : imgList.get(i).replace("jfs", "s" + String.valueOf(point.x) + "x" + String.valueOf(point.y) + "_jfs"));
            mListUrl.add(sb.toString());
        }

        mImgVp.setAdapter(new ImagePagerAdapter(mListUrl));

        mImgVp.addOnPageChangeListener(new IndexImgOnPageChangeListener());

        loadImgTips();
    }

    private void loadImgTips() {
        // Clearing first stops dots from piling up when the images are loaded again.
        mTipsBox.removeAllViews();
        mTips = new ImageView[mListUrl.size()];

        for (int i = 0; i < mTips.length; i++) {
            ImageView mImgTip = new ImageView(mActivityContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ConvertUtil.dip2px(mActivityContext, 5), ConvertUtil.dip2px(mActivityContext, 5));
            mImgTip.setLayoutParams(layoutParams);

            mTips[i] = mImgTip;
            // The first dot starts focused to match the pager's first page. Each dot is 5dp with
            // 3dp on each side.
            if (i == 0) {
                mTips[i].setImageResource(R.drawable.page_indicator_focused1);
            } else {
                mTips[i].setImageResource(R.drawable.page_indicator_unfocused1);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = ConvertUtil.dip2px(mActivityContext, 3);
            params.rightMargin = ConvertUtil.dip2px(mActivityContext, 3);
            mTipsBox.addView(mImgTip, params);
        }
    }

    /**
     * 关闭popupwindow时给rootview设置缩放动画
     */
    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the scale-in that starts when either popup opens.
            mRoot.startAnimation(mScalOutAnimation);
        }
    }

}
