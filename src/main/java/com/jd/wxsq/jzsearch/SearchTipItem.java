package com.jd.wxsq.jzsearch;

/**
 * One search suggestion: the keyword ("key"), the approximate product count ("qre"), up to three
 * tags ("tag"/"tsh") and whether it comes with a global-purchase search ("wor").
 */
public class SearchTipItem
{
	private String mKeyword = "";
	private int mAmount = 0;
	private String[] mTag = null;
	private boolean mGlobalPurchase = false;

	public String getKeyword()
	{
		return mKeyword;
	}

	public void setKeyword(String keyword)
	{
		this.mKeyword = keyword;
	}

	public int getAmount()
	{
		return mAmount;
	}

	public void setAmount(int amount)
	{
		this.mAmount = amount;
	}

	/**
	 * Null when the suggestion has no tags.
	 */
	public String[] getTag()
	{
		return mTag;
	}

	public void setTag(String[] tag)
	{
		this.mTag = tag;
	}

	public boolean isGlobalPurchase()
	{
		return mGlobalPurchase;
	}

	public void setGlobalPurchase(boolean globalPurchase)
	{
		this.mGlobalPurchase = globalPurchase;
	}
}
