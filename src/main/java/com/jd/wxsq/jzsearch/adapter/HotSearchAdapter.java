/*
 * Shows at most ten hot-search keywords in a RecyclerView and reports taps to one registered
 * listener. The adapter itself is the click listener for every item view. onBindViewHolder stores
 * "position,keyword" as the view's tag, and onClick hands that tag string to the listener.
 */
package com.jd.wxsq.jzsearch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jzsearch.R;

import java.util.List;

public class HotSearchAdapter extends
		RecyclerView.Adapter<HotSearchAdapter.HotSearchViewHolder> implements
		View.OnClickListener
{
	private Context mContext;
	private List<String> mDataSource;
	
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public HotSearchAdapter(Context context, List<String> data)
	{
		mContext = context;
		mDataSource = data;
	}
	
	@Override
	public HotSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = null;
		view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_search, null);
		// Every item view shares this one listener, so the clicked item is identified only by the
		// tag written at bind time.
		view.setOnClickListener(this);
		HotSearchViewHolder holder = new HotSearchViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(HotSearchViewHolder holder, int position)
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.tvKeyword.getLayoutParams();
		// The first keyword gets no left margin, and each later one gets a 20-pixel left margin to
		// space it from its neighbour.
		if(0 == position)
		{
			layoutParams.setMargins(0, 0, 0, 0);
		}
		else
		{
			layoutParams.setMargins(20, 0, 0, 0);
		}
		holder.tvKeyword.setLayoutParams(layoutParams);
		holder.tvKeyword.setText(""+mDataSource.get(position));
		// The tag format is "position,keyword". For example, the first item "shoes" is tagged
		// "0,shoes", and the listener receives that whole string.
		holder.itemView.setTag(position+","+mDataSource.get(position));
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemCount()
	{
		// Shows at most ten items. A list of 15 shows 10.
		return mDataSource.size() <= 10 ? mDataSource.size() : 10;
	}

	public class HotSearchViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tvKeyword;

		public HotSearchViewHolder(View itemView)
		{
			super(itemView);
			tvKeyword = ((TextView) itemView.findViewById(R.id.tv_key_word));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Taps made before setOnItemClickListener is called are ignored.
		if (mOnItemClickListener != null)
		{
			// 注意这里使用getTag方法获取position
			mOnItemClickListener.onItemClick(v, (String) v.getTag());
		}
	}
	
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }
    
    /**
     * 定义用于回调的接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }
}
