/*
 * Drives the shipper's order screens end to end under Robolectric: each job publishes orders and
 * pushes them to a wanted status with moveTo. It then opens OrderFragment or
 * PersonalOrderDetailsActivity and checks both the screen and the server's copy of the order, read
 * through detail. Screens the app starts are caught with next and built with start. Their results
 * are handed back by hand with receiveResult, since each screen is built on its own. Lists are
 * read through row and rows, which unwrap the pull-to-refresh list's header adapter, and each list
 * load is awaited through awaitLoaded.
 */
package com.ralbero.xygangchen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.infrastructure.utils.TimeUtils;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.billing_record.CancelReasonActivity;
import com.ralbero.xygangchen.act_fra.delivery.DeliveryActivity;
import com.ralbero.xygangchen.act_fra.order.DriverLocationMoveActivity;
import com.ralbero.xygangchen.act_fra.order.OrderFragment;
import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.act_fra.order.ReceiptInfoActivity;
import com.ralbero.xygangchen.act_fra.order.RefusalActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.utils.UITools;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D10: the order tab (OrderFragment), the order detail and the screens they open; then the rules they rest on. */
public class OrderJobsTest extends AppTest {

    @Test
    public void d1_orderLists() throws Exception {
        MainActivity main = signedIn();
        List<String> ids = new ArrayList<>();
        // Thirteen orders are published in turn, so ids.get(12) is the newest and heads the list.
        // Moving two of them to 300 and 700 leaves eleven waiting, which is why the waiting tab
        // later holds 10 rows on its first page and 11 after the next pull.
        for (int i = 0; i < 13; i++) ids.add(publishOrder());
        moveTo(ids.get(2), 300);
        moveTo(ids.get(5), 700);
        OrderFragment f = orderTab(main);
        assertEquals(10, rows(f));          // a page is 10, newest first
        assertEquals(no(ids.get(12)), text(row(f, 0), R.id.list_order_id));
        pull(f, true);                      // next page
        assertEquals(13, rows(f));
        // Row 12 is the oldest order once both pages are in, so the second page was appended after
        // the first and not swapped in for it.
        assertEquals(no(ids.get(0)), text(row(f, 12), R.id.list_order_id));
        pull(f, true);                      // past the end: nothing more, nothing twice
        assertEquals(13, rows(f));
        pull(f, false);                     // refresh: page 1 again
        assertEquals(10, rows(f));

        // Inner tab 1 lists waiting orders: 11 of the 13 are still at status 100, and row 9 is the
        // last of its first page.
        tab(f, 1);
        assertEquals(10, rows(f));
        assertEquals("待接单", text(row(f, 9), R.id.list_tag));
        pull(f, true);
        assertEquals(11, rows(f));
        // Tab 2 holds only the order moved to 300, and tab 3 only the one moved to 700.
        tab(f, 2);
        assertEquals(1, rows(f));
        assertEquals("待派车", text(row(f, 0), R.id.list_tag));
        assertEquals(no(ids.get(2)), text(row(f, 0), R.id.list_order_id));
        tab(f, 3);
        assertEquals(1, rows(f));
        assertEquals("已完成", text(row(f, 0), R.id.list_tag));
        assertEquals(no(ids.get(5)), text(row(f, 0), R.id.list_order_id));
    }

    @Test
    public void d2_cancelWithReason() throws Exception {
        MainActivity main = signedIn();
        // other is published first, so id is newest and sits in row 0, the row whose cancel is
        // clicked. other's status is checked at the end to show only the clicked order changed.
        String other = publishOrder(), id = publishOrder();
        OrderFragment f = orderTab(main);
        row(f, 0).findViewById(R.id.tv_cancel_order).performClick();
        Intent picker = next(main);
        CancelReasonActivity reason = start(picker, CancelReasonActivity.class);
        submit(reason);                                    // nothing picked yet
        assertEquals("请选择取消原因!", ShadowToast.getTextOfLatestToast());
        assertFalse(reason.isFinishing());
        pick(reason, "其他");
        type(reason, R.id.etNote, "换车了");
        submit(reason);
        assertTrue(reason.isFinishing());
        // The reason screen was built on its own, so its result code and intent are delivered to
        // MainActivity by hand; this is what starts the cancel request.
        shadowOf(main).receiveResult(picker, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        await("the cancel", () -> "已取消".equals(text(row(f, 0), R.id.list_tag)));
        assertEquals("删除订单", text(row(f, 0), R.id.tv_cancel_order));
        JSONObject o = detail(id);
        assertEquals(1100, o.getIntValue("status"));
        // The stored reason joins the picked reason and the typed note with a colon.
        assertEquals("其他:换车了", o.getString("reason"));
        assertEquals(100, detail(other).getIntValue("status"));
    }

    @Test
    public void d3_deleteCancelled() throws Exception {
        MainActivity main = signedIn();
        String kept = publishOrder(), id = publishOrder();
        // Only the newest order is cancelled, so row 0 offers delete while kept stays untouched.
        moveTo(id, 1100);
        OrderFragment f = orderTab(main);
        assertEquals(2, rows(f));
        row(f, 0).findViewById(R.id.tv_cancel_order).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row count drops to one without a refresh, and a later pull still shows one row, so
        // the delete reached the server.
        await("the delete", () -> rows(f) == 1);
        assertEquals(no(kept), text(row(f, 0), R.id.list_order_id));
        pull(f, false);
        assertEquals(1, rows(f));
        // A deleted order's detail answers code "1", and the shipper's first page lists only kept.
        assertEquals("1", app(NetworkConfig.ORDER_SHIPPER_DETAIL + "?id=" + id).getString("code"));
        assertEquals(1, app(NetworkConfig.ORDER_SHIPPER_LIST + "?page=1").getJSONObject("data").getJSONArray("list").size());
    }

    @Test
    public void d4_orderDetail() throws Exception {
        MainActivity main = signedIn();
        publishOrder();
        String id = publishOrder();
        // At 200 the driver's quote of 2500 waits for the shipper. The first order stays at 100,
        // and the row opened is the newest, id.
        moveTo(id, 200);
        OrderFragment f = orderTab(main);
        PersonalOrderDetailsActivity d = openRow(main, f);
        JSONObject o = detail(id);
        assertEquals("请确认司机报价", text(d, R.id.car_tag_text));
        assertEquals(o.getString("orderNo"), text(d, R.id.order_no));
        assertEquals("2500.00元", text(d, R.id.price));
        // The unit price is the quote over the goods weight: 2500 / 12.5 = 200.00 per ton.
        assertEquals("200.00元/吨", text(d, R.id.tvUnitPrice));
        // The second statusRecord entry is the latest step for an order at 200, and its element 1
        // is the time stamp the screen formats.
        JSONArray last = o.getJSONArray("statusRecord").getJSONArray(1);
        assertEquals(TimeUtils.stampedConvert(last.getLongValue(1)), text(d, R.id.tvStatusTime));
        ListView goods = (ListView) d.findViewById(R.id.listview);
        assertEquals(1, goods.getCount());
        View g = goods.getAdapter().getView(0, null, goods);
        assertEquals("螺纹钢", text(g, R.id.goods_type));
        assertEquals("12.5", text(g, R.id.goods_count));
        assertEquals("杭州北钢材仓库", text(g, R.id.from_address));
    }

    @Test
    public void d5_acceptQuote() throws Exception {
        MainActivity main = signedIn();
        String id = publishOrder();
        moveTo(id, 200);
        OrderFragment f = orderTab(main);
        PersonalOrderDetailsActivity d = openRow(main, f);
        click(d, R.id.button_confirm);                     // no contract yet: the contract page first
        View popup = UITools.parentpopupWindow.getContentView();
        String url = shadowOf((WebView) popup.findViewById(R.id.webview)).getLastLoadedUrl();
        String orderNo = no(id);
        // The contract URL carries the order number and the signed-in shipper's id. The page is
        // then fetched through the app's client to check that it names the order and the 2500
        // freight.
        assertEquals(NetworkConfig.ORDER_SHIPPER_SHIPPER_CONTRACT + "?orderNo=" + orderNo + "&shipperId="
                + HAccountManager.sharedInstance().getUserId(), url);
        String page = get(url);
        assertTrue(page, page.contains("运输合同") && page.contains(orderNo) && page.contains("运费：2500.0元"));
        // Agreeing both signs the contract and confirms the quote: the detail screen finishes, and
        // the server then shows status 300 with isContract 1.
        popup.findViewById(R.id.textAgree).performClick();
        await("the confirm", () -> d.isFinishing());
        assertEquals("已提交!", ShadowToast.getTextOfLatestToast());
        assertEquals(300, detail(id).getIntValue("status"));
        assertEquals(1, detail(id).getIntValue("isContract"));
        shadowOf(main).receiveResult(d.getIntent(), Activity.RESULT_CANCELED, null);   // back on the list: reloaded
        await("the list", () -> "待派车".equals(text(row(f, 0), R.id.list_tag)));
    }

    @Test
    public void d6_refuseQuote() throws Exception {
        signedIn();
        String id = publishOrder();
        moveTo(id, 200);
        // The detail is opened directly by id, without going through the list.
        PersonalOrderDetailsActivity d = openDetail(id);
        click(d, R.id.button_refuse);
        Intent picker = next(d);
        RefusalActivity r = start(picker, RefusalActivity.class);
        pick(r, "运价偏高");
        submit(r);
        // Handing the refusal result back to the detail screen sends the refusal. The server then
        // holds status 800 and the picked text as the refusal.
        shadowOf(d).receiveResult(picker, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        await("the refusal", () -> d.isFinishing());
        JSONObject o = detail(id);
        assertEquals(800, o.getIntValue("status"));
        assertEquals("运价偏高", o.getString("refusal"));
    }

    @Test
    public void d7_confirmDelivery() throws Exception {
        signedIn();
        String id = publishOrder();
        moveTo(id, 600);
        PersonalOrderDetailsActivity d = openDetail(id);
        assertEquals("货物已送达", text(d, R.id.car_tag_text));
        // The complete-order dialog's confirm is its negative button. After it the detail reloads
        // to status 700 and hides the button.
        click(d, R.id.btnOrderComplete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
        await("the reload", () -> "订单已完成!".equals(text(d, R.id.car_tag_text)));
        assertEquals(700, detail(id).getIntValue("status"));
        assertEquals(View.GONE, d.findViewById(R.id.btnOrderComplete).getVisibility());
    }

    @Test
    public void d8_receipt() throws Exception {
        signedIn();
        String id = publishOrder();
        // Status 600 comes with two receipt image paths, so the receipt grid should hold two
        // items.
        moveTo(id, 600);
        PersonalOrderDetailsActivity d = openDetail(id);
        click(d, R.id.tv_view_receipt);
        ReceiptInfoActivity r = start(next(d), ReceiptInfoActivity.class);
        RecyclerView grid = (RecyclerView) r.findViewById(R.id.recycler_receipt);
        await("the receipt", () -> grid.getAdapter().getItemCount() == 2);
        // Idling the main looper lets the RecyclerView lay out, turning the two adapter items into
        // two child views.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void d9_truckLocation() throws Exception {
        MainActivity main = signedIn();
        publishOrder();
        String id = publishOrder();
        moveTo(id, 400);
        // The locate step gives the truck a position, which the map page must then show.
        server("/stub/locate?id=" + id + "&lat=30.27&lng=120.15");
        OrderFragment f = orderTab(main);
        // An order at 400 appears under tab 2, and its row shows the location link.
        tab(f, 2);
        row(f, 0).findViewById(R.id.ll_location).performClick();
        DriverLocationMoveActivity m = start(next(main), DriverLocationMoveActivity.class);
        String orderNo = no(id);
        String url = shadowOf((WebView) m.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(NetworkConfig.TRUCK_MAP + "?orderNo=" + orderNo, url);
        // The page is fetched with the app's client and must name the order, the plate set by
        // moveTo and the coordinates.
        String page = get(url);
        assertTrue(page, page.contains(orderNo) && page.contains("浙A12345") && page.contains("30.27,120.15"));
    }

    @Test
    public void d10_sendAgain() throws Exception {
        MainActivity main = signedIn();
        publishOrder();
        // The order is created straight through the app's session with region codes for both ends,
        // a note and one goods line. It is therefore the newest and fills row 0.
        app(NetworkConfig.ORDER_SHIPPER_CREATE + "?query=" + enc("{orderData:{provinceFrom:'330000',cityFrom:'330100',"
                + "districtFrom:'330106',provinceTo:'310000',cityTo:'310100',districtTo:'310115',deliverTime:1900000000,note:'轻放'},"
                + "goodsData:[{goodsCategoryId:'c2',count:8,addressFrom:'杭州东站物流仓库',addressTo:'上海浦东物流中心'}]}"));
        OrderFragment f = orderTab(main);
        row(f, 0).findViewById(R.id.tv_re_delivery).performClick();
        DeliveryActivity a = start(next(main), DeliveryActivity.class);
        assertEquals("浙江省 杭州市 西湖区", text(a, R.id.tvFrom));
        assertEquals("上海市 市辖区 浦东新区", text(a, R.id.tvTo));
        // The note field ends with a space, and the goods count of 8 is shown as 8.0 after the
        // category name.
        assertEquals("轻放 ", text(a, R.id.tvNote));
        ListView goods = (ListView) a.findViewById(R.id.listGoodsInfo);
        assertEquals(1, goods.getCount());
        assertEquals("盘螺 8.0吨 杭州东站物流仓库", text(goods.getAdapter().getView(0, null, goods), R.id.tvGoodsInfo));
    }

    // --- the rules these jobs rest on: what each status shows and allows, and the refused actions ---

    @Test
    public void listRowFollowsStatus() throws Exception {
        MainActivity main = signedIn();
        int[] statuses = {100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100};
        // One order per status, published in ascending order, so status 100 is the oldest. The
        // eleventh order falls on page two, hence the pull.
        for (int st : statuses) moveTo(publishOrder(), st);
        OrderFragment f = orderTab(main);
        pull(f, true);
        String[] names = {"待接单", "待确认", "待派车", "提货中", "在途中", "已送达", "已完成", "已拒绝", "已过期", "已失败", "已取消"};
        for (int i = 0; i < statuses.length; i++) {
            int st = statuses[i];
            // The row index counts back from the end: status 100 (i = 0) is row 10, and 1100 (i =
            // 10) is row 0.
            View row = row(f, statuses.length - 1 - i);     // newest first
            String what = "status " + st;   // statusNames[st / 100 - 1], the actions the row offers
            assertEquals(what, names[i], text(row, R.id.list_tag));
            View action = row.findViewById(R.id.tv_cancel_order);
            // Cancel is offered up to 300 and turns into delete at 1100. The location link shows
            // from 300 to 600, and the tip icon marks 200 and 600 only.
            assertEquals(what, st <= 300 || st == 1100 ? View.VISIBLE : View.GONE, action.getVisibility());
            if (action.getVisibility() == View.VISIBLE) assertEquals(what, st == 1100 ? "删除订单" : "取消订单", text(row, R.id.tv_cancel_order));
            assertEquals(what, st >= 300 && st <= 600 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_location).getVisibility());
            assertEquals(what, st == 200 || st == 600 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ivTip).getVisibility());
        }
    }

    @Test
    public void detailFollowsStatus() throws Exception {
        signedIn();
        String a = publishOrder(), b = publishOrder(), c = publishOrder();
        PersonalOrderDetailsActivity d = openDetail(a);     // 100: no quote, no action
        assertEquals("等待司机接单", text(d, R.id.car_tag_text));
        assertEquals("暂无报价", text(d, R.id.price));
        for (int id : new int[]{R.id.linearLayout_status_200, R.id.btnOrderComplete, R.id.btnSendAgain, R.id.iv_open_map, R.id.txt_agreement}) {
            assertEquals(View.GONE, d.findViewById(id).getVisibility());
        }
        // At 100 the receipt link keeps its space while hidden, so it is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_view_receipt).getVisibility());

        moveTo(b, 400);                                     // 400: truck, map, the agreed contract (read only)
        d = openDetail(b);
        assertEquals("货车提货中", text(d, R.id.car_tag_text));
        // The plate text ends with a space.
        assertEquals("浙A12345 ", text(d, R.id.tvCarIds));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_open_map).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.txt_agreement).getVisibility());
        click(d, R.id.txt_agreement);
        View popup = UITools.parentpopupWindow.getContentView();
        // Opened for an order already past confirmation, the contract popup hides its button bar.
        assertEquals(View.GONE, popup.findViewById(R.id.llayoutBtn).getVisibility());
        String url = shadowOf((WebView) popup.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the part before the first & is compared, since the URL goes on with the shipper id.
        assertEquals(NetworkConfig.ORDER_SHIPPER_SHIPPER_CONTRACT + "?orderNo=" + no(b), url.substring(0, url.indexOf("&")));

        moveTo(c, 1100);                                    // ended: send again
        d = openDetail(c);
        assertEquals("订单未成交!", text(d, R.id.car_tag_text));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnSendAgain).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.linearLayout_status_200).getVisibility());
    }

    @Test
    public void refusedActionsAreReported() throws Exception {
        MainActivity main = signedIn();
        String id = publishOrder();
        OrderFragment f = orderTab(main);
        // The order moves to 400 after the list loaded, so the row still offers cancel while the
        // server will refuse it.
        moveTo(id, 400);                                  // the driver moved on while the list showed it waiting
        row(f, 0).findViewById(R.id.tv_cancel_order).performClick();
        Intent picker = next(main);
        CancelReasonActivity reason = start(picker, CancelReasonActivity.class);
        pick(reason, "只是询价");
        submit(reason);
        // Toasts are reset before each refused action so that awaitToast sees the new toast and
        // not an earlier one.
        ShadowToast.reset();
        shadowOf(main).receiveResult(picker, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        assertEquals("网络或服务器异常，请稍后重试", awaitToast());
        // The row keeps its stale tag because the failed cancel brings no reload, and the server
        // keeps 400.
        assertEquals("待接单", text(row(f, 0), R.id.list_tag));
        assertEquals(400, detail(id).getIntValue("status"));

        String failed = publishOrder();
        moveTo(failed, 600);
        PersonalOrderDetailsActivity d = openDetail(failed);
        // The failure lands after the detail opened at 600, so the confirm-delivery request meets
        // an order already at 1000.
        server("/stub/fail?id=" + failed);               // failed before the shipper confirmed
        click(d, R.id.btnOrderComplete);
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("提交失败!", awaitToast());
        assertEquals(1000, detail(failed).getIntValue("status"));

        String expired = publishOrder();                  // the quote expired while the contract page was open
        moveTo(expired, 200);
        d = openDetail(expired);
        click(d, R.id.button_confirm);
        // The quote expires while the contract popup is open. Agreeing then fails, and the detail
        // stays open.
        server("/stub/expire?id=" + expired);
        ShadowToast.reset();
        UITools.parentpopupWindow.getContentView().findViewById(R.id.textAgree).performClick();
        assertEquals("网络或服务器异常，请稍后重试", awaitToast());
        assertFalse(d.isFinishing());

        ShadowToast.reset();                              // a detail opened without an order
        // Started with no _id extra, the detail shows the load-failure toast.
        Robolectric.buildActivity(PersonalOrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalOrderDetailsActivity.class)).setup();
        assertEquals("拉取列表失败", awaitToast());
    }

    @Test
    public void detailReplyWithPartsMissing() throws Exception {
        signedIn();
        String id = publishOrder();
        moveTo(id, 400);
        // The server's own reply is fetched, edited and given to nextReply for the detail path, so
        // the next detail screen loads the edited version.
        JSONObject reply = app(NetworkConfig.ORDER_SHIPPER_DETAIL + "?id=" + id);
        reply.getJSONObject("data").remove("statusRecord");  // no status times: the rest is still shown
        nextReply("/order-shipper/detail", reply.toJSONString());
        PersonalOrderDetailsActivity d = openDetail(id);
        await("the goods", () -> ((ListView) d.findViewById(R.id.listview)).getCount() == 1);
        // The loading dialog closes even without statusRecord.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("浙A12345 ", text(d, R.id.tvCarIds));

        // With an empty goods array, both map controls show the same error toast instead of
        // opening a map.
        reply.getJSONObject("data").put("goods", new JSONArray());  // no goods: the map is refused, no crash
        nextReply("/order-shipper/detail", reply.toJSONString());
        PersonalOrderDetailsActivity e = openDetail(id);
        ShadowToast.reset();
        e.findViewById(R.id.btn_open_map).performClick();
        assertEquals("打开地图有误（错误码：34）", awaitToast());
        click(e, R.id.iv_open_map);
        assertEquals("打开地图有误（错误码：34）", awaitToast());
    }

    // --- helpers ---

    /** Moves an order on as the driver (stub steps) and the shipper (through the app's session) would. */
    static void moveTo(String id, int status) throws Exception {
        // A freshly published order is already at 100, so nothing is done and no status is
        // checked.
        if (status == 100) return;
        // 900, 1000 and 1100 are reached straight from 100. 1100 comes from the shipper's cancel
        // through the app, and 900 and 1000 from the server's expire and fail steps.
        if (status >= 900) {
            app(status == 1100 ? NetworkConfig.CANCLE_ORDER + "?centent=x&orderId=" + id : "/stub/" + (status == 900 ? "expire" : "fail") + "?id=" + id);
        } else {
            // Every status from 200 to 800 starts with the driver's quote of 2500.
            server("/stub/quote?id=" + id + "&price=2500&name=" + enc("王调度") + "&phone=13800000000");
            // 800 is a refusal of that quote, and it skips every step below, since each of them
            // stops short of 800.
            if (status == 800) app(NetworkConfig.ORDER_SHIPPER_CONFIRM + "?confirm=0&refusal=x&id=" + id);
            // Each later status adds one step to those before it. For example, 500 = quote,
            // contract, confirm, truck, pickup, and 700 adds delivery and the shipper's
            // confirmation.
            if (status >= 300 && status < 800) {
                app(NetworkConfig.ORDER_SHIPPER_AGREE_CONTRACT + "?id=" + id);
                app(NetworkConfig.ORDER_SHIPPER_CONFIRM + "?confirm=1&refusal=&id=" + id);
            }
            if (status >= 400 && status < 800) server("/stub/truck?id=" + id + "&plateNo=" + enc("浙A12345"));
            if (status >= 500 && status < 800) server("/stub/pickup?id=" + id);
            // Delivery attaches two receipt paths, which d8 expects to find in its grid.
            if (status >= 600 && status < 800) server("/stub/deliver?id=" + id + "&receipt=/uploads/r1.jpg,/uploads/r2.jpg");
            if (status == 700) app(NetworkConfig.ORDER_SHIPPER_CONFIRM_DELIVERED + "?orderId=" + id);
        }
        // The server must end at the asked status; a value with no step here, such as 250, fails
        // this check.
        assertEquals(status, detail(id).getIntValue("status"));
    }

    /**
     * URL-encodes UTF-8 text, such as Chinese names and JSON, for query strings.
     */
    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The order as the server has it. */
    static JSONObject detail(String id) throws Exception {
        return app(NetworkConfig.ORDER_SHIPPER_DETAIL + "?id=" + id).getJSONObject("data");
    }

    /**
     * The order number shown on screen, read from the server's copy of the order.
     */
    static String no(String id) throws Exception {
        return detail(id).getString("orderNo");
    }

    /** A GET through the app's HTTP client and its session (a path alone goes to the server stand-in). */
    static String get(String url) throws Exception {
        // A bare path is prefixed with the xy.web.server system property; a full URL is used as
        // given.
        if (url.startsWith("/")) url = System.getProperty("xy.web.server") + url;
        // try-with-resources closes the response once its body has been read.
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    /**
     * Parses the GET reply as a JSON object.
     */
    static JSONObject app(String url) throws Exception {
        return JSON.parseObject(get(url));
    }

    /** Opens MainActivity's order tab by its button and waits for the list. */
    static OrderFragment orderTab(MainActivity main) {
        click(main, R.id.rdoBtnOrder);
        awaitLoaded();
        // Returns the first OrderFragment the fragment manager holds, or null if none is attached.
        for (Fragment x : main.getSupportFragmentManager().getFragments()) if (x instanceof OrderFragment) return (OrderFragment) x;
        return null;
    }

    /** Clicks the order tab's inner tab i (all / waiting / in service / finished). */
    static void tab(OrderFragment f, int i) {
        // The tab buttons sit two ViewGroup levels under the first child of hsm_container, so i
        // picks a tab by position.
        ViewGroup menu = (ViewGroup) f.getView().findViewById(R.id.hsm_container);
        ((ViewGroup) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getChildAt(i).performClick();
        awaitLoaded();
    }

    /** Pulls the list down (refresh) or, at its end, up (next page), as a finger does, and waits for the list. */
    static void pull(OrderFragment f, boolean up) {
        PullToRefreshListView p = (PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list);
        ListView lv = p.getRefreshableView();
        // For up, the list scrolls to count − 2, where count still includes the list's own header
        // and footer, so the drag starts at the list end; for down, it scrolls to the top.
        lv.setSelection(up ? lv.getCount() - 2 : 0);
        // Idling 100 ms lets the scroll settle before the gesture starts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Twenty moves of 20 px give a 400 px drag, upward when d is negative.
        float y = p.getHeight() / 2f, d = up ? -20 : 20;
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 20; i++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y + d * i, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + d * 20, 0));
        // A gesture that fails to start a refresh stops the test here, instead of waiting for a
        // load that never comes.
        assertTrue("no refresh started", p.isRefreshing());
        awaitLoaded();
    }

    /**
     * Treats the latest dialog as the loading one and waits until it stops showing.
     */
    static void awaitLoaded() {
        await("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static ListView list(OrderFragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Counts only order rows: the wrapped adapter leaves out the pull-to-refresh header and
     * footer.
     */
    static int rows(OrderFragment f) {
        return ((HeaderViewListAdapter) list(f).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i of the order list, as the list's adapter makes it. */
    static View row(OrderFragment f, int i) {
        // A fresh view is built with no recycled view, so any row can be read whether or not it is
        // on screen.
        ListView lv = list(f);
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    /**
     * Finds the TextView under an Activity or a View and returns its text; the id must name a
     * TextView.
     */
    static String text(Object in, int id) {
        return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
    }

    /** Taps the first row of the list (under the list's header) and starts the order detail it asks for. */
    static PersonalOrderDetailsActivity openRow(MainActivity main, OrderFragment f) {
        // Position 1 is used because position 0 is the header; the view passed is the one for data
        // row 0.
        list(f).performItemClick(row(f, 0), 1, 0);
        return start(next(main), PersonalOrderDetailsActivity.class);
    }

    /**
     * Builds the detail straight from an intent carrying the order id in the _id extra.
     */
    static PersonalOrderDetailsActivity openDetail(String id) {
        return start(new Intent(RuntimeEnvironment.getApplication(), PersonalOrderDetailsActivity.class).putExtra("_id", id),
                PersonalOrderDetailsActivity.class);
    }

    /** The screen the app started next (passing over the host's own permission dialog). */
    static Intent next(Activity from) {
        // Intents with no component, such as the host's permission request, are popped and skipped
        // until an explicit screen start is queued.
        await("a screen started", () -> {
            Intent n = shadowOf(from).peekNextStartedActivity();
            if (n != null && n.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return n != null && n.getComponent() != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T start(Intent next, Class<T> type) {
        // The intent must target the expected class before the activity is built and set up.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        // The detail loads asynchronously, so it is returned only once its order number is filled.
        if (a instanceof PersonalOrderDetailsActivity) await("the order detail", () -> text(a, R.id.order_no).length() > 0);
        return a;
    }

    /** Picks a reason in RefusalActivity / CancelReasonActivity. */
    static void pick(Activity a, String reason) {
        // Clicks each child of rgNotes whose text equals reason; with no match, nothing is picked.
        ViewGroup g = (ViewGroup) a.findViewById(R.id.rgNotes);
        for (int i = 0; i < g.getChildCount(); i++) if (((TextView) g.getChildAt(i)).getText().equals(reason)) g.getChildAt(i).performClick();
    }

    /** The title bar's right button (submit). */
    static void submit(Activity a) {
        ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(2).performClick();
    }
}
