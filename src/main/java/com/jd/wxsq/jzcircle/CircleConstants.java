/*
 * Shared integer and string codes for the circle feature, grouped by the comment above each block:
 * feed and user event types, like states, follow relations, comment targets, service result codes,
 * notification and scroll flags, activity request and result codes, broadcast action names,
 * discovery item kinds, and topic kinds and statuses. Every member is a static compile-time
 * constant, so callers read it through the class name and its value is inlined where it is used.
 * The groups are separate number spaces, so one value recurs across them: 1 stands at once for an
 * official user, an official feed, liked, following, a feed comment and an upward scroll.
 */
package com.jd.wxsq.jzcircle;

public final class CircleConstants {

    /** 官方wid */
    public static final long OFFICIAL_WID = 518800392;

    // event_type
    public static final int TYPE_OFFICIAL_USER = 1;
    /**
     * Same value as TYPE_OFFICIAL_USER, so an event_type of 1 alone cannot say whether a user or a
     * feed is meant; the reader must know which kind of record the value came from.
     */
    public static final int TYPE_OFFICIAL_FEED = 1;
    public static final int TYPE_NORMAL_FEED = 0;
    /**
     * Self-photo feeds use 6 here, while WrappedFeed.TYPE_SELFPHOTO below is 5; the two belong to
     * different groups and must not be swapped.
     */
    public static final int TYPE_SELFPHOTO_FEED = 6;

    /** 点赞 */
    public static final int LIKED = 1;

    /** 未点赞 */
    public static final int UNLIKE = 0;

    /**
     * 关注关系：已关注
     */
    public static final int RELATION_FOLLOW = 1;
    /**
     * 关注关系：粉丝
     */
    public static final int RELATION_MYFANS = 2;
    /**
     * 关注关系：好友
     */
    public static final int RELATION_FRIEND = 3;
    /**
     * 关注关系：无
     */
    public static final int RELATION_NONE = 0;
    /**
     * 评论类型：feed 评论
     */
    public static final int COMMENT_TO_FEED = 1;
    /**
     * 评论类型：reply 评论
     */
    public static final int COMMENT_TO_REPLY = 2;
    /**
     * 评论类型: TIC click评论
     */
    public static final int COMMENT_CLICK = 6;
    /**
     * tws：关注反关注频率限制
     */
    public static final int APP_CIRCLE_TWS_FREQUEN_LIMIT = 5195;
    /**
     * tws：支持访问，解禁限制
     */
    public static final int APP_CIRCLE_TWS_CHECK_PROFILE_SILENT = 5196;
    /**
     * tws：支持访问，永久禁言
     */
    public static final int APP_CIRCLE_TWS_CHECK_PROFILE_SILENT_FOREVER = 5197;
    /**
     * tws：佣金批处理，系统内部错误
     */
    public static final int APP_CIRCLE_TWS_SYS_ERR = 5198;

    /**
     * tws：佣金批处理，wptoken和pin不匹配，应该是非法请求
     */
    public static final int APP_CIRCLE_TWS_CHECK_LOGIN_MATCH_ERR = 5199;

    /**
     * 包含登录验证码等错误，需要返回登录页
     */
    public static final int APP_CIRCLE_LOGIN_ERR = 5200;

    /**
     * 业务返回错误
     */
    public static final int APP_CIRCLE_BIZ_DATA_ERR = 5201;

    /**
     * 成功
     */
    public static final int APP_CIRCLE_BIZ_SUCC = 0;

    /**
     * 指令代吗， 业务请求失败
     */
    public static final int APP_CIRCLE_DB_ERR = 5202;

    /**
     * 指令代码， 业务请求db空值
     */
    public static final int APP_CIRCLE_DB_NO_DATA = 5203;

    /**
     * 指令代码， 业务请求redis失败
     */
    public static final int APP_CIRCLE_REDIS_ERR = 5204;

    /**
     * 指令代码， 业务请求redis空值
     */
    public static final int APP_CIRCLE_REDIS_NO_DATA = 5205;

    /**
     * 非法关键词过滤错误
     */
    public static final int APP_CIRCLE_WORD_FILTER_ERR = 5206;

    /**
     * 指令代吗， 业务请求外部依赖失败
     */
    public static final int APP_CIRCLE_EXTERNAL_ERR = 5207;

    /**
     * 非法请求
     */
    public static final int APP_CIRCLE_ILLEGAL_REQ_ERR = 5208;

    /**
     * 点赞重复
     */
    public static final int APP_CIRCLE_LIKE_ADD_REPEAT = 5209;

    /**
     * 抽象返回结果码
     */
    public static final int APP_CIRCLE_DATA_ERR = 5210;
    /**
     * 评论对象Enum-无
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_NONE = 0;
    /**
     * 评论对象Enum-feed
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_FEED = 10;
    /**
     * 评论对象Enum-comment
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_COMMENT = 11;
    /**
     * 评论对象Enum-reply
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_REPLY = 12;
    /**
     * 评论对象Enum-禁言一次（1小时）
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_COMMENT_SILENT_ONCE = 13;
    /**
     * 评论对象Enum-禁言三次（1天）
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_COMMENT_SILENT_TRIPLE = 14;
    /**
     * 评论对象Enum-禁言永久
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_COMMENT_SILENT_FOREVER = 15;
    /**
     * 评论对象Enum-取消禁言
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_COMMENT_SILENT_CANCEL = 16;
    /**
     * 评论对象Enum-删除feed/reply/comment
     */
    public static final int ENUM_APPMSGCONTENTDETAILS_TYPE_COMMENT_DELETE = 17;

    /**
     * 通知消息类型-评论
     */
    public static final int NOTIFICATION_COMMENT = 4;
    /**
     * 通知消息类型-回复
     */
    public static final int NOTIFICATION_REPLY = 5;

    /**
     * 通知值：上滑
     */
    public static final int SCROLL_FLAG_UP = 1;
    /**
     * 通知值：下滑
     */
    public static final int SCROLL_FLAG_DOWN = 2;

    /**
     * Activity result codes for the topic screens; 100 to 102 lie outside the 10 to 16 used by the
     * REQ_TOPIC_ request codes below, so no value is shared between the two groups.
     */
    public static final int HOT_TOPIC_TO_COMMENT_RESULT_CODE = 100;
    public static final int TOPIC_DETAIL_TO_COMMENT_RESULT_CODE = 101;
    public static final int HOT_TOPIC_TO_DETAIL_RESULT_CODE = 102;
    /**
     * Broadcast action strings; an intent filter must list the exact string value, since the
     * value, not the constant name, is what travels in the Intent.
     */
    public static final String ACTION_TOPIC_HOT_FEEDS_COUNT_DECREASED = "com.jd.wxsq.app.ACTION_TOPIC_HOT_FEEDS_COUNT_DECREASED";
    public static final String ACTION_TOPIC_ALL_FEEDS_COUNT_DECREASED = "com.jd.wxsq.app.ACTION_TOPIC_ALL_FEEDS_COUNT_DECREASED";
    public static final String ACTION_UPDATE_TOPIC_PARTICIPATE_COUNT = "com.jd.wxsq.app.ACTION_UPDATE_TOPIC_PARTICIPATE_COUNT";

    public static final String ACTION_SHOW_CITY = "com.jd.wxsq.app.ACTION_SHOW_CITY";

    public static final String ACTION_ADD_FOVORITE_LISTS = "com.jd.wxsq.app.ACTION_ADD_FAVORITE_LISTS";
    public static final String ACTION_REMOVE_FOVORITE_LISTS = "com.jd.wxsq.app.ACTION_REMOVE_FAVORITE_LISTS";

    /**
     * Unlike the other actions, this value does not use the com.jd.wxsq.app.ACTION_ prefix, so a
     * filter written from that pattern would not match it.
     */
    public static final String ACTION_JOINED_TOPIC_SUCCESSFULLY = "com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment";

    /**
     * 非图文发现类型
     */
    public class WrappedFeed {
        /**
         * Kinds of items in the non-picture discovery list, numbered 1 to 5; WrappedFeed is an
         * inner class, which may still declare these static fields only because each is a
         * compile-time constant.
         */
        public static final int TYPE_FEED = 1;
        public static final int TYPE_DAREN = 2;
        public static final int TYPE_TOPIC = 3;
        public static final int TYPE_VENDOR = 4;
        public static final int TYPE_SELFPHOTO = 5;
    }

    /**
     * 图文发现类型
     */
    public class FeedSquare {
        /**
         * The values 1 to 4 are consecutive, not powers of two, so each is a single choice rather
         * than a flag that can be combined with the others.
         */
        public final static int TYPE_COLLOCATION = 1;
        public final static int TYPE_ITEM = 2;
        public final static int TYPE_PIC = 3;
        public final static int TYPE_PIC_ITEM = 4;
    }

    /**
     * Topic kinds: 0 for an ordinary topic, 1 for a voting topic.
     */
    public final static int TOPIC_NORMAL = 0;

    public static final int TOPIC_VOTE = 1;

    /**
     * Status values are declared out of numeric order; by value they run editing 1, published 2,
     * begun 3, ended 4, paused 5, so any numeric comparison of statuses follows that sequence
     * rather than the order listed here.
     */
    public static final int TOPIC_STATUS_BEGIN = 3;
    public static final int TOPIC_STATUS_EDITING = 1;
    public static final int TOPIC_STATUS_ENDED = 4;
    public static final int TOPIC_STATUS_PAUSED = 5;
    public static final int TOPIC_STATUS_PUBLISHED = 2;

    /**
     * Request codes 10 to 16 for opening topic screens, each value used once, so a result handler
     * can tell the entry points apart; 14, 15 and 16 are the three whose names carry CROSS.
     */
    public static final int REQ_TOPIC_FROM_SQUARE_CROSS = 14;
    /**
     * TopicDetailUrlFilter also starts TopicDetailActivity with this request code.
     */
    public static final int REQ_TOPIC_TO_BASIC = 10;
    public static final int REQ_TOPIC_TO_BASIC_H5 = 11;
    public static final int REQ_TOPIC_TO_LIST_H5 = 13;
    public static final int REQ_TOPIC_TO_VOTE = 12;

    public static final int REQ_TOPIC_TO_LIST_FROM_CROSS = 16;

    public static final int REQ_TOPIC_TO_VOTE_FORM_CROSS = 15;
}
