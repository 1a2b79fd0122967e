/*
 * Shows one billing record. initVariables reads the "_id" extra, and loadData sends it as "billId"
 * to the bill-detail endpoint. On success the response is parsed into the shared
 * billRecordDetailEntity, the text views are filled, and the order list is refreshed. The list
 * adapter and the row click handler both read that same entity's order list by position, so rows
 * show and open whatever the last successful parse stored. Tapping a row opens
 * PersonalOrderDetailsActivity with that order's "_id". Response code "0" means success and "403"
 * calls onCookieExpired; any other code, or any exception while parsing or updating views, shows
 * the same failure toast.
 */
package com.ralbero.xygangchen.act_fra.billing_record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.ui.ReboundScrollView;
import com.infrastructure.utils.Utility;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.BillRecordDetailEntity;
import com.ralbero.xygangchen.entity.SimpleOrderInfoEntity;
import com.ralbero.xygangchen.utils.LogManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class BillingRecordDetailActivity extends ReceiverBaseActivity {

    /**
     * Bill id taken from the launching intent. It becomes an empty string when the extra is null
     * or empty, and is still sent as the request parameter.
     */
    private String _id;
    private ReboundScrollView reboundScrollView;
    private TextView tvMoney, tvOrderCnt, tvTitle, tvTfn, tvAddress, tvTel, tvBank, tvBankId, tvMailAddress, tvMailTel;
    private ListView listOrder;
    private ListOrderAdapter listOrderAdapter;
    /**
     * Created when the activity is constructed, so the adapter methods have an entity to read
     * before any response arrives.
     */
    private BillRecordDetailEntity billRecordDetailEntity = new BillRecordDetailEntity();

    @Override
    protected void initVariables() {
        String id = getIntent().getStringExtra("_id");
        if (id == null || id.length() <= 0) {
            _id = "";
        } else {
            _id = id;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_billing_record_detail);

        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvOrderCnt = (TextView) findViewById(R.id.tvOrderCnt);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTfn = (TextView) findViewById(R.id.tvTfn);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvTel = (TextView) findViewById(R.id.tvTel);
        tvBank = (TextView) findViewById(R.id.tvBank);
        tvBankId = (TextView) findViewById(R.id.tvBankId);
        tvMailAddress = (TextView) findViewById(R.id.tvMailAddress);
        tvMailTel = (TextView) findViewById(R.id.tvMailTel);

        reboundScrollView = (ReboundScrollView) findViewById(R.id.reboundScrollView);

        listOrder = (ListView) findViewById(R.id.listOrder);
        listOrderAdapter = new ListOrderAdapter();
        listOrder.setAdapter(listOrderAdapter);
        // The list position indexes the entity's order list directly. This matches the rows
        // because getView reads the same list by the same position.
        listOrder.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("_id", billRecordDetailEntity.getOrderList().get(position).get_id());
            intent.setClass(context, PersonalOrderDetailsActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void loadData() {
        // The progress indicator is dismissed in both onError and onResponse.
        showLoadingProgress();

        OkHttpUtils
                .get()
                .url(NetworkConfig.ORDER_SHIPPER_BILL_DETAIL)
                .addParams("billId", _id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        toast("拉取列表失败");
                        LogManager.getLogger().e("exception:%s", e);
                        dismissLoadingProgress();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Dismissed first, so an exception later in parsing cannot leave the
                            // progress indicator showing.
                            dismissLoadingProgress();

                            // A null or empty body is treated the same as a failed request.
                            if (response == null || response.length() <= 0) {
                                toast("拉取列表失败");
                            } else {
                                JSONObject jsonObject = JSON.parseObject(response);
                                String resultCode = jsonObject.getString("code");

                                // If "code" is missing, getString returns null and equals throws;
                                // the catch below then turns that into the failure toast.
                                if (resultCode.equals("0")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // When "data" is absent nothing is updated and no toast
                                    // appears.
                                    if (data != null) {
                                        billRecordDetailEntity.setBillNo(data.getString("billNo"));
                                        billRecordDetailEntity.setStatus(data.getIntValue("status"));
                                        billRecordDetailEntity.setBillTime(data.getLongValue("billTime"));
                                        // The shown amount comes from "realTotalMoney", kept as a
                                        // string.
                                        billRecordDetailEntity.setTotalMoney(data.getString("realTotalMoney"));
                                        billRecordDetailEntity.setOrderCnt(data.getString("orderCnt"));
                                        billRecordDetailEntity.setTitle(data.getString("title"));
                                        billRecordDetailEntity.setTfn(data.getString("tfn"));
                                        billRecordDetailEntity.setAddress(data.getString("address"));
                                        billRecordDetailEntity.setTel(data.getString("tel"));
                                        billRecordDetailEntity.setBank(data.getString("bank"));
                                        billRecordDetailEntity.setBankId(data.getString("bankId"));
                                        billRecordDetailEntity.setMailAddress(data.getString("mailAddress"));
                                        billRecordDetailEntity.setMailTel(data.getString("mailTel"));

                                        // If "orderList" is missing, jsonArray is null and size()
                                        // throws. The header fields already set on the entity
                                        // stay, but no view is updated and the catch shows the
                                        // toast.
                                        JSONArray jsonArray = data.getJSONArray("orderList");
                                        ArrayList<SimpleOrderInfoEntity> orders = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.size(); ++i) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            SimpleOrderInfoEntity simpleOrderInfoEntity = new SimpleOrderInfoEntity();
                                            
                                            simpleOrderInfoEntity.setOrderNo(object.getString("orderNo"));
                                            simpleOrderInfoEntity.setPublishTime(object.getLongValue("publishTime"));
                                            simpleOrderInfoEntity.setDeliverTime(object.getLongValue("deliverTime"));
                                            simpleOrderInfoEntity.setStatus(object.getIntValue("status"));
                                            simpleOrderInfoEntity.setProvinceFrom(object.getString("provinceFrom"));
                                            simpleOrderInfoEntity.setProvinceTo(object.getString("provinceTo"));
                                            simpleOrderInfoEntity.setCityFrom(object.getString("cityFrom"));
                                            simpleOrderInfoEntity.setCityTo(object.getString("cityTo"));
                                            simpleOrderInfoEntity.setDistrictFrom(object.getString("districtFrom"));
                                            simpleOrderInfoEntity.setDistrictTo(object.getString("districtTo"));
                                            simpleOrderInfoEntity.set_id(object.getString("_id"));
                                            simpleOrderInfoEntity.setGoodsCnt(object.getIntValue("goodsCnt"));
                                            // Weight and money come from the "real" fields as
                                            // floats; missing keys give 0.
                                            simpleOrderInfoEntity.setTotalWeight(object.getFloatValue("realTotalWeight"));
                                            simpleOrderInfoEntity.setRealTotalMoney(object.getFloatValue("realTotalMoney"));
                                            simpleOrderInfoEntity.setPickupDrop(object.getString("pickupDrop"));
                                            orders.add(simpleOrderInfoEntity);
                                        }
                                        // The list is replaced only after every entry has parsed,
                                        // so a failure partway keeps the previous order list.
                                        billRecordDetailEntity.setOrderList(orders);

                                        tvMoney.setText(billRecordDetailEntity.getTotalMoney());
                                        tvOrderCnt.setText(billRecordDetailEntity.getOrderCnt());
                                        tvTitle.setText(billRecordDetailEntity.getTitle());
                                        tvTfn.setText(billRecordDetailEntity.getTfn());
                                        tvAddress.setText(billRecordDetailEntity.getAddress());
                                        tvTel.setText(billRecordDetailEntity.getTel());
                                        tvBank.setText(billRecordDetailEntity.getBank());
                                        tvBankId.setText(billRecordDetailEntity.getBankId());
                                        tvMailAddress.setText(billRecordDetailEntity.getMailAddress());
                                        tvMailTel.setText(billRecordDetailEntity.getMailTel());

                                        // The adapter is notified first, so the height measurement
                                        // sees the new rows. The scroll view then returns to the
                                        // top.
                                        listOrderAdapter.notifyDataSetChanged();
                                        Utility.measureListViewHeight(context, listOrder);
                                        reboundScrollView.smoothScrollTo(0, 0);
                                    }
                                } else if (resultCode.equals("403")) {
                                    // 403 is handled by the inherited onCookieExpired instead of a
                                    // toast.
                                    onCookieExpired();
                                } else {
                                    toast("拉取列表失败");
                                }
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            toast("拉取列表失败");
                        }
                    }
                });
    }

    /**
     * Holds no data of its own; each method reads billRecordDetailEntity at call time.
     */
    private class ListOrderAdapter extends BaseAdapter {

        public ListOrderAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call; convertView is never reused.
            View view = View.inflate(BillingRecordDetailActivity.this, R.layout.list_personal_wallet_order, null);
            TextView tvFromCity = (TextView) view.findViewById(R.id.list_from_city);
            TextView tvToCity = (TextView) view.findViewById(R.id.list_to_city);
            TextView tvWeight = (TextView) view.findViewById(R.id.list_weight);
            TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            TextView tvId = (TextView) view.findViewById(R.id.tv_id);

            // A failure while binding a row leaves that row showing the layout's defaults instead
            // of stopping the list.
            try {
                SimpleOrderInfoEntity dataEntity = billRecordDetailEntity.getOrderList().get(position);

                // The city fields hold codes, which CityCodeManager turns into display names.
                tvFromCity.setText(CityCodeManager.sharedInstance().getName(dataEntity.getCityFrom()));
                tvToCity.setText(CityCodeManager.sharedInstance().getName(dataEntity.getCityTo()));
                // The floats are shown through string concatenation, so 12.5 shows as "12.5" and 3
                // shows as "3.0".
                tvWeight.setText(dataEntity.getTotalWeight() + "");
                tvMoney.setText(dataEntity.getRealTotalMoney() + "");
                tvId.setText(dataEntity.getOrderNo());
            } catch (Exception e) {
                // 页面渲染失败时，不中断流程
            }

            return view;
        }

        @Override
        public int getCount() {
            // The row count follows the entity's current order list length.
            return billRecordDetailEntity.getOrderList().size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null after printing the stack trace, instead of
            // throwing.
            Object data = null;
            try {
                data = billRecordDetailEntity.getOrderList().get(position);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return data;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }
    }
}
