package com.jd.wxsq.jzcollocation.activity;

import static com.jd.wxsq.jzcollocation.activity.AddGoodsMatchesActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.PictureBottomPopupMenu;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzdal.bean.ClothesMatchBean;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jztool.ConvertUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
		assertFalse(detail.findViewById(R.id.et_edit_remarks).isShown());
		detail.findViewById(R.id.modify_content).performClick();
		// the remark field and its 保存 take the remark's place while it is edited
		assertTrue(detail.findViewById(R.id.btn_remark_save).isShown() && !detail.findViewById(R.id.detail_describe).isShown());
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
		// an empty category offers to add clothes; the edit bar stays hidden until 编辑
		assertTrue(pants.findViewById(R.id.addClothes).isShown() && !pants.findViewById(R.id.btn_delete_photos).isShown());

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

	/** Two photos of a category: both selected by long presses, one unticked, the other deleted; the selection goes with it. */
	@Test
	public void editModeDeleteClearsSelection() throws Exception {
		ActivityController<WardrobeClothesActivity> home = wardrobe();
		add(home, "上衣", Color.BLUE);
		add(home, "上衣", Color.RED);
		tap(home.get(), "上衣");
		Activity tops = follow(home.get(), ClothesSecondLevelActivity.class);
		AdapterView<?> grid = tops.findViewById(R.id.gv_secondLevel_all);
		await("two photos and the add tile", () -> grid.getCount() == 3);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1); // edit mode, the first photo
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1); // in edit mode: the second one too
		assertEquals("(已选择2项)", text(tops, R.id.tv_select_count));
		item(tops, R.id.gv_secondLevel_all, 1);
		assertEquals("(已选择1项)", text(tops, R.id.tv_select_count));
		tops.findViewById(R.id.btn_delete_photos).performClick();
		dialog(tops).findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		await("one left", () -> text(tops, R.id.second_level_count).equals("共1件"));
		assertEquals("(已选择0项)", text(tops, R.id.tv_select_count));
	}

	/** A photo collocation: two wardrobe photos picked in AddMatchingFirstLevelActivity (which no screen starts), laid out by a template, saved with a remark. */
	@Test
	public void photoCollocationFromWardrobePhotos() throws Exception {
		ActivityController<WardrobeClothesActivity> home = wardrobe();
		add(home, "上衣", Color.BLUE);
		add(home, "裙子", Color.RED);
		Activity picker = Robolectric.buildActivity(AddMatchingFirstLevelActivity.class).setup().get();
		tap(picker, "上衣");
		Activity jackets = follow(picker, AddMatchingSecondLevelActivity.class);
		item(jackets, R.id.gv_secondLevel_all, 0);
		jackets.findViewById(R.id.activity_goback).performClick();
		tap(picker, "裙子");
		Activity skirts = follow(picker, AddMatchingSecondLevelActivity.class);
		item(skirts, R.id.gv_secondLevel_all, 0);
		skirts.findViewById(R.id.btn_pick_finish).performClick();
		Activity template = follow(skirts, AddMatchingFinishActivity.class);
		// the device's part: an SD card with room
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// the remark bar shows once 保存搭配 is tapped
		assertFalse(template.findViewById(R.id.et_edit_remarks).isShown());
		template.findViewById(R.id.activity_continue).performClick();
		((EditText) template.findViewById(R.id.et_edit_remarks)).setText("周末");
		template.findViewById(R.id.btn_remark_save).performClick();
		await("saved", template::isFinishing);
		AtomicReference<List<ClothesMatchBean>> matches = new AtomicReference<>();
		ClothesDao.sendReq(app(), 772, null, (cmd, req, resp) -> matches.set(ConvertUtil.uncheckedCast(resp.get("list"))));
		await("the collocations", () -> matches.get() != null);
		assertEquals("周末", matches.get().get(0).getDescribe());
		Bitmap saved = BitmapFactory.decodeFile(matches.get().get(0).getImgUrl());
		// style_2: the first photo fills the left half, the second the right half
		int left = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2);
		int right = saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2);
		assertTrue(Color.blue(left) > 200 && Color.red(left) < 60 && Color.red(right) > 200 && Color.blue(right) < 60);
	}

	/** The upload screen of a picture that is gone can still be left: the back icon asks, and yes closes it. */
	@Test
	public void uploadWithoutPictureCanBeLeft() throws Exception {
		Activity share = Robolectric.buildActivity(ShareDetailActivity.class, new Intent().putExtra("imgUrl", "/gone.jpg")).setup().get();
		dialog(share).findViewById(R.id.jz_alert_dialog_button_yes).performClick(); // off wifi: upload anyway
		share.findViewById(R.id.activity_goback).performClick();
		dialog(share).findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		assertTrue(share.isFinishing());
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

	/** A camera photo added to a category of the wardrobe. */
	static File add(ActivityController<WardrobeClothesActivity> home, String category, int colour) throws Exception {
		Thread.sleep(1000); // the camera's files are named by the second
		home.get().findViewById(R.id.my_clothes_title_photo).performClick();
		follow(home.get(), PictureBottomPopupMenu.class).findViewById(R.id.btn_take_photo).performClick();
		File photo = shoot(home.get(), colour);
		Activity type = follow(home.get(), SelectTypeActivity.class);
		tap(type, category);
		type.findViewById(R.id.confirm_save_clothes).performClick();
		giveResult(type, home.get());
		home.pause().resume();
		return photo;
	}

	/** A category's first photo, opened from the wardrobe. */
	static Activity open(Activity wardrobe, String category) throws Exception {
		await(category + " counted", () -> ((TextView) ((View) find(wardrobe.getWindow().getDecorView(), category).getParent())
				.findViewById(R.id.clothes_number)).getText().toString().equals("1"));
		tap(wardrobe, category);
		Activity list = follow(wardrobe, ClothesSecondLevelActivity.class);
		item(list, R.id.gv_secondLevel_all, 1);
		return follow(list, ClothesDetailActivity.class);
	}

	/** Taps a grid's item once it is laid out. */
	static void item(Activity a, int grid, int position) throws Exception {
		AdapterView<?> list = a.findViewById(grid);
		await("the photo listed", () -> list.getCount() > position);
		View v = list.getChildAt(position);
		list.performItemClick(v != null ? v : list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
