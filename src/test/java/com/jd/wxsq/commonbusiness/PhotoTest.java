package com.jd.wxsq.commonbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jzcircle.activity.PersonalInfoActivity;
import com.jd.wxsq.jzcircle.http.GetDarenInfo;
import com.jd.wxsq.jzdal.dao.UserDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/** Picking, cropping and editing a photo from the device's gallery. */
public class PhotoTest extends AppTestBase {

	/** The device's gallery: the photos under one album ("Camera"). */
	public static class Gallery extends ContentProvider {
		static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		static String photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(COLUMNS);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && (args == null || args[0].equals("Camera"))) {
				c.addRow(new Object[]{1, photo, "Camera"});
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static String photo(int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		File f = new File(app().getFilesDir(), "IMG_1.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
		return Gallery.photo = f.getPath();
	}

	private static Intent next;

	private static Activity follow(Activity from, Class<? extends Activity> type) {
		next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The first item's view of a list or grid, once its scan has filled it. */
	private static View firstItem(Activity a, int id) throws Exception {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		await("the scan", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list.getAdapter().getView(0, null, list);
	}

	/**
	 * The avatar route: the profile editor (opened from the user's own home page) offers the picture
	 * menu; album, photo, crop to a square; the editor then uploads the cropped photo.
	 */
	@Test
	public void pickAndCropAvatar() throws Exception {
		String path = photo(800, 1200);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("jd_alice");
		((EditText) login.findViewById(R.id.password)).setText("alice2017");
		login.findViewById(R.id.login_jd).performClick();
		await("logged in", login::isFinishing);
		GetDarenInfo.Daren me = new GetDarenInfo.Daren();
		me.userId = UserDao.getLoginUser().getWid();
		Activity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
				new Intent(app(), PersonalInfoActivity.class).putExtra("daren", me)).setup().get();
		profile.findViewById(R.id.head_image_rl).performClick();
		follow(profile, PictureBottomPopupMenu.class).findViewById(R.id.btn_pick_photo).performClick();

		Activity albums = follow(profile, AlbumSelectorActivity.class);
		Intent albumsRequest = next;
		View album = firstItem(albums, R.id.album_list);
		((AdapterView<?>) albums.findViewById(R.id.album_list)).performItemClick(album, 0, 0);
		Activity photos = follow(albums, PhotoSelectorActivity.class);
		Intent photosRequest = next;
		View image = firstItem(photos, R.id.img_list).findViewById(R.id.local_image);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		Activity crop = follow(photos, EditAvatarActivity.class);
		Intent cropRequest = next;
		View avatar = crop.findViewById(R.id.activity_edit_avatar_avatarview);
		Bitmap screen = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
		await("the photo shown in the crop box", () -> {
			avatar.draw(new Canvas(screen));
			int pixel = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
			return Color.red(pixel) > 200 && Color.green(pixel) < 60;
		});
		crop.findViewById(R.id.activity_edit_avatar_save).performClick();
		assertTrue(crop.isFinishing());
		shadowOf(photos).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		shadowOf(albums).receiveResult(photosRequest, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
		assertTrue(photos.isFinishing() && albums.isFinishing());
		shadowOf(profile).receiveResult(albumsRequest, Activity.RESULT_OK, shadowOf(albums).getResultIntent());

		await("the avatar uploaded", () -> server().requests().stream().anyMatch(r -> r.path().equals("/bases/img/cupload")));
		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertEquals(500, cropped.getWidth());
		assertEquals(500, cropped.getHeight());
	}

	/**
	 * The wardrobe route (WardrobeClothesActivity's): album, photo, rotate it in the editor, save a copy. The photo
	 * has the room above the panel, and the clip panel stands in for the main one until the clip is cancelled.
	 */
	@Test
	public void pickAndEdit() throws Exception {
		String path = photo(80, 120);
		Intent pick = new Intent(app(), AlbumSelectorActivity.class).putExtra("mode", 1)
				.putExtra("PHOTO_SELECTOR_ACTIVITY_SCENE", "clip");
		Activity albums = Robolectric.buildActivity(AlbumSelectorActivity.class, pick).setup().get();
		((AdapterView<?>) albums.findViewById(R.id.album_list)).performItemClick(firstItem(albums, R.id.album_list), 0, 0);
		Activity photos = follow(albums, PhotoSelectorActivity.class);
		firstItem(photos, R.id.img_list).findViewById(R.id.local_image)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		Activity editor = follow(photos, PhotoEditorActivity.class);
		View save = editor.findViewById(R.id.activity_continue);
		await("the photo in the editor", () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return save.isEnabled();
		});
		View rotate = editor.findViewById(R.id.edit_photo_btn_rotate);
		assertTrue(editor.findViewById(R.id.edit_photo_image_custom).getHeight() > rotate.getHeight());
		editor.findViewById(R.id.edit_photo_btn_clip).performClick();
		View clipCancel = editor.findViewById(R.id.edit_photo_clip_cancel);
		await("the clip panel", () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return clipCancel.isShown();
		});
		assertFalse(rotate.isShown());
		clipCancel.performClick();
		await("the main panel again", () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return rotate.isShown() && !clipCancel.isShown();
		});
		rotate.performClick();
		save.performClick();
		await("saved", editor::isFinishing);
		String edited = shadowOf(editor).getResultIntent().getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO")
				.getString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH");
		Bitmap saved = BitmapFactory.decodeFile(edited);
		assertEquals(120, saved.getWidth());
		assertEquals(80, saved.getHeight());
		assertEquals(80, BitmapFactory.decodeFile(path).getWidth());
		// a later intent whose thumbnail cannot be read finishes the editor, which still draws until it is gone
		Bundle gone = new Bundle();
		gone.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", new File(app().getFilesDir(), "none.jpg").getPath());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(editor,
				new Intent().putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", gone));
		View root = editor.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
