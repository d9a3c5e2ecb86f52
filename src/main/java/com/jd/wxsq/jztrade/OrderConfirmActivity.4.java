package com.jd.wxsq.jztrade;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztrade.http.GiftSku;
import com.jd.wxsq.jztrade.http.Gifts;
import com.jd.wxsq.jztrade.http.MfSuit;
import com.jd.wxsq.jztrade.http.MzSuit;
import com.jd.wxsq.jztrade.http.Product;
import com.jd.wxsq.jztrade.http.Suit;
import com.jd.wxsq.jztrade.http.Vendor;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OrderConfirmActivity extends JzBaseActivity {
    private int mQuantity = 0;
    private String mCommList = "";
    private TextView mUsedJdBeanTv;
    private TextView mJdBeanDiscountPriceTv;
    private int mJdBeanRate;
    private ArrayList<Vendor> mVendorObjArray = new ArrayList<>();
    private ListPopupWindow mListPopupWindow;

    /**
     * Lets the user type or step a purchase quantity between 1 and 200. On confirm it stores the
     * value in mQuantity, rebuilds mCommList and fetches the order again.
     */
    private void showEditQuantityDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.layout_edit_quantity_dialog, null);

        final ImageView increaseButton = (ImageView) view.findViewById(R.id.increase_quantity_btn);
        final ImageView decreaseButton = (ImageView) view.findViewById(R.id.decrease_quantity_btn);
        final Button yesButton = (Button) view.findViewById(R.id.yes_btn);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        final EditText quantityEditText = (EditText) view.findViewById(R.id.change_quantity_et);
        // The text is set before the watcher is attached, so it does not run for the starting
        // value. The button states for it are set further down instead.
        quantityEditText.setText("" + mQuantity);
        quantityEditText.setSelection(0, quantityEditText.getText().length() - 1);
        quantityEditText.selectAll();
        quantityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
                // Above 200, the value is clamped and written back. That setText runs this watcher
                // again with 200, which falls into the 200 branch below and disables only the
                // increase button.
                int quantity = ConvertUtil.toInt(s.toString());
                if (quantity > 200) {
                    quantity = 200;
                    Toast.makeText(OrderConfirmActivity.this, "单次购买不能超过200件", Toast.LENGTH_LONG).show();
                    quantityEditText.setText("" + quantity);
                    quantityEditText.setSelection(quantityEditText.getText().toString().length());
                } else {
                    yesButton.setEnabled(true);
                    if (quantity == 1) {
                        increaseButton.setEnabled(true);
                        decreaseButton.setEnabled(false);
                    } else if (quantity == 200) {
                        increaseButton.setEnabled(false);
                        decreaseButton.setEnabled(true);
                    } else if (quantity < 1) {
                        decreaseButton.setEnabled(false);
                        increaseButton.setEnabled(false);
                        yesButton.setEnabled(false);
                    } else {
                        increaseButton.setEnabled(true);
                        decreaseButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = quantityEditText.getText().toString();
                // An empty field is ignored, so a cleared field can't be stepped.
                if (!text.equals("")) {
                    int quantity = ConvertUtil.toInt(text);
                    // Decrementing stops at 1. Reaching exactly 1 disables the decrease button.
                    if (quantity > 1) {
                        if (--quantity == 1) {
                            decreaseButton.setEnabled(false);
                        }
                        if (quantity < 200) {
                            increaseButton.setEnabled(true);
                        }
                        quantityEditText.setText("" + quantity);
                        quantityEditText.setSelection(quantityEditText.getText().length());
                    }
                }
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = quantityEditText.getText().toString();
                if (!text.equals("")) {
                    int quantity = ConvertUtil.toInt(text);
                    // There is no upper bound check in this handler. A value over 200 is clamped
                    // back to 200 by the text watcher.
                    if (++quantity > 1) {
                        decreaseButton.setEnabled(true);
                    }
                    if (quantity == 200) {
                        increaseButton.setEnabled(false);
                    }
                    quantityEditText.setText("" + quantity);
                    quantityEditText.setSelection(quantityEditText.getText().length());
                }
            }
        });
        // Sets the buttons for the starting value, because the watcher skipped it. Values from 2
        // to 199 leave both buttons as inflated.
        if (mQuantity <= 1) {
            decreaseButton.setEnabled(false);
            increaseButton.setEnabled(true);
        }
        if (mQuantity >= 200) {
            decreaseButton.setEnabled(true);
            increaseButton.setEnabled(false);
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does not lose the input, because the EditText is still
                // referenced here.
                dialog.cancel();

                int quantity = ConvertUtil.toInt(quantityEditText.getText().toString());
                mQuantity = quantity;
                mCommList = generateCommlistString();
                fetchOrderInfo(0, 1, 1);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        // An AlertDialog without its own input view is created unable to take the soft keyboard.
        // Clearing these flags lets the EditText get focus and show the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Called after show() so this view replaces the layout the dialog installs when first
        // shown.
        dialog.setContentView(view);
        // The keyboard is requested 200 ms later, once the dialog window is up and the EditText
        // can hold focus. Asking immediately may not open it.
        quantityEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) OrderConfirmActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(quantityEditText, 0);
            }
        }, 200);
    }

    /**
     * The popup is built only on the first call, so width, anchor and modality come from that
     * call, and later anchor arguments are ignored. The adapter and the click listener are
     * replaced on every call so they always refer to the current entries.
     */
    private void showDropDownMenu(final ArrayList<Integer> entries,
                                  LinearLayout anchor) {
        if (mListPopupWindow == null) {
            mListPopupWindow = new ListPopupWindow(this);
            mListPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.layout_drop_down_menu_item, entries));
            mListPopupWindow.setWidth(ConvertUtil.dip2px(this, 90));
            mListPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
            mListPopupWindow.setAnchorView(anchor);
            mListPopupWindow.setModal(true);
        }
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                mListPopupWindow.dismiss();
                mUsedJdBeanTv.setText("" + entries.get(position));
                // The bean count is cast to float before dividing, so the division is fractional.
                // For example, 250 beans at a rate of 100 gives 2.5, shown as "抵¥2.50". Removing
                // "," turns "¥1,234.50" into "¥1234.50". A rate of 0 gives Infinity, not an
                // exception.
                mJdBeanDiscountPriceTv.setText("抵" + NumberFormat.getCurrencyInstance(Locale.CHINA).
                        format((float) entries.get(position) / mJdBeanRate).replace(",", ""));
                requestToUseJdBean(entries.get(position));
            }
        });
        mListPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.layout_drop_down_menu_item, entries));
        mListPopupWindow.show();
    }

    private void showErrorDialog(String errorMsg) {
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, 1);
        dialog.setMessage("请求失败", errorMsg);
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the out-of-stock SKUs and lets the user remove them. Each SKU is resolved to its cart
     * object, a type code and extra info in three parallel lists, indexed like skus, that the row
     * binder and the removal request both read.
     */
    private void showOutOfStockDialog(final ArrayList<Long> skus) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.layout_out_of_stock, null);

        final ArrayList<Integer> outOfStockTypeForEachItem = new ArrayList<>();
        final ArrayList<Object> objForEachItem = new ArrayList<>();
        final ArrayList<String> extraInfoForEachItem = new ArrayList<>();
        for (int i = 0; i < skus.size(); ++i) {
            /**
             * 1. normal product
             * 2. gift product
             * 5. product in suit
             * 6. gift product in suit
             * 10.gift product in MF suit
             * 11.normal product in MF suit
             * 13.normal product in MZ suit
             * 14.gift product in MZ suit
             * 16.selected gift product in MZ suit
             */
            int outOfStockType = 1;
            Object o = null;
            String extraInfo = "0";

            // A SKU is looked up vendor by vendor in this order: plain products, suits, MF suits,
            // MZ suits. Once o is set, the later groups and vendors are skipped. A SKU found
            // nowhere keeps type 1, a null object and extra info "0", and its row is left
            // unfilled.
            long sku = skus.get(i);
            for (int j = 0; j < mVendorObjArray.size(); ++j) {
                Vendor vendorObj = mVendorObjArray.get(j);
                if (vendorObj.products != null) {
                    ArrayList<Product> productObjArray = vendorObj.products;
                    int count = productObjArray.size();
                    for (int k = 0; k < count; ++k) {
                        Product productObj = productObjArray.get(k);
                        if (sku == productObj.mainSku.id) {
                            outOfStockType = 1;
                            o = productObj;
                            break;
                        } else if (productObj.gifts != null) {
                            Gifts giftsObj = productObj.gifts;
                            ArrayList<GiftSku> skuArray = giftsObj.skus;
                            if (skuArray != null) {
                                for (int n = 0; n < skuArray.size(); ++n) {
                                    GiftSku skuObj = skuArray.get(n);
                                    if (sku == skuObj.id) {
                                        outOfStockType = 2;
                                        o = skuObj;
                                        // For gift types, the extra info is the main SKU id of the
                                        // product carrying the gift. For suit member types, it is
                                        // the suit's promotion pid.
                                        extraInfo = "" + productObj.mainSku.id;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (o != null) {
                    break;
                }

                if (vendorObj.suits != null) {
                    ArrayList<Suit> suitObjArray = vendorObj.suits;
                    int suitsCount = suitObjArray.size();
                    for (int k = 0; k < suitsCount; ++k) {
                        Suit suitObj = suitObjArray.get(k);
                        // Suit, MF suit and MZ suit entries are read without null checks on
                        // products or promotion. They must always be present.
                        int suitsQuantity = suitObj.num;
                        ArrayList<Product> productObjArray = suitObj.products;
                        int count = productObjArray.size();
                        for (int n = 0; n < count; ++n) {
                            Product productObj = productObjArray.get(n);
                            if (sku == productObj.mainSku.id) {
                                outOfStockType = 5;
                                int productCountPerSuit = productObj.mainSku.num;
                                // Reports the total across all suits: per-suit count times suit
                                // count. For example, 2 per suit × 3 suits = 6.
                                o = generateProductObjWithFakeNumber(productObj, productCountPerSuit * suitsQuantity);
                                extraInfo = suitObj.promotion.pid;
                                break;
                            } else if (productObj.gifts != null) {
                                Gifts giftsObj = productObj.gifts;
                                ArrayList<GiftSku> skusArray = giftsObj.skus;
                                if (skusArray != null) {
                                    for (int t = 0; t < skusArray.size(); ++t) {
                                        GiftSku skuObj = skusArray.get(t);
                                        if (sku == skuObj.id) {
                                            outOfStockType = 6;
                                            int productCountPerSuit = productObj.mainSku.num;
                                            int giftSkuCountPerProduct = skuObj.num;
                                            // The gift total multiplies all three levels. For
                                            // example, 1 gift per product × 2 products per suit ×
                                            // 3 suits = 6.
                                            o = generateProductObjWithFakeNumber(productObj, giftSkuCountPerProduct * productCountPerSuit * suitsQuantity);
                                            extraInfo = suitObj.promotion.pid;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (o != null) {
                            break;
                        }
                    }
                }

                if (o != null) {
                    break;
                }

                if (vendorObj.mfsuits != null) {
                    ArrayList<MfSuit> mfSuitObjArray = vendorObj.mfsuits;
                    int mfSuitsCount = mfSuitObjArray.size();
                    for (int k = 0; k < mfSuitsCount; ++k) {
                        MfSuit mfSuitObj = mfSuitObjArray.get(k);
                        ArrayList<Product> productObjArray = mfSuitObj.products;
                        int count = productObjArray.size();
                        for (int n = 0; n < count; ++n) {
                            Product productObj = productObjArray.get(n);
                            if (sku == productObj.mainSku.id) {
                                outOfStockType = 11;
                                o = productObj;
                                extraInfo = mfSuitObj.promotion.pid;
                                break;
                            } else if (productObj.gifts != null) {
                                Gifts giftsObj = productObj.gifts;
                                ArrayList<GiftSku> skuObjArray = giftsObj.skus;
                                if (skuObjArray != null) {
                                    for (int t = 0; t < skuObjArray.size(); ++t) {
                                        GiftSku skuObj = skuObjArray.get(t);
                                        if (sku == skuObj.id) {
                                            outOfStockType = 10;
                                            o = skuObj;
                                            extraInfo = "" + productObj.mainSku.id;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (o != null) {
                            break;
                        }
                    }
                }

                if (o != null) {
                    break;
                }

                if (vendorObj.mzsuits != null) {
                    ArrayList<MzSuit> mzSuitObjArray = vendorObj.mzsuits;
                    int mzSuitsCount = mzSuitObjArray.size();
                    for (int k = 0; k < mzSuitsCount; ++k) {
                        MzSuit mzSuitObj = mzSuitObjArray.get(k);
                        ArrayList<Product> productObjArray = mzSuitObj.products;
                        int count = productObjArray.size();
                        for (int n = 0; n < count; ++n) {
                            Product productObj = productObjArray.get(n);
                            if (productObj.mainSku.id == sku) {
                                outOfStockType = 13;
                                o = productObj;
                                extraInfo = mzSuitObj.promotion.pid;
                                break;
                            } else if (productObj.gifts != null) {
                                Gifts giftsObj = productObj.gifts;
                                ArrayList<GiftSku> skuObjArray = giftsObj.skus;
                                if (skuObjArray != null) {
                                    for (int t = 0; t < skuObjArray.size(); ++t) {
                                        GiftSku skuJsonObj = skuObjArray.get(t);
                                        if (skuJsonObj.id == sku) {
                                            outOfStockType = 14;
                                            o = skuJsonObj;
                                            extraInfo = "" + productObj.mainSku.id;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Selected gifts of an MZ suit are checked after the suit's products. They
                        // are Product objects and get type 16.
                        if (mzSuitObj.selectedGiftSkus != null) {
                            ArrayList<Product> selectedGiftSkuObjArray = mzSuitObj.selectedGiftSkus;
                            for (int n = 0; n < selectedGiftSkuObjArray.size(); ++n) {
                                Product productObj = selectedGiftSkuObjArray.get(n);
                                if (productObj.mainSku.id == sku) {
                                    outOfStockType = 16;
                                    o = productObj;
                                    extraInfo = mzSuitObj.promotion.pid;
                                    break;
                                }
                            }
                        }

                        if (o != null) {
                            break;
                        }
                    }
                }

                if (o != null) {
                    break;
                }
            }

            // i always equals the current size here, so this appends and keeps the three lists in
            // step with skus.
            outOfStockTypeForEachItem.add(i, outOfStockType);
            objForEachItem.add(i, o);
            extraInfoForEachItem.add(i, extraInfo);
        }

        // Holder for one row of the out-of-stock list
        class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * The row root is a RelativeLayout that the item layout is inflated into.
             */
            ViewGroup mRootViewGroup;

            ItemViewHolder(ViewGroup rootViewGroup) {
                super(rootViewGroup);
                mRootViewGroup = rootViewGroup;
            }
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(OrderConfirmActivity.this));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RelativeLayout rl = new RelativeLayout(OrderConfirmActivity.this);
                // MATCH_PARENT width is set here because a programmatically created root gets no
                // layout params from the RecyclerView before binding.
                rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                ItemViewHolder viewHolder = new ItemViewHolder(rl);
                View.inflate(OrderConfirmActivity.this, R.layout.layout_out_of_stock_item, viewHolder.mRootViewGroup);
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                ImageView itemImageview = (ImageView) itemViewHolder.itemView.findViewById(R.id.item_image_view);
                TextView descTv = (TextView) itemViewHolder.itemView.findViewById(R.id.description_tv);
                TextView quantityTv = (TextView) itemViewHolder.itemView.findViewById(R.id.quantity_tv);
                TextView giftLabelTv = (TextView) itemViewHolder.itemView.findViewById(R.id.gift_label_tv);
                int outOfStockType = (int) outOfStockTypeForEachItem.get(position);
                Object itemObj = objForEachItem.get(position);
                if (itemObj != null) {
                    // Gift types are bound as GiftSku and all other types as Product. An object of
                    // the other class leaves the row unbound.
                    if (outOfStockType == 2 || outOfStockType == 6 || outOfStockType == 10 || outOfStockType == 14) {
                        if (itemObj instanceof GiftSku) {
                            GiftSku giftSku = (GiftSku) itemObj;
                            String url = "http://img.shop.example/n1/" + giftSku.image;
                            ImageLoader.getInstance().displayImage(url, itemImageview);
                            String name = giftSku.name;
                            descTv.setText(name);
                            int quantity = giftSku.num;
                            quantityTv.setText("x" + quantity);
                            giftLabelTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (itemObj instanceof Product) {
                            Product productObj = (Product) itemObj;
                            String url = "http://img.shop.example/n1/" + productObj.mainSku.image;
                            ImageLoader.getInstance().displayImage(url, itemImageview);
                            String name = productObj.mainSku.name;
                            descTv.setText(name);
                            int quantity = productObj.mainSku.num;
                            quantityTv.setText("x" + quantity);
                            // Among product rows, only selected MZ gifts (type 16) show the gift
                            // label. INVISIBLE keeps the label's space so rows stay aligned.
                            giftLabelTv.setVisibility((outOfStockType == 16 ? View.VISIBLE : View.INVISIBLE));
                        }
                    }
                }
            }

            @Override
            public int getItemCount() {
                // Same length as the three parallel lists, since one entry is added per SKU.
                return skus.size();
            }
        });

        Button deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7260.1.11");
                dialog.dismiss();
                // Passes the parallel lists unchanged, so the removal request sees the same type,
                // object and extra info per SKU as the rows shown.
                requestToRmvProductGiftCmdy(skus, outOfStockTypeForEachItem, objForEachItem, extraInfoForEachItem);
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after show() for the same reason as in the quantity dialog.
        dialog.setContentView(view);
    }

}
