/*
 * Builds and wires the filter panel's controls. Factory methods make styled, margin-spaced
 * CheckBoxes for a FlowLayout, and three listener classes give them behaviour.
 * selectMaxSixListener keeps a caller-owned list of chosen labels capped at six, rebuilds a
 * parallel list of item values from a FilterItemBean and shows the labels in a TextView.
 * selectCateListener makes a single pick across several FilterItemViews, then returns the pick's
 * value to the calling Activity and finishes it. hideShowOnClickListener expands or collapses a
 * content view by animating its height, and the uncheckedAllCheckBox helpers clear a group for
 * both selection listeners.
 */
package com.jd.wxsq.jzsearch.utils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.AutoAdjustSizeCheckBox;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzsearch.R;
import com.jd.wxsq.jzsearch.bean.FilterItemBean;
import com.jd.wxsq.jzsearch.view.AnimationLinearLayout;
import com.jd.wxsq.jzsearch.view.FilterItemView;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;

public class FilterUtils {

	/**
	 * 创建筛选项的CheckBox
	 */
	public static CheckBox createCheckBox(Context context,int width,int height,String text,Boolean checked,OnCheckedChangeListener listener) {
		CheckBox checkBox = new CheckBox(context);
		checkBox.setTextSize(13);
		checkBox.setText(text);
		checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_btn_pink));
		checkBox.setTextColor(context.getResources().getColorStateList(R.color.color_button_pink_grey));
		checkBox.setSingleLine();
		FlowLayout.LayoutParams lp1 = new FlowLayout.LayoutParams(
				width,height);
		// Margins and padding are given in dp and converted to pixels: 5dp on every side outside,
		// 10dp left and right inside.
		lp1.setMargins(ConvertUtil.dp2px(context, 5), 
				ConvertUtil.dp2px(context, 5), ConvertUtil.dp2px(context, 5), 
				ConvertUtil.dp2px(context, 5));
		checkBox.setPadding(ConvertUtil.dp2px(context, 10), 0, ConvertUtil.dp2px(context, 10), 0);
		checkBox.setLayoutParams(lp1);
		checkBox.setGravity(Gravity.CENTER);
		// A transparent button drawable hides the check mark, so only the background drawable and
		// the text colour state list show whether the box is checked.
		checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// The order matters. For a selectCateListener the state is set before attaching, so the
		// initial check does not fire it; a fired check would post the result and finish the
		// Activity. Any other listener is attached first, so an initially checked box runs it
		// once. For example, selectMaxSixListener then adds the label and updates the display
		// text.
		if(listener instanceof selectCateListener)
		{
			checkBox.setChecked(checked);
			checkBox.setOnCheckedChangeListener(listener);
		}else {
			checkBox.setOnCheckedChangeListener(listener);
			checkBox.setChecked(checked);			
		}
		
		return checkBox;
	}
	
	/**
	 * 创建筛选项的CheckBox，可选择自动调整文字大小
	 */
	public static CheckBox createCheckBox(Context context,int width,int height,String text,Boolean checked,Boolean isAdjustResize,OnCheckedChangeListener listener) {
		CheckBox checkBox;
		// The setup is the same as in the other overload; only the view class differs, with
		// AutoAdjustSizeCheckBox used when isAdjustResize is true. isAdjustResize is unboxed here,
		// so a null value throws.
		if(isAdjustResize)
			checkBox = new AutoAdjustSizeCheckBox(context,13);
		else 
			checkBox = new CheckBox(context);
		checkBox.setTextSize(13);
		checkBox.setText(text);
		checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_btn_pink));
		checkBox.setTextColor(context.getResources().getColorStateList(R.color.color_button_pink_grey));
		checkBox.setSingleLine();
		FlowLayout.LayoutParams lp1 = new FlowLayout.LayoutParams(
				width,height);
		lp1.setMargins(ConvertUtil.dp2px(context, 5), 
				ConvertUtil.dp2px(context, 5), ConvertUtil.dp2px(context, 5), 
				ConvertUtil.dp2px(context, 5));
		checkBox.setPadding(ConvertUtil.dp2px(context, 10), 0, ConvertUtil.dp2px(context, 10), 0);
		checkBox.setLayoutParams(lp1);
		checkBox.setGravity(Gravity.CENTER);
		checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// The same listener ordering rule applies as in the overload above.
		if(listener instanceof selectCateListener)
		{
			checkBox.setChecked(checked);
			checkBox.setOnCheckedChangeListener(listener);
		}else {
			checkBox.setOnCheckedChangeListener(listener);
			checkBox.setChecked(checked);			
		}
		
		return checkBox;
	}

	//获取选项在数组中的index
	public static int getIndexByName(String [] itemName,String currentName){
		// This is a linear search using equals, and 0 is returned when nothing matches. An unknown
		// name therefore maps to the first entry, e.g. {"A","B"} searched for "C" gives 0.
		for(int i=0;i<itemName.length;i++){
			if(itemName[i].equals(currentName))
				return i;
		}
		return 0;
	}

	//取消选中同一组的所有选项
	public static void uncheckedAllCheckBox (ArrayList<CheckBox> list,ArrayList<String> list2,CompoundButton buttonView)	{
		// The selection list is cleared before unchecking, so the callbacks fired by each
		// setChecked(false) find nothing left to remove; buttonView itself stays checked.
		list2.clear();
		for(CheckBox checkBox:list){
			if(checkBox != buttonView){
				checkBox.setChecked(false);
			}
		}
	}

	//取消选中同一组的所有选项
	public static void uncheckedAllCheckBox (ArrayList<CheckBox> list,CompoundButton buttonView)	{
		// Boxes that are already unchecked fire no callback, because CompoundButton only notifies
		// listeners on a state change.
		for(CheckBox checkBox:list){
			if(checkBox != buttonView){
				checkBox.setChecked(false);
			}
		}
	}
	
	//取消选中同一组的所有选项
	public static void uncheckedAllCheckBox (ArrayList<CheckBox> list,ArrayList<String> list2)	{
		// Clears the selection list and unchecks every box in the group, with no exception.
		list2.clear();
		for(CheckBox checkBox:list){
			checkBox.setChecked(false);
		}
	}

	//表头的点击事件
	public static class hideShowOnClickListener implements View.OnClickListener{

		/**
		 * This is the section that expands and collapses; its current height decides which way
		 * onClick goes.
		 */
		View mContentView;
		Context mContext;
		ArrayList<View> mViews;
		ImageView imageView;
		DisplayMetrics dm;
		Animation scaleAnimation;
		ScrollView scrollView;
		String mPtag;
		
		/**
		 * Gap in dp kept between the expanded section's bottom and the scroll view's bottom edge;
		 * the third constructor replaces it.
		 */
		int bottomDP = 45;

		/**
		 * Without a ScrollView or ptag, clicks only toggle the section: no ptag is recorded and no
		 * scrolling is done.
		 */
		public hideShowOnClickListener(Context mContext,View view,ArrayList<View>views,ImageView imageView){
			this.mContentView = view;
			this.mContext = mContext;
			this.mViews = views; 
			this.imageView = imageView;
			dm = mContext.getResources().getDisplayMetrics();
			this.scaleAnimation  = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		}
		
		public hideShowOnClickListener(Context mContext,String ptag,ScrollView scrollView,View view,ArrayList<View>views,ImageView imageView){
			this.mContentView = view;
			this.mContext = mContext;
			this.mViews = views; 
			this.imageView = imageView;
			this.scrollView = scrollView;
			this.mPtag = ptag; 
			dm = mContext.getResources().getDisplayMetrics();
			this.scaleAnimation  = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		}
		
		public hideShowOnClickListener(Context mContext,String ptag,ScrollView scrollView,View view,ArrayList<View>views,ImageView imageView,int dp,Boolean hasMore){
			this.mContentView = view;
			this.mContext = mContext;
			this.mViews = views; 
			this.imageView = imageView;
			this.scrollView = scrollView;
			this.bottomDP = dp;
			this.mPtag = ptag;
			// hasMore starts the section expanded, with wrap-content height and the up icon, so
			// the first click collapses it.
			if(hasMore){
				LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				imageView.setBackgroundResource(R.drawable.icon_up);
				mContentView.setLayoutParams(layout);
			}
			dm = mContext.getResources().getDisplayMetrics();
			this.scaleAnimation  = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		}
		
		@Override
		public void onClick(final View v) {
			// Only a non-null, non-empty ptag is recorded.
			if(mPtag != null && !mPtag.equals(""))	
			PtagUtils.addPtag(mPtag);
			
			// A height of zero means the section is collapsed, so this click expands it.
			if(mContentView.getHeight() == 0){
				imageView.setBackgroundResource(R.drawable.icon_up);
				// Measuring with the screen width exact and the height unspecified yields the
				// section's full natural height, which becomes the animation target.
				int w = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				mContentView.measure(w, h);
				final int height = mContentView.getMeasuredHeight();
				ObjectAnimator oa = ObjectAnimator.ofInt(mContentView, "height", height);
				oa.setDuration(300);
				// This requires mContext to be an Activity. While the animation runs, the al_space
				// view (if present) is 45dp plus the section height tall, and it returns to 45dp
				// when the animation ends.
				final LinearLayout spaceLayout = (AnimationLinearLayout)((Activity) mContext).findViewById(R.id.al_space);
				oa.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if(spaceLayout != null){
							spaceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(mContext, 45) + height));
						}
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if(spaceLayout != null){
							spaceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(mContext, 45)));
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				oa.start();
				// The scroll check runs 100 ms after the animation starts.
				if(scrollView != null){
				      Handler handler=new Handler();
				      Runnable runnable=new Runnable(){
				      @Override
				      public void run() {
				    	  // tbottom is the section's expected bottom within the visible viewport:
				    	  // the top of v's great-grandparent plus the top of its grandparent, plus
				    	  // v's height and the full section height, minus the current scroll. v
				    	  // must sit at least three levels deep.
				    	  int ttop = ((View)v.getParent().getParent().getParent()).getTop();
				    	  int tbottom = ttop + ((View)v.getParent().getParent()).getTop() + v.getHeight() +height -scrollView.getScrollY();
						  // Example: with a 1000 px viewport, bottomDP equal to 90 px and tbottom
						  // 1050, 1050 > 910, so it scrolls by 1050 - 1000 + 90 = 140 px. That
						  // leaves the bottom 90 px above the edge.
						  if(tbottom > scrollView.getHeight()-ConvertUtil.dip2px(mContext, bottomDP)){
								scrollView.smoothScrollTo(0, scrollView.getScrollY()+tbottom-scrollView.getHeight()+ConvertUtil.dip2px(mContext, bottomDP));
						  }
				      }};
				      handler.postDelayed(runnable,100);											
				}
				// Clears any animation left on the views in mViews.
				for(View view : mViews){
					view.clearAnimation();
				}
			}else{
				// Collapsing animates the height back to 0, which the next click reads as
				// collapsed.
				imageView.setBackgroundResource(R.drawable.icon_down);
				ObjectAnimator oa = ObjectAnimator.ofInt(mContentView, "height",0);
				oa.setDuration(300);
				oa.start();
			}
		}

	}

	/**
	 * Multi-select listener for one filter group. selectedValue and selectedId are caller-owned
	 * lists updated in place, and selectedId is rebuilt after every change so it matches
	 * selectedValue in order.
	 */
	public static class selectMaxSixListener implements OnCheckedChangeListener{
		
		TextView display_content;
		ArrayList<CheckBox> CheckBoxList;
		ArrayList<String> selectedValue;
		Activity activity;
		ArrayList<String> selectedId;
		FilterItemBean filterItemBean;
		/**
		 * When true, the first box in CheckBoxList acts as the "all" box: it is unchecked when
		 * another item is added and rechecked when the selection becomes empty.
		 */
		Boolean hasAllBtn = false;

		public selectMaxSixListener(Activity activity,TextView display_content,ArrayList<CheckBox> CheckBoxList,ArrayList<String> selectedValue,ArrayList<String> selectedId,FilterItemBean filterItemBean){
			this.display_content = display_content;
			this.CheckBoxList = CheckBoxList;
			this.selectedValue = selectedValue;
			this.activity = activity;
			this.selectedId = selectedId;
			this.filterItemBean = filterItemBean;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			try{
				if(isChecked){
					PtagUtils.addPtag("7121.14.4");
	
					// Checking the "全部" box drops the whole selection and unchecks every other
					// box; it is matched by its text, not by hasAllBtn.
					if(buttonView.getText().equals("全部")){
						FilterUtils.uncheckedAllCheckBox(CheckBoxList,selectedValue,buttonView);
					}else{
						// At six entries the new pick is refused. The box is unchecked again,
						// which re-enters this method with isChecked false and removes nothing,
						// because the label was never added.
						if(selectedValue.size() == 6){
							JzToast.makeText(activity, "最多选择六项～", JzToast.DELAY_1000).show();
							buttonView.setChecked(false);
						}else{
							selectedValue.add(buttonView.getText()+"");
							if(hasAllBtn)
								CheckBoxList.get(0).setChecked(false);
						}
					}
				}else{
					PtagUtils.addPtag("7121.14.5");
	
					selectedValue.remove(buttonView.getText()+"");
					if(hasAllBtn && selectedValue.size() == 0)
						CheckBoxList.get(0).setChecked(true);
				}
				// For the rebuild, each label is looked up in getItemname, and the value at the
				// same index in getItemvalue goes into selectedId. Labels are joined with a
				// leading space, e.g. Red and Blue give " Red Blue", and an empty selection shows
				// "全部".
				String content = "";
				selectedId.clear();
				if(selectedValue.size() == 0){
					display_content.setText("全部");
				}else{
					for(String str : selectedValue){
						content += " " + str;
						int index = getIndexByName(filterItemBean.getItemname(), str);
						selectedId.add(filterItemBean.getItemvalue()[index]);
					}
					display_content.setText(content);
				}
	
				Log.e("xzxzxz", selectedValue.size() + "");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}


	/**
	 * Single-choice listener spanning every FilterItemView in filterItemViews; a check ends the
	 * screen with the chosen category.
	 */
	public static class selectCateListener implements OnCheckedChangeListener{
		
		TextView display_content;
		ArrayList<View> filterItemViews;
		FilterItemBean filterItemBean ;
		Activity activity;
		public selectCateListener(Activity activity,TextView display_content,ArrayList<View> filterItemViews,FilterItemBean filterItemBean){
			this.filterItemViews = filterItemViews;
			this.filterItemBean = filterItemBean;
			this.activity = activity;
			this.display_content = display_content;
		}

		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				boolean isChecked) {
			try{
				if(isChecked){
					PtagUtils.addPtag("7121.11.7");

					// The result is delivered 200 ms later, after this method has cleared the
					// other boxes and shown the label. The extras carry the item value found by
					// matching the box text (index 0 if no match), the group's sort name and the
					// label. The Activity then finishes with RESULT_OK.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							int index = getIndexByName(filterItemBean.getItemname(), buttonView.getText() + "");
							Intent intent = new Intent();
							intent.putExtra("CategoryId", filterItemBean.getItemvalue()[index]);
							intent.putExtra("Category", filterItemBean.getSortname());
							intent.putExtra("CategoryValueName", buttonView.getText());
							activity.setResult(Activity.RESULT_OK,intent);
							activity.finish();
						}
					}, 200);

					// Unchecking the other boxes fires this listener with false, which blanks the
					// display text; setting the text after the loop keeps the chosen label.
					for(View view : filterItemViews){
						if(view instanceof FilterItemView)
							FilterUtils.uncheckedAllCheckBox(((FilterItemView)view).getItemList(),buttonView);
					}
					display_content.setText(buttonView.getText() + "");
				}else{
					display_content.setText("");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}


}
