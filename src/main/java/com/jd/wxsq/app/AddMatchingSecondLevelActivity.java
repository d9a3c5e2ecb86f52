/*
 * Shows a grid of images sized three to a row so the user can pick them for a match. The images
 * come either from the local clothes database for one first-level type or from an album list held
 * in SysApplication. Taps act in one of three modes, chosen by the shared ImagesPickedBean
 * singleton. In normal mode a tap toggles a pick and posts message 0 or 1 to the handler. When
 * replace_Url is set, a tap chooses a replacement that is broadcast once the picked images are
 * ready; when edit_photo_replace_Url is set, a tap opens EditPhotoActivity. Database rows load in
 * pages of 60 as the grid nears its end, and tab clicks reload from the first page for one
 * second-level name.
 */
package com.jd.wxsq.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ClothesItemBean;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.bean.PhotoInfo;
import com.jd.wxsq.app.bean.ThumbnailsUtil;
import com.jd.wxsq.app.db.LocalClothesDBHelper;
import com.jd.wxsq.app.utils.ConfigUtils;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.MyImageView;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.view.MyImageViewMatch;
import com.jd.wxsq.app.view.ScrollTabView;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds on AddMatchingBaseActivity for pickLayout, showLoading, dismissLoading and
 * pickedImageChange. This class supplies the grid, its paging and its tap modes.
 */
public class AddMatchingSecondLevelActivity extends AddMatchingBaseActivity{

    private GridView mGridView;
    private View showAddClothesView;
    private Context mContext;

    private LocalClothesDBHelper dbHelper;

    //衣物类型
    private String type;//一级类目的具体名称
    String secondLevelName;//二级类目的具体名称
    private TextView second_level_count;//每个类型中衣服的件数

    private List<ClothesItemBean>  clothesList;//每一页中的数据列表

    private List<String> gridviewDatalist = null;//展示的gridview的list

    /**
     * Singleton shared with other screens. It holds the picked paths, and whether replace_Url and
     * edit_photo_replace_Url are null decides which tap mode onItemClick uses.
     */
    ImagesPickedBean  mImagesPickedBean = ImagesPickedBean.getInstance();//选中标记

    private List<PhotoInfo> list;//最近，原图和屏幕截图的获取的数据列表

    String[] secondNames = null;//二级类目的名称列表
    /**
     * Rows fetched per database query; startIndex is the offset of the most recently loaded page.
     */
    private int pageSize = 60;
    private int startIndex = 0;
    /**
     * Database count for the current type and second-level filter. onScroll stops paging once
     * startIndex + pageSize reaches it.
     */
    private int phoneCounts = 0;
    private ImageView imageView;
    private String newImageUrl;//用来替换的新图片

    /**
     * Created while the activity is constructed on the main thread, so message 5 posted from
     * showDialog's worker thread is handled on the UI thread. Message 0 follows an unpick and
     * message 1 follows a pick.
     */
    final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    pickedImageChange(0);
                    break;
                case 1:
                    pickedImageChange(1);
                    break;
                case 5:
                    //图片准备完成后通知替换
                    Intent intent = new Intent();
                    intent.putExtra("image", newImageUrl);
                    intent.putExtra("originalUri",mImagesPickedBean.replace_Url);
                    intent.setAction("com.jd.wxsq.app.editPhotoRplaceMatchingBoardcast");
                    sendBroadcast(intent);
                    dismissLoading();
                    // Clearing replace_Url means the replace branch in onItemClick no longer
                    // matches on the next tap.
                    mImagesPickedBean.replace_Url = null;
                    SysApplication.getInstance().removeActivity("替换图片");
                    SysApplication.getInstance().removeActivity("替换图片2");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.layout_select_photo_secondlevel);

        mContext = this;
        dbHelper = new LocalClothesDBHelper(this);

        // Both replace URLs null means normal pick mode. Otherwise this screen is registered under
        // the same tag that the replace paths later pass to removeActivity.
        if(mImagesPickedBean.replace_Url == null && mImagesPickedBean.edit_photo_replace_Url == null){
            SysApplication.getInstance().addActivity("添加搭配2", this);
        }else{
            SysApplication.getInstance().addActivity("替换图片2", this);
        }

        gridviewDatalist = new ArrayList<String>();
        type = null;
        type = getIntent().getStringExtra("type");
        // A missing or empty type leaves clothesList, showAddClothesView and second_level_count
        // null and skips the tab strip, so the grid relies on the album list read below.
        if(type != null && type.length()>0){
            clothesList = new ArrayList<ClothesItemBean>();
            initTabView();
            startIndex = 0;
            clothesList = dbHelper.getClothesByPage(type, null, startIndex, pageSize);
            for(ClothesItemBean bean : clothesList){
                gridviewDatalist.add("file://"+bean.getImgUrl());
            }

            showAddClothesView = findViewById(R.id.showAddClothes);
            second_level_count = (TextView) findViewById(R.id.second_level_count);
            // A null second-level name counts every item of the type.
            phoneCounts = dbHelper.getItemCountByType(type,null);
            second_level_count.setText("共" + phoneCounts + "件");
        }

        // The default of -1 means no album index was passed in the intent.
        final int position = getIntent().getIntExtra("photoslist", -1);
        if(position != -1){
            list = SysApplication.listImageInfo.get(position).getList();
            if(list.size() > 0){
                // Hides the wardrobe tab layout only when the album holds at least one photo.
                findViewById(R.id.wardrobe_tab_layout).setVisibility(View.GONE);
            }
        }
        
        initView();//初始化主界面

        
    }

    //初始化数据
    private void initTabView() {

        // Each known first-level name selects one string array. Any other name leaves secondNames
        // null, and that null is what initData receives.
        if("上衣".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_jacket);
        }else if("裤装".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_pants);
        }else if("裙子".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_skirt);
        }else if("鞋".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_shoes);
        }else if("包".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_bag);
        }else if("配件".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_accessories);
        }else if("饰品".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_shipin);
        }else if("内衣".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_ornaments);
        }else if("风格".equals(type)){
            secondNames = getResources().getStringArray(R.array.type_names_style);
        }
        ScrollTabView mScrollTabView = (ScrollTabView) findViewById(R.id.clothesTab);
        mScrollTabView.setCurrentItemListener(new ScrollTabView.CurrentItemListener() {
            
            @Override
            public void setCurrentItem(String text) {
            }
        });
        mScrollTabView.initData(secondNames);
        mScrollTabView.setOnItemClickListener(new ScrollTabView.OnItemClickListener() {

            @Override
            public void onItemClick(String itemName) {
                // The "全部" tab is mapped to a null filter, so the count and page queries cover the
                // whole type, as in onCreate.
                if("全部".equals(itemName)){
                    itemName = null;
                }
                phoneCounts = dbHelper.getItemCountByType(type,itemName);
                second_level_count.setText("共" + phoneCounts + "件");
                showAddClothesView.setVisibility(View.GONE);
                clothesList.clear();
                // Restarts at offset 0 and stores the filter in secondLevelName, so later onScroll
                // pages use the same filter.
                startIndex = 0;
                clothesList = dbHelper.getClothesByPage(type, itemName, startIndex, pageSize);
                secondLevelName = itemName;
                // In type mode the adapter holds this same list object, so it is refilled in place
                // before changeAdapterDate rebinds the grid.
                gridviewDatalist.clear();//清空gridviewdatalist
                for(ClothesItemBean bean : clothesList){
                    gridviewDatalist.add("file://"+bean.getImgUrl());
                }
                myPhotosAdapter.changeAdapterDate(gridviewDatalist);
            }
        });
    
    }
       
    @Override
    void pickedImageDeleteItem() {
    	// Rebinding re-reads is_picked for every visible cell, so check boxes follow the shared
    	// pick set.
    	myPhotosAdapter.notifyDataSetChanged();
    }
    
    /*
     * 初始化主界面
     */
    protected void initView() {
        mGridView = (GridView) findViewById(R.id.gv_secondLevel_all);
        mGridView.setSelector(new ColorDrawable(0));//把点击背景设为透明
        
      //初始化数据
        
        if(type != null && type.length()>0){
            // Type mode shares gridviewDatalist with the adapter. Album mode builds a new list of
            // keys from ThumbnailsUtil. If neither source exists, no adapter is set.
            myPhotosAdapter = new MyPhotosAdapter(this, gridviewDatalist);
            mGridView.setAdapter(myPhotosAdapter);
        }else{
	        if (null != list) {
	            gridviewDatalist = new ArrayList<String>();
	            for (int index = 0; index < list.size(); index++) {
	            	PhotoInfo imageInfo = list.get(index);
	            	gridviewDatalist.add(ThumbnailsUtil.MapgetHashValue(imageInfo.getImage_id(), imageInfo.getPath_file()));
	            }
	            myPhotosAdapter = new MyPhotosAdapter(this, gridviewDatalist);
	            mGridView.setAdapter(myPhotosAdapter);
	        }
        }

        //为gridview 设置OnScrollListener
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the grid moves and resumed when it comes to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
               //当滚动到当前页底部或底部上的若干条记录时,调用此方法 动态加载下一页数据
            
                if(type != null && type.length()>0){
	                // totalItemCount includes padding cells. Example with phoneCounts 150: the
	                // first page gives 61 cells, so at firstVisibleItem 31 (0+60 < 150) offset 60
	                // loads. Next, 60+60 = 120 < 150 loads offset 120, the last 30 rows. Then 180
	                // is not below 150, so paging stops.
	                if(firstVisibleItem >= totalItemCount - 30 && (startIndex+pageSize < phoneCounts)){
	                    startIndex = startIndex+pageSize;
	                    clothesList = dbHelper.getClothesByPage(type, secondLevelName, startIndex, pageSize);
	                    // An empty page still leaves startIndex advanced but skips the rebind.
	                    if(clothesList.size() != 0){
	                    	for(ClothesItemBean bean : clothesList){
	                    		gridviewDatalist.add("file://"+bean.getImgUrl());
	                    	}
	                        myPhotosAdapter.notifyDataSetChanged();      
	                    }
	                }
                }
            }
            
        });

        //注册gridview item的点击事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    final int position, long id) {
            
            //    增加统计代码
                     if(position < gridviewDatalist.size()){
                     if(list != null){
                         PtagUtils.addPtag("7078.2.8", 1);
                     }else{
                         PtagUtils.addPtag("7078.2.5", 1);
                     }
                     // The tapped cell's ImageView is stored in a field, and the delayed Runnable
                     // reads that field when it runs.
                     imageView = (ImageView) view.findViewById(R.id.clothes_image);
                     //添加点击效果
                     changeLight(imageView,-80);
                     imageView.postDelayed(new Runnable() {
                		
                		@Override
                		public void run() {
                			changeLight(imageView,0);
                		}
                	}, 100);
                             
                         if(mImagesPickedBean.replace_Url == null  &&  mImagesPickedBean.edit_photo_replace_Url == null){
                             CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.btn_select);
                             //默认选中效果
                             if(mCheckBox.isChecked()){
                                 mCheckBox.setChecked(false);
                                 if(gridviewDatalist != null){
                                	 // The message is posted rather than called directly, so
                                	 // pickedImageChange(0) runs after this click handler returns.
                                	 mImagesPickedBean.deleteImagesPath(gridviewDatalist.get(position));

                                     Message msg = mHander.obtainMessage();
                                     msg.what = 0;
                                     mHander.sendMessage(msg);
                                 }
                                 
                             }
                             //判断已选中的数量
                             else{
                                 // When the pick limit from getImagesMaxCounts is reached, the
                                 // check box stays unchecked and only a toast is shown.
                                 if (mImagesPickedBean.getImageCounts() < mImagesPickedBean.getImagesMaxCounts()) {
                                    mCheckBox.setChecked(true);
                                   if(gridviewDatalist != null){
                                	   mImagesPickedBean.addImagesPath(gridviewDatalist.get(position));

                                       Message msg = mHander.obtainMessage();
                                       msg.what = 1;
                                       mHander.sendMessage(msg);
                                   }
                                } else {
                                    Toast.makeText(getApplicationContext(), "最多选择7张图片", Toast.LENGTH_SHORT).show();
                                }
                             }
                             
                         }else if(mImagesPickedBean.replace_Url != null){
                             
                             //要被替换的图片与你所要替换的图片相同的判断
                             String newUrl = gridviewDatalist.get(position);
                             if (newUrl.startsWith("file://")) {
                                 newUrl = newUrl.substring(7);
                             }
                             // Tapping the very image being replaced cancels replace mode without
                             // sending any broadcast.
                             if(mImagesPickedBean.replace_Url.equals(newUrl)){
                            	 mImagesPickedBean.replace_Url = null;
                                 SysApplication.getInstance().removeActivity("替换图片");
                                 SysApplication.getInstance().removeActivity("替换图片2");
                             }else{
                                 //你所要替换的图片被选中的判断
                                 newImageUrl = gridviewDatalist.get(position);
                                 // isContains is checked against the prefixed form stored in the
                                 // pick set.
                                 if(mImagesPickedBean.isContains(newImageUrl)){
                                     Toast.makeText(getApplicationContext(), "此图片已被选中，请换一张图片", Toast.LENGTH_SHORT).show();
                                 }else{
                                     //显示Dialog
                                     mImagesPickedBean.addImagesPath(newImageUrl);
                                     showDialog();
                                 }
                             }
                         }else if(mImagesPickedBean.edit_photo_replace_Url != null){
							//增加编辑扣图替换功能
                    		 Intent intent = new Intent(AddMatchingSecondLevelActivity.this, EditPhotoActivity.class);
                    		 // Edit mode passes the stripped path to EditPhotoActivity with scene
                    		 // "replace". edit_photo_replace_Url is not cleared here.
                    		 String newUrl = gridviewDatalist.get(position);
                             if (newUrl.startsWith("file://")) {
                                 newUrl = newUrl.substring(7);
                             }
                    		 intent.putExtra("image", newUrl);
                    		 intent.putExtra("caller", MyImageViewMatch.Caller);
                    		 intent.putExtra("scene", "replace");
                    		 SysApplication.editPhotoType = "matching_edit";
                    		 startActivity(intent);
                    		 //关闭替换图片相关界面
                             SysApplication.getInstance().removeActivity("替换图片");
                             SysApplication.getInstance().removeActivity("替换图片2");
                    	 }
                    }
            }
        });

    }

    /**
     * Assigned in initView. onResume, pickedImageDeleteItem and pickLayoutHeightChange all call
     * it.
     */
    MyPhotosAdapter myPhotosAdapter;

    @Override
    protected void onResume() {
        super.onResume();

        // On return to this screen, the pick state and every cell's check box are re-read from the
        // shared bean.
        pickedImageChange();
        myPhotosAdapter.notifyDataSetChanged();

    }

    private void showDialog() {
        // Posts message 5 at once if the picked images are ready. Otherwise waits on a background
        // thread, polling every 300 ms until they are ready, and then posts message 5 so the
        // broadcast and dismissLoading run on the main thread.
        if (mImagesPickedBean.isReadyToMatch()) {
            mHander.sendEmptyMessage(5);
            return;
        }
        // Reached only when the readiness check above failed.
        if (!mImagesPickedBean.isReadyToMatch()) {
            showLoading("图片加载中...", false);
            new Thread(
                    new Runnable() {

                        @Override
                        public void run() {
                            // Polls every 300 ms. An interrupted sleep is only logged and the loop
                            // goes on, so the thread ends only once isReadyToMatch returns true.
                            while (!mImagesPickedBean.isReadyToMatch()) {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                            
                            Message msg  = mHander.obtainMessage();
                            msg.what = 5;
                            mHander.sendMessage(msg);
                        }
                    }
            
                    ).start();
            
        }
    }
    
    @Override
    void pickLayoutHeightChange() {
    	// The final spacer cell takes its height from pickLayout, so rebinding resizes it.
    	myPhotosAdapter.notifyDataSetChanged();
    }
    
    /**
     * 图片变暗的效果
     * @param imageview 要处理的图片
     * @param bright 变暗的值
     */
    private void changeLight(ImageView imageview,int bright) {
        int brightness = bright;
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
        
        imageview.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Emptying the static URI list makes images fade in again when the screen is next opened;
    	// the memory cache of ImageLoader is cleared too.
    	AnimateFirstDisplayListener.displayedImages.clear();
    	ImageLoader.getInstance().clearMemoryCache();
    }
    
    
    /**
     * gridview的适配类
     * */
    public class MyPhotosAdapter extends BaseAdapter { 
        
        private List<String> list;
        private Context mcontext;
        
        private GridView mGridView;

        protected LayoutInflater mInflater;
        
        private BitmapUtils mBitMaputils;
        
        private int width = 0;
        
        private int addColumns=0;
        
        ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();

        private DisplayImageOptions options;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        
        public MyPhotosAdapter(Context context, List<String> list) {
            this.mcontext = context;
            this.list = list;
            this.mGridView = mGridView;
            mInflater = LayoutInflater.from(context);
            mBitMaputils = new BitmapUtils(context);
            
            WindowManager wm = ((Activity)context).getWindowManager();
            Display display = wm.getDefaultDisplay();
            // Display width in pixels, read once and used to size each square image cell.
            width = display.getWidth();
            
            // Shows empty_photo while loading, for an empty URI and on failure. Images are cached
            // in memory only and decoded as RGB_565.
            options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_photo)
            .showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true).cacheOnDisk(false).displayer(new SimpleBitmapDisplayer())
            .build();
        }
        
        public void changeAdapterDate(List<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public MyImageView mImageView;
            public CheckBox mCheckBox;
        }

        @Override
        public int getCount() {
            
            // Pads the count to three times a whole number plus one. Example: 60 items give 61
            // cells, 61 give 64 and 62 give 64. Blank cells fill the last row of data, and one
            // spacer is always at the final position.
            addColumns = list.size() % 3;
            if(addColumns == 0){
            	addColumns =1;
            }else{
            	addColumns = 4 - addColumns;
            }
            
            return list.size()+addColumns;
        }

        @Override
        public Object getItem(int position) {
        	// Padding positions have no data and return null.
        	if(position > list.size()-1){
        		return null;
        	}else{
        		return list.get(position);
        	}
        }

        @Override
        public int getViewTypeCount() {
            // Three view types mean a recycled view only comes back to the getView branch that
            // created it.
            return 3;
        }
        
        @Override
        public int getItemViewType(int position) {
        	// 1 is a blank filler, 0 is the final spacer and 2 is an image cell.
        	if(list.size() <= position && position < list.size()+addColumns-1){
        		return 1;
        	}else if(position == list.size()+addColumns-1){
        		return 0;
        	}
            return 2;
        }
        
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	// The spacer is built fresh on each call, ignoring convertView, and sized to
        	// pickLayout's current height plus 2 dp.
        	if(position == list.size()+addColumns-1){
        		  View view = new View(mContext);
        		  
        		  //作用和ListView的count+1一样作用
                  view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 
                		  pickLayout.getHeight()+ConvertUtil.dip2px(2)));
                  
                  
                  view.setClickable(false);
                  view.setFocusable(false);
                  view.setVisibility(View.INVISIBLE);
                  return view;
        	}else if(list.size() <= position && position < list.size()+addColumns-1){
        		// A blank cell inflates the image layout with its check box hidden and the cell
        		// made invisible, so it still takes space in the row without reacting to taps.
        		if (convertView == null) {
        			 convertView = mInflater.inflate(R.layout.item_gridview_pickable_clothes,
    	                        parent, false);
     	            convertView.findViewById(R.id.btn_select).setVisibility(View.GONE);
     	          
     	            convertView.setClickable(false);
     	            convertView.setFocusable(false);
     	           
     	            convertView.setVisibility(View.INVISIBLE);
        		}
        		return convertView;
        	}
        	
        	// Only positions below list.size() reach this point.
        	final String path = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
            	
                convertView = mInflater.inflate(R.layout.item_gridview_pickable_clothes,
                        parent, false);
                holder = new ViewHolder();
                holder.mImageView = (MyImageView) convertView.findViewById(R.id.clothes_image);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.btn_select);
                
                convertView.setTag(holder);
                
                
            } else {
                // A recycled type-2 view was built in the branch above, so it carries a ViewHolder
                // tag.
                holder = (ViewHolder) convertView.getTag();
            }
            if(holder != null){     
                // Example: width 1080 px with 10 dp at 30 px gives (1080 - 150) / 3 = 310 px per
                // side.
                int wh = (width - ConfigUtils.Dp2Px(mcontext, 10.0F)*5)/3;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
    			holder.mImageView.setLayoutParams(params);
    			holder.mImageView.setTag(path);
    		
    			
    			// Check state is set on every bind, because recycled cells keep the state of the
    			// path they last showed.
    			if (mImagesPickedBean.is_picked(path)) {
                    holder.mCheckBox.setChecked(true);
    			} else {
    			    holder.mCheckBox.setChecked(false);
    			}   
                ImageLoader.getInstance().displayImage(path,holder.mImageView, options, animateFirstListener);
                
                // Both replace modes hide the check box, since there a tap picks a replacement
                // rather than toggling a pick.
                if(mImagesPickedBean.replace_Url!= null ||  mImagesPickedBean.edit_photo_replace_Url!= null){
                    holder.mCheckBox.setVisibility(View.GONE);
                }
            }
            return convertView;
        
         
        }

        }
    
      /**
       * Fades an image in over 333 ms only the first time its URI finishes loading. The URI list
       * is static and synchronized, so it is shared by every adapter and cleared in onDestroy.
       */
      private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
  	
  	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  
  	
  	  @Override  
  	  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
  	        if (loadedImage != null) {  
  	            ImageView imageView = (ImageView) view;  
  	            boolean firstDisplay = !displayedImages.contains(imageUri);  
  	            if (firstDisplay) {  
  	                FadeInBitmapDisplayer.animate(imageView, 333);  
  	                displayedImages.add(imageUri);  
  	            }  
  	        }  
  	    }
  	  
      }
}
