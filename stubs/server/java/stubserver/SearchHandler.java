package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.ItemHandler.Catalogue;
import stubserver.ItemHandler.Product;

/**
 * Part of the replacement server (stubs/server): the search area, what the search screens call
 * (jzsearch.SearchFragment, SearchResultActivity, FilterActivity, SearchResultFragment): the
 * keyword check, suggestions, hot words, the search itself with its filters, sorting and pages,
 * the search's ads and campaigns (ppms page 27265), and the H5 result page. Everything is
 * computed from the item area's catalogue (ItemHandler.catalogue()); the hot words follow what was
 * searched here (searches()).
 */
public final class SearchHandler implements Area {

    /** keyword to how often it was searched (first pages only). */
    private final Map<String, Integer> searches = new ConcurrentHashMap<>();
    private final Catalogue catalogue = ItemHandler.catalogue();

    @Override
    public void register(Routes routes) {
        routes.get("/bases/jzsearch/CheckKeyword", this::checkKeyword, "api.shop.example", "wq.jd.com")
                .get("/", this::suggest, "suggest.shop.example", "dd-search.jd.com", "dd-search.shop.example")
                .get("/data/coss/keyword/project/mpj235.jsonp", this::hotWords, "wq.360buyimg.com")
                .get("/clothes/search/", this::search, "search-api.shop.example", "api-search.jd.com", "search.example")
                .get("/bases/searchxg/getadinfo", this::ads, "www.shop.example", "wq.jd.com")
                .get("/app/search/style13/search.shtml", this::page, "wqs.jd.com", "m.shop.example", "wqs.shop.example")
                .get("/data/ppms/js/ppms.pagev27265.jsonp", req -> Reply.jsonp("showPage27265",
                        ItemHandler.map("pageId", 27265, "data", catalogue.campaigns)), "static.shopimg.example");
    }

    /** How often each keyword was searched. */
    public Map<String, Integer> searches() {
        return new LinkedHashMap<>(searches);
    }

    /** result -1 no keyword, 1 sensitive (no suggestions are asked for), 2 a normal word. */
    private Reply checkKeyword(Request req) {
        String key = req.param("key", "").trim();
        int result = 2;
        if (key.isEmpty()) {
            result = -1;
        } else {
            for (String word : catalogue.sensitive) {
                if (key.contains(word)) {
                    result = 1;
                }
            }
        }
        return Reply.json(ItemHandler.map("errId", 0, "errMsg", "", "result", result));
    }

    /** What a product is found by: its name, brand, categories and colours. */
    private String words(Product p) {
        StringBuilder b = new StringBuilder(p.name).append(' ').append(p.brand);
        for (String cat : p.cats) {
            b.append(' ').append(catalogue.categories.getOrDefault(cat, ""));
        }
        for (String color : p.colors.keySet()) {
            b.append(' ').append(color);
        }
        return b.toString().toLowerCase(Locale.ROOT);
    }

    /** Every word of the keyword (split on blanks) is in the product's words. */
    private boolean matches(Product p, String key) {
        String words = words(p);
        for (String term : key.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!term.isEmpty() && !words.contains(term)) {
                return false;
            }
        }
        return !key.trim().isEmpty();
    }

    private List<Product> find(String key) {
        List<Product> found = new ArrayList<>();
        for (Product p : catalogue.products) {
            if (matches(p, key)) {
                found.add(p);
            }
        }
        return found;
    }

    /**
     * [{key, qre}] of up to 10 suggestions holding the typed text: brands, third-level categories,
     * and brand or colour with a category, each with how many products it finds, most first; "wor"
     * when some of them are global purchases.
     */
    private Reply suggest(Request req) {
        String typed = req.param("key", "").replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
        Set<String> candidates = new LinkedHashSet<>();
        for (Product p : catalogue.products) {
            String cat = catalogue.categories.getOrDefault(p.cats.get(2), "");
            candidates.add(cat);
            candidates.add(p.brand);
            candidates.add(p.brand + " " + cat);
            for (String color : p.colors.keySet()) {
                candidates.add(color + " " + cat);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String c : candidates) {
            if (typed.isEmpty() || !c.replace(" ", "").toLowerCase(Locale.ROOT).contains(typed)) {
                continue;
            }
            List<Product> found = find(c);
            if (!found.isEmpty()) {
                Map<String, Object> tip = ItemHandler.map("key", c, "qre", found.size());
                for (Product p : found) {
                    if (p.global) {
                        tip.put("wor", "全球购");
                    }
                }
                list.add(tip);
            }
        }
        list.sort(Comparator.comparing(t -> -(Integer) t.get("qre")));
        return Reply.json(list.subList(0, Math.min(10, list.size())));
    }

    /** jsonpCBK235: the hot words in one area, the most searched first. */
    private Reply hotWords(Request req) {
        List<String> words = new ArrayList<>(catalogue.hotWords);
        words.sort(Comparator.comparing(w -> -searches.getOrDefault(w, 0)));
        List<Object> level2 = new ArrayList<>();
        for (String w : words) {
            level2.add(ItemHandler.map("keyword", w));
        }
        Object area = ItemHandler.map("areaName", "热门搜索", "level1words",
                List.of(ItemHandler.map("keyword", "热搜", "level2words", level2)));
        return Reply.jsonp(req.param("callback", "jsonpCBK235"), ItemHandler.map("keywordAreas", List.of(area)));
    }

    /** expression_key: "t,,v;;t,,v" (each must hold) or "[(]t,,v[|]t,,v[)][+][(]...[)]" (a group holds if one of its values does). */
    private static List<List<String[]>> expressions(String exp) {
        List<List<String[]>> groups = new ArrayList<>();
        if (exp.contains("[(]")) {
            for (String group : exp.split("\\[\\+\\]")) {
                List<String[]> any = new ArrayList<>();
                for (String item : group.replace("[(]", "").replace("[)]", "").split("\\[\\|\\]")) {
                    if (item.contains(",,")) {
                        any.add(item.split(",,", 2));
                    }
                }
                groups.add(any);
            }
        } else {
            for (String item : exp.split(";;")) {
                if (item.contains(",,")) {
                    List<String[]> one = new ArrayList<>();
                    one.add(item.split(",,", 2));
                    groups.add(one);
                }
            }
        }
        return groups;
    }

    private static boolean holds(Product p, String[] item) {
        switch (item[0]) {
            case "brand":
                return p.brand.equals(item[1]);
            case "exp_color":
                return p.colors.containsKey(item[1]);
            case "exp_size":
                return p.sizes().contains(item[1]);
            default:
                return true;
        }
    }

    /**
     * filt_type "k,v;k,v;": dredisprice L&lt;max&gt;M&lt;min&gt; (yuan), redisstore (in stock),
     * col_type and cod (the self-operated shop delivers and takes cash), product_ext (global),
     * catid (third-level category). Others (ico, expand_name) don't narrow.
     */
    private boolean passes(Product p, String filt) {
        for (String part : filt.split(";")) {
            int comma = part.indexOf(',');
            if (comma < 0) {
                continue;
            }
            String k = part.substring(0, comma);
            String v = part.substring(comma + 1);
            switch (k) {
                case "dredisprice": {
                    String[] maxMin = v.replace("L", "").split("M");
                    long max = maxMin.length > 0 ? toLong(maxMin[0]) * 100 : 0;
                    long min = maxMin.length > 1 ? toLong(maxMin[1]) * 100 : 0;
                    if (p.price < min || (max > 0 && p.price > max)) {
                        return false;
                    }
                    break;
                }
                case "redisstore":
                    if (!p.inStock()) {
                        return false;
                    }
                    break;
                case "col_type":
                case "cod":
                    if (!p.vender.equals("0")) {
                        return false;
                    }
                    break;
                case "product_ext":
                    if (!p.global) {
                        return false;
                    }
                    break;
                case "catid":
                    if (!p.cats.get(2).equals(v)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim().replaceAll("\\..*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Comparator<Product> order(String sortType, String key) {
        switch (sortType) {
            case "sort_totalsales15_desc":
                return Comparator.comparing(p -> -p.sales);
            case "sort_dredisprice_asc":
                return Comparator.comparing(p -> p.price);
            case "sort_dredisprice_desc":
                return Comparator.comparing(p -> -p.price);
            case "sort_winsdate_desc":
                return Comparator.comparing((Product p) -> p.published).reversed();
            default:
                // the keyword in the name first, then the best sellers
                return Comparator.comparing((Product p) -> p.name.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)) ? 0 : 1)
                        .thenComparing(p -> -p.sales);
        }
    }

    /** jdSearchResultCb({Summary, Attrs, QueryProcessor, Category, Product, ObjHotTag}): one page of what the keyword finds. */
    private Reply search(Request req) {
        String key = req.param("key", "").trim();
        long page = Math.max(1, req.longParam("page", 1));
        long size = Math.max(1, req.longParam("pagesize", 10));
        if (page == 1 && !key.isEmpty()) {
            searches.merge(key, 1, Integer::sum);
        }
        List<Product> found = find(key);
        Map<String, Object> query = ItemHandler.map("ExpandQuery", "", "ExpandQueryStatus", "");
        if (found.isEmpty()) {
            // nothing for the whole keyword: the first of its words that finds something
            for (String term : key.split("\\s+")) {
                if (!find(term).isEmpty()) {
                    found = find(term);
                    query = ItemHandler.map("ExpandQuery", term, "ExpandQueryStatus", "replace");
                    break;
                }
            }
        }
        Map<String, Object> attrs = attrs(found);
        Map<String, Object> category = categories(found);
        List<List<String[]>> groups = expressions(req.param("expression_key", ""));
        String filt = req.param("filt_type", "");
        List<Product> kept = new ArrayList<>();
        for (Product p : found) {
            boolean ok = passes(p, filt);
            for (List<String[]> group : groups) {
                boolean any = group.isEmpty();
                for (String[] item : group) {
                    any |= holds(p, item);
                }
                ok &= any;
            }
            if (ok) {
                kept.add(p);
            }
        }
        kept.sort(order(req.param("sort_type", ""), key));
        List<Object> products = new ArrayList<>();
        for (long i = (page - 1) * size; i < Math.min(kept.size(), page * size); i++) {
            products.add(product(kept.get((int) i)));
        }
        Set<String> cid1s = new TreeSet<>();
        Set<String> cid3s = new TreeSet<>();
        for (Product p : kept) {
            cid1s.add(p.cats.get(0));
            cid3s.add(p.cats.get(2));
        }
        Map<String, Object> summary = ItemHandler.map("key", key, "OriginalResultCount", kept.size(), "OrgSkuCount", kept.size(),
                "ResultCut", kept.size(), "ResultCount", kept.size(),
                "Page", ItemHandler.map("PageCount", (kept.size() + size - 1) / size, "PageIndex", page, "PageSize", size),
                "HcCid1s", String.join(";", cid1s), "HcCid2s", "", "HcCid3s", String.join(";", cid3s));
        return Reply.jsonp(req.param("callback", ""), ItemHandler.map("Summary", summary, "Attrs", attrs,
                "QueryProcessor", query, "Category", category, "Product", products, "ObjHotTag", List.of()));
    }

    private Map<String, Object> product(Product p) {
        int good = 0;
        double score = 0;
        for (ItemHandler.Review r : p.reviews) {
            good += r.score >= 4 ? 1 : 0;
            score += r.score;
        }
        int reviews = p.reviews.size();
        return ItemHandler.map("Content", ItemHandler.map("author", p.brand, "imageurl", p.image(p.id, 0), "warename", p.name),
                "averagescore", reviews == 0 ? "0" : String.valueOf(Math.round(score / reviews * 4 / 5)),
                "catid", p.cats.get(2), "cid1", p.cats.get(0), "cid2", p.cats.get(1), "commentcount", String.valueOf(reviews),
                "file_format", "", "ico", "", "publishtime", p.published, "shop_id", catalogue.shop(p.vender) == null ? ""
                        : catalogue.shop(p.vender).shopId, "wareType", "", "wareid", p.id,
                "dredisprice", ItemHandler.yuan(p.price), "hprice", ItemHandler.yuan(p.market),
                "productext", p.global ? "1024" : "0", "good", reviews == 0 ? "0" : String.valueOf(100 * good / reviews),
                "stock", p.inStock() ? "1" : "-1", "MatchField", "", "vender_id", p.vender);
    }

    /** What the found products can be narrowed by: three price bands, brands, colours, sizes (";"-joined). */
    private Map<String, Object> attrs(List<Product> found) {
        Set<String> brands = new TreeSet<>();
        Set<String> colors = new LinkedHashSet<>();
        Set<String> sizes = new LinkedHashSet<>();
        List<Long> prices = new ArrayList<>();
        for (Product p : found) {
            brands.add(p.brand);
            colors.addAll(p.colors.keySet());
            sizes.addAll(p.sizes());
            prices.add(p.price / 100);
        }
        Collections.sort(prices);
        List<Object> bands = new ArrayList<>();
        if (prices.size() >= 3) {
            long a = prices.get(prices.size() / 3);
            long b = prices.get(prices.size() * 2 / 3);
            bands.add(ItemHandler.map("min", "0", "max", String.valueOf(a)));
            bands.add(ItemHandler.map("min", String.valueOf(a), "max", String.valueOf(b)));
            bands.add(ItemHandler.map("min", String.valueOf(b), "max", String.valueOf(prices.get(prices.size() - 1))));
        }
        List<String> ids = new ArrayList<>();
        List<String> pinyin = new ArrayList<>();
        List<String> all = new ArrayList<>(new TreeSet<>(brandsOf(catalogue.products)));
        for (String brand : brands) {
            ids.add(String.valueOf(1001 + all.indexOf(brand)));
            pinyin.add(brand.toLowerCase(Locale.ROOT));
        }
        return ItemHandler.map("price", bands,
                "brand", ItemHandler.map("id", String.join(";", ids), "pinyin", String.join(";", pinyin), "value", String.join(";", brands)),
                "exp_color", ItemHandler.map("sortorder", "1", "value", String.join(";", colors)),
                "exp_size", ItemHandler.map("sortorder", "2", "value", String.join(";", sizes)),
                "common", List.of());
    }

    private static Set<String> brandsOf(List<Product> products) {
        Set<String> brands = new TreeSet<>();
        for (Product p : products) {
            brands.add(p.brand);
        }
        return brands;
    }

    /** The categories of the found products at each level, with their counts. */
    private Map<String, Object> categories(List<Product> found) {
        List<Object> levels = new ArrayList<>();
        String[] fields = {"cid1", "cid2", "catid"};
        for (int level = 0; level < 3; level++) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, String> parents = new LinkedHashMap<>();
            for (Product p : found) {
                counts.merge(p.cats.get(level), 1, Integer::sum);
                parents.put(p.cats.get(level), level == 0 ? "0" : p.cats.get(level - 1));
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                list.add(ItemHandler.map("Classification", e.getKey(), "Count", String.valueOf(e.getValue()),
                        "Name", catalogue.categories.getOrDefault(e.getKey(), ""), "FClassification", parents.get(e.getKey()),
                        "Field", fields[level]));
            }
            levels.add(list);
        }
        return ItemHandler.map("cid1", levels.get(0), "cid2", levels.get(1), "catid", levels.get(2));
    }

    /** {retcode, adlist}: the ads whose keyword the search holds. */
    private Reply ads(Request req) {
        String key = req.param("key", "");
        List<Object> list = new ArrayList<>();
        for (ItemHandler.Ad ad : catalogue.ads) {
            if (!key.isEmpty() && key.contains(ad.keyword)) {
                String pic = "http://img.shopimg.example/popshop/jfs/t1/ad_0_" + ad.img + ".jpg";
                list.add(ItemHandler.map("type", ad.type, "tourl", ad.tourl, "ison", "1", "istop", "0", "adpicurl", pic,
                        "longpicurl", pic));
            }
        }
        return Reply.jsonp(req.param("callback", ""), ItemHandler.map("retcode", "0", "adlist", list));
    }

    /** The H5 result page: the first 20 products the keyword finds, each linking to its product page. */
    private Reply page(Request req) {
        String key = req.param("key", "");
        List<Product> found = find(key);
        found.sort(order("", key));
        StringBuilder b = new StringBuilder("<script>window._showSearchFilter=function(){};window._backStep=function(){history.back();};</script>\n")
                .append("<h1>").append(Data.xml(key)).append("</h1>\n<p>共").append(found.size()).append("件商品</p>\n<ul>\n");
        for (Product p : found.subList(0, Math.min(20, found.size()))) {
            b.append("<li><a href=\"http://wqs.jd.com/app/item/style10/detail.shtml?sku=").append(p.id).append("\"><img src=\"")
                    .append("http://img.shopimg.example/n1/").append(p.image(p.id, 0)).append("\">").append(Data.xml(p.name))
                    .append("</a> ￥").append(ItemHandler.yuan(p.price)).append("</li>\n");
        }
        String body = b.append("</ul>\n").toString();
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + Data.xml(key) + " - 搜索</title></head>\n<body>\n"
                + body + "</body></html>\n";
        return Reply.bytes(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
