package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement server (stubs/server): the login area, what the login, pin-binding and
 * registration screens call (commonbusiness.JDLoginListener, QQLoginListener, PinBindFragment,
 * LoginActivity, app.wxapi.WXEntryActivity): the JD, QQ and WeChat logins (AppPINLogin, AppSQLogin,
 * AppWXLogin), the pin status of a QQ/WeChat login (querypinstatus),
 * the picture captcha (GetPicCodeUrl and its image), binding a QQ/WeChat login to a JD account
 * (loginBind), the JD account's info (QueryJDUserInfo), and the users' head images. The
 * delivery addresses (getrecvaddrV3, which the login screen also asks) are the trade area's.
 * State: stubs/server/data/login/login.json (the JD accounts with their passwords),
 * the QQ/WeChat accounts made by their first login, and the sessions it issues. The password of a
 * JD login is checked by the sign-in SDK on the device (its stand-in), so AppPINLogin takes the pin
 * the SDK signed in and makes an account for a pin it does not know yet. A QQ account is told apart
 * by its openid; a WeChat code can't be exchanged with WeChat here, so the WeChat account is the
 * one signed in on the device that sends it (its uuid), and each code is taken once.
 * A request's session is its wq_skey cookie, the wq_skey it sends, or its anti-XSS token g_tk (a
 * hash of the session key, which the app adds to its requests); without a live one the endpoints
 * that need a login answer code 13. A test may change state's fields (sessionSeconds 0 ends every
 * session), and the next answer follows.
 */
public final class LoginHandler implements Area {

    /** login/login.json. */
    public static final class State {
        /** how long a session lasts. */
        public long sessionSeconds;
        /** whether a QQ/WeChat login that is bound to no JD account must bind one (pin status 4). */
        public boolean bindRequired;
        public List<User> users;
    }

    public static final class User {
        public String pin;
        /** a JD account's password; null for a QQ/WeChat account. */
        public String password;
        public long wid;
        public String nickname;
        public String headimgurl;
        public String signature;
        public int vipRank;
        public int userLevel;
        public String levelName;
        public int pinType;
        /** the account's daren type: 1, 3 or 7 a collocation daren (the editor's save and draft box), 0 none. */
        public int darentype;
        /** "QQ" or "WX" for an account made by a QQ or WeChat login, else null. */
        public String social;
        public String openid;
        /** the pin of the JD account a QQ/WeChat account is bound to, or null. */
        public String boundPin;
    }

    private static final class Session {
        final long wid;
        final long issued = System.currentTimeMillis();

        Session(long wid) {
            this.wid = wid;
        }
    }

    private static final String IMAGES = "https://images.example";

    public final State state = Data.json("login/login.json", State.class);
    private final Map<String, Session> sessions = new HashMap<>();
    /** what each captcha picture shows, by its id. */
    private final Map<String, String> picCodes = new LinkedHashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Routes routes) {
        routes.get("/mlogin/applogin/AppPINLogin", this::pinLogin, "api.example", "login.example", "wq.jd.com")
                .get("/mlogin/applogin/AppSQLogin", this::qqLogin, "service.example", "login.example", "wq.jd.com")
                .get("/mlogin/applogin/AppWXLogin", this::wxLogin, "api.example", "login.example", "wq.jd.com")
                .get("/pinbind/querypinstatus", this::pinStatus, "api.example", "service.example", "wq.jd.com")
                .get("/pinbind/loginBind", this::loginBind, "api.example", "wq.jd.com")
                .get("/user/smsmsg/GetPicCodeUrl", this::picCodeUrl, "api.example", "wq.jd.com")
                .get("/user/info/QueryJDUserInfo", this::jdUserInfo, "api.example", "wq.jd.com")
                .get("/piccode/*", this::picCodeImage, "images.example")
                .get("/head/*", this::headImage, "images.example");
    }

    /** What the captcha picture with this id shows (the run reads it as the user would), or null. */
    public synchronized String picCode(String cid) {
        return picCodes.get(cid);
    }

    /** The signed-in user of a request (see the class comment), or null. */
    public synchronized User user(Request req) {
        String skey = req.cookie("wq_skey");
        if (skey == null || skey.isEmpty()) {
            skey = req.param("wq_skey", "");
        }
        Session s = live(skey);
        String tk = req.param("g_tk");
        if (s == null && tk != null) {
            for (String k : new ArrayList<>(sessions.keySet())) {
                if (tk.equals(String.valueOf(antiXssToken(k))) && live(k) != null) {
                    s = sessions.get(k);
                }
            }
        }
        return s == null ? null : byWid(s.wid);
    }

    /** The anti-XSS token of a session key: its DJB hash, as the app computes it. */
    static int antiXssToken(String skey) {
        int hash = 5381;
        for (int i = 0; i < skey.length(); i++) {
            hash += (hash << 5) + skey.charAt(i);
        }
        return 0x7fffffff & hash;
    }

    private Session live(String skey) {
        Session s = skey == null ? null : sessions.get(skey);
        if (s != null && System.currentTimeMillis() - s.issued >= state.sessionSeconds * 1000) {
            sessions.remove(skey);
            return null;
        }
        return s;
    }

    private User byWid(long wid) {
        for (User u : state.users) {
            if (u.wid == wid) {
                return u;
            }
        }
        return null;
    }

    private User byPin(String pin) {
        for (User u : state.users) {
            if (u.social == null && u.pin.equals(pin)) {
                return u;
            }
        }
        return null;
    }

    private User social(String type, String openid) {
        for (User u : state.users) {
            if (type.equals(u.social) && u.openid.equals(openid)) {
                return u;
            }
        }
        return null;
    }

    /** The JD account whose pin and level a user has: itself, or the one it is bound to. */
    private User account(User u) {
        User jd = u.social != null && u.boundPin != null ? byPin(u.boundPin) : null;
        return jd != null ? jd : u;
    }

    private User newUser(String pin, String nickname) {
        User u = new User();
        u.wid = 10001;
        for (User x : state.users) {
            u.wid = Math.max(u.wid, x.wid + 1);
        }
        u.pin = pin != null ? pin : "wq_" + u.wid;
        u.nickname = nickname + (pin != null ? "" : u.wid);
        u.signature = "";
        u.levelName = "注册会员";
        state.users.add(u);
        return u;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A new session for the user and the login reply the three login endpoints share. */
    private Map<String, Object> login(User u) {
        String skey = token();
        sessions.put(skey, new Session(u.wid));
        User jd = account(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 0);
        m.put("msg", "");
        m.put("pin", jd.pin);
        m.put("wid", u.wid);
        m.put("skey", skey);
        m.put("apptoken", token());
        m.put("pinType", jd.pinType);
        m.put("userLevel", jd.userLevel);
        m.put("levelName", jd.levelName);
        m.put("nickname", u.nickname);
        m.put("headimgurl", head(u));
        return m;
    }

    private static String head(User u) {
        return u.headimgurl != null ? u.headimgurl : IMAGES + "/head/" + u.wid + ".png";
    }

    private static Reply error(String key, Object code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, code);
        m.put("msg", msg);
        return Reply.json(m);
    }

    /** pin and a2 of the login the SDK made (and checkcode); an unknown pin gets a new account. */
    private synchronized Reply pinLogin(Request req) {
        String pin = req.param("pin", "").trim();
        if (pin.isEmpty() || req.param("a2", "").isEmpty() || req.param("checkcode", "").isEmpty()) {
            return error("errcode", 1, "参数错误");
        }
        User u = byPin(pin);
        return Reply.json(login(u != null ? u : newUser(pin, pin)));
    }

    private synchronized Reply qqLogin(Request req) {
        String openid = req.param("openid", "");
        if (openid.isEmpty() || req.param("accesstoken", "").isEmpty()) {
            return error("errcode", 1, "参数错误");
        }
        User u = social("QQ", openid);
        if (u == null) {
            u = newUser(null, "QQ用户");
            u.social = "QQ";
            u.openid = openid;
        }
        return Reply.json(login(u));
    }

    private synchronized Reply wxLogin(Request req) {
        String code = req.param("code", "");
        if (code.isEmpty() || !usedCodes.add(code)) {
            return error("errcode", 2, "code无效");
        }
        String openid = req.param("uuid", "").isEmpty() ? code : req.param("uuid");
        User u = social("WX", openid);
        if (u == null) {
            u = newUser(null, "微信用户");
            u.social = "WX";
            u.openid = openid;
        }
        return Reply.json(login(u));
    }

    /** state 4: this QQ/WeChat login must bind a JD account first; 1 bound (or a JD login); 2 unbound. */
    private synchronized Reply pinStatus(Request req) {
        User u = user(req);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", u == null ? 13 : 0);
        m.put("state", u == null ? 0 : u.social == null || u.boundPin != null ? 1 : state.bindRequired ? 4 : 2);
        return Reply.jsonp(req.param("callback", ""), m);
    }

    private synchronized Reply picCodeUrl(Request req) {
        if (user(req) == null) {
            return error("retcode", 13, "未登录");
        }
        String cid = token();
        picCodes.put(cid, String.valueOf(1000 + random.nextInt(9000)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", 0);
        m.put("cid", cid);
        m.put("url", IMAGES + "/piccode/" + cid + ".png");
        return Reply.json(m);
    }

    /** A captcha picture: a plain one-colour placeholder (its code is picCode(cid)). */
    private synchronized Reply picCodeImage(Request req) {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1);
        if (!name.endsWith(".png") || !picCodes.containsKey(name.substring(0, name.length() - 4))) {
            return Reply.notFound("no captcha " + req.path());
        }
        return Reply.bytes(Data.image(80, 32, 0xdddddd, "png"), "image/png");
    }

    private Reply headImage(Request req) {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1).replace(".png", "");
        long wid;
        try {
            wid = Long.parseLong(name);
        } catch (NumberFormatException e) {
            return Reply.notFound("no head image " + req.path());
        }
        return Reply.bytes(Data.image(100, 100, (int) (wid * 2654435761L) & 0xffffff, "png"), "image/png");
    }

    /**
     * Binds the signed-in QQ/WeChat account (wq_uin, wq_skey) to the JD account username/passwd,
     * after the captcha picid/piccode (taken once). retcode 13 no session, 21 wrong captcha, 40
     * wrong user name or password, 41 the JD account is bound to another account of this kind, 43
     * this account is bound to another JD account, 90 not a QQ/WeChat login.
     */
    private synchronized Reply loginBind(Request req) {
        User u = user(req);
        if (u == null || u.wid != req.longParam("wq_uin", u.wid)) {
            return error("retcode", 13, "未登录");
        }
        String code = picCodes.remove(req.param("picid", ""));
        if (code == null || !code.equalsIgnoreCase(req.param("piccode", "").trim())) {
            return error("retcode", 21, "验证码错误");
        }
        if (u.social == null) {
            return error("retcode", 90, "不是QQ或微信登录");
        }
        User jd = byPin(req.param("username", "").trim());
        if (jd == null || !jd.password.equals(req.param("passwd", ""))) {
            return error("retcode", 40, "用户名或密码错误");
        }
        if (u.boundPin != null && !u.boundPin.equals(jd.pin)) {
            return error("retcode", 43, "已绑定其他账号");
        }
        for (User x : state.users) {
            if (x != u && u.social.equals(x.social) && jd.pin.equals(x.boundPin)) {
                return error("retcode", 41, "该账号已绑定");
            }
        }
        u.boundPin = jd.pin;
        return error("retcode", 0, "");
    }

    private synchronized Reply jdUserInfo(Request req) {
        User u = user(req);
        if (u == null) {
            return error("retcode", 13, "未登录");
        }
        User jd = account(u);
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("levelName", jd.levelName);
        base.put("userLevel", jd.userLevel);
        base.put("curPin", jd.pin);
        base.put("accountType", jd.pinType);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", 0);
        m.put("base", base);
        return Reply.json(m);
    }
}
