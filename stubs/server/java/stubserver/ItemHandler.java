package stubserver;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement server (stubs/server): the item area, what the product screen calls
 * (jzitem.ProInfoActivity, ProFragment, CommentFragment, InfoH5Fragment, SkuPopupWindow,
 * TicketPopupWindow): the product (view2), prices, stock, freight, the shop, its coupons (each handed
 * out once to a shopper), favourite products and shops, reviews, the size chart, recommendations,
 * customer service, the product's detail, web, shop-home and chat pages, and the product pictures.
 * Every answer is computed from the one product catalogue (data/item/catalogue.json, catalogue(), with
 * the collocation area's goods pool), which the search area and the cart read too, and from what the shopper did here.
 * A shopper is known by the anti-XSS token g_tk that the app appends to every request once signed
 * in (a hash of the session key; the cookie domain of the sign-in does not reach these hosts).
 */
public final class ItemHandler implements Area {

    /** data/item/catalogue.json: the shops and products every area sells. */
    public static final class Catalogue {
        public List<Shop> shops;
        /** category id to its name (first, second and third levels). */
        public Map<String, String> categories;
        public List<String> hotWords;
        /** keywords CheckKeyword reports as sensitive. */
        public List<String> sensitive;
        public List<Ad> ads;
        /** the search's sales campaigns (ppms page 27265): catids, actid, startTime, endTime, imgurl, ppms_itemName. */
        public List<Map<String, String>> campaigns = new ArrayList<>();
        public List<Product> products;
        /** the catalogue's first and second category levels of each goods-pool category; the third is the pool's sub-category. */
        public Map<String, List<String>> poolCategories;
        /** the collocation area's goods pool, sold by the self-operated shop (pool()): found by sku, not by the search. */
        public List<Product> pool = new ArrayList<>();

        /** The product that has this sku (a product's own id is its first sku), or null. */
        public Product product(String sku) {
            List<Product> all = new ArrayList<>(products);
            all.addAll(pool);
            for (Product p : all) {
                for (Sku s : p.skus) {
                    if (s.sku.equals(sku)) {
                        return p;
                    }
                }
            }
            return null;
        }

        public Shop shop(String venderId) {
            for (Shop s : shops) {
                if (s.venderId.equals(venderId)) {
                    return s;
                }
            }
            return null;
        }

        public Shop shopById(String shopId) {
            for (Shop s : shops) {
                if (s.shopId.equals(shopId)) {
                    return s;
                }
            }
            return null;
        }
    }

    /** venderId "0" is the self-operated shop. Amounts in fen. */
    public static final class Shop {
        public String venderId;
        public String shopId;
        public String name;
        public boolean self;
        public boolean global;
        public String score;
        public int followers;
        public long freight;
        public long freeFrom;
        /** whether customer service is online. */
        public boolean chat;
        /** the city it ships from. */
        public String from;
        public List<Coupon> coupons;
    }

    public static final class Coupon {
        public String key;
        public String roleId;
        public String name;
        public String discount;
        public String quota;
        public String timeDesc;
    }

    public static final class Ad {
        public String keyword;
        public String type;
        public String tourl;
        public String img;
    }

    /** A product; id is its first sku. Prices in fen; promo holds the search's promotion flags. */
    public static final class Product {
        public String id;
        public String name;
        public String brand;
        /** first, second and third level category ids. */
        public List<String> cats;
        public String vender;
        public long price;
        public long market;
        /** colour name to its rrggbb, which draws the pictures. */
        public LinkedHashMap<String, String> colors;
        public String published;
        public int sales;
        public List<Sku> skus;
        public List<Review> reviews;
        public List<String> tags;
        public List<Integer> promo = new ArrayList<>();
        /** the text of a full-reduction promotion shown on the product page, or null. */
        public String pis;
        public boolean global;
        public double tax = -1;
        public int is7Day = 1;

        public Sku sku(String sku) {
            for (Sku s : skus) {
                if (s.sku.equals(sku)) {
                    return s;
                }
            }
            return skus.get(0);
        }

        public List<String> colorNames() {
            return new ArrayList<>(colors.keySet());
        }

        public List<String> sizes() {
            Set<String> sizes = new LinkedHashSet<>();
            for (Sku s : skus) {
                if (!s.size.isEmpty()) {
                    sizes.add(s.size);
                }
            }
            return new ArrayList<>(sizes);
        }

        public boolean inStock() {
            for (Sku s : skus) {
                if (s.stock > 0) {
                    return true;
                }
            }
            return false;
        }

        /** Picture i of a sku, as the app's picture hosts take it: jfs/t1/&lt;sku&gt;_&lt;i&gt;_&lt;rrggbb&gt;.jpg. */
        public String image(String sku, int i) {
            return "jfs/t1/" + sku + "_" + i + "_" + colors.get(sku(sku).color) + ".jpg";
        }
    }

    public static final class Sku {
        public String sku;
        public String color;
        public String size;
        public int stock;
    }

    public static final class Review {
        public String user;
        public int score;
        public String text;
        public String date;
        public String color;
        public String size;
        /** how many pictures the review has. */
        public int images;
    }

    private static final Catalogue CATALOGUE = pool(Data.json("item/catalogue.json", Catalogue.class));
    private static final Pattern REVIEWS = Pattern.compile("/productpage/p-(\\d+)-s-(\\d+)-t-\\d+-p-(\\d+)\\.html");
    private static final Pattern PICTURE = Pattern.compile("(?:s(\\d+)x(\\d+)_)?jfs/.*_([0-9a-fA-F]{6})\\.jpg");
    private static final int PAGE = 10;

    /**
     * The catalogue with the goods of the collocation area's pool (data/collocation/collocation.json), which
     * collocations show and sell: one product each, named, priced and coloured as there, its skus its colours.
     */
    private static Catalogue pool(Catalogue c) {
        CollocationHandler.State pool = Data.json("collocation/collocation.json", CollocationHandler.State.class);
        for (CollocationHandler.Goods g : pool.goods) {
            Product p = new Product();
            p.id = g.skus.get(0).skuId;
            p.name = g.describe;
            p.brand = pool.brands.stream().filter(b -> b.brandid.equals(g.brandid)).findFirst().get().brandname;
            p.cats = new ArrayList<>(c.poolCategories.get(g.categoryId));
            p.cats.add(g.category2id);
            p.vender = "0";
            p.price = p.market = new java.math.BigDecimal(g.price).movePointRight(2).longValueExact();
            p.colors = new LinkedHashMap<>();
            p.published = "2017-06-01";
            p.skus = new ArrayList<>();
            for (CollocationHandler.Sku s : g.skus) {
                Sku k = new Sku();
                k.sku = s.skuId;
                k.color = pool.colors.stream().filter(o -> o.colorid.equals(s.colorid)).findFirst().get().colorname;
                k.size = "";
                k.stock = 30;
                p.colors.put(k.color, s.rgb);
                p.skus.add(k);
            }
            p.reviews = List.of();
            p.tags = List.of();
            c.pool.add(p);
        }
        return c;
    }

    /** The one catalogue of the server (the item, search and trade areas read it). */
    public static Catalogue catalogue() {
        return CATALOGUE;
    }

    public final Catalogue catalogue = CATALOGUE;
    /** shopper (g_tk) to the skus and the shop ids they keep. */
    private final Map<String, Set<String>> favProducts = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> favShops = new ConcurrentHashMap<>();
    /** shopper to the coupon keys handed out to them. */
    private final Map<String, Set<String>> coupons = new ConcurrentHashMap<>();

    @Override
    public void register(Routes routes) {
        routes.get("/item/view2", this::view2, "wq.jd.com", "m.store.example")
                .get("/prices/pcpmgets", this::prices, "pe.3.cn", "price.shopdata.example")
                .get("/prices/mgets", this::prices, "price.example", "pe.shop-cdn.example")
                .get("/ads/mgets", this::slogans, "ad.example", "ad.shop-cdn.example")
                .get("/flags/mgets", this::promoFlags, "pf.3.cn", "promo.shopdata.example")
                .get("/ss/areaStockState/mget", this::areaStock, "ss.3.cn", "stock.shopdata.example")
                .get("/stock", this::stock, "stock.example", "c.shop-cdn.example")
                .get("/json/pop/fare.action", this::freight, "freight.store.example", "yfei.shop.example")
                .get("/mshop/GetShopDetail", this::shopDetail, "mobile.example", "wq.jd.com", "wq.shop.example")
                .get("/mshop/gethomepage", this::shopPage, "mobile.example")
                .get("/mshop/CommCouponQuery", this::couponList, "mobile.example", "wq.jd.com")
                .get("/activeapi/obtainshopfreecoupon", this::obtainCoupon, "coupon.shop.example", "coupon.example", "wq.shop.example")
                .get("/activeapi/obtainjdshopfreecoupon", this::obtainCoupon, "wq.jd.com")
                .get("/fav/comm/FavCommAdd", req -> fav(req, favProducts, "commId", true, false), "api.mall.example", "wq.shop.example")
                .get("/fav/comm/FavCommDel", req -> fav(req, favProducts, "commId", false, false), "api.mall.example", "wq.shop.example")
                .get("/fav/comm/FavManyCommQuery", req -> favQuery(req, favProducts, "commId", false), "api.mall.example", "wq.shop.example")
                .get("/fav/shop/AddShopFav", req -> fav(req, favShops, "shopId", true, true), "api.mall.example")
                .get("/fav/shop/DelShopFav", req -> fav(req, favShops, "shopId", false, true), "api.mall.example")
                .get("/fav/shop/QueryOneShopFav", req -> favQuery(req, favShops, "shopId", true), "api.mall.example")
                .get("/api/checkChat", this::checkChat, "chat1.shop.example", "chat1.jd.com")
                .get("/wqmsg/dongdong/goodsquery", this::chatPage, "wq.shop.example")
                .get("/productpage/*", this::reviews, "club.jd.com", "club.store.example")
                .get("/cmdetail/GetAllCmdetail", this::sizeChart, "wq.jd.com")
                .get("/diviner", this::diviner, "diviner.jd.com")
                .get("/template/item/skudesc.shtml", this::detailPage, "item.shop.example")
                .get("/app/item/style10/detail.shtml", this::itemPage, "item.shop.example", "wqs.jd.com", "m.shop.example",
                        "m.mall.example", "share.shop.example", "mall.example")
                .get("/popshop/*", this::picture, "img.shop.example", "img.shopimg.example", "img30.360buyimg.com")
                .get("/n1/*", this::picture, "img.shopimg.example");
    }

    /** The skus a shopper keeps as favourites. */
    public Set<String> favouriteProducts(String shopper) {
        return favProducts.getOrDefault(shopper, Collections.emptySet());
    }

    /** The shop ids a shopper keeps as favourites. */
    public Set<String> favouriteShops(String shopper) {
        return favShops.getOrDefault(shopper, Collections.emptySet());
    }

    /** The coupon keys handed out to a shopper. */
    public Set<String> couponsOf(String shopper) {
        return coupons.getOrDefault(shopper, Collections.emptySet());
    }

    /** The signed-in shopper of a request (its g_tk), or null. */
    public static String shopper(Request req) {
        String token = req.param("g_tk", "");
        return token.isEmpty() ? null : token;
    }

    static String yuan(long fen) {
        return String.format(Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + Data.xml(title)
                + "</title></head>\n<body>\n" + body + "</body></html>\n";
        return Reply.bytes(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The shop a product is sold by; the self-operated shop when its vender is unknown. */
    private Shop shopOf(Product p) {
        Shop s = catalogue.shop(p.vender);
        return s != null ? s : catalogue.shop("0");
    }

    /** The product, or the deleted-item answer (errCode 20160304) for a sku the catalogue lacks. */
    private Reply view2(Request req) {
        String sku = req.param("sku", "");
        Product p = catalogue.product(sku);
        String cb = req.param("callback", "");
        if (p == null) {
            return Reply.jsonp(cb, obj("errCode", "20160304", "retCode", "0", "msg", "商品已下架"));
        }
        Sku s = p.sku(sku);
        Shop shop = shopOf(p);
        List<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(p.image(s.sku, i));
        }
        List<Object> colorSize = new ArrayList<>();
        for (Sku k : p.skus) {
            colorSize.add(obj("SkuId", k.sku, "Color", k.color, "Size", k.size));
        }
        Map<String, Object> spAttr = obj("isCanUseDQ", "1", "isCanUseJQ", "1", "is7ToReturn", String.valueOf(p.is7Day),
                "isOverseaPurchase", p.global ? "1" : "0", "YuShou", "0", "isXnzt", "0", "isSupermarket", "0", "LuxuryGoods", "0");
        Map<String, Object> item = obj("Color", p.colorNames(), "Size", p.sizes(), "isPop", !shop.self, "venderID", shop.venderId,
                "description", "d" + p.id, "image", images, "skuId", s.sku, "ColorSize", colorSize, "warestatus", "1",
                "wTax", p.tax, "spAttr", spAttr, "category", p.cats);
        Map<String, Object> d = obj("id", shop.shopId, "vender", shop.name, "url", "http://mobile.example/mshop/gethomepage?venderId="
                + shop.venderId, "df", shop.from);
        List<Object> ir = new ArrayList<>();
        if (p.is7Day == 1) {
            ir.add(obj("iconSrc", "7天退换", "iconTip", "支持7天无理由退货", "helpLink", "http://help.shop.example/7days.html"));
        }
        ir.add(obj("iconSrc", shop.self ? "正品保障" : "店铺发货", "iconTip", shop.self ? "京东自营，正品保障" : shop.name + "发货并提供售后服务",
                "helpLink", ""));
        Map<String, Object> stock = obj("rn", String.valueOf(s.stock), "StockState", s.stock > 0 ? "33" : "34", "ArrivalDate", "",
                "D", d, "self_D", d, "ir", ir);
        List<Object> promov2 = new ArrayList<>();
        if (p.pis != null) {
            promov2.add(obj("pis", List.of(obj("15", p.pis, "pid", p.id + "_1")), "id", p.id, "jl", 0, "hit", "0", "pl", 0, "vl", 0));
        }
        return Reply.jsonp(cb, obj("errCode", "0", "retCode", "0", "msg", "", "areaId", req.param("areaid", ""),
                "skuName", p.name, "image", images.get(0), "item", item,
                "price", obj("id", s.sku, "p", yuan(p.price), "m", yuan(p.market)),
                "AdvertCount", obj("id", s.sku, "ad", slogan(p)), "stock", stock, "promov2", promov2));
    }

    private static String slogan(Product p) {
        return String.join(" ", p.tags) + "，已售" + p.sales + "件";
    }

    private List<String> skuList(String skuids) {
        List<String> list = new ArrayList<>();
        for (String id : skuids.split("[,;]")) {
            id = id.trim().replaceFirst("^(J_|AD_)", "");
            if (!id.isEmpty() && !list.contains(id)) {
                list.add(id);
            }
        }
        return list;
    }

    /** [{id, p, m}] of the known skus (pcpmgets as reaPriceCb(...), mgets plain). */
    private Reply prices(Request req) {
        List<Object> list = new ArrayList<>();
        for (String id : skuList(req.param("skuids", ""))) {
            Product p = catalogue.product(id);
            if (p != null) {
                list.add(obj("id", id, "p", yuan(p.price), "m", yuan(p.market)));
            }
        }
        return Reply.jsonp(req.path().endsWith("pcpmgets") ? req.param("callback", "") : "", list);
    }

    /** [{id: AD_sku, ad}]: the product's slogan. */
    private Reply slogans(Request req) {
        List<Object> list = new ArrayList<>();
        for (String id : skuList(req.param("skuids", ""))) {
            Product p = catalogue.product(id);
            if (p != null) {
                list.add(obj("id", "AD_" + id, "ad", slogan(p)));
            }
        }
        return Reply.json(list);
    }

    /** [{pid, pf: [flags]}] (skuids "J_1,J_2"). */
    private Reply promoFlags(Request req) {
        List<Object> list = new ArrayList<>();
        for (String id : skuList(req.param("skuids", ""))) {
            Product p = catalogue.product(id);
            if (p != null) {
                list.add(obj("pid", id, "pf", p.promo));
            }
        }
        return Reply.json(list);
    }

    /** {sku: {a: 33 in stock / 34 none}} (skuNum "1,1;2,1"). */
    private Reply areaStock(Request req) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String part : req.param("skuNum", "").split(";")) {
            String id = part.split(",")[0].trim();
            Product p = catalogue.product(id);
            if (p != null) {
                map.put(id, obj("a", p.sku(id).stock > 0 ? "33" : "34"));
            }
        }
        return Reply.jsonp(req.param("callback", ""), map);
    }

    /** getStockCallback({stock: {StockState, rn, Ext}}) of one sku. */
    private Reply stock(Request req) {
        String id = req.param("skuId", "");
        Product p = catalogue.product(id);
        int n = p == null ? 0 : p.sku(id).stock;
        return Reply.jsonp(req.param("callback", ""), obj("stock", obj("StockState", n > 0 ? 33 : 34, "rn", String.valueOf(n),
                "Ext", "", "skuId", id)));
    }

    /** postPrice([{dcash, ordermin}]): the shop's freight and the amount from which it is free. */
    private Reply freight(Request req) {
        String id = req.param("skuId", "");
        Product p = catalogue.product(id);
        Shop shop = p == null ? catalogue.shop(req.param("venderId", "0")) : shopOf(p);
        if (shop == null) {
            return Reply.jsonp("postPrice", List.of(obj("error", "no shop")));
        }
        return Reply.jsonp("postPrice", List.of(obj("dcash", yuan(shop.freight).replaceAll("0$", ""),
                "ordermin", yuan(shop.freeFrom).replaceAll("0$", ""))));
    }

    private Reply shopDetail(Request req) {
        Shop shop = catalogue.shop(req.param("venderId", ""));
        if (shop == null) {
            return Reply.json(obj("errcode", "1", "msg", "no shop"));
        }
        int count = 0;
        int promo = 0;
        for (Product p : catalogue.products) {
            if (shopOf(p) == shop) {
                count++;
                promo += p.promo.isEmpty() ? 0 : 1;
            }
        }
        int followers = shop.followers;
        for (Set<String> kept : favShops.values()) {
            followers += kept.contains(shop.shopId) ? 1 : 0;
        }
        return Reply.json(obj("errcode", "0", "msg", "", "shopid", shop.shopId, "venderid", shop.venderId, "shopname", shop.name,
                "shoplogo", shop.self ? "" : "http://img.shopimg.example/popshop/jfs/t1/shop" + shop.shopId + "_0_e0e0e0.jpg",
                "socre", shop.score, "iszyshop", shop.self ? "1" : "0", "followcnt", String.valueOf(followers),
                "skucnt", String.valueOf(count), "newskucnt", "0", "promoskucnt", String.valueOf(promo)));
    }

    /** The shop's home page: its products, each linking to its product page. */
    private Reply shopPage(Request req) {
        Shop shop = catalogue.shop(req.param("venderId", ""));
        if (shop == null) {
            return Reply.notFound("no shop " + req.param("venderId"));
        }
        StringBuilder b = new StringBuilder("<h1>").append(Data.xml(shop.name)).append("</h1>\n<ul>\n");
        for (Product p : catalogue.products) {
            if (shopOf(p) == shop) {
                b.append("<li><a href=\"http://wqs.jd.com/app/item/style10/detail.shtml?sku=").append(p.id).append("\">")
                        .append(Data.xml(p.name)).append("</a> ￥").append(yuan(p.price)).append("</li>\n");
            }
        }
        return html(shop.name, b.append("</ul>\n").toString());
    }

    /** jzyc({retcode, coupons}): the coupons of the product's shop (popId; none: the self-operated shop). */
    private Reply couponList(Request req) {
        String popId = req.param("popId", "");
        Shop shop = catalogue.shop(popId.isEmpty() ? "0" : popId);
        List<Object> list = new ArrayList<>();
        if (shop != null) {
            for (Coupon c : shop.coupons) {
                list.add(obj("name", c.name, "key", c.key, "timeDesc", c.timeDesc, "couponType", "1", "userLevel", "0",
                        "quota", c.quota, "roleId", c.roleId, "discount", c.discount));
            }
        }
        return Reply.jsonp(req.param("callback", ""), obj("retcode", 0, "msg", "", "coupons", list));
    }

    /** code 999 handed out, 14 already handed to this shopper, -1 no shopper, 1 no such coupon. */
    private Reply obtainCoupon(Request req) {
        String who = shopper(req);
        String key = req.param("key", "");
        Coupon found = null;
        for (Shop s : catalogue.shops) {
            for (Coupon c : s.coupons) {
                if (c.key.equals(key) && c.roleId.equals(req.param("roleid", c.roleId))) {
                    found = c;
                }
            }
        }
        Map<String, Object> answer;
        if (who == null) {
            answer = obj("code", -1, "message", "请先登录");
        } else if (found == null) {
            answer = obj("code", 1, "message", "优惠券不存在");
        } else if (!coupons.computeIfAbsent(who, k -> ConcurrentHashMap.newKeySet()).add(key)) {
            answer = obj("code", 14, "message", "已领取过");
        } else {
            answer = obj("code", 999, "message", "领取成功");
        }
        return Reply.jsonp(req.param("callback", ""), answer);
    }

    /**
     * Adds or drops a favourite of the shopper. Products answer iRet as a number (0, 3 already kept,
     * 2 at the limit of 100), shops as a string; 9999 is no shopper (the app then asks for sign-in).
     */
    private Reply fav(Request req, Map<String, Set<String>> store, String idParam, boolean add, boolean shop) {
        String who = shopper(req);
        String id = req.param(idParam, "");
        int ret;
        if (who == null) {
            ret = 9999;
        } else if (id.isEmpty() || (shop ? catalogue.shopById(id) == null : catalogue.product(id) == null)) {
            ret = 1;
        } else {
            Set<String> kept = store.computeIfAbsent(who, k -> ConcurrentHashMap.newKeySet());
            if (!add) {
                kept.remove(id);
                ret = 0;
            } else if (kept.contains(id)) {
                ret = 3;
            } else if (kept.size() >= 100) {
                ret = 2;
            } else {
                kept.add(id);
                ret = 0;
            }
        }
        return Reply.jsonp(req.param("callback", ""), obj("iRet", shop ? String.valueOf(ret) : ret, "errMsg", ret == 0 || ret == 3 ? "success" : "fail"));
    }

    /** Whether the shopper keeps it: state "1" or "0". */
    private Reply favQuery(Request req, Map<String, Set<String>> store, String idParam, boolean shop) {
        String who = shopper(req);
        if (who == null) {
            return Reply.jsonp(req.param("callback", ""), obj("iRet", shop ? "9999" : 9999, "errMsg", "not logged in"));
        }
        String id = req.param(idParam, "");
        String state = store.getOrDefault(who, Collections.emptySet()).contains(id) ? "1" : "0";
        Object data = shop ? obj("shopId", id, "state", state) : List.of(obj("commId", id, "state", state));
        return Reply.jsonp(req.param("callback", ""), obj("iRet", shop ? "0" : 0, "errMsg", "success", "data", data));
    }

    /** code 1 when the product's shop has customer service online. */
    private Reply checkChat(Request req) {
        Product p = catalogue.product(req.param("pid", ""));
        Shop shop = p == null ? null : shopOf(p);
        if (shop == null) {
            return Reply.json(obj("code", 0));
        }
        return Reply.json(obj("code", shop.chat ? 1 : 0, "chatDomain", "chat.shop.example", "chatUrl",
                "http://wq.shop.example/wqmsg/dongdong/goodsquery?skuid=" + p.id, "rank3", p.cats.get(2), "seller", shop.name,
                "shopId", shop.shopId, "venderId", shop.venderId));
    }

    /** The customer-service page about a product: the product and the shop that answers. */
    private Reply chatPage(Request req) {
        Product p = catalogue.product(req.param("skuid", ""));
        if (p == null) {
            return Reply.notFound("no product " + req.param("skuid"));
        }
        Shop shop = shopOf(p);
        return html(shop.name + "客服", "<h1>" + Data.xml(shop.name) + (shop.chat ? " 客服在线" : " 客服不在线") + "</h1>\n<p>咨询商品："
                + Data.xml(p.name) + " ￥" + yuan(p.price) + "</p>\n<form><input name=\"msg\"><button>发送</button></form>\n");
    }

    private static boolean matchesStatus(Review r, int status) {
        switch (status) {
            case 1:
                return r.score <= 1;
            case 2:
                return r.score == 2 || r.score == 3;
            case 3:
                return r.score >= 4;
            case 4:
                return r.images > 0;
            default:
                return true;
        }
    }

    /**
     * One page (10) of a product's reviews: status 0 all, 1 poor, 2 general, 3 good, 4 with
     * pictures; with the summary and the tags. GBK, as the app reads the picture reviews.
     */
    private Reply reviews(Request req) {
        Matcher m = REVIEWS.matcher(req.path());
        Product p = m.matches() ? catalogue.product(m.group(1)) : null;
        if (p == null) {
            return Reply.notFound("no reviews " + req.path());
        }
        int status = Integer.parseInt(m.group(2));
        int page = Integer.parseInt(m.group(3));
        List<Object> comments = new ArrayList<>();
        int good = 0;
        int general = 0;
        int poor = 0;
        int shown = 0;
        int index = 0;
        for (Review r : p.reviews) {
            good += r.score >= 4 ? 1 : 0;
            general += r.score == 2 || r.score == 3 ? 1 : 0;
            poor += r.score <= 1 ? 1 : 0;
            shown += r.images > 0 ? 1 : 0;
            if (matchesStatus(r, status) && index++ / PAGE == page) {
                List<Object> images = new ArrayList<>();
                for (int i = 0; i < r.images; i++) {
                    images.add(obj("imgUrl", "http://img.shopimg.example/n1/jfs/t1/review" + p.id + "_" + i + "_"
                            + p.colors.get(r.color) + ".jpg", "available", 1, "isMain", i == 0 ? 1 : 0));
                }
                comments.add(obj("images", images, "userImageUrl", "misc.shopimg.example/user/default.png",
                        "userLevelName", "金牌会员", "creationTime", r.date, "nickname", r.user, "content", r.text,
                        "score", r.score, "productColor", r.color, "productSize", r.size));
            }
        }
        int total = p.reviews.size();
        Map<String, Object> summary = obj("commentCount", total, "goodCount", good, "generalCount", general, "poorCount", poor,
                "showCount", shown, "goodRate", total == 0 ? 0 : Math.round(1000.0 * good / total) / 1000.0,
                "generalRate", total == 0 ? 0 : Math.round(1000.0 * general / total) / 1000.0,
                "poorRate", total == 0 ? 0 : Math.round(1000.0 * poor / total) / 1000.0);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < p.tags.size(); i++) {
            tags.add(obj("id", i + 1, "name", p.tags.get(i), "count", Math.max(1, good - i), "productId", Long.parseLong(p.id)));
        }
        String json = Data.GSON.toJson(obj("comments", comments, "productCommentSummary", summary, "hotCommentTagStatistics", tags));
        return Reply.bytes(json.getBytes(Charset.forName("GBK")), "application/json; charset=GBK");
    }

    /** The size chart of a product (wareid: the digits of view2's description), from its sizes. */
    private Reply sizeChart(Request req) {
        Product p = catalogue.product(req.param("wareid", ""));
        List<String> sizes = p == null ? List.of() : p.sizes();
        List<Object> rows = new ArrayList<>();
        List<Object> recommend = new ArrayList<>();
        List<Object> suggest = new ArrayList<>();
        boolean shoes = p != null && p.cats.get(0).equals("11729");
        for (int i = 0; i < sizes.size(); i++) {
            String size = sizes.get(i);
            Map<String, Object> row = obj("国际码", size);
            if (shoes) {
                row.put("脚长(mm)", String.valueOf(230 + 5 * (Integer.parseInt(size) - 36)));
            } else if (size.matches("\\d+")) {
                row.put("腰围(cm)", String.valueOf(Integer.parseInt(size) * 254 / 100));
                row.put("裤长(cm)", String.valueOf(98 + 2 * i));
            } else {
                row.put("胸围(cm)", String.valueOf(84 + 4 * i));
                row.put("衣长(cm)", String.valueOf(60 + 2 * i));
            }
            rows.add(row);
            recommend.add(obj("nHeight", 155 + 5 * i, "nWeight", 45 + 5 * i, "strSize", size));
            if (i == sizes.size() / 2) {
                suggest.add(obj("ddModelId", 1, "strModel_name", "模特", "ddHeight", 165, "ddWeight", 50, "strSize", size,
                        "strSuggest", "合身"));
            }
        }
        Map<String, Object> result = obj("ddTemplate_type", 1, "ddVender_id", p == null ? 0 : Long.parseLong(shopOf(p).venderId),
                "strTitle", "尺码表", "strNote", "", "strContent", rows.isEmpty() ? "" : Data.GSON.toJson(rows),
                "RecommendList", recommend, "SuggestList", suggest);
        return Reply.json(obj("errcode", p == null ? 1 : 0, "errmsg", "", "wareid", p == null ? 0 : Long.parseLong(p.id),
                "cmdetail", obj("oResult", result), "personcminfo", obj("vecCmInfoPoList", List.of())));
    }

    /** Recommendations for a sku: the other products of its second-level category, then of its shop. */
    private Reply diviner(Request req) {
        Product p = catalogue.product(req.param("sku", ""));
        List<Object> data = new ArrayList<>();
        if (p != null) {
            long limit = req.longParam("lim", 16);
            List<Product> picked = new ArrayList<>();
            for (Product o : catalogue.products) {
                if (o != p && o.cats.get(1).equals(p.cats.get(1))) {
                    picked.add(o);
                }
            }
            for (Product o : catalogue.products) {
                if (o != p && !picked.contains(o) && o.vender.equals(p.vender)) {
                    picked.add(o);
                }
            }
            for (Product o : picked.subList(0, (int) Math.min(limit, picked.size()))) {
                data.add(obj("t", o.name, "img", o.image(o.id, 0), "sku", o.id, "jp", yuan(o.price)));
            }
        }
        return Reply.jsonp(req.param("callback", ""), obj("encode", "utf-8", "success", p == null ? "false" : "true",
                "error_msg", p == null ? "no sku" : "", "latency", 1, "data", data));
    }

    /** The product's detail (the info tab's page): its text and pictures. */
    private Reply detailPage(Request req) {
        Product p = catalogue.product(req.param("sku", ""));
        if (p == null) {
            return Reply.notFound("no product " + req.param("sku"));
        }
        StringBuilder b = new StringBuilder("<h2>商品介绍</h2>\n<p>").append(Data.xml(p.name)).append("，品牌：").append(Data.xml(p.brand))
                .append("，颜色：").append(Data.xml(String.join("/", p.colorNames())));
        if (!p.sizes().isEmpty()) {
            b.append("，尺码：").append(Data.xml(String.join("/", p.sizes())));
        }
        b.append("</p>\n");
        for (String color : p.colorNames()) {
            for (Sku s : p.skus) {
                if (s.color.equals(color)) {
                    b.append("<img src=\"http://img.shopimg.example/n1/").append(p.image(s.sku, 1)).append("\">\n");
                    break;
                }
            }
        }
        return html(p.name, b.toString());
    }

    /** The web product page (the shared link, and where the app goes when view2 fails). */
    private Reply itemPage(Request req) {
        Product p = catalogue.product(req.param("sku", ""));
        if (p == null) {
            return html("商品不存在", "<p>商品不存在或已下架</p>\n");
        }
        return html(p.name, "<h1>" + Data.xml(p.name) + "</h1>\n<p>￥" + yuan(p.price) + " <del>￥" + yuan(p.market) + "</del></p>\n"
                + "<img src=\"http://img.shopimg.example/n1/" + p.image(p.id, 0) + "\">\n<p>" + Data.xml(shopOf(p).name) + "</p>\n");
    }

    /** A product picture: one colour (the name's rrggbb), at most 200 pixels a side. */
    private Reply picture(Request req) {
        Matcher m = PICTURE.matcher(req.path());
        if (!m.find()) {
            return Reply.notFound("no picture " + req.path());
        }
        int w = m.group(1) == null ? 120 : Math.max(1, Math.min(200, Integer.parseInt(m.group(1))));
        int h = m.group(2) == null ? 120 : Math.max(1, Math.min(200, Integer.parseInt(m.group(2))));
        return Reply.bytes(Data.image(w, h, Integer.parseInt(m.group(3), 16), "png"), "image/png");
    }

    /** An ordered map of the key-value pairs (for the search area's answers). */
    static Map<String, Object> map(Object... kv) {
        return obj(kv);
    }
}
