/*
 * Shows the shipper's orders in a fragment, with a horizontal tab menu that picks which list to
 * load and a pull-to-refresh list that either reloads page 1 or appends the next page.
 * initListData and onLoadingMore both build their request from orderStatu, parse the JSON into
 * simpleOrderInfoEntities and notify MyListAdapter. MyListAdapter renders each row and wires its
 * cancel, delete, map and re-delivery buttons. Cancelling goes through CancelReasonActivity and
 * returns in onActivityResult, which calls cancelOrder using the clickPosition saved beforehand.
 * Tab badges for waiting and in-service counts are filled by getStatisticsData after each
 * first-page load, and by a broadcast receiver registered only between onResume and onPause.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.infrastructure.utils.TimeUtils;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.billing_record.CancelReasonActivity;
import com.ralbero.xygangchen.act_fra.delivery.DeliveryActivity;
import com.ralbero.xygangchen.base.AppBaseFragment;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;
import com.ralbero.xygangchen.entity.SimpleOrderInfoEntity;
import com.ralbero.xygangchen.ui.horizontalscrollmenu.HSBaseAdapter;
import com.ralbero.xygangchen.ui.horizontalscrollmenu.HorizontalScrollMenu;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.NumberTool;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderFragment extends AppBaseFragment {
    private PullToRefreshListView pull_refresh_list;
    private ListView mListView;
    private MyListAdapter mMyListAdapter;
    /**
     * Next page to request when loading more. Page 1 always comes from initListData, which resets
     * this to 2 after a successful parse. onLoadingMore increments it only when a page returns at
     * least one order.
     */
    private int listpage = 2;
    /**
     * Row labels indexed by status / 100 - 1, so status 100 picks index 0 and status 1100 picks
     * index 10, the last entry. Only statuses from 100 through 1199 land inside the array.
     */
    private String[] statusNames = new String[]{"待接单", "待确认", "待派车", "提货中", "在途中",
            "已送达", "已完成", "已拒绝", "已过期", "已失败", "已取消"};
    private HorizontalScrollMenu hsm_container;
    /**
     * Tab titles. The tab index becomes orderStatu, so 0 loads all orders, 1 the waiting list, 2
     * the in-service list and 3 the orders filtered by status 700.
     */
    String[] menuNames = new String[]{"全部", "待接单", "服务中","已完成"};
    /**
     * Row tag icons, chosen by the index computed in getView: 0 for status 100 or 200, 1 for 201
     * through 600, 2 for 700, and 3 for 800 through 1100.
     */
    int[] drawableId = new int[]{R.drawable.order_status_wait_icon, R.drawable.order_status_running_icon,
            R.drawable.order_status_finash_icon, R.drawable.order_status_fail_icon
    };
    /**
     * Labels in the same order as the icons in drawableId.
     */
    String[] drawableNames = new String[]{"待接单", "服务中","已完成","已失败"};

    /**
     * Backing list for MyListAdapter, whose positions index straight into it. A first-page load
     * replaces its contents, load-more appends to it, and cancel and delete edit it in place.
     */
    private List<SimpleOrderInfoEntity> simpleOrderInfoEntities = new ArrayList<>();
    /**
     * Currently selected tab, 0 through 3. Both loaders read it to pick the URL and parameters,
     * but only initListData changes it.
     */
    private int orderStatu = 0;
    /**
     * Cleared while a list request is in flight, so row clicks are ignored until the response or
     * error has been handled.
     */
    private boolean touchAble = true;
    /**
     * Starts true so that MenuAdapter.onPageChanged does nothing until the fragment has first
     * become visible; setUserVisibleHint clears it.
     */
    private boolean isfirsthttp = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mOrderView =  inflater.inflate(R.layout.main_order, container, false);
        hsm_container = (HorizontalScrollMenu) mOrderView.findViewById(R.id.hsm_container);
        hsm_container.setSwiped(false);
        HSBaseAdapter adapter = new MenuAdapter();
        hsm_container.setAdapter(adapter);
        pull_refresh_list = (PullToRefreshListView) mOrderView.findViewById(R.id.pull_refresh_list);
        mListView = pull_refresh_list.getRefreshableView();
        RelativeLayout layout = (RelativeLayout) mOrderView.findViewById(R.id.empty);
        // The ListView shows this empty layout in place of the rows whenever the adapter reports
        // no items.
        mListView.setEmptyView(layout);
        mMyListAdapter = new MyListAdapter();
        mListView.setAdapter(mMyListAdapter);
        // BOTH enables pulling from the top and from the bottom. The listener below tells the two
        // apart by the current mode.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the start reloads page 1 of the current tab. Pulling from the end
                // appends the next page of that same tab.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    initListData(orderStatu);
                } else {
                    onLoadingMore();

                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignore clicks while a list request is running, since the backing list may be
                // cleared and refilled underneath the click.
                if (!touchAble) {
                    return;
                }
                Intent intent = new Intent();
                // The click position is offset by one from simpleOrderInfoEntities, so position 1
                // opens the first order.
                intent.putExtra("_id", simpleOrderInfoEntities.get(position - 1).get_id());
                intent.setClass(getActivity(), PersonalOrderDetailsActivity.class);
                // Request code 1 makes onActivityResult reload the current tab when the details
                // screen returns.
                startActivityForResult(intent, 1);
            }
        });
        return mOrderView;
    }

    /**
     * Loads page 1 for the given tab. It stores the index in orderStatu first, so later load-more
     * calls and reloads use the same tab. Tabs 1 and 2 have their own endpoints. Tab 3 uses the
     * general list endpoint filtered by status 700. Tab 0, and any other value, takes the general
     * list unfiltered.
     */
    private void initListData(int index) {
        showLoadingProgress();
        touchAble = false;
        orderStatu = index;
        Map<String, String> map = new HashMap<>();
        String url = NetworkConfig.ORDER_SHIPPER_LIST;
        if (orderStatu == 1) {
            url = NetworkConfig.ORDER_SHIPPER_WAIT_LIST;
            map.put("page", "1");
        } else if (orderStatu == 2) {
            url = NetworkConfig.ORDER_SHIPPER_IN_SERVICE_LIST;
            map.put("page", "1");
        } else if (orderStatu == 3) {
            map.put("page", "1");
            map.put("status", 700 + "");
        } else {
            map.put("page", "1");
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        RequestCall call = getBuilder.params(map).build();
        // The callback does the UI cleanup. On an error, and on a response it handles, it hides
        // the progress, ends the pull-to-refresh animation and re-enables row clicks.
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                toast("拉取列表失败");
                dismissLoadingProgress();
                touchAble = true;
                pull_refresh_list.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    dismissLoadingProgress();
                    pull_refresh_list.onRefreshComplete();
                    // Each response also starts a separate statistics request, so the tab badges
                    // are refreshed together with the first page.
                    getStatisticsData();
                    LogManager.getLogger().e("订单处理：%s", response);
                    if (response != null && response.length() > 0) {
                        JSONObject result = JSON.parseObject(response);
                        // Only code "0" replaces the rows. Code "403" hands off to
                        // onCookieExpired, and any other code keeps the old rows and shows a
                        // toast.
                        if (result.getString("code").equals("0")) {
                            // Rows are cleared only after code 0 is confirmed, so error codes
                            // leave the previous list on screen.
                            simpleOrderInfoEntities.clear();
                            JSONArray jsonArray = result.getJSONObject("data").getJSONArray("list");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    SimpleOrderInfoEntity simpleOrderInfoEntity = new SimpleOrderInfoEntity();
                                    simpleOrderInfoEntity.setOrderNo(jsonObject.getString("orderNo"));
                                    // The getLongValue, getIntValue and getFloatValue accessors
                                    // read a missing field as 0.
                                    simpleOrderInfoEntity.setPublishTime(jsonObject.getLongValue("publishTime"));
                                    simpleOrderInfoEntity.setDeliverTime(jsonObject.getLongValue("deliverTime"));
                                    simpleOrderInfoEntity.setStatus(jsonObject.getIntValue("status"));
                                    simpleOrderInfoEntity.setProvinceFrom(jsonObject.getString("provinceFrom"));
                                    simpleOrderInfoEntity.setProvinceTo(jsonObject.getString("provinceTo"));
                                    simpleOrderInfoEntity.setCityFrom(jsonObject.getString("cityFrom"));
                                    simpleOrderInfoEntity.setCityTo(jsonObject.getString("cityTo"));
                                    simpleOrderInfoEntity.setDistrictFrom(jsonObject.getString("districtFrom"));
                                    simpleOrderInfoEntity.setDistrictTo(jsonObject.getString("districtTo"));
                                    simpleOrderInfoEntity.set_id(jsonObject.getString("_id"));
                                    simpleOrderInfoEntity.setGoodsCnt(jsonObject.getIntValue("goodsCnt"));
                                    // The row weight is taken from realTotalWeight.
                                    simpleOrderInfoEntity.setTotalWeight(jsonObject.getFloatValue("realTotalWeight"));
                                    simpleOrderInfoEntity.setPickupDrop(jsonObject.getString("pickupDrop"));
                                    simpleOrderInfoEntity.setReason(jsonObject.getString("reason"));
                                    // goodsName must be present as an array, and each of its
                                    // elements is cast to String.
                                    JSONArray goodsNameArray = jsonObject.getJSONArray("goodsName");
                                    List<String> list = new ArrayList<String>();
                                    for (int j = 0; j < goodsNameArray.size(); j++) {
                                        String goodsName = (String) goodsNameArray.get(j);
                                        list.add(goodsName);
                                    }
                                    simpleOrderInfoEntity.setGoodsName(list);
                                    // distance is optional. Without it, getView leaves
                                    // list_distance as the layout defines it.
                                    JSONObject distanceObject = jsonObject.getJSONObject("distance");
                                    if (distanceObject != null){
                                        SimpleOrderInfoEntity.DistanceBean distanceBean=new SimpleOrderInfoEntity.DistanceBean();
                                        distanceBean.setDistance(distanceObject.getString("distance"));
                                        distanceBean.setDuration(distanceObject.getString("duration"));
                                        distanceBean.setLat_lng_from(distanceObject.getString("lat_lng_from"));
                                        distanceBean.setLat_lng_to(distanceObject.getString("lat_lng_to"));
                                        simpleOrderInfoEntity.setDistance(distanceBean);
                                    }
                                    // goods is optional too. Each entry keeps its from and to
                                    // addresses, its count and its goods type.
                                    JSONArray goodsArray=jsonObject.getJSONArray("goods");
                                    if (goodsArray!=null) {
                                        List<SimpleOrderInfoEntity.Goods> goods = new ArrayList<>();
                                        for (int j=0;j<goodsArray.size();j++) {
                                            JSONObject goodsObject = (JSONObject) goodsArray.get(j);
                                            SimpleOrderInfoEntity.Goods good= new SimpleOrderInfoEntity.Goods();
                                            good.setAddressFrom(goodsObject.getString("addressFrom"));
                                            good.setAddressTo(goodsObject.getString("addressTo"));
                                            good.setCount(goodsObject.getIntValue("count"));
                                            good.setGoodsType(goodsObject.getString("goodsType"));
                                            goods.add(good);
                                        }
                                        simpleOrderInfoEntity.setGoods(goods);
                                    }
                                    simpleOrderInfoEntities.add(simpleOrderInfoEntity);
                                }
                                // The adapter is notified only inside this branch, that is, when
                                // the list array was present.
                                mMyListAdapter.notifyDataSetChanged();
                                // Page 1 has just been loaded, so the next load-more asks for page
                                // 2.
                                listpage = 2;
                            }
                        } else if (result.getString("code").equals("403")) {
                            onCookieExpired();
                        } else {
                            toast("拉取列表失败");
                        }
                    } else {
                        toast("拉取列表失败");
                    }
                    // Clicks are re-enabled here for every handled response, including error codes
                    // and empty bodies.
                    touchAble = true;
                } catch (Throwable e) {
                    // On a parse failure, such as a missing code or data field, the list is
                    // refreshed from whatever rows it now holds and the exception is logged.
                    mMyListAdapter.notifyDataSetChanged();
                    LogManager.getLogger().e("订单异常：%s", e);
                    e.printStackTrace();
                }
            }
        };
        call.execute(stringCallback);
    }

    /**
     * Appends page listpage of the current tab, choosing the URL and the status filter the same
     * way initListData does. Unlike the first-page load, it never clears rows and does not refresh
     * the badges. It also does not read reason or goods for the orders it adds.
     */
    private void onLoadingMore() {
        touchAble = false;
        showLoadingProgress();
        Map<String, String> map = new HashMap<>();
        String url = NetworkConfig.ORDER_SHIPPER_LIST;
        if (orderStatu == 1) {
            url = NetworkConfig.ORDER_SHIPPER_WAIT_LIST;
            map.put("page", listpage + "");
        } else if (orderStatu == 2) {
            url = NetworkConfig.ORDER_SHIPPER_IN_SERVICE_LIST;
            map.put("page", listpage + "");
        } else if (orderStatu == 3) {
            map.put("page", listpage + "");
            map.put("status", 700 + "");
        } else {
            map.put("page", listpage + "");
        }
        OkHttpUtils.get().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                toast("拉取列表失败");
                dismissLoadingProgress();
                touchAble = true;
                pull_refresh_list.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    dismissLoadingProgress();
                    pull_refresh_list.onRefreshComplete();
                    JSONObject result = JSON.parseObject(response);
                    if (result.getString("code").equals("0")) {
                        JSONArray jsonArray = result.getJSONObject("data").getJSONArray("list");
                        // An empty page leaves both the rows and listpage unchanged, so the next
                        // pull asks for the same page again. For example, if listpage is 3 and
                        // page 3 comes back empty, it stays 3.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SimpleOrderInfoEntity simpleOrderInfoEntity = new SimpleOrderInfoEntity();
                                simpleOrderInfoEntity.setOrderNo(jsonObject.getString("orderNo"));
                                simpleOrderInfoEntity.setPublishTime(jsonObject.getLongValue("publishTime"));
                                simpleOrderInfoEntity.setDeliverTime(jsonObject.getLongValue("deliverTime"));
                                simpleOrderInfoEntity.setStatus(jsonObject.getIntValue("status"));
                                simpleOrderInfoEntity.setProvinceFrom(jsonObject.getString("provinceFrom"));
                                simpleOrderInfoEntity.setProvinceTo(jsonObject.getString("provinceTo"));
                                simpleOrderInfoEntity.setCityFrom(jsonObject.getString("cityFrom"));
                                simpleOrderInfoEntity.setCityTo(jsonObject.getString("cityTo"));
                                simpleOrderInfoEntity.setDistrictFrom(jsonObject.getString("districtFrom"));
                                simpleOrderInfoEntity.setDistrictTo(jsonObject.getString("districtTo"));
                                simpleOrderInfoEntity.set_id(jsonObject.getString("_id"));
                                simpleOrderInfoEntity.setGoodsCnt(jsonObject.getIntValue("goodsCnt"));
                                simpleOrderInfoEntity.setTotalWeight(jsonObject.getFloatValue("realTotalWeight"));
                                simpleOrderInfoEntity.setPickupDrop(jsonObject.getString("pickupDrop"));
                                JSONArray goodsNameArray = jsonObject.getJSONArray("goodsName");
                                List<String> list = new ArrayList<String>();
                                for (int j = 0; j < goodsNameArray.size(); j++) {
                                    String goodsName = (String) goodsNameArray.get(j);
                                    list.add(goodsName);
                                }
                                JSONObject distanceObject = jsonObject.getJSONObject("distance");
                                if (distanceObject != null){
                                    SimpleOrderInfoEntity.DistanceBean distanceBean=new SimpleOrderInfoEntity.DistanceBean();
                                    distanceBean.setDistance(distanceObject.getString("distance"));
                                    distanceBean.setDuration(distanceObject.getString("duration"));
                                    distanceBean.setLat_lng_from(distanceObject.getString("lat_lng_from"));
                                    distanceBean.setLat_lng_to(distanceObject.getString("lat_lng_to"));
                                    simpleOrderInfoEntity.setDistance(distanceBean);
                                }
                                simpleOrderInfoEntity.setGoodsName(list);
                                simpleOrderInfoEntities.add(simpleOrderInfoEntity);
                            }
                            // For example, after a reload listpage is 2. A non-empty page 2 is
                            // appended, and listpage becomes 3.
                            listpage++;
                            mMyListAdapter.notifyDataSetChanged();
                        }
                    } else if (result.getString("code").equals("403")) {
                        onCookieExpired();
                    } else {
                        toast("拉取列表失败");
                    }
                    touchAble = true;
                    // The empty-body toast is checked only after the code branches have run.
                    if (response == null || response.length() <= 0) {
                        toast("拉取列表失败");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter over simpleOrderInfoEntities. getView builds a fresh row on every call and attaches
     * click handlers that capture that row's position. The helper methods then act on the list by
     * the captured position.
     */
    private class MyListAdapter extends BaseAdapter {
        /**
         * Holds the re-delivery button of the row built most recently. Each getView overwrites it
         * before setting that row's listener, so the listener is bound to the right row.
         */
        private TextView mTvReDelivery;//再次发货

        public MyListAdapter() {
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a new row.
            View itemView = View.inflate(getActivity(), R.layout.listview_order, null);
            TextView list_from_city = (TextView) itemView.findViewById(R.id.list_from_city);
            TextView list_to_city = (TextView) itemView.findViewById(R.id.list_to_city);
            TextView list_tag = (TextView) itemView.findViewById(R.id.list_tag);
            TextView list_weight = (TextView) itemView.findViewById(R.id.list_weight);
            TextView list_count = (TextView) itemView.findViewById(R.id.list_count);
            TextView list_time = (TextView) itemView.findViewById(R.id.list_time);
            TextView orderIdTv = (TextView) itemView.findViewById(R.id.list_order_id);
            LinearLayout ll_location= (LinearLayout) itemView.findViewById(R.id.ll_location);
            //获取提示图标
            ImageView ivTip= (ImageView) itemView.findViewById(R.id.ivTip);
            final TextView tv_cancel_order= (TextView) itemView.findViewById(R.id.tv_cancel_order);
            mTvReDelivery = (TextView) itemView.findViewById(R.id.tv_re_delivery);
            TextView list_distance= (TextView) itemView.findViewById(R.id.list_distance);
            TextView tv_goods_name= (TextView) itemView.findViewById(R.id.tv_goods_name);
            // Any exception while binding is swallowed, and the partly filled row is still
            // returned.
            try {
                SimpleOrderInfoEntity simpleOrderInfoEntity = simpleOrderInfoEntities.get(position);
                // City codes from the order are shown as names looked up through CityCodeManager.
                list_from_city.setText(CityCodeManager.sharedInstance().getName(simpleOrderInfoEntity.getCityFrom()));
                list_to_city.setText(CityCodeManager.sharedInstance().getName(simpleOrderInfoEntity.getCityTo()));
                List<String> goodsName = simpleOrderInfoEntity.getGoodsName();
                // Only the first goods name is shown. An empty list leaves the field as the layout
                // defines it.
                if(!goodsName.isEmpty()) {
                    TextUtil.setText(tv_goods_name, goodsName.get(0));
                }
                LogManager.getLogger().e("simpleOrderInfoEntity.getStatus():%s",simpleOrderInfoEntity.getStatus());
                // Status 100 through 300 offers cancelling, status 1100 offers deleting, and any
                // other status hides the button. The click handler below branches on the text set
                // here.
                if (simpleOrderInfoEntity.getStatus() >= 100 && simpleOrderInfoEntity.getStatus() <= 300){
                    tv_cancel_order.setText("取消订单");
                }else if(simpleOrderInfoEntity.getStatus()==1100){
                    tv_cancel_order.setText("删除订单");
                }else {
                    tv_cancel_order.setVisibility(View.GONE);
                }
                // The map link is visible only for status 300 through 600.
                ll_location.setVisibility(simpleOrderInfoEntity.getStatus() >= 300 && simpleOrderInfoEntity.getStatus() <= 600 ? View.VISIBLE : View.GONE);
                tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deciding by the button text keeps the click in step with the branch
                        // chosen when the row was bound.
                        if(tv_cancel_order.getText().equals("取消订单")) {
                            if (simpleOrderInfoEntity.getStatus() <= 300) {
                                // clickPosition is saved before CancelReasonActivity opens,
                                // because onActivityResult and cancelOrder read it later to find
                                // the order.
                                clickPosition = position;
                                startActivityForResult(new Intent(getActivity(), CancelReasonActivity.class), CANCEL_REASON);
                            }
                        }else{
                            showDialogdeleteCancelledOrder(position);//删除已取消订单
                        }
                    }
                });
                ll_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMap(position);
                    }
                });
                // The distance label is filled only when the order carried a distance object.
                SimpleOrderInfoEntity.DistanceBean distance = simpleOrderInfoEntity.getDistance();
                if (distance != null){
                    list_distance.setText(distance.getDistance());
                }
                list_time.setText(TimeUtils.stampedConvert(simpleOrderInfoEntity.getDeliverTime()));
                orderIdTv.setText(simpleOrderInfoEntity.getOrderNo());
                list_weight.setText(NumberTool.subZeroAndDot(simpleOrderInfoEntity.getTotalWeight()));
                TextUtil.setText(list_count, simpleOrderInfoEntity.getPickupDrop());
                int status = simpleOrderInfoEntity.getStatus();
                // The tip icon is visible for status 200 or 600 only.
                ivTip.setVisibility(status == 200 || status == 600 ? View.VISIBLE : View.GONE);
                // A status of 0 or below shows "--" with no icon. A missing status field is read
                // as 0, so it takes this branch.
                if (status > 0) {
                    // For example, status 700 gives 700 / 100 - 1 = 6, the "已完成" label. Status 250
                    // gives 2 - 1 = 1 by integer division, the "待确认" label.
                    list_tag.setText(statusNames[(status / 100) - 1]);
                    // The icon index defaults to 0, so a status that matches no branch, such as
                    // 150, takes the first icon.
                    int index = 0;
                    if (status == 100 || status == 200) {
                        index = 0;
                    } else if (status > 200 && status <= 600) {
                        index = 1;
                    } else if (status == 700) {
                        index = 2;
                    } else if (status >= 800 && status <= 1100) {
                        index = 3;
                        // Statuses 800 through 1100 also switch the tag text to the hint color.
                        list_tag.setTextColor(getResources().getColor(R.color.hint_word_color));
                    }
                    Drawable drawable = getResources().getDrawable(drawableId[index]);
                    // setCompoundDrawables draws nothing without bounds, so the drawable is sized
                    // to its own minimum width and height.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    list_tag.setCompoundDrawables(null, drawable, null, null);
                } else {
                    list_tag.setText("--");
                }
                mTvReDelivery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured when the row was built selects the order to ship
                        // again.
                        reDelivery(position);
                    }
                });
            } catch (Exception e) {
            }
            return itemView;
        }

        /**
         * 弹出确认是否删除已取消订单
         * @param position
         */
        private void showDialogdeleteCancelledOrder(final int position) {
            // The negative button has no listener and just closes the dialog. Only confirming
            // sends the delete request.
            new AlertDialog.Builder(getActivity())
                    .setTitle("确认删除订单吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCancelledOrder(position);
                        }
                    }).show();
        }

        /**
         * 打开地图
         * @param position
         */
        public void openMap(int position) {
            String orderNo = "";
            // List.get throws for an out-of-range position rather than returning null, so the null
            // check only catches a null stored in the list.
            SimpleOrderInfoEntity entity = simpleOrderInfoEntities.get(position);
            if (entity == null){
                ToastTools.showToastError(63,"查看订单异常",new Exception("订单信息为空"));
                return;
            }
            orderNo = entity.getOrderNo();
            if (TextUtils.isEmpty(orderNo)) {
                ToastTools.showToastError(64,"查看订单异常",new Exception("订单orderNo为空"));
                return;
            }
            // The tracking screen is keyed by orderNo, not by _id.
            Intent intent = new Intent(getContext(), DriverLocationMoveActivity.class);
            intent.putExtra("orderNo", orderNo);
            startActivity(intent);
        }

        /**
         * 删除已取消的订单
         * @param index
         */
        private void deleteCancelledOrder(final int index) {
            String orderNo = "";
            // The index was captured when the dialog opened, so the list must not have shifted in
            // between for the right order to be deleted.
            SimpleOrderInfoEntity entity = simpleOrderInfoEntities.get(index);
            if (entity == null){
                ToastTools.showToastError(59,"删除订单异常",new Exception("订单信息为空"));
                return;
            }
            orderNo = entity.getOrderNo();
            if (TextUtils.isEmpty(orderNo)){
                ToastTools.showToastError(60,"删除订单异常",new Exception("订单号为空"));
                return;
            }
            // The delete request identifies the order by orderNo.
            OkHttpUtils.get().url(NetworkConfig.DELETE_ORDER)
                    .addParams("orderNo", orderNo)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastTools.showToastError(61,"删除订单异常",e);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        LogManager.getLogger().e("response:%s",response);
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")){
                            // On success the row is removed locally by index, and the list is not
                            // reloaded from the server.
                            simpleOrderInfoEntities.remove(index);
                            mMyListAdapter.notifyDataSetChanged();
                        }else if (code.equals("403")){
                            onCookieExpired();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error report carries the exception text followed by the raw
                        // response.
                        ToastTools.showToastError(62,"删除订单异常",new Exception(e + response));
                    }
                }
            });
        }

        /**
         * 再次发货
         * @param index
         */
        private void reDelivery(final int index) {
            // Guards against an empty list or an index past its end before reading the order.
            if (simpleOrderInfoEntities == null || simpleOrderInfoEntities.size() == 0
                    || index >= simpleOrderInfoEntities.size()) {
                ToastTools.showToastError(49,"再次发货失败",new Exception("simpleOrderInfoEntities == null || simpleOrderInfoEntities.size() == 0|| index >= simpleOrderInfoEntities.size()为true"));
                return;
            }
            final SimpleOrderInfoEntity orderInfo = simpleOrderInfoEntities.get(index);
            String _id = orderInfo.get_id();
            if (TextUtils.isEmpty(_id)) {
                ToastTools.showToastError(50, "再次发货失败", new Exception("id为空"));
                return;
            }
            // Fetches the full order detail by _id and copies the fields needed to prefill a new
            // shipment in DeliveryActivity.
            OkHttpUtils.get().url(NetworkConfig.ORDER_SHIPPER_DETAIL).addParams("id", _id).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastTools.showToast("再次发货失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        LogManager.getLogger().e("response:%s",response);
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            // data is re-parsed from its string form into a JSON object.
                            JSONObject json = JSONObject.parseObject(jsonObject.getString("data"));
                            String districtFrom = json.getString("districtFrom");
                            String districtTo = json.getString("districtTo");
                            String goodsMaxLen = json.getString("goodsMaxLen");
                            String goodsMaxWidth = json.getString("goodsMaxWidth");

                            String note = json.getString("note");

                            String billing = json.getString("billing");
                            String sbustitude = json.getString("sbustitude");
                            // The origin district, destination district, billing and sbustitude
                            // fields are required. If any of them is empty, the new shipment
                            // screen is not opened.
                            if (TextUtils.isEmpty(districtFrom) || TextUtils.isEmpty(districtTo)
                                    || TextUtils.isEmpty(billing) || TextUtils.isEmpty(sbustitude)) {
                                ToastTools.showToastError(51, "再次发货失败", new Exception("TextUtils.isEmpty(districtFrom) || TextUtils.isEmpty(districtTo)\n" +
                                        "    || TextUtils.isEmpty(billing) || TextUtils.isEmpty(sbustitude) 为true"));
                                return;
                            }
                            List<GoodsSubitemInfoEntity> goodsSubitemInfoEntities = new ArrayList<GoodsSubitemInfoEntity>();
                            // goods may be absent, in which case DeliveryActivity gets an empty
                            // list.
                            JSONArray goodsArray = JSONArray.parseArray(json.getString("goods"));
                            if (goodsArray != null) {
                                for (int i = 0; i < goodsArray.size(); i++) {
                                    JSONObject goodsObject = goodsArray.getJSONObject(i);
                                    GoodsSubitemInfoEntity goodsSubitemInfoEntity = new GoodsSubitemInfoEntity();
                                    goodsSubitemInfoEntity.setAddressFrom(goodsObject.getString("addressFrom"));
                                    goodsSubitemInfoEntity.setAddressTo(goodsObject.getString("addressTo"));
                                    // count is read as a float and stored as text, so a count of 3
                                    // becomes "3.0".
                                    float count = goodsObject.getFloatValue("count");
                                    goodsSubitemInfoEntity.setGoodsWeight(count + "");
                                    // Each goods entry must carry a category object with a name
                                    // and a unit; if one is missing, the flow falls into the catch
                                    // below.
                                    goodsSubitemInfoEntity.setGoodsName(goodsObject.getJSONObject("category").getString("name"));
                                    goodsSubitemInfoEntity.setUnit(goodsObject.getJSONObject("category").getString("unit"));
                                    goodsSubitemInfoEntity.setOtherGoodsType(goodsObject.getString("goodsType"));
                                    // Every goods entry gets the order-level cities, since the
                                    // detail response keeps cities on the order rather than on
                                    // each item.
                                    goodsSubitemInfoEntity.setCityFrom(json.getString("cityFrom"));
                                    goodsSubitemInfoEntity.setCityTo(json.getString("cityTo"));
                                    goodsSubitemInfoEntity.setCityTo(json.getString("cityTo"));
                                    goodsSubitemInfoEntities.add(goodsSubitemInfoEntity);
                                }
                            }
                            Intent intent = new Intent(context, DeliveryActivity.class);
                            // The goods list is passed as a Parcelable array list, which requires
                            // GoodsSubitemInfoEntity to be Parcelable and the list to be an
                            // ArrayList, as built above.
                            intent.putExtra("fromDistrictCodeId", districtFrom)
                                    .putExtra("toDistrictCodeId", districtTo)
                                    .putExtra("editMaxLength", goodsMaxLen)
                                    .putExtra("editMaxWidth", goodsMaxWidth).
                                    putExtra("editNote", note)
                                    .putExtra("billing", billing)
                                    .putExtra("sbustitude", sbustitude)
                                    .putParcelableArrayListExtra("goodsSubitemInfoEntitylist", (ArrayList<? extends Parcelable>) goodsSubitemInfoEntities);
                            // Request code 1 reloads the current tab when the delivery screen
                            // returns.
                            startActivityForResult(intent, 1);
                        } else if (code.equals("403")) {
                            onCookieExpired();
                        }
                    } catch (Exception e) {
                        ToastTools.showToastError(52, "再次发货失败");
                        e.printStackTrace();
                    }
                }
            });
        }

        public int getCount() {
            return simpleOrderInfoEntities.size();
        }

        /**
         * Returns null instead of throwing for an out-of-range position.
         */
        public Object getItem(int position) {
            try {
                return simpleOrderInfoEntities.get(position);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }
    }

    /**
     * Dialog built by showDialogCancleReason. Its button listeners dismiss it through this field.
     */
    private AlertDialog alertDialog;


    private EditText et_cancle_reason;//取消原因
    /**
     * Asks for a cancel reason in an EditText. On a non-empty trimmed reason, it dismisses the
     * dialog and calls cancelOrder for orderid. The dialog is not cancelable, so it closes only
     * through its buttons.
     */
    private void showDialogCancleReason(final String orderid) {
        et_cancle_reason = new EditText(getActivity());
        alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("填写取消原因")
                .setView(et_cancle_reason)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String reason = et_cancle_reason.getText().toString().trim();
                        // An empty reason returns here with only a toast and does not dismiss the
                        // dialog itself.
                        if (TextUtils.isEmpty(reason)){
                            ToastTools.showToast("原因不能为空");
                            return;
                        }

                        LogManager.getLogger().e("取消原因：%s",reason);
                        alertDialog.dismiss();
                        cancelOrder(reason, orderid);
                    }
                })
                .create();

        // Reflection replaces the mHandler field of the dialog's internal mAlert object with a
        // ButtonHandler built for this dialog. Any failure is ignored, and the dialog is shown
        // anyway.
        try {
            Field field = alertDialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object alert = field.get(alertDialog);
            Field handlerField = alert.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(alert, new ButtonHandler(alertDialog));
        } catch (Exception e) {

        }
        alertDialog.show();
    }
    /**
     * 取消订单
     */
    private void cancelOrder(String reason,String orderid) {
        // Sends the reason under the parameter name centent and the order id under orderId.
        OkHttpUtils.get().url(NetworkConfig.CANCLE_ORDER)
                .addParams("orderId", orderid)
                .addParams("centent", reason)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogManager.getLogger().e("网络、服务器、url");
                ToastTools.showToastErrorForNet();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // On code 0, the row at clickPosition is switched to status 1100 locally
                    // instead of reloading. getView then shows that row with the delete button.
                    if ("0".equals(JSON.parseObject(response).getString("code"))) {
                        LogManager.getLogger().e("success!!!");
                        //刷新列表
                        SimpleOrderInfoEntity entity = simpleOrderInfoEntities.get(clickPosition);
                        entity.setStatus(1100);
                        simpleOrderInfoEntities.set(clickPosition, entity);
                        // Scrolls the list to the changed row before it is redrawn.
                        mListView.setSelection(clickPosition);
                        mMyListAdapter.notifyDataSetChanged();
                    } else if ("403".equals(JSON.parseObject(response).getString("code"))) {
                        onCookieExpired();
                    } else {
                        ToastTools.showToastErrorForNet();
                        LogManager.getLogger().e("服务器、url");
                    }
                    LogManager.getLogger().e("查询发票抬头response:%s", response);
                    // The empty-body check runs after the code branches, so an empty response can
                    // show more than one error toast.
                    if (response == null || response.length() <= 0) {
                        ToastTools.showToastErrorForNet();
                        LogManager.getLogger().e("服务器、url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastTools.showToastErrorForNet();
                    LogManager.getLogger().e("服务器、url、代码");
                }
            }
        });
    }
    /**
     * 刷新列表的位置
     */
    private int clickPosition;
    /**
     * Request code for CancelReasonActivity, matched in onActivityResult.
     */
    private static final int CANCEL_REASON = 329;

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badge broadcasts are received only while the fragment is resumed.
        getActivity().registerReceiver(mBroadcastReceiver, makeBroadcastIntentFilter());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the current tab is reloaded. The first time,
        // clearing isfirsthttp also lets MenuAdapter.onPageChanged trigger reloads.
        if (isVisibleToUser) {
            if (isfirsthttp) {
                isfirsthttp = false;
            }
            initListData(orderStatu);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 covers both the details screen and DeliveryActivity. The result code is not
        // checked, so any return reloads the current tab.
        if (requestCode == 1) {
            initListData(orderStatu);
        }
        //填写取消原因后返回
        if (requestCode == CANCEL_REASON && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The order id comes from the row at clickPosition, saved when the cancel button
                // was pressed. A result without data is ignored.
                cancelOrder(data.getStringExtra("reason"), simpleOrderInfoEntities.get(clickPosition).get_id());
            }
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Badge 1 is on the "待接单" tab and badge 2 on the "服务中" tab. A missing extra defaults
            // to 0, which still shows "0". A negative count clears the badge.
            if ("com.ralbero.xygangchen.StatisticsService.ACTION_DATA_AVAILABLE".equals(action)) {
                int waitData = intent.getIntExtra("com.ralbero.xygangchen.StatisticsService.EXTRA_DATA_WAIT", 0);
                int serviceData = intent.getIntExtra("com.ralbero.xygangchen.StatisticsService.EXTRA_DATA_SERVICE", 0);
                if (waitData >= 0) {
                    hsm_container.setBadgeView(1, waitData + "");
                } else {
                    hsm_container.setBadgeView(1, "");
                }
                if (serviceData >= 0) {
                    hsm_container.setBadgeView(2, serviceData + "");
                } else {
                    hsm_container.setBadgeView(2, "");
                }
            }
        }
    };

    //注册一个广播更新数据的.
    public static IntentFilter makeBroadcastIntentFilter() {
        // Matches the single action the receiver handles.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralbero.xygangchen.StatisticsService.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }
    /**
     * Fetches order counts and applies them to badges 1 and 2 by the same rule the receiver uses,
     * so either source can update them. Errors are only logged.
     */
    private void getStatisticsData() {
        OkHttpUtils.get().url(NetworkConfig.ORDER_SHIPPER_STATISTICS).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject result = JSON.parseObject(response);
                    if (result.getString("code").equals("0")) {
                        JSONObject jsonObject = result.getJSONObject("data");
                        jsonObject.getIntValue("new");
                        int waitData = jsonObject.getIntValue("wait");
                        int serviceData = jsonObject.getIntValue("service");
                        if (waitData >= 0) {
                            hsm_container.setBadgeView(1, waitData + "");
                        } else {
                            hsm_container.setBadgeView(1, "");
                        }
                        if (serviceData >= 0) {
                            hsm_container.setBadgeView(2, serviceData + "");
                        } else {
                            hsm_container.setBadgeView(2, "");
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Supplies the tab titles to HorizontalScrollMenu and reloads the list when the page changes.
     */
    class MenuAdapter extends HSBaseAdapter {

        @Override
        public List<String> getMenuItems() {
            // The menu gets one item per entry in menuNames, in order, so the item positions line
            // up with orderStatu values 0 through 3.
            return Arrays.asList(menuNames);
        }

        @Override
        public List<View> getContentViews() {
            List<View> contentViews = new ArrayList<>();
            for (String menuName : menuNames) {
                LayoutInflater.from(getActivity()).inflate(R.layout.content_view, null);
            }
            return contentViews;
        }

        @Override
        public void onPageChanged(int previousPosition, boolean userClick) {
            // While isfirsthttp is still true, page changes are ignored. After that, the position
            // the menu reports becomes the new orderStatu through initListData.
            if (!isfirsthttp) {
                initListData(previousPosition);
            }
        }
    }
}
