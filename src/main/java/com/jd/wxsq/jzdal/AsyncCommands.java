/*
 * Defines int command codes for data-access operations. Each code packs a category number in the
 * high byte and an operation number in the low byte, so 0x0402 is operation 2 of category 4.
 * Categories 1 to 8 each have their own high byte, which keeps codes from different groups apart;
 * within a group only the low byte must be distinct. The later groups compute each code as
 * (category << 8) | op from a private constant, while the first three groups write the hex value
 * out directly.
 */
package com.jd.wxsq.jzdal;

/**
 * 
 * 种类CATEGORY_FILE_UTILS= 1 种类二
 * CATEGORY_USERDB = 2；三 ；四
 * CATEGORY_CACHEDB=4......
 * 
 */
public class AsyncCommands {
	/**
	 * These values match the high bytes written literally in the FILE_UTILS, USERDB and CACHEDB
	 * codes below (0x01, 0x02, 0x04). Changing one here does not change those codes, because they
	 * are hex literals rather than shifts of these fields.
	 */
	private static final int CATEGORY_FILE_UTILS = 1;
	private static final int CATEGORY_USERDB = 2;
	private static final int CATEGORY_CACHEDB = 4;

	// FileUtils
	public static final int FILE_UTILS_COPY = 0x0100;
	/**
	 * File codes start their low byte at 0x00; every other group's lowest low byte is 0x01 or
	 * above.
	 */
	public static final int FILE_UTILS_DELETE = 0x0101;
	public static final int FILE_UTILS_DELETE_ALBUM_PHOTO = 0x0102;
	public static final int FILE_UTILS_SAVE_IMAGE_TO_ALBUM = 0x0103;

	// UserDB
	public static final int USERDB_INSERT_USER_SHARE = 0x0202;
	/**
	 * User codes occupy 0x0202 and 0x0203; 0x0201 is not defined in this group.
	 */
	public static final int USERDB_GET_SHARE_MSG = 0x0203;

	// CacheDB
	public static final int CACHEDB_INSERT_CACHE = 0x0401;
	/**
	 * Cache codes run from 0x0401 to 0x0404 under high byte 0x04, which leaves 0x03 free for the
	 * cloth group below.
	 */
	public static final int CACHEDB_GET_CACHE = 0x0402;
	public static final int CACHEDB_DELETE_CACHE = 0x0403;
	public static final int CACHEDB_UPDATE_CACHE = 0x0404;

	// Clothdb
	private static final int CATEGORY_CLOTHDB = 0x03;
	/**
	 * Worked value: (0x03 << 8) | 0x01 = 0x0300 | 0x01 = 0x0301, which is 769 in decimal. The
	 * cloth group runs in order from 0x0301 to 0x030E.
	 */
	public static final int CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY = (CATEGORY_CLOTHDB << 8) | 0x01;
	public static final int CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY = (CATEGORY_CLOTHDB << 8) | 0x02;
	public static final int CLOTHDB_GET_RECENT_IMAGE_URL_FOR_EACH_CATEGORY = (CATEGORY_CLOTHDB << 8) | 0x03;
	public static final int CLOTHDB_GET_ALL_CLOTH_MATCH_INFO = (CATEGORY_CLOTHDB << 8) | 0x04;
	public static final int CLOTHDB_DELETE_CLOTH_MATCH_BY_IMAGE_URL = (CATEGORY_CLOTHDB << 8) | 0x05;
	public static final int CLOTHDB_SAVE_CLOTH_MATCH_TO_ALBUM = (CATEGORY_CLOTHDB << 8) | 0x06;
	public static final int CLOTHDB_MODIFY_MATCH_DESCRIBE = (CATEGORY_CLOTHDB << 8) | 0x07;
	public static final int CLOTHDB_INSERT_MATCH = (CATEGORY_CLOTHDB << 8) | 0x08;
	public static final int CLOTHDB_GET_CLOTH_BY_ID = (CATEGORY_CLOTHDB << 8) | 0x09;
	public static final int CLOTHDB_MODIFY_CLOTH = (CATEGORY_CLOTHDB << 8) | 0x0A;
	public static final int CLOTHDB_INSERT_CLOTH = (CATEGORY_CLOTHDB << 8) | 0x0B;
	public static final int CLOTHDB_DELETE_CLOTH = (CATEGORY_CLOTHDB << 8) | 0x0C;
	public static final int CLOTHDB_GET_CLOTHES_BY_CATEGORY = (CATEGORY_CLOTHDB << 8) | 0x0D;
	public static final int CLOTHDB_GET_CLOTHES_BY_PAGE = (CATEGORY_CLOTHDB << 8) | 0x0E;

	/**
	 * Config category 5 gives codes 0x0501 through 0x0504.
	 */
	private static final int CATEGORY_CONFIGDB = 5;
	public static final int CONFIGDB_INSERT_PROPERTYINFO = (CATEGORY_CONFIGDB << 8) | 0x01;
	public static final int CONFIGDB_GET_PROPERTYINFO = (CATEGORY_CONFIGDB << 8) | 0x02;
	public static final int CONFIGDB_DELETE_PROPERTYINFO = (CATEGORY_CONFIGDB << 8) | 0x03;
	public static final int CONFIGDB_UPDATE_PROPERTYINFO = (CATEGORY_CONFIGDB << 8) | 0x04;

	/**
	 * The goods-match codes are declared out of numeric order, but all 48 of them together use
	 * every low byte from 0x01 to 0x30 exactly once. A new code here should therefore take 0x31 or
	 * above to stay unique. The low byte must stay at or below 0xFF, because a larger value would
	 * spill into the category byte.
	 */
	private static final int CATEGORY_GOODS_MATCH_DB = 0x06;

	public static final int MSG_ADD_GOODS_MATCHES = (CATEGORY_GOODS_MATCH_DB << 8) | 0x01;
	public static final int MSG_SAVE_GOODS_MATCH_TO_PHOTO_ALBUM = (CATEGORY_GOODS_MATCH_DB << 8) | 0x03;
	public static final int MSG_DELETE_GOODS_MATCH_BY_IMAGE_URL = (CATEGORY_GOODS_MATCH_DB << 8) | 0x04;
	public static final int MSG_GET_ALL_GOODS_MATCH_INFO = (CATEGORY_GOODS_MATCH_DB << 8) | 0x02;
	public static final int MSG_GET_TOTAL_GOODS_MATCH_COUNT = (CATEGORY_GOODS_MATCH_DB << 8) | 0x05;
	public static final int MSG_GET_FEMALE_GOODS_POOL_CATEGORIES = (CATEGORY_GOODS_MATCH_DB << 8) | 0x07;
	public static final int MSG_GET_MALE_GOODS_POOL_CATEGORIES = (CATEGORY_GOODS_MATCH_DB << 8) | 0x1F;
	public static final int MSG_GET_ALL_GOODS_POOL_ITEMS = (CATEGORY_GOODS_MATCH_DB << 8) | 0x09;
	public static final int MSG_GET_IMAGELIST_BY_ITEM = (CATEGORY_GOODS_MATCH_DB << 8) | 0x0D;
	public static final int MSG_GET_DECORATION_CATEGORY = (CATEGORY_GOODS_MATCH_DB << 8) | 0x0F;
	public static final int MSG_GET_DECORATION_ITEM = (CATEGORY_GOODS_MATCH_DB << 8) | 0x11;
	public static final int MSG_CLEAR_POOL_CATEGORY = (CATEGORY_GOODS_MATCH_DB << 8) | 0x13;
	public static final int MSG_UPDATE_GOODS_POOL_CATEGORY = (CATEGORY_GOODS_MATCH_DB << 8) | 0x12;
	public static final int MSG_CLEAR_POOL_ITEM_BY_CATEGORY = (CATEGORY_GOODS_MATCH_DB << 8) | 0x1B;
	public static final int MSG_CLEAR_POOL_IMAGELIST_BY_CATEGORY = (CATEGORY_GOODS_MATCH_DB << 8) | 0x1C;
	public static final int MSG_CLEAR_POOL_DECORATION = (CATEGORY_GOODS_MATCH_DB << 8) | 0x1D;
	public static final int MSG_CLEAR_ALL_GOODS_POOL_DATA = (CATEGORY_GOODS_MATCH_DB << 8) | 0x20;
	public static final int MSG_GET_GOODS_MATCH_BY_ROW_ID = (CATEGORY_GOODS_MATCH_DB << 8) | 0x23;
	public static final int MSG_MODIFY_GOODS_MATCHES = (CATEGORY_GOODS_MATCH_DB << 8) | 0x2C;
	public static final int MSG_DELETE_GOODS_MATCH_BY_DapeiId = (CATEGORY_GOODS_MATCH_DB << 8) | 0x2F;
	public static final int MSG_MODIFY_GOODS_MATCHES_RELEASE_STATE_BY_DapeiId = (CATEGORY_GOODS_MATCH_DB << 8) | 0x2E;
	public static final int MSG_MODIFY_GOODS_MATCH_BY_IMAGE_PATH = (CATEGORY_GOODS_MATCH_DB << 8) | 0x2B;
	public static final int MSG_ADD_GOODS_MATCH_DRAFT_BY_WID = (CATEGORY_GOODS_MATCH_DB << 8) | 0x29;
	public static final int MSG_MODIFY_GOODS_MATCH_DRAFT_BY_WID = (CATEGORY_GOODS_MATCH_DB << 8) | 0x2A;
	public static final int MSG_GET_GOODS_MATCH_DRAFT_BY_WID = (CATEGORY_GOODS_MATCH_DB << 8) | 0x27;
	public static final int MSG_MODIFY_GOODS_MATCH_IMAGE_PATH_BY_NET_URL = (CATEGORY_GOODS_MATCH_DB << 8) | 0x30;
	public static final int MSG_DELETE_GOODS_MATCH_DRAFT_BY_WID = (CATEGORY_GOODS_MATCH_DB << 8) | 0x28;
	public static final int MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO = (CATEGORY_GOODS_MATCH_DB << 8) | 0x1A;
	public static final int MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_DapeiId = (CATEGORY_GOODS_MATCH_DB << 8) | 0x1E;
	public static final int MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG = (CATEGORY_GOODS_MATCH_DB << 8) | 0x24;
	public static final int MSG_SAVE_GOODS_POOL_CATEGORY = (CATEGORY_GOODS_MATCH_DB << 8) | 0x0A;
	public static final int MSG_GET_DECORATION_BY_NETIMG = (CATEGORY_GOODS_MATCH_DB << 8) | 0x2D;
	public static final int MSG_SAVE_GOODS_ITEM_LIST = (CATEGORY_GOODS_MATCH_DB << 8) | 0x0C;
	public static final int MSG_SAVE_DECORATION_CATEGORY_LIST = (CATEGORY_GOODS_MATCH_DB << 8) | 0x18;
	public static final int MSG_GET_GOODS_POOL_ITEM_BY_CID_AND_IID = (CATEGORY_GOODS_MATCH_DB << 8) | 0x25;
	public static final int MSG_GET_GOODS_POOL_ITEM_IMGLIST_BY_NETIMG = (CATEGORY_GOODS_MATCH_DB << 8) | 0x26;
	public static final int MSG_GET_GOODS_MATCH_BY_DapeiId = (CATEGORY_GOODS_MATCH_DB << 8) | 0x21;
	public static final int MSG_GET_GOODS_MATCH_BY_IMAGE_URL = (CATEGORY_GOODS_MATCH_DB << 8) | 0x22;
	public static final int MSG_UPDATE_GOODS_IMAGELIST = (CATEGORY_GOODS_MATCH_DB << 8) | 0x15;
	public static final int MSG_UPDATE_GOODS_POOL_ITEM = (CATEGORY_GOODS_MATCH_DB << 8) | 0x14;
	public static final int MSG_SAVE_GOODS_POOL_ITEM = (CATEGORY_GOODS_MATCH_DB << 8) | 0x0B;

	/**
	 * This second run shares the same category byte, so its low bytes (0x06, 0x08, 0x0E, 0x10,
	 * 0x16, 0x17, 0x19) belong to the same 0x01 to 0x30 set and must not be reused in the run
	 * above.
	 */
	public static final int MSG_SAVE_DECORATION_CATEGORY = (CATEGORY_GOODS_MATCH_DB << 8) | 0x0E;
	public static final int MSG_UPDATE_DECORATION_CATEGORY = (CATEGORY_GOODS_MATCH_DB << 8) | 0x16;
	public static final int MSG_SAVE_DECORATION_ITEM = (CATEGORY_GOODS_MATCH_DB << 8) | 0x10;
	public static final int MSG_UPDATE_DECORATION_ITEM = (CATEGORY_GOODS_MATCH_DB << 8) | 0x17;
	public static final int MSG_SAVE_DECORATION_ITEM_LIST = (CATEGORY_GOODS_MATCH_DB << 8) | 0x19;
	public static final int MSG_SAVE_GOODS_POOL_CATEGORIES = (CATEGORY_GOODS_MATCH_DB << 8) | 0x06;
	public static final int MSG_SAVE_GOODS_POOL_ITEMS = (CATEGORY_GOODS_MATCH_DB << 8) | 0x08;

	/**************************** 地址数据库操作消息起始 ************************************************/
	private static final int ITEM_ADDRESS_DB = 0x08;
	/**
	 * Address codes use category 0x08. Counting the insert-province code declared last as 0x01,
	 * they cover low bytes 0x01 to 0x0E once each, so the next free code is 0x080F.
	 */
	public static final int ITEM_ADDRESS_GET_PROVINCE = (ITEM_ADDRESS_DB << 8) | 0x02;
	public static final int ITEM_ADDRESS_GET_PROVINCENAME = (ITEM_ADDRESS_DB << 8) | 0x03;
	public static final int ITEM_ADDRESS_GET_PROVINCEID = (ITEM_ADDRESS_DB << 8) | 0x04;
	public static final int ITEM_ADDRESS_GET_CITYNAME = (ITEM_ADDRESS_DB << 8) | 0x05;
	public static final int ITEM_ADDRESS_GET_CITYID = (ITEM_ADDRESS_DB << 8) | 0x06;
	public static final int ITEM_ADDRESS_GET_DISTRICTID = (ITEM_ADDRESS_DB << 8) | 0x07;

	public static final int ITEM_ADDRESS_GET_CITY = (ITEM_ADDRESS_DB << 8) | 0x08;
	public static final int ITEM_ADDRESS_GET_DISTRICT = (ITEM_ADDRESS_DB << 8) | 0x09;
	public static final int ITEM_ADDRESS_INSERT_CITY = (ITEM_ADDRESS_DB << 8) | 0x0A;
	public static final int ITEM_ADDRESS_INSERT_DISTRICT = (ITEM_ADDRESS_DB << 8) | 0x0B;
	public static final int ITEM_ADDRESS_GETDISTRICTBYCITYNAME = (ITEM_ADDRESS_DB << 8) | 0x0E;
	public static final int ITEM_ADDRESS_GETCITYBYPROVICENAME = (ITEM_ADDRESS_DB << 8) | 0x0D;
	public static final int ITEM_ADDRESS_DELETEDATA = (ITEM_ADDRESS_DB << 8) | 0x0C;
	/**
	 * Low byte 0x01 belongs to this group even though it is declared last, so reordering these
	 * lines does not change any code.
	 */
	public static final int ITEM_ADDRESS_INSERT_PROVINCE = (ITEM_ADDRESS_DB << 8) | 0x01;
	/**************************** 地址数据库操作消息结束 ************************************************/

	/**************************** 朋友圈数据库操作消息起始 ************************************************/
	private static final int CATEGORY_CIRCLE_FRIENDS_DB = 0x07;
	/**
	 * Friends-circle codes use category 0x07 and run from 0x0701 to 0x0706. The goods-match code
	 * with low byte 0x07 has high byte 0x06, so the two cannot clash.
	 */
	public static final int CIRCLE_GET_ALL_FRIENDS_BY_WID = (CATEGORY_CIRCLE_FRIENDS_DB << 8) | 0x01;
	public static final int CIRCLE_ADD_A_FRIEND = (CATEGORY_CIRCLE_FRIENDS_DB << 8) | 0x02;
	public static final int CIRCLE_MODIFY_A_FRIEND_BY_FRIEND_WID = (CATEGORY_CIRCLE_FRIENDS_DB << 8) | 0x03;
	public static final int CIRCLE_DELETE_A_FRIEND_BY_FRIEND_WID = (CATEGORY_CIRCLE_FRIENDS_DB << 8) | 0x04;
	public static final int CIRCLE_ADD_OR_MODIFY_FRIEND_BY_FRIEND_WID = (CATEGORY_CIRCLE_FRIENDS_DB << 8) | 0x05;
	public static final int CIRCLE_MODIFY_FRIEND_HEADER_IMAGE_PATH_BY_FRIEND_WID = (CATEGORY_CIRCLE_FRIENDS_DB << 8) | 0x06;

}
