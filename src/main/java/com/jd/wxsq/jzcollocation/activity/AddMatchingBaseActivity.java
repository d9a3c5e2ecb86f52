/*
 * Base screen for picking images for a new match. A single-row GridView inside a horizontal scroll
 * view shows thumbnails of the picked images, backed by the shared ImagesPickedBean singleton.
 * Camera results, thumbnail delete buttons and the public refresh methods all go through
 * mbaseHander, which updates the grid and resizes and scrolls it on the UI thread. The finish
 * button opens AddMatchingFinishActivity once the bean reports it is ready to match. If it is not
 * ready yet, a background thread polls until it is. Subclasses put their own layout in the content
 * area through baseSetContentView and can override the empty package-level hooks.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.bean.ImagesPickedBean;
import com.jd.wxsq.jzcollocation.view.ScrollerHorizontalScrollView;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageUtils;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.lidroid.xutils.BitmapUtils;

/**
 * DESC：添加搭配的，base activity 缩略图显示
 */
public class AddMatchingBaseActivity extends JzBaseActivity {

	protected static final int REQUEST_CODE_ADD_MATCHING_SECOND_LEVEL = 0x724;
	protected LinearLayout pickLayout;
	/**
	 * Singleton shared with other screens. It holds the picked paths, the current count, the
	 * maximum count and the replace-mode URLs, so changes made elsewhere appear here after a
	 * refresh.
	 */
	protected ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();
	private Context mContext;
	private GridView clothesPickedGridView;
	private ScrollerHorizontalScrollView horizontalScrollView;
	private DisplayMetrics dm;
	private MyPickImageAdapter mMyPickImageAdapter;
	private TextView pickednums;
	private BitmapUtils mBitMaputils;
	private int itemMaxSize;
	private int itemWidth;
	private int itemPadding;
	private int allWidth;
	private int layoutPaddingLeft;
	// The polling thread of the finish or replace wait; onDestroy interrupts it.
	Thread mPollThread;
	/**
	 * Created with the activity, so it is bound to the main looper. Messages sent from the poll
	 * thread are therefore handled on the UI thread.
	 */
	private final Handler mbaseHander = new Handler() {

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.arg1 is set by the sender but not read here. The path to delete comes from the
			// "deleteSrcUrl" bundle entry.
			case 0: // delete item;
				mImagesPickedBean.deleteImagesPath(msg.getData().getString("deleteSrcUrl"));
				pickednums.setText(String.format(getString(R.string.pickedimage_nums), mImagesPickedBean.getImageCounts(),
						mImagesPickedBean.getImagesMaxCounts()));
				mMyPickImageAdapter.notifyDataSetChanged();
				pickedImageDeleteItem();
				// falls through to resize and scroll the picked list
			case 23: // delete and go end
				// Width needed by all current items. For example, with 85dp items and 2dp spacing
				// at density 2, an item slot is 170+4=174px, so 7 items need 1218px. On a 1080px
				// screen the grid is widened to 1218px; otherwise it is reset to the screen width.
				int size2 = mImagesPickedBean.getImageCounts();
				int curAllWidth2 = (itemWidth + itemPadding) * size2;
				if (curAllWidth2 > dm.widthPixels) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(curAllWidth2, LayoutParams.WRAP_CONTENT);
					clothesPickedGridView.setLayoutParams(params);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LayoutParams.WRAP_CONTENT);
					clothesPickedGridView.setLayoutParams(params);
				}
				// Passes minus one item slot (width plus spacing) to the scroll view, moving it
				// back by one thumbnail after a removal.
				horizontalScrollView.startScroll(-itemPadding-itemWidth, 600);
				PtagUtils.addPtag("7078.2.9");
				pickLayoutHeightChange();
				break;
			case 5: // pick image finished
				// Logs a separate tag for each picked count from 1 to 7. Counts outside that range
				// log nothing.
				switch (mImagesPickedBean.getImageCounts()) {
				case 1:
					PtagUtils.addPtag("7078.2.15");
					break;
				case 2:
					PtagUtils.addPtag("7078.2.16");
					break;
				case 3:
					PtagUtils.addPtag("7078.2.17");
					break;
				case 4:
					PtagUtils.addPtag("7078.2.18");
					break;
				case 5:
					PtagUtils.addPtag("7078.2.19");
					break;
				case 6:
					PtagUtils.addPtag("7078.2.20");
					break;
				case 7:
					PtagUtils.addPtag("7078.2.21");
					break;
				default:
					break;
				}
				// Reached from the poll thread once the bean is ready. This closes the loading
				// dialog opened by the finish button before moving on.
				dismissLoading();
				pickImageFinshed();
				Intent mIntent = new Intent(AddMatchingBaseActivity.this, AddMatchingFinishActivity.class);
				startActivity(mIntent);
				break;
			case 22:
				int size = mImagesPickedBean.getImageCounts();
				int curAllWidth = (itemWidth + itemPadding) * size;
				// Unlike case 23, this branch only widens the grid and never shrinks it back to
				// the screen width.
				if (curAllWidth > dm.widthPixels) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(curAllWidth, LayoutParams.WRAP_CONTENT);
					clothesPickedGridView.setLayoutParams(params);
				}
				// Scrolls only when the row's right edge is past the visible area. For example,
				// with curAllWidth 1218, a 1080px screen, scrollX 0 and a 20px left padding, it
				// scrolls by 1218-1080-0+20=158.
				if (curAllWidth > dm.widthPixels + horizontalScrollView.getScrollX()) {
					horizontalScrollView.startScroll(curAllWidth - dm.widthPixels - horizontalScrollView.getScrollX()+
							layoutPaddingLeft, 600);
				}
				pickLayoutHeightChange();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mathes_base);
		
		// Applied here and again by the subclass after it inflates its own content.
		transparentStatusBar(R.id.status_bar);
		
		mContext = AddMatchingBaseActivity.this;
		mBitMaputils = new BitmapUtils(mContext);
		pickLayout = (LinearLayout) findViewById(R.id.pick_display);
		((TextView) findViewById(R.id.activity_title)).setText("选择图片");
		
		ImageView goBack=(ImageView)findViewById(R.id.activity_goback);
		goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackFinish();
            	finish();
            }
        });
		
		View photo = findViewById(R.id.title_photo);
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7078.2.3");
				ImageUtils.callSystemCameraNoEdit(AddMatchingBaseActivity.this);
			}
		});
		initPickedView();
		// In replace mode (either replace URL set), the camera button and the picked strip are
		// hidden.
		if (mImagesPickedBean.replace_Url!=null
			||mImagesPickedBean.edit_photo_replace_Url!=null) {
			hidePickedWindow();
		}
		mImagesPickedBean.setPickImagePoint(ConvertUtil.getWindowWidthPX(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				PtagUtils.addPtag("7078.2.13");
				// Runs when the camera reports RESULT_OK for request code 5. A path that is
				// already picked is not added again, but the strip is still refreshed.
				if (ImageUtils.getCameraFileUri().getPath()!=null
						&& ImageUtils.getCameraFileUri().getPath().length()>0) {
					// 判断是否超出范围
					if (!mImagesPickedBean.isContains(ImageUtils.getCameraFileUri().getPath())) {
						// When the list is full, the toast is shown and the break leaves the
						// switch, so pickedImageChange is skipped.
						if (mImagesPickedBean.getImageCounts()>=mImagesPickedBean.getImagesMaxCounts()) {
							Toast.makeText(getApplicationContext(), "最多选择7张图片", Toast.LENGTH_SHORT).show();
							break;
						}
						mImagesPickedBean.addImagesPath(ImageUtils.getCameraFileUri().getPath());
					}
					pickedImageChange(1);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Inflates the given layout into the layout_content container. It must run after this class's
	 * onCreate, because that is where setContentView installs the container.
	 */
	public void baseSetContentView(int layoutResourceID){
		LinearLayout llContent=(LinearLayout)findViewById(R.id.layout_content);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflater.inflate(layoutResourceID, null);
		llContent.addView(v);
	}
	@Override
	protected void onDestroy() {
		// Stops the poll thread so it does not keep sleeping after the screen is gone. Removing
		// any pending message 5 keeps a late ready signal from starting the finish screen on a
		// destroyed activity.
		if (mPollThread != null) {
			mPollThread.interrupt();
		}
		mbaseHander.removeMessages(5);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws thumbnails because the shared bean may have changed while another screen was in
		// front.
		mMyPickImageAdapter.notifyDataSetChanged();
	}

	protected void hidePickeView() {
		clothesPickedGridView.setVisibility(View.GONE);
	}

	// ////////////// 选择图片adapter////////////////////
	private void initPickedView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mMyPickImageAdapter = new MyPickImageAdapter();
		pickednums = (TextView) findViewById(R.id.tv_nums);
		pickednums
				.setText(String.format(getString(R.string.pickedimage_nums), mImagesPickedBean.getImageCounts(), mImagesPickedBean.getImagesMaxCounts()));
		clothesPickedGridView = (GridView) findViewById(R.id.gird_view_clothes);
		itemMaxSize = mImagesPickedBean.getImagesMaxCounts();
		itemWidth = ConvertUtil.dip2px(this, 85);
		itemPadding = ConvertUtil.dip2px(this, 2);
	    layoutPaddingLeft = ConvertUtil.dip2px(this,10);
		// The grid starts one screen wide. The handler cases later widen it once the items no
		// longer fit.
		allWidth = dm.widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LayoutParams.WRAP_CONTENT);
		clothesPickedGridView.setLayoutParams(params);
		clothesPickedGridView.setColumnWidth(itemWidth);
		clothesPickedGridView.setHorizontalSpacing(itemPadding);
		// With no stretch and one column per allowed image, all thumbnails stay on one row, and
		// the horizontal scroll view handles overflow.
		clothesPickedGridView.setStretchMode(GridView.NO_STRETCH);
		clothesPickedGridView.setNumColumns(itemMaxSize);
		clothesPickedGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		clothesPickedGridView.setAdapter(mMyPickImageAdapter);
		horizontalScrollView = (ScrollerHorizontalScrollView) findViewById(R.id.horizontalGridview);
		// 完成
		findViewById(R.id.btn_pick_finish).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
					// With no images picked, only a toast is shown.
					if (mImagesPickedBean.getImageCounts()>0) {
//					在显示load窗口前核对是否有drawable是null或者
						if (mImagesPickedBean.isReadyToMatch()) {
							// 加入个性化标签
							switch (mImagesPickedBean.getImageCounts()) {
							case 1:
								PtagUtils.addPtag("7078.2.15");
								break;
							case 2:
								PtagUtils.addPtag("7078.2.16");
								break;
							case 3:
								PtagUtils.addPtag("7078.2.17");
								break;
							case 4:
								PtagUtils.addPtag("7078.2.18");
								break;
							case 5:
								PtagUtils.addPtag("7078.2.19");
								break;
							case 6:
								PtagUtils.addPtag("7078.2.20");
								break;
							case 7:
								PtagUtils.addPtag("7078.2.21");
								break;
							default:
								break;
							}
							pickImageFinshed();
							Intent mIntent = new Intent(AddMatchingBaseActivity.this, AddMatchingFinishActivity.class);
							startActivity(mIntent);
						} else {
							showLoading("图片加载中...",false);
							// Polls the bean every 300ms until it is ready, then sends message 5
							// to the handler. An interrupt during sleep, as sent by onDestroy,
							// ends the thread without sending anything.
							final Thread startIt = new Thread(new Runnable() {
								@Override
								public void run() {
									while (!mImagesPickedBean.isReadyToMatch()) {
										try {
											Thread.sleep(300);
										} catch (InterruptedException e) {
											return;
										}
									}
									// The interrupt status is checked again after the loop. An
									// interrupt that arrives after the last sleep then also stops
									// the thread before the message is sent.
									if (Thread.currentThread().isInterrupted()) {
										return;
									}
									Message msg = mbaseHander.obtainMessage();
									msg.what = 5;
									mbaseHander.sendMessage(msg);
								}
							});
							// Keeps a reference so onDestroy can interrupt the thread. Each click
							// that finds the bean not ready starts a new thread, and only the
							// latest one is stored.
							mPollThread = startIt;
							startIt.start();
						}
					} else {
						Toast.makeText(getApplicationContext(), "请至少选择一张图片", Toast.LENGTH_LONG)
								.show();
					}
			}
		});
	}
	private void hidePickedWindow(){
		findViewById(R.id.title_photo).setVisibility(View.GONE);
		findViewById(R.id.pick_display).setVisibility(View.GONE);
	}
	/**
	 * Called by the back button just before finish(). It is empty here;
	 * AddMatchingFirstLevelActivity overrides it.
	 */
	void goBackFinish(){
		
	}
	/**
	 * Called by handler case 0 after a thumbnail is removed. It does nothing in this class.
	 */
	void pickedImageDeleteItem() {

	}

	private void pickImageFinshed() {

	}
	/**
	 * Called after each resize in handler cases 22 and 23. It does nothing in this class.
	 */
	void pickLayoutHeightChange(){

	}
	/**
	 * Reads count and paths directly from the shared bean, so notifyDataSetChanged must follow
	 * every change to the bean.
	 */
	private class MyPickImageAdapter extends BaseAdapter {
		String path;
		int pos;
		ViewHolder holder;

		@Override
		public int getCount() {
			return mImagesPickedBean.getImageCounts();
		}

		@Override
		public Object getItem(int position) {
			return mImagesPickedBean.getImageUrl(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public View getView(final int position, View convertView, ViewGroup parent) {
			pos = position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_gridview_picked_clothes, null);
				holder.img = (ImageView) convertView.findViewById(R.id.clothes_image);
				holder.delete = (ImageButton) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			path = mImagesPickedBean.getImageUrl(position);
			// Tags the ImageView with its current path, and the BitmapUtils display call loads
			// that path into it.
			holder.img.setTag(path);
			// 给imageview设置图片
			mBitMaputils.display(holder.img, path);

			// The listener captures this row's position and reads the path again at click time. It
			// then posts message 0 so the removal runs on the handler.
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = mbaseHander.obtainMessage();
					Bundle bundle = new Bundle();
					msg.what = 0;
					msg.arg1 = position;
					bundle.putString("deleteSrcUrl", mImagesPickedBean.getImageUrl(position));
					msg.setData(bundle);
					mbaseHander.sendMessage(msg);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView img;
			ImageButton delete;
		}
	}

	/**
	 * Same effect as pickedImageChange(1): updates the count text, then sends message 22 to widen
	 * and forward-scroll the strip.
	 */
	public void pickedImageChange() {
		pickednums.setText(String.format(getString(R.string.pickedimage_nums), mImagesPickedBean.getImageCounts(), mImagesPickedBean.getImagesMaxCounts()));
		Message msg = mbaseHander.obtainMessage();
		msg.what = 22;
		mbaseHander.sendMessage(msg);
		mMyPickImageAdapter.notifyDataSetChanged();
	}

	public void pickedImageChange(int type) {
		pickednums.setText(String.format(getString(R.string.pickedimage_nums), mImagesPickedBean.getImageCounts(), mImagesPickedBean.getImagesMaxCounts()));
		Message msg = mbaseHander.obtainMessage();
		// Type 1 selects the grow-and-scroll case (22). Type 0 selects the resize-and-scroll-back
		// case (23).
		if (type == 1) {
			msg.what = 22;
		} else if (type == 0) {
			msg.what = 23;
		}
		mbaseHander.sendMessage(msg);
		mMyPickImageAdapter.notifyDataSetChanged();
	}

}
