/*
 * Lists the user's freight orders under two tabs, unpaid and paid, and shows each tab's total in
 * its label. Choosing a tab or pulling down calls initListData. That method fetches the tab's list
 * from the server and, unless the user has meanwhile moved to the other tab, rebuilds the shared
 * simpleOrderInfoEntities list. MyListAdapter renders that list and the click handler reads it.
 * menuStatus links the tab strip, the refresh listener and the response callback, and menuNames is
 * shared between the tab adapter and the callback that rewrites the labels. Tapping a row opens
 * the order's details by its _id.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.SimpleOrderInfoEntity;
import com.ralbero.xygangchen.ui.horizontalscrollmenu.HSBaseAdapter;
import com.ralbero.xygangchen.ui.horizontalscrollmenu.HorizontalScrollMenu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * 钱包 页面
 */
public class WalletActivity extends ReceiverBaseActivity {

    /**
     * Status codes double as tab indexes. onPageChanged passes the page index straight in as a
     * status, and the label updates write menuNames[0] or [1] and setRbitemText(0 or 1), so
     * UNPAYED must stay 0 and PAYED 1.
     */
    public static int UNPAYED = 0;
    public static int PAYED = 1;

    /**
     * Tab labels, read by MenuAdapter and rewritten in place once a total arrives, e.g. a total of
     * 12.5 turns index 0 into "未付运费￥12.5".
     */
    private String[] menuNames = new String[]{"未付运费", "已付运费"};

    private HorizontalScrollMenu hsm_container;
    private PullToRefreshListView pull_refresh_list;

    private ListView mListView;
    private MyListAdapter mMyListAdapter;

    /**
     * Rows of whichever tab was fetched last; cleared and refilled by initListData and read by
     * both the adapter and the item click handler.
     */
    private List<SimpleOrderInfoEntity> simpleOrderInfoEntities = new ArrayList<>();

    /**
     * Tab whose data should be on screen; set before each request and compared in the callback so
     * a late response from the other tab is dropped.
     */
    private int menuStatus = UNPAYED;
    /**
     * Suppresses the loading dialog for the first fetch only; every later fetch, including
     * pull-to-refresh, shows it.
     */
    private boolean isFirstLoading = true;
    private float totalUnpayed;
    private float totalPayed;

    @Override
    protected void loadData() {
    }

    @Override
    protected void initVariables() {
        totalUnpayed = 0f;
        totalPayed = 0f;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_personal_wallet);

        hsm_container = (HorizontalScrollMenu) findViewById(R.id.hsm_container);
        hsm_container.setSwiped(false);
        hsm_container.setAdapter(new MenuAdapter());

        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = pull_refresh_list.getRefreshableView();

        RelativeLayout empty = (RelativeLayout) findViewById(R.id.empty);
        pull_refresh_list.setEmptyView(empty);
        pull_refresh_list.setEmptyView(empty);
        mMyListAdapter = new MyListAdapter();
        mListView.setAdapter(mMyListAdapter);


        pull_refresh_list
                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_refresh_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Only pulling from the top is enabled, so a refresh always reloads the
                        // current tab from scratch rather than paging.
                        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            initListData(menuStatus);
                        }
                    }
                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked position counts one row ahead of the data, so position 1 maps to
                // entity 0.
                intent.putExtra("_id" , simpleOrderInfoEntities.get(position-1).get_id());
                intent.setClass(context , PersonalOrderDetailsActivity.class);
                startActivity(intent);
            }
        });
        setRunAnimAtFirst();
    }

    /**
     * Fetches one tab's order list and total and replaces the shared list with it. Any value other
     * than UNPAYED selects the paid-list URL. The error, success and exception paths all dismiss
     * the dialog and end the pull-to-refresh animation.
     */
    private void initListData(int finalStatusId) {
        if (isFirstLoading) {
            isFirstLoading = false;
        } else {
            showLoadingProgress();
        }
        menuStatus = finalStatusId;

        String url = finalStatusId == UNPAYED ?
                NetworkConfig.ORDER_SHIPPER_UNPAYED_LIST :
                NetworkConfig.ORDER_SHIPPER_PAYED_LIST;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingProgress();
                        e.printStackTrace();
                        toast("拉取列表失败");
                        pull_refresh_list.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The tab was switched while this request was in flight, e.g. the request
                        // for tab 0 answers after the user moved to tab 1. Its rows must not
                        // replace the paid orders now showing.
                        if (finalStatusId != menuStatus) {//已切换到另一个标签
                            return;
                        }
                        try {
                            JSONObject responseJSON = JSON.parseObject(response);
                            // Code "0" means success and "403" hands off to the session-expiry
                            // handling; any other code only shows a toast.
                            if (responseJSON.getString("code").equals("0")) {
                                JSONObject data = responseJSON.getJSONObject("data");

                                // Only the requested tab's total and label are updated; the other
                                // tab keeps its last label.
                                if (finalStatusId == UNPAYED) {
                                    totalUnpayed = data.getFloat("totalUnpayed");
                                    menuNames[0] = "未付运费￥" + totalUnpayed;
                                    hsm_container.setRbitemText(0, menuNames[0]);
                                } else {
                                    totalPayed = data.getFloat("totalPayed");
                                    menuNames[1] = "已付运费￥" + totalPayed;
                                    hsm_container.setRbitemText(1, menuNames[1]);
                                }

                                JSONArray dataArray = data.getJSONArray("list");
                                // Cleared before refilling so rows never mix across tabs or
                                // repeated refreshes.
                                simpleOrderInfoEntities.clear();
                                if (dataArray != null) {
                                    for (int j = 0; j < dataArray.size(); j++) {
                                        JSONObject jo = dataArray.getJSONObject(j);

                                        SimpleOrderInfoEntity simpleOrderInfo = new SimpleOrderInfoEntity();
                                        simpleOrderInfo.setOrderNo(jo.getString("orderNo"));//订单编号
                                        simpleOrderInfo.setPublishTime(jo.getLongValue("publishTime"));//发单时间
                                        simpleOrderInfo.setDeliverTime(jo.getLongValue("deliverTime"));//收货时间
                                        simpleOrderInfo.setStatus(jo.getInteger("status"));//状态
                                        simpleOrderInfo.setProvinceFrom(jo.getString("provinceFrom"));//发货省
                                        simpleOrderInfo.setProvinceTo(jo.getString("provinceTo"));//收货省
                                        simpleOrderInfo.setCityFrom(jo.getString("cityFrom"));//发货市
                                        simpleOrderInfo.setCityTo(jo.getString("cityTo"));//收货市
                                        simpleOrderInfo.setDistrictFrom(jo.getString("districtFrom"));//发货地区
                                        simpleOrderInfo.setDistrictTo(jo.getString("districtTo"));//收货地区
                                        simpleOrderInfo.set_id(jo.getString("_id"));
                                        simpleOrderInfo.setTotalWeight(jo.getFloatValue("realTotalWeight"));//货物总重量
                                        simpleOrderInfo.setPickupDrop(jo.getString("pickupDrop"));  //提送方式
                                        Double realTotalMoney = jo.getDoubleValue("realTotalMoney");
                                        if (realTotalMoney != null) {
                                            simpleOrderInfo.setRealTotalMoney(realTotalMoney);//实付运费
                                        }
                                        simpleOrderInfoEntities.add(simpleOrderInfo);
                                    }

                                    mMyListAdapter.notifyDataSetChanged();
                                }
                            } else if (responseJSON.getString("code").equals("403")) {
                                onCookieExpired();
                            } else {
                                toast("拉取列表失败");
                            }

                            dismissLoadingProgress();
                            pull_refresh_list.onRefreshComplete();

                            if (response == null || response.length() <= 0) {
                                toast("拉取列表失败");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            dismissLoadingProgress();
                            pull_refresh_list.onRefreshComplete();
                            toast("拉取列表失败");
                        }
                    }
                });
    }

    /**
     * Row adapter over simpleOrderInfoEntities. It holds no data of its own, so code that changes
     * the list must call notifyDataSetChanged afterwards.
     */
    private class MyListAdapter extends BaseAdapter {

        public MyListAdapter() {
        }

        @Override
        public int getCount() {
            return simpleOrderInfoEntities.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing when position is out of range.
            SimpleOrderInfoEntity order = null;
            try {
                order = simpleOrderInfoEntities.get(position);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return order;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = View.inflate(context, R.layout.list_personal_wallet_order, null);

            TextView list_from_city = (TextView) view
                    .findViewById(R.id.list_from_city);
            TextView list_to_city = (TextView) view
                    .findViewById(R.id.list_to_city);
            TextView list_weight = (TextView) view
                    .findViewById(R.id.list_weight);
            TextView tvMoney = (TextView) view
                    .findViewById(R.id.tvMoney);
            TextView tvId = (TextView) view
                    .findViewById(R.id.tv_id);


            // Any failure while filling the views leaves the row with the layout's default texts.
            try {
                SimpleOrderInfoEntity record = simpleOrderInfoEntities
                        .get(position);

                // The city fields hold codes, which CityCodeManager turns into display names.
                list_from_city.setText(CityCodeManager.sharedInstance().getName(record.getCityFrom()));
                list_to_city.setText(CityCodeManager.sharedInstance().getName(record.getCityTo()));
                // Weight and money are shown as raw number strings, e.g. 12.5 prints as "12.5".
                list_weight.setText(record.getTotalWeight() + "");
                tvMoney.setText(record.getRealTotalMoney() + "");
                tvId.setText(record.getOrderNo());

            } catch (Exception e) {
            }

            return view;
        }
    }

    /**
     * Tab-strip adapter. Labels come from menuNames and no content pages are supplied, so both
     * tabs share the one list below the strip.
     */
    class MenuAdapter extends HSBaseAdapter {
        @Override
        public List<String> getMenuItems() {
            // Arrays.asList returns a fixed-size view backed by menuNames, so later writes to the
            // array show through this list.
            return Arrays.asList(menuNames);
        }

        @Override
        public List<View> getContentViews() {
            return new ArrayList<>();
        }

        @Override
        public void onPageChanged(int newPageIndex, boolean isHorizontalScroll) {
            // Every tab switch triggers a fresh fetch; the other tab's rows are not cached.
            menuStatus = newPageIndex;
            initListData(menuStatus);
        }
    }
}
