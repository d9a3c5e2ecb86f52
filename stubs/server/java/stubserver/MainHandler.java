package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement server (stubs/server): the main screen's area, what app.activity.MainActivity's
 * tabs and the pages they open call: the featured (brand), BI (personal) and deals (special) H5 pages,
 * the BI channel pages, the category keyword feeds of CateListFragment (mpj232 female, mpj844 male),
 * the coupon product list of ProductsForCouponActivity, the me tab's order counters (the signed-in
 * user's orders, these and the trade area's, waiting to be paid, picked up, received; its unread
 * messages and the message page are the circle area's), and the
 * QQ wallet pay gateway that the H5 pages' pay.qqPay command asks for an order waiting to be paid.
 * State: stubs/server/data/main/main.json; a test may change state's fields, and the next answer follows.
 */
public final class MainHandler implements Area {

    /** main/main.json. */
    public static final class State {
        public Page brand;
        public Page personal;
        public Page special;
        /** In BiChannelActivity's order: personal.shtml links channel i as com.jd.jzyc://biChannel?param=i. */
        public List<Channel> biChannels;
        /** keyword project id (232, 844) to its feed. */
        public Map<String, Category> categories;
        public List<Order> orders;
        public List<Product> couponProducts;
    }

    public static final class Page {
        public String title;
        public List<Link> links;
    }

    public static final class Link {
        public String text;
        public String url;
        public String img;
    }

    public static final class Channel {
        public String path;
        public String title;
        public List<Link> links;
    }

    /** The areas as listed; a 品牌 area is made from brands, one group per initial A to Z, then #. */
    public static final class Category {
        public List<KeywordArea> areas;
        public List<String> brands;
    }

    public static final class KeywordArea {
        public String areaName;
        public List<Group> level1words;
    }

    public static final class Group {
        public String keyword;
        /** colour of the keywords' placeholder pictures, rrggbb. */
        public String color;
        public List<String> words;
    }

    /** state: 1 waiting to be paid, 2 to be picked up, 3 to be received, 4 finished. */
    public static final class Order {
        public long dealId;
        public int state;
        /** the user whose order it is */
        public String pin;
    }

    public static final class Product {
        public long sku;
        public String name;
        public String price;
        public String coupon;
    }

    public final State state = Data.json("main/main.json", State.class);
    private LoginHandler login;
    private TradeHandler trade;

    @Override
    public void register(Routes routes) {
        routes.get("/app/brand/style1/brand.shtml", req -> page(state.brand, ""), "wqs.jd.com")
                .get("/app/brand/style14/personal.shtml", this::personal, "wqs.jd.com")
                .get("/app/brand/style4/special.shtml", req -> page(state.special, ""), "wqs.shop.example")
                .get("/data/coss/keyword/project/*", this::category, "wq.360buyimg.com")
                .get("/search/appsearchco", this::couponProducts, "wq.jd.com")
                .get("/bases/orderlist/GetOrderSiteCount", this::orderCounts, "wq.shop.example")
                .get("/paygateway/sqapppay", this::qqPayGateway, "wq.example");
        for (Channel c : state.biChannels) {
            routes.get(c.path, req -> channel(c), "wqs.vendor.example");
        }
    }

    @Override
    public void start(StubServer server) {
        login = server.area(LoginHandler.class);
        trade = server.area(TradeHandler.class);
    }

    private static Reply html(String title, String body) {
        String text = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + Data.xml(title)
                + "</title></head><body>\n" + body + "</body></html>\n";
        return Reply.of(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String links(List<Link> links) {
        StringBuilder b = new StringBuilder();
        for (Link l : links) {
            b.append("<p><a href=\"").append(Data.xml(l.url)).append("\"><img src=\"").append(Data.xml(l.img))
                    .append("\"><br>").append(Data.xml(l.text)).append("</a></p>\n");
        }
        return b.toString();
    }

    private static Reply page(Page p, String extra) {
        return html(p.title, "<h1>" + Data.xml(p.title) + "</h1>\n" + extra + links(p.links));
    }

    /** The BI page: the channels, then its own recommendations. */
    private Reply personal(Request req) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < state.biChannels.size(); i++) {
            b.append("<p><a href=\"com.jd.jzyc://biChannel?param=").append(i).append("\">")
                    .append(Data.xml(state.biChannels.get(i).title)).append("</a></p>\n");
        }
        return page(state.personal, b.toString());
    }

    private Reply channel(Channel c) {
        return html(c.title, "<h1>" + Data.xml(c.title) + "</h1>\n" + links(c.links));
    }

    /** mpj&lt;id&gt;.jsonp: {keywordAreas:[{areaName, level1words:[{keyword, level2words:[{keyword, imageUrl, url}]}]}]}. */
    private Reply category(Request req) {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1);
        Category c = name.matches("mpj\\d+\\.jsonp") ? state.categories.get(name.replaceAll("\\D", "")) : null;
        if (c == null) {
            return Reply.notFound("no keyword project " + req.path());
        }
        List<Object> areas = new ArrayList<>();
        for (KeywordArea a : c.areas) {
            areas.add(area(a.areaName, a.level1words));
        }
        List<Group> byInitial = new ArrayList<>();
        for (int i = 0; i <= 26; i++) {
            Group g = new Group();
            g.keyword = i < 26 ? String.valueOf((char) ('A' + i)) : "#";
            g.color = "dddddd";
            g.words = new ArrayList<>();
            byInitial.add(g);
        }
        for (String brand : c.brands) {
            char first = Character.toUpperCase(brand.charAt(0));
            byInitial.get(first >= 'A' && first <= 'Z' ? first - 'A' : 26).words.add(brand);
        }
        areas.add(area("品牌", byInitial));
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("keywordAreas", areas);
        return Reply.jsonp(req.param("callback", "jsonpCBK" + name.replaceAll("\\D", "")), feed);
    }

    private static Map<String, Object> area(String areaName, List<Group> groups) {
        List<Object> level1 = new ArrayList<>();
        for (Group g : groups) {
            List<Object> level2 = new ArrayList<>();
            for (String w : g.words) {
                Map<String, Object> word = new LinkedHashMap<>();
                word.put("keyword", w);
                word.put("imageUrl", "https://cdn.example/data/ppms/img/120x120_" + g.color + ".png");
                word.put("url", "//wqs.shop.example/app/search/style13/search.shtml?key="
                        + URLEncoder.encode(w, StandardCharsets.UTF_8));
                level2.add(word);
            }
            Map<String, Object> l1 = new LinkedHashMap<>();
            l1.put("keyword", g.keyword);
            l1.put("level2words", level2);
            level1.add(l1);
        }
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("areaName", areaName);
        area.put("level1words", level1);
        return area;
    }

    /** The products a coupon applies to, narrowed by key (the page's search box). */
    private Reply couponProducts(Request req) {
        String coupon = req.param("coupon", "");
        String key = req.param("key", "").toLowerCase(Locale.ROOT);
        StringBuilder b = new StringBuilder("<h1>优惠券商品</h1>\n");
        int n = 0;
        for (Product p : state.couponProducts) {
            if ((coupon.isEmpty() || coupon.equals(p.coupon)) && p.name.toLowerCase(Locale.ROOT).contains(key)) {
                b.append("<p><a href=\"https://wq.shop.example/item/view?sku=").append(p.sku).append("\">")
                        .append(Data.xml(p.name)).append(" ¥").append(Data.xml(p.price)).append("</a></p>\n");
                n++;
            }
        }
        if (n == 0) {
            b.append("<p>没有找到相关商品</p>\n");
        }
        return html("优惠券商品", b.toString());
    }

    /**
     * The counters of the session's user: its orders here, and those it made in the trade area, where
     * one left unpaid waits to be paid and a cash-on-delivery one waits to be received.
     */
    private Reply orderCounts(Request req) {
        LoginHandler.User user = login.user(req);
        String pin = user == null ? null : user.pin;
        int[] byState = new int[5];
        synchronized (state) {
            for (Order o : state.orders) {
                if (pin != null && pin.equals(o.pin) && o.state >= 0 && o.state < byState.length) {
                    byState[o.state]++;
                }
            }
        }
        for (TradeHandler.Order o : trade.ordersOf(pin)) {
            byState[o.state.equals("货到付款") ? 3 : 1]++;
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("ret_code", "0");
        resp.put("waitPayCount", String.valueOf(byState[1]));
        resp.put("waitPickCount", String.valueOf(byState[2]));
        resp.put("waitReceiveCount", String.valueOf(byState[3]));
        return Reply.jsonp(req.param("callback", "jsonpCBKD"), resp);
    }

    /**
     * The QQ wallet's pay token for an order waiting to be paid (state 1); the fields are left empty for any
     * other deal, which the app's pay parameters check refuses.
     */
    private Reply qqPayGateway(Request req) {
        String dealId = req.param("dealId", "");
        boolean payable = false;
        synchronized (state) {
            for (Order o : state.orders) {
                payable |= String.valueOf(o.dealId).equals(dealId) && o.state == 1;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        data.put("bargainorId", payable ? "1900000109" : "");
        data.put("nonce", payable ? nonce : "");
        data.put("tokenId", payable ? "qqwallet-" + dealId + "-" + nonce : "");
        data.put("pubAcc", "");
        data.put("sig", payable ? Integer.toHexString((dealId + nonce).hashCode()) : "");
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("errCode", payable ? 0 : 1);
        resp.put("data", data);
        return Reply.jsonp(req.param("callback", ""), resp);
    }
}
