// The API stand-in's state (loaded from seed.json, held in memory) and one handler per API path.
// Every reply is computed from that state and the request; see ApiServer for the HTTP side.
package apistub;

import apistub.ApiServer.FilePart;
import apistub.ApiServer.Ok;
import apistub.ApiServer.Refusal;
import apistub.ApiServer.Req;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Backend {
    // ---------------------------------------------------------------- seed model (field names follow seed.json)
    static class Dated {
        int days_ago;
        String time = "00:00:00";
        transient LocalDateTime at;
    }
    static final class Banner { String image, path; }
    static final class Platform { int id; String name, image, notice_info, path; }
    static final class City { int city_id; String name; List<Integer> terrace = new ArrayList<>(); }
    static final class User extends Dated {
        int id, parent_id, city_id;
        String mobile, password, pay_password = "", realname, id_card = "", avatar = "", front_card = "", back_card = "", hand_card = "";
    }
    static final class Order extends Dated { int id, user_id, terrace_id; BigDecimal money; }
    static final class Commission extends Dated { int id, user_id, level, from_user_id; BigDecimal money; }
    static final class Withdrawal extends Dated { int id, user_id, status; BigDecimal money; String realname, alipaycode, remark = ""; }
    static final class Account { int user_id, terrace_id; String name, phone, status; }
    static final class Notice extends Dated { int id; String title, description, content; }
    static final class Seed {
        Map<String, String> config = new LinkedHashMap<>();
        String top_banner = "";
        List<Banner> banners = new ArrayList<>();
        List<Platform> platforms = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Commission> commissions = new ArrayList<>();
        List<Withdrawal> withdrawals = new ArrayList<>();
        List<Account> terrace_accounts = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<String> pictures = new ArrayList<>();
    }
    record Picture(byte[] bytes, String type) {}

    // ---------------------------------------------------------------- state
    private final Seed s;
    private final PrintStream out;
    private final Map<String, Picture> pictures = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();   // "mobile|type" -> code
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Req, Ok>> routes = new HashMap<>();
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> SMS_TYPES = Set.of("reg", "modify", "set_pay_pass");

    private Backend(Seed s, PrintStream out) {
        this.s = s; this.out = out;
        routes.put("baseConfig", this::baseConfig);
        routes.put("cityTerrace", this::cityTerrace);
        routes.put("terrace", this::terrace);
        routes.put("sendSmsCode", this::sendSmsCode);
        routes.put("registerStepOne", this::registerStepOne);
        routes.put("registerStepTwo", this::registerStepTwo);
        routes.put("registerStepThree", this::registerStepThree);
        routes.put("login", this::login);
        routes.put("modifyPassStepOne", this::modifyPassStepOne);
        routes.put("modifyPassStepTwo", this::modifyPassStepTwo);
        routes.put("NoticeList", this::noticeList);
        routes.put("NoticeInfo", this::noticeInfo);
        routes.put("v1/forgetPayPassStepOne", this::forgetPayPassStepOne);
        routes.put("v1/forgetPayPassStepTwo", this::forgetPayPassStepTwo);
        routes.put("v1/getPayPassword", this::getPayPassword);
        routes.put("v1/modifyPayPassword", this::modifyPayPassword);
        routes.put("v1/modifyMyPassword", this::modifyMyPassword);
        routes.put("v1/userData", this::userData);
        routes.put("v1/uploadAvatar", this::uploadAvatar);
        routes.put("v1/sharePath", this::sharePath);
        routes.put("v1/homePage", this::homePage);
        routes.put("v1/mySonList", this::mySonList);
        routes.put("v1/mySonOrder", this::mySonOrder);
        routes.put("v1/myOrder", this::myOrder);
        routes.put("v1/mySonOrderSort", this::mySonOrderSort);
        routes.put("v1/myTeamOrderSort", this::myTeamOrderSort);
        routes.put("v1/myTeamUserSort", this::myTeamUserSort);
        routes.put("v1/terraceTeamOrderSort", this::terraceTeamOrderSort);
        routes.put("v1/myCommission", this::myCommission);
        routes.put("v1/subWithdrawal", this::subWithdrawal);
        routes.put("v1/withdrawal", this::withdrawal);
        routes.put("v1/getTerraceAccountList", this::getTerraceAccountList);
    }

    /** Reads the seed file and the pictures listed in it (from pictures/ beside it); dates become absolute. */
    static Backend load(Path seedFile, PrintStream out) throws IOException {
        if (!Files.isRegularFile(seedFile))
            throw new IOException("seed file not found: " + seedFile.toAbsolutePath() + " (set -Dapi.seed=... or run from the project root)");
        Seed s = new Gson().fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class);
        LocalDate today = LocalDate.now();
        List<Dated> dated = new ArrayList<>();
        dated.addAll(s.users); dated.addAll(s.orders); dated.addAll(s.commissions); dated.addAll(s.withdrawals); dated.addAll(s.notices);
        for (Dated d : dated) d.at = today.minusDays(d.days_ago).atTime(LocalTime.parse(d.time));
        Backend b = new Backend(s, out);
        Path dir = seedFile.toAbsolutePath().getParent().resolve("pictures");
        for (String name : s.pictures) {
            Path p = dir.resolve(name);
            if (Files.isRegularFile(p)) {
                byte[] bytes = Files.readAllBytes(p);
                b.pictures.put(name, new Picture(bytes, imageType(bytes, null)));
            } else {
                out.println("API stand-in: seed picture missing: " + p);
            }
        }
        return b;
    }

    boolean has(String name) { return routes.containsKey(name); }

    synchronized Picture picture(String name) { return pictures.get(name); }

    /** Runs one API call under the state lock; v1/ paths first resolve the Authorization token. */
    synchronized Ok call(String name, Req r, String auth) {
        if (name.startsWith("v1/")) {
            String t = auth == null ? "" : auth.trim();
            if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
            if (t.isEmpty()) throw new Refusal(401, "请先登录");
            Integer uid = tokens.get(t);
            r.user = uid == null ? null : user(uid);
            if (r.user == null) throw new Refusal(401, "登录已失效，请重新登录");
        }
        return routes.get(name).apply(r);
    }

    // ---------------------------------------------------------------- helpers

    static Refusal no(String msg) { return new Refusal(400, msg); }

    static Ok ok(Object content) { return new Ok("成功", content); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String ts(LocalDateTime t) { return t.format(TS); }

    static int intOf(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    static <T> List<T> page(List<T> all, Req r, int defaultLimit) {
        int page = Math.max(1, intOf(r.get("page"), 1)), limit = intOf(r.get("limit"), defaultLimit);
        if (limit < 1) limit = defaultLimit;
        long from = (long) (page - 1) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    static String imageType(byte[] b, String declared) {
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "image/webp";
        return declared != null && declared.startsWith("image/") ? declared : "application/octet-stream";
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String newToken(User u) { String t = token(); tokens.put(t, u.id); return t; }

    /** Keeps an uploaded file as a picture; returns its name. */
    private String storeUpload(FilePart f) {
        String type = imageType(f.bytes(), f.contentType());
        String ext = switch (type) {
            case "image/png" -> ".png"; case "image/jpeg" -> ".jpg"; case "image/gif" -> ".gif"; case "image/webp" -> ".webp";
            default -> ".bin";
        };
        String name = "upload_" + token().substring(0, 12) + ext;
        pictures.put(name, new Picture(f.bytes(), type));
        return name;
    }

    private static String url(Req r, String picture) {
        return picture == null || picture.isEmpty() ? "" : "http://" + r.host + ApiServer.PICS + picture;
    }

    private User user(int id) { return s.users.stream().filter(u -> u.id == id).findFirst().orElse(null); }

    private User byMobile(String mobile) { return s.users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null); }

    private Platform platform(int id) { return s.platforms.stream().filter(p -> p.id == id).findFirst().orElse(null); }

    private String platformName(int id) { Platform p = platform(id); return p == null ? "" : p.name; }

    private String realname(int userId) { User u = user(userId); return u == null ? "" : u.realname; }

    private List<User> children(int id) {
        return s.users.stream().filter(u -> u.parent_id == id && u.id != id).sorted(Comparator.comparingInt(u -> u.id)).collect(Collectors.toList());
    }

    /** Members one (level 1) or two (level 2) levels below the user. */
    private List<User> level(User u, int level) {
        List<User> one = children(u.id);
        if (level == 1) return one;
        List<User> two = new ArrayList<>();
        for (User c : one) two.addAll(children(c.id));
        return two;
    }

    private List<User> team(User u) { List<User> t = new ArrayList<>(level(u, 1)); t.addAll(level(u, 2)); return t; }

    private static Set<Integer> ids(Collection<User> us) { return us.stream().map(u -> u.id).collect(Collectors.toSet()); }

    private BigDecimal orderSum(Set<Integer> userIds, Predicate<Order> p) {
        return s.orders.stream().filter(o -> userIds.contains(o.user_id) && p.test(o)).map(o -> o.money).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static boolean today(LocalDateTime t) { return t.toLocalDate().equals(LocalDate.now()); }

    private static boolean thisMonth(LocalDateTime t) { return YearMonth.from(t).equals(YearMonth.now()); }

    private static LocalDate date(String v) {
        if (v.isEmpty()) return null;
        try { return LocalDate.parse(v); } catch (DateTimeParseException e) { throw no("日期格式错误，应为yyyy-MM-dd"); }
    }

    /** The stime..etime range (inclusive days; an empty end is open), or null when both are empty. */
    private static Predicate<LocalDateTime> range(Req r) {
        LocalDate a = date(r.get("stime")), b = date(r.get("etime"));
        if (a == null && b == null) return null;
        return t -> (a == null || !t.toLocalDate().isBefore(a)) && (b == null || !t.toLocalDate().isAfter(b));
    }

    private static Predicate<LocalDateTime> rangeOrAll(Req r) { Predicate<LocalDateTime> p = range(r); return p == null ? t -> true : p; }

    private void checkCode(String mobile, String type, String code) {
        String c = smsCodes.get(mobile + "|" + type);
        if (c == null || code.isEmpty() || !c.equals(code)) throw no("验证码错误");
    }

    private static void checkPair(String p, String again) {
        if (p.isEmpty()) throw no("请输入密码");
        if (!p.equals(again)) throw no("两次输入的密码不一致");
        if (p.length() < 6) throw no("密码长度不能少于6位");
    }

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw no("请输入正确的手机号");
    }

    // ---------------------------------------------------------------- public (no token) paths

    private Ok baseConfig(Req r) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : List.of("about_us", "andr_path", "ios_path", "kefu_code", "kefu_mobile", "kefu_path",
                "register_deal", "user_deal", "versions", "withdrawalRule"))
            c.put(k, s.config.getOrDefault(k, ""));
        c.put("kefu_code", url(r, s.config.getOrDefault("kefu_code", "")));
        return ok(c);
    }

    private Ok cityTerrace(Req r) {
        List<Object> list = new ArrayList<>();
        for (City c : s.cities) {
            List<Object> ts = new ArrayList<>();
            for (int id : c.terrace) if (platform(id) != null) ts.add(m("id", id, "name", platformName(id)));
            list.add(m("city_id", c.city_id, "name", c.name, "terrace", ts));
        }
        return ok(m("list", list));
    }

    private Ok terrace(Req r) {
        return ok(m("list", s.platforms.stream().map(p -> m("id", p.id, "name", p.name)).collect(Collectors.toList())));
    }

    private Ok sendSmsCode(Req r) {
        String mobile = r.get("mobile"), type = r.get("type");
        checkMobile(mobile);
        if (!SMS_TYPES.contains(type)) throw no("验证码类型错误");
        boolean known = byMobile(mobile) != null;
        if (type.equals("reg") && known) throw no("该手机号已注册");
        if (!type.equals("reg") && !known) throw no("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile + "|" + type, code);
        out.println("SMS code for " + mobile + " (" + type + "): " + code);
        out.flush();
        return new Ok("验证码已发送", m());
    }

    private void regStepOneChecks(Req r) {
        String mobile = r.get("mobile");
        checkMobile(mobile);
        if (byMobile(mobile) != null) throw no("该手机号已注册");
        checkCode(mobile, "reg", r.get("code"));
    }

    private Ok registerStepOne(Req r) {
        regStepOneChecks(r);
        return new Ok("验证成功", m());
    }

    /** Step two's checks; returns the city and the chosen platform ids. */
    private List<Integer> regStepTwoChecks(Req r) {
        regStepOneChecks(r);
        checkPair(r.get("password"), r.get("repassword"));
        int cityId = intOf(r.get("city_id"), -1);
        City city = s.cities.stream().filter(c -> c.city_id == cityId).findFirst().orElse(null);
        if (city == null) throw no(r.get("city_id").isEmpty() ? "请选择城市" : "所选城市不存在");
        Set<Integer> ids = new LinkedHashSet<>();
        for (String part : r.get("terrace_ids").split(",")) {
            if (part.isBlank()) continue;
            int id = intOf(part, -1);
            if (platform(id) == null) throw no("所选平台不存在");
            if (!city.terrace.contains(id)) throw no("平台“" + platformName(id) + "”不属于所选城市");
            ids.add(id);
        }
        if (ids.isEmpty()) throw no("请选择平台");
        return new ArrayList<>(ids);
    }

    private Ok registerStepTwo(Req r) {
        regStepTwoChecks(r);
        return new Ok("验证成功", m());
    }

    private Ok registerStepThree(Req r) {
        List<Integer> terraces = regStepTwoChecks(r);
        if (r.get("realname").isEmpty()) throw no("请填写真实姓名");
        if (r.get("idCard").isEmpty()) throw no("请填写身份证号");
        User u = new User();
        u.id = s.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.mobile = r.get("mobile");
        u.password = r.get("password");
        u.realname = r.get("realname");
        u.id_card = r.get("idCard");
        u.city_id = intOf(r.get("city_id"), 0);
        User parent = user(intOf(r.get("parent_id"), -1));
        u.parent_id = parent == null ? 0 : parent.id;
        u.at = LocalDateTime.now().withNano(0);
        FilePart f;
        if ((f = r.files.get("front_card")) != null) u.front_card = storeUpload(f);
        if ((f = r.files.get("back_card")) != null) u.back_card = storeUpload(f);
        if ((f = r.files.get("hand_card")) != null) u.hand_card = storeUpload(f);
        s.users.add(u);
        for (int t : terraces) {
            Account a = new Account();
            a.user_id = u.id; a.terrace_id = t; a.name = u.realname; a.phone = u.mobile; a.status = "0";
            s.terrace_accounts.add(a);
        }
        smsCodes.remove(u.mobile + "|reg");
        return new Ok("注册成功", m("token", newToken(u)));
    }

    private Ok login(Req r) {
        String mobile = r.get("mobile"), password = r.get("password");
        if (mobile.isEmpty()) throw new Refusal(203, "请输入手机号");
        User u = byMobile(mobile);
        if (u == null) throw new Refusal(203, "该手机号未注册");
        if (password.isEmpty() || !password.equals(u.password)) throw new Refusal(203, "密码错误");
        return new Ok("登录成功", m("token", newToken(u)));
    }

    private User modifyChecks(Req r) {
        String mobile = r.get("mobile");
        checkMobile(mobile);
        User u = byMobile(mobile);
        if (u == null) throw no("该手机号未注册");
        checkCode(mobile, "modify", r.get("code"));
        return u;
    }

    private Ok modifyPassStepOne(Req r) {
        modifyChecks(r);
        return new Ok("验证成功", m());
    }

    private Ok modifyPassStepTwo(Req r) {
        User u = modifyChecks(r);
        checkPair(r.get("password"), r.get("repassword"));
        u.password = r.get("password");
        smsCodes.remove(u.mobile + "|modify");
        return new Ok("密码修改成功", m());
    }

    private Ok noticeList(Req r) {
        List<Notice> all = s.notices.stream().sorted(Comparator.comparing((Notice n) -> n.at).thenComparingInt(n -> n.id).reversed()).collect(Collectors.toList());
        return new Ok("成功", page(all, r, 16).stream()
                .map(n -> m("created_at", ts(n.at), "description", n.description, "id", n.id, "title", n.title))
                .collect(Collectors.toList()));
    }

    private Ok noticeInfo(Req r) {
        int id = intOf(r.get("id"), -1);
        Notice n = s.notices.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> no("公告不存在"));
        return ok(m("info", m("content", n.content, "created_at", ts(n.at), "id", n.id, "title", n.title)));
    }

    // ---------------------------------------------------------------- v1: passwords and profile

    private Ok forgetPayPassStepOne(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.equals(r.user.mobile)) throw no("手机号与当前登录账号不一致");
        checkCode(mobile, "set_pay_pass", r.get("code"));
        return new Ok("验证成功", m());
    }

    private Ok forgetPayPassStepTwo(Req r) {
        checkCode(r.user.mobile, "set_pay_pass", r.get("code"));
        checkPair(r.get("newpassword"), r.get("renewpassword"));
        r.user.pay_password = r.get("newpassword");
        smsCodes.remove(r.user.mobile + "|set_pay_pass");
        return new Ok("提现密码设置成功", m());
    }

    private Ok getPayPassword(Req r) {
        if (r.user.pay_password == null || r.user.pay_password.isEmpty()) throw new Refusal(206, "请先设置提现密码");
        return new Ok("已设置提现密码", m());
    }

    private Ok modifyPayPassword(Req r) {
        if (r.user.pay_password == null || r.user.pay_password.isEmpty()) throw no("请先设置提现密码");
        if (!r.get("password").equals(r.user.pay_password)) throw no("原提现密码错误");
        checkPair(r.get("newpassword"), r.get("renewpassword"));
        r.user.pay_password = r.get("newpassword");
        return new Ok("提现密码修改成功", m());
    }

    private Ok modifyMyPassword(Req r) {
        if (!r.get("password").equals(r.user.password)) throw no("原密码错误");
        checkPair(r.get("newpassword"), r.get("renewpassword"));
        r.user.password = r.get("newpassword");
        return new Ok("密码修改成功", m());
    }

    private Ok userData(Req r) {
        User u = r.user;
        return ok(m("user", m("realname", u.realname, "avatar", url(r, u.avatar), "mobile", u.mobile,
                "front_card", url(r, u.front_card), "back_card", url(r, u.back_card), "hand_card", url(r, u.hand_card))));
    }

    private Ok uploadAvatar(Req r) {
        FilePart f = r.files.get("avatar");
        if (f == null) f = r.files.values().stream().findFirst().orElse(null);
        if (f == null) throw no("请选择要上传的头像");
        r.user.avatar = storeUpload(f);
        return new Ok("头像上传成功", m("avatar", url(r, r.user.avatar)));
    }

    private Ok sharePath(Req r) {
        return ok(m("path", "http://" + r.host + "/distribution/register?parent_id=" + r.user.id));
    }

    // ---------------------------------------------------------------- v1: figures, teams, orders

    private BigDecimal totalCommission(User u) {
        return s.commissions.stream().filter(c -> c.user_id == u.id).map(c -> c.money).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** Commissions less every withdrawal that was not rejected (status 2). */
    private BigDecimal available(User u) {
        BigDecimal out = s.withdrawals.stream().filter(w -> w.user_id == u.id && w.status != 2).map(w -> w.money).reduce(BigDecimal.ZERO, BigDecimal::add);
        return totalCommission(u).subtract(out);
    }

    private Ok homePage(Req r) {
        User u = r.user;
        Set<Integer> one = ids(level(u, 1)), two = ids(level(u, 2));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("bannerList", s.banners.stream().map(b -> m("image", url(r, b.image), "path", b.path)).collect(Collectors.toList()));
        c.put("top_banner", url(r, s.top_banner));
        c.put("terracelist", s.platforms.stream().map(p -> m("id", p.id, "image", url(r, p.image), "name", p.name,
                "notice_info", p.notice_info, "path", p.path)).collect(Collectors.toList()));
        c.put("son_count", one.size());
        c.put("son_count_two", two.size());
        c.put("one_user_day", money(orderSum(one, o -> today(o.at))));
        c.put("one_user_month", money(orderSum(one, o -> thisMonth(o.at))));
        c.put("two_user_day", money(orderSum(two, o -> today(o.at))));
        c.put("two_user_month", money(orderSum(two, o -> thisMonth(o.at))));
        c.put("total_money", money(totalCommission(u)));
        c.put("money", money(available(u)));
        return ok(c);
    }

    /** Whether member is anywhere below the user. */
    private boolean below(User u, User member) {
        Set<Integer> seen = new HashSet<>();
        for (User p = member; p != null && p.parent_id != 0 && seen.add(p.id); p = user(p.parent_id))
            if (p.parent_id == u.id) return true;
        return false;
    }

    private Ok mySonList(Req r) {
        String sonId = r.get("sonId");
        List<User> members;
        if (!sonId.isEmpty() && !sonId.equals("null")) {
            User son = user(intOf(sonId, -1));
            if (son == null || !below(r.user, son)) throw no("该成员不在您的团队中");
            members = children(son.id);
        } else {
            int type = intOf(r.get("type"), 1);
            if (type != 1 && type != 2) throw no("类型错误");
            members = level(r.user, type);
        }
        return ok(m("list", members.stream().map(u -> m("id", u.id, "realname", u.realname, "mobile", u.mobile,
                "sonCount", children(u.id).size(), "created_at", ts(u.at), "avatar", url(r, u.avatar))).collect(Collectors.toList())));
    }

    private Ok orderList(Req r, Set<Integer> userIds, Predicate<Order> extra, boolean day) {
        Predicate<LocalDateTime> when = range(r);
        if (when == null) when = day ? Backend::today : Backend::thisMonth;
        Predicate<LocalDateTime> w = when;
        List<Order> all = s.orders.stream().filter(o -> userIds.contains(o.user_id) && w.test(o.at) && extra.test(o))
                .sorted(Comparator.comparing((Order o) -> o.at).thenComparingInt(o -> o.id).reversed()).collect(Collectors.toList());
        return ok(m("list", page(all, r, 10).stream().map(o -> m("id", String.valueOf(o.id), "created_at", ts(o.at),
                "money", money(o.money), "realname", realname(o.user_id), "terrace", platformName(o.terrace_id))).collect(Collectors.toList())));
    }

    private Ok mySonOrder(Req r) {
        int type = intOf(r.get("type"), 1);
        if (type < 1 || type > 4) throw no("类型错误");
        String name = r.get("name");
        List<User> members = level(r.user, type <= 2 ? 1 : 2).stream()
                .filter(u -> name.isEmpty() || u.realname.contains(name)).collect(Collectors.toList());
        return orderList(r, ids(members), o -> true, type == 1 || type == 3);
    }

    private Ok myOrder(Req r) {
        int type = intOf(r.get("type"), 1);
        if (type != 1 && type != 2) throw no("类型错误");
        String name = r.get("name");
        Set<Integer> terraceIds = s.platforms.stream().filter(p -> name.isEmpty() || p.name.equals(name)).map(p -> p.id).collect(Collectors.toSet());
        return orderList(r, Set.of(r.user.id), o -> terraceIds.contains(o.terrace_id), type == 1);
    }

    /** Ranks members by their order sums matching p, descending, leaving out members with none. */
    private List<Map.Entry<User, BigDecimal>> rankByOrders(List<User> members, Predicate<Order> p) {
        List<Map.Entry<User, BigDecimal>> ranked = new ArrayList<>();
        for (User u : members) {
            List<Order> os = s.orders.stream().filter(o -> o.user_id == u.id && p.test(o)).collect(Collectors.toList());
            if (!os.isEmpty()) ranked.add(Map.entry(u, os.stream().map(o -> o.money).reduce(BigDecimal.ZERO, BigDecimal::add)));
        }
        ranked.sort(Comparator.comparing((Map.Entry<User, BigDecimal> e) -> e.getValue()).reversed().thenComparingInt(e -> e.getKey().id));
        return ranked;
    }

    private Ok mySonOrderSort(Req r) {
        int type = intOf(r.get("type"), 1);
        if (type < 1 || type > 4) throw no("类型错误");
        boolean day = type == 3 || type == 4;
        String name = r.get("terrace_name"), st = r.get("stime");
        Platform pf = name.isEmpty() ? null : s.platforms.stream().filter(p -> p.name.equals(name)).findFirst().orElseThrow(() -> no("平台不存在"));
        Predicate<LocalDateTime> when;
        try {
            if (day) { LocalDate d = st.isEmpty() ? LocalDate.now() : LocalDate.parse(st); when = t -> t.toLocalDate().equals(d); }
            else { YearMonth ym = st.isEmpty() ? YearMonth.now() : YearMonth.parse(st); when = t -> YearMonth.from(t).equals(ym); }
        } catch (DateTimeParseException e) {
            throw no(day ? "日期格式错误，应为yyyy-MM-dd" : "月份格式错误，应为yyyy-MM");
        }
        List<User> members = level(r.user, type == 1 || type == 3 ? 1 : 2);
        return ok(m("list", rankByOrders(members, o -> (pf == null || o.terrace_id == pf.id) && when.test(o.at)).stream()
                .map(e -> m("realname", e.getKey().realname, "sum_money", money(e.getValue()), "user_id", e.getKey().id)).collect(Collectors.toList())));
    }

    private Ok myTeamOrderSort(Req r) {
        Predicate<LocalDateTime> when = rangeOrAll(r);
        return ok(m("list", rankByOrders(team(r.user), o -> when.test(o.at)).stream()
                .map(e -> m("realname", e.getKey().realname, "sumMoney", money(e.getValue()), "userId", String.valueOf(e.getKey().id))).collect(Collectors.toList())));
    }

    private Ok myTeamUserSort(Req r) {
        Predicate<LocalDateTime> when = rangeOrAll(r);
        List<Map<String, Object>> list = new ArrayList<>();
        List<User> team = team(r.user);
        int[] counts = team.stream().mapToInt(u -> (int) children(u.id).stream().filter(c -> when.test(c.at)).count()).toArray();
        Integer[] order = new Integer[team.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, Comparator.comparingInt((Integer i) -> -counts[i]).thenComparingInt(i -> team.get(i).id));
        for (int i : order)
            if (counts[i] > 0) list.add(m("realname", team.get(i).realname, "sumUser", String.valueOf(counts[i]), "userId", String.valueOf(team.get(i).id)));
        return ok(m("list", list));
    }

    private Ok terraceTeamOrderSort(Req r) {
        Predicate<LocalDateTime> when = rangeOrAll(r);
        Set<Integer> team = ids(team(r.user));
        List<Map.Entry<Platform, BigDecimal>> ranked = new ArrayList<>();
        for (Platform p : s.platforms) {
            boolean any = s.orders.stream().anyMatch(o -> team.contains(o.user_id) && o.terrace_id == p.id && when.test(o.at));
            if (any) ranked.add(Map.entry(p, orderSum(team, o -> o.terrace_id == p.id && when.test(o.at))));
        }
        ranked.sort(Comparator.comparing((Map.Entry<Platform, BigDecimal> e) -> e.getValue()).reversed().thenComparingInt(e -> e.getKey().id));
        return ok(m("list", ranked.stream().map(e -> m("realname", e.getKey().name, "sumMoney", money(e.getValue()))).collect(Collectors.toList())));
    }

    // ---------------------------------------------------------------- v1: money

    private Ok myCommission(Req r) {
        Predicate<LocalDateTime> when = rangeOrAll(r);
        List<Commission> all = s.commissions.stream().filter(c -> c.user_id == r.user.id && when.test(c.at))
                .sorted(Comparator.comparing((Commission c) -> c.at).thenComparingInt(c -> c.id).reversed()).collect(Collectors.toList());
        return ok(m("list", page(all, r, 10).stream().map(c -> m("id", String.valueOf(c.id), "level", String.valueOf(c.level),
                "money", money(c.money), "realname", realname(c.from_user_id))).collect(Collectors.toList())));
    }

    private static String withdrawalStatus(int status) {
        return switch (status) { case 0 -> "审核中"; case 1 -> "已到账"; case 2 -> "已驳回"; default -> "未知"; };
    }

    private Ok subWithdrawal(Req r) {
        User u = r.user;
        if (u.pay_password == null || u.pay_password.isEmpty()) throw no("请先设置提现密码");
        if (!r.get("password").equals(u.pay_password)) throw no("提现密码错误");
        BigDecimal amount;
        try { amount = new BigDecimal(r.get("money")); } catch (NumberFormatException e) { throw no("请输入正确的提现金额"); }
        if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) throw no("请输入正确的提现金额");
        if (r.get("realname").isEmpty()) throw no("请填写真实姓名");
        if (r.get("alipaycode").isEmpty()) throw no("请填写支付宝账号");
        BigDecimal avail = available(u);
        if (amount.compareTo(avail) > 0) throw no("提现金额超过可提现余额（" + money(avail) + "元）");
        Withdrawal w = new Withdrawal();
        w.id = s.withdrawals.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        w.user_id = u.id; w.money = amount; w.realname = r.get("realname"); w.alipaycode = r.get("alipaycode");
        w.status = 0; w.remark = ""; w.at = LocalDateTime.now().withNano(0);
        s.withdrawals.add(w);
        return new Ok("提现申请已提交", m());
    }

    private Ok withdrawal(Req r) {
        Predicate<LocalDateTime> when = rangeOrAll(r);
        List<Withdrawal> all = s.withdrawals.stream().filter(w -> w.user_id == r.user.id && when.test(w.at))
                .sorted(Comparator.comparing((Withdrawal w) -> w.at).thenComparingInt(w -> w.id).reversed()).collect(Collectors.toList());
        return ok(m("list", page(all, r, 10).stream().map(w -> m("alipaycode", w.alipaycode, "created_at", ts(w.at),
                "money", money(w.money), "realname", w.realname, "status", w.status, "statusStr", withdrawalStatus(w.status),
                "remark", w.remark == null ? "" : w.remark)).collect(Collectors.toList())));
    }

    private Ok getTerraceAccountList(Req r) {
        return ok(m("list", s.terrace_accounts.stream().filter(a -> a.user_id == r.user.id).map(a -> m(
                "terraceId", String.valueOf(a.terrace_id), "terraceName", platformName(a.terrace_id), "name", a.name, "phone", a.phone,
                "status", a.status, "statusStr", switch (a.status) { case "1" -> "已开通"; case "0" -> "审核中"; case "2" -> "未通过"; default -> "未知"; }))
                .collect(Collectors.toList())));
    }
}
