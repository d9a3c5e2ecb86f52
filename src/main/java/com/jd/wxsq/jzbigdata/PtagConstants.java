/*
 * Holds the dotted tag strings, named after screens and actions, plus one URL, as public static
 * fields read by name from other classes. Nearly every value is three decimal segments joined by
 * dots. Entries for one screen usually share the first two segments and differ only in the last. A
 * few values end in a bare dot: they are prefixes that become full tags only once a last segment
 * is appended. Every field is set from a literal and none refers to another, so declarations can
 * be reordered freely; the constructor's only work is touching the imported Hack class.
 */
package com.jd.wxsq.jzbigdata;

import cn.jiajixin.nuwa.Hack;

/**
 * Every static final String field set from a literal is a compile-time constant, so Java copies
 * its value into each class that reads it. After changing a value here, recompile every caller, or
 * it keeps the old tag. Fields are static and hold no per-instance state, so creating an instance
 * adds nothing over using the static names.
 */
public class PtagConstants {
	/**
	 * The only field holding a URL rather than a dotted tag; its path ends in an image file name.
	 * No other field here is built from it, so changing it leaves every tag value as it is.
	 */
	public static final String PTAG_URL = "http://log.example/log.gif";

	/**
	 * The item-feed group shares 7296.8 and differs only in the last segment. Declaration order
	 * does not follow that segment: here it runs 3, 1, 4, 2, 6, 9, 8, 7, 11. Read the values, not
	 * the positions, when choosing a new one. Segments 5 and 10 do not appear under 7296.8 in this
	 * class.
	 */
	public static final String PIC_UNION_ITEM_FEED_PIC = "7296.8.3";
	public static final String PIC_UNION_ITEM_FEED_INFO = "7296.8.1";
	public static final String PIC_UNION_ITEM_FEED_ITEM = "7296.8.4";
	public static final String PIC_UNION_ITEM_FEED_FOLLOW = "7296.8.2";
	public static final String PIC_UNION_ITEM_FEED_DESC = "7296.8.6";
	public static final String PIC_UNION_ITEM_FEED_UNFOLLOW = "7296.8.9";
	public static final String PIC_UNION_ITEM_FEED_COMMENT = "7296.8.8";
	public static final String PIC_UNION_ITEM_FEED_LIKE = "7296.8.7";
	/**
	 * The unlike tag ends in 11 while the like tag ends in 7, so paired actions are not one apart.
	 * A partner's tag cannot be found by adding or subtracting one from the last segment.
	 */
	public static final String PIC_UNION_ITEM_FEED_UNLIKE = "7296.8.11";

	/**
	 * Mirrors the item-feed group under 7296.7, and each action word keeps the same last segment:
	 * info 1, follow 2, pic 3, desc 6, like 7, comment 8, unfollow 9, unlike 11. Slot 4 here goes
	 * to COLLOCATION where the item group has ITEM.
	 */
	public static final String PIC_UNION_COLLOCATION_FEED_INFO = "7296.7.1";
	public static final String PIC_UNION_COLLOCATION_FEED_PIC = "7296.7.3";
	public static final String PIC_UNION_COLLOCATION_FEED_COLLOCATION = "7296.7.4";
	public static final String PIC_UNION_COLLOCATION_FEED_FOLLOW = "7296.7.2";
	public static final String PIC_UNION_COLLOCATION_FEED_DESC = "7296.7.6";
	public static final String PIC_UNION_COLLOCATION_FEED_UNFOLLOW = "7296.7.9";
	public static final String PIC_UNION_COLLOCATION_FEED_COMMENT = "7296.7.8";
	public static final String PIC_UNION_COLLOCATION_FEED_LIKE = "7296.7.7";
	public static final String PIC_UNION_COLLOCATON_FEED_UNLIKE = "7296.7.11";

	/**
	 * Under 7296.5 the layout shifts from the two picture groups. There is no PIC entry,
	 * COLLOCATION takes 3, desc 5, like 6, comment 7, unfollow 8 and unlike 10. So a tag cannot be
	 * carried from one group to another by swapping only the middle segment.
	 */
	public static final String COLLOCATION_UNION_FEED_INFO = "7296.5.1";
	public static final String COLLOCATION_UNION_FEED_COLLOCATION = "7296.5.3";
	public static final String COLLOCATION_UNION_FEED_FOLLOW = "7296.5.2";
	public static final String COLLOCATION_UNION_FEED_DESC = "7296.5.5";
	public static final String COLLOCATION_UNION_FEED_UNFOLLOW = "7296.5.8";
	public static final String COLLOCATION_UNION_FEED_COMMENT = "7296.5.7";
	public static final String COLLOCATION_UNION_FEED_LIKE = "7296.5.6";
	public static final String COLLOCATION_UNION_FEED_UNLIKE = "7296.5.10";

	/**
	 * Follows the same shifted layout as the collocation-union group above, with ITEM at 3 in
	 * place of COLLOCATION: info 1, follow 2, desc 5, like 6, comment 7, unfollow 8, unlike 10.
	 * Segments 4 and 9 do not appear under 7296.6.
	 */
	public static final String ITEM_UNION_FEED_INFO = "7296.6.1";
	public static final String ITEM_UNION_FEED_FOLLOW = "7296.6.2";
	public static final String ITEM_UNION_FEED_ITEM = "7296.6.3";
	public static final String ITEM_UNION_FEED_DESC = "7296.6.5";
	public static final String ITEM_UNION_FEED_LIKE = "7296.6.6";
	public static final String ITEM_UNION_FEED_COMMENT = "7296.6.7";
	public static final String ITEM_UNION_FEED_UNFOLLOW = "7296.6.8";
	public static final String ITEM_UNION_FEED_UNLIKE = "7296.6.10";

    /**
     * The SKU group mixes three first-two-segment pairs: PV uses 7217.22, CLICK uses 38944.5, and
     * the other actions share 7296.12 with last segments 1 through 15 and no gaps. Collecting a
     * screen's tags by their first two segments alone would therefore miss some of them.
     */
    public static final String OFFICIAL_COMMENT_SHOT_SKU_PV = "7217.22.1";
    /**
     * Its neighbours under 38944.5 are OFFICIAL_COMMENT_SKU_CLICK at 1 and
     * HOMEPAGE_TAB_ITEM_CLICK_ITEM at 3, both declared further down. The 38944.1 family holds the
     * collocation click tags.
     */
    public static final String OFFICIAL_COMMENT_SHOT_SKU_CLICK = "38944.5.2";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_LIKE = "7296.12.1";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_FOLLOW = "7296.12.2";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_LIKE_LAYOUT_LIKE = "7296.12.3";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_LIKE_LAYOUT_USER = "7296.12.4";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_LIKE_LAYOUT_MORE = "7296.12.5";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_USER_COMMENT = "7296.12.6";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_LIKE_BTN = "7296.12.7";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_COMMENT = "7296.12.8";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_CLICK = "7296.12.9";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_CANCEL_LIKE = "7296.12.10";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_CANCEL_FOLLOW = "7296.12.11";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_CANCEL_LIKE_LAYOUT_LIKE = "7296.12.12";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_OFFICIAL_CANCEL_LIKE_BTN = "7296.12.13";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_PIC = "7296.12.14";
    public static final String OFFICIAL_COMMENT_SHOT_SKU_TITLE = "7296.12.15";

    /**
     * Runs 1 through 14 under 7296.11. Unlike the SKU group above, OFFICIAL_CLICK takes 2 and
     * FOLLOW takes 3, and USER_COMMENT follows COMMENT at 9. There is no TITLE entry.
     */
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_PV = "7217.21.1";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_CLICK = "38944.1.8";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_LIKE = "7296.11.1";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_CLICK = "7296.11.2";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_FOLLOW = "7296.11.3";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_LIKE_LAYOUT_LIKE = "7296.11.4";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_LIKE_LAYOUT_USER = "7296.11.5";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_LIKE_LAYOUT_MORE = "7296.11.6";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_LIKE_BTN = "7296.11.7";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_COMMENT = "7296.11.8";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_USER_COMMENT = "7296.11.9";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_CANCEL_LIKE = "7296.11.10";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_CANCEL_FOLLOW = "7296.11.11";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_CANCEL_LIKE_LAYOUT_LIKE = "7296.11.12";
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_OFFICIAL_CANCEL_LIKE_BTN = "7296.11.13";
    /**
     * PIC, at 14, is the highest last segment under 7296.11 in this class, so 15 is the next free
     * value. In the sibling SKU groups, 15 is TITLE.
     */
    public static final String OFFICIAL_COMMENT_SHOT_COLLOCATION_PIC = "7296.11.14";


    /**
     * Uses the same slot layout under 7296.10 as the collocation group under 7296.11: like 1,
     * click 2, follow 3, like-layout entries 4 to 6, like button 7, comment 8, user comment 9, the
     * cancels 10 to 13, pic 14. It adds TITLE at 15.
     */
    public static final String OFFICIAL_COMMENT_SKU_PV = "7217.20.1";
    public static final String OFFICIAL_COMMENT_SKU_CLICK = "38944.5.1";
    public static final String OFFICIAL_COMMENT_SKU_LIKE = "7296.10.1";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_FOLLOW = "7296.10.3";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_LIKE_LAYOUT_LIKE = "7296.10.4";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_LIKE_LAYOUT_USER = "7296.10.5";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_LIKE_LAYOUT_MORE = "7296.10.6";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_LIKE_BTN = "7296.10.7";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_COMMENT = "7296.10.8";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_USER_COMMENT = "7296.10.9";
    public static final String OFFICIAL_COMMENT_SKU_CANCEL_LIKE = "7296.10.10";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_CANCEL_FOLLOW = "7296.10.11";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_CANCEL_LIKE_LAYOUT_LIKE = "7296.10.12";
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_CANCEL_LIKE_BTN = "7296.10.13";
    public static final String OFFICIAL_COMMENT_SKU_PIC = "7296.10.14";
    public static final String OFFICIAL_COMMENT_SKU_TITLE = "7296.10.15";
    /**
     * Declared last in its group, yet its last segment, 2, lies between LIKE and FOLLOW. Position
     * in the file says nothing about numbering.
     */
    public static final String OFFICIAL_COMMENT_SKU_OFFICIAL_CLICK = "7296.10.2";

    /**
     * The 7296.9 group runs from 1 to 22 with 3 absent. Its PV and CLICK tags sit under 7217.19
     * and 38944.1, as in the other comment-screen groups.
     */
    public static final String OFFICIAL_COMMENT_COLLOCATION_PV = "7217.19.1";
    public static final String OFFICIAL_COMMENT_COLLOCATION_CLICK = "38944.1.7";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_USER_CLICK = "7296.9.1";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_USER_FOLLOW = "7296.9.2";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_SHARE = "7296.9.4";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_LIKE = "7296.9.5";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_COMMENT = "7296.9.6";

    /**
     * OFFICIAL_ entries take 7 to 14 and again 18 to 20. FEEDS_ entries take 1, 2, 4 to 6, 15 to
     * 17, 21 and 22. The two name families interleave rather than own separate ranges.
     */
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_CLICK = "7296.9.7";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_FOLLOW = "7296.9.8";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_LIKE_LAYOUT_LIKE = "7296.9.9";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_LIKE_LAYOUT_USER = "7296.9.10";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_LIKE_LAYOUT_MORE = "7296.9.11";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_USER_COMMENT = "7296.9.12";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_LIKE_BTN = "7296.9.13";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_COMMENT = "7296.9.14";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_USER_CANCEL_FOLLOW = "7296.9.15";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_MORE = "7296.9.16";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_CANCEL_LIKE = "7296.9.17";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_CANCEL_FOLLOW = "7296.9.18";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_CANCEL_LIKE_LAYOUT_LIKE = "7296.9.19";
    public static final String OFFICIAL_COMMENT_COLLOCATION_OFFICIAL_CANCEL_LIKE_BTN = "7296.9.20";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_PIC = "7296.9.21";
    public static final String OFFICIAL_COMMENT_COLLOCATION_FEEDS_DESCRIBE = "7296.9.22";

    /**
     * The plain REFRESH name takes 4, while the _TWO and _THREE variants take 2 and 3. The suffix
     * words do not match the last segment, so pick the constant by name rather than by counting.
     */
    public static final String OPEN_LABEL_POLYMER = "7217.30.1";
    public static final String LABEL_POLYMER_REFRESH = "7217.30.4";
    public static final String LABEL_POLYMER_REFRESH_TWO = "7217.30.2";
    public static final String LABEL_POLYMER_REFRESH_THREE = "7217.30.3";
    /**
     * Belongs numerically with the 7181.4 family declared further down. Between the FEED_ entries,
     * the share entries, FEED_NAME_IN_DESC and FEED_USER_COLLOCATION, that family fills every last
     * segment from 1 to 19, and this one takes 17.
     */
    public static final String LABEL_FEED = "7181.4.17";
    /**
     * Takes the only slot under 7278.8; the other comment-detail tags use middle segments 1 to 7.
     */
    public static final String LABEL_FEED_DETAILS = "7278.8.1";
    /**
     * Shares the first segment 7296 with the feed groups above, but each of these two has its own
     * middle segment (18 and 17) and last segment 1.
     */
    public static final String SQUARE_BOARD = "7296.18.1";
    public static final String SQUARE_BANNER_PIC = "7296.17.1";

    /**
     * Constants whose names begin MESSAGE_CENTER_ span three first segments in this class (7297,
     * 7202 and 7217). Grouping them by name and grouping them by value give different sets. Here
     * the tabs take 7297.2 from 1 to 4.
     */
    public static final String MESSAGE_CENTER_TAB_MSG_NOTIFICATION = "7297.2.1";
    public static final String MESSAGE_CENTER_TAB_MSG_COMMENT= "7297.2.2";
    public static final String MESSAGE_CENTER_TAB_MSG_LIKE = "7297.2.3";
    public static final String MESSAGE_CENTER_TAB_MSG_FOCUS= "7297.2.4";
    /**
     * The notice entries take 7297.1 from 1 to 7 with no gaps, in declaration order.
     */
    public static final String MESSAGE_CENTER_NOTICE_LATEST_TOP = "7297.1.1";
    public static final String MESSAGE_CENTER_NOTICE_ENTER_PLAZZ = "7297.1.2";
    public static final String MESSAGE_CENTER_NOTICE_ENTER_LATEST_TOP = "7297.1.3";
    public static final String MESSAGE_CENTER_NOTICE_COMMENT = "7297.1.4";
    public static final String MESSAGE_CENTER_NOTICE_CUSTOMIZE_MODIFY = "7297.1.5";
    public static final String MESSAGE_CENTER_NOTICE_TOPIC_ONLINE = "7297.1.6";
    /**
     * Counts as the seventh notice under 7297.1 despite the LIKE word in its name, while the like
     * tab is 7297.2.3.
     */
    public static final String MESSAGE_CENTER_LIKE_LIKED_BY_OFFICAL = "7297.1.7";

    /**
     * Ten entries under 7384.2 cover 1, 2 and 4 through 11. Last segment 3 does not appear under
     * that pair in this class.
     */
    public static final String SELECT_GOODS_ENSURE = "7384.2.11";
    public static final String PHOTO_EDIT_NEXT = "7384.2.8";
    public static final String PREVIEW_ENSURE = "7384.2.5";
    public static final String PREVIEW_RELEASE = "7384.2.9";
    public static final String PREVIEW_ADD_GOODS = "7384.2.10";
    public static final String WARDROBE_FBJ = "7384.2.1";
    public static final String WARDROBE_SELFPHOTO = "7384.2.2";
    public static final String ALBUM_ENSURE = "7384.2.4";
    public static final String ADD_LABEL_NEXT = "7384.2.6";
    public static final String ADD_LABEL_LABEL = "7384.2.7";
    //--------------------种草笔记BI打点------------------------------
    public static final String ENTER_VENDOR_FROM_SQUARE = "7296.16.1";
    /**
     * This and the entry declared just before it take 7296.16 at 1 to 3.
     */
    public static final String SQUARE_STYLE_VIEW_PIC = "7296.16.2";
    public static final String SQUARE_STYLE_VIEW_TITLE = "7296.16.3";

    /**
     * Ends in a dot, so it is a prefix, not a full tag. Appending a last segment such as 3 gives
     * 7382.2.3. No field in this class supplies that segment.
     */
    public static final String SQUARE_FEED_LIST = "7382.2.";
    public static final String SQUARE_FEED_TOPIC = "7383.2.7";
    /**
     * A prefix sharing 7383.2 with the full tags declared beside it. Appending 7 or 8 gives
     * exactly the values of SQUARE_FEED_TOPIC and TOPIC_LIST.
     */
    public static final String TOPIC_DETAIL = "7383.2.";
    public static final String TOPIC_LIST = "7383.2.8";
    /**
     * The 38944.1 family takes 1 to 6 in this block, 7 and 8 in the comment-screen groups, and 10
     * and 11 in the CIRCLE_ORDER entries below. Last segment 9 does not appear in this class.
     */
    public static final String COLLOCATION_SQUARE_FEED = "38944.1.1";
    /**
     * Each COLLOCATION_PREFIX_ value ends in a dot and uses middle segment 1 under its own first
     * segment: 38349, 38351, 38350 or 38353. BANNER_PREFIX reuses 38349 with middle segment 2.
     */
    public static final String COLLOCATION_PREFIX_SQUARE_FEED = "38349.1.";
    public static final String COLLOCATION_PUBLISHED_FEED = "38944.1.3";
    public static final String COLLOCATION_PREFIX_LIKED_FEED = "38351.1.";
    public static final String COLLOCATION_PREFIX_PUBLISHED_FEED = "38351.1.";
    public static final String COLLOCATION_FOLLOW_FEED = "38944.1.2";
    public static final String COLLOCATION_PREFIX_FOLLOW_FEED = "38350.1.";
    public static final String COLLOCATION_DAPEI_FEED = "38944.1.4";
    public static final String COLLOCATION_TOPIC_DETAIL_FEED_ALL = "38944.1.6";
    public static final String COLLOCATION_TOPIC_DETAIL_FEED = "38944.1.5";
    public static final String COLLOCATION_PREFIX_TOPIC_DETAIL_FEED = "38353.1.";
    /**
     * A complete tag, not a prefix, and the only one with first segment 38461 here.
     */
    public static final String COLLOCATION_DEFAULT = "38461.1.1";


    /**
     * A prefix. Appending 7 yields the same string as CIRCLE_SQUARE_TOPIC_MORE, so a caller that
     * builds a tag from this prefix with 7 produces exactly that tag.
     */
    public static final String CIRCLE_SQUARE_TOPIC_PREFIX = "7296.13.";
    public static final String CIRCLE_SQUARE_TOPIC_MORE = "7296.13.7";
    /**
     * Under 38632 the tab, button and channel sets each take their own middle segment: 3, 1 and 2.
     * CIRCLE is 3.2 between SY at 3.1 and WO at 3.3.
     */
    public static final String BI_HONE_TAB_CIRCLE = "38632.3.2";
    public static final String BI_HONE_TAB_SY = "38632.3.1";
    public static final String BI_HOME_TAB_WO = "38632.3.3";
    public static final String BI_HOME_BTN_CLASS = "38632.1.1";
    public static final String BI_HOME_BTN_SERCH = "38632.1.2";
    public static final String BI_HOME_BTN_SHOPCART = "38632.1.3";
    public static final String BI_HOME_BTN_FIND = "38632.1.4";
    /**
     * The six channel entries take 38632.2 from 1 to 6 in declaration order.
     */
    public static final String BI_CHANNEL_NEW = "38632.2.1";
    public static final String BI_CHANNEL_GLOBAL_PURCHASE = "38632.2.2";
    public static final String BI_CHANNEL_BRAND_STREET = "38632.2.3";
    public static final String BI_CHANNEL_TIME_BUYING = "38632.2.4";
    public static final String BI_CHANNEL_STYLE = "38632.2.5";
    public static final String BI_CHANNEL_COLLOCATION = "38632.2.6";

    /**
     * The two DAREN entries continue 38944.1 at 10 and 11. The VENDOR entry uses middle segment 6
     * instead.
     */
    public static final String CIRCLE_ORDER_COLLOCATION_OF_RECOMMEND_DAREN = "38944.1.10";
    public static final String CIRCLE_ORDER_COLLOCATION_OF_FIND_DAREN = "38944.1.11";
    public static final String CIRCLE_ORDER_COLLOCATION_OF_RECOMMEND_VENDOR = "38944.6.1";
    public static final String OFFICIAL_HOMEPAGE_VISITED = "7217.18.1";
    /**
     * A prefix under 7217.18. Appending 1 gives OFFICIAL_HOMEPAGE_VISITED's value, so any appended
     * segment other than 1 gives a tag distinct from the visit tag.
     */
    public static final String OFFICIAL_HOMEPAGE_LOAD_MORE = "7217.18.";

    public static final String FEED_NAME_IN_DESC = "7181.4.16";
    /**
     * The head entries take 7296.1 from 1 to 3. The cross-daren entries take 7296.3 from 1 to 4,
     * and the cross-topic ones take 7296.4 at 1 and 2.
     */
    public static final String CIRCLE_SQUARE_HEAD_PERSON = "7296.1.1";
    public static final String CIRCLE_SQUARE_HEAD_MESSAGE_CENTER = "7296.1.2";
    public static final String CIRCLE_SQUARE_HEAD_DISCOVER_DAREN = "7296.1.3";
    public static final String CIRCLE_SQUARE_CROSS_DAREN_INFO = "7296.3.1";
    public static final String CIRCLE_SQUARE_CROSS_DAREN_FOLLOW = "7296.3.2";
    public static final String CIRCLE_SQUARE_CROSS_DAREN_COLLOCATION = "7296.3.3";
    public static final String CIRCLE_SQUARE_CROSS_DAREN_UNFOLLOW = "7296.3.4";
    public static final String CIRCLE_SQUARE_CROSS_TOPIC_DETAIL = "7296.4.1";
    public static final String CIRCLE_SQUARE_CROSS_TOPIC_MORE = "7296.4.2";
    /**
     * ATTENTION_FIND sits under 7181.8, while the square and attention tabs share 7181.1 at 2 and
     * 3.
     */
    public static final String CIRCLE_SQUARE_HEAD_TAB_ATTENTION_FIND = "7181.8.1";
    public static final String CIRCLE_SQUARE_HEAD_TAB_SQUARE = "7181.1.2";
    public static final String CIRCLE_SQUARE_HEAD_TAB_ATTENTION = "7181.1.3";
	/**
	 * The five share tags take 9 to 12 and 14 under 7181.4. Slot 13 belongs to FEED_DEL, declared
	 * further down.
	 */
	public static final String CIRCLE_SHARE_WX_FRIEND_CIRCLE = "7181.4.9";
	public static final String CIRCLE_SHARE_WX_FRIEND = "7181.4.10";
	public static final String CIRCLE_SHARE_QQ_ZONE = "7181.4.11";
	public static final String CIRCLE_SHARE_QQ_FRIEND = "7181.4.12";
	public static final String CIRCLE_SHARE_QQ_WB = "7181.4.14";
	/**
	 * The tabs take 37784.2 at 1, 2, 3 and 5, and 4 does not appear. The buttons take 37784.1 from
	 * 1 to 3.
	 */
	public static final String HONE_TAB_SY = "37784.2.1";
	public static final String HONE_TAB_FG = "37784.2.2";
	public static final String HOME_TAB_YC = "37784.2.3";
	public static final String HOME_TAB_WO = "37784.2.5";
	public static final String HOME_BTN_CLASS = "37784.1.1";
	public static final String HOME_BTN_SERCH = "37784.1.2";
	public static final String HOME_BTN_SHOPCART = "37784.1.3";
	/**
	 * Shares 7181.5 with the circle-tab entries declared further down at 6 and 7.
	 */
	public static final String HOME_TAB_FBJ = "7181.5.1";
	/**
	 * The photo-detail actions take 7076.9 from 1 to 5.
	 */
	public static final String PHOTO_DETAIL_FUNCTION = "7076.9.1";
	public static final String PHOTO_DETAIL_MOVE = "7076.9.2";
	public static final String PHOTO_DETAIL_DELETE = "7076.9.3";
	public static final String PHOTO_DETAIL_BACK = "7076.9.4";
	public static final String PHOTO_DETAIL_REMARK = "7076.9.5";

	/**
	 * The self-detail and square-self entries take 7385.2 from 1 to 4. The two GOODS entries after
	 * them are prefixes ending in a dot, under 39756.2 and 39754.2.
	 */
	public static final String SELF_DETAIL_HEAD  = "7385.2.3";
	public static final String SELF_DETAIL_FOLLOW  = "7385.2.4";
	public static final String SQUARE_SELF_HEAD  = "7385.2.1";
	public static final String SQUARE_SELF_FOLLOW  = "7385.2.2";
	public static final String SELF_DETAIL_RECOMMEND_GOODS = "39756.2.";
	public static final String SELF_DETAIL_SELECT_GOODS = "39754.2.";


	/**
	 * The paging entries take 7290.1 from 1 to 5; the one with the lowercase n suffix takes 5.
	 */
	public static final String GOODS_POOL_FEMALE_PAGING_1 = "7290.1.1";
	public static final String GOODS_POOL_FEMALE_PAGING_2 = "7290.1.2";
	public static final String GOODS_POOL_FEMALE_PAGING_3 = "7290.1.3";
	public static final String GOODS_POOL_FEMALE_PAGING_4 = "7290.1.4";
	public static final String GOODS_POOL_FEMALE_PAGING_n = "7290.1.5";

	/**
	 * The goods-pool filter entries fill 7267.2 from 1 to 26 with no gaps.
	 */
	public static final String GOODS_POOL_FILTER_ICON = "7267.2.1";
	public static final String GOODS_POOL_FILTER_CATEGORY = "7267.2.2";
	public static final String GOODS_POOL_FILTER_COLOR = "7267.2.3";
	public static final String GOODS_POOL_FILTER_BRAND = "7267.2.4";
	public static final String GOODS_POOL_FILTER_PRICE = "7267.2.5";
	public static final String GOODS_POOL_FILTER_PRICE_CONFIRM = "7267.2.6";
	public static final String GOODS_POOL_FILTER_RESET = "7267.2.7";
	public static final String GOODS_POOL_FILTER_CONFIRM = "7267.2.8";
	public static final String GOODS_POOL_FILTER_CATEGORY_YES = "7267.2.9";
	public static final String GOODS_POOL_FILTER_COLOR_YES = "7267.2.10";
	public static final String GOODS_POOL_FILTER_BRAND_YES = "7267.2.11";
	public static final String GOODS_POOL_FILTER_PRICE_YES = "7267.2.12";
	/**
	 * The fourteen colour entries run in declaration order from 13 to 26. The entry at zero-based
	 * position n ends in 13 plus n; for example, position 3 ends in 16.
	 */
	public static final String GOODS_POOL_FILTER_COLOR_HONGSE = "7267.2.13";
	public static final String GOODS_POOL_FILTER_COLOR_BAISE = "7267.2.14";
	public static final String GOODS_POOL_FILTER_COLOR_ZONGSE = "7267.2.15";
	public static final String GOODS_POOL_FILTER_COLOR_LVSE = "7267.2.16";
	public static final String GOODS_POOL_FILTER_COLOR_JINGSE = "7267.2.17";
	public static final String GOODS_POOL_FILTER_COLOR_FENGSE = "7267.2.18";
	public static final String GOODS_POOL_FILTER_COLOR_HEISE = "7267.2.19";
	public static final String GOODS_POOL_FILTER_COLOR_HUANGSE = "7267.2.20";
	public static final String GOODS_POOL_FILTER_COLOR_CENGSE = "7267.2.21";
	public static final String GOODS_POOL_FILTER_COLOR_LANSE = "7267.2.22";
	public static final String GOODS_POOL_FILTER_COLOR_HUISE = "7267.2.23";
	public static final String GOODS_POOL_FILTER_COLOR_YINSE = "7267.2.24";
	public static final String GOODS_POOL_FILTER_COLOR_ZISE = "7267.2.25";
	public static final String GOODS_POOL_FILTER_COLOR_LUOSE = "7267.2.26";

	/**
	 * Release and save, each for circle and for collocation, take 7290.3 from 1 to 4.
	 */
	public static final String GOODS_MATCH_DRAW_RELEASE_CIRCLE  = "7290.3.1";
	public static final String GOODS_MATCH_DRAW_SAVE_CIRCLE  = "7290.3.2";
	public static final String GOODS_MATCH_DRAW_RELEASE_COLLOCATION  = "7290.3.3";
	public static final String GOODS_MATCH_DRAW_SAVE_COLLOCATION  = "7290.3.4";


	/**
	 * Comment-detail tags spread over middle segments 1 to 8 under 7278: the owner in 1, images
	 * and at-friend in 2, SKU actions in 3, likes in 4, commenters in 5, the bottom bar in 6 and
	 * sharing in 7. Four delete or back entries follow under first segment 7186.
	 */
	public static final String COMMENT_DETAIL_COLLOCATION_IMG  = "7278.2.1";
	public static final String COMMENT_DETAIL_TOPIC  = "7278.2.1";
	public static final String COMMENT_DETAIL_AT_FRIEND  = "7278.2.2";
	/**
	 * The SKU actions take 7278.3 at 1, 2 and 4 to 9; last segment 3 does not appear.
	 */
	public static final String COMMENT_DETAIL_SKU_ITEM  = "7278.3.1";  //商品
	public static final String COMMENT_DETAIL_SKU_BUY  = "7278.3.2";  //购买
	public static final String COMMENT_DETAIL_SKU_SELECT  = "7278.3.4";  //选中
	public static final String COMMENT_DETAIL_SKU_UNSELECT  = "7278.3.5";  //取消选中
	public static final String COMMENT_DETAIL_SKU_CHANGE  = "7278.3.6";  //更换商品
	public static final String COMMENT_DETAIL_SKU_NUM  = "7278.3.7";  //数量
	public static final String COMMENT_DETAIL_SKU_BALANCE  = "7278.3.8";  //结算
	public static final String COMMENT_DETAIL_SKU_CLOSE  = "7278.3.9";  //关闭

	public static final String COMMENT_DETAIL_LIKE  = "7278.4.1";  // 赞
	public static final String COMMENT_DETAIL_LIKED_AVATAR  = "7278.4.2";  // 赞头像
	public static final String COMMENT_DETAIL_LIKED_MORE  = "7278.4.3";  // 赞更多

	/**
	 * Last segment 2 under 7278.5 does not appear in this class.
	 */
	public static final String COMMENT_DETAIL_COMMENT_AVATAR  = "7278.5.1";  // 点评者
	public static final String COMMENT_DETAIL_COMMENT_TO_FEED  = "7278.5.3";  // 评论
	public static final String COMMENT_DETAIL_COMMENT_TO_REPLY  = "7278.5.3";  // 回复

	public static final String COMMENT_DETAIL_BOTTOM_LIKE  = "7278.6.1";  // 点赞
	public static final String COMMENT_DETAIL_BOTTOM_COMMENT  = "7278.6.2";  // 评论
	public static final String COMMENT_DETAIL_BOTTOM_COLLECT  = "7278.6.3";  // 收藏

	/**
	 * The share entry and its five channels fill 7278.7 from 1 to 6.
	 */
	public static final String COMMENT_DETAIL_SHARE  = "7278.7.1";  // 分享
	public static final String COMMENT_DETAIL_SHARE_TO_WXCIRCLE	= "7278.7.2";  // 微信
	public static final String COMMENT_DETAIL_SHARE_TO_WX	 = "7278.7.3";  // 微信
	public static final String COMMENT_DETAIL_SHARE_TO_QQ	 = "7278.7.4";  // qq
	public static final String COMMENT_DETAIL_SHARE_TO_QZONE	 = "7278.7.5";  // qqzone
	public static final String COMMENT_DETAIL_SHARE_TO_WEIBO = "7278.7.6";  // weibo
	
	public static final String COMMENT_DETAIL_FOLLOW  = "7278.1.1";  // 关注
	public static final String COMMENT_DETAIL_OWNER_AVATAR  = "7278.1.3";  // 发布者

	/**
	 * Each of these four takes its own middle segment under 7186 (1 to 4). Their last segments do
	 * not follow one pattern: 1, 3, 2, 3.
	 */
	public static final String COMMENT_DETAIL_BACK = "7186.1.1";
	public static final String COMMENT_DETAIL_FOLLOW_DEL = "7186.2.3";
	public static final String COMMENT_DETAIL_LIKE_DEL = "7186.3.2";
	public static final String COMMENT_DETAIL_COMMENT_DEL = "7186.4.3";

	/**
	 * Slot 4 under 7381.2 belongs to SQUARE_FEED_DETAIL, declared further down.
	 */
	public static final String SQUARE_FLOW = "7381.2.1";
	public static final String SQUARE_SELF_DETAIL = "7381.2.2";
	public static final String FOLLOW_SELF_DETAIL = "7381.2.3";
	public static final String FOLLOW_FEED_DETAIL = "7381.2.5";

	/**
	 * Comment, share and collect tags under 7379.2 take 4 to 13 and 15. Slots 1 to 3 and 14 do not
	 * appear.
	 */
	public static final String SQUARE_SELF_COMMENT = "7379.2.6";
	public static final String FOLLOW_SELF_COMMENT = "7379.2.7";
	public static final String PERSONAL_SELF_COMMENT = "7379.2.9";
	public static final String SELF_DETAIL_COMMENT = "7379.2.8";
	public static final String SQUARE_FEED_COMMENT = "7379.2.10";
	public static final String PERSONAL_FEED_COMMENT = "7379.2.13";
	public static final String FOLLOW_FEED_COMMENT = "7379.2.11";
	public static final String FEED_DETAIL_COMMENT = "7379.2.12";
	/**
	 * Belongs numerically to the 7377.2 praise family below, where it fills slot 10.
	 */
	public static final String TOPIC_FEED_PRAISE = "7377.2.10";
	public static final String FEED_DETAIL_SHARE = "7379.2.4";
	public static final String PERSONAL_FEED_SHARE = "7379.2.5";
	public static final String FEED_DETAIL_COLLECT = "7379.2.15";

	/**
	 * The praise family fills 7377.2 from 1 to 10. SELF entries take the odd slots (square 1,
	 * follow 3, detail 5, personal 7, topic 9) and FEED entries the even slots (square 2, follow
	 * 4, detail 6, personal 8, topic 10).
	 */
	public static final String FEED_DETAIL_PRAISE = "7377.2.6";
	public static final String PERSONAL_SELF_PRAISE = "7377.2.7";
	public static final String PERSONAL_FEED_PRAISE = "7377.2.8";
	public static final String SQUARE_FEED_PRAISE = "7377.2.2";
	public static final String FOLLOW_FEED_PRAISE = "7377.2.4";
	public static final String TOPIC_SELF_PRAISE = "7377.2.9";
	public static final String SQUARE_SELF_PRAISE = "7377.2.1";
	public static final String FOLLOW_SELF_PRAISE = "7377.2.3";
	public static final String SELF_DETAIL_PRAISE = "7377.2.5";

	public static final String SQUARE_FEED_DETAIL = "7381.2.4";

	/**
	 * Continue the 7181.4 family at 18 and 19.
	 */
	public static final String FEED_USER_COLLOCATION = "7181.4.18";
	public static final String FEED_USER_COLLOCATION_DESCRIBE = "7181.4.19";

	/**
	 * The back and tab entries take 7202.1 from 1 to 3. The notice sub-entries take 7202.3 from 1
	 * to 8 and the support sub-entries 7202.2 from 1 to 3.
	 */
	public static final String MESSAGE_CENTER_BACK = "7202.1.1";
	public static final String MESSAGE_CENTER_TAB_NOTICE = "7202.1.3";
	public static final String MESSAGE_CENTER_TAB_NOTICE_HTTZ = "7202.3.1";
	public static final String MESSAGE_CENTER_TAB_NOTICE_WGTZ = "7202.3.2";
	public static final String MESSAGE_CENTER_TAB_NOTICE_YHTX = "7202.3.3";
	public static final String MESSAGE_CENTER_TAB_NOTICE_BGZTZ = "7202.3.4";
	public static final String MESSAGE_CENTER_TAB_NOTICE_BPLTZ = "7202.3.5";
	public static final String MESSAGE_CENTER_TAB_NOTICE_BHFTZ = "7202.3.6";
	public static final String MESSAGE_CENTER_TAB_NOTICE_BATZ = "7202.3.7";
	public static final String MESSAGE_CENTER_TAB_NOTICE_ZZZR = "7202.3.8";
	public static final String MESSAGE_CENTER_TAB_SUPPORT = "7202.1.2";
	public static final String MESSAGE_CENTER_TAB_SUPPORT_TX = "7202.2.1";
	public static final String MESSAGE_CENTER_TAB_SUPPORT_ZXX = "7202.2.2";
	public static final String MESSAGE_CENTER_TAB_SUPPORT_ZZZR = "7202.2.3";

	/**
	 * Each section takes its own middle segment under 7217: 23 notification, 24 like, 25 comment,
	 * 26 focus. The entry tag ends in 1 and the two loading tags below end in 3 and 4, so 2 does
	 * not appear under any of them.
	 */
	public static final String MESSAGE_CENTER_ENTER_LILE = "7217.24.1";
	public static final String MESSAGE_CENTER_ENTER_FOCUS = "7217.26.1";
	public static final String MESSAGE_CENTER_ENTER_NOTIFITION = "7217.23.1";
	public static final String MESSAGE_CENTER_ENTER_COMMENT = "7217.25.1";

	// 点赞
	public static final String MESSAGE_CENTER_LIKE_LOADING_1 = "7217.24.3";
	/**
	 * The second loading tag adds one to the first's last segment, so 7217.24.3 becomes 7217.24.4;
	 * each section below follows the same step.
	 */
	public static final String MESSAGE_CENTER_LIKE_LOADING_2 = "7217.24.4";
	// 消息：
	public static final String MESSAGE_CENTER_NOTIFICATION_LOADING_1 = "7217.23.3";
	public static final String MESSAGE_CENTER_NOTIFICATION_LOADING_2 = "7217.23.4";
	// 关注：
	public static final String MESSAGE_CENTER_FOCUS_LOADING_1 = "7217.26.3";
	public static final String MESSAGE_CENTER_FOCUS_LOADING_2 = "7217.26.4";
	// 评论：
	public static final String MESSAGE_CENTER_COMMENT_LOADING_1 = "7217.25.3";
	public static final String MESSAGE_CENTER_COMMENT_LOADING_2 = "7217.25.4";

	/**
	 * The share-to-circle entries take 7200.1 from 1 to 9. The WARDROBE_ entries that follow
	 * continue the same pair up to 13, in the order 10, 12, 11, 13.
	 */
	public static final String SHARE_TO_CIRCLE_CLOSE = "7200.1.1";
	public static final String SHARE_TO_CIRCLE_PUBLISH = "7200.1.2";
	public static final String SHARE_TO_CIRCLE_INPUT = "7200.1.3";
	public static final String SHARE_TO_CIRCLE_AT = "7200.1.4";
	public static final String SHARE_TO_CIRCLE_PYQ = "7200.1.5";
	public static final String SHARE_TO_CIRCLE_WXHY = "7200.1.6";
	public static final String SHARE_TO_CIRCLE_QQKJ = "7200.1.7";
	public static final String SHARE_TO_CIRCLE_QQHY = "7200.1.8";
	public static final String SHARE_TO_CIRCLE_WEIBO = "7200.1.9";
	public static final String WARDROBE_HTJ  = "7200.1.9";  //回头见
	public static final String WARDROBE_XZHTJ  = "7200.1.10";  //详情回头见
	public static final String WARDROBE_VBQJ  = "7200.1.12";  //视频保存
	public static final String WARDROBE_BQJ  = "7200.1.11";  //保存
	public static final String WARDROBE_NBQJ  = "7200.1.13";  //拟保存

	/**
	 * Three of these take 7200.3 from 1 to 3, while WARDROBE_DAPEI takes 7200.2.3.
	 */
	public static final String WARDROBE_CGXJ = "7200.3.3";
	public static final String WARDROBE_DAPEI = "7200.2.3";
	public static final String WARDROBE_DKJ = "7200.3.1";
	public static final String WARDROBE_YFBJ = "7200.3.2";

	/**
	 * The friend-list actions take 7201.1 from 1 to 4.
	 */
	public static final String FRIEND_LIST_BACK = "7201.1.1";
	public static final String FRIEND_LIST_CLICK_LETTER = "7201.1.2";
	public static final String FRIEND_LIST_FINISH = "7201.1.3";
	public static final String FRIEND_LIST_SELECTED = "7201.1.4";

	/**
	 * Join HOME_TAB_FBJ under 7181.5 at 6 and 7.
	 */
	public static final String HONE_TAB_CIRCLE_FIRST = "7181.5.6";
	public static final String HONE_TAB_CIRCLE_AGAIN = "7181.5.7";
	
	/**
	 * Joins the other TOTAL_ entries under 7241.1, which take 2 to 5. Slot 1 does not appear.
	 */
	public static final String TOTAL_SHARE = "7241.1.4";

	/**
	 * The first-load counterpart, RECOMMEND_DAREN_FIRST_LOADING, takes 7217.9.1; slot 2 does not
	 * appear.
	 */
	public static final String RECOMMEND_DAREN_LOAD_MORE = "7217.9.3";

	/**
	 * The daren entries take 7181.3 from 1 to 3, and the activity entries take 7181.10 from 1 to
	 * 3.
	 */
	public static final String RECOMMENDED_DAREN_MORE = "7181.3.1";
	public static final String RECOMMENDED_DAREN_AVATAR = "7181.3.2";
	public static final String RECOMMENDED_DAREN_FOLLOW = "7181.3.3";
	public static final String RECOMMENDED_ACTIVITY_DAREN_AVATAR = "7181.10.1";
	public static final String RECOMMENDED_ACTIVITY_COLLOCATION = "7181.10.2";
	public static final String RECOMMENDED_ACTIVITY_FOLLOW = "7181.10.3";

	/**
	 * These FEED_ entries take 1 to 8, 13 and 15 in the 7181.4 family.
	 */
	public static final String FEED_OWNER_AVATAR = "7181.4.1";
	public static final String FEED_FOLLOW = "7181.4.2";
	public static final String FEED_FOLLOW_DEL = "7181.4.3";
	public static final String FEED_LIKE = "7181.4.4";
	public static final String FEED_LIKE_DEL = "7181.4.5";
	public static final String FEED_COMMENT = "7181.4.6";
	public static final String FEED_SHARE = "7181.4.7";
	public static final String FEED_MORE = "7181.4.8";
	public static final String FEED_TOPIC = "7181.4.15";
	public static final String FEED_DEL = "7181.4.13";

	/**
	 * Many 7217 pairs end a visit or first load in 1 and a load-more in 3; for example,
	 * PERSON_HOME_TOPIC takes 5.1 and 5.3. The pattern is not universal, as the comment and
	 * all-topic pairs below show.
	 */
	public static final String PERSON_HOME_TOPIC_LOAD_MORE = "7217.5.3";
	public static final String PERSON_HOME_TOPIC_VISITED = "7217.5.1";
	public static final String HOMEPAGE_PUBLISH_VISITED = "7217.14.1";
	/**
	 * The HOMEPAGE_ load prefixes use middle segments 14 to 17 under 7217. Appending 1 to any of
	 * them gives the matching VISITED tag declared next to it.
	 */
	public static final String HOMEPAGE_PUBLISH_LOAD_MORE = "7217.14.";
	public static final String HOMEPAGE_COLLOCATION_VISITED = "7217.15.1";
	public static final String HOMEPAGE_COLLOCATION_LOAD = "7217.15.";
	public static final String HOMEPAGE_ITEM_VISITED = "7217.16.1";
	public static final String HOMEPAGE_ITEM_LOAD_MORE = "7217.16.";
	public static final String HOMEPAGE_UNION_VISITED = "7217.17.1";
	public static final String HOMEPAGE_UNION_LOAD_MORE = "7217.17.";
	public static final String ATTENTION_LOAD_MORE = "7217.2.3";
	/**
	 * The refresh tag takes the 2 left between the visit tag at 1 and load-more at 3.
	 */
	public static final String ATTENTION_REFRESH = "7217.2.2";
	public static final String FOLLOW_VISITED = "7217.2.1";
	public static final String FIND_FRIENDS_LOAD_MORE = "7217.8.3";
	public static final String FIND_FRIENDS_FIRST_LOADING = "7217.8.1";
	/**
	 * Here first loading ends in 2 and load-more in 1, the reverse of most 7217 pairs. The
	 * all-topic pair below uses 1 and 2 with no 3.
	 */
	public static final String COMMENT_FIRST_LOADING = "7217.10.2";
	public static final String COMMENT_LOAD_MORE = "7217.10.1";
	public static final String RECOMMEND_DAREN_FIRST_LOADING = "7217.9.1";
	public static final String DAPEI_VISITED = "7217.27.1";
	public static final String TOPIC_LIST_FIRST_LOADING = "7217.6.1";
	public static final String TOPIC_DETAIL_HOT_LOAD_MORE = "7217.7.3";
	public static final String TOPIC_DETAIL_HOT_FIRST_LOADING = "7217.7.1";
	public static final String TOPIC_DETAIL_ALL_LOAD_MORE = "7217.11.2";
	public static final String TOPIC_DETAIL_ALL_FIRST_LOADING = "7217.11.1";

	/**
	 * Share tags under 7236.5 and collect tags under 7236.4 list their channels in the same order.
	 * Each share tag is the collect tag's last segment plus 2; for example, weibo goes from
	 * 7236.4.14 to 7236.5.16.
	 */
	public static final String DAPEIREC_SHARE_WXPYQ = "7236.5.12";
	public static final String DAPEIREC_SHARE_WXHY = "7236.5.13";
	public static final String DAPEIREC_SHARE_QQZONE = "7236.5.14";
	public static final String DAPEIREC_SHARE_QQHY = "7236.5.15";
	public static final String DAPEIREC_SHARE_WB = "7236.5.16";
	public static final String DAPEIREC_COLLECT_WXHY = "7236.4.11";
	public static final String DAPEIREC_COLLECT_WXPYQ = "7236.4.10";
	public static final String DAPEIREC_COLLECT_QQZONE = "7236.4.12";
	
	public static final String DAPEIREC_COLLECT_QQHY = "7236.4.13";
	public static final String DAPEIREC_COLLECT_WB = "7236.4.14";
	public static final String DAPEIREC_COLLECT_JZQZ = "7236.4.9";
	public static final String DAPEIREC_COLLECT_BACK = "7236.4.8";
	public static final String DAPEIREC_BACK = "7236.5.9";
	public static final String DAPEIREC_SHARE = "7236.5.10";
	public static final String DAPEIREC_SHARE_JZQZ = "7236.5.11";

	/**
	 * Under 7380.2 the square, follow and second-level pairs take 1-2, 3-4 and 5-6. In each pair,
	 * praise takes the odd slot and comment the even one.
	 */
	public static final String OFFICIAL_FOLLOW_COMMENT = "7380.2.4";
	public static final String OFFICIAL_FOLLOW_PRAISE = "7380.2.3";

	public static final String OFFICIAL_SECOND_COMMENT = "7380.2.6";
	public static final String OFFICIAL_SECOND_PRAISE = "7380.2.5";

	public static final String OFFICIAL_SQUARE_COMMENT = "7380.2.2";
	public static final String OFFICIAL_SQUARE_PRAISE = "7380.2.1";

	/**
	 * TOTAL_TOPIC_DETAIL_JOIN sits under 7296.15 rather than with the other TOTAL_ entries under
	 * 7241.1.
	 */
	public static final String TOTAL_FEED_IMAGE  = "7241.1.5";
	public static final String TOTAL_FOLLOW = "7241.1.3";
	public static final String TOTAL_SUPPORT = "7241.1.2";
	public static final String TOTAL_TOPIC_DETAIL_JOIN = "7296.15.1";

	/**
	 * The two DAPEI entries take 37786.4 at 1 and 2.
	 */
	public static final String DAPEI_FASHION = "37786.4.1";
	public static final String DAPEI_ATTENTION = "37786.4.2";

	/**
	 * The liked-list actions take 7187.1 from 1 to 4.
	 */
	public static final String LIKED_BACK = "7187.1.1";
	public static final String LIKED_AVATAR = "7187.1.2";
	public static final String LIKED_FOLLOW = "7187.1.3";
	public static final String LIKED_FOLLOW_DEL = "7187.1.4";

	/**
	 * Wardrobe entries span middle segments 3, 4 and 6 under 7078. Under 7078.3 the slots used are
	 * 1, 2, 4 and 21.
	 */
	public static final String WARDROBE_SHRINK = "7078.3.2";
	public static final String WARDROBE_CLICK_PHOTO = "7078.3.4";
	public static final String WARDROBE_DELETE = "7078.4.4";
	public static final String WARDROBE_SAVE = "7078.4.5";
	public static final String WARDROBE_CANCEL = "7078.4.6";
	public static final String WARDROBE_BOOST = "7078.3.21";
	public static final String WARDROBE_SWAP = "7078.3.1";
	public static final String WARDROBE_SHARE_PYQ = "7078.4.1";
	public static final String WARDROBE_SHARE_WB = "7078.4.3";
	public static final String WARDROBE_SHARE_KJ = "7078.4.4";
	/**
	 * The replace, edit, rotate, skip and confirm-save entries fill 7078.6 from 1 to 5.
	 */
	public static final String WARDROBE_REPLACE = "7078.6.3";
	public static final String WARDROBE_EDIT = "7078.6.4";
	public static final String WARDROBE_ROTATE = "7078.6.5";
	public static final String WARDROBE_SKIP = "7078.6.2";
	public static final String WARDROBE_CONFIRM_SAVE = "7078.6.1";

	/**
	 * The ten tabs fill 7076.3 from 1 to 10 but are declared alphabetically by name, so order in
	 * the file does not match the numbers.
	 */
	public static final String TAB_ADD = "7076.3.10";
	public static final String TAB_BAOBAO = "7076.3.5";
	public static final String TAB_FENGGE = "7076.3.9";
	public static final String TAB_KUZI = "7076.3.2";
	public static final String TAB_NEIYI = "7076.3.8";
	public static final String TAB_PEIJIAN = "7076.3.6";
	public static final String TAB_QUNZI = "7076.3.3";
	public static final String TAB_SHANGYI = "7076.3.1";
	public static final String TAB_SHIPIN = "7076.3.7";
	public static final String TAB_XIEXUE = "7076.3.4";

	/**
	 * The type-list actions fill 7076.8 from 1 to 13 in declaration order.
	 */
	public static final String TYPE_LIST_ZY = "7076.8.1";
	public static final String TYPE_LIST_2LEVEL = "7076.8.2";
	public static final String TYPE_LIST_CAMERA = "7076.8.3";
	public static final String TYPE_LIST_CLICK = "7076.8.4";
	public static final String TYPE_LIST_LONG_CLICK = "7076.8.5";
	public static final String TYPE_LIST_EDIT = "7076.8.6";
	public static final String TYPE_LIST_BACK = "7076.8.7";
	public static final String TYPE_LIST_ALL = "7076.8.8";
	public static final String TYPE_LIST_DELETE = "7076.8.9";
	public static final String TYPE_LIST_MOVE = "7076.8.10";
	public static final String TYPE_LIST_CANCEL = "7076.8.11";
	public static final String TYPE_LIST_CHECK = "7076.8.12";
	public static final String TYPE_LIST_ADD = "7076.8.13";

	/**
	 * These three take 7185.1 from 1 to 3, declared in descending order.
	 */
	public static final String TOPIC_LIST_IMG = "7185.1.3";
	public static final String TOPIC_LIST_TO_DETAIL = "7185.1.2";
	public static final String TOPIC_LIST_BACK = "7185.1.1";

	/**
	 * The three square images take 38472.1 from 1 to 3.
	 */
	public static final String TOPIC_IMAGE_SQUARE_1 = "38472.1.1";
	public static final String TOPIC_IMAGE_SQUARE_2 = "38472.1.2";
	public static final String TOPIC_IMAGE_SQUARE_3 = "38472.1.3";

	/**
	 * The BIG entries under 7204.1 and the plain ones under 7184.1 give each action the same last
	 * segment: back 1, join 2, hot tab 3, all tab 4. The small-image tags take 7184.2.1 and
	 * 7184.3.1.
	 */
	public static final String TOPIC_DETAIL_JOIN_BIG = "7204.1.2";
	public static final String TOPIC_DETAIL_BACK_BIG = "7204.1.1";
	public static final String TOPIC_DETAIL_TAB_HOT_BIG = "7204.1.3";
	public static final String TOPIC_DETAIL_TAB_ALL_BIG = "7204.1.4";

	public static final String TOPIC_DETAIL_TAB_ALL_IMAGE_SMALL = "7184.3.1";
	public static final String TOPIC_DETAIL_TAB_HOT_IMAGE_SMALL = "7184.2.1";
	public static final String TOPIC_DETAIL_JOIN = "7184.1.2";
	public static final String TOPIC_DETAIL_BACK = "7184.1.1";
	public static final String TOPIC_DETAIL_TAB_HOT = "7184.1.3";
	public static final String TOPIC_DETAIL_TAB_ALL = "7184.1.4";

	/**
	 * The header actions take 7122.1 from 1 to 6, in the same order as the result-page header
	 * group under 7139.1.
	 */
	public static final String SEARCH_HEADER_BACK = "7122.1.1";
	public static final String SEARCH_HEADER_KEYWORD_CLICK_WITHOUT_SMART_BOX = "7122.1.2";
	public static final String SEARCH_HEADER_KEYWORD_CLICK_WITH_SMART_BOX = "7122.1.3";
	public static final String SEARCH_HEADER_KEYWORD_DELETE_BTN = "7122.1.4";
	public static final String SEARCH_HEADER_GO_BTN = "7122.1.5";
	public static final String SEARCH_HEADER_KEYBOARD_ENTER_KEY = "7122.1.6";
	public static final String SEARCH_HEADER_FILTER_BTN = "7142.1.7";
	/**
	 * History entry n ends in n plus 2, so HISTORY_1 ends in 3 and HISTORY_10 in 12.
	 */
	public static final String SEARCH_KEYWORD_HISTORY_1 = "7122.8.3";
	public static final String SEARCH_KEYWORD_HISTORY_2 = "7122.8.4";
	public static final String SEARCH_KEYWORD_HISTORY_3 = "7122.8.5";
	public static final String SEARCH_KEYWORD_HISTORY_4 = "7122.8.6";
	public static final String SEARCH_KEYWORD_HISTORY_5 = "7122.8.7";
	public static final String SEARCH_KEYWORD_HISTORY_6 = "7122.8.8";
	public static final String SEARCH_KEYWORD_HISTORY_7 = "7122.8.9";
	public static final String SEARCH_KEYWORD_HISTORY_8 = "7122.8.10";
	public static final String SEARCH_KEYWORD_HISTORY_9 = "7122.8.11";
	public static final String SEARCH_KEYWORD_HISTORY_10 = "7122.8.12";
	public static final String SEARCH_KEYWORD_HISTORY_OTHER = "7142.8.13";
	/**
	 * Hot entry n ends in n plus 14, so HOT_1 ends in 15 and HOT_10 in 24.
	 */
	public static final String SEARCH_KEYWORD_HOT_1 = "7122.8.15";
	public static final String SEARCH_KEYWORD_HOT_2 = "7122.8.16";
	public static final String SEARCH_KEYWORD_HOT_3 = "7122.8.17";
	public static final String SEARCH_KEYWORD_HOT_4 = "7122.8.18";
	public static final String SEARCH_KEYWORD_HOT_5 = "7122.8.19";
	public static final String SEARCH_KEYWORD_HOT_6 = "7122.8.20";
	public static final String SEARCH_KEYWORD_HOT_7 = "7122.8.21";
	public static final String SEARCH_KEYWORD_HOT_8 = "7122.8.22";
	public static final String SEARCH_KEYWORD_HOT_9 = "7122.8.23";
	public static final String SEARCH_KEYWORD_HOT_10 = "7122.8.24";
	/**
	 * The clear-history entries take 7122.8 at 1 and 36 to 38, apart from the history and hot
	 * ranges.
	 */
	public static final String SEARCH_KEYWORD_CLEAR_HISTORY_KEYWORD = "7122.8.1";
	public static final String SEARCH_KEYWORD_CLEAR_HISTORY_KEYWORD_CONFIRM = "7122.8.36";
	public static final String SEARCH_KEYWORD_CLEAR_HISTORY_KEYWORD_CANCEL = "7122.8.37";
	public static final String SEARCH_KEYWORD_CLEAR_HISTORY_KEYWORD_SINGLE_ITEM = "7122.8.38";
	public static final String SEARCH_KEYWORD_OTHERS = "7122.15.3";
	public static final String SEARCH_KEYWORD_GLOABLE = "7122.15.4";
	public static final String SEARCH_KEYWORD_CHANGE_HOT_KEYWORD = "7142.8.2";

	/**
	 * Uses the same last segments as the search header above (back 1, the two keyword-area clicks
	 * 2 and 3, delete 4, go 5, enter 6) and puts the filter at 7.
	 */
	public static final String SEARCH_RESULT_HEADER_BACK = "7139.1.1";
	public static final String SEARCH_RESULT_HEADER_KEYWORD_AREA_CLICK_WITHOUT_SMART_BOX = "7139.1.2";
	public static final String SEARCH_RESULT_HEADER_KEYWORD_AREA_CLICK_WITH_SMART_BOX = "7139.1.3";
	public static final String SEARCH_RESULT_HEADER_KEYWORD_DELETE_BTN = "7139.1.4";
	public static final String SEARCH_RESULT_HEADER_GO_BTN = "7139.1.5";
	public static final String SEARCH_RESULT_HEADER_KEYBOARD_ENTER_KEY = "7139.1.6";
	public static final String SEARCH_RESULT_HEADER_FILTER_BTN = "7139.1.7";
	public static final String SEARCH_RESULT_ITEM_CLICK_IN_SMART_BOX = "7139.15.3";

	/**
	 * Popup entry n ends in n plus 14 under 7078.2, from 15 to 21.
	 */
	public static final String POPWIN_COM_PTAGS1 = "7078.2.15";
	public static final String POPWIN_COM_PTAGS2 = "7078.2.16";
	public static final String POPWIN_COM_PTAGS3 = "7078.2.17";
	public static final String POPWIN_COM_PTAGS4 = "7078.2.18";
	public static final String POPWIN_COM_PTAGS5 = "7078.2.19";
	public static final String POPWIN_COM_PTAGS6 = "7078.2.20";
	public static final String POPWIN_COM_PTAGS7 = "7078.2.21";


	/**
	 * The 7119.1 header tags take 1 to 4 and, via SEARCH_RESULT_HEADER_FILTER, 7. Slots 5 and 6 do
	 * not appear.
	 */
	public static final String SEARCH_RESULT_HEADER_BACKAPP = "7119.1.1";

	public static final String SEARCH_RESULT_HEADER_EDIT = "7119.1.2";
	public static final String SEARCH_RESULT_HEADER_KEY = "7119.1.3";
	public static final String SEARCH_RESULT_HEADER_DELETE = "7119.1.4";

	/**
	 * Grid tags under 7119.5 and list tags under 7119.4 use the same last segments: normal 1,
	 * global 2, the third kind 6.
	 */
	public static final String SEARCH_RESULT_GIRD_NORMAL = "7119.5.1";
	public static final String SEARCH_RESULT_GIRD_GLOGAL = "7119.5.2";
	public static final String SEARCH_RESULT_GIRD_PPMS = "7119.5.6";
	public static final String SEARCH_RESULT_LIST_NORMAL = "7119.4.1";
	public static final String SEARCH_RESULT_LIST_GLOGAL = "7119.4.2";
	public static final String SEARCH_RESULT_LIST_PPMS = "7119.4.6";

	/**
	 * Sorting takes 7119.2 from 1 to 5, and the grid and list view toggles take 6 and 7.
	 */
	public static final String SEARCH_RESULT_SORT_DEF = "7119.2.1";
	public static final String SEARCH_RESULT_SORT_SALE = "7119.2.2";
	public static final String SEARCH_RESULT_SORT_NEW = "7119.2.3";
	public static final String SEARCH_RESULT_SORT_PRICE_DES = "7119.2.4";
	public static final String SEARCH_RESULT_SORT_PRICE_DESC = "7119.2.5";

	public static final String SEARCH_RESULT_VIEW_GRID = "7119.2.6";
	public static final String SEARCH_RESULT_VIEW_LIST = "7119.2.7";
	public static final String SEARCH_RESULT_HEADER_FILTER = "7119.1.7";

	/**
	 * For screen button k, counting the brand button as 1, open, close and check end in 3k-2, 3k-1
	 * and 3k, and confirm and cancel end in 2k+11 and 2k+12. For example, BTN3 gives 7, 8, 9, 17
	 * and 18.
	 */
	public static final String SEARCH_RESULT_SCREEN_BRAND_OPEN = "7119.3.1";
	public static final String SEARCH_RESULT_SCREEN_BRAND_CLOSE = "7119.3.2";
	public static final String SEARCH_RESULT_SCREEN_BRAND_CHECK = "7119.3.3";
	public static final String SEARCH_RESULT_SCREEN_BRAND_CONFIRM = "7119.3.13";
	public static final String SEARCH_RESULT_SCREEN_BRAND_CANCEL = "7119.3.14";


	public static final String SEARCH_RESULT_SCREEN_BTN2_OPEN = "7119.3.4";
	public static final String SEARCH_RESULT_SCREEN_BTN2_CLOSE = "7119.3.5";
	public static final String SEARCH_RESULT_SCREEN_BTN2_CHECK = "7119.3.6";
	public static final String SEARCH_RESULT_SCREEN_BTN2_CONFIRM = "7119.3.15";
	public static final String SEARCH_RESULT_SCREEN_BTN2_CANCEL = "7119.3.16";

	public static final String SEARCH_RESULT_SCREEN_BTN3_OPEN = "7119.3.7";
	public static final String SEARCH_RESULT_SCREEN_BTN3_CLOSE = "7119.3.8";
	public static final String SEARCH_RESULT_SCREEN_BTN3_CHECK = "7119.3.9";
	public static final String SEARCH_RESULT_SCREEN_BTN3_CONFIRM = "7119.3.17";
	public static final String SEARCH_RESULT_SCREEN_BTN3_CANCEL = "7119.3.18";

	public static final String SEARCH_RESULT_SCREEN_BTN4_OPEN = "7119.3.10";
	public static final String SEARCH_RESULT_SCREEN_BTN4_CLOSE = "7119.3.11";
	public static final String SEARCH_RESULT_SCREEN_BTN4_CHECK = "7119.3.12";
	public static final String SEARCH_RESULT_SCREEN_BTN4_CONFIRM = "7119.3.19";
	public static final String SEARCH_RESULT_SCREEN_BTN4_CANCEL = "7119.3.20";


	/**
	 * Filter sections each take a middle segment under 7121: 9 main page, 10 address, 11 category,
	 * 12 brand, 13 price, 14 common. The category section uses 1 and 4 to 7.
	 */
	public static final String SEARCH_FILTER_CATEGORY_BACK = "7121.11.1";
	public static final String SEARCH_FILTER_CATEGORY_ALL = "7121.11.4";
	public static final String SEARCH_FILTER_CATEGORY_TITLE = "7121.11.5";
	public static final String SEARCH_FILTER_CATEGORY_TITLE_CANCLE = "7121.11.6";
	public static final String SEARCH_FILTER_CATEGORY_CONTENT = "7121.11.7";

	/**
	 * The address section uses 1 and 3 only; the brand section below uses 1 to 5 and 7.
	 */
	public static final String SEARCH_FILTER_ADDRESS_BACK = "7121.10.1";
	public static final String SEARCH_FILTER_ADDRESS_CONFIRM = "7121.10.3";

	public static final String SEARCH_FILTER_BRAND_BACK = "7121.12.1";
	public static final String SEARCH_FILTER_BRAND_RESET = "7121.12.2";
	public static final String SEARCH_FILTER_BRAND_CONFIRM = "7121.12.3";
	public static final String SEARCH_FILTER_BRAND_CILCK = "7121.12.4";
	public static final String SEARCH_FILTER_BRAND_CILCK_CANCLE = "7121.12.5";
	public static final String SEARCH_FILTER_BRAND_TOP_CANCLE = "7121.12.7";

	/**
	 * The price entries take 7, 6 and 4 under 7121.13 and are declared in that order.
	 */
	public static final String SEARCH_FILTER_PRICE_CILCK = "7121.13.7";
	public static final String SEARCH_FILTER_PRICE_ALL = "7121.13.6";
	public static final String SEARCH_FILTER_PRICE_EDIT = "7121.13.4";


	public static final String SEARCH_FILTER_COMMON_CONTENT_CILCK = "7121.14.4";
	public static final String SEARCH_FILTER_COMMON_CONTENT_CANCLE = "7121.14.5";

	/**
	 * The main filter page under 7121.9 uses 1 to 3 and 5 to 26; slot 4 does not appear.
	 */
	public static final String SEARCH_FILTER_HEADER_BACK = "7121.9.1";
	public static final String SEARCH_FILTER_RESET = "7121.9.2";
	public static final String SEARCH_FILTER_CONFIRM = "7121.9.3";

	/**
	 * Each shipping option takes an even slot for select and the next odd slot for cancel: JD 6/7,
	 * deliver 8/9, available 10/11, the two icons 12/13 and 14/15, and the global option 25/26.
	 */
	public static final String SEARCH_FILTER_SHIPPING_JD = "7121.9.6";
	public static final String SEARCH_FILTER_SHIPPING_JD_CANCLE = "7121.9.7";

	public static final String SEARCH_FILTER_SHIPPING_DELIVER = "7121.9.8";
	public static final String SEARCH_FILTER_SHIPPING_DELIVER_CANCLE = "7121.9.9";

	public static final String SEARCH_FILTER_SHIPPING_AVAILABLE = "7121.9.10";
	public static final String SEARCH_FILTER_SHIPPING_AVAILABLE_CANCLE = "7121.9.11";

	public static final String SEARCH_FILTER_SHIPPING_ICO1 = "7121.9.12";
	public static final String SEARCH_FILTER_SHIPPING_ICO1_CANCLE = "7121.9.13";
	public static final String SEARCH_FILTER_SHIPPING_ICO2 = "7121.9.14";
	public static final String SEARCH_FILTER_SHIPPING_ICO2_CANCLE = "7121.9.15";

	/**
	 * Common entry n ends in 18 plus n, so COMMON_1 ends in 19 and COMMON_5 in 23. OTHER takes 24.
	 */
	public static final String SEARCH_FILTER_CATEGORY = "7121.9.16";
	public static final String SEARCH_FILTER_BRAND = "7121.9.17";
	public static final String SEARCH_FILTER_PRICE = "7121.9.18";
	public static final String SEARCH_FILTER_COMMON_1 = "7121.9.19";
	public static final String SEARCH_FILTER_COMMON_2 = "7121.9.20";
	public static final String SEARCH_FILTER_COMMON_3 = "7121.9.21";
	public static final String SEARCH_FILTER_COMMON_4 = "7121.9.22";
	public static final String SEARCH_FILTER_COMMON_5 = "7121.9.23";
	public static final String SEARCH_FILTER_COMMON_OTHER = "7121.9.24";

	public static final String SEARCH_FILTER_ADDRESS = "7121.9.5";

	public static final String SEARCH_FILTER_SHIPPING_GLOABLE = "7121.9.25";
	public static final String SEARCH_FILTER_SHIPPING_GLOABLE_CANCLE = "7121.9.26";

	// 二级页面返回按钮使用的统一tag名称
	public static final String FILTER_SECOND_LEVEL_PRICE_BACK_BTN = "7141.13.1";
	/**
	 * Each back button under 7141 reuses the middle segment of its filter section under 7121:
	 * price 13, category 11, brand 12, shipping 10, others 14, first level 9. For example, the
	 * brand back button is 7141.12.1, against 7121.12.1 on the filter page.
	 */
	public static final String FILTER_SECOND_LEVEL_CATEGORY_BACK_BTN = "7141.11.1";
	public static final String FILTER_SECOND_LEVEL_BRAND_BACK_BTN = "7141.12.1";
	public static final String FILTER_SECOND_LEVEL_SHIPPING_BACK_BTN = "7141.10.1";
	public static final String FILTER_SECOND_LEVEL_OTHERS_BACK_BTN = "7141.14.1";
	public static final String FILTER_FIRST_LEVEL_BACK_BTN = "7141.9.1";

	/**
	 * The 7078.2 family spreads over this block, the MY_ entries and the popup entries. It uses 1
	 * to 13 and 15 to 21; slot 14 does not appear.
	 */
	public static final String WARDROBE_TYPE = "7078.2.4";
	public static final String WARDROBE_TYPE_CLICK = "7078.2.5";
	public static final String WARDROBE_TYPE_2LEVEL = "7078.2.6";

	public static final String SELECT_PHOTO_CLICK = "7078.2.8";
	public static final String SELECT_PHOTO_ALUBM = "7078.2.7";
	public static final String SELECT_PHOTO_CAMEAR_CONFIRM = "7078.2.10";
	public static final String SELECT_PHOTO_CAMEAR_CANCEL = "7078.2.11";
	public static final String SELECT_PHOTO_CAMEAR_RE = "7078.2.12";
	public static final String SELECT_PHOTO_CAMEAR_USE = "7078.2.13";

	public static final String POPUPWINDOW_YES = "7078.7.1";
	public static final String POPWIN_DELETE = "7078.2.9";

	/**
	 * The match actions fill 7078.1 from 1 to 8.
	 */
	public static final String MATCH_CLICK = "7078.1.3";
	public static final String MATCH_CLICK_ADD = "7078.1.4";
	public static final String MATCH_CHECK = "7078.1.8";
	public static final String MATCH_EDIT = "7078.1.2";
	public static final String MATCH_CANCEL = "7078.1.5";
	public static final String MATCH_DELETE = "7078.1.6";
	public static final String MATCH_SAVE = "7078.1.7";
	public static final String MATCH_ADD = "7078.1.1";
	public static final String MY_CAMERA = "7078.2.3";
	public static final String MY_PHOTO = "7078.2.2";
	/**
	 * The three 7076.2 entries take 1 to 3 and are interleaved with the 7078.2 MY_ entries in this
	 * block.
	 */
	public static final String MY_DAPEI = "7076.2.2";
	public static final String MY_WARDROBE = "7078.2.1";
	public static final String MY_YIWU = "7076.2.1";
	public static final String MY_BTN_CAMERA = "7076.2.3";

	/**
	 * The 7076 family uses middle segments 2, 3, 4 and 6 to 11 in this class. Here the
	 * type-selection actions fill 7076.7 from 1 to 5.
	 */
	public static final String SELECT_TYPE_SAVE  = "7076.7.4";  //保存
	public static final String SELECT_TYPE_REMARK  = "7076.7.1";  //描述
	public static final String SELECT_TYPE_2LEVEL  = "7076.7.3";  //2级
	public static final String SELECT_TYPE_1LEVEL  = "7076.7.2";  //1级
	public static final String SELECT_TYPE_BACK = "7076.7.5";
	
	public static final String PHOTO_CAMERA = "7076.4.2";
	public static final String PHOTO_ALBUM = "7076.4.1";
	public static final String PHOTO_CANCEL  = "7076.4.3";  //取消

	/**
	 * The camera actions fill 7076.6 from 1 to 5, and the move-type actions below fill 7076.10
	 * from 1 to 4.
	 */
	public static final String CAMERA_RECAMSRA  = "7076.6.2";  //重拍
	public static final String CAMERA_CANCEL  = "7076.6.3";  //取消
	public static final String CAMERA_SUBMIT  = "7076.6.1";  //提交
	public static final String CAMERA_USE  = "7076.6.5";  //使用
	public static final String CAMERA_EDIT  = "7076.6.4";  //编辑

	public static final String MOVE_TYPE_1LEVEL  = "7076.10.1";  //1级类目
	public static final String MOVE_TYPE_2LEVEL  = "7076.10.2";  //2级类目
	public static final String MOVE_TYPE_BACK  = "7076.10.3";  //返回
	public static final String MOVE_TYPE_CONFIRM  = "7076.10.4";  //确认


	/**
	 * The photo-edit actions fill 7076.11 from 1 to 15 in declaration order.
	 */
	public static final String EDIT_PHOTO_TAILOR  = "7076.11.1";  //裁剪
	public static final String EDIT_PHOTO_X  = "7076.11.2";  //倾斜X
	public static final String EDIT_PHOTO_Y  = "7076.11.3";  // 倾斜Y
	public static final String EDIT_PHOTO_SSZ  = "7076.11.4";  //四则是
	public static final String EDIT_PHOTO_RESTORE  = "7076.11.5";  //还原
	public static final String EDIT_PHOTO_ZY  = "7076.11.6";  //自由
	public static final String EDIT_PHOTO_SX  = "7076.11.7";  //色相
	public static final String EDIT_PHOTO_COLOR  = "7076.11.8";  //颜色
	public static final String EDIT_PHOTO_BHD  = "7076.11.9";  //饱和度
	public static final String EDIT_PHOTO_DBD  = "7076.11.10";  //对比度
	public static final String EDIT_PHOTO_LD  = "7076.11.11";  //亮度
	public static final String EDIT_PHOTO_YS  = "7076.11.12";  //预设
	public static final String EDIT_PHOTO_DEFULET  = "7076.11.13";  //默认第一个预设
	public static final String EDIT_PHOTO_COLOR_X  = "7076.11.14";  //倾斜X 颜色
	public static final String EDIT_PHOTO_COLOR_Y  = "7076.11.15";  //倾斜Y 颜色


	/**
	 * The match share channels take 17058.3 from 1 to 4, declared in reverse.
	 */
	public static final String GOODS_MATCH_SHARE_QQ_ZONE = "17058.3.4";
	public static final String GOODS_MATCH_SHARE_QQ_FRIEND = "17058.3.3";
	public static final String GOODS_MATCH_SHARE_WX_FRIEND = "17058.3.2";
	public static final String GOODS_MATCH_SHARE_WX_CIRCLE = "17058.3.1";

	/**
	 * Under 17058.24 the personal homepage takes 1 to 3 and the official homepage 5 to 7, with the
	 * same channel order. So each official tag is the personal one plus 4, and slot 4 itself does
	 * not appear.
	 */
	public static final String SHARED_OFFICIAL_HOMEPAGE_FROM_QQ = "17058.24.6";
	public static final String SHARED_OFFICIAL_HOMEPAGE_FROM_WEIBO = "17058.24.7";
	public static final String SHARED_OFFICIAL_HOMEPAGE_FROM_WX = "17058.24.5";

	public static final String SHARED_PERSONAL_HOMEPAGE_FROM_QQ = "17058.24.2";
	public static final String SHARED_PERSONAL_HOMEPAGE_FROM_WEIBO = "17058.24.3";
	public static final String SHARED_PERSONAL_HOMEPAGE_FROM_WX = "17058.24.1";

	/**
	 * The QR-code sources fill 38447.1 from 1 to 5.
	 */
	public static final String QR_CODE_FROM_WXPYQ = "38447.1.1";
	public static final String QR_CODE_FROM_QQHY = "38447.1.2";
	public static final String QR_CODE_FROM_WXHY = "38447.1.3";
	public static final String QR_CODE_FROM_QQKJ = "38447.1.4";
	public static final String QR_CODE_FROM_WB = "38447.1.5";

	/**
	 * The 7149 family uses middle segments 1 to 4. Middle 3 holds the draw tools at 1 to 4, the
	 * ten female categories at 5 to 14, and the add entries at 20 to 22.
	 */
	public static final String GOODS_MATCH_CREATE  = "7149.1.3";
	public static final String GOODS_MATCH_BROWSE_SAVED_EDIT  = "7149.2.1";
	public static final String GOODS_MATCH_BROWSE_SAVED_SHARE = "7149.2.4";  //分享

	public static final String GOODS_MATCH_DRAW_BACKWARD  = "7149.3.1";  //向后
	public static final String GOODS_MATCH_DRAW_FORWARD  = "7149.3.2";  //向前
	public static final String GOODS_MATCH_DRAW_ADD_GOODS  = "7149.3.3";  //增加商品
	public static final String GOODS_MATCH_DRAW_ADD_DECORATION  = "7149.3.4";  //增加装饰
	public static final String GOODS_MATCH_FEMALE_SHANGYI  = "7149.3.5";  //上衣
	public static final String GOODS_MATCH_FEMALE_WAITAO  = "7149.3.6";  //外套
	public static final String GOODS_MATCH_FEMALE_KUZI  = "7149.3.7";  //裤子
	public static final String GOODS_MATCH_FEMALE_BANSHENQUN  = "7149.3.8";  //半身群
	public static final String GOODS_MATCH_FEMALE_LIANYIQUN  = "7149.3.9";  //连衣群
	public static final String GOODS_MATCH_FEMALE_XIEZI  = "7149.3.10";  //鞋子
	public static final String GOODS_MATCH_FEMALE_BAOBAO  = "7149.3.11";  //包包
	public static final String GOODS_MATCH_FEMALE_PEISHI  = "7149.3.12";  //配饰
	public static final String GOODS_MATCH_FEMALE_SHOUSHI  = "7149.3.13";  //首饰
	public static final String GOODS_MATCH_FEMALE_MEIZHUANG  = "7149.3.14";  //美妆
	public static final String GOODS_MATCH_ADD_ITEM  = "7149.3.20";  //添加商品
	public static final String GOODS_MATCH_ADD_DECORATION  = "7149.3.21";  //添加装饰
	public static final String GOODS_MATCH_MALE_ITEM  = "7149.3.22";  //添加商品

	/**
	 * The draw-edit actions fill 7149.4 from 1 to 6; flip and delete are declared in swapped
	 * order.
	 */
	public static final String GOODS_MATCH_DRAW_FLIP  = "7149.4.2";  //翻转
	public static final String GOODS_MATCH_DRAW_DELETE  = "7149.4.1";  //删除
	public static final String GOODS_MATCH_DRAW_COPY  = "7149.4.3";  //复制
	public static final String GOODS_MATCH_DRAW_UPPER  = "7149.4.4";  //上移一层
	public static final String GOODS_MATCH_DRAW_LOWER  = "7149.4.5"; //下移一层
	public static final String GOODS_MATCH_DRAW_SAVE  = "7149.4.6"; //保存

	public static final String GOODS_MATCH_DELETE_CANCLE  = "7149.1.7"; //取消删除
	/**
	 * The two buy entries share first segment 38145 and take middle segments 1 and 3.
	 */
	public static final String GOODS_MATCH_BROWSE_SAVED_BUY = "38145.1.1";
	public static final String GOODS_MATCH_BROWSE_RELEASE_BUY = "38145.3.1";

	/**
	 * Under 7228.4 the release page uses 1 to 4 and 6 to 12, with 5 absent. The five share
	 * channels there appear in the same order as under 7228.6, so each is the 7228.6 slot plus 6;
	 * for example, weibo goes from 7228.6.6 to 7228.4.12.
	 */
	public static final String GOODS_MATCH_BROWSE_RELEASE_EDIT  = "7228.4.7"; //已保存编辑页 编辑
	public static final String GOODS_MATCH_BROWSE_RELEASE_SHARE  = "7228.4.6"; //已保存编辑页 分享
    public static final String GOODS_MATCH_ADD_FAVORITE  = "7228.3.4"; // 收藏
    public static final String GOODS_MATCH_DELETE_FAVORITE  = "7228.3.5"; // 取消收藏
	/**
	 * The draw entries fill 7228.2 from 1 to 5, together with release and more-functions declared
	 * further down.
	 */
	public static final String GOODS_MATCH_DRAW_NEW  = "7228.2.3"; // 新建草稿
	public static final String GOODS_MATCH_DRAW_NEW_SAVE  = "7228.2.4";  // 保存新草稿
	public static final String GOODS_MATCH_DRAW_NEW_QUIT  = "7228.2.5"; // 取消新草稿
	public static final String GOODS_MATCH_RELEASE  = "7228.4.1"; // 发布成功页
	public static final String GOODS_MATCH_RELEASE_SELECTED  = "7228.4.2"; // 编辑框
	public static final String GOODS_MATCH_RELEASE_DELETE  = "7228.4.3"; //删除
	public static final String GOODS_MATCH_RELEASE_DELETE_SURE  = "7228.4.4";  //删除确定
	public static final String GOODS_MATCH_RELEASE_SHARE_QQ_FRIEND  = "7228.4.11";  //分享到qq好友
	public static final String GOODS_MATCH_RELEASE_SHARE_QQ_ZONE  = "7228.4.10";  //分享到qq空间
	public static final String GOODS_MATCH_RELEASE_SHARE_WEIBO  = "7228.4.12";  //分享到微博
    public static final String GOODS_MATCH_RELEASE_SHARE_WX_FRIEND  = "7228.4.9";  // 分享到微信好友
    public static final String GOODS_MATCH_RELEASE_SHARE_WX_CIRCLE  = "7228.4.8"; // 分享到微信朋友-圈
	public static final String GOODS_MATCH_SAVED  = "7228.5.1";  //草稿页
	public static final String GOODS_MATCH_SAVED_DELETE  = "7228.5.3";  //草稿页删除
    public static final String GOODS_MATCH_SAVED_DELETE_SURE  = "7228.5.4"; // 删除确定
    public static final String GOODS_MATCH_SAVED_RELEASE  = "7228.6.1"; // 草稿 发布
    public static final String GOODS_MATCH_SAVED_SHARE_WX_CIRCLE  = "7228.6.2";// 分享到微信朋友-圈
    public static final String GOODS_MATCH_SAVED_SHARE_WX_FRIEND  = "7228.6.3"; // 分享到微信好友
    public static final String GOODS_MATCH_SAVED_SHARE_QQ_ZONE  = "7228.6.4"; // 分享到qq空间
    public static final String GOODS_MATCH_SAVED_SHARE_QQ_FRIEND  = "7228.6.5";  //分享到qq好友
    public static final String GOODS_MATCH_SAVED_SHARE_WEIBO  = "7228.6.6";  //分享到微博
    public static final String GOODS_MATCH_SAVED_SELECTED  = "7228.5.2";// 编辑框
    /**
     * Unlike its neighbours these three fields lack final, so they are not compile-time constants.
     * Readers load the field's current value at run time instead of having the literal copied into
     * their own bytecode.
     */
    public static String GOODS_MATCH_CATEGORY_FEMALE  = "7228.3.2";   //女装
    public static String GOODS_MATCH_CATEGORY_MALE  = "7228.3.1";   //男装
    public static String GOODS_MATCH_CATEGORY_FAVOR  = "7228.3.3";   //喜好
    public static final String GOODS_MATCH_DRAW_RELEASE  = "7228.2.1";   // 发布
	public static final String GOODS_MATCH_DRAW_MORE  = "7228.2.2";   // 更多功能
	/**
	 * The male categories fill 7228.3 from 6 to 13. With the category and favourite entries at 1
	 * to 5, the whole 7228.3 range from 1 to 13 is used. The female categories sit under 7149.3
	 * instead.
	 */
	public static final String GOODS_MATCH_MALE_SHANGYI  = "7228.3.6";	//上衣
    public static final String GOODS_MATCH_MALE_WAITAO = "7228.3.7";		//外套
    public static final String GOODS_MATCH_MALE_KUZI = "7228.3.8";  //裤子
    public static final String GOODS_MATCH_MALE_XIEZI = "7228.3.9";		//鞋子
    public static final String GOODS_MATCH_MALE_BAOBAO = "7228.3.10";   //包包
    public static final String GOODS_MATCH_MALE_PEISHI = "7228.3.11";   //配饰
    public static final String GOODS_MATCH_MALE_SHIPIN = "7228.3.12";
    public static final String GOODS_MATCH_MALE_HUFU = "7228.3.13";	    //护肤

    /**
     * The only tag with first segment 137073 in this class.
     */
    public static final String CLICK_199_GIFT_PACK = "137073.1.2";// 点击199,点中199礼包

	/**
	 * The item page uses 7126.3 from 1 to 29, 31 to 40 and 47 to 53. Slots 30 and 41 to 46 do not
	 * appear, and 32 is declared before 31.
	 */
	public static final String ITEM_TAB_PRODUCT = "7126.3.1";
	public static final String ITEM_TAB_INFO = "7126.3.2";
	public static final String ITEM_TAB_COMMENT = "7126.3.3";
	public static final String ITEM_TOP_CART = "7126.3.4";
	public static final String ITEM_TOP_SHARE = "7126.3.5";
	public static final String ITEM_TOP_INDEX = "7126.3.6";
	public static final String ITEM_TOP_MSG = "7126.3.7";
	public static final String ITEM_TOP_SEARCH = "7126.3.8";
    public static final String ITEM_PRODUCT_KEFU = "7126.3.9";
    public static final String ITEM_PRODUCT_GOSHOP = "7126.3.10";
    public static final String ITEM_PRODUCT_COLLECT_ITEM = "7126.3.11";
    public static final String ITEM_PRODUCT_BANNER = "7126.3.12";
    public static final String ITEM_PRODUCT_BANNER_TO_INFO = "7126.3.13";
    public static final String ITEM_PRODUCT_AD = "7126.3.14";
	public static final String ITEM_PRODUCT_AREA = "7126.3.15";
    public static final String ITEM_PRODUCT_SALE = "7126.3.16";
    public static final String ITEM_PRODUCT_SALE_PAGE = "7126.3.17";
    public static final String ITEM_PRODUCT_SALE_GIFT = "7126.3.18";
    public static final String ITEM_PRODUCT_TICKET_SELECT = "7126.3.19";
    public static final String ITEM_PRODUCT_TICKET_MORE = "7126.3.20";
    public static final String ITEM_PRODUCT_SKU_SELECT = "7126.3.21";
    public static final String ITEM_PRODUCT_COMMENT_FIRST = "7126.3.22";
    public static final String ITEM_PRODUCT_COMMENT_CONTENT = "7126.3.23";
    public static final String ITEM_PRODUCT_COMMENT_ALL = "7126.3.24";
    public static final String ITEM_PRODUCT_SHOP = "7126.3.25";
    public static final String ITEM_PRODUCT_SHOP_BUTTON = "7126.3.26";
    public static final String ITEM_PRODUCT_SHOP_COLLECT = "7126.3.27";
    public static final String ITEM_PRODUCT_SHOP_SERVICE = "7126.3.28";
    public static final String ITEM_PRODUCT_DAPEI = "7126.3.29";
    public static final String ITEM_PRODUCT_ADD_CART = "7126.3.32";
    public static final String ITEM_PRODUCT_CHANGE_TO_INFO = "7126.3.31";
    public static final String ITEM_PRODUCT_BUY = "7126.3.33";
    public static final String ITEM_SKUPOP_PIC = "7126.3.34";
    public static final String ITEM_SKUPOP_CHANGE_SKU = "7126.3.35";
    public static final String ITEM_SKUPOP_CHANGE_NUM = "7126.3.36";
    public static final String ITEM_SKUPOP_CHANGE_AREA = "7126.3.37";
    public static final String ITEM_SKUPOP_CONFIRM = "7126.3.38";
    public static final String ITEM_SKUPOP_ADD_CART = "7126.3.39";
    public static final String ITEM_SKUPOP_BUY = "7126.3.40";
    public static final String ITEM_COMMENT_ALL = "7126.3.47";
    public static final String ITEM_COMMENT_GOOD = "7126.3.48";
    public static final String ITEM_COMMENT_GENERAL = "7126.3.49";
    public static final String ITEM_COMMENT_POOR = "7126.3.50";
    public static final String ITEM_COMMENT_SHOW = "7126.3.51";
    public static final String ITEM_COMMENT_PIC_CILCK = "7126.3.52";
    public static final String ITEM_BACK_TOP = "7126.3.53";
    /**
     * These two share 38750.1 with last segments 6 and 3.
     */
    public static final String ITEM_INFO_BI = "38750.1.6";
    public static final String ITEM_PRODUCT_BI = "38750.1.3";



    /**
     * The order-balance entries under 7260.1 use 1 to 7, 11, 14, 15 and 17 to 21.
     */
    public static final String ORDER_BALANCE_JD_COUPON = "7260.1.1";
    public static final String ORDER_BALANCE_JD_PAY = "7260.1.2";
    public static final String ORDER_BALANCE_ADDRESS = "7260.1.3";
    public static final String ORDER_BALANCE_SHIPPING_METHOD = "7260.1.4";
    public static final String ORDER_BALANCE_SAVED_MONEY = "7260.1.5";
    public static final String ORDER_BALANCE_INVOICE_INFO = "7260.1.6";
    public static final String ORDER_BALANCE_JD_BEAN = "7260.1.7";
    public static final String ORDER_BALANCE_REMOVE_OUT_OF_STOCK_PRODUCT = "7260.1.11";
    public static final String ORDER_BALANCE_CANCEL_PAY_UPON_ARRIVAL = "7260.1.17";
    public static final String ORDER_BALANCE_QUANTITY_CHANGE_EXPOSURE = "7260.1.18";
    public static final String ORDER_BALANCE_QUANTITY_CHANGE_CLICK = "7260.1.19";
    public static final String ORDER_BALANCE_MESSAGE_TO_VENDOR = "7260.1.20";
    public static final String ORDER_BALANCE_CONFIRM_WITH_PASSWORD = "7260.1.21";
    public static final String ORDER_BALANCE_PAY_UPON_ARRIVAL = "7260.1.14";
    public static final String ORDER_BALANCE_REQUIRE_PASSWORD_INPUT = "7260.1.15";
    public static final String ORDER_BALANCE_WECHAT_PAY = "7260.9";

    /**
     * The follow list under 7194.1 and the fans list under 7193.1 list their actions in the same
     * order. Each fans tag is the follow tag's last segment plus 5; for example, 7194.1.3 becomes
     * 7193.1.8.
     */
    public static final String PERSON_HOME_FOLLOW_LIST_BACK = "7194.1.1";
    public static final String PERSON_HOME_FOLLOW_LIST_GZTX = "7194.1.2";
    public static final String PERSON_HOME_FOLLOW_LIST_JGZ = "7194.1.3";
    public static final String PERSON_HOME_FOLLOW_LIST_QXGZ = "7194.1.4";
    public static final String PERSON_HOME_FOLLOW_LIST_ZZZR = "7194.1.5";

    public static final String PERSON_HOME_FANS_LIST_BACK = "7193.1.6";
    public static final String PERSON_HOME_FANS_LIST_FSTX = "7193.1.7";
    public static final String PERSON_HOME_FANS_LIST_JGZ = "7193.1.8";
    public static final String PERSON_HOME_FANS_LIST_QXGZ = "7193.1.9";
    public static final String PERSON_HOME_FANS_LIST_ZZZR = "7193.1.10";

    /**
     * The profile fields take 7197.1 from 2 to 6, and BACK takes 1. The two edit-save tags use
     * middle 1 and last segment 3 under their own first segments.
     */
    public static final String PERSON_HOME_PERSON_INFO_TX = "7197.1.2";
    public static final String PERSON_HOME_PERSON_INFO_NC = "7197.1.3";
    public static final String PERSON_HOME_PERSON_INFO_XB = "7197.1.4";
    public static final String PERSON_HOME_PERSON_INFO_SR = "7197.1.5";
    public static final String PERSON_HOME_PERSON_INFO_GXQM = "7197.1.6";

    public static final String PERSON_HOME_PERSON_INFO_BACK = "7197.1.1";
    public static final String PERSON_HOME_PERSON_INFO_EDIT_NICK_NAME_SAVE= "7198.1.3";
    public static final String PERSON_HOME_PERSON_INFO_EDIT_SIGNATURE_NAME= "7199.1.3";

    /**
     * The find-friend page fills 7195.1 from 1 to 9, with 9 being the weibo entry declared further
     * down. Its search-result page under 7196.1 uses 2 to 5.
     */
    public static final String PERSON_HOME_FIND_FRIEND_QXGZ = "7195.1.8";
    public static final String PERSON_HOME_FIND_FRIEND_JGZ = "7195.1.7";
    public static final String PERSON_HOME_FIND_FRIEND_DRFBTP = "7195.1.6";
    public static final String PERSON_HOME_FIND_FRIEND_DRTX = "7195.1.5";
    public static final String PERSON_HOME_FIND_FRIEND_FYQDPYQ= "7195.1.4";
    public static final String PERSON_HOME_FIND_FRIEND_YQWXHY = "7195.1.3";
    public static final String PERSON_HOME_FIND_FRIEND_SEARCH = "7195.1.2";
    public static final String PERSON_HOME_FIND_FRIEND_BACK = "7195.1.1";

    public static final String PERSON_HOME_FIND_FRIEND_SEARCH_RESULT_JGZ = "7196.1.4";
    public static final String PERSON_HOME_FIND_FRIEND_SEARCH_RESULT_QXGZ = "7196.1.5";
    public static final String PERSON_HOME_FIND_FRIEND_SEARCH_RESULT_TX = "7196.1.3";
    public static final String PERSON_HOME_FIND_FRIEND_SEARCH_CLICK = "7196.1.2";


    /**
     * The homepage header takes 7188.1 from 1 to 7. The tab entries further down continue the same
     * pair at 13 and 17 to 19.
     */
    public static final String PERSON_HOME_HEADER_BACK = "7188.1.1";
    public static final String PERSON_HOME_HEADER_TX = "7188.1.2";
    public static final String PERSON_HOME_HEADER_FS= "7188.1.3";
    public static final String PERSON_HOME_HEADER_GZ = "7188.1.4";
    public static final String PERSON_HOME_HEADER_JF = "7188.1.5";
    public static final String PERSON_HOME_HEADER_JGZ = "7188.1.6";
    public static final String PERSON_HOME_HEADER_QXGZ = "7188.1.7";

    public static final String PERSON_HOME_FIND_FRIEND_WEIBO= "7195.1.9";

	public static final String PERSON_HOME_HT_FEED = "7188.4.1";

	/**
	 * In the publish (7188.9), collocation (7188.11) and item (7188.10) tab groups, like ends in 1
	 * and unlike in 2.
	 */
	public static final String HOMEPAGE_TAB_PUBLISH_LIKE = "7188.9.1";
	public static final String HOMEPAGE_TAB_PUBLISH_UNLIKE = "7188.9.2";
	public static final String HOMEPAGE_TAB_PUBLISH_COMMENT = "7188.9.3";
	public static final String HOMEPAGE_TAB_PUBLISH_SHARE = "7188.9.4";
	public static final String HOMEPAGE_TAB_PUBLISH_MORE = "7188.9.5";
	public static final String HOMEPAGE_TAB_PUBLISH_COLLOCATION = "7188.9.6";
	public static final String HOMEPAGE_TAB_COLLOCATION_LIKE = "7188.11.1";
	public static final String HOMEPAGE_TAB_COLLOCATION_UNLIKE = "7188.11.2";
	public static final String HOMEPAGE_TAB_COLLOCATION_SHARE = "7188.11.3";
	public static final String HOMEPAGE_TAB_COLLOCATION_PIC = "7188.11.4";

	public static final String HOMEPAGE_TAB_ITEM_LIKE = "7188.10.1";
	public static final String HOMEPAGE_TAB_ITEM_UNLIKE = "7188.10.2";
	public static final String HOMEPAGE_TAB_ITEM_TO_WARDROBE = "7188.10.3";
	public static final String HOMEPAGE_TAB_ITEM_TO_WARDROBE_MASK = "7188.10.4";
	public static final String HOMEPAGE_TAB_ITEM_PIC = "7188.10.5";


	public static final String HOMEPAGE_TAB_ITEM = "7188.1.17";
	public static final String HOMEPAGE_TAB_COLLOCATION = "7188.1.18";
	public static final String HOMEPAGE_TAB_UNION = "7188.1.19";
	public static final String HOMEPAGE_TAB_PUBLISHED= "7188.1.13";

	public static final String HOMEPAGE_TAB_ITEM_CLICK_ITEM= "38944.5.3";

	/**
	 * A prefix sharing first segment 38349 with COLLOCATION_PREFIX_SQUARE_FEED, but with middle
	 * segment 2 instead of 1.
	 */
	public static final String BANNER_PREFIX = "38349.2.";

	public static final String DEPEIREC_ENTRY = "38817.1.2";

	/**
	 * The square load tags fill 7217.13 from 1 to 4: visit 1, refresh 2, load more 3, load again
	 * 4.
	 */
	public static final String SQUARE_LOAD_MORE_AGAIN= "7217.13.4";
	public static final String SQUARE_LOAD_MORE= "7217.13.3";
	public static final String SQUARE_REFRESH= "7217.13.2";
	public static final String SQUARE_VISITED= "7217.13.1";

	/**
	 * Evaluating the class literal makes the JVM resolve and load Hack without running its static
	 * initializer. The Class object stays in a local that is neither returned nor stored, so
	 * building an instance has no other effect.
	 */
	public PtagConstants() {
		// Reference to the Nuwa hotfix Hack class
		Class<Hack> hackClass = Hack.class;
	}
}
