/*
 * Orders CircleFriendsBean entries by a one-letter sort key: "@" keys first, "#" keys last, and
 * letters A–Z between them in alphabetical order. A bean with no key gets one on first comparison,
 * taken from the pinyin of its nickname, and the key is stored on the bean so later comparisons
 * reuse it.
 */
package com.jd.wxsq.jzcircle.utils;

import com.jd.wxsq.jzdal.bean.CircleFriendsBean;

import java.util.Comparator;

/**
 * 
 * Description:显示的优先级检索
 */

public class PinyinComparator implements Comparator<CircleFriendsBean>{


	@Override
	public int compare(CircleFriendsBean lhs, CircleFriendsBean rhs) {
		
		if (null!=lhs) {
			if (null==lhs.getSortLetters()) {
				setPinying(lhs);
			}
			
		}
		if (null!=rhs) {
			if (null==rhs.getSortLetters()) {
				setPinying(rhs);
			}
		}
		if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
			return 0;
		} else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
			return -1;
		} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
			return 1;
		} else {
			return lhs.getSortLetters().compareTo(rhs.getSortLetters());
		}
	}
	
	// 获得拼音
	private CircleFriendsBean setPinying(CircleFriendsBean friend) {
		String pinyin = CharacterParserUtils.getSelling(friend.getsNickName());
		// An empty pinyin string maps to "#". Otherwise only the first character is kept,
		// upper-cased.
		String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			friend.setSortLetters(sortString.toUpperCase());
		} else {
			friend.setSortLetters("#");
		}
		
		return friend;
	}

}
