package com.torrivel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based item source for a wheel. getItem and getEmptyItem receive a cached view that is null
 * when none is available, so implementations should reuse it when it is non-null and create a new
 * view otherwise.
 */
public interface WheelViewAdapter {
	
	/**
	 * 返回Adapter 中的所有条目
	 * @return the items count 
	 */
	public int getItemsCount();
	
	/**
	 * 根据索引返回指定的view
	 * 
	 * @param index - 实体的列表索引
	 * @param cachedView - 是一个缓冲的view
	 * 		 不为 null,如果有缓冲区 else null
	 * @param parent - 父级的view
	 * @return	返回一个显示所需数据的view 
	 */
	public View getItem(int index , View cachedView ,  ViewGroup parent );
	
	/**
	 * 返回一个view 作为空 view 和循环的形象,当循环开始/结束 
	 * 		如果你的空元素不 null, 你应该只为实现循环滚动。
	 * 		它会应用到，当你的第一个或最后一个元素是空，不同于许多Y,加载循环视图
	 * 		只有一个类型的视图对象,你可以使用此方法添加实体或相对衬垫
	 * @param cachedView - the empty view cached
	 * @param parent - the parent view
	 * @return	the empty view or null
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * 注册dataset observer (只要 dataset 从 Observer 修改时通知 observer )
	 * @param observer - the object that gets dataset changes notifications
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	/**
	 * 注销 dataset observer
	 * @param observer - the object to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
