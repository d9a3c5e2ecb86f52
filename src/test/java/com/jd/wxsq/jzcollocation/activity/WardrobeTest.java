package com.jd.wxsq.jzcollocation.activity;

import static com.jd.wxsq.jzcollocation.activity.AddGoodsMatchesActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.PictureBottomPopupMenu;
import com.jd.wxsq.jzcollocation.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The wardrobe of clothes photos (WardrobeClothesActivity, which no screen of the app starts) and the photo collocation. */
public class WardrobeTest extends AppTestBase {

	/** The wardrobe: a camera photo added and classified, browsed, its remark edited, moved to another category, deleted. */
	@Test
	public void addClassifyEditMoveDelete() throws Exception {
		ActivityController<WardrobeClothesActivity> home = wardrobe();
		Activity wardrobe = home.get();
		wardrobe.findViewById(R.id.my_clothes_title_photo).performClick();
		follow(wardrobe, PictureBottomPopupMenu.class).findViewById(R.id.btn_take_photo).performClick();
		File photo = shoot(wardrobe, Color.BLUE);
		Activity type = follow(wardrobe, SelectTypeActivity.class);
		tap(type, "裤装");
		tap(type, "休闲裤");
		((EditText) type.findViewById(R.id.add_clothes_describe)).setText("蓝色");
		type.findViewById(R.id.confirm_save_clothes).performClick();
		giveResult(type, wardrobe);
		home.pause().resume();
		await("one clothes in the wardrobe", () -> text(wardrobe, R.id.totalCount).equals("共1件衣物"));

		Activity detail = open(wardrobe, "裤装");
		assertEquals("蓝色", text(detail, R.id.detail_describe));
		detail.findViewById(R.id.modify_content).performClick();
		((EditText) detail.findViewById(R.id.et_edit_remarks)).setText("深蓝");
		detail.findViewById(R.id.btn_remark_save).performClick();
		await("the remark saved", () -> text(detail, R.id.detail_describe).equals("深蓝"));
		detail.findViewById(R.id.edit_photo_setting).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_move_photo).performClick();
		Activity move = follow(detail, MoveClothesActivity.class);
		tap(move, "裙子");
		move.findViewById(R.id.confirm_move_clothes).performClick();
		Activity pants = follow(move, ClothesSecondLevelActivity.class);
		await("none left in the trousers", () -> text(pants, R.id.second_level_count).equals("共0件"));

		home.pause().resume();
		Activity moved = open(wardrobe, "裙子");
		assertEquals("深蓝", text(moved, R.id.detail_describe));
		moved.findViewById(R.id.edit_photo_setting).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_photo).performClick();
		dialog(moved).findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		await("deleted", moved::isFinishing);
		home.pause().resume();
		await("an empty wardrobe", () -> text(wardrobe, R.id.totalCount).equals("共0件衣物"));
		assertFalse(photo.exists());
	}

	/** The wardrobe screen, signed in on the app's login screen. */
	static ActivityController<WardrobeClothesActivity> wardrobe() throws Exception {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		start.startActivity(new Intent(start, LoginActivity.class));
		signIn(start);
		return Robolectric.buildActivity(WardrobeClothesActivity.class).setup();
	}

	/** The camera's part: a one-colour picture written where the app asked. */
	static File shoot(Activity from, int colour) throws Exception {
		Intent camera = started(from, MediaStore.ACTION_IMAGE_CAPTURE);
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Bitmap shot = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
		shot.eraseColor(colour);
		try (FileOutputStream f = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
		return out;
	}

	/** A category's first photo, opened from the wardrobe. */
	static Activity open(Activity wardrobe, String category) throws Exception {
		await(category + " counted", () -> ((TextView) ((View) find(wardrobe.getWindow().getDecorView(), category).getParent())
				.findViewById(R.id.clothes_number)).getText().toString().equals("1"));
		tap(wardrobe, category);
		Activity list = follow(wardrobe, ClothesSecondLevelActivity.class);
		AdapterView<?> grid = list.findViewById(R.id.gv_secondLevel_all);
		await("the photo listed", () -> grid.getCount() == 2);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		return follow(list, ClothesDetailActivity.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
