// Stand-in for the app's backend API server (the shipper API under /shipper, its web pages and its
// log sink /account/write-error), which can't be had. It keeps everything in memory and does the real
// work: accounts and verify codes, sessions (cookie "sid"), orders and their life cycle, bills,
// invoice titles, addresses, uploads and the pages. Its contract is notes/server-api.md. It routes on
// the path only. Replies are HTTP 200 with {"code","msg","data"}; code 403 means no valid session.
//
// Stub-only endpoints, for the server-side steps the app has no call for (GET or POST; an order is
// named by id=<_id> or orderNo=<orderNo>; each order step answers code 1 from a wrong status):
//   /stub/verify-code?phone=P             the last verify code sent to P (data), also printed to stdout
//   /stub/quote?id=&price=[&daifu=&name=&phone=]  a driver's quote: 100/200 -> 200, bidPrice and
//                                         realTotalMoney = price, scheduler {name, phone}
//   /stub/truck?id=&plateNo=[&distance=]  truck assigned: 300 -> 400
//   /stub/locate?id=&lat=&lng=            adds a point to the truck's track (shown by the truck map)
//   /stub/pickup?id=                      picked up: 400 -> 500
//   /stub/deliver?id=[&receipt=/p1,/p2]   delivered: 500 -> 600; the receipt photos are these paths
//                                         plus any file parts posted (multipart)
//   /stub/expire?id=                      100/200 -> 900          /stub/fail?id=   100..600 -> 1000
//   /stub/pay-order?id=                   the order (300..700) is paid
//   /stub/make-bill?phone=P[&month=yyyyMM]  a monthly bill of P's completed, unbilled orders finished
//                                         in that month (default: this month)
//   /stub/pay-bill?billId=                the bill (status 0, unpaid) and its orders are paid (1)
//   /stub/certify?phone=P&ok=1|0          certification under review -> approved (2) / refused (3)
//   /stub/expire-session?phone=P          ends all of P's sessions
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Every request passes, one at a time because handle is synchronized, through route, which
 * dispatches by path prefix to the /shipper API, the /stub hooks, uploaded files or the HTML
 * pages. handle then picks the content type from the class of the returned value: JSON for a
 * JSONObject, HTML for a String, a type guessed from the path for bytes, and a 404 for null. The
 * calls in api's first switch need no session; any later one first resolves r.sid to a user whose
 * session has not expired, or answers code 403. Status changes go through move, which also appends
 * the new status and its time to the order's statusRecord.
 */
public class ApiServer {

    private static final int SESSION_SECONDS = 30 * 24 * 3600;

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();    // _id -> user
    private final Map<String, String[]> codes = new HashMap<>();            // phone -> {code, until}
    private final Map<String, JSONObject> sessions = new HashMap<>();       // sid -> {uid, until}
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();   // _id -> order, oldest first
    private final Map<String, JSONObject> bills = new LinkedHashMap<>();    // _id -> bill
    private final Map<String, byte[]> files = new HashMap<>();              // /uploads/x -> bytes
    private final JSONArray records = new JSONArray();                      // feedback, inquiries, logs
    private final JSONArray categories = new JSONArray();
    private final JSONArray warehouses = new JSONArray();
    private int seq;

    private ApiServer(int port) throws IOException {
        String[] names = {"螺纹钢", "盘螺", "线材", "热轧卷板", "冷轧板", "中厚板", "型钢", "钢管", "其它"};
        for (int i = 0; i < names.length; i++) {
            categories.add(new JSONObject(true).fluentPut("_id", "c" + (i + 1)).fluentPut("name", names[i]).fluentPut("unit", "吨"));
        }
        String[][] ware = {{"杭州北钢材仓库", "浙江省杭州市拱墅区石祥路88号"}, {"杭州东站物流仓库", "浙江省杭州市上城区天城路20号"},
                {"上海宝山钢材仓库", "上海市宝山区蕰川路1200号"}, {"上海浦东物流中心", "上海市浦东新区龙东大道3000号"},
                {"南京江北钢材市场仓库", "江苏省南京市浦口区浦珠北路50号"}, {"宁波北仑港仓库", "浙江省宁波市北仑区明州路8号"}};
        for (String[] w : ware) warehouses.add(new JSONObject(true).fluentPut("name", w[0]).fluentPut("address", w[1]));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in listening on http://127.0.0.1:" + s.getPort());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Request r = new Request(ex);
            out = route(r, ex);
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("请求有误: " + e);
        }
        String type = "text/html; charset=utf-8";
        byte[] body;
        if (out instanceof JSONObject) {
            type = "application/json; charset=utf-8";
            body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        } else if (out instanceof String) {
            body = ((String) out).getBytes(StandardCharsets.UTF_8);
        } else if (out instanceof byte[]) {
            type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
            body = (byte[]) out;
        } else {
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object route(Request r, HttpExchange ex) {
        String p = r.path;
        if (p.startsWith("/shipper/uploads/")) return files.get(p.substring(8));
        if (p.startsWith("/shipper/")) return api(p.substring(9), r, ex);
        if (p.startsWith("/stub/")) return stub(p.substring(6), r);
        switch (p) {
            case "/account/write-error":
                record(r, "log", null);
                return ok(null);
            case "/shipper-contract":
                return contract(r);
            case "/truck-history-map":
                return truckMap(r);
            case "/help/help.html":
                return page("帮助中心", "<p>发货：在“发货”页填写起止地、货物和发货时间后提交，司机报价后在“订单”页确认。</p>"
                        + "<p>订单：订单送达后请在订单详情中确认送达。</p><p>账单：已完成订单按月生成账单，可在“账单”页查看。</p>");
            case "/xy_gc_about.html":
                return page("关于我们", "<p>货主端：为货主提供发货、询价、订单跟踪和账单管理服务。</p>");
            case "/xy_gc_user_agreement.html":
                return page("用户协议", "<p>1. 用户应提供真实的注册信息并妥善保管账号和密码。</p>"
                        + "<p>2. 用户发布的货源信息应真实、合法。</p><p>3. 平台依法保护用户的个人信息。</p>");
            case "/luck-draw/index":
                return page("抽奖", "<p>暂无活动</p>");
        }
        return null;
    }

    private Object api(String p, Request r, HttpExchange ex) {
        String phone = r.get("phone");
        JSONObject u;
        switch (p) {
            case "site/send-verify-code": {
                if (phone == null || phone.isEmpty()) return fail("请输入手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, new String[]{code, String.valueOf(now() + 600)});
                System.out.println("verify code for " + phone + ": " + code);
                return ok(null);
            }
            case "register": {
                if (!codeOk(phone, r.get("verifyCode"))) return fail("验证码错误或已过期");
                if (byPhone(phone) != null) return fail("该手机号已注册");
                u = new JSONObject(true).fluentPut("_id", id()).fluentPut("phone", phone).fluentPut("password", r.get("password"))
                        .fluentPut("type", r.get("type", "shipper")).fluentPut("role", r.get("role", "person"))
                        .fluentPut("nickname", r.get("nickname", phone)).fluentPut("avatar", "").fluentPut("category", "")
                        .fluentPut("refCode", id().substring(0, 6).toUpperCase()).fluentPut("myReferee", r.get("myReferee", ""))
                        .fluentPut("authStatus", 0).fluentPut("managerPhone", "4008000000").fluentPut("accountManager", "客服专员")
                        .fluentPut("invoice", "").fluentPut("mailingAddress", "")
                        .fluentPut("titles", new JSONArray()).fluentPut("addresses", new JSONArray());
                users.put(u.getString("_id"), u);
                codes.remove(phone);
                return login(u, ex).fluentPut("_id", u.getString("_id"));
            }
            case "login":
                u = byPhone(phone);
                if (u == null || !u.getString("type").equals(r.get("type")) || !u.getString("password").equals(r.get("password"))) {
                    return fail("账号或密码错误");
                }
                return login(u, ex);
            case "reset":
                if (!codeOk(phone, r.get("verifyCode"))) return fail("验证码错误或已过期");
                u = byPhone(phone);
                if (u == null || !u.getString("type").equals(r.get("type"))) return fail("该手机号未注册");
                u.put("password", r.get("password"));
                codes.remove(phone);
                return ok(null);
            case "is-exist":
                return byPhone(phone) == null ? ok(null) : fail("该手机号已被绑定");
            case "goods/category":
                return ok(categories);
            case "ware-house/sug": {
                JSONArray found = new JSONArray();
                String key = r.get("key", "");
                for (Object o : warehouses) {
                    JSONObject w = (JSONObject) o;
                    if (found.size() < 20 && (w.getString("name").contains(key) || w.getString("address").contains(key))) found.add(w);
                }
                return ok(found);
            }
        }
        JSONObject s = sessions.get(r.sid);
        u = s == null || s.getLongValue("until") < now() ? null : users.get(s.getString("uid"));
        if (u == null) return res(403, "未登录或登录已过期", null);
        String uid = u.getString("_id");
        JSONObject o;
        switch (p) {
            case "binding":
                if (!codeOk(phone, r.get("verifyCode"))) return fail("验证码错误或已过期");
                if (byPhone(phone) != null && byPhone(phone) != u) return fail("该手机号已被绑定");
                u.put("phone", phone);
                codes.remove(phone);
                return ok(null);
            case "account/auth-status":
                return ok(new JSONObject().fluentPut("status", u.getIntValue("authStatus")));
            case "account/auth-shipper":
                u.put("certification", record(r, "certification", uid));
                u.put("authStatus", 1);
                return ok(null);
            case "site/upload-images":
                return r.files.isEmpty() ? fail("没有上传文件") : ok(new JSONObject().fluentPut("url", save(r.files.get(0))));
            case "account/change-avatar":
                if (r.files.isEmpty()) return fail("没有上传文件");
                u.put("avatar", save(r.files.get(0)));
                return ok(u.getString("avatar"));
            case "account/change-nickname":
                if (r.get("nickname", "").isEmpty()) return fail("请输入昵称");
                u.put("nickname", r.get("nickname"));
                return ok(null);
            case "account/change-password":
                if (!u.getString("password").equals(r.get("current_password"))) return fail("原密码错误");
                u.put("password", r.get("password"));
                return ok(null);
            case "account/change-list-bank":
                return u.getString("invoice").isEmpty() ? fail("暂无发票抬头") : ok(new JSONObject().fluentPut("invoice", u.getString("invoice")));
            case "account/add-invoice":
            case "account/change-invoice":
                if (r.get("invoice", "").trim().isEmpty()) return fail("请输入发票抬头");
                u.put("invoice", r.get("invoice"));
                return ok(null);
            case "account/address":
                return ok(new JSONObject().fluentPut("mailingAddress", u.getString("mailingAddress")));
            case "account/mailing-address":
                u.put("mailingAddress", r.get("mailingAddress", ""));
                return ok(null);
            case "account/reference":
                return ok(new JSONObject().fluentPut("accountManager", u.getString("accountManager")).fluentPut("managerPhone", u.getString("managerPhone")));
            case "feedback/commit":
                if (r.get("content", "").trim().isEmpty()) return fail("请输入反馈内容");
                record(r, "feedback", uid);
                return ok(null);
            case "order-shipper/inquiry":
                record(r, "inquiry", uid);
                return ok(null);
            case "order-shipper/inquiry-sound":
                if (r.files.isEmpty()) return fail("没有语音文件");
                record(r, "inquiry-sound", uid).put("file", save(r.files.get(0)));
                return ok(null);
            case "order-shipper/create":
                return create(u, JSON.parseObject(r.get("query")));
            case "order-shipper/list":
            case "order-shipper/wait-list":
            case "order-shipper/in-service-list": {
                int lo = p.endsWith("/wait-list") ? 100 : p.endsWith("in-service-list") ? 300 : 0;
                int hi = lo == 100 ? 200 : lo == 300 ? 600 : Integer.MAX_VALUE;
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject x : mine(uid)) {
                    int st = x.getIntValue("status");
                    if (st >= lo && st <= hi && (r.get("status", "").isEmpty() || r.get("status").equals(String.valueOf(st)))) list.add(x);
                }
                return ok(new JSONObject().fluentPut("list", page(list, r)));
            }
            case "order-shipper/statistics": {
                int wait = 0, service = 0, quoted = 0;
                for (JSONObject x : mine(uid)) {
                    int st = x.getIntValue("status");
                    if (st == 100 || st == 200) wait++;
                    if (st >= 300 && st <= 600) service++;
                    if (st == 200) quoted++;
                }
                return ok(new JSONObject().fluentPut("wait", wait).fluentPut("service", service).fluentPut("new", quoted));
            }
            case "order-shipper/unpayed-list":
            case "order-shipper/payed-list": {
                boolean payed = p.endsWith("/payed-list");
                List<JSONObject> list = new ArrayList<>();
                double total = 0;
                for (JSONObject x : mine(uid)) {
                    int st = x.getIntValue("status");
                    if (payed ? x.getIntValue("payedStatus") == 1 : st >= 300 && st <= 700 && x.getIntValue("payedStatus") == 0) {
                        list.add(x);
                        total += x.getDoubleValue("realTotalMoney");
                    }
                }
                return ok(new JSONObject().fluentPut(payed ? "totalPayed" : "totalUnpayed", total).fluentPut("list", list));
            }
            case "order-shipper/bill-details":
            case "order-shipper/complete-order": {
                List<JSONObject> list = new ArrayList<>();
                double total = 0, daifu = 0;
                for (JSONObject x : mine(uid)) {
                    if (x.getIntValue("status") != 700 || !r.get("month", month(x.getLongValue("finishTime"))).equals(month(x.getLongValue("finishTime")))
                            || p.endsWith("/bill-details") && !r.get("billId", "").equals(x.getString("billId"))
                            || "daifu".equals(r.get("type")) && x.getDoubleValue("daifu") <= 0) continue;
                    JSONObject f = x.clone().fluentPut("totalMoney", x.getIntValue("realTotalMoney"))
                            .fluentPut("totalWeight", x.getIntValue("realTotalWeight")).fluentPut("goodsType", new JSONArray());
                    for (Object g : x.getJSONArray("goods")) f.getJSONArray("goodsType").add(((JSONObject) g).getString("goodsType"));
                    JSONObject truck = x.getJSONObject("truck");
                    if (truck != null && !truck.getJSONArray("list").isEmpty()) f.put("plateNo", truck.getJSONArray("list").getJSONObject(0).getString("plateNo"));
                    list.add(f);
                    total += x.getDoubleValue("realTotalMoney");
                    daifu += x.getDoubleValue("daifu");
                }
                return ok(new JSONObject().fluentPut("totalPayed", total).fluentPut("totalDaifu", daifu)
                        .fluentPut("totalCnt", list.size()).fluentPut("list", page(list, r)));
            }
            case "order-shipper/detail":
                o = order(uid, r.get("id"));
                return o == null ? fail("订单不存在") : ok(o);
            case "order-shipper/cancel":
                o = order(uid, r.get("orderId"));
                if (o == null || !in(o, 100, 200, 300)) return changed(o);
                o.put("reason", r.get("centent", ""));
                move(o, 1100);
                return ok(null);
            case "order-shipper/delete":
                o = byNo(uid, r.get("orderNo"));
                if (o == null || !in(o, 800, 900, 1000, 1100)) return changed(o);
                orders.remove(o.getString("_id"));
                return ok(null);
            case "order-shipper/agree-contract":
                o = order(uid, r.get("id"));
                if (o == null || !in(o, 200)) return changed(o);
                o.fluentPut("isContract", 1).put("contractTime", now());
                return ok(null);
            case "order-shipper/confirm":
                o = order(uid, r.get("id"));
                if (o == null || !in(o, 200)) return changed(o);
                if ("1".equals(r.get("confirm"))) {
                    if (o.getIntValue("isContract") != 1) return fail("请先同意合同");
                    move(o, 300);
                } else {
                    o.put("refusal", r.get("refusal", ""));
                    move(o, 800);
                }
                return ok(null);
            case "order-shipper/confirm-delivered":
                o = order(uid, r.get("orderId"));
                if (o == null || !in(o, 600)) return changed(o);
                o.put("finishTime", now());
                move(o, 700);
                return ok(null);
            case "order-shipper/look-receipt":
                o = byNo(uid, r.get("orderNo"));
                return o == null ? fail("订单不存在") : ok(new JSONObject().fluentPut("receiptPhoto", o.getJSONArray("receiptPhoto")));
            case "order-shipper/month-list": {
                TreeSet<String> months = new TreeSet<>();
                for (JSONObject b : bills.values()) if (b.getString("shipperId").equals(uid)) months.add(b.getString("orderMonth"));
                for (JSONObject x : mine(uid)) if (x.getIntValue("status") == 700) months.add(month(x.getLongValue("finishTime")));
                return ok(new JSONArray(new ArrayList<Object>(months.descendingSet())));
            }
            case "order-shipper/payed-bill":
            case "order-shipper/accumulative-bill":
            case "order-shipper/all-bill": {
                List<JSONObject> list = new ArrayList<>();
                double total = 0, daifu = 0;
                for (JSONObject b : bills.values()) {
                    int st = b.getIntValue("status");
                    if (!b.getString("shipperId").equals(uid) || p.endsWith("/payed-bill") && st != 1 || p.endsWith("accumulative-bill") && st == 1
                            || !r.get("month", b.getString("orderMonth")).equals(b.getString("orderMonth"))
                            || "daifu".equals(r.get("type")) && b.getDoubleValue("daifu") <= 0) continue;
                    list.add(0, b);
                    total += b.getDoubleValue("totalMoney");
                    daifu += b.getDoubleValue("daifu");
                }
                return ok(new JSONObject().fluentPut("totalCnt", list.size()).fluentPut("totalPayed", total)
                        .fluentPut("totalDaifu", daifu).fluentPut("list", page(list, r)));
            }
            case "order-shipper/bill-detail": {
                JSONObject b = bills.get(r.get("billId"));
                if (b == null || !b.getString("shipperId").equals(uid)) return fail("账单不存在");
                List<JSONObject> list = new ArrayList<>();
                for (Object id : b.getJSONArray("orderIds")) if (orders.containsKey(id)) list.add(orders.get(id));
                JSONObject t = new JSONObject();
                for (Object x : u.getJSONArray("titles")) if (t.isEmpty() || ((JSONObject) x).getIntValue("isEmploy") == 1) t = (JSONObject) x;
                return ok(new JSONObject(true).fluentPut("billNo", b.getString("billNo")).fluentPut("status", b.getIntValue("status"))
                        .fluentPut("billTime", b.getLongValue("createTime")).fluentPut("realTotalMoney", b.getDoubleValue("totalMoney"))
                        .fluentPut("orderCnt", b.getIntValue("orderCnt")).fluentPut("title", t.getString("invoice"))
                        .fluentPut("tfn", t.getString("taxID")).fluentPut("address", t.getString("receiptAddress"))
                        .fluentPut("tel", t.getString("workPhone")).fluentPut("bank", t.getString("bank"))
                        .fluentPut("bankId", t.getString("bankId")).fluentPut("mailAddress", u.getString("mailingAddress"))
                        .fluentPut("mailTel", u.getString("phone")).fluentPut("orderList", list));
            }
            case "order-shipper/invoice-info": {
                JSONArray titles = u.getJSONArray("titles");
                return titles.isEmpty() ? fail("暂无发票抬头") : ok(new JSONObject().fluentPut("list", titles));
            }
            case "order-shipper/invoice-new": {
                if (r.get("invoice", "").trim().isEmpty()) return fail("请输入发票抬头");
                JSONObject t = find(u.getJSONArray("titles"), r.get("id"));
                if (r.get("id") != null && t == null) return fail("发票抬头不存在");
                if (t == null) u.getJSONArray("titles").add(t = new JSONObject(true).fluentPut("_id", id()));
                for (String k : new String[]{"invoice", "taxID", "receiptAddress", "workPhone", "bank", "bankId"}) t.put(k, r.get(k, ""));
                t.put("isEmploy", "1".equals(r.get("isEmploy")) ? 1 : 0);
                if (t.getIntValue("isEmploy") == 1) {
                    for (Object x : u.getJSONArray("titles")) if (x != t) ((JSONObject) x).put("isEmploy", 0);
                }
                return ok(null);
            }
            case "order-shipper/del-invoice":
                return u.getJSONArray("titles").remove(find(u.getJSONArray("titles"), r.get("id"))) ? ok(null) : fail("发票抬头不存在");
            case "order-shipper/often-list": {
                JSONArray list = new JSONArray();
                for (Object a : u.getJSONArray("addresses")) {
                    if (r.get("type") == null || r.get("type").equals(((JSONObject) a).getString("addressType"))) list.add(a);
                }
                return ok(new JSONObject().fluentPut("list", list));
            }
            case "order-shipper/often-add": {
                if (r.get("address", "").trim().isEmpty() || r.get("district") == null) return fail("请填写地址");
                JSONObject a = new JSONObject(true).fluentPut("_id", id());
                for (String k : new String[]{"address", "province", "city", "district", "addressType", "category"}) a.put(k, r.get(k, ""));
                u.getJSONArray("addresses").add(a);
                return ok(null);
            }
            case "order-shipper/often-del":
                return u.getJSONArray("addresses").remove(find(u.getJSONArray("addresses"), r.get("id"))) ? ok(null) : fail("地址不存在");
        }
        return null;
    }

    private Object stub(String p, Request r) {
        JSONObject u = byPhone(r.get("phone"));
        switch (p) {
            case "verify-code": {
                String[] c = codes.get(r.get("phone"));
                return c == null ? fail("没有验证码") : ok(c[0]);
            }
            case "certify":
                if (u == null || u.getIntValue("authStatus") != 1) return fail("没有待审核的认证");
                u.put("authStatus", "1".equals(r.get("ok")) ? 2 : 3);
                return ok(null);
            case "expire-session":
                if (u == null) return fail("用户不存在");
                sessions.values().removeIf(s -> s.getString("uid").equals(u.getString("_id")));
                return ok(null);
            case "make-bill": {
                if (u == null) return fail("用户不存在");
                String m = r.get("month", month(now()));
                JSONObject b = new JSONObject(true).fluentPut("_id", id()).fluentPut("billNo", "ZD" + m + String.format("%04d", ++seq))
                        .fluentPut("shipperId", u.getString("_id")).fluentPut("orderMonth", m).fluentPut("status", 0)
                        .fluentPut("createTime", now()).fluentPut("prmTime", 0).fluentPut("orderIds", new JSONArray());
                double total = 0, daifu = 0;
                for (JSONObject x : mine(u.getString("_id"))) {
                    if (x.getIntValue("status") != 700 || x.containsKey("billId") || !m.equals(month(x.getLongValue("finishTime")))) continue;
                    x.put("billId", b.getString("_id"));
                    b.getJSONArray("orderIds").add(x.getString("_id"));
                    total += x.getDoubleValue("realTotalMoney");
                    daifu += x.getDoubleValue("daifu");
                }
                if (b.getJSONArray("orderIds").isEmpty()) return fail("该月没有可出账的已完成订单");
                b.fluentPut("orderCnt", b.getJSONArray("orderIds").size()).fluentPut("totalMoney", total)
                        .fluentPut("daifu", daifu).put("mMoneyHelpPaid", daifu);
                bills.put(b.getString("_id"), b);
                return ok(b);
            }
            case "pay-bill": {
                JSONObject b = bills.get(r.get("billId"));
                if (b == null || b.getIntValue("status") == 1) return fail("账单不存在或已支付");
                b.fluentPut("status", 1).put("prmTime", now());
                for (Object id : b.getJSONArray("orderIds")) {
                    if (orders.containsKey(id)) orders.get(id).fluentPut("payedStatus", 1).put("prmTime", now());
                }
                return ok(b);
            }
        }
        JSONObject o = orders.get(r.get("id"));
        for (JSONObject x : orders.values()) if (o == null && x.getString("orderNo").equals(r.get("orderNo"))) o = x;
        if (o == null) return null;
        switch (p) {
            case "quote":
                if (!in(o, 100, 200)) return changed(o);
                double price = Double.parseDouble(r.get("price"));
                o.fluentPut("bidPrice", price).fluentPut("realTotalMoney", price).fluentPut("daifu", Double.parseDouble(r.get("daifu", "0")))
                        .put("scheduler", new JSONObject(true).fluentPut("name", r.get("name", "调度员")).fluentPut("phone", r.get("phone", "")));
                move(o, 200);
                return ok(o);
            case "truck":
                if (!in(o, 300) || r.get("plateNo", "").isEmpty()) return changed(o);
                o.put("truck", new JSONObject(true).fluentPut("list", new JSONArray().fluentAdd(new JSONObject().fluentPut("plateNo", r.get("plateNo"))))
                        .fluentPut("track", new JSONArray()));
                if (r.get("distance") != null) {
                    o.put("distance", new JSONObject(true).fluentPut("distance", r.get("distance")).fluentPut("duration", "")
                            .fluentPut("lat_lng_from", "").fluentPut("lat_lng_to", ""));
                }
                move(o, 400);
                return ok(o);
            case "locate":
                if (!in(o, 400, 500, 600)) return changed(o);
                o.getJSONObject("truck").getJSONArray("track").add(new JSONObject(true).fluentPut("lat", r.get("lat"))
                        .fluentPut("lng", r.get("lng")).fluentPut("time", now()));
                return ok(o);
            case "pickup":
                if (!in(o, 400)) return changed(o);
                move(o, 500);
                return ok(o);
            case "deliver":
                if (!in(o, 500)) return changed(o);
                for (String path : r.get("receipt", "").split(",")) if (!path.isEmpty()) o.getJSONArray("receiptPhoto").add(path);
                for (Request.Upload f : r.files) o.getJSONArray("receiptPhoto").add(save(f));
                o.put("look_receipt", !o.getJSONArray("receiptPhoto").isEmpty());
                move(o, 600);
                return ok(o);
            case "expire":
                if (!in(o, 100, 200)) return changed(o);
                move(o, 900);
                return ok(o);
            case "fail":
                if (!in(o, 100, 200, 300, 400, 500, 600)) return changed(o);
                move(o, 1000);
                return ok(o);
            case "pay-order":
                if (!in(o, 300, 400, 500, 600, 700)) return changed(o);
                o.fluentPut("payedStatus", 1).put("prmTime", now());
                return ok(o);
        }
        return null;
    }

    private JSONObject create(JSONObject u, JSONObject query) {
        JSONObject d = query.getJSONObject("orderData");
        JSONArray goodsData = query.getJSONArray("goodsData");
        if (d == null || goodsData == null || goodsData.isEmpty()) return fail("请填写货物信息");
        for (String k : new String[]{"provinceFrom", "cityFrom", "districtFrom", "provinceTo", "cityTo", "districtTo"}) {
            if (!String.valueOf(d.get(k)).matches("\\d{6}")) return fail("请选择起止地");
        }
        if (d.getLongValue("deliverTime") <= 0) return fail("请选择发货时间");
        long now = now();
        JSONObject o = new JSONObject(true).fluentPut("_id", id())
                .fluentPut("orderNo", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", ++seq))
                .fluentPut("shipperId", u.getString("_id")).fluentPut("status", 100).fluentPut("publishTime", now);
        o.putAll(d);
        o.fluentPut("deliverTime", d.getLongValue("deliverTime")).fluentPut("note", d.getString("note") == null ? "" : d.getString("note"))
                .fluentPut("billing", d.getIntValue("billing")).fluentPut("sbustitude", d.getIntValue("sbustitude"));
        JSONArray goods = new JSONArray(), names = new JSONArray();
        TreeSet<String> from = new TreeSet<>(), to = new TreeSet<>();
        double weight = 0;
        for (Object x : goodsData) {
            JSONObject g = (JSONObject) x, c = find(categories, g.getString("goodsCategoryId"));
            if (c == null) return fail("请选择货物类别");
            if (g.getDoubleValue("count") <= 0 || g.getString("addressFrom") == null || g.getString("addressTo") == null) {
                return fail("请填写货物重量和装卸地址");
            }
            goods.add(new JSONObject(true).fluentPut("addressFrom", g.getString("addressFrom")).fluentPut("addressTo", g.getString("addressTo"))
                    .fluentPut("count", g.getDoubleValue("count")).fluentPut("goodsType", g.getString("goodsType") == null ? "" : g.getString("goodsType"))
                    .fluentPut("category", c));
            names.add(c.getString("name"));
            from.add(g.getString("addressFrom"));
            to.add(g.getString("addressTo"));
            weight += g.getDoubleValue("count");
        }
        o.fluentPut("goodsCnt", goods.size()).fluentPut("realTotalWeight", weight).fluentPut("pickupDrop", from.size() + "装" + to.size() + "卸")
                .fluentPut("goodsName", names).fluentPut("goods", goods).fluentPut("reason", "").fluentPut("bidPrice", 0)
                .fluentPut("realTotalMoney", 0).fluentPut("daifu", 0).fluentPut("isContract", 0)
                .fluentPut("statusRecord", new JSONArray().fluentAdd(new JSONArray().fluentAdd(100).fluentAdd(now)))
                .fluentPut("look_receipt", false).fluentPut("receiptPhoto", new JSONArray()).fluentPut("payedStatus", 0).fluentPut("finishTime", 0);
        orders.put(o.getString("_id"), o);
        return ok(new JSONObject(true).fluentPut("_id", o.getString("_id")).fluentPut("orderNo", o.getString("orderNo")));
    }

    private String contract(Request r) {
        JSONObject o = null;
        for (JSONObject x : orders.values()) if (x.getString("orderNo").equals(r.get("orderNo"))) o = x;
        if (o == null || !o.getString("shipperId").equals(r.get("shipperId"))) return page("运输合同", "<p>订单不存在</p>");
        JSONObject u = users.get(o.getString("shipperId")), s = o.getJSONObject("scheduler");
        return page("运输合同", "<p>订单号：" + o.getString("orderNo") + "</p><p>甲方（托运人）：" + u.getString("nickname") + " " + u.getString("phone")
                + "</p><p>乙方（承运人）：" + (s == null ? "" : s.getString("name") + " " + s.getString("phone"))
                + "</p><p>线路：" + o.getString("districtFrom") + " → " + o.getString("districtTo")
                + "</p><p>货物：" + String.join("、", o.getJSONArray("goodsName").toJavaList(String.class)) + "，共" + o.getString("realTotalWeight") + "吨"
                + "</p><p>运费：" + o.getString("realTotalMoney") + "元</p><p>发货时间：" + date(o.getLongValue("deliverTime"))
                + "</p><p>乙方应按时将货物安全运至目的地，甲方在确认送达后按约定支付运费。</p><p>签订日期：" + date(now()) + "</p>");
    }

    private String truckMap(Request r) {
        JSONObject o = null;
        for (JSONObject x : orders.values()) if (x.getString("orderNo").equals(r.get("orderNo"))) o = x;
        if (o == null) return page("车辆位置", "<p>订单不存在</p>");
        JSONObject truck = o.getJSONObject("truck");
        if (truck == null) return page("车辆位置", "<p>订单 " + o.getString("orderNo") + " 尚未派车</p>");
        StringBuilder b = new StringBuilder("<p>订单 " + o.getString("orderNo") + "，车牌 "
                + truck.getJSONArray("list").getJSONObject(0).getString("plateNo") + "</p><ol>");
        for (Object x : truck.getJSONArray("track")) {
            JSONObject t = (JSONObject) x;
            b.append("<li>").append(date(t.getLongValue("time"))).append(" ").append(t.getString("lat")).append(",").append(t.getString("lng")).append("</li>");
        }
        return page("车辆位置", b + "</ol>");
    }

    private JSONObject record(Request r, String kind, String uid) {
        JSONObject x = new JSONObject(new HashMap<String, Object>(r.params)).fluentPut("kind", kind).fluentPut("userId", uid).fluentPut("time", now());
        records.add(x);
        return x;
    }

    private JSONObject login(JSONObject u, HttpExchange ex) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, new JSONObject().fluentPut("uid", u.getString("_id")).fluentPut("until", now() + SESSION_SECONDS));
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/; Max-Age=" + SESSION_SECONDS + "; HttpOnly");
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"role", "type", "nickname", "avatar", "category", "refCode", "authStatus", "managerPhone", "accountManager", "_id"}) {
            d.put(k, u.get(k));
        }
        return ok(d.fluentPut("token", sid));
    }

    private boolean codeOk(String phone, String code) {
        String[] c = codes.get(phone);
        return c != null && c[0].equals(code) && Long.parseLong(c[1]) >= now();
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) if (u.getString("phone").equals(phone)) return u;
        return null;
    }

    // The user's orders, newest first.
    private List<JSONObject> mine(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) if (o.getString("shipperId").equals(uid)) list.add(0, o);
        return list;
    }

    private JSONObject order(String uid, String id) {
        JSONObject o = orders.get(id);
        return o != null && o.getString("shipperId").equals(uid) ? o : null;
    }

    private JSONObject byNo(String uid, String orderNo) {
        for (JSONObject o : mine(uid)) if (o.getString("orderNo").equals(orderNo)) return o;
        return null;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (Object x : list) if (((JSONObject) x).getString("_id").equals(id)) return (JSONObject) x;
        return null;
    }

    private static boolean in(JSONObject o, int... statuses) {
        for (int s : statuses) if (o.getIntValue("status") == s) return true;
        return false;
    }

    private void move(JSONObject o, int status) {
        o.put("status", status);
        o.getJSONArray("statusRecord").add(new JSONArray().fluentAdd(status).fluentAdd(now()));
    }

    private static JSONObject changed(JSONObject o) {
        return fail(o == null ? "订单不存在" : "订单状态已变化");
    }

    private static JSONArray page(List<JSONObject> all, Request r) {
        int p = Math.max(1, Integer.parseInt(r.get("page", "1"))), size = 10;
        return new JSONArray(new ArrayList<Object>(all.subList(Math.min(all.size(), (p - 1) * size), Math.min(all.size(), p * size))));
    }

    private String save(Request.Upload f) {
        String name = f.filename.lastIndexOf('.') < 0 ? "" : f.filename.substring(f.filename.lastIndexOf('.'));
        String path = "/uploads/" + id() + name;
        files.put(path, f.data);
        return path;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String month(long seconds) {
        return new SimpleDateFormat("yyyyMM").format(new Date(seconds * 1000));
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static JSONObject ok(Object data) {
        return res(0, "", data);
    }

    private static JSONObject fail(String msg) {
        return res(1, msg, null);
    }

    private static JSONObject res(int code, String msg, Object data) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }
}
