package com.jd.wxsq.jztrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jztrade.activity.AddressEditActivity;
import com.jd.wxsq.jztrade.http.Address;
import com.jd.wxsq.jztrade.http.GiftSku;
import com.jd.wxsq.jztrade.http.Gifts;
import com.jd.wxsq.jztrade.http.JD311Shipment;
import com.jd.wxsq.jztrade.http.MainSku;
import com.jd.wxsq.jztrade.http.MfSuit;
import com.jd.wxsq.jztrade.http.MzSuit;
import com.jd.wxsq.jztrade.http.OrderInfo;
import com.jd.wxsq.jztrade.http.Product;
import com.jd.wxsq.jztrade.http.Suit;
import com.jd.wxsq.jztrade.http.Vendor;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends JzBaseActivity {
	private OrderInfo.Resp mRootRespObject;

	private ArrayList<Vendor> mVendorObjArray = new ArrayList<Vendor>();
	private JD311Shipment m311ShipmentObj = new JD311Shipment();
	private String mCommList = "";
	private int mQuantity = 0;
	private boolean mIsGlobalPurchase = false;
	private Address mAddressObj;

	private int mTotalCashBackDiscount = 0;
	private int mSelectedGiftCountForOrder = 0;	// 选择的所有赠品加起来的总的数量

	@SuppressWarnings("rawtypes")
    private Product getProductObjByIndex(Vendor vendorJsonObject, int productIndexWithinVendor) {
        Product productObj = null;

        // === 1. lookup normal product
        if(vendorJsonObject.products != null) {
            int count = vendorJsonObject.products.size();
            if(productIndexWithinVendor < count) {
                productObj = vendorJsonObject.products.get(productIndexWithinVendor);
                return productObj;
            } else {
                // Shift the index so it counts from the first suit product.
                productIndexWithinVendor -= count;
            }
        }

        // === 2. lookup suit product
        if(vendorJsonObject.suits != null) {
            ArrayList<Suit> suitObjArray = vendorJsonObject.suits;
            int suitsCount = suitObjArray.size();
            for(int i = 0; i < suitsCount; i++) {
                int productCount = suitObjArray.get(i).products.size();
                int suitQuantity = suitObjArray.get(i).num;
                if(productIndexWithinVendor < productCount) {
                    productObj = suitObjArray.get(i).products.get(productIndexWithinVendor);
                    // A suit product's quantity is its per-suit count times the number of suits,
                    // e.g. a mainSku num of 3 in a suit bought twice gives 6.
                    int newQuantity = productObj.mainSku.num * suitQuantity;
                    // Returns a new Product and MainSku, but the gifts object is the same one held
                    // by the suit product.
                    productObj = generateProductObjWithFakeNumber(productObj, newQuantity);
                    // 此时productObj对象为套装商品对象，它只有mainSku属性，将它转变成真实的商品对象，需要转化它的礼品数量，因为套装的数量变化了
                    if(productObj.gifts!=null) {
                        Gifts giftsObj = productObj.gifts;
                        if(giftsObj.skus!=null) {
                            ArrayList<GiftSku> skuObjArray = giftsObj.skus;
                            for(int j = 0; j < skuObjArray.size(); j++) {
                                GiftSku skuObj = skuObjArray.get(j);
                                // Gift counts scale by the same product quantity, e.g. a gift num
                                // of 1 becomes 6 when the quantity is 6.
                                int realNum = skuObj.num * newQuantity;
                                skuObj.num = realNum;
                            }
                        }
                    }
                    break;
                } else {
                    productIndexWithinVendor -= productCount;
                }
            }
            
            if(productObj!=null) {
                return productObj;
            }
        }

        // === 3. lookup mfsuit product
        if(vendorJsonObject.mfsuits != null) {        	
        	ArrayList<MfSuit> mfSuitObjArray = vendorJsonObject.mfsuits;
            int mfSuitsCount = mfSuitObjArray.size();
            for(int i = 0; i < mfSuitsCount; i++) {
                int productCount = mfSuitObjArray.get(i).products.size();
                if(productIndexWithinVendor < productCount) {
                    productObj = mfSuitObjArray.get(i).products.get(productIndexWithinVendor);
                    break;
                } else {
                    productIndexWithinVendor -= productCount;
                }
            }
            
            if(productObj!=null) {
                return productObj;
            }
        }

        // === 4. lookup mzsuit product
        if(vendorJsonObject.mzsuits != null) {
            ArrayList<MzSuit> mzSuitObjArray = vendorJsonObject.mzsuits;
            int mzSuitsCount = mzSuitObjArray.size();
            for(int i = 0; i < mzSuitsCount; i++) {            	
            	MzSuit mzSuitObject = mzSuitObjArray.get(i);
                int productCount = mzSuitObject.products.size();
                if(productIndexWithinVendor < productCount) {
                    productObj = mzSuitObject.products.get(productIndexWithinVendor);
                    break;
                } else {
                    productIndexWithinVendor -= productCount;
                }
                
                // Add-on items only take index slots when some are selected, the promotion asks
                // for extra money, and isAchieved is 1. Otherwise the next mzsuit's products
                // follow directly.
                if(mzSuitObject.selectedGiftSkus!=null && mzSuitObject.promotion.addMoney > 0 &&  mzSuitObject.isAchieved==1) {
                	// 如果选择了加价购商品，并且当前满足加价购的条件，则该商品也需要加入到下单的清单中去
                	ArrayList<Product> selectedGiftSkuObjArray = mzSuitObject.selectedGiftSkus;
                    int productCount2 = selectedGiftSkuObjArray.size();
                    if(productIndexWithinVendor < productCount2) {
                    	productObj = selectedGiftSkuObjArray.get(productIndexWithinVendor);
                    	// Marks the returned item as an add-on purchase; this flag is written onto
                    	// the item from the response data.
                    	productObj.mainSku.isAdditionalPurchase = 1;	// 标识加价购商品
                    	break;
                    } else {
                        productIndexWithinVendor -= productCount2;
                    }
                }
            }
        }

        return productObj;
	}

	/**
	 * 将要下单的Sku打包成指定格式的字符串
	 *
	 */
	private String getValuableSkus() {
		String valuableSkus = "";

		int size = mVendorObjArray.size();
		for(int i=0; i<size; i++) {
			Vendor vendorObj = mVendorObjArray.get(i);

			// 1. products
			if(vendorObj.products!=null) {
				ArrayList<Product> productObjArray = vendorObj.products;
				int productsSize = productObjArray.size();
				for(int j=0; j<productsSize; j++) {
					Product productObj = productObjArray.get(j);
					MainSku mainSkuObj = productObj.mainSku;
					String skuid = "" + mainSkuObj.id;
					String quantity = "" + mainSkuObj.num;
					// The reported price is the promotion price after the discount.
					long price = mainSkuObj.promotion.price - mainSkuObj.promotion.discount;
					String cid = mainSkuObj.cid;
					valuableSkus = valuableSkus + skuid + "," + quantity + "," + price + "," + cid + "|";
				}
			}
			// 2. suits
			if(vendorObj.suits!=null) {
				ArrayList<Suit> suitObjArray = vendorObj.suits;
				int suitsSize = suitObjArray.size();
				for(int j=0; j<suitsSize; j++) {
					Suit suitObj = suitObjArray.get(j);
					ArrayList<Product> productObjArray = suitObj.products;
					int productsSize = productObjArray.size();
					for(int k=0; k<productsSize; k++) {
						Product productObj = productObjArray.get(k);
						MainSku mainSkuObj = productObj.mainSku;
						String skuid = "" + mainSkuObj.id;
						String quantity = "" + mainSkuObj.num;
						long price = mainSkuObj.promotion.price - mainSkuObj.promotion.discount;
						String cid = mainSkuObj.cid;
						valuableSkus = valuableSkus + skuid + "," + quantity + "," + price + "," + cid + "|";
					}
				}
			}
			// 3. mfsuits
			if(vendorObj.mfsuits!=null) {
				ArrayList<MfSuit> mfsuitObjArray = vendorObj.mfsuits;
				int mfsuitsSize = mfsuitObjArray.size();
				for(int j=0; j<mfsuitsSize; j++) {
					MfSuit mfsuitObj = mfsuitObjArray.get(j);
					ArrayList<Product> productObjArray = mfsuitObj.products;
					int productsSize = productObjArray.size();
					for(int k=0; k<productsSize; k++) {
						Product productObj = productObjArray.get(k);
						MainSku mainSkuObj = productObj.mainSku;
						String skuid = "" + mainSkuObj.id;
						String quantity = "" + mainSkuObj.num;
						long price = mainSkuObj.promotion.price - mainSkuObj.promotion.discount;
						String cid = mainSkuObj.cid;
						valuableSkus = valuableSkus + skuid + "," + quantity + "," + price + "," + cid + "|";
					}
				}
			}
			// 4. mzsuits
			if(vendorObj.mzsuits!=null) {
				ArrayList<MzSuit> mzsuitObjArray = vendorObj.mzsuits;
				int mzsuitsSize = mzsuitObjArray.size();
				for(int j=0; j<mzsuitsSize; j++) {
					MzSuit mzsuitObj = mzsuitObjArray.get(j);
					ArrayList<Product> productsObjArray = mzsuitObj.products;
					int productsSize = productsObjArray.size();
					for(int k=0; k<productsSize; k++) {
						Product productObj = productsObjArray.get(k);
						MainSku mainSkuObj = productObj.mainSku;
						String skuid = "" + mainSkuObj.id;
						String quantity = "" + mainSkuObj.num;
						long price = mainSkuObj.promotion.price - mainSkuObj.promotion.discount;
						String cid = mainSkuObj.cid;
						valuableSkus = valuableSkus + skuid + "," + quantity + "," + price + "," + cid + "|";
					}
				}
			}
		}
		// 去掉最后字符、
		if(valuableSkus.length()>0) {
			// Every entry ends with "|", so dropping the last character removes only the trailing
			// separator.
			valuableSkus = valuableSkus.substring(0, valuableSkus.length()-1);
		}

		return valuableSkus;
	}

	@SuppressWarnings("rawtypes")
	private Product generateProductObjWithFakeNumber(Product productObj, int fakeNum) {
		Product newProductObj = new Product();
		newProductObj.gifts = productObj.gifts;

		MainSku mainSku = new MainSku();
		mainSku.id = productObj.mainSku.id;
		mainSku.num = fakeNum;
		mainSku.name = productObj.mainSku.name;
		mainSku.cid = productObj.mainSku.cid;
		mainSku.image = productObj.mainSku.image;
		mainSku.isAdditionalPurchase = productObj.mainSku.isAdditionalPurchase;
		mainSku.isAcrossVendorMm = productObj.mainSku.isAcrossVendorMm;
		mainSku.isAcrossVendorMj = productObj.mainSku.isAcrossVendorMj;
		mainSku.promotion = productObj.mainSku.promotion;
		mainSku.is7Day = productObj.mainSku.is7Day;
		newProductObj.mainSku = mainSku;

		return newProductObj;
	}

	/**
	 * Rewrites the third comma field of mCommList as mQuantity, e.g. "a,b,1,d" with mQuantity 3
	 * gives "a,b,3,d". With fewer than three fields nothing is replaced. String.split drops
	 * trailing empty fields, so those are not in the result.
	 */
	private String generateCommlistString() {
		String[] commlistParts = mCommList.split(",");
		String retString = "";
		int i=0;
		for(String part: commlistParts) {
			if(i==2) {	// 商品数量需要更改
				retString = retString + mQuantity + ",";
			} else {
				retString = retString + part + ",";
			}
			i++;
		}
		// Removes the comma added after the last field. An empty mCommList gives "".
		return retString.substring(0, retString.length()-1);
	}

	/**
	 * The four lists are parallel and indexed together, so each must have at least skus.size()
	 * entries. Entries are seven comma fields, joined by "$".
	 */
	private String generateUncheckCmdyCommlistString(ArrayList<Long> skus,
			ArrayList<Integer> outOfStockTypeForEachItem,
			ArrayList<Object> productObjForEachItem,
			ArrayList<String> extraInfoForEachItem) {
		String commlist = "";

		for(int i=0; i<skus.size(); i++) {
			String sku = "" + String.valueOf(skus.get(i));
			int outOfStockType = outOfStockTypeForEachItem.get(i);
			// 类型为2，6，10，14，16的都需要剔除
			if(outOfStockType==2
					|| outOfStockType==6
					|| outOfStockType==10
					|| outOfStockType==14
					|| outOfStockType==16
					) {
				continue;
			}
			// Quantity is 1 unless the item object is a Product.
			int quantity = 1;
			Object productObj = productObjForEachItem.get(i);
			if(productObj!=null && productObj instanceof Product) {
				quantity = ((Product)productObj).mainSku.num;
			}

			if(outOfStockType==5) {
				// For type 5 the extra info takes the place of the sku id, with a fixed quantity
				// of 1 and type field 4.
				commlist = commlist + "$" + (String)extraInfoForEachItem.get(i) + "," + 0 + ",1,,4,,0";
			} else {
				commlist = commlist + "$" + sku + "," + 0 + "," + quantity + "," + sku + "," + outOfStockType + "," + (String)extraInfoForEachItem.get(i) + "," + "" + 0;
			}
		}

		// 去掉第一个字符$
		if(commlist.length()>0) {
			// Each entry starts with "$", so removing the first character leaves only the
			// separators between entries.
			commlist = commlist.substring(1);
		}

		return commlist;
	}

	/**
	 * Builds entries only for type 16, with the extra info used as the activity id. Same
	 * parallel-list rule and entry layout as the unchecked list.
	 */
	private String generateRmvMzGiftCmdyCommlistString(ArrayList<Long> skus,
			ArrayList<Integer> outOfStockTypeForEachItem,
			ArrayList<Object> productObjForEachItem,
			ArrayList<String> extraInfoForEachItem) {
		String commlist = "";

		for(int i=0; i<skus.size(); i++) {
			String sku = "" + String.valueOf(skus.get(i));
			int outOfStockType = outOfStockTypeForEachItem.get(i);
			// 此方法只处理删除满赠商品，所以只处理类型为16的
			if(outOfStockType!=16) {
				continue;
			} 
			int quantity = 1;
			Object productObj = productObjForEachItem.get(i);
			if(productObj!=null && productObj instanceof Product) {
				quantity = ((Product)productObj).mainSku.num;
			}
			
			String activityId = (String)extraInfoForEachItem.get(i);

			commlist = commlist + "$" + sku + "," + 0 + "," + quantity + "," + sku + "," + outOfStockType + "," + activityId + "," + "" + 0;
		}

		// 去掉第一个字符$
		if(commlist.length()>0) {
			commlist = commlist.substring(1);
		}

		return commlist;
	}

	/**
	 * Only types 2, 6, 10 and 14 produce entries. Any other type falls through the if chain and
	 * adds nothing.
	 */
	private String generateRmvProductGiftCmdyCommlistString(ArrayList<Long> skus,
			ArrayList<Integer> outOfStockTypeForEachItem,
			ArrayList<Object> productJsonObjForEachItem,
			ArrayList<String> extraInfoForEachItem) {
		String commlist = "";

		for(int i=0; i<skus.size(); i++) {
			String sku = "" + String.valueOf(skus.get(i));
			int outOfStockType = outOfStockTypeForEachItem.get(i);
			// 只处理删除赠品类型2，6，10，14，其它的都过滤掉
			if(outOfStockType==16 || outOfStockType==1 || outOfStockType==5 || outOfStockType==11 || outOfStockType==13) {
				continue;
			} 
			int quantity = 1;
			Object productObj = productJsonObjForEachItem.get(i);
			// Here the quantity comes from a GiftSku, not from a Product.
			if(productObj!=null && productObj instanceof GiftSku) {
				quantity = ((GiftSku)productObj).num;
			}
			
			String targetId = sku;
			// Each type is sent under a different code: 2→1, 6→4, 10→11, 14→13. The sku goes in
			// the sixth field as the target id.
			if(outOfStockType == 2) {
				outOfStockType = 1;
				commlist = commlist + "$" + (String)extraInfoForEachItem.get(i) + "," + 0 + "," + quantity + "," + 0 + "," + outOfStockType + "," + targetId + "," + 0;
			} else if(outOfStockType == 6) {
				outOfStockType = 4;
				// For type 6 the first field is empty and the extra info moves to the last field.
				commlist = commlist + "$" + "" + "," + 0 + "," + quantity + "," + 0 + "," + outOfStockType + "," + targetId + "," + (String)extraInfoForEachItem.get(i);
			} else if(outOfStockType == 10) {
				outOfStockType = 11;
				commlist = commlist + "$" + (String)extraInfoForEachItem.get(i) + "," + 0 + "," + quantity + "," + 0 + "," + outOfStockType + "," + targetId + "," + 0;
			} else if(outOfStockType == 14) {
				outOfStockType = 13;
				commlist = commlist + "$" + (String)extraInfoForEachItem.get(i) + "," + 0 + "," + quantity + "," + 0 + "," + outOfStockType + "," + targetId + "," + 0;
			}
		}

		// 去掉第一个字符$
		if(commlist.length()>0) {
			commlist = commlist.substring(1);
		}

		return commlist;
	}

	/**
	 * Resets the per-order running totals. m311ShipmentObj is set to null, not replaced with a
	 * fresh object.
	 */
	private void clearDataBeforeFetchOrderInfo() {
	    mTotalCashBackDiscount = 0;

	    m311ShipmentObj = null;

	    mSelectedGiftCountForOrder = 0;
	}

	private void showUpgradeRecvAddrDialog() {
		// Not cancelable, so the only ways out are the two buttons.
		final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, 2);
		dialog.setCancelable(false);
		dialog.setMessage("", "收货地址信息需要更新");
		dialog.setYesButton("去更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 跳往地址修改界面
				com.jd.wxsq.jztrade.bean.Address address = new com.jd.wxsq.jztrade.bean.Address();
				// mAddressObj and mRootRespObject must be set by the time the button is tapped.
				address.mId = mAddressObj.aid;
				address.mUsername = mAddressObj.name;
				address.mMobile = mAddressObj.mobile;
				address.mIdCard = mAddressObj.idCard;
				address.mAddressDetail = mAddressObj.detail;
				address.mAddressFull = mAddressObj.full;
				address.mProvinceId = mAddressObj.provId;
				address.mCityId = mAddressObj.cityId;
				address.mCountyId = mAddressObj.countyId;
				address.mTownId = mAddressObj.townId;
				address.mDefault = mAddressObj.defaultAddr;
				Intent intent = new Intent(getApplicationContext(), AddressEditActivity.class);
				intent.putExtra("global", mIsGlobalPurchase);
				intent.putExtra("address", address);
                // The edit screen forces the ID card check only when the order's idRequired is 1.
                intent.putExtra("forceIdCheck", (mRootRespObject.order.idRequired==1)?true:false);
				// Request code 6 identifies this result when it comes back.
				startActivityForResult(intent, 6);
			}
		});
		dialog.setNoButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

    private void showGlobalPurchaseTerms() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.layout_global_purchase_agreement, null);
        TextView agreementTv = (TextView) view.findViewById(R.id.agreement_tv);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        final Button agreeButton = (Button) view.findViewById(R.id.agree_btn);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                requestToAgreeGlobalPurchaseTerms();
            }
        });
        // The agree button starts in the gray color. The checkbox below switches its enabled state
        // and color together.
        agreeButton.setTextColor(getResources().getColor(R.color.grayEEEEEE));
        CheckBox cb = (CheckBox) view.findViewById(R.id.agree_cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeButton.setEnabled(isChecked);
                int color = isChecked ? getResources().getColor(R.color.fontBlue3D82D8) :
                        getResources().getColor(R.color.grayEEEEEE);
                agreeButton.setTextColor(color);
            }
        });
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        dialog.setOnCancelListener (new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Any cancel of this dialog, including a back press, closes the activity.
                finish();
            }
        });
        dialog.show();
        // Set after show() so this view replaces the layout the AlertDialog puts in place when it
        // is shown.
        dialog.setContentView(view);
    }
	
	private void showGlobalPurchaseLimitDialog() {
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, 2);
        dialog.setCancelable(false);
        dialog.setMessage("", "由于政策原因，订单中来自同个保税区的商品总价不能大于2000元，否则将导致清关失败，无法发货，建议分开下单");
        dialog.setYesButton("返回购物车", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The main page reads its target tab from a JSON "param" value, which is
                // URL-encoded into the deep link.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tab", "shopcart");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // CLEAR_TOP with SINGLE_TOP goes back to a main page already in the task instead
                // of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setData(Uri.parse("com.jd.jzyc://mainPage?param=" + Uri.encode(jsonObject.toString())));
                startActivity(intent);
            }
        });
        dialog.setNoButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
	}
}
