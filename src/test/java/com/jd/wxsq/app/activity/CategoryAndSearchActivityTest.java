package com.jd.wxsq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.app.R;

import org.json.JSONObject;
import org.junit.Test;

/** Browsing categories; the chosen gender picks the keyword feed. */
public class CategoryAndSearchActivityTest extends MainScreenTestBase {
	/** Male chosen on the featured tab, the category screen lists the male feed's areas, a brand group and keywords that open a search. */
	@Test
	public void browseCategoriesOfChosenGender() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.brand_gender).performClick();
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.male_area).performClick();
		assertEquals("男", ((TextView) main.findViewById(R.id.brand_gender)).getText().toString());

		main.startActivity(new Intent("com.jd.wxsq.app.CategoryAndSearchActivity"));
		CategoryAndSearchActivity categories = follow(main);
		ListView areas = (ListView) categories.findViewById(R.id.lv_cate);
		RecyclerView words = (RecyclerView) categories.findViewById(R.id.recycler_cate);
		await("the male feed", () -> areas.getCount() == 3 && words.getChildCount() > 1);
		assertTrue(server().requests().toString().contains("mpj844.jsonp"));
		assertEquals("男装", areas.getItemAtPosition(0));
		assertEquals(" 上装", ((TextView) words.getChildAt(0).findViewById(R.id.tv_head)).getText().toString());

		areas.performItemClick(areas, 2, 2);
		await("the brands", () -> categories.findViewById(R.id.sideBar).getVisibility() == View.VISIBLE);
		await("the brand cards", () -> words.getChildCount() > 1);
		View card = words.getChildAt(1);
		assertEquals("Anta", ((TextView) card.findViewById(R.id.tv_cateview)).getText().toString());
		card.findViewById(R.id.img_cateview).performClick();
		Intent page = shadowOf(categories).getNextStartedActivity();
		assertEquals("https://wqs.shop.example/app/search/style13/search.shtml?key=Anta",
				new JSONObject(page.getData().getQueryParameter("param")).getString("url"));
	}
}
