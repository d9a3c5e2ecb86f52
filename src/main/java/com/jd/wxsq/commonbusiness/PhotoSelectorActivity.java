/*
 * Shows the images of one media-store album in a three-column grid and returns the one the user
 * taps, either at once or after an editor or avatar screen. onCreate wires the views, then
 * initData reads the album name, mode and scene from the launching intent and starts
 * PhotoScanTask. That task fills a thumbnail map and the photo list off the main thread; its
 * onPostExecute hides the loading view and attaches PhotoInfoListAdapter. Each grid cell's touch
 * listener packs the tapped photo into a Bundle and, by mode, finishes with it or launches another
 * activity whose result onActivityResult forwards to the caller.
 */
package com.jd.wxsq.commonbusiness;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.PhotoInfo;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.ImageUtils;

import java.util.LinkedList;
import java.util.List;

public class PhotoSelectorActivity extends JzBaseActivity {
    /**
     * Request code for the editor screen; onActivityResult matches on it and on
     * REQUEST_PHOTO_AVATAR to choose how to forward a returned result.
     */
    public static final int REQUEST_PHOTO_EDITOR = 1572;
    public static final int REQUEST_PHOTO_AVATAR = 1573;

    /**
     * Values of the "mode" intent extra; the touch handler has one branch per value, and a tap in
     * any other mode builds the bundle but neither returns nor launches anything.
     */
    public static final int MODE_SELECT = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_AVATAR = 2;

    private GridView mImageGridView;
    private LinearLayout mLoading;

    private String mAlbumName;
    // 活动模式
    private int mMode;
    // 使用场景
    private String mScene;

    /**
     * Filled by PhotoScanTask on a background thread, newest-modified first, and read by the
     * adapter only once onPostExecute has attached it.
     */
    private List<PhotoInfo> mPhotoInfoList = new LinkedList<>();
    /**
     * Screen width in pixels, set in initData and used by the adapter to size every cell.
     */
    private int mScreenX = 0;

    private SparseArray<String> mThumbMap = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its children, and those views must exist
        // before the scan task's onPostExecute uses the grid and loading views.
        setContentView(R.layout.activity_photo_selector);
        initView();
        initData();
    }

    private void initData() {
        // Extras are read before the task starts because doInBackground reads mAlbumName; an
        // exception here skips the scan but the screen is still measured below.
        try {
            mAlbumName = getIntent().getStringExtra("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME");
            // Falls back to 0, which is MODE_SELECT, when the extra is absent.
            mMode = getIntent().getIntExtra("mode", 0);
            mScene = getIntent().getStringExtra("PHOTO_SELECTOR_ACTIVITY_SCENE");
            PhotoScanTask photoScanTask = new PhotoScanTask();
            photoScanTask.execute();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Measuring after starting the task still precedes its use, since onPostExecute runs on
        // the main thread only after onCreate returns.
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);
        mScreenX = pt.x;
    }

    private void initView() {
        ((TextView) findViewById(R.id.activity_title)).setText("选择图片");
        mImageGridView = (GridView) findViewById(R.id.img_list);
        mLoading = (LinearLayout) findViewById(R.id.loading);
        ImageView goBack = (ImageView) findViewById(R.id.activity_goback);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelectorActivity.this.finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image loader's memory cache is cleared when this grid is destroyed.
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The avatar screen returns its image location in the "uri" extra; it is copied into a
            // Bundle under the same key the select mode returns, so callers read one format. A
            // cancelled or empty result leaves this screen open for another choice.
            case REQUEST_PHOTO_AVATAR:
                if(resultCode == RESULT_OK && data != null) {
                    Bundle bundleNew = new Bundle();
                    bundleNew.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", data.getStringExtra("uri"));
                    data.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", bundleNew);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            // The editor receives the selection Bundle and must send back a
            // PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO bundle for the result to be forwarded; otherwise
            // this screen stays open.
            case REQUEST_PHOTO_EDITOR:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundleNew = data.getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
                    if (bundleNew != null) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
        }
    }


    /**
     * Runs two media-store queries off the main thread and leaves the results in mThumbMap and
     * mPhotoInfoList; its return value is always null and completion only shows the grid.
     */
    private class PhotoScanTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            // With a null or empty album name both queries are skipped and the grid is shown
            // empty.
            if (mAlbumName != null && !mAlbumName.equals("")) {
                // 第一步: 清空数据
                mThumbMap.clear();

                // 第二步: 读取缩略图的url地址
                String thumbProjection[] = {
                        MediaStore.Images.Thumbnails._ID,
                        MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.DATA
                };
                ContentResolver contentResolver = getContentResolver();
                // Thumbnail rows are read for all images, not only this album; a null cursor skips
                // this step so every cell shows its full image.
                Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbProjection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                        int pathIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                        do {
                            int imageId = cursor.getInt(imageIdIndex);
                            // A later row with the same image ID replaces an earlier one in the
                            // SparseArray, so one thumbnail per image is kept.
                            String path = "file://" + cursor.getString(pathIndex);
                            mThumbMap.put(imageId, path);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }


                // 第三步: 读取文件本身的url地址
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                        new String[]{mAlbumName},
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // Only images whose bucket display name equals the album name are listed, newest
                // modification first, and that order is the grid order.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            int imageId = cursor.getInt(cursor.getColumnIndex(
                                    MediaStore.Images.ImageColumns._ID));
                            String imagePath = cursor.getString(
                                    cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setImageId(imageId);
                            photoInfo.setImagePath(imagePath);
                            mPhotoInfoList.add(photoInfo);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread, so views may be touched; the adapter is created only now,
            // after both collections are complete.
            mLoading.setVisibility(View.GONE);
            mImageGridView.setAdapter(new PhotoInfoListAdapter());
        }
    }

    /**
     * Backs the grid with mPhotoInfoList; each item ID is simply its position.
     */
    public class PhotoInfoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhotoInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotoInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New cells are inflated once and tagged with a ViewHolder; recycled cells reuse the
            // holder from the tag.
            if (convertView == null) {
                convertView = View.inflate(PhotoSelectorActivity.this, R.layout.layout_photo_selector_item, null);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.local_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cell side is the screen width minus two 7dp gaps, split in three; for example, a
            // 1080px screen where dip2px gives 21px for 7dp yields (1080 - 42) / 3 = 346px.
            int wh = (mScreenX - ConvertUtil.dip2px(PhotoSelectorActivity.this.getApplicationContext(), 7) * 2) / 3;
            holder.mImageView.setLayoutParams(new LinearLayout.LayoutParams(wh, wh));
            PhotoInfo photoInfo = mPhotoInfoList.get(position);
            // The default argument makes an image with no thumbnail entry show its full file
            // instead.
            String thumb = mThumbMap.get(photoInfo.getImageId(), "file://" + photoInfo.getImagePath());
            if (thumb != null && !"".equals(thumb)) {
                ImageLoader.getInstance().displayImage(thumb, holder.mImageView);
            } else {
                ImageLoader.getInstance().displayImage("file://" + photoInfo.getImagePath(), holder.mImageView);
            }
            // Holder fields are rewritten on every bind, and the touch listener reads them at
            // touch time, so a recycled cell acts on the photo it now shows; the thumbnail slot is
            // cleared, so the result bundle carries a null thumbnail.
            holder.mImageId = photoInfo.getImageId();
            holder.mImagePath = photoInfo.getImagePath();
            holder.mImageThumb = null;
            // Returning true consumes the whole gesture: down darkens the image, cancel restores
            // it, and up makes the selection.
            holder.mImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ImageUtils.changeLight((ImageView) v, -80);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ImageUtils.changeLight((ImageView) v, 0);
                            break;
                        case MotionEvent.ACTION_UP:
                            // These keys are what callers read back; the mode decides whether this
                            // bundle is returned now, handed to the editor, or replaced by just
                            // the path for the avatar screen.
                            Bundle bundle = new Bundle();
                            bundle.putInt("PHOTO_SELECTOR_ACTIVITY_IMAGE_ID", holder.mImageId);
                            bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_THUMB", holder.mImageThumb);
                            bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", holder.mImagePath);
                            bundle.putString("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME", mAlbumName);
                            bundle.putString("PHOTO_SELECTOR_ACTIVITY_SCENE", mScene);
                            if(mMode == MODE_SELECT) {
                                Intent data = new Intent();
                                data.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", bundle);
                                setResult(RESULT_OK, data);
                                finish();
                            } else if(mMode == MODE_EDIT) {
                                // 保持背景色不变
                                ImageUtils.changeLight((ImageView) v, 0);
                                Intent editor = new Intent(PhotoSelectorActivity.this, PhotoEditorActivity.class);
                                editor.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", bundle);
                                startActivityForResult(editor, REQUEST_PHOTO_EDITOR);
                            } else if(mMode == MODE_AVATAR) {
                                ImageUtils.changeLight((ImageView) v, 0);
                                Intent avatar = new Intent(PhotoSelectorActivity.this, EditAvatarActivity.class);
                                // The avatar screen gets only the raw path under "uri"; its result
                                // is rebuilt into the selection bundle in onActivityResult.
                                avatar.putExtra("uri", holder.mImagePath);
                                startActivityForResult(avatar, REQUEST_PHOTO_AVATAR);
                            }
                            break;
                    }
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * Per-cell state read by the touch listener; mImageThumb is only ever set to null.
     */
    private static class ViewHolder {
        public ImageView mImageView;
        public int mImageId;
        public String mImageThumb;
        public String mImagePath;
    }
}
