/*
 * Collects a shipment order on one screen and posts it to the order-creation endpoint. Route
 * endpoints are held as district codes and shown as province, city and district names. Pickup
 * time, size notes and goods come back from child screens through onActivityResult, keyed by the
 * request-code constants, while an address-book choice arrives through onNewIntent. The goods list
 * field is shared by the adapter, the weight summary, the delete dialog and delivery(), which
 * checks everything, builds the JSON body and hands it to sendData(). An "operate" preference
 * string builds up an action log that delivery() uploads before each submission.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.utils.AppManager;
import com.infrastructure.utils.TimeUtils;
import com.infrastructure.utils.Tools;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.BindPhoneNumberActivity;
import com.ralbero.xygangchen.act_fra.common.SelectProvinceCityDistrictActivity;
import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.act_fra.personal.AddressManagementActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.GoodsCategroyManager;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.CommonUsedAddress;
import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.SharedPreferenceHelper;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.TimeTools;
import com.ralbero.xygangchen.utils.ToastTools;
import com.ralbero.xygangchen.utils.UITools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Keeps the route codes, note values and goods list in fields that the click handlers, the result
 * handler and delivery() all read and overwrite, so whichever source writes last decides what is
 * sent.
 */
@SuppressWarnings("unchecked")
public class DeliveryActivity extends AppBaseActivity {

    /**
     * Intent extra key whose int value tells how the screen was opened; only
     * intent_InquiryActivity changes behaviour here.
     */
    public static final String FLAG = "intent_flag";
    /**
     * Value of FLAG that makes setData read start and end codes plus the goods name and weight
     * from the intent, and makes the goods screen receive the name and weight too.
     */
    public static final int intent_InquiryActivity = 267;
    /**
     * Request codes matched in onActivityResult to decide which field the returned data updates;
     * they must stay distinct from one another.
     */
    private static final int Delivery_Time_GetTimeActivity = 602;
    private static final int Goods_Detail_AddGoodsDetailActivity01 = 862;
    private static final int Remarks_NoteActivity = 442;
    private static final int Starting_Point_SelectCityDistrictActivity = 31;
    private static final int End_SelectCityDistrictActivity = 68;
    @BindView(R.id.rb_yes_to_pay)
    RadioButton rbYesToPay;
    @BindView(R.id.rb_no_to_pay)
    RadioButton rbNoToPay;
    @BindView(R.id.rb_yes_invoice)
    RadioButton rbYesInvoice;
    @BindView(R.id.rb_no_invoice)
    RadioButton rbNoInvoice;
    /**
     * Starting district code, assigned from resend extras, the address book, inquiry extras, the
     * district picker or the goods screen, and set to null by initDeliveryData after a successful
     * order.
     */
    private String fromDistrictCodeId = "";
    /**
     * Destination code, filled from the same sources; it starts as null, so delivery() checks for
     * both null and empty.
     */
    private String toDistrictCodeId;
    /**
     * Name parts cached by the latest setTvFTText call; each call for either label overwrites
     * them.
     */
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName;
    /**
     * JSON body built by delivery() and read by sendData(); it changes only when delivery()
     * completes a build.
     */
    private String sendString;
    /**
     * Street-level addresses, set only from the address book and forwarded to the goods screen
     * only when both are non-empty.
     */
    private String mDetailedAddressStartPoint, mDetailedAddressEndPoint;
    @BindView(R.id.tvFrom)
    TextView tvFrom;
    @BindView(R.id.tvTo)
    TextView tvTo;
    @BindView(R.id.tvFromTime)
    TextView tvFromTime;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.tvGoods)
    TextView tvGoods;
    @BindView(R.id.listGoodsInfo)
    ListView listGoodsInfo;
    @BindView(R.id.btn_deliver_goods)
    Button btnDeliverGoods;
    @BindView(R.id.my_invoice_header)
    LinearLayout mMyInvoiceHeader;
    @BindView(R.id.rg_invoice)
    RadioGroup mRgInvoice;
    @BindView(R.id.rg_cash_on_delivery)
    RadioGroup mRgCashOnDelivery;
    @BindView(R.id.et_freight_budget)
    EditText mEtFreightBudget;
    @BindView(R.id.llNote)
    LinearLayout mLlNote;
    @BindView(R.id.tv_add_or_modify_invoice)
    TextView mTvAddOrModifyInvoice;
    @BindView(R.id.fl_common_used_address)
    FrameLayout mFlCommonUsedAddress;
    @BindView(R.id.et_invoice_header)
    EditText mEtInvoiceHeader;
    private MyListAdapter mMyListAdapter;
    /**
     * FLAG value read in setData; -1 when the extra is absent.
     */
    private int mFlag;
    private ArrayList<GoodsSubitemInfoEntity> mGoods;
    /**
     * Inquiry goods name and weight, passed on to the goods screen when the screen was opened from
     * an inquiry.
     */
    private String mGoodsName;
    private String mGoodsWeight;
    /**
     * Goods lines shown in the list and sent with the order. The adapter reads this field on every
     * call, so even a replaced instance (see initDeliveryData) shows after notifyDataSetChanged.
     */
    private ArrayList<GoodsSubitemInfoEntity> goodsSubitemInfoEntitylist = new ArrayList<GoodsSubitemInfoEntity>();
    /**
     * Gate checked before a row is edited or deleted; true by default.
     */
    private boolean touchAble = true;
    /**
     * Row index of the row most recently opened for editing.
     */
    private int goodsSubitemInfoEntityItem;
    private AlertDialog dialog;
    /**
     * Maximum length, width and free-text note from the note screen or resend extras; together
     * they form the note label and are sent as goodsMaxLen, goodsMaxWidth and note.
     */
    protected String maxLength = "";
    protected String maxWidth = "";
    protected String noteText = "";
    /**
     * 是否是修改重发
     */
    private boolean isModifyResend;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binding must follow setContentView so ButterKnife can find the views; setData then runs
        // before the adapter exists, so it touches only text views and list data.
        setContentView(R.layout.activity_delivery);
        ButterKnife.bind(this);
        setData();
        // The adapter is created after setData, so rows restored by setResentData appear at first
        // layout.
        mMyListAdapter = new MyListAdapter();
        listGoodsInfo.setAdapter(mMyListAdapter);
    }

    /**
     * Fills the form from the starting intent in three passes, each one overriding the route left
     * by the pass before: resend extras, then the address-book pair, then inquiry extras when FLAG
     * matches. In the inquiry pass each required extra is checked in turn; the first empty one
     * shows an error toast and stops, leaving any codes already assigned but the labels unchanged.
     */
    private void setData() {
        setResentData();
        setGoodsDetailData();
        Intent intent = getIntent();
        mFlag = intent.getIntExtra(FLAG, -1);
        if (mFlag == intent_InquiryActivity) {
            String startCode = intent.getStringExtra("start_code");
            if (TextUtils.isEmpty(startCode)) {
                ToastTools.showToastError(54, "发货异常", new Exception("startCode为空"));
                return;
            }
            fromDistrictCodeId = startCode;
            String endCode = intent.getStringExtra("end_code");
            if (TextUtils.isEmpty(endCode)) {
                ToastTools.showToastError(55, "发货异常", new Exception("endCode为空"));
                return;
            }
            toDistrictCodeId = endCode;
            mGoodsName = intent.getStringExtra("goods_name");
            if (TextUtils.isEmpty(mGoodsName)) {
                ToastTools.showToastError(56, "发货异常", new Exception("goodsName为空"));
                return;
            }
            mGoodsWeight = intent.getStringExtra("goods_weight");
            if (TextUtils.isEmpty(mGoodsWeight)) {
                ToastTools.showToastError(57, "发货异常", new Exception("goodsWeight为空"));
                return;
            }
            // Labels are set only after all four inquiry extras are present.
            setTvFTText(tvFrom, fromDistrictCodeId);
            setTvFTText(tvTo, toDistrictCodeId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refits the list height on every resume, so rows added while the screen was away are
        // shown at full height.
        UITools.fitListviewHeight(mMyListAdapter, listGoodsInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent replaces what getIntent returns, so setGoodsDetailData reads the new
        // address-book extras instead of the launch extras.
        setIntent(intent);
        setGoodsDetailData();
        super.onNewIntent(intent);
    }

    /**
     * Applies an address-book selection only when both the start and the end address objects are
     * present; one alone is ignored. Codes and detailed addresses are stored, and labels are
     * rebuilt from the codes.
     */
    private void setGoodsDetailData() {
        Intent intent = getIntent();
        CommonUsedAddress startingPointData = (CommonUsedAddress) intent.getSerializableExtra("select_staring_point_address_AddressManagementActivity");
        CommonUsedAddress endPointData = (CommonUsedAddress) intent.getSerializableExtra("select_end_address_AddressManagementActivity");
        if (startingPointData != null && endPointData != null) {
            fromDistrictCodeId = startingPointData.getAddressCode();
            toDistrictCodeId = endPointData.getAddressCode();
            mDetailedAddressStartPoint = startingPointData.getDetailedAddress();
            mDetailedAddressEndPoint = endPointData.getDetailedAddress();
            setTvFTText(tvFrom, startingPointData.getAddressCode());
            setTvFTText(tvTo, endPointData.getAddressCode());
        }
    }

    /**
     * 重新发货
     */
    private void setResentData() {
        // Resend mode is recognised only by a non-empty fromDistrictCodeId extra; without it
        // nothing below runs and isModifyResend stays false.
        Intent intent = getIntent();
        String fromDistrictCodeId = intent.getStringExtra("fromDistrictCodeId");
        if (TextUtils.isEmpty(fromDistrictCodeId)) {
            return;
        } else {
            isModifyResend = true;
        }
        // toDistrictCodeId is not checked here, yet setTvFTText below needs a code of at least
        // four characters.
        String toDistrictCodeId = intent.getStringExtra("toDistrictCodeId");
        String editMaxLength = intent.getStringExtra("editMaxLength");
        String editMaxWidth = intent.getStringExtra("editMaxWidth");
        String editNote = intent.getStringExtra("editNote");
        String billing = intent.getStringExtra("billing");
        // Read under the key "sbustitude", the same key delivery() sends.
        String substitude = intent.getStringExtra("sbustitude");
        ArrayList<GoodsSubitemInfoEntity> goodsSubitemInfoList = intent.getParcelableArrayListExtra("goodsSubitemInfoEntitylist");
        // Refills the existing list instance, so the field the adapter reads keeps the same
        // object.
        if (goodsSubitemInfoList != null) {
            goodsSubitemInfoEntitylist.clear();
            goodsSubitemInfoEntitylist.addAll(goodsSubitemInfoList);
            //赋值商品id
            for (int i = 0; i < goodsSubitemInfoEntitylist.size(); i++) {
                GoodsSubitemInfoEntity goodsSubitemInfoEntity = goodsSubitemInfoEntitylist.get(i);
                // The category id is looked up by goods name, replacing whatever id came with the
                // intent.
                String id = GoodsCategroyManager.sharedInstance().getId(goodsSubitemInfoEntity.getGoodsName());
                goodsSubitemInfoEntity.setGoodsCategoryid(id);
            }
            LogManager.getLogger().e("goodsSubitemInfoEntitylist:%s", goodsSubitemInfoEntitylist);
        }
        this.fromDistrictCodeId = fromDistrictCodeId;
        setTvFTText(tvFrom, fromDistrictCodeId);
        this.toDistrictCodeId = toDistrictCodeId;
        setTvFTText(tvTo, toDistrictCodeId);
        // Only "0" switches to the "no" buttons; any other value, including null, leaves the
        // layout's default check in place.
        if ("0".equals(billing)) {
            rbNoInvoice.setChecked(true);
        }
        if ("0".equals(substitude)) {
            rbNoToPay.setChecked(true);
        }
        this.maxLength = editMaxLength;
        this.maxWidth = editMaxWidth;
        this.noteText = editNote;
        // Builds the note label from its non-empty parts, each followed by a space; for example
        // length "12", width "3" and note "x" give "货最长12米 货最宽3米 x ", and all three empty give an
        // empty label.
        String noteString = "";
        if (maxLength != null && maxLength.length() > 0) {
            noteString = "货最长" + maxLength + "米 ";
        }
        if (maxWidth != null && maxWidth.length() > 0) {
            noteString += "货最宽" + maxWidth + "米 ";
        }
        if (noteText != null && noteText.length() > 0) {
            noteString += noteText + " ";
        }
        tvNote.setText(noteString);
    }

    /**
     * Dispatches the bound clicks. Pickers are started for a result, so their answers return
     * through onActivityResult under the matching request code; the address book is started
     * plainly and its choice arrives via onNewIntent.
     */
    @OnClick({R.id.fl_common_used_address, R.id.tvFrom, R.id.tvTo, R.id.tvFromTime, R.id.tvNote, R.id.tvGoods, R.id.btn_deliver_goods})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_common_used_address:
                Intent intent = new Intent(this, AddressManagementActivity.class);
                // Asks the address book to act as a picker.
                intent.putExtra("select_address_AddressManagementActivity", true);
                startActivity(intent);
                break;
            case R.id.tvFrom:
                startActivityForResult(new Intent(context, SelectProvinceCityDistrictActivity.class), Starting_Point_SelectCityDistrictActivity);
                break;
            case R.id.tvTo:
                startActivityForResult(new Intent(context, SelectProvinceCityDistrictActivity.class), End_SelectCityDistrictActivity);
                break;
            case R.id.tvFromTime:
                startActivityForResult(new Intent(context, GetTimeActivity.class), Delivery_Time_GetTimeActivity);
                break;
            case R.id.tvNote:
                // Current note values are passed so the note screen can show them for editing.
                Intent intentNote = new Intent();
                intentNote.putExtra("maxLength", maxLength);
                intentNote.putExtra("maxWidth", maxWidth);
                intentNote.putExtra("noteText", noteText);
                intentNote.setClass(context, NoteActivity.class);
                startActivityForResult(intentNote, Remarks_NoteActivity);
                break;
            case R.id.tvGoods:
                Intent intentGoodsDetail = new Intent();
                // Inquiry name and weight go along only when the screen came from an inquiry.
                if (mFlag == intent_InquiryActivity) {
                    intentGoodsDetail.putExtra("intent_flag", AddGoodsDetailActivity.flag_DeliveryActivity);
                    intentGoodsDetail
                            .putExtra("goods_name", mGoodsName)
                            .putExtra("goods_weight", mGoodsWeight);
                }
                intentGoodsDetail.putExtra("fromDistrictCodeId", fromDistrictCodeId);
                intentGoodsDetail.putExtra("toDistrictCodeId", toDistrictCodeId);
                // Both detailed addresses are needed; if either is empty, neither is sent.
                if (!TextUtil.isEmpty(mDetailedAddressStartPoint) && !TextUtil.isEmpty(mDetailedAddressEndPoint)) {
                    intentGoodsDetail.putExtra("key_start_detail_address", mDetailedAddressStartPoint);
                    intentGoodsDetail.putExtra("key_end_detail_address", mDetailedAddressEndPoint);
                }

                long currentTime = System.currentTimeMillis();
                // Opening the goods screen starts a fresh action log: the "operate" entry is
                // overwritten here, and later steps append to it.
                SharedPreferenceHelper.saveString("operate", "");
                SharedPreferenceHelper.saveString("operate", "时间戳：" + currentTime + "时间:" + TimeTools.milliSecondsToDate2(currentTime)+"用户id："+HAccountManager.sharedInstance().getUserId()+",操作类型：打开货物明细页面,货物明细数据："+goodsSubitemInfoEntitylist);

                // The current list is passed under "goods"; the goods screen returns its list
                // under the same key.
                intentGoodsDetail.putParcelableArrayListExtra("goods", goodsSubitemInfoEntitylist);
                intentGoodsDetail.setClass(context, AddGoodsDetailActivity.class);
                startActivityForResult(intentGoodsDetail, Goods_Detail_AddGoodsDetailActivity01);
                break;
            case R.id.btn_deliver_goods:
                delivery();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or data-less results are ignored. In the goods case the returned list replaces
        // the whole current list, so the child screen hands back the full list, not just a change.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case End_SelectCityDistrictActivity:
                // The district picker returns its choice under "code_id".
                toDistrictCodeId = data.getExtras().getString("code_id");
                setTvFTText(tvTo, toDistrictCodeId);
                break;
            case Starting_Point_SelectCityDistrictActivity:
                fromDistrictCodeId = data.getExtras().getString("code_id");
                setTvFTText(tvFrom, fromDistrictCodeId);
                break;
            case Delivery_Time_GetTimeActivity:
                String pickTime = data.getExtras().getString("time");
                tvFromTime.setText(pickTime);
                break;
            case Goods_Detail_AddGoodsDetailActivity01:
                ArrayList<GoodsSubitemInfoEntity> goodsSubitemInfoEntitys = data.getParcelableArrayListExtra("goods");

                // Cleared before addAll, so an empty returned list leaves the form with no goods.
                goodsSubitemInfoEntitylist.clear();
                if (goodsSubitemInfoEntitys.size() > 0) {
                    goodsSubitemInfoEntitylist.addAll(goodsSubitemInfoEntitys);
                }

                // The height is refit from the adapter, which already reads the updated list,
                // before the rows are redrawn.
                UITools.fitListviewHeight(mMyListAdapter, listGoodsInfo);

                mMyListAdapter.notifyDataSetChanged();
                //没有商品时重置颜色
                if (goodsSubitemInfoEntitylist.size() == 0) {
                    tvGoods.setTextColor(getResources().getColor(R.color.hint_word_color));
                } else {
                    tvGoods.setTextColor(getResources().getColor(R.color.main_word_color));
                }
                refreshTotalWeiht();
                //设置 起点 终点
                String from = data.getStringExtra("fromDistrictCodeId");
                // Non-empty route codes from the goods screen override the current ones.
                if (from != null && from.length() > 0) {
                    fromDistrictCodeId = from;
                    setTvFTText(tvFrom, fromDistrictCodeId);
                }
                String to = data.getStringExtra("toDistrictCodeId");
                if (to != null && to.length() > 0) {
                    toDistrictCodeId = to;
                    setTvFTText(tvTo, toDistrictCodeId);
                }
                // The first goods line's cityFrom and cityTo then take priority when both are set.
                // For example, with the current start "110101" and the first line's cityFrom
                // "120101", the start becomes "120101" and its label is rebuilt.
                if (!goodsSubitemInfoEntitylist.isEmpty()) {
                    GoodsSubitemInfoEntity goodsSubitemInfoEntity = goodsSubitemInfoEntitylist.get(0);
                    String cityFrom = goodsSubitemInfoEntity.getCityFrom();
                    String cityTo = goodsSubitemInfoEntity.getCityTo();
                    if (!TextUtil.isEmpty(cityTo) && !TextUtil.isEmpty(cityFrom)) {
                        if (!cityFrom.equals(fromDistrictCodeId)) {
                            fromDistrictCodeId = cityFrom;
                            setTvFTText(tvFrom, fromDistrictCodeId);
                        }
                        if (!cityTo.equals(toDistrictCodeId)) {
                            toDistrictCodeId = cityTo;
                            setTvFTText(tvTo, toDistrictCodeId);
                        }
                    }
                }

                long currentTime = System.currentTimeMillis();
                // Appends a return entry to the log started in the tvGoods click.
                SharedPreferenceHelper.saveString("operate", SharedPreferenceHelper.getString("operate", "") + "\n，时间戳：" + currentTime + "时间:" + TimeTools.milliSecondsToDate2(currentTime)+"操作类型：从货物明细页面回到发货页面,货物明细数据："+goodsSubitemInfoEntitylist);
                break;
            case Remarks_NoteActivity:
                // The note screen returns "note", "length" and "width"; the label is rebuilt the
                // same way as in setResentData.
                noteText = data.getExtras().getString("note");
                maxLength = data.getExtras().getString("length");
                maxWidth = data.getExtras().getString("width");

                String noteString = "";
                if (maxLength != null && maxLength.length() > 0) {
                    noteString = "货最长" + maxLength + "米 ";
                }
                if (maxWidth != null && maxWidth.length() > 0) {
                    noteString += "货最宽" + maxWidth + "米 ";
                }
                if (noteText != null && noteText.length() > 0) {
                    noteString += noteText + " ";
                }
                tvNote.setText(noteString);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a district code as "province city district" using three lookups in the city list: the
     * code itself, its first two characters plus "0000", and its first four plus "00". For code
     * "130102" those are "130102", "130000" and "130100". The code needs at least four characters
     * or substring throws.
     */
    private void setTvFTText(TextView textView, String codeId) {
        mCurrentDistrictName = CityCodeManager.sharedInstance().getOriginalCityList().get(codeId).getName();
        mCurrentProviceName = CityCodeManager.sharedInstance().getOriginalCityList().get(
                codeId.substring(0, 2) + "0000").getName();
        mCurrentCityName = CityCodeManager.sharedInstance().getOriginalCityList().get(
                codeId.substring(0, 4) + "00").getName();
        textView.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
    }

    /**
     * Sums the goods weights, skipping empty ones, and shows the total followed by the counts that
     * Tools.toDiffArraySize returns for the loading and unloading addresses. Weights "2.5" and
     * "1.5" show a total of "4.0". An empty list clears the label.
     */
    private void refreshTotalWeiht() {
        if (goodsSubitemInfoEntitylist.size() > 0) {
            float number = 0;
            String[] addrFrom = new String[goodsSubitemInfoEntitylist.size()];
            String[] addrTo = new String[goodsSubitemInfoEntitylist.size()];
            for (int i = 0; i < goodsSubitemInfoEntitylist.size(); i++) {
                String goodsWeight = goodsSubitemInfoEntitylist.get(i).getGoodsWeight();
                if (goodsWeight != null && goodsWeight.length() > 0) {
                    number = number + Float.valueOf(goodsWeight);
                }
                addrFrom[i] = goodsSubitemInfoEntitylist.get(i).getAddressFrom();
                addrTo[i] = goodsSubitemInfoEntitylist.get(i).getAddressTo();
            }
            int uniqueFromLength = Tools.toDiffArraySize(addrFrom);
            int uniqueToLength = Tools.toDiffArraySize(addrTo);
            if (number >= 0) {
                tvGoods.setText("货物总计" + number + "吨," + uniqueFromLength + "装" + uniqueToLength + "卸");
            }
        } else {
            tvGoods.setText("");
        }
    }


    /**
     * Confirms and then removes the row at index. The list height is measured by hand: each row is
     * built and measured, and a divider is added between each pair of rows; three rows of 100 px
     * with a 2 px divider give 300 + 2 × 2 = 304 px. The redraw and the weight refresh follow.
     */
    private void showDeleteDialog(final int index) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("是否删除")
                .setNegativeButton("否", null)
                .setPositiveButton("是", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog closes either way; the removal happens only while
                                // touchAble is true.
                                if (!touchAble) {
                                    return;
                                }
                                // The index was captured when the row was bound, so it has to
                                // still point at the same item when the user confirms.
                                goodsSubitemInfoEntitylist.remove(index);
                                int totalHeight = 0;
                                for (int i = 0; i < mMyListAdapter.getCount(); i++) {
                                    View listItem = mMyListAdapter.getView(i, null, listGoodsInfo);
                                    listItem.measure(0, 0);
                                    totalHeight += listItem.getMeasuredHeight();
                                }
                                ViewGroup.LayoutParams params = listGoodsInfo.getLayoutParams();
                                params.height = totalHeight + (listGoodsInfo.getDividerHeight() * (mMyListAdapter.getCount() - 1));
                                listGoodsInfo.setLayoutParams(params);
                                mMyListAdapter.notifyDataSetChanged();
                                refreshTotalWeiht();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Uploads the action log first, then checks and builds the order. Checks run in this order:
     * bound user, start code, end code, pickup time, goods list. The first failure shows a toast
     * (or opens phone binding) and returns without sending the order, after the log upload has
     * already started.
     */
    private void delivery() {
        long currentTime = System.currentTimeMillis();
        SharedPreferenceHelper.saveString("operate", SharedPreferenceHelper.getString("operate", "") + "\n时间戳：" + currentTime + "时间:" + TimeTools.milliSecondsToDate2(currentTime) + "操作类型：发货,货物明细数据："+goodsSubitemInfoEntitylist);
        // The upload sends the whole log under a parameter named "time" plus the current millis;
        // both callbacks ignore the outcome.
        String text = SharedPreferenceHelper.getString("operate", "");
        //上传操作记录
        OkHttpUtils.post()
                .url(NetworkConfig.WRITE_ERROR)
                .addParams("time" + System.currentTimeMillis(), text)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });

        JSONObject jsonObject = new JSONObject();
        JSONObject orderData = new JSONObject();
        JSONArray goodsData = new JSONArray();
        // With no user, phone binding opens instead of a toast.
        if (HAccountManager.sharedInstance().getUser() == null || HAccountManager.sharedInstance().getUser().length() <= 0) {
            startActivity(new Intent(context, BindPhoneNumberActivity.class));
            return;
        }
        if (fromDistrictCodeId == null || fromDistrictCodeId.length() <= 0) {
            ToastTools.showToast("请补全发货信息，起点没有填写");
            return;
        }
        if (toDistrictCodeId == null || toDistrictCodeId.length() <= 0) {
            ToastTools.showToast("请补全发货信息，终点没有填写");
            return;
        }
        // Missing size values are sent as empty strings.
        String goodsMaxLen = maxLength;
        if (goodsMaxLen == null || goodsMaxLen.length() <= 0) {
            goodsMaxLen = "";
        }
        String goodsMaxWidth = maxWidth;
        if (goodsMaxWidth == null || goodsMaxWidth.length() <= 0) {
            goodsMaxWidth = "";
        }
        String deliverTime = tvFromTime.getText().toString();
        if (deliverTime == null || deliverTime.length() <= 0) {
            ToastTools.showToast("请补全发货信息，时间没有填写");
            return;
        }
        if (goodsSubitemInfoEntitylist == null || goodsSubitemInfoEntitylist.size() <= 0) {
            ToastTools.showToast("请补全发货信息，货物明细没有填写");
            return;
        }
        // A failed version lookup only shows a toast; the order is still built, without
        // versionCode.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            orderData.put("versionCode", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ToastTools.showToastError(31, "获取VersionCode失败");
        }
        String freightBudget = mEtFreightBudget.getText().toString().trim();
        // Province and city codes are derived the same way as in setTvFTText, so "130102" gives
        // provinceFrom "130000" and cityFrom "130100".
        orderData.put("provinceFrom", fromDistrictCodeId.substring(0, 2) + "0000");
        orderData.put("cityFrom", fromDistrictCodeId.substring(0, 4) + "00");
        orderData.put("districtFrom", fromDistrictCodeId);
        orderData.put("provinceTo", toDistrictCodeId.substring(0, 2) + "0000");
        orderData.put("cityTo", toDistrictCodeId.substring(0, 4) + "00");
        orderData.put("districtTo", toDistrictCodeId);

        orderData.put("goodsMaxLen", goodsMaxLen);
        orderData.put("goodsMaxWidth", goodsMaxWidth);
        // The displayed pickup-time text is converted by TimeUtils.stringToStamped and sent as a
        // string.
        orderData.put("deliverTime", TimeUtils.stringToStamped(deliverTime) + "");
        orderData.put("note", noteText);
        // The freight estimate is optional; when present it must parse as a double, or the whole
        // submission stops.
        if (!TextUtil.isEmpty(freightBudget)) {
            try {
                orderData.put("freightEstimate", Double.parseDouble(freightBudget));
            } catch (NumberFormatException e) {
                ToastTools.showToast("运费预算不正确");
                return;
            }
        }
        // Each radio pair maps to "1" when "yes" is checked and "0" otherwise.
        if (rbYesToPay.isChecked()) {
            orderData.put("sbustitude", "1");
        } else {
            orderData.put("sbustitude", "0");
        }
        if (rbYesInvoice.isChecked()) {
            orderData.put("billing", "1");
        } else {
            orderData.put("billing", "0");
        }
        LogManager.getLogger().e("是否到付：%s", orderData.get("sbustitude"));
        LogManager.getLogger().e("是否开发票：%s", orderData.get("billing"));
        jsonObject.put("orderData", orderData);

        // Each goods line becomes an entry with count (its weight), both addresses and goodsType;
        // goodsCategoryId is added only when non-null. A line missing its weight or either address
        // stops the submission after its fields are logged.
        for (int i = 0; i < goodsSubitemInfoEntitylist.size(); i++) {
            JSONObject jo = new JSONObject();
            String goodsCategoryId = goodsSubitemInfoEntitylist.get(i).getGoodsCategoryid();
            String count = goodsSubitemInfoEntitylist.get(i).getGoodsWeight();

            String addressFrom = goodsSubitemInfoEntitylist.get(i).getAddressFrom();
            String addressTo = goodsSubitemInfoEntitylist.get(i).getAddressTo();

            String goodsType = goodsSubitemInfoEntitylist.get(i).getOtherGoodsType();

            if (count == null || count.length() <= 0 || addressFrom == null || addressFrom.length() <= 0 || addressTo == null || addressTo.length() <= 0) {
                LogManager.getLogger().e("goodsCategoryId:%s", goodsCategoryId);
                LogManager.getLogger().e("count:%s", count);
                LogManager.getLogger().e("addressFrom:%s", addressFrom);
                LogManager.getLogger().e("addressTo:%s", addressTo);
                toast((String) HuApplication.sharedInstance().getResources().getText(R.string.complete_the_delivery_of_information));
                return;
            }
            if (goodsCategoryId != null) {
                jo.put("goodsCategoryId", goodsCategoryId);
            }
            jo.put("count", count);
            jo.put("addressFrom", addressFrom);
            jo.put("addressTo", addressTo);
            jo.put("goodsType", goodsType);
            goodsData.add(jo);
        }
        jsonObject.put("goodsData", goodsData);
        // The body has the shape {"orderData": {...}, "goodsData": [...]}.
        sendString = jsonObject.toString();
        LogManager.getLogger().e("发货url：%s", sendString);

        sendData();
    }

    /**
     * Posts sendString as the "query" parameter while a loading indicator shows. Code "0" closes
     * this screen (and, in resend mode, the order-details screen) and clears the form; "403" calls
     * onCookieExpired; "1" shows the server's msg or a default; any other code shows the generic
     * failure. A response that is not JSON or has no code throws, and the catch shows the generic
     * failure.
     */
    private void sendData() {
        LogManager.getLogger().e("sendString:%s", sendString);
        showLoadingProgress();
        OkHttpUtils.post().url(NetworkConfig.ORDER_SHIPPER_CREATE).addParams("query", sendString).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the loading indicator is hidden and the form is kept for
                // another try.
                e.printStackTrace();
                dismissLoadingProgress();
                LogManager.getLogger().e("订单：onError:%s", e.toString());
                toast("订单发送失败，请重新尝试！");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Loading is hidden before parsing, so it goes away even when parsing throws.
                    dismissLoadingProgress();
                    LogManager.getLogger().e("发送订单result:%s", response);
                    com.alibaba.fastjson.JSONObject result = JSON.parseObject(response);
                    if (result.getString("code").equals("0")) {
                        toast("发货成功");
                        // RESULT_OK is set before finish so the caller sees success.
                        setResult(RESULT_OK);
                        if (isModifyResend) {
                            //重新发货成功，finish原来的页面
                            Activity personalOrderDetailsActivity = AppManager.sharedInstance().getActivity(PersonalOrderDetailsActivity.class);
                            // The null check covers the case where no order-details screen is
                            // found.
                            if (personalOrderDetailsActivity != null) {
                                personalOrderDetailsActivity.setResult(RESULT_OK);
                                personalOrderDetailsActivity.finish();
                            }
                        }
                        finish();
                        // Runs after finish() and clears the fields and views of the finishing
                        // screen.
                        initDeliveryData();
                    } else {
                        if (result.getString("code").equals("403")) {
                            onCookieExpired();
                        } else if (result.getString("code").equals("1")) {
                            String msg = result.getString("msg");
                            ToastTools.showToast(msg == null ? "发货失败" : msg);
                        } else {
                            toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_order_sent_failed));
                        }
                    }
                    if (response == null || response.length() <= 0) {
                        toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_order_sent_failed));
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogManager.getLogger().e("发货失败：e:%s", e);
                    toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_order_sent_failed));
                }

            }
        });
    }

    /**
     * Resets the form after a successful order: codes set to null, labels cleared, and the goods
     * list replaced by a new empty list that the adapter picks up on notify. maxLength, maxWidth
     * and noteText keep their values.
     */
    private void initDeliveryData() {
        fromDistrictCodeId = null;
        toDistrictCodeId = null;
        tvFromTime.setText("");
        tvNote.setText("");
        tvGoods.setText("");
        goodsSubitemInfoEntitylist = new ArrayList<GoodsSubitemInfoEntity>();
        UITools.fitListviewHeight(mMyListAdapter, listGoodsInfo);//更新listview高度
        mMyListAdapter.notifyDataSetChanged();

        tvFrom.setText("");
        tvTo.setText("");
    }

    /**
     * Lists goodsSubitemInfoEntitylist by reading the field on every call, so replacements and
     * edits show after notifyDataSetChanged.
     */
    private class MyListAdapter extends BaseAdapter {
        public MyListAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as no rows.
            if (goodsSubitemInfoEntitylist != null) {
                return goodsSubitemInfoEntitylist.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return goodsSubitemInfoEntitylist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        /**
         * Reuses rows through the ViewHolder tag; listeners are attached again on every bind, so
         * each one's captured index matches the row's current position.
         */
        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_main_delivery, null);
                holder = new ViewHolder();

                holder.llGoodsInfo = (LinearLayout) convertView.findViewById(R.id.llGoodsInfo);
                holder.tvGoodsInfo = (TextView) convertView.findViewById(R.id.tvGoodsInfo);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GoodsSubitemInfoEntity goodsSubitemInfoEntity =
                    goodsSubitemInfoEntitylist.get(index);

            // Row text is the goods name, the weight with 吨 and the loading address.
            holder.tvGoodsInfo.setText(goodsSubitemInfoEntity.getGoodsName() + " " + goodsSubitemInfoEntity.getGoodsWeight() + "吨 " + goodsSubitemInfoEntity.getAddressFrom());
            holder.ivDelete.setTag(index);
            holder.llGoodsInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!touchAble) {
                        return;
                    }
                    goodsSubitemInfoEntityItem = index;
                    // Edit mode passes the whole list with isModify and the position; the result
                    // returns as a full list under the same request code used for adding.
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("goods", goodsSubitemInfoEntitylist);
                    intent.putExtra("isModify", true);
                    intent.putExtra("position", index);
                    intent.putExtra("fromDistrictCodeId", fromDistrictCodeId);
                    intent.putExtra("toDistrictCodeId", toDistrictCodeId);
                    intent.setClass(context, AddGoodsDetailActivity.class);
                    startActivityForResult(intent, Goods_Detail_AddGoodsDetailActivity01);
                }
            });
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(index);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's views in its tag, so findViewById runs only when a row is inflated.
         */
        private class ViewHolder {
            private LinearLayout llGoodsInfo;
            private TextView tvGoodsInfo;
            private ImageView ivDelete;
        }
    }
}
