/*
 * Lets the user pick gift cards of two kinds, normal and electric, for an order and sends the
 * choice to the server. initCards builds one CardList per kind from the intent. CardAdapter
 * renders a tip row followed by a collapsible section for each kind. The view holders send clicks
 * back into the CardLists, which keep the selection and refresh the adapter. Picking a card of one
 * kind clears the selection of the other kind. Pressing the button turns the selection into use
 * and cancel sequences and sends them with SetGiftCard, and finish reports RESULT_OK once a
 * request has been attempted.
 */
package com.jd.wxsq.jztrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.TradeConstants;
import com.jd.wxsq.jztrade.http.GiftCardItem;
import com.jd.wxsq.jztrade.http.GiftCardType;
import com.jd.wxsq.jztrade.http.SetGiftCard;
import com.jd.wxsq.jztrade.view.BtnWithLoading;
import com.jd.wxsq.jztrade.view.JdCardRadioButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JdCardActivity extends JzBaseActivity{
    private static final String TAG = JdCardActivity.class.getSimpleName();
    /**
     * Values of the startMode extra. Any value other than START_MODE_INSTANT_BUY is handled as the
     * shopping-bag flow when setGiftCard picks the request action.
     */
    private static final int START_MODE_FROM_SHOPPING_BAG = 0;
    private static final int START_MODE_INSTANT_BUY = 1;

    /**
     * Order total from the intent, compared against GiftCardItem.amount sums. Each CardList copies
     * it as its cap for adding cards.
     */
    private long mTotalPrice;
    private int mStartMode;
    private boolean mIsGlobalPurchase;
    /**
     * Set once a non-empty set-card request is built; finish then returns RESULT_OK.
     */
    private boolean mShouldRefresh;

    private CardList mNormalCards;
    private CardList mElectricCards;
    private RecyclerView mRecyclerView;
    private BtnWithLoading mBtnWithLoading;
    private CardAdapter mAdapter;

    /**
     * Only one kind is sent as the use list, and normal cards win when both kinds have selections.
     * The cancel list holds the cards the intent data flagged as selected, so the request replaces
     * the previous choice with the new one. With nothing selected, the flagged cards of both kinds
     * are cancelled.
     */
    private View.OnClickListener mSetCardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ArrayList<GiftCardItem> cancelList;

            if (mNormalCards != null && mNormalCards.mSelectedCard.size() > 0) {
                cancelList = getCancelCardList(mNormalCards);
                setGiftCard(mNormalCards.getSelectedCard(), cancelList);
            } else if (mElectricCards != null && mElectricCards.mSelectedCard.size() > 0) {
                cancelList = getCancelCardList(mElectricCards);
                setGiftCard(mElectricCards.getSelectedCard(), cancelList);
            } else {
                // Starts from an empty list when there are no normal cards, so the electric
                // cancellations can still be appended.
                cancelList = mNormalCards != null ? getCancelCardList(mNormalCards) : new ArrayList<GiftCardItem>();
                if (mElectricCards != null) {
                    cancelList.addAll(getCancelCardList(mElectricCards));
                }
                setGiftCard(null, cancelList);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);

        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("京东卡/E卡");

        View backBtn = findViewById(R.id.id_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs before the adapter is created; the adapter reads mNormalCards and mElectricCards
        // for its row counts and positions.
        initCards();

        mBtnWithLoading = (BtnWithLoading) findViewById(R.id.btn_card);
        mBtnWithLoading.setOnClickListener(mSetCardListener);

        mRecyclerView = (RecyclerView) findViewById(R.id.gift_card_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the cards whose selected flag was 1 in the intent data, whatever the user has ticked
     * since. Nothing in this activity changes that flag, so the result is the previously applied
     * selection.
     */
    private ArrayList<GiftCardItem>  getCancelCardList(CardList cardList) {
        ArrayList<GiftCardItem> cancelList = new ArrayList<>();
        // 放入取消用的礼券的list
        // 取消之前选中的礼券
        for (GiftCardItem card : cardList.getGiftCards()) {
            if (card.selected == 1) {
                cancelList.add(card);
            }
        }
        return cancelList;
    }

    private void initCards() {
        Intent intent = getIntent();
        // startMode defaults to instant buy and totalPrice to 0. With a total of 0, addCard
        // refuses every new card, because a selected sum of 0 is not below 0.
        mStartMode = intent.getIntExtra("startMode", START_MODE_INSTANT_BUY);
        mIsGlobalPurchase = intent.getBooleanExtra("globalPurchase", false);
        mTotalPrice = intent.getLongExtra("totalPrice", 0);

        // The giftCards extra is required, since it is iterated without a null check. Types other
        // than the two card kinds are ignored, and a later entry of the same kind replaces an
        // earlier one.
        ArrayList<GiftCardType> giftCardTypeArray = (ArrayList<GiftCardType>) intent.getSerializableExtra("giftCards");

        for (int i = 0; i < giftCardTypeArray.size(); ++i) {
            GiftCardType giftCardTypeObj = giftCardTypeArray.get(i);

            ArrayList<Long> notSupportedSkuArray = giftCardTypeObj.cannotUseSkus;
            ArrayList<GiftCardItem> giftCardItemArray = giftCardTypeObj.giftcard;

            int type = giftCardTypeObj.type;
            if (type == TradeConstants.TYPE_NORMAL_CARD) {
                // 通用券(京东卡)
                mNormalCards = new CardList(giftCardItemArray, mTotalPrice);
                // A kind is usable only when its list of unsupported SKUs is empty, and that flag
                // is pushed onto every card of the kind.
                mNormalCards.setIsUsable(notSupportedSkuArray.size() == 0);
            } else if (type == TradeConstants.TYPE_ELECTRIC_CARD) {
                //E卡
                mElectricCards = new CardList(giftCardItemArray, mTotalPrice);
                mElectricCards.setIsUsable(notSupportedSkuArray.size() == 0);
            }
        }
    }


    /**
     * Joins cards as id|key pairs separated by commas: ids 11 and 12 with keys a and b give
     * 11|a,12|b. Null or empty input gives an empty string, which setGiftCard treats as nothing to
     * send.
     */
    private String generateGiftCardSequence(List<GiftCardItem> giftCards) {
        StringBuilder builder = new StringBuilder();
        if (giftCards != null) {
            for (int i = 0; i < giftCards.size(); i++) {
                GiftCardItem card = giftCards.get(i);
                builder.append(card.id).append("|").append(card.key);
                if (i != giftCards.size() - 1) {
                    builder.append(",");
                }
            }
        }

        return builder.toString();
    }

    private void setGiftCard(List<GiftCardItem> selectedCards, ArrayList<GiftCardItem> cancelCards) {
        mBtnWithLoading.setIsLoading(true);

        String useSequence = generateGiftCardSequence(selectedCards);
        String cancelSequence = generateGiftCardSequence(cancelCards);

        // With nothing to use and nothing to cancel, the screen closes without a request. The
        // result is RESULT_OK only if an earlier request was attempted.
        if (TextUtils.isEmpty(useSequence) && TextUtils.isEmpty(cancelSequence)) {
            mBtnWithLoading.setIsLoading(false);
            finish();
        } else {
            // Set before sending, so a failed request still makes finish report RESULT_OK.
            if (mShouldRefresh == false) {
                mShouldRefresh = true;
            }

            try {
                // Instant buy maps to 1, or to the global single-product constant for a global
                // purchase. The shopping-bag flow maps to 0, or to the global shopping-bag
                // constant.
                int action = 0;
                if (mStartMode == START_MODE_INSTANT_BUY) {
                    if (mIsGlobalPurchase) {
                        action = TradeConstants.ACTION_GLOBAL_SINGLE_PRODUCT;
                    } else {
                        action = 1;
                    }
                } else {
                    if (mIsGlobalPurchase) {
                        action = TradeConstants.ACTION_GLOBAL_SHOPPING_BAG;
                    } else {
                        action = 0;
                    }

                }

                SetGiftCard.Req req = new SetGiftCard.Req();
                req.cancel = cancelSequence;
                req.use  = useSequence;
                req.action = action;

                // The outcome arrives in SetGiftCardListener, which clears the button's loading
                // state.
                HttpJson.get(this, "http://wq.shop.example/deal/morder/setgiftcard", req, "",
                        new SetGiftCardListener());

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }


    }

    /**
     * A null message falls back to a generic server-busy text.
     */
    private void showErrMsg(String msg) {
        JzToast.makeText(this,  msg == null ? "服务器繁忙,请稍后再试" : msg, JzToast.DELAY_1000).show();
    }

    /**
     * Both callbacks clear the button's loading state. Only an errId of 0 closes the screen, and
     * because setGiftCard already set mShouldRefresh, that close returns RESULT_OK.
     */
    private class SetGiftCardListener extends HttpListener<SetGiftCard.Req, SetGiftCard.Resp> {

        @Override
        public void onFailure(String url, SetGiftCard.Req req, Exception e) {
            mBtnWithLoading.setIsLoading(false);
            showErrMsg("请求失败,请检查网络");
        }

        @Override
        public void onSuccess(String url, SetGiftCard.Req req, SetGiftCard.Resp resp) {
            mBtnWithLoading.setIsLoading(false);

            int resultCode = resp.errId;
            if (resultCode == 0) {
                finish();
            } else {
                showErrMsg(resp.errMsg);
            }
        }
    }

    /**
     * Adds RESULT_OK before closing when a set-card request was attempted; otherwise no result is
     * set here.
     */
    @Override
    public void finish() {
        if(mShouldRefresh) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Selection state for one card kind. mSelectedCard holds the current choice and is seeded from
     * cards flagged selected. mSelectedPrice sums the amounts added through addCard. mExpand
     * decides whether the section shows its cards or only its title.
     */
    private class CardList {
        private LinkedList<GiftCardItem> mSelectedCard = new LinkedList<>();
        /**
         * Cap on how many cards of one kind may be selected at once.
         */
        private int mMaxCounts = 49;
        private long mTotalPrice;
        private long mSelectedPrice;
        private ArrayList<GiftCardItem> mGiftCards;
        private boolean mExpand;

        public CardList(ArrayList<GiftCardItem> giftCards, long totalPrice) {
            mTotalPrice = totalPrice;
            mExpand = true;
            mGiftCards = giftCards;

            if (mGiftCards != null) {
                for (GiftCardItem card : mGiftCards) {
                    if (card.selected == 1) {
                        mSelectedCard.add(card);
                    }
                }
            }
        }

        /**
         * Toggles a card. A card already selected, found by indexOf and so by equals, is removed
         * and its amount subtracted. A new card is added only while fewer than 49 are selected and
         * the running sum is still below the total. The check runs before adding, so the last card
         * may overshoot: with a total of 100 and 80 selected, a 50 card is accepted (sum 130) and
         * the next card is refused. Refusals show a dialog, and the adapter is refreshed in every
         * case.
         */
        public void addCard(GiftCardItem card) {
            int index = mSelectedCard.indexOf(card);
            if (index >= 0) {
                // remove
                mSelectedCard.remove(index);
                mSelectedPrice -= card.amount;
            } else {
                // add to selected set
                if(mSelectedCard.size() < mMaxCounts) {
                    if (mSelectedPrice < mTotalPrice) {
                        mSelectedCard.add(card);
                        mSelectedPrice += card.amount;
                    } else {
                        showDialog("礼品卡金额已经超过订单金额!");
                    }

                } else {
                    showDialog("礼品卡最多只能使用"+mMaxCounts+"张");
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        public int size() {
            // Adapter rows for this section: none when it has no cards, otherwise the title plus
            // every card when expanded or just the title when collapsed. Three cards give 4 or 1.
            int size = mGiftCards.size() == 0? 0 : (mExpand ? mGiftCards.size() + 1 : 1);
            return size;
        }

        public ArrayList<GiftCardItem> getGiftCards() {
            return mGiftCards;
        }

        public LinkedList<GiftCardItem> getSelectedCard() {
            return mSelectedCard;
        }

        public void setIsUsable(boolean isUsable) {
            for (GiftCardItem giftCard : mGiftCards) {
                giftCard.setUsable(isUsable);
            }
        }

        public void setExpand(boolean expand) {
            mExpand = expand;
        }
    }

    /**
     * Shows a one-button dialog under the card-rules title; the button only dismisses it.
     */
    private void showDialog(String text) {
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_OK);
        dialog.setMessage("京东卡使用规则", text);

        dialog.setOkButton("确定",  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Rows run as: position 0 the tip, then the normal section (title and cards), then the
     * electric section. Positions come from CardList.size, so expanding or collapsing a section
     * shifts every row after it.
     */
    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_NORMAL_TITLE = 1;
        private static final int TYPE_NORMAL_ITEM = 2;
        private static final int TYPE_ELECTRIC_TITLE = 3;
        private static final int TYPE_ELECTRIC_ITEM = 4;
        private static final int TYPE_TIP = 0;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Both kinds share the title and card layouts. The view type passed to the holder
            // tells its click handler which CardList to act on.
            switch (viewType) {
                case TYPE_TIP:
                    View view = LayoutInflater.from(JdCardActivity.this).inflate(R.layout.item_gift_card_tip, parent, false);
                    holder = new NormalViewHolder(view);
                    break;
                case TYPE_NORMAL_TITLE:
                case TYPE_ELECTRIC_TITLE:
                    view = LayoutInflater.from(JdCardActivity.this).inflate(R.layout.item_option_title, parent, false);
                    holder = new TitleViewHolder(view, viewType);
                    break;
                case TYPE_NORMAL_ITEM:
                case TYPE_ELECTRIC_ITEM:
                    view = LayoutInflater.from(JdCardActivity.this).inflate(R.layout.item_gift_card, parent, false);
                    holder = new CardViewHolder(view, viewType);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int pos;
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case TYPE_NORMAL_TITLE:
                    ((TitleViewHolder) holder).setTitle("京东卡");
                    break;
                case TYPE_NORMAL_ITEM:
                    // Two rows come before the first normal card: the tip and the normal title.
                    bindCard(mNormalCards, position - 2, (CardViewHolder) holder);
                    break;
                case TYPE_ELECTRIC_TITLE:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.setTitle("京东E卡");
                    break;
                case TYPE_ELECTRIC_ITEM:
                    // Electric cards start after the tip, the whole normal section and the
                    // electric title. With a normal section of size 4, position 6 maps to electric
                    // card 0.
                    pos = position - (mNormalCards == null ? 0 : mNormalCards.size()) - 2;
                    bindCard(mElectricCards, pos, (CardViewHolder) holder);

                    break;
            }
        }

        /**
         * Puts the card at pos into the radio button and checks it when it is in the current
         * selection. The divider without margin goes on the last card of an expanded section,
         * where pos equals size minus 2, and the other rows get the normal divider.
         */
        private void bindCard(CardList cardList, int pos, CardViewHolder cardViewHolder) {
            JdCardRadioButton radioButton = cardViewHolder.mRadioButton;

            if (pos >= 0 && pos <= cardList.getGiftCards().size()) {
                GiftCardItem giftCard = cardList.getGiftCards().get(pos);
                radioButton.setGiftCard(giftCard);


                // 判断是否被选中
                LinkedList<GiftCardItem> selectedCard = cardList.getSelectedCard();
                int index = selectedCard.indexOf(giftCard);
                boolean isChecked = (index >= 0);

                radioButton.setChecked(isChecked);

                boolean isLast = pos == cardList.size() - 2;

                cardViewHolder.mDivider.setVisibility(isLast? View.GONE : View.VISIBLE);
                cardViewHolder.mDividerNoMargin.setVisibility(isLast? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the tip view, shown even when both sections are empty.
            int count = 0;
            if (mNormalCards != null)
                count += mNormalCards.size();
            if (mElectricCards != null)
                count += mElectricCards.size();
            // add the tip view
            return 1 + count;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            // First position after the normal section. A normal size of 4 gives 5: position 1 is
            // the normal title, 2 to 4 are normal cards, 5 is the electric title and 6 onward are
            // electric cards. With no normal cards it is 1, so position 1 becomes the electric
            // title.
            int normalBorder = (mNormalCards == null ? 0 : mNormalCards.size()) + 1;

            if (position == 0) {
                // tip view
                viewType = TYPE_TIP;
            } else if (position == 1 && position < normalBorder) {
                // normal title
                viewType = TYPE_NORMAL_TITLE;
            } else if (position < normalBorder) {
                viewType = TYPE_NORMAL_ITEM;
            } else if (position == normalBorder) {
                viewType = TYPE_ELECTRIC_TITLE;
            } else {
                viewType = TYPE_ELECTRIC_ITEM;
            }

            return viewType;
        }
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder {

        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row of a section; clicking it collapses or expands that section. The switch icon's
     * selected state acts as the collapsed flag. It starts unselected while the section is
     * expanded. A click passes the current state to setExpand, so unselected collapses and
     * selected expands, then flips the icon and redraws the list.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleView;

        public TitleViewHolder(View itemView, final int type) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.text_title);
            itemView.findViewById(R.id.text_item_selected).setVisibility(View.GONE);
            final View view = itemView.findViewById(R.id.icon_switch);

            view.setSelected(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean currentState = view.isSelected();
                if (type == CardAdapter.TYPE_NORMAL_TITLE) {
                    mNormalCards.setExpand(currentState);
                } else {
                    mElectricCards.setExpand(currentState);
                }

                view.setSelected(currentState ? false : true);
                mAdapter.notifyDataSetChanged();
                }
            });
        }

        public void setTitle(String title) {
            mTitleView.setText(title);
        }
    }

    /**
     * Row for one card, reset to full width and wrapped height.
     */
    private class CardViewHolder extends RecyclerView.ViewHolder {
        private View mDivider;
        private View mDividerNoMargin;
        private JdCardRadioButton mRadioButton;


        public CardViewHolder(View itemView, final int type) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            mDivider = itemView.findViewById(R.id.divider_card);
            mDividerNoMargin = itemView.findViewById(R.id.divider_card_no_margin);

            mRadioButton = (JdCardRadioButton) itemView.findViewById(R.id.radio_card);
            // Picking a card of one kind first clears every selection of the other kind, subtracts
            // those amounts from that list's running sum and shows a dialog. It then toggles the
            // tapped card through addCard, whose refresh also redraws the cleared section. The
            // clearing happens on any tap while the other kind has selections, including a tap
            // that deselects.
            mRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bindCard attached this card, so it is the card the row last showed.
                    GiftCardItem card = mRadioButton.getGiftCard();
                    if (type == CardAdapter.TYPE_NORMAL_ITEM) {
                        if (mElectricCards != null && mElectricCards.getSelectedCard().size() > 0) {
                            for (GiftCardItem selected : mElectricCards.getSelectedCard()) {
                                mElectricCards.mSelectedPrice -= selected.amount;
                            }
                            mElectricCards.getSelectedCard().clear();
                            showDialog(getString(R.string.text_cancel_electric_card));
                        }
                        mNormalCards.addCard(card);

                    } else {
                        if (mNormalCards != null && mNormalCards.getSelectedCard().size() > 0) {
                            for (GiftCardItem selected : mNormalCards.getSelectedCard()) {
                                mNormalCards.mSelectedPrice -= selected.amount;
                            }
                            mNormalCards.getSelectedCard().clear();
                            showDialog(getString(R.string.text_cancel_normal_card));
                        }
                        mElectricCards.addCard(card);
                    }
                }
            });
        }

    }
}
