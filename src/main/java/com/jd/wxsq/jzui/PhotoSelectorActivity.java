/*
 * Shows a grid of the images in one media-store album, named in the intent, and handles the tapped
 * image according to the mode. onCreate configures the shared image loader. It then calls
 * initView, which finds the views, before initData, which reads the extras, starts PhotoScanTask,
 * pauses loading while scrolling and measures the screen width. PhotoScanTask builds, in the
 * background, a map from image id to thumbnail file URI and a list of the album's images, newest
 * first; on the main thread it then hides the spinner and attaches the adapter. A tap either
 * returns the image directly or opens an editor or avatar screen whose result is relayed through
 * onActivityResult.
 */
package com.jd.wxsq.jzui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.LinkedList;
import java.util.List;

public class PhotoSelectorActivity extends JzBaseActivity
{
    /**
     * Request codes for the two child screens; the avatar code is 1573.
     */
    public static final int     REQUEST_PHOTO_EDITOR    = 1572;
    public static final int     REQUEST_PHOTO_AVATAR    = REQUEST_PHOTO_EDITOR + 1;
    /**
     * Modes come from the "mode" extra, which defaults to MODE_SELECT.
     */
    public static final int     MODE_SELECT             = 0;
    public static final int     MODE_EDIT               = 1;
    public static final int     MODE_AVATAR             = 2;

    private int                 mMode;
    private String              mAlbumName;
    private String              mScene;
    private LinearLayout        mLoading;
    private GridView            mImageGridView;
    /**
     * Filled by PhotoScanTask; the adapter is set only after the task finishes, so the grid reads
     * the list after it is complete.
     */
    private List<PhotoInfo>     mPhotoInfoList          = new LinkedList<PhotoInfo>();
    private DisplayImageOptions mOption;
    /**
     * Screen width in pixels, set in initData and used to size each grid cell.
     */
    private int                 mScreenX                = 0;
    private SparseArray<String> mThumbMap               = new SparseArray<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_selector);
        transparentStatusBar(R.id.status_bar);
        setStatusBarDarkMode(true);
        
        // Three low-priority loader threads, one cached size per image in memory, a 50 MB disk
        // cache, and a downloader with 5 s connect and 30 s read timeouts.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .imageDownloader(new ProxyImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
        // Shows the same placeholder while loading, for an empty URI and on failure. It subsamples
        // by an integer factor and uses RGB_565 (2 bytes per pixel instead of 4), caching in
        // memory only.
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        
        // initView must run first because initData attaches a scroll listener to mImageGridView.
        initView();
        initData();
    }

    private void initData() {
        try {
            mAlbumName = getIntent().getStringExtra("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME");
            mMode = getIntent().getIntExtra("mode", MODE_SELECT);
            mScene = getIntent().getStringExtra("PHOTO_SELECTOR_ACTIVITY_SCENE");
            // The media-store queries run off the main thread; the grid stays behind the loading
            // view until the task ends.
            PhotoScanTask photoScanTask = new PhotoScanTask();
            photoScanTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Image loading pauses during flings and touch scrolls and resumes once the grid is idle,
        // keeping decoding out of the way of scrolling.
        mImageGridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
           
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        
        // Display width in pixels, read once here.
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);
        mScreenX = pt.x;
    }

    private void initView() {
        ((TextView) findViewById(R.id.activity_title)).setText("选择图片");
        mImageGridView = (GridView)findViewById(R.id.img_list);
        mLoading = (LinearLayout) findViewById(R.id.loading);
        
        ImageView goBack = (ImageView)findViewById(R.id.activity_goback);
        goBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image loader's bitmaps when the grid goes away; the disk cache is not touched.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The editor's result is forwarded unchanged as this screen's result, but only when it
            // carries the photo-info bundle.
            case REQUEST_PHOTO_EDITOR: {
                if (RESULT_OK == resultCode && data != null) {
                    Bundle bundle = data.getBundleExtra(
                            "PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");
                    if (bundle != null) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            }
            // The avatar screen returns a "uri" extra. It is wrapped under the same bundle key
            // that select mode uses, so the caller reads both the same way.
            case REQUEST_PHOTO_AVATAR: {
                if (RESULT_OK == resultCode && data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", data.getStringExtra("uri"));
                    data.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", bundle);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    private class PhotoScanTask extends AsyncTask<Void, Void, Object>
    {
        @Override
        protected Object doInBackground(Void... params) {
            // With no album name nothing is queried, and the grid is shown empty.
            if (mAlbumName == null || "".equals(mAlbumName)) {
                return null;
            }

            // Cleared so a repeated scan does not keep ids from an earlier run.
            mThumbMap.clear();
            String[] thumbColumns = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA };
            
            ContentResolver cr = getContentResolver();
            // Reads every thumbnail row on external storage, with no filter.
            Cursor cursor = cr.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns,
                    null,
                    null,
                    null);
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                   int indexImageId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                   int indexImagePath = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                   do {
                       int imageId = cursor.getInt(indexImageId);
                       String imagePath = cursor.getString(indexImagePath);
                       // Keyed by the original image's id; if an image has several thumbnail rows,
                       // the last one read wins.
                       mThumbMap.put(imageId, "file://" + imagePath);
                   } while (cursor.moveToNext());
               }
               cursor.close();
            }
            
            // Only images whose bucket name equals the album name, sorted by modification time,
            // newest first.
            cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                    null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                    new String[] {mAlbumName},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int imageId = cursor.getInt(
                                cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String imagePath = cursor.getString(
                                cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setImageId(imageId);
                        photoInfo.setImagePath(imagePath);
                        mPhotoInfoList.add(photoInfo);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread, so touching the views here is allowed.
            mLoading.setVisibility(View.GONE);
            mImageGridView.setAdapter(new PhotoInfoListAdapter());
        }
    }

    public class PhotoInfoListAdapter extends BaseAdapter 
    {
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(PhotoSelectorActivity.this,
                        R.layout.layout_photo_selector_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.local_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // 格式化显示图片
            int wh = (mScreenX - ConvertUtil.dip2px(getApplicationContext(), 7) * 2) / 3;
            // Three square cells across, minus two 7 dp gaps. Example: 1080 px at 3x density gives
            // (1080 - 2*21) / 3 = 346 px per side.
            viewHolder.mImageView.setLayoutParams(new LinearLayout.LayoutParams(wh, wh));
            
            final PhotoInfo photoInfo = mPhotoInfoList.get(position);
            String path = mThumbMap.get(photoInfo.getImageId(), "file://" + photoInfo.getImagePath());
            if (path != null && !"".equals(path)) {
                ImageLoader.getInstance().displayImage(path, viewHolder.mImageView, mOption);
            } else {
                ImageLoader.getInstance().displayImage(
                        "file://" + photoInfo.getImagePath(),
                        viewHolder.mImageView,
                        mOption);
            }

            // Rows are reused, so the holder is refreshed on each bind and the touch listener
            // reads the current row's data rather than a stale one.
            viewHolder.mImageId = photoInfo.getImageId();
            viewHolder.mImagePath = photoInfo.getImagePath();
            viewHolder.mImageThumb = null;
            final ViewHolder holder = viewHolder;
            // Returning true consumes every touch event. Press changes the image's light with
            // -0x50, release acts on the image, and cancel resets the light with 0.
            viewHolder.mImageView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ImageUtils.changeLight((ImageView)v, -0x50);
                            break;
                        case MotionEvent.ACTION_UP: {
                            // One bundle serves all modes, carrying the id, path, album and scene
                            // back to the caller or on to the editor.
                            Bundle bundle = new Bundle();
                            bundle.putInt("PHOTO_SELECTOR_ACTIVITY_IMAGE_ID", holder.mImageId);
                            bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_THUMB", holder.mImageThumb);
                            bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", holder.mImagePath);
                            bundle.putString("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME", mAlbumName);
                            bundle.putString("PHOTO_SELECTOR_ACTIVITY_SCENE", mScene);
                            // Select mode returns the choice right away and closes this screen.
                            if (mMode == MODE_SELECT) {
                                Intent intent = new Intent();
                                intent.putExtra(
                                        "PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO",
                                        bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (mMode == MODE_EDIT) {
                                ImageUtils.changeLight((ImageView)v, 0);
                                Intent intent = new Intent(PhotoSelectorActivity.this, PhotoEditorActivity.class);
                                intent.putExtra(
                                        "PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO",
                                        bundle);
                                startActivityForResult(intent, PhotoSelectorActivity.REQUEST_PHOTO_EDITOR);
                            } else if (mMode == MODE_AVATAR) {
                                ImageUtils.changeLight((ImageView)v, 0);
                                Intent intent = new Intent(PhotoSelectorActivity.this, EditAvatarActivity.class);
                                intent.putExtra("uri", holder.mImagePath);
                                startActivityForResult(intent, PhotoSelectorActivity.REQUEST_PHOTO_AVATAR);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                            ImageUtils.changeLight((ImageView)v, 0);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

            return convertView;
        }
    }

    /**
     * Per-row cache of the image view plus the data the touch listener needs.
     */
    private static class ViewHolder {
        public ImageView mImageView;
        public int mImageId;
        public String mImagePath;
        public String mImageThumb;
    }
}
