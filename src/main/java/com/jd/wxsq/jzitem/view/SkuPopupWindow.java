/*
 * Shows a full-screen popup over the product detail screen where the shopper picks a colour and a
 * size, sets a quantity, and then adds the item to the cart or goes on to order confirmation. The
 * constructor binds the views and seeds the selection from the ProInfoBean. It then calls
 * updateState to set the action buttons for the sale and stock state, and calls setProperty,
 * initData (which builds the colour and size tags) and initBtnClick (the quantity stepper and text
 * watcher). The tag listeners share currentColor, currentSize and skuID, and each asks the host
 * activity's first fragment to refresh for the chosen SKU; RefurbishView takes the refreshed bean
 * back in. The context is cast to ProInfoActivity throughout, so it must be one.
 */
package com.jd.wxsq.jzitem.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.ShopcartChangeEvent;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.ProInfoBean;
import com.jd.wxsq.jzitem.fragment.ProFragment;
import com.jd.wxsq.jzitem.http.AddCmdy;
import com.jd.wxsq.jzitem.utils.NoDoubleClickListener;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 弹出购物车
 */

public class SkuPopupWindow extends PopupWindow {

    /**
     * Values for mType, which updateState reads: BOTH wires the separate buy and cart buttons,
     * while ADD_SHOPING_CART and BUY hide them and route the single confirm button.
     */
    public static final int BOTH = 0;
    public static final int ADD_SHOPING_CART = BOTH + 1;
    public static final int BUY = ADD_SHOPING_CART + 1;
    /**
     * Cast to ProInfoActivity for toasts, fragments, cart refresh and ptag, so a context of any
     * other type fails in those places.
     */
    private Context mContext;
    private ProInfoBean mProInfoBean;
    private Bitmap mSkuBitmap;
    private ImageView mSkuImg;
    private TextView mSkuName, mSkuPrice, mSkuColor;
    private FlowLayout mFlColor, mFlSize;

    private ImageView mBtnAdd, mBtnSub;
    private EditText mEtNum;
    private TextView mSkuSize;
    private Button mBtnConf;
    private Button mBtnCar;
    private Button mConfirm;
    private TextView mTvSize;
    private TextView mTvColor;
    private TextView mStock;
    private TextView mSkuView;
    private LinearLayout mMorell;

    private LinearLayout mSizeRecommendLayout;
    private TextView mSizeRecommendTextView;
    private TextView mSizeRecommendLinkTextView;
    private TextView mSizeAdd;

    private LinearLayout mBottomTips;
    private TextView mChangeLocation;
    private TextView mNoStockTips;
    private ScrollView scrollView;
    /**
     * Mirrors the number in the quantity field; the plus and minus buttons change it and rewrite
     * the field, and the text watcher reads it back from whatever was typed.
     */
    private int mGoodsNum;
    private ArrayList<RadioButton> btnColorList = new ArrayList<RadioButton>();
    private ArrayList<RadioButton> btnSizeList = new ArrayList<RadioButton>();

    /**
     * Colour and size labels currently selected, seeded from the bean and replaced by tag clicks;
     * initSizeBtnState reads currentColor to decide which sizes are available.
     */
    private String currentColor;
    private String currentSize;

    private int mType;
    /**
     * SKU sent by BuyItem; it starts as the bean's SKU and is replaced only when a tag click finds
     * an item in the SKU list whose colour and size both match, otherwise it keeps its previous
     * value.
     */
    String skuID = "";
    /**
     * Stock cap for the typed quantity: 0 means no cap, otherwise updateState sets it from the
     * remaining count and the watcher clamps typed values to it.
     */
    private int mBuyNumLimit = 0;//单次购买限制
    /**
     * Kept so initBtnClick can detach the previous watcher when it runs again from RefurbishView;
     * without that, each refresh would stack one more watcher on the quantity field.
     */
    private TextWatcher mNumWatcher;

    @SuppressLint("SetTextI18n")
    public SkuPopupWindow(final View contentView, Context context, ProInfoBean proInfoBean, Bitmap SkuBitmap, int type) {
        // Starts at zero size; setProperty later makes the window match its parent, and the last
        // argument makes it focusable so the quantity field can receive input.
        super(contentView, 0, 0, true);
        this.mContext = context;
        this.mProInfoBean = proInfoBean;
        this.mSkuBitmap = SkuBitmap;

        ImageView btnClose = (ImageView) contentView.findViewById(R.id.btnClose);
        mSkuImg = (ImageView) contentView.findViewById(R.id.sku_img);
        mSkuName = (TextView) contentView.findViewById(R.id.sku_name);
        mSkuPrice = (TextView) contentView.findViewById(R.id.sku_price);
        mSkuColor = (TextView) contentView.findViewById(R.id.sku_color);
        mFlColor = (FlowLayout) contentView.findViewById(R.id.fl_color);
        mFlSize = (FlowLayout) contentView.findViewById(R.id.fl_size);
        mBtnAdd = (ImageView) contentView.findViewById(R.id.btn_add);
        mBtnSub = (ImageView) contentView.findViewById(R.id.btn_sub);
        mEtNum = (EditText) contentView.findViewById(R.id.et_sum);
        mSkuSize = (TextView) contentView.findViewById(R.id.sku_size);
        mBtnConf = (Button) contentView.findViewById(R.id.btn_conf);
        mBtnCar = (Button) contentView.findViewById(R.id.btn_car);
        mConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        mTvSize = (TextView) contentView.findViewById(R.id.tv2);
        mTvColor = (TextView) contentView.findViewById(R.id.tv1);
        mStock = (TextView) contentView.findViewById(R.id.tv_stock);
        mSkuView = (TextView) contentView.findViewById(R.id.sku_viewcolor);
        mMorell = (LinearLayout) contentView.findViewById(R.id.sku_llmore);

        mSizeRecommendLayout = (LinearLayout) contentView.findViewById(R.id.ll_sizeRecommend);
        mSizeRecommendTextView = (TextView) contentView.findViewById(R.id.tv_sizeRecommend);
        mSizeRecommendLinkTextView = (TextView) contentView.findViewById(R.id.tv_sizeRecommendLink);
        mSizeAdd = (TextView) contentView.findViewById(R.id.tv_sizeAdd);

        mBottomTips = (LinearLayout) contentView.findViewById(R.id.ll_bottomTips);
        mChangeLocation = (TextView) contentView.findViewById(R.id.tv_ChangeLocation);
        mNoStockTips = (TextView) contentView.findViewById(R.id.tv_NoStockTips);
        scrollView = (ScrollView) contentView.findViewById(R.id.sv_skupop);
        // Must be seeded before updateState and the tag building below, because initSizeBtnState
        // compares every size against currentColor.
        currentColor = mProInfoBean.getColor();
        currentSize = mProInfoBean.getSize();
        mType = type;
        skuID = mProInfoBean.getSkuId();
        // Initial delivery-area text from the bean's current province and city names; updateState
        // writes the same text again in its out-of-stock branch.
        mNoStockTips.setText("无货，或此商品不支持配送至" + mProInfoBean.getmCurrentProviceName() + mProInfoBean.getmCurrentCityName());
        // Runs before any tag exists, to set button colours and listeners for the current state;
        // initData calls it a second time.
        updateState();

        // Size advice appears only when the host activity holds a recommendation bean with a
        // nonzero count. Three cases follow: not logged in, logged in but with no stored size, and
        // a stored recommendation.
        if (((ProInfoActivity)mContext).sizeRecommendBean != null && ((ProInfoActivity)mContext).sizeRecommendBean.getCount() != 0) {
            mSizeRecommendLayout.setVisibility(View.VISIBLE);
            final String size = ((ProInfoActivity)mContext).sizeRecommedReserve;
            // Default link action, which opens the size-centre web page through the app's
            // deep-link scheme with a URI-encoded JSON param carrying the current SKU and anti-XSS
            // token. The first two branches below replace this listener, and the last branch keeps
            // it.
            mSizeRecommendLinkTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent target = new Intent("android.intent.action.VIEW");
                    target.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" +
                            Uri.encode("{\"url\":\"http://wqs.jd.com/item/sizecenter.shtml?ptag=7001.1.64&wareid=10024011330&sku=" + mProInfoBean.getSkuId() + UserDao.getAntiXssToken() + "\", " +
                                    "\"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));

                    mContext.startActivity(target);
                }
            });

            // A login wid of 0 is taken to mean no account is signed in, so the link opens
            // LoginActivity and closes the popup; launch errors are only printed.
            if (UserDao.getLoginWid() == 0) {
                mSizeRecommendTextView.setText("您还没有登录京东帐号，请登录后查看尺码建议。");
                mSizeAdd.setVisibility(View.VISIBLE);
                mSizeAdd.setText("去登陆 >");
                mSizeRecommendLinkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if(((ProInfoActivity)mContext).sizeRecommedReserve == null) {
                // Logged in but with no stored size, so the link opens the size-entry web page for
                // this SKU instead.
                mSizeRecommendTextView.setText("您还没录入尺码信息，无法提供尺码建议。");
                mSizeAdd.setVisibility(View.VISIBLE);
                mSizeRecommendLinkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent target = new Intent("android.intent.action.VIEW");
                            target.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" +
                                    Uri.encode("{\"url\":\"http://wqs.jd.com/item/sizeedit.shtml?istab=1&ptag=7001.1.63&sku=" + mProInfoBean.getSkuId() + UserDao.getAntiXssToken() + "\", " +
                                            "\"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));
                            mContext.startActivity(target);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // A stored value of "NULL" or the empty string counts as no fitting size; anything
                // else is shown as the suggested size.
                if (size.equals("NULL") || size.equals("")) {
                    mSizeRecommendTextView.setText("根据您录入的尺码信息，暂时没有找到合适尺码");
                } else {
                    mSizeRecommendTextView.setText("根据您录入的尺码信息，您可能适合 " + size + " 码");
                }
            }
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //初始化弹窗属性

        setProperty();

        initData();
        initBtnClick();

        // The popup covers the whole screen, so the area above the panel acts as a backdrop: a
        // finger lifted at a y above the panel's top closes the popup. Returning true consumes
        // every touch on the content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int panelTop = contentView.findViewById(R.id.rl_skupop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < panelTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        ProInfoActivity activity = (ProInfoActivity) mContext;
        final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();//屏幕高度
        // One third of the screen height; on a 1920 px tall display the threshold is 640 px.
        final int keyHeight = screenHeight / 3;//弹起的键盘高度的判断阀值
        mMorell.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A bottom edge that shrinks by more than the threshold between two layouts is
                // taken as the soft keyboard opening. For example, oldBottom 1800 and bottom 1000
                // give 800 > 640, so the scroll view is scrolled down 1000 px, which ScrollView
                // clamps to its content height. Posting defers the scroll until the current layout
                // pass ends.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 1000);
                        }
                    });
                }
            }
        });
    }

    //商品数量相关操作

    private void initBtnClick() {
        // Resets the quantity to 1 on every call, including refreshes from RefurbishView, and puts
        // the cursor after the digit.
        mEtNum.setText(String.valueOf(1));
        mEtNum.setSelection(1);
        mGoodsNum = ConvertUtil.toInt(mEtNum.getText().toString());
        // At a quantity of 1 the minus button starts disabled and grey.
        mBtnSub.setClickable(false);
        mBtnSub.setImageResource(R.drawable.icon_minus_grey);//设置减一不可点击
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus stops at 200 here, but the stock cap is not checked in this listener. The
                // setText triggers the watcher, which clamps instead: with a cap of 3 and a count
                // of 3, a press makes 4, the watcher shows the stock toast and writes 3 back, and
                // the re-entered watcher sets mGoodsNum to 3.
                if (mGoodsNum < 200) {
                    mGoodsNum++;
                    mEtNum.setText(String.valueOf(mGoodsNum));
                    mBtnSub.setClickable(true);
                    mBtnSub.setImageResource(R.drawable.icon_minus);//减一重新设置
                    PtagUtils.addPtag("7126.3.36");
                } else {
                    Toast.makeText(mContext, "单次购买不能超过200件", Toast.LENGTH_LONG).show();
                }
            }
        });
        //减数量

        mBtnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 or below, the minus press only disables itself, so the stepper never takes
                // the count under 1.
                if (mGoodsNum <= 1) {
                    mBtnSub.setClickable(false);
                    mBtnSub.setImageResource(R.drawable.icon_minus_grey);//设置减一不可点击
                } else {
                    mGoodsNum--;
                    mEtNum.setText(String.valueOf(mGoodsNum));
                    PtagUtils.addPtag("7126.3.36");
                }
            }
        });
        //购买数量输入框事件封装
        if (mNumWatcher != null) {
            // Detaches the watcher from a previous call before a new one is built, so only one
            // watcher reacts to each edit.
            mEtNum.removeTextChangedListener(mNumWatcher);
        }
        mNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves mGoodsNum as it was, and exactly "0" is replaced by "1"
                // further down. Any other text is parsed, checked against the stock cap first and
                // then against 200.
                if (!"".equals(s.toString())) {
                    if (!"0".equals(s.toString())) {
                        mGoodsNum = ConvertUtil.toInt(s.toString());
                        // 根据库存做+号限制
                        if (mBuyNumLimit != 0 && mGoodsNum > mBuyNumLimit) {
                            Toast.makeText(mContext, "没有这么多存货了", Toast.LENGTH_LONG).show();
                            // Writing the clamped value re-enters this watcher with a number that
                            // passes, and the early return stops the outer call from updating the
                            // buttons with the rejected number.
                            mEtNum.setText(String.valueOf(mBuyNumLimit));
                            mEtNum.setSelection(mEtNum.getText().length());
                            return;
                        }

                        // Example with no stock cap: typing 250 shows the toast and writes "200";
                        // the re-entered call then accepts 200 and enables both buttons.
                        if (mGoodsNum > 200) {
                            Toast.makeText(mContext, "单次购买不能超过200件", Toast.LENGTH_LONG).show();
                            mEtNum.setText("200");
                            // 3 is the length of "200", so the cursor lands at the end.
                            mEtNum.setSelection(3);
                            return;
                        }

                        // Re-enables plus, which updateState disables when the stock cap is 1; a
                        // later press past the cap is pulled back by the clamp above.
                        mBtnAdd.setClickable(true);
                        mBtnAdd.setImageResource(R.drawable.icon_add);
                        //数量大于1时，减一可用
                        if (mGoodsNum > 1) {
                            mBtnSub.setClickable(true);
                            mBtnSub.setImageResource(R.drawable.icon_minus);
                        } else {
                            mBtnSub.setClickable(false);
                            mBtnSub.setImageResource(R.drawable.icon_minus_grey);
                        }
                        PtagUtils.addPtag("7126.3.36");
                    }
                }

                // Only the exact text "0" is reset here; it becomes 1, and the re-entered watcher
                // then greys out minus.
                if ("0".equals(s.toString())) {
                    mEtNum.setText("1");
                    mEtNum.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEtNum.addTextChangedListener(mNumWatcher);
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        //加载skuImg图片
        if (mSkuBitmap != null) {
            // Without a bitmap the image view keeps whatever image the layout gives it.
            mSkuImg.setImageBitmap(mSkuBitmap);
        }
        mSkuName.setText(mProInfoBean.getSkuName());

        // Second run of updateState, after the first one in the constructor.
        updateState();

        mSkuPrice.setText(mProInfoBean.getcPirce());
        // Summary label joining colour and size with a space; both tag listeners rewrite it on
        // each selection.
        mSkuView.setText(mProInfoBean.getColor() + " " + mProInfoBean.getSize());
        mSkuColor.setText(mProInfoBean.getColor());
        mSkuSize.setText(mProInfoBean.getSize());

        //初始化标签
        initColorTag();
        initSizeTag();
    }

    private void initSizeTag() {
        // With a null or empty size list, the size label and tag area are hidden and btnSizeList
        // stays empty, so isSizeChecked treats the size as chosen.
        if (mProInfoBean.getSizeList() != null && mProInfoBean.getSizeList().size() > 0) {
            //初始化tag的LayoutParams
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(ConvertUtil.dip2px(mContext, 3), ConvertUtil.dip2px(mContext, 3),
                    ConvertUtil.dip2px(mContext, 3), ConvertUtil.dip2px(mContext, 3));

            // FlowLayout row cap for the tags.
            mFlSize.setMaxRowCount(30);

            //初始化Flowlayout
            mFlSize.removeAllViews();

            //初始化Flowlayout边距
            mFlSize.setPadding(ConvertUtil.dip2px(mContext, 10), ConvertUtil.dip2px(mContext, 5),
                    ConvertUtil.dip2px(mContext, 10), ConvertUtil.dip2px(mContext, 10));

            for (int i = 0; i < mProInfoBean.getSizeList().size(); i++) {
                RadioButton rb = new RadioButton(mContext);
                rb.setBackgroundResource(R.drawable.tag_btn_selecter);
                rb.setText(mProInfoBean.getSizeList().get(i));
                rb.setTextColor(0xff666666);
                rb.setTextSize(13);
                // The tag is the index into the bean's size list, and it equals the button's
                // position in btnSizeList; BtnSizeClickListener relies on both.
                rb.setTag(i);
                // Hides the radio circle so only the selector background marks the state.
                rb.setButtonDrawable(android.R.color.transparent);

                // The button matching the bean's size starts checked with white text.
                if (mProInfoBean.getSize().equals(mProInfoBean.getSizeList().get(i))) {
                    rb.setChecked(true);
                    rb.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                btnSizeList.add(rb);
                rb.setOnClickListener(new BtnSizeClickListener());

                // Runs after each button is added and re-evaluates every size button so far
                // against currentColor, so after the last pass every size for which the SKU list
                // has no item in the current colour is greyed and not clickable.
                initSizeBtnState();
                mFlSize.addView(rb, params);
            }
        } else {
            mTvSize.setVisibility(View.GONE);
            mFlSize.setVisibility(View.GONE);
        }
    }

    private void initColorTag() {
        if (mProInfoBean.getColorList() != null && mProInfoBean.getColorList().size() > 0) {
            //初始化tag的LayoutParams
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(ConvertUtil.dip2px(mContext, 3), ConvertUtil.dip2px(mContext, 3),
                    ConvertUtil.dip2px(mContext, 3), ConvertUtil.dip2px(mContext, 3));

            // 限制最大行数
            mFlColor.setMaxRowCount(30);

            // 初始化Flowlayout
            mFlColor.removeAllViews();

            // 初始化Flowlayout边距
            mFlColor.setPadding(ConvertUtil.dip2px(mContext, 10), ConvertUtil.dip2px(mContext, 5),
                    ConvertUtil.dip2px(mContext, 10), ConvertUtil.dip2px(mContext, 5));
            // j advances with i, so each button's tag is its index in both the colour list and
            // btnColorList; BtnColorClickListener depends on that match.
            for (int i = 0, j = 0; i < mProInfoBean.getColorList().size(); i++) {
                RadioButton rb = new RadioButton(mContext);

                rb.setBackgroundResource(R.drawable.tag_btn_selecter);
                rb.setText(mProInfoBean.getColorList().get(i));
                rb.setTag(j++);
                rb.setTextSize(13);
                rb.setTextColor(0xff666666);
                rb.setButtonDrawable(android.R.color.transparent);

                // The button matching the bean's colour starts checked with white text.
                if (mProInfoBean.getColor().equals(mProInfoBean.getColorList().get(i))) {
                    rb.setChecked(true);
                    rb.setTextColor(0xffffffff);
                }
                btnColorList.add(rb);
                rb.setOnClickListener(new BtnColorClickListener());
                mFlColor.addView(rb, params);
            }
        } else {
            // No colours means the colour label and tag area are hidden.
            mTvColor.setVisibility(View.GONE);
            mFlColor.setVisibility(View.GONE);
        }
    }

    private void setProperty() {
        //设置动画
        setAnimationStyle(R.style.AnimBottom);
        //设置大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and height; the touch listener set in the constructor closes the popup on
        // taps above the panel.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //获取焦点,点击屏幕其他地方弹窗消失
        setFocusable(true);
        //设置软件盘弹出方式
        setInputMethodMode(INPUT_METHOD_NEEDED);
        //设置弹窗外可点击
        setBackgroundDrawable(new BitmapDrawable());

    }

    //缺货显示内容

    private void initSizeBtnState() {
        {
            // For each size button, scans the SKU list for an item with currentColor and that
            // size. No match greys and disables the button; a match equal to currentSize checks it
            // and copies the size to mSkuSize; any other match leaves it enabled and unchecked.
            // Example: with items (Red, M) and (Blue, L) and Red selected, M stays enabled and L
            // is greyed.
            boolean hasSku = false;
            for (int j = 0; j < btnSizeList.size(); j++) {
                String size = btnSizeList.get(j).getText().toString();

                for (int k = 0; k < mProInfoBean.getSkuItemList().size(); k++) {
                    if (currentColor.equals(mProInfoBean.getSkuItemList().get(k).getColor()) && size.equals(mProInfoBean.getSkuItemList().get(k).getSize())) {
                        hasSku = true;
                        break;
                    }
                }
                if (!hasSku) {
                    btnSizeList.get(j).setChecked(false);
                    btnSizeList.get(j).setTextColor(0xffc8c8c8);
                    btnSizeList.get(j).setClickable(false);
                    // The flag is cleared in every branch, so each button is judged only by its
                    // own scan.
                    hasSku = false;
                } else if (btnSizeList.get(j).getText().equals(currentSize)) {
                    btnSizeList.get(j).setChecked(true);
                    btnSizeList.get(j).setClickable(true);
                    btnSizeList.get(j).setTextColor(0xffffffff);
                    mSkuSize.setText(btnSizeList.get(j).getText().toString());
                    hasSku = false;
                } else {
                    btnSizeList.get(j).setChecked(false);
                    btnSizeList.get(j).setTextColor(0xff666666);
                    btnSizeList.get(j).setClickable(true);
                    hasSku = false;
                }
            }
        }
    }
    /**
     * 尺码是否已选（无尺码时视为已选）
     */
    private Boolean isSizeChecked() {
        // True when any size button is checked, and also when there are no size buttons at all;
        // the buy and cart handlers refuse to continue on false.
        Boolean b = false;
        for (int k = 0; k < btnSizeList.size(); k++) {
            if (btnSizeList.get(k).isChecked()) {
                b = true;
                break;
            }
        }
        if (btnSizeList.size() == 0) {
            b = true;
        }
        return b;
    }

    /**
     * 重置按钮状态
     */
    private void resetAllBtnState(ArrayList<RadioButton> btnlist, String currentSelect) {
        // Checks the button whose text equals currentSelect and clears all others, setting white
        // or grey text to match.
        for (int i = 0; i < btnlist.size(); i++) {
            if (currentSelect.equals(btnlist.get(i).getText())) {
                btnlist.get(i).setChecked(true);
                btnlist.get(i).setTextColor(0xffffffff);
            } else {
                btnlist.get(i).setChecked(false);
                btnlist.get(i).setTextColor(0xff666666);
            }
        }
    }

    /**
     * @Description: 尺码
     */
    private class BtnSizeClickListener implements android.view.View.OnClickListener {
        @Override
        @SuppressLint("SetTextI18n")
        public void onClick(View v) {
            PtagUtils.addPtag("7126.3.35");
            RadioButton fromBtn = (RadioButton) v;
            fromBtn.setTextColor(0xffffffff);
            fromBtn.setChecked(true);
            String size = "";
            // The tag holds the index given in initSizeTag, which is both the size-list index and
            // the button's position.
            int i = (Integer) fromBtn.getTag();

            // The bounds check leaves the size label empty if the index falls outside the bean's
            // current size list.
            if (mProInfoBean.getSizeList().size() > i)
                mSkuSize.setText(mProInfoBean.getSizeList().get(i));
            else
                mSkuSize.setText("");

            for (int j = 0; j < btnSizeList.size(); j++) {
                // Only clickable buttons are cleared, so buttons greyed as unavailable keep their
                // grey text.
                if (btnSizeList.get(j).isClickable() && i != j) {
                    btnSizeList.get(j).setChecked(false);
                    btnSizeList.get(j).setTextColor(0xff666666);
                }
            }
            // Colour comes from the colour label, which colour clicks keep in step with
            // currentColor.
            String color = mSkuColor.getText().toString();

            if (mProInfoBean.getSizeList().size() > i)
                size = mProInfoBean.getSizeList().get(i);

            currentSize = size;
            mSkuView.setText(color + " " + size);

            // The first SKU item matching both colour and size gives the new skuID; if none
            // matches, skuID keeps its earlier value.
            for (int j = 0; j < mProInfoBean.getSkuItemList().size(); j++) {
                if (color.equals(mProInfoBean.getSkuItemList().get(j).getColor()) && size.equals(mProInfoBean.getSkuItemList().get(j).getSize())) {
                    skuID = mProInfoBean.getSkuItemList().get(j).getSkuId();
                    break;
                }
            }

            // Shows the placeholder image, then asks the host's first fragment to refresh for this
            // SKU; that refresh can call RefurbishView back. Errors from the casts or the refresh
            // are only printed.
            if (skuID != null && !"".equals(skuID)) {
                try {
                    mSkuImg.setImageResource(R.drawable.icon_base);
                    ProFragment mProFragment = (ProFragment) ConvertUtil
                            .uncheckedCast(((ProInfoActivity) mContext)
                                    .getFragmentByIndex(0));
                    mProFragment.RefurbishView(skuID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Description: 颜色
     */
    private class BtnColorClickListener implements android.view.View.OnClickListener {
        @Override
        @SuppressLint("SetTextI18n")
        public void onClick(View v) {
            PtagUtils.addPtag("7126.3.35");
            RadioButton fromBtn = (RadioButton) v;
            fromBtn.setTextColor(0xffffffff);
            fromBtn.setChecked(true);
            int i = (Integer) fromBtn.getTag();
            for (int j = 0; j < btnColorList.size(); j++) {
                // The tag equals the button's position, so every other colour button is cleared.
                if (i != j) {
                    btnColorList.get(j).setChecked(false);
                    btnColorList.get(j).setTextColor(0xff666666);
                }
            }
            String color = "";
            if (mProInfoBean.getColorList().size() > i)
                color = mProInfoBean.getColorList().get(i);


            // The summary still uses the previous size, before availability is worked out for the
            // new colour.
            mSkuView.setText(color + " " + currentSize);
            mSkuColor.setText(color);
            currentColor = color;
            // Re-greys the sizes that have no item in the new colour. mSkuSize is rewritten only
            // if currentSize is still offered, so otherwise the lookup below uses the last shown
            // size label.
            initSizeBtnState();

            // Looks up the SKU for the new colour and the size in the label; if nothing matches,
            // skuID keeps its old value.
            String msize = mSkuSize.getText().toString();
            for (int j = 0; j < mProInfoBean.getSkuItemList().size(); j++) {

                if (color.equals(mProInfoBean.getSkuItemList().get(j).getColor()) && msize.equals(mProInfoBean.getSkuItemList().get(j).getSize())) {
                    skuID = mProInfoBean.getSkuItemList().get(j).getSkuId();
                    break;
                }
            }

            // Same fragment refresh as for size clicks, but the image is not reset and errors are
            // dropped silently.
            if (!"".equals(skuID)) {
                try {

                    ProFragment mProFragment = (ProFragment) ConvertUtil.uncheckedCast(((ProInfoActivity) mContext).getFragmentByIndex(0));
                    mProFragment.RefurbishView(skuID);
                } catch (Exception e) {
                }

            }

        }
    }

    /**
     * 购物车操作
     */
    private class AddCmdyListener extends HttpListener<AddCmdy.Req, String> {

        @Override
        public void onFailure(String url, AddCmdy.Req request, Exception e) {
            // Network or request failure only shows a retry toast; the popup stays open.
            JzToast.makeText((Activity) mContext,
                    "添加失败，请稍后再试", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, AddCmdy.Req request, String data) {
            // The lookbehind pulls the digits after errId":" straight from the raw response text,
            // without parsing it as JSON. A response with no such field falls to the generic
            // failure toast at the end.
            Pattern pattern = Pattern.compile("(?<=errId\":\")[\\d]+");
            Matcher matcher = pattern.matcher(data);

            if (matcher.find()) {
                String errcode = matcher.group(0);
                // Code 13 opens the login screen, 8968 and 8969 each show their own toast, 0 is
                // success, and any other code shows the generic failure toast.
                if (errcode.equals("13")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else if (errcode.equals("8968")) {
                    JzToast.makeText((ProInfoActivity) mContext,
                            "添加商品失败，商品数量最大超过200", JzToast.DELAY_1000).show();
                } else if (errcode.equals("8969")) {
                    JzToast.makeText((ProInfoActivity) mContext,
                            "添加商品失败，已超出购物车最大容量！", JzToast.DELAY_1000).show();
                } else if (errcode.equals("0")) {
                    // On success, the digits after mainSkuNum":" are stored in the cartNum cookie;
                    // for example, "mainSkuNum":"5" sets cartNum to 5. Then the activity's cart
                    // view is refreshed, a toast is shown and the popup closes. All of this
                    // happens only when the count is found.
                    Pattern pattern1 = Pattern.compile("(?<=mainSkuNum\":\")[\\d]+"); //从返回数据获取购物车商品数量
                    Matcher matcher1 = pattern1.matcher(data);
                    if (matcher1.find()) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        CookieUtils.setCookie(mContext, cookieManager, "cartNum", matcher1.group(0));
                        ((ProInfoActivity) mContext).initCart();
                        JzToast.makeText((ProInfoActivity) mContext,
                                "添加成功！", JzToast.DELAY_1000).show();
                        dismiss();
                    }

                    //通知购物车数量刷新
                    EventBus.getDefault().post(new ShopcartChangeEvent());
                } else {
                    JzToast.makeText((ProInfoActivity) mContext,
                            "添加失败，请稍后再试", JzToast.DELAY_1000).show();
                }

            } else {
                JzToast.makeText((ProInfoActivity) mContext,
                        "添加失败，请稍后再试", JzToast.DELAY_1000).show();
            }
        }

    }

    /**
     * 加入购物车
     */
    public void addShoppingCart() {
        try {
            // Called for the exceptions it may raise: any exception in this block, including this
            // one, sends the user to LoginActivity instead of sending the request.
            UserDao.getLoginUser();
            //添加购物车

            AddCmdy.Req req = new AddCmdy.Req();

            req.scene = 2;
            // Type 3 when the bean's isXnzt flag is set, otherwise 0; BuyItem uses the same rule.
            req.type = mProInfoBean.isXnzt() ? 3 : 0;

            // The cart line is built from the bean's SKU, not from skuID. For SKU 123 and quantity
            // 2 it reads "123,,2,123,1,0,0".
            req.commlist = mProInfoBean.getSkuId() + ",," + mEtNum.getText().toString() + ","
                    + mProInfoBean.getSkuId() + ",1,0,0";
            // Location is the bean's p, c and a ids joined by hyphens, for example "1-72-2799".
            req.locationid = (mProInfoBean.getpId() + "-"
                    + mProInfoBean.getcId() + "-" + mProInfoBean.getaId());
            // A fresh random value on every call, so no two requests carry identical parameters.
            req.t = Math.random();
            try {
                // The ptag comes from the host activity; if the cast fails the request still goes
                // out without it.
                ProInfoActivity mProInfoAc = (ProInfoActivity) mContext;
                req.ptag = mProInfoAc.ptag;
            } catch (Exception e) {
                e.getMessage();
            }
            // Asynchronous GET; AddCmdyListener handles the response on completion.
            HttpString.get(mContext, "http://wq.jd.com/deal/mshopcart/addcmdy", req, "", new AddCmdyListener());
        } catch (Exception e) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * 购买
     */
    public void BuyItem() {
        try {
            //获取当前版本号
            PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int currentVersionCode = packInfo.versionCode;

            //从配置文件中获取h5页面显示的版本号
            String H5VersionCode = ConfigDao.getVal(mContext, "config.order.forceH5.version.android");
            int h5Version = ConvertUtil.toInt(H5VersionCode);

        /*跳转H5*/
            if (h5Version != 0 && h5Version >= currentVersionCode) {


                StringBuffer url = new StringBuffer();
                url.append("http://wqs.jd.com/order/jzyc.confirm.shtml?");
                url.append("scene=").append("jd");
                url.append("&isCanEdit=").append("1");
                url.append("&EncryptInfo=").append("");
                url.append("&Token=").append("");
                url.append("&type=").append(mProInfoBean.isXnzt() ? "3" : "0");
                url.append("&lg=").append(mProInfoBean.isLuxuryGoods() ? "1" : "0");
                url.append("&supm=").append(mProInfoBean.isSupermarket() ? "1" : "0");
                // Same line format as the cart request, but built from skuID, the last SKU matched
                // by a tag click.
                url.append("&commlist=").append(skuID + ",," + mEtNum.getText().toString() + "," + skuID + ",1,0,0");
                url.append("&locationid=").append(mProInfoBean.getpId() + "-" + mProInfoBean.getcId() + "-" + mProInfoBean.getaId());
                // globalbuy is appended only when the bean's value is neither the text "null" nor
                // empty.
                url.append(!mProInfoBean.getIsOverseaPurchase().equals("null") && !mProInfoBean.getIsOverseaPurchase().isEmpty() ? "&globalbuy=" + mProInfoBean.getIsOverseaPurchase() : "");

                Intent mIntent = new Intent("android.intent.action.VIEW");

                // The whole order URL is wrapped in a JSON param and URI-encoded for the app's
                // orderView deep link.
                mIntent.setData(Uri.parse("com.jd.jzyc://orderView?param=" + Uri.encode("{\"url\":\"" + url.toString() + "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}")));
                mContext.startActivity(mIntent);
            } else {
                // The native screen is reached through an action string, and the cart line is
                // passed as the commlist extra.
                Intent intent = new Intent("com.jd.wxsq.jztrade.OrderConfirmActivity");
                String commlist = skuID + ",," + mEtNum.getText().toString() + "," + skuID + ",1,0,0";
                intent.putExtra("commlist", commlist);
                //达人专享展示全球购
                intent.putExtra("global", !mProInfoBean.getIsOverseaPurchase().equals("0"));
                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            // Any failure here, such as a missing package info or no activity for the intent, is
            // only printed, and nothing opens.
            e.printStackTrace();
        }
    }

    /**
     * 更新弹窗数据

     */
    @SuppressLint("SetTextI18n")
    public void RefurbishView(Bitmap bitmap, ProInfoBean mProInfoBean2) {
        // Takes the refreshed bean from the fragment and applies its stock state. initBtnClick
        // resets the quantity to 1 and swaps in a new watcher. The tags are not rebuilt, so the
        // colour and size selections stay as they are.
        mProInfoBean = mProInfoBean2;
        updateState();
        initBtnClick();
        mSkuImg.setImageBitmap(bitmap);
        mSkuName.setText(mProInfoBean.getSkuName());
        mSkuPrice.setText(mProInfoBean.getcPirce());
    }

    @SuppressLint("SetTextI18n")
    public void updateState() {
        // Three outcomes: ware status "1" with stock state "34" disables all actions and offers a
        // change of location; status "1" with any other stock state enables actions according to
        // mType; any other status disables everything and shows the sold-out text.
        if (mProInfoBean.getWarestatus() != null && mProInfoBean.getWarestatus().equals("1")) {
            if ("34".equals(mProInfoBean.getStockState())) { //无货
                mStock.setVisibility(View.GONE);
                mConfirm.setBackgroundColor(0xff999999);
                // Setting null listeners makes the greyed buttons do nothing when tapped.
                mConfirm.setOnClickListener(null);
                mBtnCar.setBackgroundColor(0xff999999);
                mBtnCar.setOnClickListener(null);
                mBtnConf.setBackgroundColor(0xffcccccc);
                mBtnConf.setOnClickListener(null);

                mNoStockTips.setText("无货，或此商品不支持配送至" + mProInfoBean.getmCurrentProviceName() + mProInfoBean.getmCurrentCityName());
                mBottomTips.setVisibility(View.VISIBLE);
                mChangeLocation.setVisibility(View.VISIBLE);
                // NoDoubleClickListener filters repeated taps. The popup closes first, then the
                // first fragment is asked to show its city popup so the shopper can choose another
                // delivery area.
                mChangeLocation.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        dismiss();
                        try {
                            ProFragment mProFragment = (ProFragment) ConvertUtil
                                    .uncheckedCast(((ProInfoActivity) mContext)
                                            .getFragmentByIndex(0));
                            mProFragment.showCityPopupWindow();
                        } catch (Exception e) {
                        }
                        PtagUtils.addPtag("7126.3.37");
                    }
                });



            } else {
                // Stock state "36" shows an expected arrival date when one is present and not the
                // text "null", and a general pre-order notice otherwise; every other stock state
                // hides the bottom tip.
                if ("36".equals(mProInfoBean.getStockState())) { //预订
                    mChangeLocation.setVisibility(View.GONE);

                    if (mProInfoBean.getArrivalDate() != null && !mProInfoBean.getArrivalDate().equals("") && !mProInfoBean.getArrivalDate().equals("null")) {
                        mNoStockTips.setText("预订，预计" + mProInfoBean.getArrivalDate() + "日后有货");

                    } else {
                        mNoStockTips.setText("预订，商品到货后发货，现在可下单");
                    }
                    mBottomTips.setVisibility(View.VISIBLE);
                } else {
                    mBottomTips.setVisibility(View.GONE);
                }
                mBtnCar.setBackgroundColor(0xffff9600);  //更新背景色
                mBtnConf.setBackgroundColor(0xffe11644);
                mConfirm.setBackgroundColor(0xffe11644);

                // Every action handler first rejects an empty quantity and then a missing size
                // choice through isSizeChecked, each with a toast. The buy paths call getLoginUser
                // first, and any exception from it or from BuyItem opens the login screen.
                if (mType == BOTH) {
                    mBtnConf.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("".equals(mEtNum.getText().toString())) {
                                JzToast.makeText((ProInfoActivity) mContext,
                                        "购买数量不能为空", JzToast.DELAY_1000).show();
                            } else if (isSizeChecked() == false) {
                                JzToast.makeText((ProInfoActivity) mContext,
                                        "请选择尺码", JzToast.DELAY_1000).show();
                            } else {
                                try {
                                    UserDao.getLoginUser();
                                    BuyItem();
                                    PtagUtils.addPtag("7126.3.40");
                                } catch (Exception e) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }

                        }

                    });
                    //加入购物车
                    mBtnCar.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("".equals(mEtNum.getText().toString())) {
                                JzToast.makeText((ProInfoActivity) mContext,
                                        "购买数量不能为空", JzToast.DELAY_1000).show();
                            } else if (!isSizeChecked()) {
                                JzToast.makeText((ProInfoActivity) mContext,
                                        "请选择尺码", JzToast.DELAY_1000).show();
                            } else {
                                addShoppingCart();
                                PtagUtils.addPtag("7126.3.39");
                            }

                        }

                    });
                } else if (mType == ADD_SHOPING_CART) { //更新View
                    // Single-action modes hide the pair of buttons and route the one confirm
                    // button to the cart path.
                    mBtnConf.setVisibility(View.GONE);
                    mBtnCar.setVisibility(View.GONE);
                    mConfirm.setVisibility(View.VISIBLE);
                    mConfirm.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("".equals(mEtNum.getText().toString())) {
                                JzToast.makeText((ProInfoActivity) mContext,
                                        "购买数量不能为空", JzToast.DELAY_1000).show();
                            } else if (isSizeChecked() == false) {
                                JzToast.makeText((ProInfoActivity) mContext,
                                        "请选择尺码", JzToast.DELAY_1000).show();
                            } else {
                                addShoppingCart();
                                PtagUtils.addPtag("7126.3.38");
                            }

                        }

                    });
                } else if (mType == BUY) {
                    // Buy-only mode also uses the single confirm button, but it leads to BuyItem.
                    mBtnConf.setVisibility(View.GONE);
                    mBtnCar.setVisibility(View.GONE);
                    mConfirm.setVisibility(View.VISIBLE);
                    mConfirm.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("".equals(mEtNum.getText().toString())) {
                                JzToast.makeText((ProInfoActivity) mContext,
                                        "购买数量不能为空", JzToast.DELAY_1000).show();
                            } else if (isSizeChecked() == false) {
                                JzToast.makeText((ProInfoActivity) mContext,
                                        "请选择尺码", JzToast.DELAY_1000).show();
                            } else {
                                try {
                                    UserDao.getLoginUser();
                                    BuyItem();
                                    PtagUtils.addPtag("7126.3.38");
                                } catch (Exception e) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }

                        }

                    });
                }

                try {
                    // The cap is cleared on every call so a refresh without stock data removes an
                    // old cap. A remaining count below 1 hides the label and leaves no cap.
                    // Otherwise the label shows the count and the cap is set; for example, "3"
                    // caps typed quantities at 3, and a count of 1 also disables plus.
                    mBuyNumLimit = 0;
                    if (mProInfoBean.getRnInt() < 1) { //库存为零
                        mStock.setVisibility(View.GONE);
                    } else {
                        mStock.setVisibility(View.VISIBLE);
                        mStock.setText("仅剩" + mProInfoBean.getRn() + "件");
                        mBuyNumLimit = ConvertUtil.toInt(mProInfoBean.getRn());
                        if (1 == mBuyNumLimit) {
                            mBtnAdd.setClickable(false);
                            mBtnAdd.setImageResource(R.drawable.icon_add_disable);
                        }
                    }
                } catch (Exception e) {
                    // If reading the stock values throws, the label is hidden and the cap keeps
                    // whatever was set before the throw, usually 0.
                    mStock.setVisibility(View.GONE);
                }
            }

        } else {
            // Same disabled look as the out-of-stock branch, but with the change-location link
            // hidden and the sold-out text shown.
            mStock.setVisibility(View.GONE);
            mConfirm.setBackgroundColor(0xff999999);
            mConfirm.setOnClickListener(null);
            mBtnCar.setBackgroundColor(0xff999999);
            mBtnCar.setOnClickListener(null);
            mBtnConf.setBackgroundColor(0xffcccccc);
            mBtnConf.setOnClickListener(null);

            mBottomTips.setVisibility(View.VISIBLE);
            mChangeLocation.setVisibility(View.GONE);
            mNoStockTips.setText("此商品已经售完");
        }

    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard, using the quantity field's window token, before the window goes
        // away. Errors from either step are printed, so dismiss never throws to its callers.
        try {
            // 隐藏弹出键盘
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEtNum.getWindowToken(), 0);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
