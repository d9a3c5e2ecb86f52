package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement server (stubs/server): the trade area, what the cart, the order
 * confirmation and payment call (jztrade, and the add-to-cart of jzitem/jzcircle): the cart
 * (mshopcart addcmdy / uncheckcmdy / rmvcmdy and the cart pages), the settlement (minfo orderinfo /
 * venderinfo, mship shipeffect / setpayship, massit assitinfo, masset userasset / setcouponlist,
 * morder setbean / setgiftcard, minvoice getinvoicelist / saveinvoice, and the globalpurchase
 * twins), the order (msubmit confirm), the delivery addresses (recvaddr), the pay gateways
 * (jdpaygw wxapppay / sqapppay / wyzxpay, answered as for a created payment; nothing is ever paid
 * here), and the order-finished page's recommendations (diviner, prices, ppms page 29982).
 * Every amount is in fen (1/100 yuan).
 *
 * State: stubs/server/data/trade/trade.json (the user's addresses, coupons, JD cards, beans and pay
 * password, the gift promotions, invoice contents) and what the app sends: the cart, the
 * settlement's choices (address, coupons, cards, beans, delivery slot, cash on delivery, invoice,
 * gifts) and the orders made, each with the pin of the session that made it. One shopper. Shops,
 * products, prices and stock are the item area's catalogue (ItemHandler.catalogue()); what the
 * orders took of the stock is kept here (sold).
 *
 * Add to cart, for the item developer: GET /deal/mshopcart/addcmdy (any host, e.g.
 * http://wq.jd.com/deal/mshopcart/addcmdy) with commlist = entries joined by "$", each
 * "sku,,num,sku,1,0,0" (fields: sku, -, quantity, main sku, kind, promotion id, -; kind 15 picks
 * the gift sku of promotion id). Adding a sku already in the cart adds to its quantity and checks
 * it. Answer: {"errId":"0","errMsg":"","mainSkuNum":"&lt;quantity of all lines&gt;", ...}; errId
 * "8968" when a line would pass 200, "8969" when the cart would hold more than 50 lines, "1" for
 * an unknown sku.
 */
public final class TradeHandler implements Area {

    /** trade/trade.json, then what the app changes. A test may change the fields; the next answer follows. */
    public static final class State {
        public List<Address> addresses;
        public List<Coupon> coupons;
        public List<GiftCard> giftCards;
        public Beans beans;
        /** md5 (lower-case hex) of the pay password, as the app sends it. */
        public String payPassword;
        public List<Promotion> promotions;
        public Map<String, String> invoiceContents;
        public Invoice invoice;
        public Map<String, Object> giftPack;
        public List<CartLine> cart = new ArrayList<>();
        /** sku to what the orders took of the catalogue's stock. */
        public Map<Long, Integer> sold = new HashMap<>();
        public List<Order> orders = new ArrayList<>();
        /** the settlement in progress (reset when an order is made). */
        public Settlement settlement = new Settlement();
    }

    /** A shop of the catalogue, as the order needs it. */
    private static final class Vendor {
        long id;
        String name;
        /** freight under freeFrom, in fen */
        long freight;
        long freeFrom;
    }

    /** A sku of the catalogue, as the order needs it. */
    private static final class Product {
        long sku;
        String name;
        long vendor;
        long price;
        String cid;
        String color;
        String size;
        String image;
        /** cash on delivery: the self-run shop's goods, not shipped from abroad */
        boolean cod;
        /** 0: seven-day return */
        int is7Day;
        int stock;
    }

    public static final class Address {
        public long adid;
        public String name;
        public String mobile;
        public int provinceId;
        public int cityId;
        public int countyId;
        public int townId;
        public String addrdetail;
        @com.google.gson.annotations.SerializedName("default")
        public int isDefault;
        public String idCard = "";
    }

    /** type 0 京券, 1 东券 (quota: least goods amount), 2 free shipping. */
    public static final class Coupon {
        public String id;
        public String key;
        public int type;
        public long quota;
        public long discount;
        public String limitDesc;
        public String beginTime;
        public String endTime;
        public boolean selected;
    }

    public static final class GiftCard {
        public String id;
        public String key;
        public int type;
        public long amount;
        public long used;
        public String beginTime;
        public String endTime;
        public boolean selected;
    }

    public static final class Beans {
        public long total;
        /** beans to one yuan */
        public int rate;
    }

    /** A gift promotion: goods of skus worth needMoney let canSelectedGiftNum gifts be picked. */
    public static final class Promotion {
        public String promoId;
        public String note;
        public long needMoney;
        public int canSelectedGiftNum;
        public List<Long> skus;
        public List<Gift> gifts;
    }

    public static final class Gift {
        public String id;
        public String name;
        public String rgb;
        public long price;
    }

    public static final class Invoice {
        /** 1 normal, 2 VAT */
        public int type;
        /** 4 personal, 5 company */
        public int title;
        public int content;
        public String company = "";
    }

    public static final class CartLine {
        public long sku;
        public int num;
        public boolean checked = true;

        public CartLine() {
        }

        public CartLine(long sku, int num) {
            this.sku = sku;
            this.num = num;
        }
    }

    public static final class Settlement {
        /** the items of an instant buy (action 1/6), as its last orderinfo named them. */
        public String commlist = "";
        public long addressId;
        public boolean cod;
        public String shipDate;
        public String shipTime;
        public int beans;
        /** promoId -> the picked gift ids */
        public Map<String, Set<String>> gifts = new HashMap<>();
        public String token2 = "";
    }

    public static final class Order {
        public String dealId;
        public List<CartLine> lines = new ArrayList<>();
        public long goods;
        public long shipping;
        public long total;
        public long addressId;
        public String remark;
        /** "待付款" (online, not paid), "货到付款" (to pay on delivery) */
        public String state;
        /** the pin of the signed-in user who made it (the login area's session), "" without one */
        public String pin;
    }

    /** One settlement computed from its lines and the choices made. */
    private final class Bill {
        final List<CartLine> lines;
        final Map<Long, List<CartLine>> byVendor = new LinkedHashMap<>();
        final Map<Long, Long> freight = new LinkedHashMap<>();
        long goods;
        long shipping;
        long coupons;
        long cards;
        long beanMoney;
        long beansUsable;
        long total;

        Bill(List<CartLine> lines) {
            this.lines = lines;
            for (CartLine l : lines) {
                Product p = product(l.sku);
                byVendor.computeIfAbsent(p.vendor, v -> new ArrayList<>()).add(l);
                goods += p.price * l.num;
            }
            for (Map.Entry<Long, List<CartLine>> e : byVendor.entrySet()) {
                long sum = 0;
                for (CartLine l : e.getValue()) {
                    sum += product(l.sku).price * l.num;
                }
                Vendor v = vendor(e.getKey());
                long f = sum >= v.freeFrom ? 0 : v.freight;
                freight.put(e.getKey(), f);
                shipping += f;
            }
            for (Coupon c : state.coupons) {
                if (c.selected && usable(c, this)) {
                    coupons += c.type == 2 ? Math.min(c.discount, shipping) : c.discount;
                }
            }
            long left = Math.max(0, goods + shipping - coupons);
            for (GiftCard g : state.giftCards) {
                if (g.selected) {
                    long use = Math.min(g.amount - g.used, left - cards);
                    cards += Math.max(0, use);
                }
            }
            left -= cards;
            // beans pay at most half of what is left, in thousands
            beansUsable = Math.min(state.beans.total, left / 2 * state.beans.rate / 100) / 1000 * 1000;
            int beans = (int) Math.min(state.settlement.beans, beansUsable);
            beanMoney = (long) beans * 100 / state.beans.rate;
            total = left - beanMoney;
        }

        Map<String, Object> price() {
            return obj("shippingFee", shipping, "totalPrice", total, "orderTaxAmount", 0, "couponDiscount", coupons,
                    "giftDiscount", cards, "usedJdBean", Math.min(state.settlement.beans, beansUsable), "usedBalance", 0,
                    "cachBack", 0);
        }
    }

    private static final Pattern TUPLE = Pattern.compile("\\('([^']*)','([^']*)'(?:,'([^']*)')?\\)");
    private static final String CASHIER = "https://pay.shop.example/cashier/index.action";

    public State state = Data.json("trade/trade.json", State.class);
    /** province / city / district names from the address database's source (config/itemaddress.sql). */
    private final Map<Integer, String> provinces = new LinkedHashMap<>();
    private final Map<Integer, String[]> cities = new LinkedHashMap<>();
    private final Map<Integer, String[]> districts = new LinkedHashMap<>();
    private long nextDeal = 51000001;
    private long nextAddress = 100;
    private LoginHandler login;

    public TradeHandler() {
        for (String stmt : Data.text("config/itemaddress.sql").split(";")) {
            String table = stmt.contains("INSERT INTO item_province") ? "p" : stmt.contains("INSERT INTO item_city") ? "c"
                    : stmt.contains("INSERT INTO item_district") ? "d" : "";
            Matcher m = TUPLE.matcher(stmt);
            while (!table.isEmpty() && m.find()) {
                if (table.equals("p")) {
                    provinces.put(Integer.parseInt(m.group(1)), m.group(2));
                } else {
                    (table.equals("c") ? cities : districts).put(Integer.parseInt(m.group(1)),
                            new String[]{m.group(2), m.group(3)});
                }
            }
        }
    }

    @Override
    public void register(Routes routes) {
        routes.get("/deal/mshopcart/addcmdy", this::addCmdy)
                .get("/deal/mshopcart/uncheckcmdy", this::uncheckCmdy)
                .get("/deal/mshopcart/rmvcmdy", this::rmvCmdy)
                .get("/my/cart/*", this::cartPage)
                .get("/deal/minfo/*", this::orderInfo)
                .get("/deal/globalpurchase/orderinfo", this::orderInfo)
                .get("/deal/globalpurchase/venderinfo", this::orderInfo)
                .get("/deal/mship/shipeffect", this::shipEffect)
                .get("/deal/globalpurchase/shipeffect", this::shipEffect)
                .get("/deal/mship/setpayship", this::setPayShip)
                .get("/deal/massit/assitinfo", this::assistInfo)
                .get("/deal/globalpurchase/assitinfo", this::assistInfo)
                .get("/deal/masset/userasset", this::userAsset)
                .get("/deal/globalpurchase/getcouponlist", this::couponList)
                .get("/deal/masset/setcouponlist", this::setCoupon)
                .get("/deal/morder/setcouponlist", this::setCoupon)
                .get("/deal/globalpurchase/setcouponlist", this::setCoupon)
                .get("/deal/morder/setgiftcard", this::setGiftCard)
                .get("/deal/morder/setbean", this::setBean)
                .get("/deal/globalpurchase/setgbuyaut", req -> Reply.json(obj("errId", 0, "Success", 1)))
                .get("/deal/minvoice/getinvoicelist", this::invoiceList)
                .get("/deal/minvoice/saveinvoice", this::saveInvoice)
                .get("/deal/msubmit/confirm", this::confirm)
                .get("/deal/globalpurchase/confirm", this::confirm)
                .get("/deal/recvaddr/getrecvaddrV3", this::defaultAddress, "deal.shop.example", "wqdeal2.jd.com", "shop.example", "wq.jd.com")
                .get("/deal/recvaddr/getrecvaddrlistV3", this::addressList)
                .get("/deal/recvaddr/addrecvaddr4jdv2", this::saveAddress)
                .get("/deal/recvaddr/modifyrecvaddr4jd", this::saveAddress)
                .get("/deal/recvaddr/modifyrecvaddr4shop", this::saveAddress)
                .get("/deal/recvaddr/delrecvaddr", this::deleteAddress)
                .get("/deal/recvaddr/delrecvaddr4jd", this::deleteAddress)
                .get("/deal/recvaddr/getprovince", this::province)
                .get("/jdpaygw/wxapppay", this::wxPay)
                .get("/jdpaygw/sqapppay", this::qqPay)
                .get("/jdpaygw/wyzxpay", this::jdPay)
                .get("/paygw/wyzxpay", this::jdPay)
                .any("/cashier/index.action", this::cashier, "pay.shop.example")
                .get("/order/jzyc.confirm.shtml", this::h5Confirm)
                .get("/order/wq.confirm.shtml", this::h5Confirm)
                .get("/order/n_detail_jzycapp.shtml", this::orderPage)
                .get("/diviner", this::diviner, "rec.shop.example")
                .get("/prices/pcpmgets", this::prices, "price.shop.example")
                .get("/data/ppms/js/ppms.pagev29982.jsonp", req -> Reply.jsonp("showPage29982",
                        obj("pageId", 29982, "data", List.of(state.giftPack))), "static.cdn-shop.example")
                .get("/n1/trade/*", this::image)
                .get("/n1/jfs/*", this::image, "img.shop.example", "img.cdn-shop.example", "img.example");
    }

    @Override
    public void start(StubServer server) {
        login = server.area(LoginHandler.class);
    }

    /** Back to the data file's state: an empty cart, no orders, the settlement not begun. */
    public synchronized void reset() {
        state = Data.json("trade/trade.json", State.class);
    }

    // ---- the cart

    /** The cart's quantity of all lines, as the cart badge shows it. */
    public synchronized int cartCount() {
        return state.cart.stream().mapToInt(l -> l.num).sum();
    }

    private synchronized Reply addCmdy(Request req) {
        for (String[] f : entries(req.param("commlist", ""))) {
            if (f.length > 5 && f[4].equals("15")) {
                state.settlement.gifts.computeIfAbsent(f[5], k -> new LinkedHashSet<>()).add(f[0]);
                continue;
            }
            long sku = toLong(f[0]);
            if (product(sku) == null) {
                return cartReply("1", "商品不存在");
            }
            CartLine line = line(sku);
            int num = (line == null ? 0 : line.num) + Math.max(1, (int) toLong(f.length > 2 ? f[2] : "1"));
            if (num > 200) {
                return cartReply("8968", "商品数量最大超过200");
            }
            if (line == null && state.cart.size() >= 50) {
                return cartReply("8969", "已超出购物车最大容量");
            }
            if (line == null) {
                state.cart.add(line = new CartLine(sku, 0));
            }
            line.num = num;
            line.checked = true;
        }
        return cartReply("0", "");
    }

    private Reply cartReply(String errId, String errMsg) {
        return Reply.json(obj("errId", errId, "errMsg", errMsg, "mainSkuNum", String.valueOf(cartCount()),
                "checkedNum", String.valueOf(state.cart.stream().filter(l -> l.checked).mapToInt(l -> l.num).sum())));
    }

    private synchronized Reply uncheckCmdy(Request req) {
        for (String[] f : entries(req.param("commlist", ""))) {
            CartLine line = line(toLong(f[0]));
            if (line != null) {
                line.checked = false;
            }
        }
        return cartReply("0", "");
    }

    /** Kind 16 drops a picked gift of promotion f[5]; anything else leaves the cart. */
    private synchronized Reply rmvCmdy(Request req) {
        for (String[] f : entries(req.param("commlist", ""))) {
            if (f.length > 5 && f[4].equals("16")) {
                state.settlement.gifts.getOrDefault(f[5], new HashSet<>()).remove(f[0]);
            } else {
                state.cart.removeIf(l -> l.sku == toLong(f[0]));
            }
        }
        return cartReply("0", "");
    }

    /** The cart page (H5): its lines, the checked total and the link to settle them. */
    private synchronized Reply cartPage(Request req) {
        StringBuilder h = page("购物车");
        long goods = 0;
        for (CartLine l : state.cart) {
            Product p = product(l.sku);
            h.append("<div class=\"item\" data-sku=\"").append(l.sku).append("\">").append(l.checked ? "[x] " : "[ ] ")
                    .append(Data.xml(p.name)).append(" ").append(yuan(p.price)).append(" x").append(l.num).append("</div>\n");
            goods += l.checked ? p.price * l.num : 0;
        }
        if (state.cart.isEmpty()) {
            h.append("<p>购物车是空的</p>\n");
        }
        h.append("<p class=\"total\">合计：").append(yuan(goods)).append("</p>\n")
                .append("<a id=\"settle\" href=\"https://wqs.shop.example/order/jzyc.confirm.shtml?scene=cart\">去结算</a>\n");
        return html(h);
    }

    // ---- the settlement

    private List<CartLine> lines(Request req) {
        String action = req.param("action", "0");
        if (action.equals("1") || action.equals("6")) {
            String commlist = req.param("commlist", "");
            if (!commlist.isEmpty()) {
                state.settlement.commlist = commlist;
            }
            return parse(state.settlement.commlist);
        }
        List<CartLine> lines = new ArrayList<>();
        state.cart.stream().filter(l -> l.checked).forEach(lines::add);
        return lines;
    }

    /** The lines of a commlist, unknown skus left out. */
    private List<CartLine> parse(String commlist) {
        List<CartLine> lines = new ArrayList<>();
        for (String[] f : entries(commlist)) {
            if (product(toLong(f[0])) != null) {
                lines.add(new CartLine(toLong(f[0]), Math.max(1, (int) toLong(f.length > 2 ? f[2] : "1"))));
            }
        }
        return lines;
    }

    /** orderinfo / venderinfo: the order the lines make, priced from the choices made so far. */
    private synchronized Reply orderInfo(Request req) {
        Settlement s = state.settlement;
        if (req.param("clearbeancard", "0").equals("1")) {
            s.beans = 0;
            state.giftCards.forEach(g -> g.selected = false);
        }
        long addressId = req.longParam("addressid", 0);
        if (addressId != 0 && address(addressId) != null) {
            s.addressId = addressId;
        }
        List<CartLine> lines = lines(req);
        if (lines.isEmpty()) {
            return Reply.json(obj("errId", 8970, "errMsg", "购物车中没有选中的商品"));
        }
        Bill bill = new Bill(lines);
        s.token2 = UUID.randomUUID().toString().replace("-", "");
        List<Object> vendors = new ArrayList<>();
        List<Long> skus = new ArrayList<>();
        List<Long> codSkus = new ArrayList<>();
        for (Map.Entry<Long, List<CartLine>> e : bill.byVendor.entrySet()) {
            List<Object> products = new ArrayList<>();
            List<Long> vendorSkus = new ArrayList<>();
            for (CartLine l : e.getValue()) {
                Product p = product(l.sku);
                products.add(obj("mainSku", obj("id", p.sku, "num", l.num, "name", p.name, "cid", p.cid,
                        "image", p.image, "color", p.color, "size", p.size, "is7Day", p.is7Day,
                        "isCanUseJQ", 1, "isCanUseDQ", 1, "promotion", obj("price", p.price, "discount", 0, "score", 0)),
                        "gifts", null, "ybList", List.of()));
                vendorSkus.add(p.sku);
                skus.add(p.sku);
                if (p.cod) {
                    codSkus.add(p.sku);
                }
            }
            vendors.add(obj("venderId", e.getKey(), "freight", bill.freight.get(e.getKey()),
                    "shipment", List.of(obj("id", e.getKey() == 0 ? 65 : 67, "type", 1, "supSkuids", vendorSkus)),
                    "products", products));
        }
        Address a = chosenAddress();
        Map<String, Object> order = obj("orderprice", bill.price(), "venderCart", vendors,
                "payment", List.of(obj("id", 4, "selected", s.cod ? 0 : 1, "supSkuids", skus),
                        obj("id", 1, "selected", s.cod ? 1 : 0, "supSkuids", codSkus)),
                "invoice", invoiceJson(), "address", a == null ? null : orderAddress(a), "limitBuy", 0, "idRequired", 0);
        return Reply.json(obj("errId", 0, "errMsg", "", "token2", s.token2, "skulist", join(skus), "order", order,
                "orderPromotion", obj("selectPromotion", List.of(), "mzGiftGroup", giftGroups(bill))));
    }

    private List<Object> giftGroups(Bill bill) {
        List<Object> groups = new ArrayList<>();
        for (Promotion p : state.promotions) {
            long money = 0;
            List<Long> skus = new ArrayList<>();
            for (CartLine l : bill.lines) {
                if (p.skus.contains(l.sku)) {
                    money += product(l.sku).price * l.num;
                    skus.add(l.sku);
                }
            }
            if (skus.isEmpty()) {
                continue;
            }
            boolean achieved = money >= p.needMoney;
            Set<String> picked = state.settlement.gifts.getOrDefault(p.promoId, Set.of());
            List<Object> gifts = new ArrayList<>();
            for (Gift g : p.gifts) {
                gifts.add(obj("id", g.id, "name", g.name, "image", "trade/" + g.id + "_" + g.rgb + ".png", "num", 1,
                        "price", g.price, "discountPrice", 0, "giftNeedMoney", p.needMoney, "giftAddMoney", 0,
                        "giftSelectState", !achieved ? 3 : picked.contains(g.id) ? 2 : 1));
            }
            groups.add(obj("isAchieved", achieved ? 1 : 0, "canSelectedGiftNum", p.canSelectedGiftNum, "promoId", p.promoId,
                    "skuids", skus, "manGiftSkus", gifts));
        }
        return groups;
    }

    /** Delivery slots of the JD-shipped goods: the next three days, two slots a day. */
    private synchronized Reply shipEffect(Request req) {
        List<CartLine> lines = lines(req);
        if (lines.stream().noneMatch(l -> product(l.sku).vendor == 0)) {
            return Reply.json(obj("errId", 0, "errMsg", "", "jd311shipment", null));
        }
        List<Map<String, Object>> calendar = calendar();
        Settlement s = state.settlement;
        Map<String, Object> chosen = calendar.get(0);
        for (Map<String, Object> c : calendar) {
            if (c.get("date").equals(s.shipDate) && c.get("time").equals(s.shipTime)) {
                chosen = c;
            }
        }
        return Reply.json(obj("errId", 0, "errMsg", "", "jd311shipment", obj("selectDate", chosen.get("date"),
                "selectTime", chosen.get("time"), "selectSendpay", chosen.get("sendpay"), "batchId", chosen.get("batchId"),
                "calendar", calendar)));
    }

    private static List<Map<String, Object>> calendar() {
        List<Map<String, Object>> slots = new ArrayList<>();
        LocalDate day = LocalDate.now();
        for (int d = 1; d <= 3; d++) {
            LocalDate date = day.plusDays(d);
            for (String time : new String[]{"09:00-15:00", "15:00-21:00"}) {
                slots.add(obj("date", date.toString(), "time", time, "sendpay", "1", "batchId", slots.size() + 1,
                        "week", date.getDayOfWeek().getValue()));
            }
        }
        return slots;
    }

    /**
     * paytype 1 asks for cash on delivery (every sku must allow it), 0 for online pay; a ship
     * string whose fields 9 and 10 name a delivery slot picks that slot.
     */
    private synchronized Reply setPayShip(Request req) {
        List<CartLine> lines = lines(req);
        Settlement s = state.settlement;
        String[] ship = req.param("ship", "").split("\\|", -1);
        if (ship.length > 10 && !ship[9].isEmpty()) {
            boolean found = false;
            for (Map<String, Object> c : calendar()) {
                found |= c.get("date").equals(ship[9]) && c.get("time").equals(ship[10]);
            }
            if (!found) {
                return Reply.json(obj("errId", 1, "errMsg", "配送时间不可选"));
            }
            s.shipDate = ship[9];
            s.shipTime = ship[10];
        }
        boolean cod = req.param("paytype", "0").equals("1");
        if (cod && lines.stream().anyMatch(l -> !product(l.sku).cod)) {
            return Reply.json(obj("errId", 1, "errMsg", "部分商品不支持货到付款"));
        }
        s.cod = cod;
        Bill bill = new Bill(lines);
        return Reply.json(obj("errId", 0, "errMsg", "", "order", obj("totalPrice", bill.total, "shippingFee", bill.shipping)));
    }

    private synchronized Reply assistInfo(Request req) {
        List<Object> infos = new ArrayList<>();
        for (String vid : req.param("vid", "").split(",")) {
            Vendor v = vid.isEmpty() ? null : vendor(toLong(vid));
            if (v != null) {
                infos.add(obj("vid", vid, "shopname", v.name));
            }
        }
        Invoice i = state.invoice;
        return Reply.json(obj("errCode", 0, "errMsg", "", "venInfos", infos, "invoice", obj("selectedType", i.type,
                "selectedTitle", i.title, "selectContent", i.content,
                "selectContentName", state.invoiceContents.getOrDefault(String.valueOf(i.content), ""), "invoiceCanUse", 1)));
    }

    private Map<String, Object> invoiceJson() {
        Invoice i = state.invoice;
        String content = state.invoiceContents.getOrDefault(String.valueOf(i.content), "");
        return obj("selectedType", i.type, "hasBookSku", "0", "hasCommonSku", "1",
                "normal", i.type == 1 ? obj("selectedTitle", i.title, "selectContentName", content, "companyName", i.company,
                        "selectContent", String.valueOf(i.content), "selectBookContent", "") : null,
                "vat", i.type == 2 ? obj("companyName", i.company, "selectContent", i.content, "selectContentName", content,
                        "selectBookContent", 0) : null);
    }

    private static boolean usable(Coupon c, Bill bill) {
        return c.type == 2 ? bill.shipping > 0 : bill.goods >= c.quota;
    }

    private List<List<Object>> couponLists(Bill bill) {
        List<Object> usable = new ArrayList<>();
        List<Object> unusable = new ArrayList<>();
        for (Coupon c : state.coupons) {
            boolean ok = usable(c, bill);
            (ok ? usable : unusable).add(obj("id", c.id, "key", c.key, "type", c.type, "quota", c.quota,
                    "discount", c.discount, "beginTime", c.beginTime, "endTime", c.endTime, "selected", ok && c.selected ? 1 : 0,
                    "limitDesc", c.limitDesc, "venderId", "0", "platform", 0, "readOnly", 0));
        }
        return List.of(usable, unusable);
    }

    /** The user's coupons (usable for these goods or not), JD cards and beans, and the price they make. */
    private synchronized Reply userAsset(Request req) {
        Bill bill = new Bill(lines(req));
        List<List<Object>> coupons = couponLists(bill);
        Map<Integer, List<Object>> cards = new LinkedHashMap<>();
        cards.put(2, new ArrayList<>());
        cards.put(3, new ArrayList<>());
        long left = Math.max(0, bill.goods + bill.shipping - bill.coupons);
        for (GiftCard g : state.giftCards) {
            long use = g.selected ? Math.max(0, Math.min(g.amount - g.used, left)) : 0;
            left -= use;
            cards.computeIfAbsent(g.type, t -> new ArrayList<>()).add(obj("id", g.id, "key", g.key, "type", g.type,
                    "amount", g.amount, "used", g.used, "curUsed", use, "beginTime", g.beginTime, "endTime", g.endTime,
                    "selected", g.selected ? 1 : 0));
        }
        List<Object> types = new ArrayList<>();
        cards.forEach((type, list) -> types.add(obj("type", type, "giftcard", list, "bindFlag", 1, "cannotUseSkus", List.of())));
        return Reply.json(obj("errId", 0, "errMsg", "", "order", obj("orderprice", bill.price()),
                "coupon", obj("couponList", coupons.get(0), "cannotUseCouponList", coupons.get(1)),
                "giftcardList", types,
                "jdbean", obj("total", state.beans.total, "used", Math.min(state.settlement.beans, bill.beansUsable),
                        "usable", bill.beansUsable, "rate", state.beans.rate, "discount", bill.beanMoney)));
    }

    private synchronized Reply couponList(Request req) {
        List<List<Object>> coupons = couponLists(new Bill(lines(req)));
        return Reply.json(obj("errId", 0, "errMsg", "", "couponList", coupons.get(0), "cannotUseCouponList", coupons.get(1)));
    }

    /** use / cancel "id|key": one coupon of a type at a time; a coupon these goods don't reach is refused. */
    private synchronized Reply setCoupon(Request req) {
        Bill bill = new Bill(lines(req));
        Coupon use = coupon(req.param("use", ""));
        Coupon cancel = coupon(req.param("cancel", ""));
        if (use != null && !usable(use, bill)) {
            return Reply.json(obj("errId", 1, "errMsg", "该券不满足使用条件"));
        }
        if (cancel != null) {
            cancel.selected = false;
        }
        if (use != null) {
            state.coupons.forEach(c -> c.selected &= c.type != use.type);
            use.selected = true;
        }
        List<List<Object>> coupons = couponLists(new Bill(lines(req)));
        return Reply.json(obj("errId", 0, "errMsg", "", "couponList", coupons.get(0), "cannotUseCouponList", coupons.get(1)));
    }

    private Coupon coupon(String idKey) {
        for (Coupon c : state.coupons) {
            if (idKey.equals(c.id + "|" + c.key)) {
                return c;
            }
        }
        return null;
    }

    /** use / cancel: "id|key" of cards, joined by ","; a card with no balance is refused. */
    private synchronized Reply setGiftCard(Request req) {
        for (String which : new String[]{"cancel", "use"}) {
            for (String idKey : req.param(which, "").split(",")) {
                for (GiftCard g : state.giftCards) {
                    if (idKey.equals(g.id + "|" + g.key)) {
                        if (which.equals("use") && g.amount <= g.used) {
                            return Reply.json(obj("errId", 1, "errMsg", "该卡余额为零"));
                        }
                        g.selected = which.equals("use");
                    }
                }
            }
        }
        return Reply.json(obj("errId", 0, "errMsg", ""));
    }

    /** use: beans to pay with, in thousands, at most half the amount left (usable). */
    private synchronized Reply setBean(Request req) {
        long use = toLong(req.param("use", "0"));
        Bill bill = new Bill(lines(req));
        if (use < 0 || use % 1000 != 0 || use > bill.beansUsable) {
            return Reply.json(obj("errId", 1, "errMsg", "京豆数量不可用"));
        }
        state.settlement.beans = (int) use;
        bill = new Bill(bill.lines);
        return Reply.json(obj("errId", 0, "errMsg", "", "order", obj("orderprice", bill.price(), "jdbean",
                obj("total", state.beans.total, "used", use, "usable", bill.beansUsable, "rate", state.beans.rate,
                        "discount", bill.beanMoney))));
    }

    private synchronized Reply invoiceList(Request req) {
        Invoice i = state.invoice;
        List<Object> usual = new ArrayList<>();
        usual.add(obj("id", 1, "usualInvoiceName", "个人"));
        if (!i.company.isEmpty()) {
            usual.add(obj("id", 2, "usualInvoiceName", i.company));
        }
        return Reply.json(obj("errCode", 0, "errMsg", "", "selectedInvoiceType", i.type,
                "selectedUsualInvoiceId", i.title == 5 && !i.company.isEmpty() ? 2 : 1, "usualInvoiceList", usual,
                "supportInvoiceType", List.of(1), "normalInvoiceVO", obj("invoiceTitle", List.of(4, 5),
                        "selectedInvoiceTitle", i.title, "normalInvoiceContentVO", obj("selectContent", i.content,
                                "supContent", state.invoiceContents))));
    }

    /** type 1 (normal): title 4 personal or 5 company (company name needed), content one of invoiceContents. */
    private synchronized Reply saveInvoice(Request req) {
        int title = (int) toLong(req.param("title", "4"));
        String content = req.param("content", "");
        String company = req.param("company", "").trim();
        if (!req.param("type", "1").equals("1") || (title != 4 && title != 5) || !state.invoiceContents.containsKey(content)) {
            return Reply.json(obj("errCode", 1, "errMsg", "不支持的发票类型"));
        }
        if (title == 5 && company.isEmpty()) {
            return Reply.json(obj("errCode", 1, "errMsg", "请填写公司名称"));
        }
        state.invoice.type = 1;
        state.invoice.title = title;
        state.invoice.content = Integer.parseInt(content);
        state.invoice.company = title == 5 ? company : "";
        return Reply.json(obj("errCode", 0, "errMsg", ""));
    }

    // ---- the order

    /**
     * Makes the order from the settlement's lines: the price the app shows must be the one these
     * goods and choices make, the goods in stock, and beans, cards or a 京券 need the pay password.
     * Cash on delivery (paytype 1, every sku allowing it) leaves it to pay on delivery, online pay
     * leaves it unpaid. The goods leave
     * the cart; the coupons, card balance and beans used are spent.
     */
    private synchronized Reply confirm(Request req) {
        Settlement s = state.settlement;
        List<CartLine> lines = lines(req);
        if (lines.isEmpty()) {
            return Reply.json(obj("errId", 8970, "errMsg", "没有可下单的商品"));
        }
        Bill bill = new Bill(lines);
        Address a = chosenAddress();
        List<Long> outOfStock = new ArrayList<>();
        for (CartLine l : lines) {
            if (l.num > product(l.sku).stock) {
                outOfStock.add(l.sku);
            }
        }
        boolean needPassword = bill.cards > 0 || bill.beanMoney > 0
                || state.coupons.stream().anyMatch(c -> c.selected && c.type == 0 && usable(c, bill));
        boolean cod = req.param("paytype", "0").equals("1");
        String error = a == null ? "请选择收货地址"
                : cod && lines.stream().anyMatch(l -> !product(l.sku).cod) ? "部分商品不支持货到付款"
                : !req.param("token2", "").equals(s.token2) ? "订单信息已过期，请刷新"
                : toLong(req.param("totalprice", "-1")) != bill.total ? "订单金额有变化，请重新确认"
                : needPassword && !req.param("pwd", "").equalsIgnoreCase(state.payPassword) ? "支付密码错误" : null;
        if (!outOfStock.isEmpty() || error != null) {
            return Reply.json(obj("errId", !outOfStock.isEmpty() ? 8968 : error.equals("支付密码错误") ? 8999 : 8980,
                    "errMsg", error == null ? "部分商品无货" : error, "dealId", "", "outOfStock", outOfStock));
        }
        Order o = new Order();
        o.dealId = String.valueOf(nextDeal++);
        for (CartLine l : lines) {
            o.lines.add(new CartLine(l.sku, l.num));
            state.sold.merge(l.sku, l.num, Integer::sum);
        }
        o.goods = bill.goods;
        o.shipping = bill.shipping;
        o.total = bill.total;
        o.addressId = a.adid;
        o.remark = req.param("remark", "");
        o.state = cod ? "货到付款" : "待付款";
        LoginHandler.User user = login.user(req);
        o.pin = user == null ? "" : user.pin;
        state.orders.add(o);
        state.coupons.removeIf(c -> c.selected && usable(c, bill));
        long left = Math.max(0, bill.goods + bill.shipping - bill.coupons);
        for (GiftCard g : state.giftCards) {
            if (g.selected) {
                long use = Math.min(g.amount - g.used, left);
                g.used += use;
                left -= use;
                g.selected = false;
            }
        }
        state.beans.total -= bill.beanMoney * state.beans.rate / 100;
        if (!req.param("action", "0").equals("1") && !req.param("action", "0").equals("6")) {
            state.cart.removeIf(l -> l.checked);
        }
        state.settlement = new Settlement();
        return Reply.json(obj("errId", 0, "errMsg", "", "dealId", o.dealId, "outOfStock", List.of(),
                "appid", "YOUR_WX_APP_ID", "pin", o.pin));
    }

    /** The orders the user of this pin made. */
    public synchronized List<Order> ordersOf(String pin) {
        List<Order> mine = new ArrayList<>();
        for (Order o : state.orders) {
            if (o.pin.equals(pin)) {
                mine.add(o);
            }
        }
        return mine;
    }

    public synchronized Order order(String dealId) {
        for (Order o : state.orders) {
            if (o.dealId.equals(dealId)) {
                return o;
            }
        }
        return null;
    }

    /** The gateways answer only for an order that waits for online pay. */
    private Order unpaid(Request req) {
        Order o = order(req.param("dealId", ""));
        return o != null && o.state.equals("待付款") ? o : null;
    }

    private synchronized Reply wxPay(Request req) {
        Order o = unpaid(req);
        if (o == null) {
            return Reply.jsonp(req.param("callback", "cbGoPayWx"), obj("errno", 1, "msg", "订单不可支付"));
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + o.dealId + time;
        return Reply.jsonp(req.param("callback", "cbGoPayWx"), obj("errno", 0, "msg", "", "rurl", "",
                "data", obj("appid", req.param("appid", ""), "partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce,
                        "timestamp", time, "package", "Sign=WXPay",
                        "sign", Data.md5((prepay + nonce + time + o.total).getBytes(StandardCharsets.UTF_8)))));
    }

    private synchronized Reply qqPay(Request req) {
        Order o = unpaid(req);
        if (o == null) {
            return Reply.jsonp(req.param("callback", "jzandroid"), obj("errno", 1, "msg", "订单不可支付"));
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String token = "qq" + o.dealId;
        return Reply.jsonp(req.param("callback", "jzandroid"), obj("errno", 0, "msg", "", "data", obj("tokenId", token,
                "bargainorId", "1900000109", "nonce", nonce, "appId", req.param("appid", ""), "pubAcc", "",
                "sig", Data.md5((token + nonce + o.total).getBytes(StandardCharsets.UTF_8)))));
    }

    /** The JD cashier's address (jumpurl) and the fields the app posts to it. */
    private synchronized Reply jdPay(Request req) {
        Order o = unpaid(req);
        if (o == null) {
            return Reply.jsonp(req.param("callback", "cbGoPayWx"), obj("errno", 1, "msg", "订单不可支付"));
        }
        return Reply.jsonp(req.param("callback", "cbGoPayWx"), obj("errno", 0, "msg", "", "data", obj("jumpurl", CASHIER,
                "dealId", o.dealId, "amount", String.valueOf(o.total), "returnUrl", req.param("custom", ""))));
    }

    /** The cashier page: the order and what it costs. Paying is not rebuilt, so it stays unpaid. */
    private synchronized Reply cashier(Request req) {
        Order o = order(req.param("dealId", ""));
        if (o == null) {
            return Reply.notFound("no order " + req.param("dealId"));
        }
        return html(page("京东收银台").append("<p>订单号：").append(o.dealId).append("</p>\n<p class=\"total\">应付：")
                .append(yuan(o.total)).append("</p>\n<p class=\"state\">").append(o.state).append("</p>\n"));
    }

    private synchronized Reply orderPage(Request req) {
        Order o = order(req.param("deal_id", ""));
        if (o == null) {
            return Reply.notFound("no order " + req.param("deal_id"));
        }
        StringBuilder h = page("订单详情").append("<p>订单号：").append(o.dealId).append("</p>\n<p class=\"state\">")
                .append(o.state).append("</p>\n");
        for (CartLine l : o.lines) {
            h.append("<div class=\"item\">").append(Data.xml(product(l.sku).name)).append(" x").append(l.num).append("</div>\n");
        }
        return html(h.append("<p class=\"total\">实付：").append(yuan(o.total)).append("</p>\n"));
    }

    /** The H5 order confirmation: the order the commlist (or, without one, the cart) makes. */
    private synchronized Reply h5Confirm(Request req) {
        List<CartLine> lines = req.param("commlist") != null ? parse(req.param("commlist")) : lines(req);
        StringBuilder h = page("确认订单");
        Address a = chosenAddress();
        h.append("<p class=\"address\">").append(a == null ? "请添加收货地址" : Data.xml(a.name + " " + full(a))).append("</p>\n");
        for (CartLine l : lines) {
            Product pr = product(l.sku);
            h.append("<div class=\"item\">").append(Data.xml(pr.name)).append(" ").append(yuan(pr.price)).append(" x")
                    .append(l.num).append("</div>\n");
        }
        Bill bill = new Bill(lines);
        return html(h.append("<p>运费：").append(yuan(bill.shipping)).append("</p>\n<p class=\"total\">实付款：")
                .append(yuan(bill.total)).append("</p>\n"));
    }

    // ---- addresses

    private Address chosenAddress() {
        Address a = address(state.settlement.addressId);
        if (a == null) {
            a = state.addresses.stream().filter(x -> x.isDefault == 1).findFirst()
                    .orElse(state.addresses.isEmpty() ? null : state.addresses.get(0));
        }
        return a;
    }

    private Address address(long adid) {
        for (Address a : state.addresses) {
            if (a.adid == adid) {
                return a;
            }
        }
        return null;
    }

    private String full(Address a) {
        return provinces.getOrDefault(a.provinceId, "") + (cities.containsKey(a.cityId) ? cities.get(a.cityId)[1] : "")
                + (districts.containsKey(a.countyId) ? districts.get(a.countyId)[1] : "") + a.addrdetail;
    }

    private Map<String, Object> orderAddress(Address a) {
        return obj("aid", a.adid, "name", a.name, "mobile", a.mobile, "detail", a.addrdetail, "full", full(a),
                "provId", a.provinceId, "cityId", a.cityId, "countyId", a.countyId, "townId", a.townId,
                "default", a.isDefault, "idCard", a.idCard, "upgrade", 0);
    }

    private Map<String, Object> listAddress(Address a) {
        return obj("adid", a.adid, "name", a.name, "mobile", a.mobile, "idCard", a.idCard, "addrdetail", a.addrdetail,
                "addrfull", full(a), "provinceId", a.provinceId, "cityId", a.cityId, "countyId", a.countyId,
                "townId", a.townId, "default_address", a.isDefault);
    }

    private synchronized Reply defaultAddress(Request req) {
        List<Object> list = new ArrayList<>();
        String jdaddrid = "", jdaddrname = "";
        for (Address a : state.addresses) {
            list.add(obj("adid", a.adid, "name", a.name, "mobile", a.mobile, "addrfull", full(a),
                    "provinceId", a.provinceId, "default_address", a.isDefault, "idCard", a.idCard, "need_upgrade", 0));
            if (a.isDefault == 1 || jdaddrid.isEmpty()) {
                // the login screen keeps the default address as the jdAddrId/jdaddrname cookies
                jdaddrid = a.provinceId + "_" + a.cityId + "_" + a.countyId + "_0";
                jdaddrname = provinces.getOrDefault(a.provinceId, "") + "_" + (cities.containsKey(a.cityId) ? cities.get(a.cityId)[1] : "")
                        + "_" + (districts.containsKey(a.countyId) ? districts.get(a.countyId)[1] : "") + "_";
            }
        }
        return Reply.json(obj("retCode", 0, "errCode", 0, "msg", "", "jdaddrid", jdaddrid, "jdaddrname", jdaddrname, "list", list));
    }

    private synchronized Reply addressList(Request req) {
        List<Object> list = new ArrayList<>();
        state.addresses.forEach(a -> list.add(listAddress(a)));
        return Reply.json(obj("errCode", 0, "errMsg", "", "list", list));
    }

    /**
     * Adds (no adid) or changes an address. Needed: a name, a mobile number (1 and ten digits), a
     * province, city and district of the address database that belong together, the street
     * address, and an ID card number where idRequired says so (9034). The first address, or one
     * sent as default, becomes the default.
     */
    private synchronized Reply saveAddress(Request req) {
        long adid = req.longParam("adid", 0);
        Address old = adid == 0 ? null : address(adid);
        int prov = (int) req.longParam("provinceid", 0);
        int city = (int) req.longParam("cityid", 0);
        int county = (int) req.longParam("countyid", 0);
        String name = req.param("name", "").trim();
        String mobile = req.param("mobile", "").trim();
        String detail = req.param("addrdetail", "").trim();
        String idCard = req.param("idcard", "").trim();
        String error = adid != 0 && old == null ? "地址不存在"
                : name.isEmpty() ? "请填写收货人姓名"
                : !mobile.matches("1\\d{10}") ? "请填写有效的手机号码"
                : !provinces.containsKey(prov) || !cities.containsKey(city) || !cities.get(city)[0].equals(String.valueOf(prov))
                        || !districts.containsKey(county) || !districts.get(county)[0].equals(String.valueOf(city))
                        ? "请选择正确的省市区"
                : detail.isEmpty() ? "请填写详细地址" : null;
        if (error != null) {
            return Reply.json(obj("errCode", 1, "msg", error, "errMsg", error));
        }
        if (req.param("idRequired", "0").equals("1") && idCard.isEmpty()) {
            return Reply.json(obj("errCode", 9034, "msg", "请填写收货人身份证号", "errMsg", "请填写收货人身份证号"));
        }
        Address a = old != null ? old : new Address();
        if (old == null) {
            a.adid = nextAddress++;
            state.addresses.add(0, a);
        }
        a.name = name;
        a.mobile = mobile;
        a.provinceId = prov;
        a.cityId = city;
        a.countyId = county;
        a.townId = (int) req.longParam("townid", 0);
        a.addrdetail = detail;
        a.idCard = idCard;
        if (req.param("default", "0").equals("1") || state.addresses.size() == 1) {
            state.addresses.forEach(x -> x.isDefault = 0);
            a.isDefault = 1;
        }
        return Reply.json(obj("errCode", 0, "msg", "", "errMsg", "", "adid", a.adid));
    }

    private synchronized Reply deleteAddress(Request req) {
        Address a = address(req.longParam("adid", 0));
        if (a == null) {
            return Reply.json(obj("errCode", 1, "errMsg", "地址不存在"));
        }
        state.addresses.remove(a);
        if (a.isDefault == 1 && !state.addresses.isEmpty()) {
            state.addresses.get(0).isDefault = 1;
        }
        return Reply.json(obj("errCode", 0, "errMsg", ""));
    }

    /** A province's cities, each [name, its districts as a JSON text]; the districts have no towns. */
    private Reply province(Request req) {
        String prov = req.param("provinceid", "");
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, String[]> c : cities.entrySet()) {
            if (c.getValue()[0].equals(prov)) {
                Map<String, String> counties = new LinkedHashMap<>();
                districts.forEach((id, d) -> {
                    if (d[0].equals(String.valueOf(c.getKey()))) {
                        counties.put(String.valueOf(id), d[1]);
                    }
                });
                out.put(String.valueOf(c.getKey()), List.of(c.getValue()[1], Data.GSON.toJson(counties)));
            }
        }
        return Reply.json(out.isEmpty() ? obj("errId", 1, "errMsg", "没有该省份") : out);
    }

    // ---- the order-finished page

    /** Products to recommend: those not in skus, at most lim. */
    private synchronized Reply diviner(Request req) {
        Set<String> skus = Set.of(req.param("skus", "").split(","));
        List<Object> data = new ArrayList<>();
        for (ItemHandler.Product c : ItemHandler.catalogue().products) {
            Product p = product(toLong(c.id));
            if (!skus.contains(c.id) && data.size() < req.longParam("lim", 16)) {
                data.add(obj("t", p.name, "img", p.image, "sku", c.id, "jp", yuan(p.price).substring(1)));
            }
        }
        return Reply.json(obj("success", true, "encode", "utf-8", "error_msg", "", "latency", 1, "data", data));
    }

    private synchronized Reply prices(Request req) {
        List<Object> out = new ArrayList<>();
        for (String sku : req.param("skuids", "").split(",")) {
            Product p = product(toLong(sku));
            if (p != null) {
                out.add(obj("id", sku, "p", yuan(p.price).substring(1)));
            }
        }
        return Reply.jsonp(req.param("callback", "reaPriceCb"), out);
    }

    /** A picture in the colour its name ends with: trade/&lt;gift&gt;_&lt;rrggbb&gt;.png, the catalogue's jfs/..._&lt;rrggbb&gt;.jpg. */
    private Reply image(Request req) {
        Matcher m = Pattern.compile(".*_([0-9a-fA-F]{6})\\.(png|jpg)").matcher(req.path());
        if (!m.matches()) {
            return Reply.notFound("no image " + req.path());
        }
        boolean png = m.group(2).equals("png");
        return Reply.bytes(Data.image(160, 160, Integer.parseInt(m.group(1), 16), png ? "png" : "jpg"),
                png ? "image/png" : "image/jpeg");
    }

    // ---- helpers

    /** The catalogue's sku, or null. */
    private Product product(long sku) {
        ItemHandler.Product c = ItemHandler.catalogue().product(String.valueOf(sku));
        if (c == null) {
            return null;
        }
        ItemHandler.Sku k = c.sku(String.valueOf(sku));
        ItemHandler.Shop shop = ItemHandler.catalogue().shop(c.vender);
        Product p = new Product();
        p.sku = sku;
        p.name = c.name;
        p.vendor = toLong(c.vender);
        p.price = c.price;
        p.cid = c.cats.get(c.cats.size() - 1);
        p.color = k.color;
        p.size = k.size;
        p.image = c.image(k.sku, 0);
        p.cod = shop.self && !c.global;
        p.is7Day = c.is7Day == 1 ? 0 : 1;
        p.stock = k.stock - state.sold.getOrDefault(sku, 0);
        return p;
    }

    private Vendor vendor(long id) {
        ItemHandler.Shop shop = ItemHandler.catalogue().shop(String.valueOf(id));
        if (shop == null) {
            return null;
        }
        Vendor v = new Vendor();
        v.id = id;
        v.name = shop.name;
        v.freight = shop.freight;
        v.freeFrom = shop.freeFrom;
        return v;
    }

    private CartLine line(long sku) {
        for (CartLine l : state.cart) {
            if (l.sku == sku) {
                return l;
            }
        }
        return null;
    }

    /** commlist entries ("$"-joined) split into their comma fields. */
    private static List<String[]> entries(String commlist) {
        List<String[]> out = new ArrayList<>();
        for (String e : commlist.split("\\$")) {
            if (!e.isEmpty()) {
                out.add(e.split(",", -1));
            }
        }
        return out;
    }

    private static String join(List<Long> skus) {
        StringBuilder b = new StringBuilder();
        for (Long s : skus) {
            b.append(b.length() > 0 ? "," : "").append(s);
        }
        return b.toString();
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String yuan(long fen) {
        return String.format("¥%d.%02d", fen / 100, fen % 100);
    }

    private static StringBuilder page(String title) {
        return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>\n<h1>").append(title).append("</h1>\n");
    }

    private static Reply html(StringBuilder h) {
        return Reply.bytes(h.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A JSON object of the pairs, in order (values may be null). */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
