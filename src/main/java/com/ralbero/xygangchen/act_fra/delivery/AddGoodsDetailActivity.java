/*
 * Builds a list of goods items, each holding a name, a weight, origin and destination city codes,
 * and origin and destination detailed addresses, and shows it in a ListView through an adapter
 * that shares the same list object. getData fills or extends the list from the launching intent,
 * both on creation and on onNewIntent. onActivityResult writes values picked on other screens into
 * the item at the returned position. addGoodsInfo appends a new editable item once every item is
 * complete. Saving or going back hands the list back under the "goods" extra, either by starting
 * DeliveryActivity when a starting-point address object was received, or as an OK result.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.infrastructure.ui.TitleBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.personal.AddressManagementActivity;
import com.ralbero.xygangchen.adapter.ListViewAdapterGoodsDetail;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.entity.CommonUsedAddress;
import com.ralbero.xygangchen.entity.GoodsCategoryEntity;
import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.SharedPreferenceHelper;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.TimeTools;
import com.ralbero.xygangchen.utils.ToastTools;

import java.util.ArrayList;

public class AddGoodsDetailActivity extends ReceiverBaseActivity implements View.OnClickListener {
    /**
     * Shared with the adapter created in initViews, so edits show only after notifyDataSetChanged.
     * The field is never reassigned, only cleared, added to, set or trimmed.
     */
    private ArrayList<GoodsSubitemInfoEntity> goods = new ArrayList<>();
    private ListView lv_goods_detail;
    private ImageView iv_add_goods_detail;
    private LinearLayout ll_container_add_goods_detail;
    private Button btnSave;
    private ListViewAdapterGoodsDetail adapter;
    private TitleBar titleBar;
    /**
     * Assigned only in getData's fresh-entry branch. When non-null, leaving the screen starts
     * DeliveryActivity with the list instead of returning a result.
     */
    private CommonUsedAddress mStartingPointAddress;
    /**
     * When the intent's FLAG extra equals flag_DeliveryActivity (106), getData also reads the
     * goods_name and goods_weight extras into the new item.
     */
    public static final String FLAG = "intent_flag";
    public static final int flag_DeliveryActivity = 106;
    /**
     * Read by getData only when the starting-point and end address objects are not both present in
     * the intent.
     */
    public static final String KEY_START_DETAIL_ADDRESS = "key_start_detail_address";
    public static final String KEY_END_DETAIL_ADDRESS = "key_end_detail_address";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_add_goods_detail);
        lv_goods_detail = ((ListView) findViewById(R.id.lv_goods_detail));
        titleBar = ((TitleBar) findViewById(R.id.titleBar));
        btnSave = ((Button) findViewById(R.id.btnSave));
        // The footer is inflated with no parent and holds both the add icon and its container;
        // clicking either calls addGoodsInfo. It is attached before setAdapter because ListView on
        // API levels below 19 rejects footers added after an adapter is set.
        View view = View.inflate(this, R.layout.footerview_goods_detail, null);
        iv_add_goods_detail = ((ImageView) view.findViewById(R.id.iv_add_goods_detail));
        ll_container_add_goods_detail = ((LinearLayout) view.findViewById(R.id.ll_container_add_goods_detail));
        iv_add_goods_detail.setOnClickListener(this);
        ll_container_add_goods_detail.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        //设置返回按钮的点击事件
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    //数据不完整时丢弃最后一条
                    if (!isDataComplete()) {
                        LogManager.getLogger().e("goods.size():%s", goods.size());
                        if (goods.size() > 0) {
                            goods.remove(goods.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    intent.putParcelableArrayListExtra("goods", goods);
                    // Same exit choice as saveData: forward to DeliveryActivity when a
                    // starting-point address was received, otherwise return the list to the
                    // caller.
                    if (mStartingPointAddress != null) {
                        intent.setClass(AddGoodsDetailActivity.this, DeliveryActivity.class);
                        startActivity(intent);
                    } else
                        setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //设置保存按钮的点击事件
        titleBar.setRigntOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        lv_goods_detail.addFooterView(view);
        adapter = new ListViewAdapterGoodsDetail(this, goods);
        lv_goods_detail.setAdapter(adapter);
        //此处接收Intent传递过来的数据
        getData();
        findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getLogger().e("goods:%s", goods);
                // The address picker opens only when every item has all six fields filled. It is
                // started without requesting a result.
                if (!isDataComplete()) {
                    ToastTools.showToast("数据不完整！");
                } else {
                    Intent intent = new Intent(AddGoodsDetailActivity.this, AddressManagementActivity.class);
                    intent.putExtra("select_address_AddressManagementActivity", true);
                    startActivity(intent);
                }
            }
        });
        // Appends a line with the timestamp, formatted time and current goods list to the
        // "operate" preference string. The string grows with each visit. Runs after getData so the
        // logged list is the loaded one.
        long currentTimeMillis = System.currentTimeMillis();
        String operate = SharedPreferenceHelper.getString("operate", "");
        SharedPreferenceHelper.saveString("operate", operate + "\n时间戳：" + currentTimeMillis + "时间:" + TimeTools.milliSecondsToDate2(currentTimeMillis) + "操作类型：进到添加货物明细页面,货物明细数据：" + goods);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @Description: 本方法专门用于获取Intent中的数据
     * ArrayList<GoodsSubitemInfoEntity> goods数据对象
     */
    private void getData() {
        Intent intent = getIntent();
        // A non-empty "goods" extra means the caller is returning an existing list. Otherwise a
        // single new item is built from address and code extras.
        ArrayList<GoodsSubitemInfoEntity> listExtra = intent.getParcelableArrayListExtra("goods");
        //从修改页面回退时
        if (listExtra != null && listExtra.size() > 0) {
            String fromCode = intent.getStringExtra("fromDistrictCodeId");
            String toCode = intent.getStringExtra("toDistrictCodeId");
            // Every item received is given the city codes from the intent extras. Any codes the
            // items already had are replaced. The received list replaces the one shown.
            goods.clear();
            goods.addAll(listExtra);
            //先设置所有数据不可编辑
            for (int i = 0; i < goods.size(); i++) {
                GoodsSubitemInfoEntity goodsSubitemInfoEntity = goods.get(i);
                goodsSubitemInfoEntity.setTitleViewVisible(true);
                goodsSubitemInfoEntity.setContentViewVisible(false);
                goodsSubitemInfoEntity.setCityFrom(fromCode);
                goodsSubitemInfoEntity.setCityTo(toCode);
            }
            // The position must lie inside the received list, or goods.get throws. With three
            // items and position 1, only item 1 gets its content view shown; items 0 and 2 show
            // their title only.
            int position = intent.getIntExtra("position", -1);
            if (position != -1) {//从修改页面返回时，只有position位置的数据可编辑，其他全部不可编辑
                GoodsSubitemInfoEntity goodsSubitemInfoEntity = goods.get(position);
                goodsSubitemInfoEntity.setTitleViewVisible(true);
                goodsSubitemInfoEntity.setContentViewVisible(true);
            } else {//最后一条数据返回
                GoodsSubitemInfoEntity goodsSubitemInfoEntity = goods.get(goods.size() - 1);
                goodsSubitemInfoEntity.setTitleViewVisible(true);
                goodsSubitemInfoEntity.setContentViewVisible(true);
            }
        } else {//正常逻辑，第一次进来（起点终点城市不为空），addFooterView后返回（起点终点城市为空,intent而定）
            // Fresh entry: one new item is built and appended to whatever the list already holds,
            // which may be non-empty when this runs from onNewIntent.
            GoodsSubitemInfoEntity goodsSubitemInfoEntity = new GoodsSubitemInfoEntity();
            mStartingPointAddress = (CommonUsedAddress) intent.getSerializableExtra("select_staring_point_address_AddressManagementActivity");
            CommonUsedAddress endAddress = (CommonUsedAddress) intent.getSerializableExtra("select_end_address_AddressManagementActivity");
            String mStartingPointCode, mEndCode, startingPointDetailedAddress, endDetailedAddress;
            // When both address objects are present, codes and detailed addresses come from them.
            // Nulling the two strings then makes the check further down skip, so the object
            // addresses are kept.
            if (mStartingPointAddress != null && endAddress != null) {
                mStartingPointCode = mStartingPointAddress.getAddressCode();
                mEndCode = endAddress.getAddressCode();
                goodsSubitemInfoEntity.setAddressFrom(mStartingPointAddress.getDetailedAddress());
                goodsSubitemInfoEntity.setAddressTo(endAddress.getDetailedAddress());
                startingPointDetailedAddress=endDetailedAddress=null;
            } else {
                // Fallback path: codes and detailed addresses are read as plain string extras, any
                // of which may be null.
                mStartingPointCode = intent.getStringExtra("fromDistrictCodeId");
                mEndCode = intent.getStringExtra("toDistrictCodeId");
                startingPointDetailedAddress = intent.getStringExtra(KEY_START_DETAIL_ADDRESS);
                endDetailedAddress = intent.getStringExtra(KEY_END_DETAIL_ADDRESS);
            }
            // When the request comes from DeliveryActivity, a name and weight are expected. If
            // either is missing, the error is reported and the item is added without them.
            if (intent.getIntExtra(FLAG, -1) == flag_DeliveryActivity) {
                String goodsName = intent.getStringExtra("goods_name");
                String goodsWeight = intent.getStringExtra("goods_weight");
                if (TextUtils.isEmpty(goodsName) || TextUtils.isEmpty(goodsWeight)) {
                    CrashReport.postCatchedException(new Exception("goodsName或者goodsWeight为空"));
                } else {
                    goodsSubitemInfoEntity.setGoodsName(goodsName);
                    goodsSubitemInfoEntity.setGoodsWeight(goodsWeight);
                }
            }
            // A missing code leaves the item's city explicitly null on either side, so the
            // completeness checks treat that item as incomplete.
            if (mStartingPointCode != null) {
                goodsSubitemInfoEntity.setCityFrom(mStartingPointCode);
            } else {
                goodsSubitemInfoEntity.setCityFrom(null);
            }
            if (mEndCode != null) {
                goodsSubitemInfoEntity.setCityTo(mEndCode);
            } else {
                goodsSubitemInfoEntity.setCityTo(null);
            }
            // Detailed addresses from extras are applied only as a pair. If either one is empty,
            // neither is set.
            if (!TextUtil.isEmpty(startingPointDetailedAddress) && !TextUtil.isEmpty(endDetailedAddress)) {
                goodsSubitemInfoEntity.setAddressFrom(startingPointDetailedAddress);
                goodsSubitemInfoEntity.setAddressTo(endDetailedAddress);
            }
            goods.add(goodsSubitemInfoEntity);
            //设置除最后一条数据以外都不可编辑
            for (int i = 0; i < goods.size(); i++) {
                GoodsSubitemInfoEntity entity = goods.get(i);
                if (goods.size() - 1 == i) {
                    goodsSubitemInfoEntity.setTitleViewVisible(false);
                    goodsSubitemInfoEntity.setContentViewVisible(true);
                } else {
                    entity.setTitleViewVisible(true);
                    entity.setContentViewVisible(false);
                }
            }
        }
        // The list holds at least one item here, so the selection index is never negative.
        adapter.notifyDataSetChanged();
        lv_goods_detail.setSelection(goods.size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results that carry data are applied. A missing position (-1) is ignored.
        // Exceptions, such as a position outside the list or a missing extra, are caught and
        // logged.
        if (resultCode == RESULT_OK && data != null) {
            try {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    GoodsSubitemInfoEntity goodsSubitemInfoEntity = goods.get(position);
                    // The request code picks the field: 729 sets category, type, name and weight;
                    // 335 and 365 set the origin and destination addresses; 918 and 810 set the
                    // origin and destination city codes.
                    switch (requestCode) {
                        case 729://货物品类
                            GoodsCategoryEntity goodsCategory = data.getParcelableExtra("goodsCategory");
                            String goods_type = data.getExtras().getString("goods_type");
                            String goodsCategoryid = goodsCategory.get_id();
                            goodsSubitemInfoEntity.setOtherGoodsType(goods_type);
                            goodsSubitemInfoEntity.setGoodsName(goodsCategory.getName());
                            goodsSubitemInfoEntity.setGoodsCategoryid(goodsCategoryid);
                            goodsSubitemInfoEntity.setGoodsName(data.getStringExtra("goodsName"));
                            LogManager.getLogger().e("goodsName" + data.getStringExtra("goods_type"));
                            // The float is turned into text by concatenation, so 12.5f becomes
                            // "12.5". An absent extra yields "-1.0", which is non-empty and passes
                            // the completeness checks.
                            goodsSubitemInfoEntity.setGoodsWeight(data.getFloatExtra("result_weight", -1) + "");
                            break;
                        case 335://货物来源
                            LogManager.getLogger().e("ADDRESS_FROM：%s", data.getStringExtra("address"));
                            goodsSubitemInfoEntity.setAddressFrom(data.getStringExtra("address"));
                            break;
                        case 365://货物目的地
                            goodsSubitemInfoEntity.setAddressTo(data.getStringExtra("address"));
                            break;
                        case 810://货物目的城市
                            goodsSubitemInfoEntity.setCityTo(data.getStringExtra("code_id"));
                            break;
                        case 918://货物来源城市
                            goodsSubitemInfoEntity.setCityFrom(data.getStringExtra("code_id"));
                            break;
                        default:
                            break;
                    }
                    // The item was already changed in place; set and notify refresh the row.
                    goods.set(position, goodsSubitemInfoEntity);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.getLogger().e("error");
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    public void onClick(View v) {
        // The save button saves, and both parts of the list footer add an item.
        switch (v.getId()) {
            case R.id.btnSave:
                saveData();
                break;
            case R.id.iv_add_goods_detail:
            case R.id.ll_container_add_goods_detail:
                addGoodsInfo();
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 新增条目，实质上是额外添加一条数据，用户填写了上一条后才能添加。
     */
    private void addGoodsInfo() {
        // Requires every item to be complete, not just the last one, before a new one can be
        // added.
        if (!isDataComplete()) {
            ToastTools.showToast("货物明细内容不完整，请填写完整");
            return;
        }
        // The current last item is collapsed to its title before the new editable item is added
        // after it.
        GoodsSubitemInfoEntity goodsSubitemInfoEntity = goods.get(goods.size() - 1);
        goodsSubitemInfoEntity.setTitleViewVisible(true);
        goodsSubitemInfoEntity.setContentViewVisible(false);
        //新条目沿用上一条的城市
        GoodsSubitemInfoEntity goodsSubitemInfo = new GoodsSubitemInfoEntity();
        // The new item inherits the previous item's city codes as strings, but no name, weight or
        // addresses.
        goodsSubitemInfo.setCityFrom(goodsSubitemInfoEntity.getCityFrom() + "");
        goodsSubitemInfo.setCityTo(goodsSubitemInfoEntity.getCityTo() + "");
        goodsSubitemInfo.setTitleViewVisible(false);
        goodsSubitemInfo.setContentViewVisible(true);
        goods.add(goodsSubitemInfo);
        adapter.notifyDataSetChanged();
        lv_goods_detail.setSelection(goods.size() - 1);
    }

    /**
     * @Description: 保存条目，进行数据的校验。
     */
    private void saveData() {
        try {
            //所有条目都填了数据才让跳转，末尾未填写的空条目直接删除
            for (int i = 0; i < goods.size(); i++) {
                GoodsSubitemInfoEntity goodsSubitemInfoEntity = goods.get(i);
                if (goods.size() > 1 && i == (goods.size() - 1) && TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getGoodsName()) && TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getGoodsWeight()) && !TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getCityFrom()) && !TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getCityTo()) && TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getAddressFrom()) && TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getAddressTo())) {
                    goods.remove(i);
                    LogManager.getLogger().e("删除保存退出");
                } else if (TextUtils.isEmpty(goodsSubitemInfoEntity.getGoodsName()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getGoodsWeight()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getCityFrom()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getCityTo()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getAddressFrom()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getAddressTo())) {
                    ToastTools.showToast("货物信息不完整");
                    return;
                }
            }
            // The list is sent back the same two ways as the back button, then logged to the
            // "operate" preference and the screen finishes.
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("goods", goods);
            if (mStartingPointAddress != null) { //地址选择页面进入添加货物明细页
                intent.setClass(this, DeliveryActivity.class);
                startActivity(intent);
            } else
                setResult(RESULT_OK, intent);
            long currentTimeMillis = System.currentTimeMillis();
            String operate = SharedPreferenceHelper.getString("operate", "");
            SharedPreferenceHelper.saveString("operate", operate + "\n时间戳：" + currentTimeMillis + "时间:" + TimeTools.milliSecondsToDate2(currentTimeMillis) + "操作类型：保存数据,货物明细数据：" + goods);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.getLogger().e("exception:%s", e.toString());
        }
    }

    /**
     * @Description: 数据校验方法
     */
    private boolean isDataComplete() {
        // Returns false as soon as one item has any of the six fields null or empty. An empty list
        // returns true.
        boolean isComplete = true;
        try {
            for (int i = 0; i < goods.size(); i++) {
                GoodsSubitemInfoEntity goodsSubitemInfoEntity = goods.get(i);
                if (TextUtils.isEmpty(goodsSubitemInfoEntity.getGoodsName()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getGoodsWeight()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getCityFrom()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getCityTo()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getAddressFrom()) || TextUtils.isEmpty(
                        goodsSubitemInfoEntity.getAddressTo())) {
                    isComplete = false;
                    break;
                }
            }
        } catch (Exception e) {
            LogManager.getLogger().e("异常");
            e.printStackTrace();
        }
        return isComplete;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogManager.getLogger().e("onNewIntent");
        // setIntent must come first, so that getData's getIntent reads the new intent rather than
        // the one that created the activity. The new data is merged into the list already shown.
        setIntent(intent);
        getData();
        super.onNewIntent(intent);
    }
}
