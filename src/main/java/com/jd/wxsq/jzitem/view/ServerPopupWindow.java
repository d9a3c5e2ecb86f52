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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.IrServerBean;

import java.util.ArrayList;

/**
 * Bottom popup listing the shop's services (IrServerBean): the service name (iconSrc) and its
 * explanation (iconTip). A service with a help link opens it on tap.
 */
public class ServerPopupWindow extends PopupWindow {
    private Context context;
    private ArrayList<IrServerBean> mServerList;

    public ServerPopupWindow(final View contentView, Context context, ArrayList<IrServerBean> serverList) {
        super(contentView, 0, 0, true);
        this.context = context;
        this.mServerList = serverList;
        ImageView btnClose = (ImageView) contentView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerPopupWindow.this.dismiss();
            }
        });
        ListView listView = (ListView) contentView.findViewById(R.id.lv_server);
        listView.setAdapter(new ServerAdapter(context));

        this.setAnimationStyle(R.style.AnimBottom);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // A release above the panel (ll_serverpop) closes the window, as in SalePopupWindow.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int panelTop = contentView.findViewById(R.id.ll_serverpop).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < panelTop) {
                    ServerPopupWindow.this.dismiss();
                }
                return true;
            }
        });
    }

    private class ServerAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ServerAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mServerList.size();
        }

        @Override
        public Object getItem(int position) {
            return mServerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_serverpop, null);
            }
            final IrServerBean server = mServerList.get(position);
            ((TextView) view.findViewById(R.id.tv_server_name)).setText(server.getIconSrc());
            ((TextView) view.findViewById(R.id.tv_server_tip)).setText(server.getIconTip());
            if (server.getHelpLink() != null && server.getHelpLink().length() > 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.jd.jzyc://webViewPage?param="
                                + Uri.encode("{\"url\":\"" + server.getHelpLink() + "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));
                        context.startActivity(intent);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
            return view;
        }
    }
}
