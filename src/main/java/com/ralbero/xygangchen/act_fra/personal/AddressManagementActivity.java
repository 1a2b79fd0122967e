/*
 * Shows a user's saved pickup and destination addresses in a pull-to-refresh list with two tabs,
 * and lets the user add or delete them on a server. When opened in select mode, it passes a chosen
 * pair on to the delivery screen. The isStartingPointAddress flag decides which list and adapter
 * are shown, which list a delete removes from, and which type a new address is posted with. The
 * title bar's right button toggles between the list and an add form. The district picker fills
 * mCodeID, which addAddress splits into province, city and district codes, and each successful add
 * reloads both lists through requestData.
 */
package com.ralbero.xygangchen.act_fra.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.infrastructure.ui.TitleBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.SelectCityDistrictActivity;
import com.ralbero.xygangchen.act_fra.delivery.DeliveryActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.CityEntity;
import com.ralbero.xygangchen.entity.CommonUsedAddress;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddressManagementActivity extends AppBaseActivity {

    @BindView(R.id.prlv)
    PullToRefreshListView mPrlv;
    @BindView(R.id.activity_address)
    LinearLayout mActivityAddress;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.ll_add_address)
    LinearLayout mLlAddAddress;
    @BindView(R.id.view_starting_point_address)
    View mViewStartingPointAddress;
    @BindView(R.id.fl_end_address)
    FrameLayout mFlEndAddress;
    @BindView(R.id.fl_starting_point_address)
    FrameLayout mFlStartingPointAddress;
    @BindView(R.id.view_end_address)
    View mViewEndAddress;
    @BindView(R.id.ll_district)
    LinearLayout mLlDistrict;
    @BindView(R.id.et_detailed_address)
    EditText mEtDetailedAddress;
    @BindView(R.id.tv_district)
    TextView mTvDistrict;
    /**
     * True while the add form is open; the title button flips it on every press, so the new value
     * tells the listener whether to open the form or to save.
     */
    private boolean isAddAddress;
    private MyLvAdapter mStaintingPointAdapter;
    private MyLvAdapter mEndAdapter;
    /**
     * Holds the dialog currently on screen so its own button listeners can dismiss it;
     * deleteAddress and addAddress both overwrite it.
     */
    private AlertDialog mDialog;
    /**
     * Starts on the pickup tab, matching the adapter that initViews first sets on the list.
     */
    private boolean isStartingPointAddress = true;
    private ListView mListView;
    /**
     * Shared by reference with its adapter, so clearing or filling it shows on screen only after
     * that adapter's notifyDataSetChanged.
     */
    private List<CommonUsedAddress> mStartingPointAddresses = new ArrayList<>();
    private List<CommonUsedAddress> mEndAddresses = new ArrayList<>();

    /**
     * Boolean extra read in initVariables; when it is absent or false, tapping a row does nothing
     * and only long-press delete works.
     */
    public static final String SELECT_ADDRESS = "select_address_AddressManagementActivity";
    /**
     * Extra keys under which the chosen pickup and destination addresses are passed to
     * DeliveryActivity.
     */
    public static final String SELECT_STARING_POINT_ADDRESS = "select_staring_point_address_AddressManagementActivity";
    public static final String SELECT_END_ADDRESS = "select_end_address_AddressManagementActivity";

    /**
     * Picks made in select mode; once both are set, a row tap sends them on and closes this
     * screen.
     */
    private CommonUsedAddress mSelectStartingPointAddress;
    private CommonUsedAddress mSelectEndeAddress;
    /**
     * District code returned by the picker; addAddress needs it non-empty and at least four
     * characters long to derive the province and city codes.
     */
    private String mCodeID;
    private boolean isSelectAddress;
    /**
     * Request code matched in onActivityResult to recognise the district picker's reply.
     */
    private final int Intent_SelectCityDistrictActivity = 398;

    @Override
    protected void initVariables() {
        // Both adapters are built here, before initViews, because initViews puts one on the list
        // and its first requestData notifies both.
        mStaintingPointAdapter = new MyLvAdapter(mStartingPointAddresses, this);
        mEndAdapter = new MyLvAdapter(mEndAddresses, this);
        isSelectAddress = getIntent().getBooleanExtra(SELECT_ADDRESS, false);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_management);
        // Binds the @BindView fields and the @OnClick handler, so it must follow setContentView
        // and precede any use of those fields.
        ButterKnife.bind(this);
        // The adapter and the row listeners go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        mListView = mPrlv.getRefreshableView();
        //设置空数据显示
        View emptyView = View.inflate(this, R.layout.itemview_empty, null);
        // Shown in place of the rows whenever the active adapter is empty.
        mListView.setEmptyView(emptyView);
        mPrlv.setMode(PullToRefreshBase.Mode.BOTH);// 双向都可以刷新
        // A pull from either end reloads both lists from page 1.
        mPrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        //添加地址监听
        mTitleBar.setRigntOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAddAddress = !isAddAddress;
                if (!isAddAddress) {//保存
                    addAddress();//保存时，添加地址
                } else {//编辑
                    //编辑时，初始化页面
                    mTitleBar.setRightDrawable(null);
                    mTitleBar.setRightText(R.string.finish);
                    mPrlv.setVisibility(View.GONE);
                    mLlAddAddress.setVisibility(View.VISIBLE);
                    // Both picks and the district code are cleared when the form opens, so a
                    // half-finished selection never carries over.
                    mSelectStartingPointAddress = null;
                    mSelectEndeAddress = null;
                    mCodeID = null;
                    mTvDistrict.setText("");
                    mEtDetailedAddress.setText("");
                }
            }
        });

        mListView.setAdapter(mStaintingPointAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isSelectAddress) {
                    return;
                }
                // The code treats the list's first row as not an address, so position 3 picks
                // element 2; taps at or past the end of the active list are ignored.
                final int index = position - 1;
                LogManager.getLogger().e("position:%s", index);
                if (isStartingPointAddress) {//起点
                    if (index >= mStartingPointAddresses.size()) {
                        return;
                    }
                    mSelectStartingPointAddress = mStartingPointAddresses.get(index);
                    // With the destination already picked, both addresses go to DeliveryActivity
                    // and this screen finishes.
                    if (mSelectStartingPointAddress != null && mSelectEndeAddress != null) {
                        Intent intent = new Intent(AddressManagementActivity.this, DeliveryActivity.class);
                        intent.putExtra(SELECT_STARING_POINT_ADDRESS, mSelectStartingPointAddress);
                        intent.putExtra(SELECT_END_ADDRESS, mSelectEndeAddress);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // Otherwise the destination tab is opened through its click handler, so the
                    // next tap picks the second address.
                    mFlEndAddress.performClick();
                } else {//终点
                    if (index >= mEndAddresses.size()) {
                        return;
                    }
                    mSelectEndeAddress = mEndAddresses.get(index);
                    if (mSelectStartingPointAddress != null && mSelectEndeAddress != null) {
                        Intent intent = new Intent(AddressManagementActivity.this, DeliveryActivity.class);
                        intent.putExtra(SELECT_STARING_POINT_ADDRESS, mSelectStartingPointAddress);
                        intent.putExtra(SELECT_END_ADDRESS, mSelectEndeAddress);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // Mirror of the pickup branch: with no pickup chosen yet, the pickup tab is
                    // opened.
                    mFlStartingPointAddress.performClick();
                }

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-row offset as for taps; which list the index refers to is read only
                // when the user confirms.
                final int index = position - 1;
                LogManager.getLogger().e("长按position:%s", index);

                deleteAddress(index);


                // Returning true consumes the long press, so no tap is also delivered.
                return true;
            }
        });
        requestData();

    }

    /**
     * Asks for confirmation, then deletes the address at position in the active tab's list on the
     * server. On code 0 it also removes that address locally. Code 1 shows an error, 403 goes to
     * onCookieExpired, and any other code leaves the list as it is.
     */
    private void deleteAddress(final int position) {
        mDialog = new AlertDialog.Builder(this)
                .setTitle("是否删除该地址？")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        // The tab is captured once, so the removal after the reply hits the same
                        // list even if the user switches tabs meanwhile.
                        final boolean isStartingPoint = isStartingPointAddress;
                        String addressId;
                        if (isStartingPoint) {
                            addressId = mStartingPointAddresses.get(position).getAddressId();
                        } else {
                            addressId = mEndAddresses.get(position).getAddressId();
                        }
                        LogManager.getLogger().e("addressId:%s", addressId);
                        // Without an id there is nothing to send, so no request is made.
                        if (TextUtils.isEmpty(addressId)) {

                            ToastTools.showToastError(45, "异常！删除失败", new Exception("addressId为空"));
                            return;
                        }

                        OkHttpUtils.get()
                                .url(NetworkConfig.DELETE_COMMON_USED_ADDRESS)
                                .addParams("id", addressId)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastTools.showToastError(46, "异常！删除失败", e);

                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            LogManager.getLogger().e("删除常用地址:%s", response);
                                            // A reply without a code makes code.equals throw, and
                                            // the catch turns that into the same error toast.
                                            JSONObject json = JSONObject.parseObject(response);
                                            String code = json.getString("code");
                                            if (code.equals("0")) {//成功
                                                if (isStartingPoint) {
                                                    // Removal uses the long-press index, which matches
                                                    // the deleted row only while the list is unchanged
                                                    // since that press.
                                                    mStartingPointAddresses.remove(position);
                                                    mStaintingPointAdapter.notifyDataSetChanged();
                                                } else {
                                                    mEndAddresses.remove(position);
                                                    mEndAdapter.notifyDataSetChanged();
                                                }
                                            } else if (code.equals("1")) {
                                                ToastTools.showToastError(47, "异常！删除失败", new Exception("删除常用地址，返回code为1"));
                                            } else if (code.equals("403")) {
                                                onCookieExpired();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastTools.showToastError(48, "异常！删除失败", e);
                                        }

                                    }

                                });
                    }
                })
                .create();

        mDialog.show();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Both lists are emptied and redrawn at once, so the screen stays blank until the replies
        // arrive.
        mStartingPointAddresses.clear();
        mEndAddresses.clear();
        mStaintingPointAdapter.notifyDataSetChanged();
        mEndAdapter.notifyDataSetChanged();
        // One callback serves both requests below. Each reply ends the refresh animation and sorts
        // its own items by addressType, so the two replies may arrive in either order.
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mPrlv.onRefreshComplete();
                ToastTools.showToastError(42, "拉取数据失败", e);
            }

            @Override
            public void onResponse(String response, int id) {
                mPrlv.onRefreshComplete();
                try {
                    LogManager.getLogger().e("常用地址i:%s", response);

                    JSONObject json = JSONObject.parseObject(response);
                    String code = json.getString("code");
                    if (code.equals("0")) {
                        json = JSONObject.parseObject(json.getString("data"));
                        JSONArray jsonArray = JSONArray.parseArray(json.getString("list"));
                        // An empty reply returns early; the other reply still fills its own list.
                        if (jsonArray == null || jsonArray.size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.size(); i++) {
                            json = (JSONObject) jsonArray.get(i);
                            CommonUsedAddress address = new CommonUsedAddress();
                            // Type 0 marks a pickup address and any other value a destination. A
                            // null type makes equals throw, and the catch then drops the rest of
                            // that reply.
                            String addressType = json.getString("addressType");//地址类型0：出发地址,1：目的地址
                            TextUtil.setTextIfNull(addressType);
                            String district = json.getString("district");
                            String detailedAddress = json.getString("address");
                            TextUtil.setTextIfNull(detailedAddress);
                            String addressId = json.getString("_id");
                            TextUtil.setTextIfNull(addressId);
                            // This district code is what each row later turns into province, city
                            // and district names.
                            address.setAddressCode(district);

                            address.setStaringPointAddress(addressType.equals("0"));
                            address.setDetailedAddress(detailedAddress);
                            address.setAddressId(addressId);


                            if (address.isStaringPointAddress()) {
                                mStartingPointAddresses.add(address);
                            } else {
                                mEndAddresses.add(address);
                            }
                        }
                        mEndAdapter.notifyDataSetChanged();
                        mStaintingPointAdapter.notifyDataSetChanged();
                    } else if (code.equals("403")) {
                        onCookieExpired();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    ToastTools.showToastError(43, "拉取数据失败", e);

                    LogManager.getLogger().e("常用地址e:%s", e);
                }
            }
        };
        //请求起点
        OkHttpUtils.get()
                .url(NetworkConfig.QUERY_COMMON_USED_ADDRESS)
                .addParams("page", "1")
                .addParams("type", "0")
                .build()
                .execute(callback);

        //请求终点
        OkHttpUtils.get()
                .url(NetworkConfig.QUERY_COMMON_USED_ADDRESS)
                .addParams("page", "1")
                .addParams("type", "1")
                .build()
                .execute(callback);
    }


    /**
     * 添加地址
     */
    private void addAddress() {
        // Saving needs both a picked district and non-blank detail text; otherwise a dialog offers
        // to leave the form or to keep editing.
        final String detailedAddress = mEtDetailedAddress.getText().toString().trim();
        boolean isCanAddAddress = !(TextUtils.isEmpty(mCodeID) || TextUtils.isEmpty(detailedAddress));
        if (!isCanAddAddress) {//不可以添加地址
            mDialog = new AlertDialog.Builder(this)
                    .setTitle("数据填写不完整，不保存吗?")
                    .setCancelable(false)
                    .setPositiveButton("不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                // Leaving keeps isAddAddress false, so the next press of the title
                                // button opens a fresh form.
                                onlyShowAddress();
                            }
                        }
                    })
                    .setNegativeButton("我去填写完整", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                            isAddAddress = true;// 表单仍打开，下次点击是保存
                        }
                    }).create();
            mDialog.show();
            return;
        }
        // The form closes before the request is sent; the list refreshes only if the server
        // answers code 0.
        onlyShowAddress();
        Map<String, String> params = new HashMap<>();
        params.put("address", detailedAddress);
        // Province and city codes are the district code's prefixes padded with zeros: for 110105,
        // province is 110000 and city is 110100.
        params.put("province", mCodeID.substring(0, 2) + "0000");
        params.put("city", mCodeID.substring(0, 4) + "00");
        params.put("district", mCodeID);
        // The active tab decides the type, using the same 0/1 values that requestData reads back.
        params.put("addressType", isStartingPointAddress ? "0" : "1");
        params.put("category", "app");
        OkHttpUtils.post()
                .params(params)
                .url(NetworkConfig.ADD_COMMON_USED_ADDRESS)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showToastError(39, "添加失败", e);
                        LogManager.getLogger().e("添加常用地址：%s", e);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            LogManager.getLogger().e("添加常用地址：%s", response);
                            String code = json.getString("code");
                            if (code.equals("0")) {
                                LogManager.getLogger().e("添加常用地址成功");
                                // Success reloads both lists from the server instead of inserting
                                // the entry locally.
                                requestData();
                            } else if (code.equals("403")) {
                                onCookieExpired();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastTools.showToastError(40, "添加失败");
                            LogManager.getLogger().e("添加常用地址：%s", e);
                            CrashReport.postCatchedException(e);

                        }
                    }
                });


    }

    /**
     * 只显示地址列表，不编辑地址
     */
    private void onlyShowAddress() {
        // Returns to list mode: the add icon comes back and the form is hidden; isAddAddress is
        // left to the callers.
        mTitleBar.setRightDrawable(getResources().getDrawable(R.drawable.add_address));
        mTitleBar.setRightText("");
        mPrlv.setVisibility(View.VISIBLE);
        mLlAddAddress.setVisibility(View.GONE);
    }

    @OnClick({R.id.fl_end_address, R.id.fl_starting_point_address, R.id.ll_district})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_end_address://结束点地址
                // Does nothing when the destination tab is already active; otherwise swaps the
                // highlight colours and puts the destination adapter on the list. The item click
                // listener relies on this through performClick.
                if (!isStartingPointAddress) {
                    break;
                }
                isStartingPointAddress = false;
                mFlEndAddress.setBackgroundColor(getResources().getColor(R.color.address_selected));
                mViewEndAddress.setBackgroundColor(getResources().getColor(R.color.main_color));
                mFlStartingPointAddress.setBackgroundColor(getResources().getColor(R.color.white));
                mViewStartingPointAddress.setBackgroundColor(getResources().getColor(R.color.line_border_color));
                mListView.setAdapter(mEndAdapter);
                mEndAdapter.notifyDataSetChanged();
                break;
            case R.id.fl_starting_point_address://起点地址
                if (isStartingPointAddress) {
                    break;
                }
                isStartingPointAddress = true;
                mFlStartingPointAddress.setBackgroundColor(getResources().getColor(R.color.address_selected));
                mViewStartingPointAddress.setBackgroundColor(getResources().getColor(R.color.main_color));
                mFlEndAddress.setBackgroundColor(getResources().getColor(R.color.white));
                mViewEndAddress.setBackgroundColor(getResources().getColor(R.color.line_border_color));
                mListView.setAdapter(mStaintingPointAdapter);
                mStaintingPointAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_district://选择地区
                Intent intent = new Intent(this, SelectCityDistrictActivity.class);
                // The reply comes back through onActivityResult with the request code stored in
                // Intent_SelectCityDistrictActivity.
                startActivityForResult(intent, Intent_SelectCityDistrictActivity);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Intent_SelectCityDistrictActivity && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Stored before the empty check, so an empty reply clears any earlier pick and
            // addAddress then refuses to save.
            mCodeID = data.getStringExtra("code_id");
            if (TextUtils.isEmpty(mCodeID)) {
                return;
            }
            LogManager.getLogger().e("mCodeID:%s", mCodeID);
            // All three prefixes of the code must exist in the city list, since
            // getProvinceCityDistrict calls getName on each lookup.
            String district = getProvinceCityDistrict(mCodeID, true);
            LogManager.getLogger().e("省市区：%s", district);
            TextUtil.setText(mTvDistrict, district);

        }
    }

    /**
     * Builds a place name from a district code by looking up the code itself, its first two
     * characters plus 0000, and its first four plus 00. In simplified form the province is left
     * out when its name equals the city name. Province A, city A and district B give AB, while
     * province A, city C and district B give ACB. The code must be at least four characters long
     * and all three entries must exist, or the lookups throw.
     */
    @NonNull
    private String getProvinceCityDistrict(String codeId, boolean simplify) {
        //根据codeId，拿到省市区文本
        CityEntity districtEntity = CityCodeManager.sharedInstance().getOriginalCityList().get(codeId);
        CityEntity provinceEntity = CityCodeManager.sharedInstance().getOriginalCityList().get(codeId.substring(0, 2) + "0000");
        CityEntity cityEntity = CityCodeManager.sharedInstance().getOriginalCityList().get(codeId.substring(0, 4) + "00");
        String districtName = districtEntity.getName();
        String provinceName = provinceEntity.getName();
        String cityName = cityEntity.getName();
        TextUtil.setTextIfNull(districtName);
        TextUtil.setTextIfNull(provinceName);
        TextUtil.setTextIfNull(cityName);
        String district = "";
        if (simplify) {
            if (!provinceName.equals(cityName)) {
                district += provinceName;
            }
            district += cityName;
        } else {
            district += provinceName;
            district += provinceName;
            district += cityName;
        }
        district += districtName;
        return district;
    }

    /**
     * ListView的适配器
     */
    class MyLvAdapter extends BaseAdapter {
        /**
         * The very list object the activity fills, so row count and content follow it directly.
         */
        private List<CommonUsedAddress> mAddresses;
        private Activity mActivity;

        public MyLvAdapter(List<CommonUsedAddress> addresses, Activity activity) {
            mAddresses = addresses;
            mActivity = activity;
        }

        @Override
        public int getCount() {
            return mAddresses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row stores its holder as the view tag, and a reused row
            // gets it back from there.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.itemview_common_used_address, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setData(position);
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tv_common_used_address)
            TextView mTvCommonUsedAddress;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }


            public void setData(int position) {
                CommonUsedAddress address = mAddresses.get(position);
                String addressCode = address.getAddressCode();
                // An address without a district code is reported, and the row shows its detailed
                // address alone.
                if (TextUtils.isEmpty(addressCode)) {
                    CrashReport.postCatchedException(new Exception("addressCode为空"));
                    TextUtil.setText(mTvCommonUsedAddress, address.getDetailedAddress(), "好奇怪，怎么没有地址，问下程序猿");
                    return;
                }

                // Row text is the simplified place name followed by the detail text.
                TextUtil.setText(mTvCommonUsedAddress, getProvinceCityDistrict(addressCode, true) + address.getDetailedAddress(), "好奇怪，怎么没有地址，问下程序猿");
            }

        }
    }

}
