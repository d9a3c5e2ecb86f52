package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

/**
 * Part of the replacement server (stubs/server): the config area, what the app's start and its
 * background jobs call (jzupgrade.UpgradeBroadcastReceiver, ProvinceTask, app.task.NavigationbarTask,
 * commonbusiness.http.Ppms* and ThirdCateId, jzbigdata's statistics): the u2 upgrade/config XML,
 * the modules and apk it offers, ppms pages, the category whitelist, the address database, the
 * navigation-bar theme, and the statistics endpoints, which it records (stats()).
 * State: stubs/server/data/config/ (config.json, ppms/*.json, modules/, itemaddress.db); a test may
 * change state's fields, and the next answer follows.
 */
public final class ConfigHandler implements Area {

    /** config/config.json. */
    public static final class State {
        public Custom custom;
        public Apk apk;
        public List<Module> modules;
        public List<Property> properties;
        /** third-level category ids of the SKU whitelist (third_cate_id.txt). */
        public List<String> skuWhiteCate;
        /** when the address database was last changed, in seconds. */
        public long itemaddressUpdated;
        /** manifest.json of the navigation-bar theme; its icons are drawn from its colours. */
        public Theme theme;
    }

    public static final class Custom {
        public int sign;
        public int biGray;
        public int isHttps;
    }

    /** The newest app release: offered to a request whose appves is older than versionName. */
    public static final class Apk {
        public int versionCode;
        public String versionName;
        public String mode;
        public String name;
        public long updtime;
        public String tip;
        public String feature;
    }

    /** An offline H5 module; its files are data/config/modules/&lt;name&gt;/&lt;uri&gt;. */
    public static final class Module {
        public String name;
        public String version;
        public long updtime;
        public List<ModuleFile> files;
    }

    public static final class ModuleFile {
        public String url;
        public String uri;
        public String mime;
        public String encoding;
    }

    /** A config property; type is insert, update, delete or remove. */
    public static final class Property {
        public String key;
        public String value;
        public long updtime;
        public String type;
    }

    public static final class Theme {
        public int ver;
        public String bg;
        public String sdate;
        public String edate;
        public List<Ico> ico;
    }

    public static final class Ico {
        public String id;
        public String text;
        public String text_normal;
        public String text_pressed;
        public String ico_normal;
        public String ico_pressed;
    }

    private static final String STORAGE = "http://storage.example";
    private static final Pattern PPMS = Pattern.compile("ppms\\.pagev?(\\d+)\\.jsonp");
    private static final Pattern THEME = Pattern.compile("/jzyc/main\\.(\\d+)\\.theme");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private static final Pattern IMAGE = Pattern.compile("(\\d+)x(\\d+)_([0-9a-fA-F]{6})\\.png");

    public final State state = Data.json("config/config.json", State.class);
    private final byte[] addressDb = Data.bytes("config/itemaddress.db");
    private final List<Request> stats = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(Routes routes) {
        routes.get("/mcoss/appup/u2", this::u2, "app.example", "upgrade.example", "wq.jd.com")
                .get("/data/ppms/js/*", this::ppms, "cdn.example", "wq.360buyimg.com")
                .get("/data/ppms/img/*", this::image, "cdn.example", "wq.360buyimg.com")
                .get("/app/properties/third_cate_id.txt", this::thirdCateId, "wqs.jd.com", "wqs.shop.example")
                .get("/data/itemaddress.db", this::itemAddress, "storage.example")
                .get("/data/h5m/*", this::moduleZip, "storage.example")
                .get("/data/apk/*", this::apkFile, "storage.example")
                .get("/jzyc/*", this::theme, "storage.360buyimg.com")
                .get("/log.gif", this::stat, "log.shop.example", "log.example", "hermes.jd.com")
                .any("/webmonitor/collect/biz.json", this::stat, "api.shop.example");
    }

    /** The statistics requests that arrived (log.gif, biz.json), in order. */
    public List<Request> stats() {
        synchronized (stats) {
            return new ArrayList<>(stats);
        }
    }

    /**
     * The upgrade/config XML. The device fields travel in p, which the app passes through
     * jzjni.JniInterface.cipher; they are read only where p arrives as a plain query string (or as
     * top-level parameters). appves decides whether the apk is offered (unknown: offered, the app
     * compares versions itself); lastuptime "app|h5|config" limits modules and properties to newer
     * ones.
     */
    private Reply u2(Request req) {
        Map<String, String> p = new HashMap<>(req.params());
        String inner = req.param("p", "");
        if (inner.contains("=")) {
            p.putAll(Request.parseQuery(inner));
        }
        String[] times = p.getOrDefault("lastuptime", "").split("\\|");
        long h5Time = times.length > 1 ? toLong(times[1]) : 0;
        long confTime = times.length > 2 ? toLong(times[2]) : 0;

        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<upgrade>\n");
        x.append("<custom sign=\"").append(state.custom.sign).append("\" biGray=\"").append(state.custom.biGray)
                .append("\" isHttps=\"").append(state.custom.isHttps).append("\"/>\n");
        String appves = p.get("appves");
        Apk apk = state.apk;
        if (apk != null && (appves == null || compareVersions(appves, apk.versionName) < 0)) {
            x.append("<andriod version=\"").append(apk.versionCode).append("\" mode=\"").append(Data.xml(apk.mode))
                    .append("\" packageName=\"").append(Data.xml(apk.name))
                    .append("\" url=\"").append(STORAGE).append("/data/apk/").append(Data.xml(apk.name)).append(".apk")
                    .append("\" md5=\"").append(Data.md5(apk())).append("\" updtime=\"").append(apk.updtime).append("\">")
                    .append("<tip>").append(Data.xml(apk.tip)).append("</tip>")
                    .append("<feature>").append(Data.xml(apk.feature)).append("</feature></andriod>\n");
        }
        long h5Latest = state.modules.stream().mapToLong(m -> m.updtime).max().orElse(0);
        x.append("<h5m-upgrade updtime=\"").append(h5Latest).append("\">\n");
        for (Module m : state.modules) {
            if (m.updtime > h5Time) {
                x.append("<module name=\"").append(Data.xml(m.name)).append("\" version=\"").append(Data.xml(m.version))
                        .append("\" url=\"").append(STORAGE).append("/data/h5m/").append(Data.xml(zipName(m)))
                        .append("\" md5=\"").append(Data.md5(moduleZip(m))).append("\" updtime=\"").append(m.updtime)
                        .append("\"/>\n");
            }
        }
        x.append("</h5m-upgrade>\n");
        long confLatest = state.properties.stream().mapToLong(e -> e.updtime).max().orElse(0);
        x.append("<properties updtime=\"").append(confLatest).append("\">\n");
        for (Property e : state.properties) {
            if (e.updtime > confTime) {
                x.append("<entry key=\"").append(Data.xml(e.key)).append("\" value=\"").append(Data.xml(e.value))
                        .append("\" updtime=\"").append(e.updtime).append("\" type=\"").append(Data.xml(e.type))
                        .append("\"/>\n");
            }
        }
        x.append("</properties>\n</upgrade>\n");
        return Reply.xml(x.toString());
    }

    /** Compares dotted numeric versions ("5.1.120" < "5.1.121"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? toLong(x[i]) : 0) - (i < y.length ? toLong(y[i]) : 0);
            if (d != 0) {
                return d < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String zipName(Module m) {
        return m.name + "_" + m.version + ".zip";
    }

    /** A module zip as the app unpacks it into &lt;ModuleRoot&gt;/name/version/: its files and metadata.xml. */
    private byte[] moduleZip(Module m) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        StringBuilder meta = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<module name=\"")
                .append(Data.xml(m.name)).append("\" version=\"").append(Data.xml(m.version)).append("\">\n");
        for (ModuleFile f : m.files) {
            byte[] content = Data.bytes("config/modules/" + m.name + "/" + f.uri);
            entries.put(f.uri, content);
            meta.append("<url value=\"").append(Data.xml(f.url)).append("\" uri=\"").append(Data.xml(f.uri))
                    .append("\" mime=\"").append(Data.xml(f.mime)).append("\" encoding=\"").append(Data.xml(f.encoding))
                    .append("\" updtime=\"").append(m.updtime).append("\" md5=\"").append(Data.md5(content)).append("\"/>\n");
        }
        meta.append("</module>\n");
        entries.put("metadata.xml", meta.toString().getBytes(StandardCharsets.UTF_8));
        return Data.zip(entries);
    }

    private Reply moduleZip(Request req) {
        for (Module m : state.modules) {
            if (req.path().equals("/data/h5m/" + zipName(m))) {
                return Reply.bytes(moduleZip(m), "application/zip");
            }
        }
        return Reply.notFound("no module " + req.path());
    }

    /** The release's package: a zip naming its version (nothing installs it here). */
    private byte[] apk() {
        Apk apk = state.apk;
        return Data.zip(Map.of("assets/version.txt",
                (apk.versionName + " " + apk.versionCode).getBytes(StandardCharsets.UTF_8)));
    }

    /** The package, or its tail from a "RANGE: bytes=N-" header (206), as the app resumes a download. */
    private Reply apkFile(Request req) {
        if (state.apk == null || !req.path().equals("/data/apk/" + state.apk.name + ".apk")) {
            return Reply.notFound("no apk " + req.path());
        }
        byte[] apk = apk();
        Matcher range = RANGE.matcher(req.header("range"));
        if (!range.matches()) {
            return Reply.bytes(apk, "application/vnd.android.package-archive");
        }
        int from = (int) Math.min(toLong(range.group(1)), apk.length);
        return Reply.of(206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, apk.length))
                .header("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
    }

    /** A ppms page, data/config/ppms/&lt;id&gt;.json, as jsonp with its pageId. */
    private Reply ppms(Request req) {
        Matcher m = PPMS.matcher(req.path().substring(req.path().lastIndexOf('/') + 1));
        if (!m.matches() || !Data.exists("config/ppms/" + m.group(1) + ".json")) {
            return Reply.notFound("no ppms page " + req.path());
        }
        JsonObject page = Data.json("config/ppms/" + m.group(1) + ".json");
        page.addProperty("pageId", Long.parseLong(m.group(1)));
        return Reply.jsonp(req.param("callback", "showPage" + m.group(1)), page);
    }

    /** A ppms picture placeholder: &lt;w&gt;x&lt;h&gt;_&lt;rrggbb&gt;.png, one colour. */
    private Reply image(Request req) {
        Matcher m = IMAGE.matcher(req.path().substring(req.path().lastIndexOf('/') + 1));
        if (!m.matches() || Integer.parseInt(m.group(1)) > 2048 || Integer.parseInt(m.group(2)) > 2048) {
            return Reply.notFound("no image " + req.path());
        }
        return Reply.bytes(Data.image(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3), 16), "png"), "image/png");
    }

    private Reply thirdCateId(Request req) {
        return Reply.text(String.join("|", state.skuWhiteCate));
    }

    /** HEAD tells Last-Modified; GET sends the SQLite file (item_province, item_city, item_district). */
    private Reply itemAddress(Request req) {
        return Reply.bytes(addressDb, "application/octet-stream").lastModified(state.itemaddressUpdated * 1000);
    }

    /** main.&lt;ver&gt;.theme: a zip of manifest.json and the icons it names (&lt;ico&gt;_3x, drawn in its text colours). */
    private Reply theme(Request req) {
        Matcher m = THEME.matcher(req.path());
        Theme theme = state.theme;
        if (theme == null || !m.matches() || Integer.parseInt(m.group(1)) != theme.ver) {
            return Reply.notFound("no theme " + req.path());
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("manifest.json", Data.GSON.toJson(theme).getBytes(StandardCharsets.UTF_8));
        for (Ico ico : theme.ico) {
            entries.put(ico.ico_normal + "_3x", Data.image(72, 72, Integer.decode(ico.text_normal), "png"));
            entries.put(ico.ico_pressed + "_3x", Data.image(72, 72, Integer.decode(ico.text_pressed), "png"));
        }
        return Reply.bytes(Data.zip(entries), "application/zip");
    }

    private Reply stat(Request req) {
        stats.add(req);
        if (req.path().endsWith(".gif")) {
            return Reply.bytes(Data.image(1, 1, 0xffffff, "gif"), "image/gif");
        }
        return Reply.json(Map.of("retcode", 0));
    }
}
