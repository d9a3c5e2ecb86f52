/*
 * Shows a full-screen popup that slides in from the bottom and lists promotion entries, each a map
 * read by the keys "Name", "Active", "Content" and "Gifts". The constructor wires the close button
 * and taps above the panel to dismiss. setProperty then sizes the window, and initData attaches
 * SaleAdapter, which reads mDataList afresh on every call. A row whose "Active" value is non-empty
 * opens a web-view deep link built from that value. A row with a non-empty "Gifts" list gets a
 * nested GiftAdapter list, and tapping a gift opens ProInfoActivity with the gift's href passed as
 * "sku".
 */
package com.jd.wxsq.jzitem.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.GiftBean;
import com.jd.wxsq.jzitem.utils.ProUtils;
import com.jd.wxsq.jztool.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class SalePopupWindow extends PopupWindow {
    private ListView mListView;
    private ImageView mBtnClose;
    private Context context;
    /**
     * SaleAdapter reads this field directly on every getCount and getView, so the adapter always
     * sees whichever list the field holds at that moment; the constructor swaps the empty default
     * for the caller's list.
     */
    public ArrayList<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
    ArrayList<GiftBean> gifts = new ArrayList<GiftBean>();

    public SalePopupWindow(Context context) {
        super(context);
    }

    public SalePopupWindow(final View contentView, Context context,
            ArrayList<Map<String, Object>> dataMap) {

        // The popup starts at 0x0 and focusable; setProperty later replaces both sizes with
        // MATCH_PARENT so the backdrop covers the screen.
        super(contentView, 0, 0, true);
        this.context = context;
        mListView = (ListView) contentView.findViewById(R.id.lv_sale);
        mBtnClose = (ImageView) contentView.findViewById(R.id.btnClose);
        mBtnClose.setOnClickListener(new CloseClickEvent());
        // Must be assigned before initData, otherwise the adapter created there would start
        // against the empty default list.
        this.mDataList = dataMap;
        setProperty();
        initData();

        // 当点击popupwindow之外的时候topView的页面就消失了.防止点击popupwindow的位置窗口消失，要设置对应的way，点击到哪里范围，窗口才消失
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read on every touch because the panel's top is only known after layout. Taps
                // above it in contentView coordinates count as outside taps: with the panel top at
                // 600, an ACTION_UP at y 300 dismisses, while one at y 800 does nothing.
                int panelTop = contentView.findViewById(R.id.ll_salepop).getTop();
                // 获取触屏的垂直距离
                int y = (int) event.getY();
                // 当触屏时，并且当触屏点在垂直上下范围内时
                if (event.getAction() == MotionEvent.ACTION_UP && y < panelTop) {
                    // 关闭popup窗口
                    SalePopupWindow.this.dismiss();
                }
                // Returning true claims the gesture from ACTION_DOWN onward; if DOWN were not
                // consumed, the later ACTION_UP would never reach this listener and the dismiss
                // check could not run.
                return true;
            }
        });

    }

    private void setProperty() {
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置PopupWindow的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow得到焦点
        this.setFocusable(true);
        // PopupWindow needs a non-null background for its outside-touch and back-key dismissal
        // handling; an empty BitmapDrawable supplies one without drawing anything.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initData() {
        mListView.setAdapter(new SaleAdapter(context));

    }

    /* 关闭按钮点击事件 */
    private class CloseClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SalePopupWindow.this.dismiss();
        }
    }

    /* 优惠信息适配器 */
    private class SaleAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public SaleAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null rather than throwing.
            return position < mDataList.size() ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Holder pattern: new rows are inflated and their child views cached in the tag, and
            // recycled rows reuse that cache instead of calling findViewById again.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_salepop, null);
                holder.mImg = (TextView) view.findViewById(R.id.tv_img);
                holder.mActive = (LinearLayout) view
                        .findViewById(R.id.ll_activity);
                holder.mContent = (TextView) view.findViewById(R.id.tv_content);
                holder.mGift = (ListView) view.findViewById(R.id.ll_gift);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (position < mDataList.size()) {
                // 满减标识
                holder.mImg.setText((String) mDataList.get(position).get("Name"));
                // 活动
                if (mDataList.get(position).get("Active") != null
                        && mDataList.get(position).get("Active").toString()
                                .length() != 0) {
                    holder.mActive.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context != null) {
                                // The value is read again at click time, so the link reflects the
                                // list's contents when the row is tapped, not when it was bound.
                                Object url = mDataList.get(position)
                                        .get("Active");

                                // The link is the scheme plus a "param" query whose value is a
                                // JSON object with url, from and ref, percent-encoded by
                                // Uri.encode. For a url value X the param decodes to {"url":"X",
                                // "from":"app", "ref":"ProInfoActivity"}.
                                StringBuilder sb = new StringBuilder();
                                sb.append("com.jd.jzyc://webViewPage");
                                sb.append("?");
                                sb.append("param=");
                                sb.append(Uri.encode("{\"url\":\""
                                        + url
                                        + "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}"));

                                Intent intent2 = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(sb.toString()));
                                context.startActivity(intent2);
                            }
                        }
                    });
                } else {
                    holder.mActive.setVisibility(View.GONE);
                    // Clearing the listener matters because recycled rows would otherwise keep the
                    // previous row's link handler.
                    view.setOnClickListener(null);
                }

            }

            // 显示送赠品
            try {
                // "Gifts" is cast without a check. If the cast or lookup throws, the catch only
                // re-measures mGift, and its visibility stays whatever the recycled row last had.
                if (mDataList.get(position).get("Gifts") != null
                        && ((ArrayList<GiftBean>) mDataList.get(position).get(
                                "Gifts")).size() != 0) {
                    holder.mGift.setVisibility(View.VISIBLE);
                    holder.mGift.setAdapter(new GiftAdapter(context,
                            (ArrayList<GiftBean>) mDataList.get(position).get(
                                    "Gifts")));
                    // Called after setAdapter so the height helper works against this row's new
                    // gift adapter.
                    ProUtils.setListViewHeightBasedOnChildren(holder.mGift);
                } else {
                    holder.mGift.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ProUtils.setListViewHeightBasedOnChildren(holder.mGift);
            }

            // Unlike the name and activity, the content is set outside the position guard.
            holder.mContent.setText((String) mDataList.get(position).get(
                    "Content"));
            return view;
        }

    }

    /**
     * Row view cache stored through setTag; getView fills every field on each bind.
     */
    public class ViewHolder {
        public TextView mImg;

        public LinearLayout mActive;

        public TextView mContent;

        public ListView mGift;
    }

    /**
     * Gift row view cache; GiftAdapter.getView fills name, sum and img.
     */
    public class GiftViewHolder {
        public TextView href;
        public TextView name;
        public TextView sum;
        public ImageView img;
    }

    /* 赠送赠品适配器 */
    private class GiftAdapter extends BaseAdapter {
        /**
         * The "Gifts" list from the parent row, held by reference and read on every adapter call.
         */
        ArrayList<GiftBean> mGifts;
        private LayoutInflater mInflater;

        public GiftAdapter(Context context, ArrayList<GiftBean> maps) {
            super();
            mGifts = maps;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mGifts.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null rather than throwing.
            return position < mGifts.size() ? mGifts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            GiftViewHolder holder = null;
            if (view == null) {
                holder = new GiftViewHolder();
                view = mInflater.inflate(R.layout.item_gift, null);
                holder.name = (TextView) view.findViewById(R.id.giftname_textview);
                holder.sum = (TextView) view.findViewById(R.id.giftsum_textview);
                holder.img = (ImageView) view.findViewById(R.id.gift_imageview);
                view.setTag(holder);
            } else {
                holder = (GiftViewHolder) view.getTag();
            }

            // Views are rebound on each call, so recycled gift rows show only current data.
            if (position < mGifts.size()) {
                holder.name.setText(mGifts.get(position).getName());
                holder.sum.setText(mGifts.get(position).getSum());

                // The image is loaded by URL into the row's ImageView each time the row is bound.
                ImageLoader.getInstance().displayImage(
                        mGifts.get(position).getImgurl(), holder.img);

                // A fresh listener per bind captures this position, so recycled views open the
                // right gift.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Records the ptag before the activity starts.
                    	PtagUtils.addPtag("7126.3.18");
                        Intent intent = new Intent(context,ProInfoActivity.class);
                        // The gift's href is what ProInfoActivity receives under the "sku" key.
                        intent.putExtra("sku", mGifts.get(position).getHref());
                        context.startActivity(intent);
                    }
                });
            }

            return view;
        }
    }

}
