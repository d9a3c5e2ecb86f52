/*
 * Shows a full-screen popup grid of values parsed from a semicolon-separated string and lets the
 * user pick up to six of them. mSendList starts with oList's elements and holds the running
 * selection. FiltAdapter marks preselected rows from it, row taps add or remove entries, and the
 * reset button empties it. The confirm button posts it with the type string in a SearchFilterOther
 * event through EventBus, then dismisses the popup. The constructor needs a view containing the
 * grid, both buttons and the shadow layout, and it builds the adapter only after the values are
 * parsed.
 */
package com.jd.wxsq.jzsearch.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.event.SearchFilterOther;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzsearch.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OtherPopView extends PopupWindow
{
	private Activity mActivityConext;
	private GridView mGvView;
	private Button mReset;
	private Button mConfirm;
	/**
	 * The current selection in tap order; the same list object is handed to the posted event.
	 */
	private ArrayList<String> mSendList=new ArrayList<String>();
	private String type="";
	private ArrayList<String> mValueList=new ArrayList<String>();
	/**
	 * Maps a grid position to the checkbox of each selected row. It is filled on preselect and on
	 * tap, has entries removed on untap, and is cleared by reset.
	 */
	private HashMap<Integer, CheckBox> mCboxMap=new HashMap<Integer, CheckBox>();
	public OtherPopView(Activity activity, View view, String value, ArrayList<String> oList ,String vtype)
	{
		// Created with zero size; setProperty then widens it to match the parent.
		super(view, 0, 0, true);
		this.mActivityConext = activity;
		if (oList != null)
		{
			mSendList.addAll(oList);
		}
		this.type=vtype;
		this.mGvView = (GridView) view.findViewById(R.id.gv_view);
		this.mReset = (Button) view.findViewById(R.id.reset);
		this.mConfirm = (Button) view.findViewById(R.id.confirm);
		LinearLayout shadow = (LinearLayout) view.findViewById(R.id.ll_shadow_other);
		shadow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				OtherPopView.this.dismiss();
			}
		});
		setProperty();
		// values must be non-null. An empty string sets no adapter, which leaves the grid empty.
		initData(value);
		this.mReset.setOnClickListener(new ResetBtnLisenter());
		this.mConfirm.setOnClickListener(new ConfirmLisenter());
	}

	private void initData(String values)
	{
		if (!"".equals(values))
		{
			String[] mArray = values.split(";");
			int length =mArray.length;
			// Only the first 50 pieces are considered, and blank ones are dropped after that, so
			// fewer than 50 rows can appear.
			if(length>50)
			{
				length =50;
			}
			
			for (int i = 0; i < length; i++)
			{
				String str = mArray[i].trim();
				// Blank pieces are detected by their trimmed form, but kept entries are stored
				// untrimmed. "a; ;b" gives "a" and "b", while "a; b" gives "a" and " b".
				if (!"".equals(str))
				{
					this.mValueList.add(mArray[i]);
				}
			}
			this.mGvView.setAdapter(new FiltAdapter());
		}
	}

	private void setProperty()
	{
		setAnimationStyle(R.style.AnimationFade);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(-1342177280));
		setOutsideTouchable(true);
	}

	private class FiltAdapter extends BaseAdapter
	{
		/**
		 * One flag per value, sized when the adapter is made. initData creates the adapter after
		 * mValueList is filled, so the indexes line up with positions.
		 */
		private boolean[] checks = new boolean[OtherPopView.this.mValueList.size()];

		public FiltAdapter()
		{
			for (int i = 0; i < this.checks.length; i++)
			{
				this.checks[i] = false;
			}
		}

		public int getCount()
		{
			return OtherPopView.this.mValueList.size();
		}

		public Object getItem(int i)
		{
			if (i < OtherPopView.this.mValueList.size())
			{
				return OtherPopView.this.mValueList.get(i);
			}
			return null;
		}

		public long getItemId(int i)
		{
			return i;
		}

		public View getView(final int position, View view, ViewGroup viewGroup)
		{
			final BrandHolder holder;
			if (view == null)
			{
				holder = new BrandHolder();
				view = OtherPopView.this.mActivityConext.getLayoutInflater().inflate(R.layout.item_screen_brand, null);
				holder.mName = (TextView) view.findViewById(R.id.tv_brand);
				holder.mCB = (CheckBox) view.findViewById(R.id.cb_brand);
				holder.mPopView = (RelativeLayout) view.findViewById(R.id.screen_popview);
				view.setTag(holder);
			}
			else
			{
				holder = (OtherPopView.BrandHolder) view.getTag();
			}
			holder.mName.setText(OtherPopView.this.mValueList.get(position));
			// The listener is replaced before setChecked below, so a recycled checkbox updates the
			// flag for its new position rather than its old one.
			holder.mCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
				{
					OtherPopView.FiltAdapter.this.checks[position] = isChecked;
				}
			});
			// A value already in mSendList is forced on each time its row binds. Once reset clears
			// the list, rows stay off.
			if ((OtherPopView.this.mSendList != null)&&(OtherPopView.this.mSendList.size()>0))
			{
				for (int i = 0; i < OtherPopView.this.mSendList.size(); i++)
				{
					if (OtherPopView.this.mValueList.get(position).equals(OtherPopView.this.mSendList.get(i)))
					{
						this.checks[position] = true;
						if (OtherPopView.this.mCboxMap.get(Integer.valueOf(position)) == null)
						{
							OtherPopView.this.mCboxMap.put(Integer.valueOf(position), holder.mCB);
						}
						break;
					}
				}
			}
			holder.mCB.setChecked(this.checks[position]);
			// Direct taps on the box are disabled, so every toggle goes through the row handler,
			// which keeps mSendList in step.
			holder.mCB.setClickable(false);
			holder.mPopView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
				    PtagUtils.addPtag("7119.3.6");
					if (!holder.mCB.isChecked())
					{
						// The check runs before adding, so the seventh pick is refused: with six
						// values selected, 6 > 5 shows the toast.
						if (OtherPopView.this.mSendList.size() > 5)
						{
							JzToast.makeText(OtherPopView.this.mActivityConext, "最多选择6个", JzToast.DELAY_1000).show();
							holder.mCB.setChecked(false);
						}
						else
						{
							holder.mCB.setChecked(true);
							OtherPopView.this.mCboxMap.put(Integer.valueOf(position), holder.mCB);
							OtherPopView.this.mSendList.add(OtherPopView.this.mValueList.get(position));
						}
					}
					else
					{
						holder.mCB.setChecked(false);
						OtherPopView.this.mCboxMap.remove(Integer.valueOf(position));
						// remove(Object) drops the first entry equal to this value.
						OtherPopView.this.mSendList.remove(OtherPopView.this.mValueList.get(position));
					}
				}
			});
			return view;
		}
	}
	private class BrandHolder
	{
		public CheckBox mCB;
		public TextView mName;
		public RelativeLayout mPopView;

		private BrandHolder()
		{
		}
	}
	private class ResetBtnLisenter implements View.OnClickListener
	{
		private ResetBtnLisenter()
		{
		}
		
		public void onClick(View v)
		{
		    PtagUtils.addPtag("7119.3.16");
			// Cleared even when no box has been recorded in mCboxMap, so preselected values whose
			// rows were never bound are dropped too.
			OtherPopView.this.mCboxMap.clear();
			OtherPopView.this.mSendList.clear();
			if (OtherPopView.this.mGvView.getAdapter() instanceof FiltAdapter)
			{
				FiltAdapter adapter = (FiltAdapter) OtherPopView.this.mGvView.getAdapter();
				Arrays.fill(adapter.checks, false);
				// Rebinding after the fill redraws every row unchecked, because mSendList is now
				// empty and no row is forced back on.
				adapter.notifyDataSetChanged();
			}
		}
	}
	private class ConfirmLisenter implements View.OnClickListener
	{
		private ConfirmLisenter()
		{
		}

		public void onClick(View v)
		{
		    PtagUtils.addPtag("7119.3.15");
			SearchFilterOther otherEvent = new SearchFilterOther();
			// The field is assigned, not copied, so the event carries the popup's own list.
			otherEvent.otherList = OtherPopView.this.mSendList;
			otherEvent.type = OtherPopView.this.type;
			EventBus.getDefault().post(otherEvent);
			OtherPopView.this.dismiss();
		}
	}
}
