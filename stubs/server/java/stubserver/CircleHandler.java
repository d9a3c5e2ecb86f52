package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the replacement server (stubs/server): the circle area, what the circle tab and the
 * screens it opens call (jzcircle): the square and follow feeds (CircleGetSquarePage,
 * CircleGetMainPage), a feed's detail, comments and likes (CircleGetFeedDetail,
 * CircleGetFeedCommentList, CircleCommentAdd / Del, CircleLikeAdd / Del, CircleGetFeedLikeList),
 * posting and deleting a feed (CircleFeedAdd, CircleFeedDel), following (CircleFollowDaren,
 * CircleUnFollowDaren, CircleGetDarenList), a user's feeds and profile (CircleGetUserFeedList,
 * daren getdaren / setdaren / interested, dpsearch drsearch), topics (CircleGetTopicList /
 * Detail, CircleGetHotFeedInTopic, CircleGetAllFeedInTopic), labels (GetLabelList,
 * CircleGetSquarePageByLabel), brands (SearchBrand), a collocation's page (dapei view,
 * itemview2, favorite sc) with the prices and stock of its goods, the circle's messages (msggw
 * GetUrMsgNumByType, GetAllUrMsgNum (the me tab's), GetMsgListByType, GetBigEntryList, UpdateMsg, and
 * the H5 message page that reads them) and the circle's ppms pages.
 * State: stubs/server/data/circle/circle.json (users, follows, topics, labels, feeds with their
 * likes and comments, notices) and what the app sends. A like, comment or follow of someone
 * else's leaves that user a message. The collocations of a feed are the collocation area's
 * (CollocationHandler): the circle's seeded ones are added to its store, a posted collocation
 * is released there, and the goods, prices and pictures are its catalogue's.
 * A request acts for the user it names (ddwUserId and the like) when it carries a session, as
 * the other areas tell a signed-in user: the anti-XSS token g_tk or the wq_skey cookie; without
 * one, writes answer result 13. Pictures are the collocation area's one-colour PNGs.
 */
public final class CircleHandler implements Area {

    /** circle/circle.json, then what the app changes. */
    public static final class State {
        public List<User> users;
        public List<long[]> follows;
        public List<Topic> topics;
        public List<Label> labels;
        public List<SeedCollocation> collocations;
        public List<Feed> feeds;
        public List<Notice> notices;
        public List<Message> messages = new ArrayList<>();
    }

    public static final class User {
        public long wid;
        public String nickname;
        public String signature;
        /** the head picture: its colour, or head, a picture's address */
        public String rgb;
        public String head;
        public int vipRank;
        public int darenScore;
        public int darenLevel;
        public int gender;
        public String birthday;
        public boolean official;
        /** the login account's daren type (LoginHandler.User.darentype) */
        public int darentype;
    }

    public static final class Topic {
        public long id;
        public String name;
        public String explain;
        public String rgb;
        public int template;
        public long beginTime;
        public long endTime;
    }

    public static final class Label {
        public String id;
        public String name;
        /** 女生 or 男生 */
        public String group;
    }

    /** A collocation of a seeded feed, added to the collocation area's store. */
    public static final class SeedCollocation {
        public long dapeiId;
        public long wid;
        public String rgb;
        public String desc;
        public List<String> skuIds;
    }

    public static final class Feed {
        public long id;
        public long userId;
        public long time;
        public String msg = "";
        public long topicId;
        public long collocationId;
        /** the feed's picture: a collocation's mainlogo or a selfie's first picture */
        public String pic = "";
        /** 0 collocation, 1-4 official, 6 selfie */
        public int detailType;
        public List<String> labels = new ArrayList<>();
        /** seeded selfie pictures, made into detail */
        public List<SeedPic> pics;
        /** an official feed's feeds */
        public List<Long> refs;
        /** the sDetailContent the app sent (selfie) or made from pics / refs */
        public JsonObject detail;
        /** who liked it, in order */
        public List<Long> likes = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static final class SeedPic {
        public String rgb;
        public JsonArray labels;
    }

    public static final class Comment {
        public long id;
        public long userId;
        public long receiverId;
        public String msg;
        public long time;
    }

    /** A system notice (to 0: everyone). */
    public static final class Notice {
        public long to;
        public long time;
        public String text;
    }

    /** A message left for a user: type 101 like, 102 notice, 103 comment, 104 follow. */
    public static final class Message {
        public long id;
        public long to;
        public int type;
        public long from;
        public long feedId;
        public long commentId;
        public String text = "";
        public long time;
        /** who has read it: each reader of a notice to everyone for themselves */
        public Set<Long> readBy = new HashSet<>();
        public boolean deleted;
    }

    private static final String IMG = "http://img10.images.example/collocation/img/";
    /** the result code of a request about a feed that is gone (deleted, or never was) */
    private static final int DELETED = 5203;

    public final State state = Data.json("circle/circle.json", State.class);
    /** user to the collocation ids they collected (favorite sc) */
    private final Map<Long, Set<Long>> collected = new LinkedHashMap<>();
    private CollocationHandler collocation;
    private LoginHandler login;
    private long nextFeedId;
    private long nextCommentId = 500001;
    private long nextMessageId = 900001;

    public CircleHandler() {
        for (Feed f : state.feeds) {
            nextFeedId = Math.max(nextFeedId, f.id + 1);
            for (Comment c : f.comments) {
                c.id = nextCommentId++;
                c.time = f.time + 60 * f.comments.indexOf(c) + 60;
            }
        }
        for (Notice n : state.notices) {
            Message m = message(n.to, 102, 0, 0, 0, n.text);
            m.time = n.time;
        }
    }

    @Override
    public void register(Routes routes) {
        routes.any("/appcircle/CircleGetSquarePage", this::squarePage)
                .any("/appcircle/CircleGetMainPage", this::mainPage)
                .any("/appcircle/CircleGetFeedDetail", this::feedDetail)
                .any("/appcircle/CircleGetFeedCommentList", this::commentList)
                .any("/appcircle/CircleCommentAdd", this::commentAdd)
                .any("/appcircle/CircleCommentDel", this::commentDel)
                .any("/appcircle/CircleLikeAdd", req -> like(req, true))
                .any("/appcircle/CircleLikeDel", req -> like(req, false))
                .any("/appcircle/CircleGetFeedLikeList", this::likeList)
                .any("/appcircle/CircleFeedAdd", this::feedAdd)
                .any("/appcircle/CircleFeedDel", this::feedDel)
                .any("/appcircle/FeedShareReport", req -> Reply.json(Map.of("result", 0)))
                .any("/appcircle/CircleFollowDaren", req -> follow(req, true))
                .any("/appcircle/CircleUnFollowDaren", req -> follow(req, false))
                .any("/appcircle/CircleGetDarenList", this::darenList)
                .any("/appcircle/CircleGetUserFeedList", this::userFeedList)
                .any("/appcircle/CircleGetTopicList", this::topicList)
                .any("/appcircle/CircleGetTopicDetail", this::topicDetail)
                .any("/appcircle/CircleGetHotFeedInTopic", this::hotFeedInTopic)
                .any("/appcircle/CircleGetAllFeedInTopic", this::allFeedInTopic)
                .any("/appcircle/GetLabelList", this::labelList)
                .any("/appcircle/CircleGetSquarePageByLabel", this::labelPage)
                .any("/appcircle/SearchBrand", this::searchBrand)
                .any("/bases/daren/getdaren", this::getDaren)
                .any("/bases/daren/setdaren", this::setDaren)
                .any("/bases/daren/interested", this::interested)
                .any("/dpsearch/drsearch", this::drSearch)
                .any("/bases/dapei/view", this::dapeiView)
                .any("/bases/dapei/itemview2", this::itemView)
                .any("/bases/favorite/sc", this::favorite)
                .get("/prices/pcpmgets", this::prices, "price.example", "price.shop.example")
                .get("/rs/queryStockStateListByArea", this::stock, "stock.shop.example", "ss.stock.example")
                .any("/bases/msggw/GetUrMsgNumByType", this::unreadByType)
                .any("/bases/msggw/GetMsgListByType", this::messageList)
                .any("/bases/msggw/GetBigEntryList", req -> messages(req, 101))
                .any("/bases/msggw/UpdateMsg", this::updateMessage)
                .any("/bases/msggw/GetAllUrMsgNum", this::unreadByType)
                .get("/app/my/style2/message.shtml", this::messagePage, "wqs.shop.example", "mall.example")
                .get("/data/ppms/js/*", this::ppms, "static.app.example", "static.example")
                .get("/dapei/jfs/circle/*", this::image)
                .get("/dapei/s350x350_jfs/circle/*", this::image);
    }

    /** Adds the circle's collocations to the collocation area's store, which feeds and the dapei pages read. */
    @Override
    public void start(StubServer server) {
        collocation = server.area(CollocationHandler.class);
        login = server.area(LoginHandler.class);
        synchronized (collocation) {
            for (SeedCollocation s : state.collocations) {
                CollocationHandler.Collocation c = new CollocationHandler.Collocation();
                c.dapeiId = s.dapeiId;
                c.user = "wid:" + s.wid;
                c.darenId = String.valueOf(s.wid);
                c.createTime = 1496275200L;
                c.released = true;
                c.desc = s.desc;
                c.mainlogo = "jfs/dapei/circle-" + s.dapeiId + ".png";
                c.rgb = s.rgb;
                c.skuIds = new ArrayList<>(s.skuIds);
                for (String sku : s.skuIds) {
                    JsonObject item = new JsonObject();
                    item.addProperty("skuId", sku);
                    c.item.add(item);
                }
                collocation.state.collocations.add(c);
            }
        }
        synchronized (this) {
            for (Feed f : state.feeds) {
                CollocationHandler.Collocation c = collocationOf(f.collocationId);
                if (c != null) {
                    f.pic = c.mainlogo;
                }
                if (f.detailType == 6) {
                    f.detail = selfieDetail(f.pics);
                    f.pic = "jfs/circle/360x480_" + f.pics.get(0).rgb + ".png";
                }
            }
        }
    }

    // ---- who asks

    /** The signed-in user of a request, as the login area tells it (its session: wq_skey or g_tk); else 0. */
    private long signedIn(Request req) {
        LoginHandler.User u = login == null ? null : login.user(req);
        return u == null ? 0 : u.wid;
    }

    /** The user a read is for (relations, likes): the signed-in one, else the watcher it names. */
    private long watcher(Request req) {
        long me = signedIn(req);
        return me != 0 ? me : req.longParam("ddwWatcherId", req.longParam("ddwUserId", 0));
    }

    // ---- the state

    /**
     * A user of the circle. One the login area knows takes its profile (nickname, head picture,
     * signature, vip rank) from there; one the circle has not seen yet (a new account) joins.
     */
    public synchronized User user(long wid) {
        User u = null;
        for (User x : state.users) {
            if (x.wid == wid) {
                u = x;
            }
        }
        LoginHandler.User account = null;
        if (login != null) {
            synchronized (login) {
                for (LoginHandler.User x : login.state.users) {
                    if (x.wid == wid) {
                        account = x;
                    }
                }
            }
        }
        if (u == null && account != null) {
            u = new User();
            u.wid = wid;
            u.rgb = String.format(Locale.ROOT, "%06x", (int) (wid * 2654435761L) & 0xffffff);
            u.birthday = "";
            state.users.add(u);
        }
        if (account != null) {
            u.nickname = account.nickname;
            u.signature = account.signature == null ? "" : account.signature;
            u.head = account.headimgurl != null ? account.headimgurl : "https://images.example/head/" + wid + ".png";
            u.vipRank = account.vipRank;
            u.darentype = account.darentype;
        }
        return u;
    }

    /** Every user, with their profile as user(wid) gives it. */
    private List<User> users() {
        List<User> list = new ArrayList<>();
        for (User u : new ArrayList<>(state.users)) {
            list.add(user(u.wid));
        }
        return list;
    }

    public synchronized Feed feed(long id) {
        for (Feed f : state.feeds) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    public synchronized boolean follows(long who, long whom) {
        for (long[] f : state.follows) {
            if (f[0] == who && f[1] == whom) {
                return true;
            }
        }
        return false;
    }

    /** 0 none, 1 watcher follows wid, 2 wid follows watcher, 3 both. */
    private int relation(long watcher, long wid) {
        if (watcher == 0 || watcher == wid) {
            return 0;
        }
        return (follows(watcher, wid) ? 1 : 0) | (follows(wid, watcher) ? 2 : 0);
    }

    private int count(Predicate<long[]> p) {
        int n = 0;
        for (long[] f : state.follows) {
            if (p.test(f)) {
                n++;
            }
        }
        return n;
    }

    public synchronized List<Message> messagesFor(long wid) {
        List<Message> list = new ArrayList<>();
        for (Message m : state.messages) {
            if ((m.to == wid || m.to == 0) && !m.deleted) {
                list.add(m);
            }
        }
        return list;
    }

    private Message message(long to, int type, long from, long feedId, long commentId, String text) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.to = to;
        m.type = type;
        m.from = from;
        m.feedId = feedId;
        m.commentId = commentId;
        m.text = text;
        m.time = System.currentTimeMillis() / 1000;
        state.messages.add(m);
        return m;
    }

    private CollocationHandler.Collocation collocationOf(long dapeiId) {
        if (collocation == null || dapeiId == 0) {
            return null;
        }
        synchronized (collocation) {
            for (CollocationHandler.Collocation c : collocation.state.collocations) {
                if (c.dapeiId == dapeiId) {
                    return c;
                }
            }
        }
        return null;
    }

    private CollocationHandler.Goods goodsOfSku(String sku) {
        for (CollocationHandler.Goods g : collocation.state.goods) {
            for (CollocationHandler.Sku s : g.skus) {
                if (s.skuId.equals(sku)) {
                    return g;
                }
            }
        }
        return null;
    }

    private CollocationHandler.Sku sku(String sku) {
        CollocationHandler.Goods g = goodsOfSku(sku);
        if (g != null) {
            for (CollocationHandler.Sku s : g.skus) {
                if (s.skuId.equals(sku)) {
                    return s;
                }
            }
        }
        return null;
    }

    private String colorName(String colorid) {
        for (CollocationHandler.Color c : collocation.state.colors) {
            if (c.colorid.equals(colorid)) {
                return c.colorname;
            }
        }
        return "";
    }

    private Topic topic(long id) {
        for (Topic t : state.topics) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private static String img(int w, int h, String rgb) {
        return IMG + w + "x" + h + "_" + rgb + ".png";
    }

    private static String head(User u) {
        return u.head != null ? u.head : img(100, 100, u.rgb);
    }

    private JsonObject selfieDetail(List<SeedPic> pics) {
        JsonArray list = new JsonArray();
        for (SeedPic p : pics) {
            JsonObject pic = new JsonObject();
            pic.addProperty("id", list.size() + 1);
            pic.addProperty("url", "jfs/circle/360x480_" + p.rgb + ".png?width=360&height=480");
            pic.add("label", p.labels == null ? new JsonArray() : p.labels);
            list.add(pic);
        }
        JsonObject desc = new JsonObject();
        desc.addProperty("type", 6);
        desc.add("pic", list);
        desc.add("useritem", new JsonArray());
        desc.add("keyword", new JsonArray());
        desc.add("keyworditem", new JsonArray());
        JsonObject detail = new JsonObject();
        detail.addProperty("version", 1);
        detail.add("desc", desc);
        return detail;
    }

    // ---- answers

    private static Reply json(Request req, Object value) {
        String cb = req.param("callback");
        return cb == null || cb.isEmpty() ? Reply.json(value) : Reply.jsonp(cb, value);
    }

    private static Map<String, Object> result(int result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        return m;
    }

    /** A feed as the app reads it, seen by watcher (dwIsLike, dwRelation). */
    private Map<String, Object> feedJson(Feed f, long watcher) {
        User u = user(f.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ddwFeedId", f.id);
        m.put("sMsg", f.msg);
        m.put("dwCreateTime", f.time);
        m.put("dwPublishTime", f.time);
        m.put("dwLikeCounts", f.likes.size());
        m.put("dwCommentCounts", f.comments.size());
        Topic t = topic(f.topicId);
        m.put("dwTopicId", f.topicId);
        m.put("sTopicName", t == null ? "" : t.name);
        m.put("dwAuditStatus", 0);
        m.put("dwProperty", 0);
        m.put("dwRecommendSign", 0);
        m.put("dwIsLike", f.likes.contains(watcher) ? 1 : 0);
        m.put("ddwUserId", f.userId);
        m.put("sNickName", u.nickname);
        m.put("sHeadPic", head(u));
        m.put("sSignature", u.signature);
        m.put("dwRelation", relation(watcher, f.userId));
        m.put("ddwCollocationId", f.collocationId);
        m.put("sCollocationPic", f.pic);
        m.put("dwDarenScore", u.darenScore);
        m.put("wDarenLevel", u.darenLevel);
        m.put("dwVipRank", u.vipRank);
        m.put("dwFollowTime", 0);
        m.put("dwIsDelete", 0);
        m.put("dwUserType", u.official ? 1 : 0);
        m.put("dwDetailType", f.detailType);
        List<Map<String, Object>> labels = new ArrayList<>();
        for (String id : f.labels) {
            for (Label l : state.labels) {
                if (l.id.equals(id)) {
                    labels.add(Map.of("ddwLabelId", Long.parseLong(l.id), "sLabelName", l.name));
                }
            }
        }
        m.put("vecLabelInfo", labels);
        m.put("ddwScore", f.id);
        m.put("dwSquareFeedType", f.detailType == 6 ? 5 : 1);
        if (f.detail != null) {
            m.put("sDetailContent", f.detail);
        }
        if (f.refs != null) {
            List<Map<String, Object>> refs = new ArrayList<>();
            List<Map<String, Object>> squares = new ArrayList<>();
            for (long id : f.refs) {
                Feed r = feed(id);
                if (r != null) {
                    refs.add(feedJson(r, watcher));
                    Map<String, Object> sq = new LinkedHashMap<>();
                    sq.put("id", r.id);
                    sq.put("userid", r.userId);
                    sq.put("type", 1);
                    sq.put("islike", r.likes.contains(watcher) ? 1 : 0);
                    sq.put("pic", r.pic);
                    sq.put("desc", r.msg);
                    sq.put("sku", 0);
                    squares.add(sq);
                }
            }
            m.put("vecFeedInfo", refs);
            m.put("sDetailContent", Map.of("version", 1, "desc", squares));
        }
        return m;
    }

    /** The feeds that pass, newest first. */
    private List<Feed> feeds(Predicate<Feed> p) {
        List<Feed> list = new ArrayList<>();
        for (Feed f : state.feeds) {
            if (p.test(f)) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparingLong((Feed f) -> f.time).thenComparingLong(f -> f.id).reversed());
        return list;
    }

    /**
     * One page of feeds after the cursor score (a feed id; 0 the first page), count of them;
     * ddwNextScore is the last one's id, dwHasMore whether more follow.
     */
    private Map<String, Object> feedPage(List<Feed> list, long score, int count, long watcher) {
        int from = 0;
        if (score > 0) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == score) {
                    from = i + 1;
                }
            }
        }
        int to = Math.min(list.size(), from + Math.max(1, count));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Feed f : list.subList(Math.min(from, to), to)) {
            page.add(feedJson(f, watcher));
        }
        Map<String, Object> r = result(0);
        r.put("vecFeedInfo", page);
        r.put("ddwNextScore", to > from ? list.get(to - 1).id : 0);
        r.put("dwHasMore", to < list.size() ? 1 : 0);
        return r;
    }

    /** Every feed, newest first, paged by dwPageNo (from 1) of dwCounts. */
    private synchronized Reply squarePage(Request req) {
        List<Feed> list = feeds(f -> true);
        int count = (int) Math.max(1, req.longParam("dwCounts", 10));
        int pageNo = (int) Math.max(1, req.longParam("dwPageNo", 1));
        int from = Math.min(list.size(), (pageNo - 1) * count);
        Map<String, Object> r = feedPage(list, from == 0 ? 0 : list.get(from - 1).id, count, watcher(req));
        r.put("dwNextStartTime", 0);
        r.put("dwNextPageNo", pageNo + 1);
        return json(req, r);
    }

    /** The feeds of the users ddwUserId follows, and their own. */
    private synchronized Reply mainPage(Request req) {
        long me = req.longParam("ddwUserId", 0);
        if (me == 0) {
            return json(req, result(13));
        }
        List<Feed> list = feeds(f -> f.userId == me || follows(me, f.userId));
        return json(req, feedPage(list, req.longParam("ddwScore", 0), (int) req.longParam("dwCounts", 10), me));
    }

    private synchronized Reply feedDetail(Request req) {
        Feed f = feed(req.longParam("ddwFeedId", 0));
        if (f == null) {
            return json(req, result(DELETED));
        }
        Map<String, Object> m = feedJson(f, watcher(req));
        m.put("result", 0);
        return json(req, m);
    }

    private Map<String, Object> commentJson(Feed f, Comment c, long watcher) {
        User s = user(c.userId);
        User r = c.receiverId == 0 ? null : user(c.receiverId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ddwCommentId", c.id);
        m.put("ddwFeedId", f.id);
        m.put("sMsg", c.msg);
        m.put("ddwUserId_oSponsor", c.userId);
        m.put("ddwUserId_oReceiver", c.receiverId);
        m.put("dwProperty", 1);
        m.put("dwCreateTime", c.time);
        m.put("sNickName_oSponsor", s.nickname);
        m.put("sHeadPic_oSponsor", head(s));
        m.put("sSignature_oSponsor", s.signature);
        m.put("dwRelation_oSponsor", relation(watcher, s.wid));
        m.put("dwVipRank_oSponsor", s.vipRank);
        m.put("sNickName_oReceiver", r == null ? "" : r.nickname);
        m.put("sHeadPic_oReceiver", r == null ? "" : head(r));
        m.put("sSignature_oReceiver", r == null ? "" : r.signature);
        m.put("dwRelation_oReceiver", r == null ? 0 : relation(watcher, r.wid));
        return m;
    }

    /** The comments, newest first, after the cursor ddwScore (a comment id). */
    private synchronized Reply commentList(Request req) {
        Feed f = feed(req.longParam("ddwFeedId", 0));
        if (f == null) {
            return json(req, result(-1));
        }
        List<Comment> list = new ArrayList<>(f.comments);
        Collections.reverse(list);
        long score = req.longParam("ddwScore", 0);
        int count = (int) Math.max(1, req.longParam("dwCounts", 10));
        List<Map<String, Object>> page = new ArrayList<>();
        boolean past = score == 0;
        int left = 0;
        for (Comment c : list) {
            if (past && page.size() < count) {
                page.add(commentJson(f, c, watcher(req)));
            } else if (past) {
                left++;
            }
            past |= c.id == score;
        }
        Map<String, Object> r = result(0);
        r.put("ddwNextScore", page.isEmpty() ? 0 : page.get(page.size() - 1).get("ddwCommentId"));
        r.put("dwHasMore", left > 0 ? 1 : 0);
        r.put("vecCommentInfo", page);
        return json(req, r);
    }

    /** sMsg of at most 54 characters, not blank; a reply names its receiver. */
    private synchronized Reply commentAdd(Request req) {
        long me = signedIn(req);
        Feed f = feed(req.longParam("ddwFeedId", 0));
        String msg = req.param("sMsg", "").trim();
        Map<String, Object> r;
        if (me == 0) {
            r = result(13);
        } else if (f == null) {
            r = result(DELETED);
        } else if (msg.isEmpty() || msg.length() > 54) {
            r = result(-2);
        } else {
            Comment c = new Comment();
            c.id = nextCommentId++;
            c.userId = me;
            c.receiverId = req.longParam("ddwUserId_oReceiver", 0);
            c.msg = msg;
            c.time = System.currentTimeMillis() / 1000;
            f.comments.add(c);
            if (f.userId != me) {
                message(f.userId, 103, me, f.id, c.id, msg);
            }
            if (c.receiverId != 0 && c.receiverId != me && c.receiverId != f.userId) {
                message(c.receiverId, 103, me, f.id, c.id, msg);
            }
            r = result(0);
            r.put("ddwCommentId", c.id);
        }
        return json(req, r);
    }

    /** The comment's author or the feed's owner may delete it. */
    private synchronized Reply commentDel(Request req) {
        long me = signedIn(req);
        Feed f = feed(req.longParam("ddwFeedId", 0));
        long id = req.longParam("ddwCommentId", 0);
        if (me == 0) {
            return json(req, result(13));
        }
        if (f != null) {
            for (Comment c : f.comments) {
                if (c.id == id && (c.userId == me || f.userId == me)) {
                    f.comments.remove(c);
                    return json(req, result(0));
                }
            }
        }
        return json(req, result(f == null ? DELETED : -1));
    }

    /** The liker is ddwUserId_oSponsor (add) or ddwLikeSponsorId (remove); ddwUserId is the feed's owner. */
    private synchronized Reply like(Request req, boolean add) {
        long me = signedIn(req);
        Feed f = feed(req.longParam("ddwFeedId", 0));
        if (me == 0) {
            return json(req, result(13));
        }
        if (f == null) {
            return json(req, result(DELETED));
        }
        if (add == f.likes.contains(me)) {
            return json(req, result(add ? -2 : -3));
        }
        if (add) {
            f.likes.add(me);
            if (f.userId != me) {
                message(f.userId, 101, me, f.id, 0, "");
            }
        } else {
            f.likes.remove(me);
        }
        return json(req, result(0));
    }

    /** The likers, latest first, dwCounts of them after the cursor ddwScore (a liker's wid). */
    private synchronized Reply likeList(Request req) {
        Feed f = feed(req.longParam("ddwFeedId", 0));
        if (f == null) {
            return json(req, result(-1));
        }
        long watcher = watcher(req);
        List<Long> list = new ArrayList<>(f.likes);
        Collections.reverse(list);
        long score = req.longParam("ddwScore", 0);
        int count = (int) Math.max(1, req.longParam("dwCounts", 20));
        List<Map<String, Object>> page = new ArrayList<>();
        boolean past = score == 0;
        for (long wid : list) {
            if (past && page.size() < count) {
                User u = user(wid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ddwLikeId", f.id * 100000 + wid % 100000);
                m.put("dwCreateTime", f.time);
                m.put("ddwUserId_oSponsor", wid);
                m.put("sNickName_oSponsor", u.nickname);
                m.put("sHeadPic_oSponsor", head(u));
                m.put("sSignature_oSponsor", u.signature);
                m.put("dwRelation_oSponsor", relation(watcher, wid));
                m.put("dwVipRank_oSponsor", u.vipRank);
                m.put("wDarenLevel_oSponsor", u.darenLevel);
                page.add(m);
            }
            past |= wid == score;
        }
        Map<String, Object> r = result(0);
        r.put("totalCounts", f.likes.size());
        r.put("vecLikeInfo", page);
        return json(req, r);
    }

    /**
     * A new feed of ddwUserId: a collocation (ddwCollocationId, released in the collocation area;
     * once only) or a selfie (sDetailContent with at least one picture).
     */
    private synchronized Reply feedAdd(Request req) {
        long me = signedIn(req);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ddwFeedId", 0);
        if (me == 0) {
            r.put("result", "13");
            r.put("sErrMsg", "未登录");
            return json(req, r);
        }
        Feed f = new Feed();
        f.userId = me;
        f.time = System.currentTimeMillis() / 1000;
        f.msg = req.param("sMsg", "");
        f.topicId = req.longParam("dwTopicId", 0);
        f.detailType = (int) req.longParam("dwDetailType", 0);
        f.pic = req.param("sCollocationPic", "");
        for (String id : req.param("sLabelIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                f.labels.add(id.trim());
            }
        }
        long dapeiId = req.longParam("ddwCollocationId", 0);
        if (dapeiId > 0) {
            for (Feed x : state.feeds) {
                if (x.collocationId == dapeiId) {
                    r.put("result", "3");
                    r.put("sErrMsg", "此搭配已发布过");
                    return json(req, r);
                }
            }
            CollocationHandler.Collocation c = collocationOf(dapeiId);
            if (c == null || !collocation.release(dapeiId)) {
                r.put("result", "-1");
                r.put("sErrMsg", "没有这个搭配");
                return json(req, r);
            }
            f.collocationId = dapeiId;
            f.pic = c.mainlogo;
        } else {
            try {
                f.detail = JsonParser.parseString(req.param("sDetailContent", "")).getAsJsonObject();
                JsonArray pics = f.detail.getAsJsonObject("desc").getAsJsonArray("pic");
                if (f.pic.isEmpty()) {
                    f.pic = pics.get(0).getAsJsonObject().get("url").getAsString();
                }
            } catch (RuntimeException e) {
                r.put("result", "6");
                r.put("sErrMsg", "没有图片");
                return json(req, r);
            }
        }
        f.id = nextFeedId++;
        state.feeds.add(f);
        r.put("result", "0");
        r.put("sErrMsg", "");
        r.put("ddwFeedId", f.id);
        return json(req, r);
    }

    /** Only the owner deletes a feed. */
    private synchronized Reply feedDel(Request req) {
        long me = signedIn(req);
        Feed f = feed(req.longParam("ddwFeedId", 0));
        Map<String, Object> r = result(0);
        r.put("sErrMsg", "");
        if (me == 0) {
            r.put("result", 13);
        } else if (f == null || f.userId != me) {
            r.put("result", -1);
            r.put("sErrMsg", "不能删除");
        } else {
            state.feeds.remove(f);
            for (Feed x : state.feeds) {
                if (x.refs != null) {
                    x.refs.remove(f.id);
                }
            }
        }
        return json(req, r);
    }

    private synchronized Reply follow(Request req, boolean add) {
        long me = signedIn(req);
        long whom = req.longParam("ddwFollowId", 0);
        if (me == 0) {
            return json(req, result(13));
        }
        if (whom == me || user(whom) == null || add == follows(me, whom)) {
            return json(req, result(-1));
        }
        if (add) {
            state.follows.add(new long[]{me, whom});
            message(whom, 104, me, 0, 0, "");
        } else {
            state.follows.removeIf(f -> f[0] == me && f[1] == whom);
        }
        return json(req, result(0));
    }

    /** dwOption 1: whom ddwUserId follows; 2: who follows ddwUserId; paged by index (ddwScore). */
    private synchronized Reply darenList(Request req) {
        long of = req.longParam("ddwUserId", 0);
        boolean fans = req.longParam("dwOption", 1) == 2;
        long watcher = req.longParam("ddwWatcherId", 0);
        List<Long> wids = new ArrayList<>();
        for (long[] f : state.follows) {
            if (fans ? f[1] == of : f[0] == of) {
                wids.add(0, fans ? f[0] : f[1]);
            }
        }
        int from = (int) Math.min(wids.size(), Math.max(0, req.longParam("ddwScore", 0)));
        int to = Math.min(wids.size(), from + (int) Math.max(1, req.longParam("dwCounts", 20)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (long wid : wids.subList(from, to)) {
            User u = user(wid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sNickName", u.nickname);
            m.put("sHeadPic", head(u));
            m.put("sSignature", u.signature);
            m.put("ddwUserId", wid);
            m.put("dwDarenScore", u.darenScore);
            m.put("dwVipRank", u.vipRank);
            m.put("dwRelation", relation(watcher, wid));
            m.put("wDarenLevel", u.darenLevel);
            list.add(m);
        }
        Map<String, Object> r = result(0);
        r.put("ddwNextScore", to);
        r.put("dwHasMore", to < wids.size() ? 1 : 0);
        r.put("vecDarenInfo", list);
        return json(req, r);
    }

    /** The feeds ddwUserId posted. */
    private synchronized Reply userFeedList(Request req) {
        long of = req.longParam("ddwUserId", 0);
        List<Feed> list = feeds(f -> f.userId == of);
        return json(req, feedPage(list, req.longParam("ddwScore", 0), (int) req.longParam("dwCounts", 10), req.longParam("ddwWatcherId", 0)));
    }

    private Map<String, Object> topicJson(Topic t) {
        int feeds = 0;
        Set<Long> people = new HashSet<>();
        for (Feed f : state.feeds) {
            if (f.topicId == t.id) {
                feeds++;
                people.add(f.userId);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 0);
        m.put("dwTopicId", t.id);
        m.put("sTopicName", t.name);
        m.put("subTopicName", t.explain);
        m.put("sTopicExplain", t.explain);
        m.put("sBackgroundPic", "jfs/circle/720x360_" + t.rgb + ".png");
        m.put("sTopicMiniPic", "jfs/circle/200x200_" + t.rgb + ".png");
        m.put("dwTopicTemplate", t.template);
        m.put("dwType", 0);
        m.put("sToUrl", "");
        m.put("dwVoteCount", 0);
        m.put("dwReleaseState", 0);
        m.put("dwFeedCount", feeds);
        m.put("dwHotFeedCount", feeds);
        m.put("dwParticipatorCount", people.size());
        m.put("dwBeginTime", t.beginTime);
        m.put("dwEndTime", t.endTime);
        m.put("dwProperty", 0);
        m.put("ddwScore", t.id);
        m.put("dwVersion", 1);
        return m;
    }

    /** The topics, the one with most feeds first, paged by index (ddwScore), dwCounts a page (0: all of them). */
    private synchronized Reply topicList(Request req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Topic t : state.topics) {
            all.add(topicJson(t));
        }
        all.sort(Comparator.comparingInt((Map<String, Object> m) -> (Integer) m.get("dwFeedCount")).reversed());
        int from = (int) Math.min(all.size(), Math.max(0, req.longParam("ddwScore", 0)));
        long counts = req.longParam("dwCounts", 10);
        int to = counts <= 0 ? all.size() : (int) Math.min(all.size(), from + counts);
        Map<String, Object> r = result(0);
        r.put("ddwNextScore", to);
        r.put("dwHasMore", to < all.size() ? 1 : 0);
        r.put("vecTopicInfo", all.subList(from, to));
        return json(req, r);
    }

    private synchronized Reply topicDetail(Request req) {
        Topic t = topic(req.longParam("dwTopicId", 0));
        return json(req, t == null ? result(-1) : topicJson(t));
    }

    /** A topic's feeds, the most liked first, by index dwStartIndex..dwEndIndex. */
    private synchronized Reply hotFeedInTopic(Request req) {
        long id = req.longParam("dwTopicId", 0);
        long watcher = req.longParam("ddwUserId", 0);
        List<Feed> list = feeds(f -> f.topicId == id);
        list.sort(Comparator.comparingInt((Feed f) -> f.likes.size()).reversed());
        int from = (int) Math.min(list.size(), Math.max(0, req.longParam("dwStartIndex", 0)));
        int to = (int) Math.min(list.size(), Math.max(from, req.longParam("dwEndIndex", list.size())));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Feed f : list.subList(from, to)) {
            page.add(feedJson(f, watcher));
        }
        Map<String, Object> r = result(0);
        r.put("vecFeedInfo", page);
        r.put("dwHasMore", to < list.size() ? 1 : 0);
        return json(req, r);
    }

    /** A topic's feeds, newest first. */
    private synchronized Reply allFeedInTopic(Request req) {
        long id = req.longParam("dwTopicId", 0);
        List<Feed> list = feeds(f -> f.topicId == id);
        return json(req, feedPage(list, req.longParam("ddwScore", 0), (int) req.longParam("dwCounts", 10), req.longParam("ddwUserId", 0)));
    }

    /** The labels in their groups (女生, 男生). */
    private synchronized Reply labelList(Request req) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Label l : state.labels) {
            groups.computeIfAbsent(l.group, g -> new ArrayList<>()).add(Map.of("id", l.id, "name", l.name));
        }
        List<Map<String, Object>> data = new ArrayList<>();
        groups.forEach((g, list) -> data.add(Map.of("fname", g, "array", list)));
        return json(req, Map.of("ret", 0, "err", "", "data", data));
    }

    /** The feeds with label ddwLabelId, newest first; ddwNextStart 0 when no more follow. */
    private synchronized Reply labelPage(Request req) {
        String id = req.param("ddwLabelId", "");
        List<Feed> list = feeds(f -> f.labels.contains(id));
        Map<String, Object> r = feedPage(list, req.longParam("ddwScore", req.longParam("ddwStart", 0)),
                (int) req.longParam("dwCounts", 10), req.longParam("ddwUserId", 0));
        r.put("ddwNextStart", (Integer) r.get("dwHasMore") == 1 ? r.get("ddwNextScore") : 0);
        return json(req, r);
    }

    /** The collocation area's brands whose name holds sKeyWord, paged (dwPageIndex from 1). */
    private synchronized Reply searchBrand(Request req) {
        String key = req.param("sKeyWord", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (CollocationHandler.Brand b : collocation.state.brands) {
            if (b.brandname.toLowerCase(Locale.ROOT).contains(key)) {
                list.add(Map.of("band_id", b.brandid, "band_name", b.brandname));
            }
        }
        int size = (int) Math.max(1, req.longParam("dwPageSize", 20));
        int from = (int) Math.min(list.size(), (Math.max(1, req.longParam("dwPageIndex", 1)) - 1) * size);
        return json(req, Map.of("result", "0", "sErrMsg", "", "data", list.subList(from, Math.min(list.size(), from + size))));
    }

    private Map<String, Object> darenJson(User u, long watcher) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", u.wid);
        d.put("darentype", u.official ? 1 : u.darentype);
        d.put("nickName", u.nickname);
        d.put("log", head(u));
        d.put("signature", u.signature);
        d.put("vipRank", u.vipRank);
        d.put("rank", u.darenLevel);
        d.put("peakScore", u.darenScore);
        d.put("gender", u.gender);
        d.put("birthday", u.birthday);
        d.put("fanscount", count(f -> f[1] == u.wid));
        d.put("followcount", count(f -> f[0] == u.wid));
        d.put("relation", relation(watcher, u.wid));
        return d;
    }

    /** The profile of userid, or of the signed-in user when userid is empty (retCode 13 without one). */
    private synchronized Reply getDaren(Request req) {
        long me = signedIn(req);
        long wid = req.longParam("userid", 0);
        User u = user(wid > 0 ? wid : me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", u == null ? 13 : 0);
        m.put("darenlist", u == null ? List.of() : List.of(darenJson(u, me)));
        return json(req, m);
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Sets the signed-in user's profile from the body "dareninfo=&lt;JSON, URL-encoded&gt;": the fields
     * it holds of nickName, signature, logo (a picture's address), gender, birthday. The login
     * area's account takes the nickname, signature and head picture too. retCode 13 without a
     * session, 1 for a bad body or an empty nickname.
     */
    private synchronized Reply setDaren(Request req) {
        User u = user(signedIn(req));
        if (u == null) {
            return json(req, Map.of("retCode", 13));
        }
        JsonObject o;
        try {
            String info = Request.parseQuery(req.bodyText()).getOrDefault("dareninfo", req.param("dareninfo", ""));
            o = JsonParser.parseString(info).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(req, Map.of("retCode", 1));
        }
        String nickname = str(o, "nickName", u.nickname).trim();
        if (nickname.isEmpty()) {
            return json(req, Map.of("retCode", 1));
        }
        u.nickname = nickname;
        u.signature = str(o, "signature", u.signature);
        u.head = str(o, "logo", u.head);
        u.gender = (int) toLong(str(o, "gender", String.valueOf(u.gender)));
        u.birthday = str(o, "birthday", u.birthday);
        synchronized (login) {
            for (LoginHandler.User a : login.state.users) {
                if (a.wid == u.wid) {
                    a.nickname = u.nickname;
                    a.signature = u.signature;
                    a.headimgurl = u.head;
                }
            }
        }
        return json(req, Map.of("retCode", 0));
    }

    private static String str(JsonObject o, String key, String orElse) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? orElse : e.getAsString();
    }

    /** Users the signed-in one may like to follow: the ones not followed yet, most fans first, with their feeds. */
    private synchronized Reply interested(Request req) {
        final long watcher = signedIn(req);
        List<User> list = new ArrayList<>();
        for (User u : users()) {
            if (u.wid != watcher && !u.official && !follows(watcher, u.wid)) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingInt((User u) -> count(f -> f[1] == u.wid)).reversed());
        int pc = (int) Math.max(1, req.longParam("pc", 10));
        int from = (int) Math.min(list.size(), Math.max(0, req.longParam("pi", 1) - 1) * pc);
        int to = Math.min(list.size(), from + pc);
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : list.subList(from, to)) {
            Map<String, Object> d = darenJson(u, watcher);
            List<Map<String, Object>> dapei = new ArrayList<>();
            for (Feed f : feeds(f -> f.userId == u.wid)) {
                dapei.add(Map.of("collocationpic", f.pic, "feedid", f.id));
            }
            d.put("dapeiList", dapei);
            out.add(d);
        }
        return json(req, Map.of("retCode", 0, "isEnd", to >= list.size() ? 1 : 0, "darenList", out));
    }

    /** Users whose nickname holds key, paged (page from 1, pagesize). */
    private synchronized Reply drSearch(Request req) {
        String key = req.param("key", "").trim().toLowerCase(Locale.ROOT);
        long me = signedIn(req);
        List<Map<String, Object>> found = new ArrayList<>();
        for (User u : users()) {
            if (!key.isEmpty() && u.nickname.toLowerCase(Locale.ROOT).contains(key)) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("strNickName", u.nickname);
                d.put("strLogo", head(u));
                d.put("strSignature", u.signature);
                d.put("strUserId", u.wid);
                d.put("dwRelation", relation(me, u.wid));
                d.put("dwVipRank", u.vipRank);
                d.put("dwRank", u.darenLevel);
                found.add(d);
            }
        }
        int size = (int) Math.max(1, toLong(req.param("pagesize", "10")));
        int from = (int) Math.min(found.size(), (Math.max(1, req.longParam("page", 1)) - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalnum", found.size());
        data.put("daren", found.subList(from, Math.min(found.size(), from + size)));
        return json(req, Map.of("retcode", 0, "data", data));
    }

    private Feed feedOfCollocation(long dapeiId) {
        for (Feed f : state.feeds) {
            if (f.collocationId == dapeiId) {
                return f;
            }
        }
        return null;
    }

    /** A collocation (did), its author and whether the viewer collected it (dapei_follow 2). */
    private synchronized Reply dapeiView(Request req) {
        long did = req.longParam("did", 0);
        CollocationHandler.Collocation c = collocationOf(did);
        Map<String, Object> r = new LinkedHashMap<>();
        if (c == null) {
            r.put("errCode", 1);
            return json(req, r);
        }
        Feed f = feedOfCollocation(did);
        long author = f != null ? f.userId : toLong(c.darenId);
        User u = user(author);
        long viewer = signedIn(req);
        Map<String, Object> dapei = new LinkedHashMap<>();
        dapei.put("dapei_id", String.valueOf(did));
        dapei.put("dapei_follow", collected.getOrDefault(viewer, Set.of()).contains(did) ? "2" : "1");
        dapei.put("mainlogo", c.mainlogo);
        dapei.put("state", c.released ? "1" : "0");
        dapei.put("property_mask1", c.released ? "1" : "0");
        dapei.put("sns_publish", f != null ? "1" : "0");
        dapei.put("feed_id", String.valueOf(f == null ? 0 : f.id));
        dapei.put("type", "0");
        dapei.put("title", c.desc.isEmpty() ? c.title : c.desc);
        dapei.put("taocan_id", "");
        dapei.put("upload_time", String.valueOf(c.createTime));
        Map<String, Object> daren = new LinkedHashMap<>();
        daren.put("daren_id", String.valueOf(author));
        daren.put("user_id", String.valueOf(author));
        daren.put("logo", u == null ? "" : head(u));
        daren.put("nick", u == null ? "" : u.nickname);
        daren.put("fans_num", String.valueOf(count(x -> x[1] == author)));
        daren.put("daren_follow", follows(viewer, author) ? "1" : "0");
        r.put("errCode", 0);
        r.put("dapei", dapei);
        r.put("daren", daren);
        return json(req, r);
    }

    /** The goods of a collocation (did): each sku's goods with its colours, pictures and price. */
    private synchronized Reply itemView(Request req) {
        CollocationHandler.Collocation c = collocationOf(req.longParam("did", 0));
        Map<String, Object> r = new LinkedHashMap<>();
        if (c == null) {
            r.put("errCode", 1);
            return json(req, r);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> prices = new ArrayList<>();
        for (String skuId : c.skuIds) {
            CollocationHandler.Goods g = goodsOfSku(skuId);
            if (g == null) {
                continue;
            }
            List<String> colors = new ArrayList<>();
            List<Map<String, Object>> colorSize = new ArrayList<>();
            List<String> images = new ArrayList<>();
            for (CollocationHandler.Sku s : g.skus) {
                colors.add(colorName(s.colorid));
                colorSize.add(Map.of("SkuId", s.skuId, "Color", colorName(s.colorid), "Size", ""));
                if (s.skuId.equals(skuId)) {
                    images.add(0, "jfs/circle/350x350_" + s.rgb + ".png");
                }
            }
            Map<String, Object> spAttr = new LinkedHashMap<>();
            for (String k : Arrays.asList("YuShouNoWay", "isLOC", "LuxuryGoods", "isCartshield", "isSupermarket", "is7ToReturn",
                    "isKO", "YuShou", "isEbay", "isXnzt", "isOverseaPurchase", "HYKHSP")) {
                spAttr.put(k, k.equals("is7ToReturn") ? "1" : "0");
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("errCode", "0");
            content.put("Color", colors);
            content.put("Size", List.of());
            content.put("ColorSize", colorSize);
            content.put("image", images);
            content.put("warestatus", "1");
            content.put("spAttr", spAttr);
            items.add(Map.of("skuid", skuId, "title", g.describe, "content", content));
            prices.add(Map.of("skuid", skuId, "p", g.price, "m", g.price, "pcp", g.price));
        }
        r.put("errCode", 0);
        r.put("item", items);
        r.put("prices", prices);
        return json(req, r);
    }

    /** optype 1 collects the collocation dpid for the signed-in user, 2 drops it. */
    private synchronized Reply favorite(Request req) {
        long viewer = signedIn(req);
        long did = req.longParam("dpid", 0);
        if (viewer == 0 || collocationOf(did) == null) {
            return json(req, Map.of("errCode", viewer == 0 ? 13 : 1));
        }
        Set<Long> mine = collected.computeIfAbsent(viewer, v -> new HashSet<>());
        if (req.longParam("optype", 1) == 2) {
            mine.remove(did);
        } else {
            mine.add(did);
        }
        return json(req, Map.of("errCode", 0));
    }

    /** reaPriceCb([{"id":"J_sku","p":...}]) for the collocation catalogue's skus (skuids, comma-joined). */
    private synchronized Reply prices(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : req.param("skuids", "").split(",")) {
            String sku = id.trim().replace("J_", "");
            CollocationHandler.Goods g = goodsOfSku(sku);
            if (g != null) {
                list.add(Map.of("id", sku, "p", g.price, "m", g.price));
            }
        }
        return Reply.jsonp(req.param("callback", "reaPriceCb"), list);
    }

    /** realStockCB({"sku":"33"}): 33 in stock, 34 not (a sku the catalogue does not hold). */
    private synchronized Reply stock(Request req) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String id : req.param("skuIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                m.put(id.trim(), sku(id.trim()) != null ? "33" : "34");
            }
        }
        return Reply.jsonp(req.param("callback", "realStockCB"), m);
    }

    /** The unread messages of each type in msgtype (comma-joined), in that order. */
    private synchronized Reply unreadByType(Request req) {
        long wid = signedIn(req);
        List<Integer> counts = new ArrayList<>();
        for (String t : req.param("msgtype", "101,102,103,104").split(",")) {
            int n = 0;
            for (Message m : messagesFor(wid)) {
                if (!m.readBy.contains(wid) && String.valueOf(m.type).equals(t.trim())) {
                    n++;
                }
            }
            counts.add(n);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("unReadNumList", counts);
        return json(req, Map.of("errCode", wid == 0 ? 13 : 0, "data", data));
    }

    private synchronized Reply messageList(Request req) {
        return messages(req, (int) toLong(req.param("msgtype", "102")));
    }

    /** The user's messages of a type, newest first, older than timestamp when it is set. */
    private synchronized Reply messages(Request req, int type) {
        long wid = signedIn(req);
        long before = req.longParam("timestamp", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Message> mine = messagesFor(wid);
        Collections.reverse(mine);
        for (Message m : mine) {
            if (m.type != type || before > 0 && m.time >= before || list.size() >= 20) {
                continue;
            }
            User from = m.from == 0 ? null : user(m.from);
            Feed f = feed(m.feedId);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("nick_name", from == null ? "" : from.nickname);
            user.put("relation", from == null ? 0 : relation(wid, from.wid));
            user.put("wid", m.from);
            user.put("vipRank", from == null ? 0 : from.vipRank);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("msg_detail", Map.of("detail_info", m.text, "detail_type", f == null ? 0 : f.detailType));
            body.put("msg_type", type == 103 ? 1 : type == 101 ? 1 : 0);
            body.put("sub_id", m.commentId);
            body.put("strToUrl", "");
            body.put("id", m.feedId);
            body.put("time", m.time);
            body.put("dec_pic", from == null ? "" : head(from));
            body.put("user", user);
            body.put("msg_content", m.text);
            body.put("detail_pic", f == null ? "" : f.pic);
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("msgId", String.valueOf(m.id));
            msg.put("msgType", 3);
            msg.put("ReqJson", body);
            msg.put("sendTime", m.time);
            list.add(msg);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msgList", list);
        return json(req, Map.of("errCode", wid == 0 ? 13 : 0, "data", data));
    }

    /**
     * The H5 message page (message.shtml): the signed-in user's messages, newest first; opening it reads them.
     * The app opens it on wqs.shop.example, but its sign-in cookies are set on .mall.example: a request
     * there without a session is sent on to the same page on mall.example, which gets them.
     */
    private synchronized Reply messagePage(Request req) {
        long wid = signedIn(req);
        if (wid == 0 && !req.host().equals("mall.example")) {
            return Reply.of(302, "text/plain; charset=utf-8", new byte[0]).header("Location",
                    req.scheme() + "://mall.example" + req.path() + (req.query().isEmpty() ? "" : "?" + req.query()));
        }
        StringBuilder b = new StringBuilder("<h1>消息</h1>\n");
        List<Message> mine = messagesFor(wid);
        Collections.reverse(mine);
        for (Message m : mine) {
            User from = m.from == 0 ? null : user(m.from);
            b.append("<p>").append(m.readBy.contains(wid) ? "" : "[新] ").append(from == null ? "通知" : Data.xml(from.nickname))
                    .append(m.type == 101 ? " 赞了你" : m.type == 103 ? " 评论了你" : m.type == 104 ? " 关注了你" : "")
                    .append(m.text.isEmpty() ? "" : "：" + Data.xml(m.text)).append("</p>\n");
            m.readBy.add(wid);
        }
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>消息</title></head><body>\n" + b + "</body></html>\n";
        return Reply.of(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** actiontype 1 marks read, 2 deletes: msgid (comma-joined), or every message of msgtype when empty. */
    private synchronized Reply updateMessage(Request req) {
        long wid = signedIn(req);
        Set<String> ids = new HashSet<>(Arrays.asList(req.param("msgid", "").split(",")));
        int type = (int) req.longParam("msgtype", 0);
        boolean delete = req.longParam("actiontype", 1) == 2;
        for (Message m : messagesFor(wid)) {
            if (ids.contains(String.valueOf(m.id)) || req.param("msgid", "").isEmpty() && m.type == type) {
                m.readBy.add(wid);
                m.deleted |= delete;
            }
        }
        return json(req, Map.of("errCode", wid == 0 ? 13 : 0));
    }

    /** A topic's or a goods' picture, named jfs/circle/WxH_RRGGBB.png (the app may add a size and a format): one colour. */
    private Reply image(Request req) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)x(\\d+)_([0-9a-fA-F]{6})\\.png")
                .matcher(req.path().substring(req.path().lastIndexOf('/') + 1));
        if (!m.find()) {
            return Reply.notFound("no image " + req.path());
        }
        return Reply.bytes(Data.image(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3), 16), "png"), "image/png");
    }

    /** The circle's ppms pages (banners 20629, boards 20677 and 20601) from circle/ppms/&lt;id&gt;.json. */
    private Reply ppms(Request req) {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1).replaceAll("\\D", "");
        if (name.isEmpty() || !Data.exists("circle/ppms/" + name + ".json")) {
            return Reply.notFound("no ppms page " + req.path());
        }
        JsonObject page = Data.json("circle/ppms/" + name + ".json");
        page.addProperty("pageId", name);
        return Reply.jsonp(req.param("callback", "showPage" + name), page);
    }
}
