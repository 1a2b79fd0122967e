/*
 * Collects an inquiry for a shipment: origin and destination districts, a delivery time, the goods
 * name and weight, and a note with the largest cargo sizes. Each item comes from a child screen
 * started for a result with its own request code. onActivityResult stores the value it returns and
 * updates the matching label. inquiry checks that the districts and goods are set. It then expands
 * each district code into province, city and district codes through CityCodeManager and posts them
 * with the goods and two yes/no choices. When the server replies with code "0", it saves a
 * HistoricalInquiry row locally and finishes with RESULT_OK.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.common.SelectCityDistrictActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;
import com.ralbero.xygangchen.model.db.bean.HistoricalInquiry;
import com.ralbero.xygangchen.model.db.greendao.HistoricalInquiryDao;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 在线询价
 */
public class OnlineInquiryActivity extends AppBaseActivity {
    @BindView(R.id.tvFrom)
    TextView tvFrom;
    @BindView(R.id.tvTo)
    TextView tvTo;
    @BindView(R.id.tvFromTime)
    TextView tvFromTime;
    @BindView(R.id.tvGoods)
    TextView tvGoods;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.rb_yes_to_pay)
    RadioButton rbYesToPay;
    @BindView(R.id.rb_yes_invoice)
    RadioButton rbYesInvoice;
    @BindView(R.id.btn_inquiry)
    Button btnInquiry;

    /**
     * 出发地
     */
    private static final int Starting_Point_SelectCityDistrictActivity = 31;
    /**
     * 目的地
     */
    private static final int End_SelectCityDistrictActivity = 68;
    /**
     * 第一张货物详情
     */
    private static final int Goods_Detail_AddGoodsDetailActivity01 = 862;
    /**
     * 出货时间
     */
    private static final int Delivery_Time_GetTimeActivity = 602;

    /**
     * Taken from the application's DAO session in initVariables; saveOnlineInquiryRecord inserts
     * into it after a successful inquiry.
     */
    private HistoricalInquiryDao historicalInquiryDao;


    /**
     * 备注
     */
    private static final int Remarks_NoteActivity = 442;

    /**
     * 货物
     */
    private static final int Request_Code_SelectCategoryActivity = 332;
    private int goodsSubitemInfoEntityItem;
    /**
     * District codes returned under "code_id". The origin starts as "" and the destination as
     * null; inquiry treats both as not yet chosen. Later code takes their first two and four
     * characters, so a set code needs at least four characters.
     */
    private String fromDistrictCodeId = "";
    private String toDistrictCodeId;
    private ArrayList<GoodsSubitemInfoEntity> goodsSubitemInfoEntitylist = new ArrayList<>();
    private boolean touchAble = true;
    private String sendString;
    /**
     * Scratch values written by setTvFTText, so they hold the names from whichever label it filled
     * last, origin or destination.
     */
    private String mCurrentDistrictName;
    private String mCurrentCityName;

    private String mCurrentProviceName;
    private String mGoodeName;
    /**
     * Null until goods are chosen; inquiry refuses null and any weight of zero or less.
     */
    private Float mGoodeweight;

    /**
     * Passed to NoteActivity as extras and replaced by its result, so the note screen reopens with
     * the last values.
     */
    protected String maxLength = "";
    protected String maxWidth = "";
    protected String noteText = "";


    @Override
    protected void initVariables() {


        historicalInquiryDao = HuApplication.sharedInstance().getDaoSession().getHistoricalInquiryDao();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_online_inquiry);
        // Fills the @BindView fields and attaches the @OnClick handler; the view fields are null
        // until this runs.
        ButterKnife.bind(this);


    }

    @Override
    protected void loadData() {

    }


    /**
     * Only starts the child screens; their answers arrive in onActivityResult, routed by the
     * request code passed here, so each request code must differ from the others.
     */
    @OnClick({R.id.tvTo, R.id.tvFrom, R.id.tvFromTime, R.id.tvGoods, R.id.tvNote, R.id.btn_inquiry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFrom: {
                startActivityForResult(new Intent(context, SelectCityDistrictActivity.class), Starting_Point_SelectCityDistrictActivity);

                break;
            }
            case R.id.tvTo: {
                startActivityForResult(new Intent(context, SelectCityDistrictActivity.class), End_SelectCityDistrictActivity);

                break;
            }
            case R.id.tvFromTime: {
                startActivityForResult(new Intent(context, GetTimeActivity.class), Delivery_Time_GetTimeActivity);

                break;
            }
            case R.id.tvGoods: {
                startActivityForResult(new Intent(this, SelectCategoryActivity.class), Request_Code_SelectCategoryActivity);

                break;
            }
            case R.id.tvNote: {
                Intent intent = new Intent();
                intent.putExtra("maxLength", maxLength);
                intent.putExtra("maxWidth", maxWidth);
                intent.putExtra("noteText", noteText);
                intent.setClass(context, NoteActivity.class);
                startActivityForResult(intent, Remarks_NoteActivity);
                break;
            }
            case R.id.btn_inquiry: {
                inquiry();
                break;
            }
            default:
                break;
        }
    }
    private void inquiry() {
        // Checks run in order origin, destination, goods. The first one missing shows its message
        // and stops without a request.
        if (fromDistrictCodeId == null || fromDistrictCodeId.length() <= 0) {
            ToastTools.showToast((String) HuApplication.sharedInstance().getResources().getText(R.string.complete_the_delivery_of_information));
            return;
        }
        if (toDistrictCodeId == null || toDistrictCodeId.length() <= 0) {
            ToastTools.showToast((String) HuApplication.sharedInstance().getResources().getText(R.string.complete_the_delivery_of_information));
            return;
        }

        // A goods result that had no weight arrives as 0 through getFloatExtra's default, so this
        // check refuses it as well.
        if ((TextUtils.isEmpty(mGoodeName)) || mGoodeweight == null || mGoodeweight <= 0) {
            ToastTools.showToast("你还没填写货物类型和重量");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Province and city codes are looked up by zero-filling the district code: for a district
        // code 123456 the province key is 120000 and the city key is 123400. Each key must be
        // present in the city list, because the result is dereferenced directly.
        String districtCode = CityCodeManager.sharedInstance().getOriginalCityList().get(fromDistrictCodeId).getCodeId();
        String provinceCode = CityCodeManager.sharedInstance().getOriginalCityList().get(fromDistrictCodeId.substring(0, 2) + "0000").getCodeId();
        String cityCode = CityCodeManager.sharedInstance().getOriginalCityList().get(fromDistrictCodeId.substring(0, 4) + "00").getCodeId();
        String toDistrictCode = CityCodeManager.sharedInstance().getOriginalCityList().get(toDistrictCodeId).getCodeId();
        String toProvinceCode = CityCodeManager.sharedInstance().getOriginalCityList().get(toDistrictCodeId.substring(0, 2) + "0000").getCodeId();
        String toCityCode =CityCodeManager.sharedInstance().getOriginalCityList().get(toDistrictCodeId.substring(0, 4) + "00").getCodeId();
        params.put("provinceFrom", provinceCode);
        params.put("cityFrom", cityCode);
        params.put("districtFrom", districtCode);

        params.put("provinceTo", toProvinceCode);
        params.put("cityTo", toCityCode);
        params.put("districtTo",toDistrictCode);

        params.put("goodsName", mGoodeName);
        // The weight is sent as the Float's string form, such as "2.5", with the unit fixed to
        // tons, matching the label built in onActivityResult.
        params.put("goodsCount", mGoodeweight + "");
        params.put("unit", "吨");
        // Each radio button is sent as "1" when checked and "0" otherwise.
        if (rbYesToPay.isChecked()) {
            params.put("sbustitude", "1");
        } else {
            params.put("sbustitude", "0");
        }
        if (rbYesInvoice.isChecked()) {
            params.put("billing", "1");
        } else {
            params.put("billing", "0");
        }

        LogManager.getLogger().e("params:%s", params);
        OkHttpUtils.post()
                .url(NetworkConfig.ONLINE_INQUIRY)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        ToastTools.showToastError(22,"询价失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogManager.getLogger().e("询价response:%s", response);
                            if (response != null && response.length() > 0) {
                                // The reply is read as a JSON object, and its "code" field decides
                                // the outcome: "0" succeeds, "403" hands off to onCookieExpired,
                                // and "1" and every other value show different error toasts.
                                boolean isOK = "0".equals(JSON.parseObject(response).getString("code"));

                                if (isOK) {
                                    ToastTools.showToast("请稍后，交易员将会为你报价");
                                    // The record is saved before the result is set and the screen
                                    // finishes; if saving throws, the catch below shows an error
                                    // and the screen stays open.
                                    saveOnlineInquiryRecord();
                                    setResult(RESULT_OK);
                                    finish();
                                }else if ("403".equals(JSON.parseObject(response).getString("code"))) {
                                    onCookieExpired();
                                }else if("1".equals(JSON.parseObject(response).getString("code"))){
                                    ToastTools.showToastError(23);

                                }
                                else {
                                    ToastTools.showToastError(24);
                                }
                            } else {
                                ToastTools.showToastError(25);
                            }
                        } catch (Exception e) {
                            ToastTools.showToastError(26);
                            e.printStackTrace();
                        }
                    }
                });

    }
    /**
     * Keeps the codes and the city and district names of both ends; province names are not stored.
     * The city name comes from the zero-filled city key, as in inquiry.
     */
    private void saveOnlineInquiryRecord() {
        HistoricalInquiry historicalInquiry = new HistoricalInquiry();
        historicalInquiry.setInquiryTime(System.currentTimeMillis());
        historicalInquiry.setStartPointCode(fromDistrictCodeId);
        historicalInquiry.setStartPointCity(CityCodeManager.sharedInstance().getOriginalCityList().get(fromDistrictCodeId.substring(0, 4) + "00").getName());
        historicalInquiry.setStartPointDistrict(CityCodeManager.sharedInstance().getOriginalCityList().get(fromDistrictCodeId).getName());
        historicalInquiry.setEndCode(toDistrictCodeId);
        historicalInquiry.setEndCity(CityCodeManager.sharedInstance().getOriginalCityList().get(toDistrictCodeId.substring(0, 4) + "00").getName());
        historicalInquiry.setEndDistrict(CityCodeManager.sharedInstance().getOriginalCityList().get(toDistrictCodeId).getName());
        historicalInquiry.setGoodsName(mGoodeName);
        historicalInquiry.setWeight(mGoodeweight + "");
        // Every record saved here gets the same fixed type value.
        historicalInquiry.setType(447);
        historicalInquiry.setUserId(HAccountManager.sharedInstance().getUserId());
        historicalInquiryDao.insert(historicalInquiry);
        // Loads every saved row only to write them to the log.
        List<HistoricalInquiry> historicalInquiries = historicalInquiryDao.loadAll();
        LogManager.getLogger().e("historicalInquiries：%s", historicalInquiries);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen or one that returns no data leaves all current values
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case Starting_Point_SelectCityDistrictActivity: {
                        fromDistrictCodeId = data.getExtras().getString("code_id");
                        setTvFTText(tvFrom, fromDistrictCodeId);
                        break;
                    }
                    case End_SelectCityDistrictActivity: {
                        toDistrictCodeId = data.getExtras().getString("code_id");
                        setTvFTText(tvTo, toDistrictCodeId);

                        break;
                    }
                    case Delivery_Time_GetTimeActivity: {
                        String time = data.getExtras().getString("time");
                        tvFromTime.setText(time);

                        break;
                    }
                    case Request_Code_SelectCategoryActivity: {
                        mGoodeName = data.getStringExtra("goodsName");
                        // If the extra is absent, the weight becomes 0, which inquiry later
                        // refuses.
                        mGoodeweight = data.getFloatExtra("result_weight", 0);
                        LogManager.getLogger().e("goodeName:%s", mGoodeName);
                        LogManager.getLogger().e("goodeweight:%s", mGoodeweight);

                        tvGoods.setText(mGoodeName + " " + mGoodeweight + "吨");

                        break;
                    }
                    // Stores the three values and builds the label from the ones that are not
                    // empty. Example: length "3", width "1.5" and an empty note give "货最长3米
                    // 货最宽1.5米 ". A note "包车 " alone gives "包车  ", because the note screen already
                    // ends each phrase with a space.
                    case Remarks_NoteActivity: {
                        noteText = data.getExtras().getString("note");
                        maxLength = data.getExtras().getString("length");
                        maxWidth = data.getExtras().getString("width");
                        String note = "";

                        if (maxLength != null && maxLength.length() > 0) {
                            note = note + "货最长" + maxLength + "米" + " ";
                        }

                        if (maxWidth != null && maxWidth.length() > 0) {
                            note = note + "货最宽" + maxWidth + "米" + " ";
                        }

                        if (noteText != null && noteText.length() > 0) {
                            note = note + noteText + " ";
                        }

                        tvNote.setText(note);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes province, city and district names separated by spaces, using the same zero-filled
     * keys as inquiry; for code 123456 it looks up 120000, 123400 and 123456.
     */
    private void setTvFTText(TextView tv, String districtCode) {
        mCurrentDistrictName = CityCodeManager.sharedInstance().getOriginalCityList().get(districtCode).getName();
        mCurrentProviceName = CityCodeManager.sharedInstance().getOriginalCityList().get(districtCode.substring(0, 2) + "0000").getName();
        mCurrentCityName = CityCodeManager.sharedInstance().getOriginalCityList().get(districtCode.substring(0, 4) + "00").getName();

        tv.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
    }

}
