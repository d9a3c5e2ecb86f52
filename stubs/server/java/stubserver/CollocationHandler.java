package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the replacement server (stubs/server): the collocation area, what the goods collocation
 * editor, its goods pool, the user's collocations and the wardrobe call: the goods pool
 * (clomatch getcategoryinfo / getclothesmatch, the likes AddEnjoy / DelEnjoy / GetEnjoy, GetPad),
 * its filter (clofilter getclothesfilter), the decorations (app_img_group.shtml), the user's
 * collocations (dapeiadmin adduserdapei / getuserdapeilist / GetUserDapeiById / downuserdapei),
 * the collocations recommended for a sku (dapeirec dapeirecshow, recommend), the picture uploads
 * (img cupload / cadd) and the pictures themselves.
 * State: stubs/server/data/collocation/collocation.json (the catalogue, the decorations and the
 * collocations already published), and what the app sends: likes, uploads, collocations.
 * A user is told apart by the anti-XSS token g_tk the app adds to its requests (a hash of its
 * session key), else the wq_uin cookie; without either the user is "guest".
 * Pictures are plain one-colour PNGs: /collocation/img/WxH_RRGGBB.png, the colour taken from the
 * catalogue; an uploaded picture is served back under /dapei/&lt;jsfName&gt;.
 */
public final class CollocationHandler implements Area {

    /** collocation/collocation.json. */
    public static final class State {
        public List<Category> categories;
        public List<Brand> brands;
        public List<Color> colors;
        public List<Goods> goods;
        public List<Decoration> decorations;
        public List<Collocation> collocations;
    }

    public static final class Category {
        /** "2" women, "1" men */
        public String gender;
        public String categoryId;
        public String categoryName;
        public String classId3;
        public String rgb;
        public List<SubCategory> subCategories;
    }

    public static final class SubCategory {
        public String category2id;
        public String category2name;
    }

    public static final class Brand {
        public String brandid;
        public String brandname;
    }

    public static final class Color {
        public String colorid;
        public String colorname;
        public String rgb;
    }

    /** One goods of the pool; its first sku's picture is its default picture. */
    public static final class Goods {
        public String categoryId;
        public String category2id;
        public String brandid;
        public String price;
        public String describe;
        public int enjoyNum;
        public List<Sku> skus;
    }

    public static final class Sku {
        /** the picture's id, which a like names (lovpic) */
        public String itemId;
        public String skuId;
        public String colorid;
        public String rgb;
    }

    public static final class Decoration {
        public String decorationId;
        public String name;
        public String rgb;
        public List<DecorationPic> pics;
    }

    public static final class DecorationPic {
        public String decoId;
        public String rgb;
    }

    /** A user's collocation; released once it went out in a circle feed (release()). */
    public static final class Collocation {
        public long dapeiId;
        public String user;
        public String darenId;
        public long createTime;
        public boolean released;
        public String title = "";
        public String desc = "";
        public String mainlogo = "";
        public String topicid = "0";
        public String construction = "";
        public String rgb;
        public List<String> skuIds = new ArrayList<>();
        /** the "item" list as the app sent it (spuId, skuId, categoryId, posId) */
        public JsonArray item = new JsonArray();
    }

    private static final String IMG = "http://img10.images.example/collocation/img/";
    private static final Pattern MULTIPART_BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern IMAGE = Pattern.compile("(\\d+)x(\\d+)_([0-9a-fA-F]{6})\\.png");

    public final State state = Data.json("collocation/collocation.json", State.class);
    /** user -> the picture ids (lovpic) the user likes, newest last */
    private final Map<String, List<String>> likes = new LinkedHashMap<>();
    /** uploaded pictures by jsfName */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, String> darenIds = new LinkedHashMap<>();
    private long nextDapeiId = 700001;
    private int nextUpload = 1;

    public CollocationHandler() {
        long id = 600001;
        for (Collocation c : state.collocations) {
            c.dapeiId = id++;
        }
    }

    @Override
    public void register(Routes routes) {
        routes.any("/mcoss/clomatch/getcategoryinfo", this::categoryInfo)
                .any("/mcoss/clomatch/getclothesmatch", this::clothesMatch)
                .any("/mcoss/clofilter/getclothesfilter", this::clothesFilter)
                .any("/mcoss/clomatch/AddEnjoy", req -> enjoy(req, true))
                .any("/mcoss/clomatch/DelEnjoy", req -> enjoy(req, false))
                .any("/mcoss/clomatch/GetEnjoy", this::getEnjoy)
                .any("/mcoss/clomatch/GetPad", this::getPad)
                .get("/sinclude/update/wx/201507/app_img_group.shtml", this::decorations)
                .post("/bases/dapeiadmin/adduserdapei", this::addUserDapei)
                .any("/bases/dapeiadmin/getuserdapeilist", this::getUserDapeiList)
                .any("/bases/dapeiadmin/GetUserDapeiById", this::getUserDapeiById)
                .any("/bases/dapeiadmin/downuserdapei", this::downUserDapei)
                .any("/mcoss/dapeirec/dapeirecshow", this::dapeiRecShow)
                .any("/bases/recommend/recommend", this::recommend)
                .post("/bases/img/cupload", this::upload)
                .post("/bases/img/cadd", this::upload)
                .get("/dapei/*", this::dapeiImage)
                .get("/collocation/img/*", this::image);
    }

    /** Marks a collocation as published (its dapei id went out in a circle feed). */
    public synchronized boolean release(long dapeiId) {
        for (Collocation c : state.collocations) {
            if (c.dapeiId == dapeiId) {
                c.released = true;
                return true;
            }
        }
        return false;
    }

    /** The collocations stored for a user (see the class comment for how a user is named). */
    public synchronized List<Collocation> collocations(String user) {
        List<Collocation> list = new ArrayList<>();
        for (Collocation c : state.collocations) {
            if (c.user.equals(user)) {
                list.add(c);
            }
        }
        return list;
    }

    static String user(Request req) {
        String tk = req.param("g_tk");
        if (tk != null && !tk.isEmpty()) {
            return "tk:" + tk;
        }
        String uin = req.cookie("wq_uin");
        return uin != null && !uin.isEmpty() ? "uin:" + uin : "guest";
    }

    private static String img(int w, int h, String rgb) {
        return IMG + w + "x" + h + "_" + rgb + ".png";
    }

    private Category category(String id) {
        for (Category c : state.categories) {
            if (c.categoryId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Goods goodsOfPicture(String itemId) {
        for (Goods g : state.goods) {
            for (Sku s : g.skus) {
                if (s.itemId.equals(itemId)) {
                    return g;
                }
            }
        }
        return null;
    }

    private Goods goodsOfSku(String skuId) {
        for (Goods g : state.goods) {
            for (Sku s : g.skus) {
                if (s.skuId.equals(skuId)) {
                    return g;
                }
            }
        }
        return null;
    }

    private static Reply json(Request req, Object value) {
        String cb = req.param("callback");
        return cb == null || cb.isEmpty() ? Reply.json(value) : Reply.jsonp(cb, value);
    }

    private static Map<String, Object> result(int retcode, String errmsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", retcode);
        m.put("errmsg", errmsg);
        return m;
    }

    /** The categories of one gender ("1" men, "2" women; 0 or none: all). */
    private synchronized Reply categoryInfo(Request req) {
        String gender = req.param("gender", "0");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Category c : state.categories) {
            if (gender.equals("0") || gender.isEmpty() || c.gender.equals(gender)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gender", c.gender);
                m.put("categoryId", c.categoryId);
                m.put("categoryName", c.categoryName);
                m.put("classId3", c.classId3);
                m.put("img", img(200, 200, c.rgb));
                list.add(m);
            }
        }
        Map<String, Object> r = result(0, "");
        r.put("dwUpdateTime", 1496275200L);
        r.put("categoryInfo", list);
        return json(req, r);
    }

    private Map<String, Object> matchData(Goods g, Set<String> liked) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean enjoyed = false;
        List<Map<String, Object>> images = new ArrayList<>();
        for (Sku s : g.skus) {
            enjoyed |= liked.contains(s.itemId);
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("dwItemId", s.itemId);
            i.put("dwSkuId", s.skuId);
            i.put("sImageUrl", img(300, 400, s.rgb));
            images.add(i);
        }
        int others = 0;
        for (Map.Entry<String, List<String>> e : likes.entrySet()) {
            for (Sku s : g.skus) {
                if (e.getValue().contains(s.itemId)) {
                    others++;
                    break;
                }
            }
        }
        m.put("dwCategoryId", g.categoryId);
        m.put("dwPrice", g.price);
        m.put("bEnjoy", enjoyed ? "1" : "0");
        m.put("dwEnjoyNum", String.valueOf(g.enjoyNum + others));
        m.put("sSkuDescribe", g.describe);
        m.put("defItemId", g.skus.get(0).itemId);
        m.put("sSmallImage", img(150, 200, g.skus.get(0).rgb));
        m.put("imageLIst", images);
        return m;
    }

    private Set<String> liked(Request req) {
        return new HashSet<>(likes.getOrDefault(user(req), Collections.emptyList()));
    }

    /**
     * One page (pi from 1, pc per page) of goods; dwTotal is how many goods there are from this
     * page's first one on, so a page past the end says 0.
     */
    private Map<String, Object> page(Request req, List<Goods> goods) {
        int pi = (int) Math.max(1, req.longParam("pi", 1));
        int pc = (int) Math.max(1, req.longParam("pc", 20));
        int from = Math.min(goods.size(), (pi - 1) * pc);
        Set<String> liked = liked(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Goods g : goods.subList(from, Math.min(goods.size(), from + pc))) {
            list.add(matchData(g, liked));
        }
        Map<String, Object> r = result(0, "");
        r.put("dwTotal", goods.size() - from);
        r.put("dwUpdateTime", 1496275200L);
        r.put("matchdata", list);
        return r;
    }

    private synchronized Reply clothesMatch(Request req) {
        String cid = req.param("cid", "");
        if (category(cid) == null) {
            return json(req, result(-1, "no category " + cid));
        }
        List<Goods> list = new ArrayList<>();
        for (Goods g : state.goods) {
            if (g.categoryId.equals(cid)) {
                list.add(g);
            }
        }
        return json(req, page(req, list));
    }

    private static Set<String> ids(String joined) {
        Set<String> s = new HashSet<>();
        if (joined != null) {
            for (String id : joined.split("[|,]")) {
                if (!id.trim().isEmpty()) {
                    s.add(id.trim());
                }
            }
        }
        return s;
    }

    private static double price(String p, double orElse) {
        try {
            return Double.parseDouble(p.trim());
        } catch (RuntimeException e) {
            return orElse;
        }
    }

    /**
     * The goods of category cid that pass the filters (sub categories c2id, brands brid, colours
     * coid, each "|"-joined; price lpr..upr), paged as getclothesmatch; groupdata lists the sub
     * categories, brands and colours the category's goods have.
     */
    private synchronized Reply clothesFilter(Request req) {
        Category cat = category(req.param("cid", ""));
        if (cat == null) {
            return json(req, result(-1, "no category " + req.param("cid")));
        }
        Set<String> c2 = ids(req.param("c2id"));
        Set<String> br = ids(req.param("brid"));
        Set<String> co = ids(req.param("coid"));
        double low = price(req.param("lpr", ""), 0);
        double high = price(req.param("upr", ""), Double.MAX_VALUE);
        List<Goods> list = new ArrayList<>();
        Set<String> brands = new HashSet<>();
        Set<String> colors = new HashSet<>();
        for (Goods g : state.goods) {
            if (!g.categoryId.equals(cat.categoryId)) {
                continue;
            }
            brands.add(g.brandid);
            boolean colourOk = co.isEmpty();
            for (Sku s : g.skus) {
                colors.add(s.colorid);
                colourOk |= co.contains(s.colorid);
            }
            double p = price(g.price, 0);
            if ((c2.isEmpty() || c2.contains(g.category2id)) && (br.isEmpty() || br.contains(g.brandid))
                    && colourOk && p >= low && p <= high) {
                list.add(g);
            }
        }
        Map<String, Object> r = page(req, list);
        Map<String, Object> group = new LinkedHashMap<>();
        List<Map<String, Object>> colorList = new ArrayList<>();
        for (Color c : state.colors) {
            if (colors.contains(c.colorid)) {
                colorList.add(Map.of("colorid", c.colorid, "colorname", c.colorname));
            }
        }
        List<Map<String, Object>> brandList = new ArrayList<>();
        for (Brand b : state.brands) {
            if (brands.contains(b.brandid)) {
                brandList.add(Map.of("brandid", b.brandid, "brandname", b.brandname));
            }
        }
        List<Map<String, Object>> categoryList = new ArrayList<>();
        for (SubCategory s : cat.subCategories) {
            categoryList.add(Map.of("category2id", s.category2id, "category2name", s.category2name));
        }
        group.put("color", colorList);
        group.put("brand", brandList);
        group.put("category", categoryList);
        r.put("groupdata", group);
        return json(req, r);
    }

    /** Adds or removes the like of a picture (lovpic) for the user. */
    private synchronized Reply enjoy(Request req, boolean add) {
        String pic = req.param("lovpic", "");
        if (goodsOfPicture(pic) == null) {
            return json(req, result(-1, "no picture " + pic));
        }
        List<String> mine = likes.computeIfAbsent(user(req), u -> new ArrayList<>());
        if (add) {
            if (mine.contains(pic)) {
                return json(req, result(-2, "already liked"));
            }
            mine.add(pic);
        } else if (!mine.remove(pic)) {
            return json(req, result(-2, "not liked"));
        }
        return json(req, result(0, ""));
    }

    /** The goods the user likes, the latest liked first, paged; dwTotal is the number of them. */
    private synchronized Reply getEnjoy(Request req) {
        List<String> mine = new ArrayList<>(likes.getOrDefault(user(req), Collections.emptyList()));
        Collections.reverse(mine);
        List<Goods> list = new ArrayList<>();
        for (String pic : mine) {
            Goods g = goodsOfPicture(pic);
            if (!list.contains(g)) {
                list.add(g);
            }
        }
        Map<String, Object> r = page(req, list);
        r.put("dwTotal", list.size());
        return json(req, r);
    }

    /** The price and title of a sku (id). */
    private synchronized Reply getPad(Request req) {
        String id = req.param("id", "");
        Goods g = goodsOfSku(id);
        Map<String, Object> r = result(0, "");
        List<Map<String, Object>> pad = new ArrayList<>();
        if (g != null) {
            pad.add(Map.of("id", Long.parseLong(id), "price", g.price, "title", g.describe));
        }
        r.put("paddata", pad);
        return json(req, r);
    }

    private synchronized Reply decorations(Request req) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Decoration d : state.decorations) {
            List<Map<String, Object>> pics = new ArrayList<>();
            for (DecorationPic p : d.pics) {
                pics.add(Map.of("decoId", p.decoId, "pic", img(200, 200, p.rgb)));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("decorationId", d.decorationId);
            m.put("name", d.name);
            m.put("img", img(120, 120, d.rgb));
            m.put("pics", pics);
            data.add(m);
        }
        return json(req, Map.of("data", data));
    }

    private String darenId(String user) {
        return darenIds.computeIfAbsent(user, u -> String.valueOf(200101 + darenIds.size()));
    }

    /**
     * Stores the collocation in "base" (the app's JSON: mainlogo, the uploaded picture's
     * jsfName; item, its goods; construction; topicid) for the user and answers its new id.
     */
    private synchronized Reply addUserDapei(Request req) {
        Map<String, Object> r = new LinkedHashMap<>();
        JsonObject base;
        try {
            base = JsonParser.parseString(req.param("base", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            r.put("retCode", "-1");
            r.put("errMsg", "bad base");
            return json(req, r);
        }
        String mainlogo = str(base, "mainlogo");
        if (mainlogo.isEmpty()) {
            r.put("retCode", "-2");
            r.put("errMsg", "no mainlogo");
            return json(req, r);
        }
        Collocation c = new Collocation();
        c.dapeiId = nextDapeiId++;
        c.user = user(req);
        c.darenId = darenId(c.user);
        c.createTime = System.currentTimeMillis() / 1000;
        c.title = str(base, "title");
        c.desc = str(base, "desc");
        c.mainlogo = mainlogo;
        c.construction = str(base, "construction");
        c.topicid = str(base, "topicid").isEmpty() ? "0" : str(base, "topicid");
        if (base.has("item") && base.get("item").isJsonArray()) {
            c.item = base.getAsJsonArray("item");
            for (JsonElement e : c.item) {
                if (e.isJsonObject()) {
                    c.skuIds.add(str(e.getAsJsonObject(), "skuId"));
                }
            }
        }
        state.collocations.add(c);
        r.put("retCode", "0");
        r.put("dapei_id", String.valueOf(c.dapeiId));
        r.put("daren_id", c.darenId);
        r.put("create_time", String.valueOf(c.createTime));
        return json(req, r);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** filter 1: the published ones, 2: the saved (not published) ones, else all. */
    private static boolean passes(Collocation c, long filter) {
        return filter == 1 ? c.released : filter == 2 ? !c.released : true;
    }

    private Map<String, Object> bean(Collocation c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dapeiId", String.valueOf(c.dapeiId));
        m.put("darenId", c.darenId);
        m.put("create_time", String.valueOf(c.createTime));
        m.put("title", c.title);
        m.put("desc", c.desc);
        m.put("mainlogo", c.mainlogo);
        m.put("logo", List.of());
        m.put("anchor", List.of());
        m.put("item", c.item);
        m.put("tag", List.of());
        m.put("construction", c.construction);
        m.put("topicid", c.topicid);
        m.put("property_mask1", c.released ? "1" : "0");
        return m;
    }

    /**
     * The user's collocations, newest first: format 0 gives their ids "|"-joined as plain text,
     * format 1 the collocations as JSON.
     */
    private synchronized Reply getUserDapeiList(Request req) {
        String user = user(req);
        long filter = req.longParam("filter", 0);
        List<Collocation> mine = new ArrayList<>();
        for (Collocation c : state.collocations) {
            if (c.user.equals(user) && passes(c, filter)) {
                mine.add(0, c);
            }
        }
        if (req.longParam("format", 0) == 0) {
            List<String> ids = new ArrayList<>();
            for (Collocation c : mine) {
                ids.add(String.valueOf(c.dapeiId));
            }
            return Reply.text(String.join("|", ids));
        }
        return dapeiList(req, mine);
    }

    private Reply dapeiList(Request req, List<Collocation> list) {
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Collocation c : list) {
            beans.add(bean(c));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("retCode", "0");
        r.put("dapeilist", beans);
        return json(req, r);
    }

    /** The user's collocations among the "|"-joined dapei_id. */
    private synchronized Reply getUserDapeiById(Request req) {
        Set<String> wanted = ids(req.param("dapei_id"));
        String user = user(req);
        List<Collocation> list = new ArrayList<>();
        for (Collocation c : state.collocations) {
            if (c.user.equals(user) && wanted.contains(String.valueOf(c.dapeiId))) {
                list.add(c);
            }
        }
        return dapeiList(req, list);
    }

    /** Deletes the user's collocations among the "|"-joined dapei_id; -1 when one is not the user's. */
    private synchronized Reply downUserDapei(Request req) {
        Set<String> ids = ids(req.param("dapei_id"));
        String user = user(req);
        Map<String, Object> r = new LinkedHashMap<>();
        List<Collocation> gone = new ArrayList<>();
        for (Collocation c : state.collocations) {
            if (ids.contains(String.valueOf(c.dapeiId)) && c.user.equals(user)) {
                gone.add(c);
            }
        }
        if (ids.isEmpty() || gone.size() != ids.size()) {
            r.put("retCode", "-1");
            r.put("errMsg", "no such collocation of this user");
            return json(req, r);
        }
        state.collocations.removeAll(gone);
        r.put("retCode", "0");
        return json(req, r);
    }

    private List<Collocation> publishedWith(String skuId) {
        List<Collocation> list = new ArrayList<>();
        for (Collocation c : state.collocations) {
            if (c.released && c.skuIds.contains(skuId)) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** retcode 0 when a published collocation holds the sku, 1 when none does. */
    private synchronized Reply dapeiRecShow(Request req) {
        return json(req, result(publishedWith(req.param("skuid", "")).isEmpty() ? 1 : 0, ""));
    }

    /** The published collocations that hold the sku (page / pagesize), with their goods' total price. */
    private synchronized Reply recommend(Request req) {
        List<Collocation> list = publishedWith(req.param("skuid", ""));
        int page = (int) Math.max(1, req.longParam("page", 1));
        int size = (int) Math.max(1, req.longParam("pagesize", 10));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Collocation c : list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))) {
            double total = 0;
            for (String sku : c.skuIds) {
                Goods g = goodsOfSku(sku);
                total += g == null ? 0 : price(g.price, 0);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("dapei_id", String.valueOf(c.dapeiId));
            m.put("title", c.title);
            m.put("mainlogo", "http://img10.images.example/dapei/" + c.mainlogo);
            m.put("desc", c.desc);
            m.put("price", String.format(Locale.ROOT, "%.2f", total));
            out.add(m);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errCode", "0");
        r.put("total", list.size());
        r.put("recommend_dapei", out);
        return json(req, r);
    }

    /** Keeps each part of a multipart body (or the whole body) and names it: one file a part, in order. */
    private synchronized Reply upload(Request req) {
        List<Map<String, Object>> files = new ArrayList<>();
        for (byte[] data : parts(req)) {
            Map<String, Object> file = new LinkedHashMap<>();
            if (data.length == 0) {
                file.put("retCode", -1);
                file.put("errMsg", "empty file");
            } else {
                String name = "jfs/dapei/" + (nextUpload++) + (isPng(data) ? ".png" : ".jpg");
                uploads.put(name, data);
                file.put("retCode", 0);
                file.put("jsfName", name);
            }
            files.add(file);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errCode", 0);
        r.put("file", files);
        return json(req, r);
    }

    private static boolean isPng(byte[] b) {
        return b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    static List<byte[]> parts(Request req) {
        byte[] body = req.body();
        Matcher m = MULTIPART_BOUNDARY.matcher(req.header("content-type"));
        if (!m.find()) {
            return List.of(body);
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        // after the last part comes the closing delimiter, with no headers
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) {
                break;
            }
            int from = headersEnd + 4;
            int end = indexOf(body, next, from);
            parts.add(Arrays.copyOfRange(body, from, end < 0 ? body.length : end));
            start = end < 0 ? -1 : end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** An uploaded picture, or the one-colour picture of a seeded collocation. */
    private synchronized Reply dapeiImage(Request req) {
        String name = req.path().substring("/dapei/".length());
        byte[] data = uploads.get(name);
        if (data != null) {
            return Reply.bytes(data, isPng(data) ? "image/png" : "image/jpeg");
        }
        for (Collocation c : state.collocations) {
            if (c.mainlogo.equals(name) && c.rgb != null) {
                return Reply.bytes(Data.image(360, 480, Integer.parseInt(c.rgb, 16), "png"), "image/png");
            }
        }
        return Reply.notFound("no picture " + name);
    }

    private Reply image(Request req) {
        Matcher m = IMAGE.matcher(req.path().substring(req.path().lastIndexOf('/') + 1));
        if (!m.matches()) {
            return Reply.notFound("no image " + req.path());
        }
        return Reply.bytes(Data.image(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3), 16), "png"), "image/png");
    }
}
