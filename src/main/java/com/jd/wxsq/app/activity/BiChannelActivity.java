/*
 * Shows one content channel chosen by index, with a title from a fixed name table, a hosted
 * fragment and a share menu. The channel index comes from saved state in onCreate or from the
 * launching URI in onStart. The fragment added in onAttachedToWindow is built from whatever
 * biChannel holds at that point. The share listener reads the same field to pick its link, so all
 * three paths depend on biChannel staying within the 0 to 4 range of channelName.
 */
package com.jd.wxsq.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jd.wxsq.app.Fragment.BiChannelFragment;
import com.jd.wxsq.app.R;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.ConvertUtil;

public class BiChannelActivity extends JzBaseActivity {

    /**
     * Index into channelName that selects the channel. It defaults to 0 when neither saved state
     * nor a URI sets it, and it is saved together with the visible title so both survive
     * recreation.
     */
    private int biChannel;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private View biShareView;
    private TextView titleTextView;

    /**
     * A single listener instance is handed to every share popup. It works out the share target
     * from the id of the clicked view.
     */
    private OnShareItemClickListener mOnShareItemClickListener = new OnShareItemClickListener();

    private static final String[] channelName = { "风格", "全球购", "尚新品", "品牌街", "限时抢购" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it inflates the layout and sets titleTextView, which
        // the restore below writes to.
        initView();
        if (savedInstanceState != null) {
            biChannel = savedInstanceState.getInt("biChannel", 0);
            titleTextView.setText(savedInstanceState.getCharSequence("biTitle"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("biChannel", biChannel);
        outState.putCharSequence("biTitle", titleTextView.getText());
    }

    private void initView() {
        setContentView(R.layout.activity_bi_channel);
        mContext = this;
        titleTextView = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        biShareView = findViewById(R.id.bi_channel_share);
        biShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the shared listener, so each of its menu items reports back
                // to OnShareItemClickListener.onClick.
                ShareBottomPopupMenu.show(BiChannelActivity.this, mOnShareItemClickListener, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //处理外部启动逻辑
        handleUriStartupParams();
    }

    private void handleUriStartupParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Clearing the data makes the URI take effect only once. onStart runs again after
                // each stop, and without this the title would be reset and an out-of-range value
                // would finish the activity on every return.
                intent.setData(null);
                String queryString = uri.getQuery();
                if (queryString != null && queryString.length() >= 6) {
                    try {
                        // The first six characters of the query are skipped and the rest is read
                        // as the channel number. For example, a seven-character query ending in 3
                        // yields channel 3.
                        String channelString = queryString.substring(6);
                        int channel = ConvertUtil.toInt(channelString);
                        // The upper bound of 5 is looser than channelName.length, so only 0 to 4
                        // pass. Any other value closes the activity.
                        if (channel >= 0 && channel <= 5 && channel < channelName.length) {
                            biChannel = channel;
                            titleTextView.setText(channelName[biChannel]);
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            // The tag check keeps one fragment per activity. After recreation the fragment manager
            // restores the earlier instance under the same tag, and adding again would put a
            // second copy in the container.
            if (mFragmentManager.findFragmentByTag(BiChannelFragment.class.getSimpleName()) == null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                // newInstance receives the current value of biChannel. A later change to biChannel
                // is not passed to the fragment here.
                BiChannelFragment f = BiChannelFragment.newInstance(biChannel);
                ft.add(R.id.fragment_container, f, BiChannelFragment.class.getSimpleName());
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class OnShareItemClickListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            try {
                // The toast is shown before the id check, so it appears for any click routed to
                // this listener.
                JzToast.makeText(BiChannelActivity.this, "请稍后...", JzToast.DELAY_1000).show();
                ShareMsg shareMsg = new ShareMsg();
                shareMsg.setTitle("我在京致衣橱APP玩搭配，上万衣服随心搭，还能领取优惠券哦~");
                // biChannel picks the link. A value outside 0 to 4 matches no case and leaves the
                // link unset on shareMsg.
                switch (biChannel) {
                    case 0:
                        // 风格
                        shareMsg.setLink("http://app.example/app/suit/style4/fashion.shtml");
                        break;
                    case 1:
                        // 全球购
                        shareMsg.setLink(
                                "http://app.example/event/wqapp/heisexingqiwu/style11/index.shtml?PTAG=38129.1.1");
                        break;
                    case 2:
                        // 尚新品
                        shareMsg.setLink("http://app.example/app/brand/style11/brand_new.shtml?PTAG=38129.2.1");
                        break;
                    case 3:
                        // 品牌街
                        shareMsg.setLink("http://app.example/app/brand/style11/list.shtml?PTAG=38129.3.1");
                        break;
                    case 4:
                        // 限时抢购
                        shareMsg.setLink("http://app.example/app/brand/style11/brand_special.shtml");
                        break;
                }
                shareMsg.setImgUrl("");
                // Each branch starts the matching ShareUtils runnable on a new thread and records
                // two ptags, the second being the same for all five targets. An id that matches no
                // branch shares nothing.
                int id = v.getId();
                if (id == R.id.share_wx_friendcircle) {
                    new Thread(new ShareUtils.ShareToWxCircleRunnable(BiChannelActivity.this, shareMsg, false)).start();
                    PtagUtils.addPtag("7181.4.9");
                    PtagUtils.addPtag("7241.1.4");
                } else if (id == R.id.share_wx_friend) {
                    new Thread(new ShareUtils.ShareToWxFriendRunnable(BiChannelActivity.this, shareMsg, false)).start();
                    PtagUtils.addPtag("7181.4.10");
                    PtagUtils.addPtag("7241.1.4");
                } else if (id == R.id.share_qq_zone) {
                    new Thread(new ShareUtils.ShareToQzoneRunnable(BiChannelActivity.this, shareMsg, false)).start();
                    PtagUtils.addPtag("7181.4.11");
                    PtagUtils.addPtag("7241.1.4");
                } else if (id == R.id.share_qq_friend) {
                    new Thread(new ShareUtils.ShareToQQRunnable(BiChannelActivity.this, shareMsg, false)).start();
                    PtagUtils.addPtag("7181.4.12");
                    PtagUtils.addPtag("7241.1.4");
                } else if (id == R.id.share_weibo) {
                    new Thread(new ShareUtils.ShareToWeiBoRunnable(BiChannelActivity.this, shareMsg, false)).start();
                    PtagUtils.addPtag("7181.4.14");
                    PtagUtils.addPtag("7241.1.4");
                }
            } catch (Exception e) {
                // Any failure while building or starting the share is logged, and the click is
                // otherwise ignored.
                e.printStackTrace();
            }
        }
    }

}
