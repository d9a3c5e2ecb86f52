/*
 * Arranges the images the user has picked into one of several layout templates read from JSON
 * assets. The user switches templates through a horizontal thumbnail strip or back/forward arrows,
 * then can add a remark and save a screenshot of the arranged view. onCreate loads every template
 * that matches the picked-image count into a MatchImgLayoutBeam and shows the first one. The grid
 * and both arrows share lastpos as the selected index. Saving hides the keyboard first when it is
 * open, lets the global layout listener start the capture once the keyboard has closed, and the
 * handler runs the capture and reacts to result messages with what 55.
 */
package com.jd.wxsq.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ClothesItemBean;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.bean.MatchImgLayoutBeam;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.ScreenShotUtil;
import com.jd.wxsq.app.view.MyImageRelativelayout;
import com.jd.wxsq.app.view.MyMatchBottomGridImageView;
import com.jd.wxsq.app.view.ScrollerHorizontalScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加搭配完成页
 *
 */

public class AddMatchingFinishActivity extends JzActivityBase {
	/**
	 * Thumbnail adapter that supplies one grid cell per loaded template.
	 */
	GridViewAdapter adapter;
	
	MyMatchBottomGridImageView mLastClickGridImageView;
	
	private Context mContext;
	
	private ImageButton match_head;
	private ImageButton match_back;
	
	
	MyImageRelativelayout mMyImageRelativelayout;
	int screenWidth; // 屏幕宽度
	int screenHeight;// 屏幕高度
	int matchWidth;
	int matchHeight;
	//图片
	GridView bottomGridView;
	LayoutInflater inflater;
	DisplayMetrics dm;
	int itemWidth;
	int itemHeight;
	/**
	 * Number of files under the Styles assets whose name starts with style_ plus the picked-image
	 * count; it sizes the template array, the grid's column count and its width.
	 */
	int layoutcounts = 0;
	/**
	 * Index of the currently selected template, read and updated by the grid click, back arrow and
	 * head arrow listeners alike; it starts at default_item.
	 */
	int lastpos = -1;
	float density;
	int allWidth;
	int paddingWidth;
	ScrollerHorizontalScrollView horizontalScrollView;
	/**
	 * Matching file names in asset-listing order; entry i is parsed into mMatchImgLayoutBeam[i].
	 */
	List<String> jsonfilename = new ArrayList<String>();
	ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();
	MatchImgLayoutBeam[] mMatchImgLayoutBeam;
	/**
	 * The remark panel's own layout params, changed in place to lift the panel above the soft
	 * keyboard and reset to zero when it closes.
	 */
	ViewGroup.MarginLayoutParams marginLayoutParams; 
	private int default_item = 0;

	private LocalClothesDBHelper dbHelper;
	private static List<ClothesItemBean> clothesList;
	
	private View layoutRemarkEdit;
	
	private EditText etEditRemarks;
	private Button btn_remark_save;
	
	TextView tv_title;
	TextView tv_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_matching_finish);
		
		SysApplication.getInstance().addActivity("搭配完成页", this);
		
		this.mContext = this;
		dbHelper = new LocalClothesDBHelper(this);
		clothesList = dbHelper.getAllClothes(null,
				null);
		
		tv_title = (TextView) findViewById(R.id.activity_title);
		tv_title.setText("组合搭配");
		
		tv_save = (TextView) findViewById(R.id.activity_continue);
		tv_save.setText("保存搭配");
		
		layoutRemarkEdit = findViewById(R.id.layout_remark_edit);
		layoutRemarkEdit.setVisibility(View.GONE);
		etEditRemarks = (EditText)findViewById(R.id.et_edit_remarks);
		btn_remark_save = (Button)findViewById(R.id.btn_remark_save);
		btn_remark_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Clear any pending shot first; the flag is set again only when the keyboard must
				// close before capturing.
				begainShotPhone = false;
				matchDescribe = etEditRemarks.getText().toString();
				etEditRemarks.clearFocus();
				
				// The keyboard counts as open when the measured height is non-zero and differs
				// from the first-layout baseline; then it is hidden and the layout listener starts
				// the capture once the height drops to 0; otherwise the capture starts at once.
				if(getWindow().peekDecorView() != null && keyboardHeight != firstKeyboardHeight && keyboardHeight != 0){
					begainShotPhone = true;
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					startScreemShot();
				}
				
			}
		});
		ImageView goBack = (ImageView) findViewById(R.id.activity_goback);
		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		 marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutRemarkEdit.getLayoutParams();
		 RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.layout_matching_finish_activity);
		 mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		 	@Override
			public void onGlobalLayout() {
				// heightDifference is the root view height minus the visible window frame, so it
				// also includes system bars; that is why the first value is kept as a baseline.
				Rect r = new Rect();
				View rootview = AddMatchingFinishActivity.this.getWindow().getDecorView();
				rootview.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootview.getRootView().getHeight();
				int heightDifference = screenHeight - (r.bottom - r.top);
				// 首次布局时记录基准高度
				if(!keyboardTest){
					keyboardTest = true;
					firstKeyboardHeight = heightDifference;
					keyboardHeight = heightDifference;
				}
				//虚拟键盘显示隐藏时候不为高度为0
				if(keyboardHeight != heightDifference){
					// Height relative to the baseline, e.g. root 1920 with visible 1824 gives
					// baseline 96; with the keyboard up and visible 1100 the difference is 820, so
					// keyboardHeight becomes 724; on close the difference returns to 96 and
					// keyboardHeight becomes 0.
					keyboardHeight = heightDifference - firstKeyboardHeight;
					int location[] = new int[2];
					layoutRemarkEdit.getLocationInWindow(location);
					
					Rect rect = new Rect();
					layoutRemarkEdit.getGlobalVisibleRect(rect);
					
					// Raise the panel by the keyboard height only when the space below its visible
					// bottom edge is smaller than the keyboard.
					if (ConvertUtil.getWindowHeightPX(AddMatchingFinishActivity.this) - rect.bottom < keyboardHeight) {
						marginLayoutParams.bottomMargin = keyboardHeight;
						layoutRemarkEdit.setLayoutParams(marginLayoutParams);
					}
					// Keyboard gone: drop the panel back down and run a capture that a save or
					// skip tap left pending.
					if(keyboardHeight == 0){
						marginLayoutParams.bottomMargin = 0;
						layoutRemarkEdit.setLayoutParams(marginLayoutParams);
						
						if(begainShotPhone){
							begainShotPhone = false;
							startScreemShot();
						}
					}
				}
			}
		});
		
		match_back = (ImageButton) findViewById(R.id.match_back);
		match_head = (ImageButton) findViewById(R.id.match_head);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// The central layout is screen width minus 22 dp on each side, and two thirds of screen
		// height (integer division first, e.g. 1920/3*2 = 1280).
		matchWidth = screenWidth - ConvertUtil.dip2px(22)*2;
		matchHeight = (screenHeight/3)*2;
		mMyImageRelativelayout = (MyImageRelativelayout)findViewById(R.id.img);
		RelativeLayout.LayoutParams relativeLayoutparams = new RelativeLayout.LayoutParams(
				matchWidth,
				matchHeight);
		relativeLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMyImageRelativelayout.setLayoutParams(relativeLayoutparams);
		AssetManager mAssetManager = this.getAssets();
		// Prefix for template files, e.g. three picked images gives style_3.
		String FileName = "style_" + mImagesPickedBean.getImageCounts();
		try {
			String[] jsonFiles =mAssetManager.list("Styles");
			for(String filename:jsonFiles){
				if(filename.startsWith(FileName)){
					layoutcounts++;
					jsonfilename.add(filename);
				}
			}
		} catch (IOException e1) {
		}
		mMatchImgLayoutBeam = new MatchImgLayoutBeam[layoutcounts];
		for(int i=0;i<layoutcounts;i++){
			mMatchImgLayoutBeam[i] = new MatchImgLayoutBeam(mImagesPickedBean.getImageCounts());
			try {
				// The whole asset is read with a single read sized by available().
				InputStream in = mAssetManager.open("Styles/"+jsonfilename.get(i));
				int length = in.available();
				byte buffer[] = new byte[length];
				in.read(buffer);
				in.close();
				String jsonString = EncodingUtils.getString(buffer, "UTF-8");
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONArray jsonArray = jsonObject.getJSONArray("subViews");
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(k);
						JSONArray pointsArray = jsonObject2.getJSONArray("points");
						for (int j = 0; j < pointsArray.length(); j++) {
							// Each point is a string whose first and last characters are dropped
							// around a comma-separated pair, e.g. "{12.5,40}" yields x 12.5 and y
							// 40.
							String coordinateString = pointsArray.get(j).toString();
							String[] str = coordinateString.split(",");
							mMatchImgLayoutBeam[i].addCoordinate(
									Float.parseFloat(str[0].substring(1)), 
									Float.parseFloat(str[1].substring(0, str[1].length() - 1)));
							// The display size is set after every point with the same values.
							mMatchImgLayoutBeam[i].setDisplayScreem(matchWidth, matchHeight);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "读取Styles文件失败！！！！", Toast.LENGTH_SHORT).show();
			}
		}
		// Show the default template and mark it as selected, matching the initial lastpos.
		mMyImageRelativelayout.setDate(mMyImageRelativelayout,
				mImagesPickedBean.getImageCounts(), mImagesPickedBean.getImagesPath(), mMatchImgLayoutBeam[default_item]);
		mMatchImgLayoutBeam[default_item].setClickStatus(true);
		
		//图片文件
		bottomGridView = (GridView) findViewById(R.id.gridview);
		adapter = new GridViewAdapter();
		bottomGridView.setAdapter(adapter);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int size = layoutcounts;
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		itemWidth = ConvertUtil.dip2px(65);
		itemHeight = ConvertUtil.dip2px(65);
		paddingWidth = ConvertUtil.dip2px(4+4);

		// The grid is made wide enough for all templates in one row inside the horizontal scroll
		// view, e.g. 195 px cells plus 24 px spacing for 5 templates gives 1095 px.
		allWidth = (itemWidth + paddingWidth) * size;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, itemHeight);
		bottomGridView.setLayoutParams(params);
		bottomGridView.setColumnWidth(itemWidth);
		bottomGridView.setHorizontalSpacing(paddingWidth);
		bottomGridView.setStretchMode(GridView.NO_STRETCH);
		// One column per template keeps all thumbnails on a single row.
		bottomGridView.setNumColumns(size);
		bottomGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		horizontalScrollView = (ScrollerHorizontalScrollView)findViewById(R.id.horizontalGridview);
		lastpos = default_item;
		bottomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Mark the tapped template selected and toggle its cell colour; the previous cell
				// is toggled back and deselected only when a different position was tapped.
				mMatchImgLayoutBeam[position].setClickStatus(true);
				MyMatchBottomGridImageView mMyGridImageView = (MyMatchBottomGridImageView)view.findViewById(R.id.item_image);

				mMyGridImageView.setChangeColor();
				if(lastpos != position){
					mMatchImgLayoutBeam[lastpos].setClickStatus(false);
					((MyMatchBottomGridImageView)parent.getChildAt(lastpos).findViewById(R.id.item_image)).setChangeColor();
				}
				lastpos = position;

				mMyImageRelativelayout.changeData(mMatchImgLayoutBeam[position]);
				mMyImageRelativelayout.requestLayout();
				// The back arrow is hidden at the first template and the head arrow at the last.
				if(lastpos == 0){
					match_back.setVisibility(View.INVISIBLE);
				}else{
					match_back.setVisibility(View.VISIBLE);
				}
				if(lastpos == layoutcounts-1){
					match_head.setVisibility(View.INVISIBLE);
				}else{
					match_head.setVisibility(View.VISIBLE);
				}
				// Offset of the tapped cell from the current scroll, e.g. position 4 with 219 px
				// per cell and scrollX 0 gives 876; beyond half the screen width (540 on a 1080
				// screen) it scrolls forward by a cell plus three spacings over 800 ms, below half
				// it scrolls back, exactly half does nothing.
				if(position*(itemWidth+paddingWidth)
						-horizontalScrollView.getScrollX()
						>dm.widthPixels/2){
					horizontalScrollView
							.startScroll((itemWidth+paddingWidth*3),800);
				}else if(position*(itemWidth+paddingWidth)
						-horizontalScrollView.getScrollX()
						<dm.widthPixels/2){
					horizontalScrollView
							.startScroll(-(itemWidth+paddingWidth*3),800);
				}
			}

		});
	
		tv_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				begainShotPhone = false;
				// The save button has two states keyed by its text: the first tap enters remark
				// mode and relabels it to skip; the skip tap saves with the current matchDescribe,
				// which stays empty unless a remark was saved.
				if (tv_save.getText().toString().equals("跳过")) {
					
					if(getWindow().peekDecorView() != null && keyboardHeight != firstKeyboardHeight && keyboardHeight != 0){
						begainShotPhone = true;
						etEditRemarks.clearFocus();
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}else{
						startScreemShot();
					}
					
				
					// Records this tag only on the skip path, in addition to the one
					// startScreemShot records.
					PtagUtils.addPtag("7078.6.2", 1);
				} else {
					
					// Arrows are hidden while in remark mode so the template cannot change before
					// saving.
					match_back.setVisibility(View.INVISIBLE);
					match_head.setVisibility(View.INVISIBLE);
					
					tv_title.setText("添加备注");
					tv_save.setText("跳过");
					
					layoutRemarkEdit.setVisibility(View.VISIBLE);
					mMyImageRelativelayout.setInterceptSubViewTouch(true);
					
				}
			}
		});

		// With a single template the arrows and (below) the grid are hidden and no arrow listeners
		// are attached.
		if(layoutcounts == 1){
			match_back.setVisibility(View.INVISIBLE);
			match_head.setVisibility(View.INVISIBLE);
		}else{
			if(lastpos == 0){
				match_back.setVisibility(View.INVISIBLE);
			}
			if(lastpos == layoutcounts-1){
				match_head.setVisibility(View.INVISIBLE);
			}
			// lastpos-1 stays in range because an INVISIBLE view gets no clicks and the back arrow
			// is invisible at index 0.
			match_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMatchImgLayoutBeam[lastpos-1].setClickStatus(true);
					((MyMatchBottomGridImageView)bottomGridView.getChildAt(lastpos-1).findViewById(R.id.item_image)).setChangeColor();
					mMatchImgLayoutBeam[lastpos].setClickStatus(false);
					((MyMatchBottomGridImageView)bottomGridView.getChildAt(lastpos).findViewById(R.id.item_image)).setChangeColor();
					mMyImageRelativelayout.changeData(mMatchImgLayoutBeam[lastpos-1]);
					mMyImageRelativelayout.requestLayout();
					lastpos = lastpos-1;
					if(lastpos == 0){
						match_back.setVisibility(View.INVISIBLE);
					}else{
						match_back.setVisibility(View.VISIBLE);
					}
					if(lastpos == layoutcounts-1){
						match_head.setVisibility(View.INVISIBLE);
					}else{
						match_head.setVisibility(View.VISIBLE);
					}
					// The arrows scroll by exactly one cell width over 600 ms, unlike the grid
					// tap.
					horizontalScrollView
							.startScroll(-itemWidth,600);
				}
			});
			// lastpos+1 stays in range because the head arrow is invisible at the last index.
			match_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMatchImgLayoutBeam[lastpos+1].setClickStatus(true);
					((MyMatchBottomGridImageView)bottomGridView.getChildAt(lastpos+1).findViewById(R.id.item_image)).setChangeColor();
					mMatchImgLayoutBeam[lastpos].setClickStatus(false);
					((MyMatchBottomGridImageView)bottomGridView.getChildAt(lastpos).findViewById(R.id.item_image)).setChangeColor();
					mMyImageRelativelayout.changeData(mMatchImgLayoutBeam[lastpos+1]);
					mMyImageRelativelayout.requestLayout();
					lastpos = lastpos+1;
					if(lastpos == layoutcounts-1){
						match_head.setVisibility(View.INVISIBLE);
					}else{
						match_head.setVisibility(View.VISIBLE);
					}
					if(lastpos == 0){
						match_back.setVisibility(View.INVISIBLE);
					}else{
						match_back.setVisibility(View.VISIBLE);
					}
					horizontalScrollView
							.startScroll(itemWidth,600);
				}
			});
		}
		if(layoutcounts == 1){
			bottomGridView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Keyboard tracking state shared by the layout listener and the save/skip buttons:
	 * firstKeyboardHeight is the first-layout baseline, keyboardHeight the height relative to it,
	 * keyboardTest marks that the baseline is taken, begainShotPhone a capture waiting for the
	 * keyboard to close.
	 */
	private int firstKeyboardHeight = 0;
	private int keyboardHeight = 0;
	private boolean keyboardTest = false;
	private boolean begainShotPhone = false;
	private String matchDescribe = "";
	/**
	 * Shows the loading indicator and posts message 0 with a 300 ms delay, so the capture runs on
	 * a later handler pass rather than inside the current click or layout callback.
	 */
	private void startScreemShot(){
		showLoading("图片正在保存中....", false);
		
		Message mMsg = mHander.obtainMessage();
		mMsg.what = 0;
		mHander.sendMessageDelayed(mMsg, 300);
		
		PtagUtils.addPtag("7078.6.1", 1);
	}
	final Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// The handler is passed along with the view and remark; the remark is cleared
					// right after so a later save starts empty.
					ScreenShotUtil.shotBitmap(dbHelper, mHander, mMyImageRelativelayout,matchDescribe);
					matchDescribe = "";
					break;
				// Result message: arg1 0 means saved, so the two earlier matching pages registered
				// by those names are removed, picked images cleared, ADD_MATCHES_SUCCESS broadcast
				// and this page closed; -1, -2 and -3 dismiss loading and show an SD-not-mounted,
				// SD-full or save-failed toast, leaving the page open.
				case 55:
					if (msg.arg1 == 0) {
						SysApplication.getInstance().removeActivity("添加搭配");
						SysApplication.getInstance().removeActivity("添加搭配2");
						mImagesPickedBean.cleanAllPickedImages();
						dismissLoading();
						Intent msgIntent = new Intent();
						msgIntent.setAction("ADD_MATCHES_SUCCESS");
						sendBroadcast(msgIntent);
						finish();
					} else if (msg.arg1 == -1) {
						dismissLoading();
						Toast.makeText(mContext, "SD没有被挂载，无法保存！！！", Toast.LENGTH_LONG).show();
					} else if (msg.arg1 == -2) {
						dismissLoading();
						Toast.makeText(mContext, "SD容量不够，无法保存！！！", Toast.LENGTH_LONG).show();
					} else if (msg.arg1 == -3) {
						dismissLoading();
						Toast.makeText(mContext, "保存图片失败！！！", Toast.LENGTH_LONG)
								.show();
					}
					break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While the remark panel is shown, back only hides the keyboard and consumes the key, so
		// it never leaves the page in remark mode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(layoutRemarkEdit != null && layoutRemarkEdit.isShown()){
				if(getWindow().peekDecorView() != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(etEditRemarks.getWindowToken(),0);
				}
				result = true;
			}else{
				result = super.onKeyDown(keyCode, event);
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the remark panel is shown, a touch above the panel's top edge hides the keyboard;
		// the event is still dispatched normally either way.
		if(layoutRemarkEdit != null && layoutRemarkEdit.isShown()){
			int editTextLocation[] = new int[2];  
			layoutRemarkEdit.getLocationInWindow(editTextLocation); 
			float y = ev.getY();
			
			if(y < editTextLocation[1]){
				if(getWindow().peekDecorView() != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(etEditRemarks.getWindowToken(),0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * GridView图片适配器
	 *
	 *
	 */
	final class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMatchImgLayoutBeam.length;
		}

		@Override
		public Object getItem(int position) {
			return mMatchImgLayoutBeam[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled cells are reused and only rebound to the new position's template.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_match_gridview, parent, false);
			}
			MyMatchBottomGridImageView mImageView = (MyMatchBottomGridImageView) convertView.findViewById(R.id.item_image);
			mImageView.setRawData(
					mMatchImgLayoutBeam[position]
			);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
