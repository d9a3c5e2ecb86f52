package com.jd.wxsq.jztrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jztrade.OrderConfirmActivity;
import com.jd.wxsq.jztrade.TradeTestBase;
import com.torrivel.widget.WheelView;

import org.junit.Test;

/** Delivery addresses: chosen, added, edited and deleted from the order screen. */
public class AddressManageActivityTest extends TradeTestBase {

	private static void type(Activity a, String id, String text) {
		((TextView) find(a, id)).setText(text);
	}

	/** Picks province, city and district on the division wheels (from itemaddress.db) by their places, as a finger would. */
	private static void pickDivision(Activity edit, int province, int city, String picked) throws Exception {
		await("the address database", () -> SharedPreferenceUtils.getBoolean(app(), "loadAddress", false));
		find(edit, "division_container").performClick();
		View wheels = shadowOf(app()).getLatestPopupWindow().getContentView();
		WheelView provinces = (WheelView) find(wheels, "wheel_province");
		WheelView cities = (WheelView) find(wheels, "wheel_city");
		await("the provinces", () -> { provinces.setCurrentItem(province); return provinces.getCurrentItem() == province; });
		await("the province's cities", () -> { cities.setCurrentItem(city); return cities.getCurrentItem() == city; });
		TextView division = (TextView) find(edit, "address_division");
		await(picked, () -> { find(wheels, "btn_popup_confirm").performClick(); return division.getText().toString().equals(picked); });
	}

	/** Saves; while the form still waits for the district's towns it says so and is tapped again. */
	private static void save(Activity edit) throws Exception {
		int waits = shownDialogs("正在确认街道信息");
		find(edit, "btn_edit_address").performClick();
		while (shownDialogs("正在确认街道信息") > waits) {
			waits++;
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Thread.sleep(100);
			find(edit, "btn_edit_address").performClick();
		}
	}

	/** An empty name is refused once; a new address, its edit and a delete reach the server; the one chosen is the order's. */
	@Test
	public void chooseAddEditAndDeleteAddresses() throws Exception {
		OrderConfirmActivity order = buyNow("1002", 1);
		Activity list = open(order, find(order, "root_rl"));
		await("the addresses", () -> find(list, "address_username") != null);
		Activity edit = open(list, find(list, "btn_add_address"));
		type(edit, "address_mobile", "13900139000");
		type(edit, "address_detail", "科技园路2号");
		find(edit, "btn_edit_address").performClick();
		dialog("请填写收货人姓名");
		type(edit, "address_username", "李四");
		pickDivision(edit, 18, 1, "广东深圳市南山区");
		// the wheels sit at the bottom, over the page that shrinks behind them (the form); a tap on the shade above them closes them
		find(edit, "division_container").performClick();
		View wheels = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertNotNull(find(edit.findViewById(com.jd.wxsq.jztrade.R.id.parent_root), "address_detail"));
		touch(wheels, 1 / 3f);
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
		save(edit);
		back(list, edit);
		assertEquals("广东深圳市南山区科技园路2号", ((TextView) inRow(list, "李四", "address_detail")).getText().toString());
		assertEquals(2, trade().addresses.size());

		Activity change = open(list, inRow(list, "李四", "icon_edit_address"));
		type(change, "address_detail", "科技园路8号");
		save(change);
		back(list, change);
		assertEquals("科技园路8号", trade().addresses.get(0).addrdetail);
		// leaving the form unchanged (the address needs no ID card) just closes it; a changed street is asked about first
		Activity same = open(list, inRow(list, "李四", "icon_edit_address"));
		same.onBackPressed();
		assertTrue(same.isFinishing());
		Activity street = open(list, inRow(list, "李四", "icon_edit_address"));
		type(street, "address_detail", "科技园路9号");
		street.onBackPressed();
		dialog("未提交地址");
		assertFalse(street.isFinishing());

		row(list, "张三").performLongClick();
		dialog("删除").findViewById(com.jd.wxsq.jztrade.R.id.del_address_btn).performClick();
		await("the address's row gone", () -> row(list, "张三") == null);
		assertEquals(1, trade().addresses.size());

		row(list, "李四").performClick();
		back(order, list);
		await("the order's address", () -> "13900139000".equals(((TextView) find(order, "phone_number_tv")).getText().toString()));
		assertTrue(((TextView) find(order, "address_tv")).getText().toString().endsWith("科技园路8号"));
	}

	/** Address rules: a mobile needs eleven digits; a global order's (a watch from abroad) address needs an ID card number whose check digit is right. */
	@Test
	public void globalOrderAddressNeedsValidMobileAndIdCard() throws Exception {
		OrderConfirmActivity order = buyNow("100004", 1);
		Activity list = open(order, find(order, "root_rl"));
		Activity edit = open(list, find(list, "btn_add_address"));
		type(edit, "address_username", "王五");
		type(edit, "address_mobile", "1390013900");
		type(edit, "address_detail", "西湖路3号");
		pickDivision(edit, 14, 0, "浙江杭州市西湖区");
		find(edit, "btn_edit_address").performClick();
		dialog("请填写有效的手机号码");
		type(edit, "address_mobile", "13900139000");
		find(edit, "num_id_card").requestFocus();
		type(edit, "num_id_card", "110105194912310021");
		find(edit, "btn_edit_address").performClick();
		dialog("请填写有效的身份证号");
		assertEquals(1, trade().addresses.size());
		type(edit, "num_id_card", "11010519491231002X");
		save(edit);
		back(list, edit);
		assertEquals("11010519491231002X", trade().addresses.get(0).idCard);
	}
}
