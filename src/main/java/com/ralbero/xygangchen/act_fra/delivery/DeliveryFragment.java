/*
 * Collects a shipping order and posts it to the server. The order holds an origin and a
 * destination district code, a list of goods items, a departure time, a note with optional maximum
 * length and width, pay-on-arrival and invoice choices, and an invoice header saved through its
 * own requests. Child screens are started with numeric request codes, and onActivityResult writes
 * their results back into the fields and the goods list. The adapter reads
 * goodsSubitemInfoEntitylist on every call, so list changes are followed by a height fit,
 * notifyDataSetChanged and usually refreshTotalWeiht. When the tab becomes visible, the invoice
 * header is queried, and on later visits a prefilled form is taken from MainActivity. The deliver
 * button runs delivery(), which validates the form, builds the JSON and hands it to sendData().
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.ui.TitleBar;
import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.TimeUtils;
import com.infrastructure.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.common.BindPhoneNumberActivity;
import com.ralbero.xygangchen.act_fra.common.SelectCityDistrictActivity;
import com.ralbero.xygangchen.base.AppBaseFragment;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.GoodsCategroyManager;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.CityEntity;
import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;
import com.ralbero.xygangchen.ui.cycleviewpager.ADInfo;
import com.ralbero.xygangchen.ui.cycleviewpager.ImageCycleView;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.ToastTools;
import com.ralbero.xygangchen.utils.UITools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 发货界面Fragment
 *
 */
public class DeliveryFragment extends AppBaseFragment {

    /**
     * Carousel at the top of the form, fed from infos once onCreateView has filled it.
     */
    private ImageCycleView imageCycleViewAD;
    /**
     * One ADInfo per imageUrls entry, appended in onCreateView.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

    /**
     * Image addresses shown by the carousel, in order. Each one gets the content text "top-->"
     * plus its index.
     */
    private String[] imageUrls = {
            "http://cdn.example/images/carousel_figure01.jpg",
            "http://cdn.example/images/carousel_figure02.jpg",
            "http://cdn.example/images/carousel_figure03.jpg"
    };

    /**
     * Shows "province city district" for the origin code, written by setTvFTText.
     */
    private TextView tvFrom;
    /**
     * Shows "province city district" for the destination code, written by setTvFTText.
     */
    private TextView tvTo;
    /**
     * Its text is the departure time. delivery() reads it back and converts it with
     * TimeUtils.stringToStamped, so it must stay in the format that method accepts.
     */
    private TextView tvFromTime;
    /**
     * Shows the summary built from maxLength, maxWidth and noteText, for example "货最长3米 货最宽2米 ".
     * The raw values are kept in their own fields.
     */
    private TextView tvNote;
    /**
     * Shows the total weight and the loading/unloading counts from refreshTotalWeiht. Tapping it
     * opens the goods detail screen.
     */
    private TextView tvGoods;

    /**
     * Backing store of the goods ListView. The reference is replaced in setUserVisibleHint and
     * initDeliveryData, so anything holding the old list will not see later changes.
     */
    private ArrayList<GoodsSubitemInfoEntity> goodsSubitemInfoEntitylist = new ArrayList<GoodsSubitemInfoEntity>();

    private ListView listGoodsInfo;
    private MyListAdapter mMyListAdapter;
    private LinearLayout my_invoice_header;
    private TextView tv_add_or_modify_invoice;
    private RadioButton rb_yes_to_pay;
    private RadioButton rb_yes_invoice;
    /**
     * Field for the invoice header. It is made non-focusable after a successful save and focusable
     * again when tapped.
     */
    private EditText et_invoice_header;
    private RadioGroup rg_invoice;
    private Button btn_deliver_goods;

    protected String mCurrentDistrictName = "";
    /**
     * When false, the pickers, goods-row edits and deletions are ignored. The invoice button and
     * the deliver button do not check it.
     */
    private boolean touchAble = true;
    /**
     * JSON text built by delivery() and sent by sendData() as the "query" form parameter.
     */
    private String sendString;

    private AlertDialog dialog;
    /**
     * District code chosen as origin. An empty or null value means none is chosen, and delivery()
     * refuses to send. Its first two and first four characters are used to derive the province and
     * city codes.
     */
    private String fromDistrictCodeId = "";
    /**
     * District code chosen as destination, with the same rules as fromDistrictCodeId.
     */
    private String toDistrictCodeId = "";
    private LinearLayout llNote;

    /**
     * The first visible call to setUserVisibleHint only clears this flag. Later visible calls read
     * the prefilled form from MainActivity.
     */
    private boolean isfirsthttp = true;
    private TitleBar titleBar;
    /**
     * Screen Y of the title bar, captured after the first layout. isKeyboardShow compares the
     * current Y against it.
     */
    private int titleBarY = 0;
    /**
     * Maximum goods length from the note screen, sent as goodsMaxLen. An empty value is sent as
     * "".
     */
    protected String maxLength = "";
    protected String maxWidth = "";
    protected String noteText = "";

    /**
     * Index of the goods row last tapped for editing. The request code 4 branch of
     * onActivityResult replaces the item at this index.
     */
    private int goodsSubitemInfoEntityItem;
    /**
     * Request code for AddGoodsDetailActivity. The other child screens use the literal codes 1, 2,
     * 5 and 6.
     */
    private final int Add_Goods_Detail = 3;
    /**
     * Holds LayoutParams.height, which can be a negative constant such as WRAP_CONTENT rather than
     * a pixel count.
     */
    private int heightInvoiceHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form, builds the carousel data and binds the views. All tappable views
        // share mOnClickListener, which tells them apart by identity.
        View view = inflater.inflate(R.layout.main_delivery, container, false);
        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls[i]);
            info.setContent("top-->" + i);
            infos.add(info);
        }

        imageCycleViewAD = (ImageCycleView) view.findViewById(R.id.imageCycleViewAD);
        btn_deliver_goods = (Button) view.findViewById(R.id.btn_deliver_goods);
        my_invoice_header = (LinearLayout) view.findViewById(R.id.my_invoice_header);
        tv_add_or_modify_invoice = (TextView) view.findViewById(R.id.tv_add_or_modify_invoice);
        et_invoice_header = (EditText) view.findViewById(R.id.et_invoice_header);
        rg_invoice = (RadioGroup) view.findViewById(R.id.rg_invoice);
        rb_yes_to_pay = (RadioButton) view.findViewById(R.id.rb_yes_to_pay);
        rb_yes_invoice = (RadioButton) view.findViewById(R.id.rb_yes_invoice);

        // infos must be filled before this call. mAdCycleViewListener is a field initializer, so
        // it already exists at this point.
        imageCycleViewAD.setImageResources(infos, mAdCycleViewListener);

        tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        tvTo = (TextView) view.findViewById(R.id.tvTo);
        tvGoods = (TextView) view.findViewById(R.id.tvGoods);
        tvFromTime = (TextView) view.findViewById(R.id.tvFromTime);
        tvNote = (TextView) view.findViewById(R.id.tvNote);
        listGoodsInfo = (ListView) view.findViewById(R.id.listGoodsInfo);

        titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        // Right-hand title bar button gets a listener that does nothing.
        titleBar.setRigntOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        llNote = (LinearLayout) view.findViewById(R.id.llNote);

        // Posted so it runs after the title bar has been laid out. Reading the location earlier
        // would give a position before layout, and the keyboard check would then compare against a
        // wrong baseline.
        titleBar.post(new Runnable() {
            @Override
            public void run() {

                titleBarY = getTitleBarY();

            }
        });

        // These views all route to mOnClickListener, which first returns if the keyboard seems to
        // be up.
        llNote.setOnClickListener(mOnClickListener);
        tvFrom.setOnClickListener(mOnClickListener);
        tvTo.setOnClickListener(mOnClickListener);
        tvGoods.setOnClickListener(mOnClickListener);
        tvFromTime.setOnClickListener(mOnClickListener);
        tv_add_or_modify_invoice.setOnClickListener(mOnClickListener);
        btn_deliver_goods.setOnClickListener(mOnClickListener);

        mMyListAdapter = new MyListAdapter();
        listGoodsInfo.setAdapter(mMyListAdapter);

        // Runs once: the listener removes itself on its first callback, so later layouts do not
        // overwrite heightInvoiceHeader.
        my_invoice_header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams =
                        my_invoice_header.getLayoutParams();
                heightInvoiceHeader = layoutParams.height;
                my_invoice_header.getViewTreeObserver().
                        removeGlobalOnLayoutListener(this);
            }
        });

        // Listener that ignores changes. The radio states are read directly in delivery().
        rg_invoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        // Gaining focus reveals the add/modify button. Losing focus changes nothing, so the button
        // stays visible.
        et_invoice_header.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                LogManager.getLogger().e("hasFocus:%s", hasFocus);
                if (hasFocus) {
                    tv_add_or_modify_invoice.setVisibility(View.VISIBLE);
                    LogManager.getLogger().e("获取到焦点");
                    return;
                }
            }
        });
        // A tap makes the field focusable again after addOrModifyInvoiceHeader locked it, then
        // requests focus and forces the soft keyboard open.
        et_invoice_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getLogger().e("et_invoice_header click");
                et_invoice_header.setFocusable(true);
                et_invoice_header.setFocusableInTouchMode(true);
                et_invoice_header.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_invoice_header, InputMethodManager.SHOW_FORCED);
            }
        });
        return view;
    }

    /**
     * Asks before removing the goods item at index. The index is the one captured when the row was
     * bound.
     */
    private void showDeleteDialog(final int index) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("是否删除")
                .setNegativeButton("否", null)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Checked after dismissing, so the dialog closes even when deletion is
                        // blocked.
                        if (!touchAble) {
                            return;
                        }
                        goodsSubitemInfoEntitylist.remove(index);

                        // Sets the ListView height to the sum of the rows so it does not scroll
                        // inside the form. measure(0, 0) measures each newly built row with
                        // UNSPECIFIED specs. For example, 3 rows of 100 px with a 2 px divider
                        // give 300 + 2 × 2 = 304 px.
                        int totalHeight = 0;
                        for (int i = 0; i < mMyListAdapter.getCount(); i++) {
                            View listItem = mMyListAdapter.getView(i, null, listGoodsInfo);
                            // 计算子项View 的宽高
                            listItem.measure(0, 0);
                            // 统计所有子项的总高度
                            totalHeight += listItem.getMeasuredHeight();
                        }

                        ViewGroup.LayoutParams params = listGoodsInfo.getLayoutParams();
                        params.height = totalHeight
                                + (listGoodsInfo.getDividerHeight() * (mMyListAdapter
                                .getCount() - 1));
                        listGoodsInfo.setLayoutParams(params);

                        // Rebinding after the removal also gives the remaining rows their new
                        // indices for the edit and delete listeners.
                        mMyListAdapter.notifyDataSetChanged();
                        refreshTotalWeiht();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Saves the invoice header. The button label picks the endpoint: "添加" (add) posts to
     * ADD_INVOICE_HEADER, anything else to MODIFY_INVOICE_HEADER. The label turns into "修改" after
     * a successful add, or when setInvoiceHeader finds an existing header.
     */
    private void addOrModifyInvoiceHeader() {
        String invoiceHeader = et_invoice_header.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces is refused without a request.
        if (invoiceHeader.equals("")) {
            ToastTools.showToast("发票抬头不能为空");
            return;
        }
        String methodUrl;
        String method = tv_add_or_modify_invoice.getText().toString().trim();
        if (method.equals("添加")) {
            methodUrl = NetworkConfig.ADD_INVOICE_HEADER;
        } else {
            methodUrl = NetworkConfig.MODIFY_INVOICE_HEADER;
        }
        OkHttpUtils
                .post()
                .url(methodUrl)
                .addParams("invoice", invoiceHeader)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogManager.getLogger().e("网络、服务器、url");
                        ToastTools.showToastErrorForNet();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            JSONObject jsonObject = JSON.parseObject(response);
                            String result = jsonObject.getString("code");

                            // Code "0" is success. The label is re-read here because it decides
                            // which message to show and whether to switch it to "修改".
                            if ("0".equals(result)) {
                                String method = tv_add_or_modify_invoice.getText().toString().trim();
                                if (method.equals("添加")) {
                                    tv_add_or_modify_invoice.setText("修改");
                                    ToastTools.showToast("添加发票抬头成功");
                                } else {
                                    ToastTools.showToast("修改发票抬头成功");
                                }
                                // Locks the field against editing. Its click listener restores
                                // focusability.
                                et_invoice_header.setFocusable(false);
                            } else if ( "403".equals(JSON.parseObject(response).getString("code") ) ){

                                // Code "403" is passed to onCookieExpired from the base class.
                                onCookieExpired();

                            } else {
                                ToastTools.showToastErrorForNet();
                                LogManager.getLogger().e("服务器、url");
                            }
                            LogManager.getLogger().e("添加或者修改发票抬头response:%s", response);
                            if (response == null || response.length() <= 0) {
                                ToastTools.showToastErrorForNet();
                                LogManager.getLogger().e("服务器、url");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            ToastTools.showToastErrorForNet();
                            LogManager.getLogger().e("服务器、url、代码:%s", e.toString());

                        }

                    }

                });
    }

    /**
     * Validates the form in a fixed order and stops at the first failure: bound user, origin code,
     * destination code, departure time, a non-empty goods list, then the required fields of each
     * item. Apart from the unbound user, every failure shows the same "complete the information"
     * toast. Length and width are optional. When all checks pass it stores the JSON in sendString
     * and calls sendData().
     */
    private void delivery() {

        JSONObject jsonObject = new JSONObject();
        JSONObject orderData = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // With no bound user, the phone binding screen opens and nothing is sent.
        if (TextUtils.isEmpty(HAccountManager.sharedInstance().getUser())) {
            startActivity(new Intent(context, BindPhoneNumberActivity.class));
            return;
        }
        if (fromDistrictCodeId != null && fromDistrictCodeId.length() > 0) {

        } else {
            toast((String) HuApplication.sharedInstance().getResources().getText(R.string.complete_the_delivery_of_information));
            return;
        }

        if (toDistrictCodeId != null && toDistrictCodeId.length() > 0) {

        } else {
            toast((String) HuApplication.sharedInstance().getResources().getText(R.string.complete_the_delivery_of_information));
            return;
        }

        // Null length or width is turned into "" so the key is still written.
        String goodsMaxLen = maxLength;
        if (goodsMaxLen != null && goodsMaxLen.length() > 0) {

        } else {
            goodsMaxLen = "";
        }

        String goodsMaxWidth = maxWidth;
        if (goodsMaxWidth != null && goodsMaxWidth.length() > 0) {

        } else {
            goodsMaxWidth = "";
        }

        // TextView text is never null, so this check only catches an empty time.
        String deliverTime = tvFromTime.getText().toString();
        if (deliverTime == null || deliverTime.length() <= 0) {
            toast((String) HuApplication.sharedInstance().getResources().getText(R.string.complete_the_delivery_of_information));
            return;
        }

        if (goodsSubitemInfoEntitylist == null || goodsSubitemInfoEntitylist.size() <= 0) {
            toast((String) HuApplication.sharedInstance().getResources().getText(R.string.complete_the_delivery_of_information));
            return;
        }

        String note = noteText;

        // Province and city codes are derived from the district code. For "330106" this gives
        // province "330000", city "330100" and district "330106". A code shorter than four
        // characters would throw here.
        orderData.put("provinceFrom",
                fromDistrictCodeId.substring(0, 2) + "0000");
        orderData.put("cityFrom",
                fromDistrictCodeId.substring(0, 4) + "00");
        orderData.put("districtFrom", fromDistrictCodeId);
        orderData.put("provinceTo",
                toDistrictCodeId.substring(0, 2) + "0000");
        orderData
                .put("cityTo", toDistrictCodeId.substring(0, 4) + "00");
        orderData.put("districtTo", toDistrictCodeId);
        orderData.put("goodsMaxLen", goodsMaxLen);
        orderData.put("goodsMaxWidth", goodsMaxWidth);
        // The time string becomes a timestamp and is sent as its string form.
        orderData.put("deliverTime", TimeUtils.stringToStamped(deliverTime) + "");
        orderData.put("note", note);
        // Both flags are sent as "1" or "0" strings, taken from the checked state of their radio
        // buttons.
        if (rb_yes_to_pay.isChecked()){
            orderData.put("sbustitude", "1");
        }else {
            orderData.put("sbustitude", "0");
        }
        if (rb_yes_invoice.isChecked()){
            orderData.put("billing", "1");
        }else {
            orderData.put("billing", "0");
        }
        LogManager.getLogger().e("是否到付：%s",orderData.get("sbustitude"));
        LogManager.getLogger().e("是否开发票：%s",orderData.get("billing"));
        jsonObject.put("orderData", orderData);
        // Each item must have a category id, a weight (sent as "count"), a from address and a to
        // address. goodsType may be empty. One incomplete item stops the whole order, and nothing
        // is sent.
        for (int i = 0; i < goodsSubitemInfoEntitylist.size(); i++) {

            JSONObject goodsItem = new JSONObject();

            String goodsCategoryId = goodsSubitemInfoEntitylist.get(i).getGoodsCategoryid();
            String count = goodsSubitemInfoEntitylist.get(i).getGoodsWeight();
            String addressFrom = goodsSubitemInfoEntitylist.get(i)
                    .getAddressFrom();
            String addressTo = goodsSubitemInfoEntitylist.get(i).getAddressTo();
            String goodsType = goodsSubitemInfoEntitylist.get(i).getOtherGoodsType();

            if (goodsCategoryId == null || goodsCategoryId.length() <= 0 || count == null || count.length() <= 0 || addressFrom == null || addressFrom.length() <= 0 || addressTo == null || addressTo.length() <= 0) {
                LogManager.getLogger().e("goodsCategoryId == null:%s", goodsCategoryId == null);
                LogManager.getLogger().e("count == null:%s", count == null);
                LogManager.getLogger().e("addressFrom == null:%s", addressFrom == null);
                LogManager.getLogger().e("addressTo == null:%s", addressTo == null);
                LogManager.getLogger().e("count:%s", count);
                LogManager.getLogger().e("addressFrom:%s", addressFrom);
                LogManager.getLogger().e("addressTo:%s", addressTo);
                toast((String) HuApplication.sharedInstance().getResources().getText(R.string.complete_the_delivery_of_information));
                return;
            }

            goodsItem.put("goodsCategoryId", goodsCategoryId);
            goodsItem.put("count", count);
            goodsItem.put("addressFrom",
                    addressFrom);
            goodsItem.put("addressTo", addressTo);
            goodsItem.put("goodsType", goodsType);
            jsonArray.add(goodsItem);
        }
        jsonObject.put("goodsData", jsonArray);

        // The order holds two keys: "orderData" for the form fields and "goodsData" for the item
        // array.
        sendString = jsonObject.toString();

        LogManager.getLogger().e("发货url：%s", sendString);

        sendData();
    }

    /**
     * Hides the soft keyboard. Any exception, such as getCurrentFocus returning null when no view
     * has focus, is swallowed.
     */
    private void hideSoftInputFromWindow() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Reads goodsSubitemInfoEntitylist on every call instead of keeping its own copy, so swapping
     * the field takes effect on the next notify.
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (view == null) {
                // Rows are inflated with no parent, and their holder is cached in the view tag for
                // reuse.
                view = View.inflate(getActivity(), R.layout.listview_main_delivery, null);
                mViewHolder = new ViewHolder();

                mViewHolder.llGoodsInfo = (LinearLayout) view.findViewById(R.id.llGoodsInfo);
                mViewHolder.tvGoodsInfo = (TextView) view.findViewById(R.id.tvGoodsInfo);
                mViewHolder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);

                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            GoodsSubitemInfoEntity goodsSubitemInfoEntity = goodsSubitemInfoEntitylist.get(index);
            // Row text is the name, the weight followed by "吨" (tons) and the origin address, for
            // example "steel 12.5吨 A".
            mViewHolder.tvGoodsInfo.setText(goodsSubitemInfoEntity
                    .getGoodsName()
                    + " "
                    + goodsSubitemInfoEntity.getGoodsWeight()
                    + "吨 "
                    + goodsSubitemInfoEntity.getAddressFrom());

            mViewHolder.ivDelete.setTag(index);
            // Opens the goods screen in modify mode with the full list and the tapped position.
            // The result comes back under Add_Goods_Detail and replaces the whole list.
            mViewHolder.llGoodsInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!touchAble) {
                        return;
                    }
                    goodsSubitemInfoEntityItem = index;
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("goods", goodsSubitemInfoEntitylist);
                    intent.putExtra("isModify", true);
                    intent.putExtra("position", index);
                    intent.putExtra("fromDistrictCodeId", fromDistrictCodeId);
                    intent.putExtra("toDistrictCodeId", toDistrictCodeId);
                    intent.setClass(getActivity(), AddGoodsDetailActivity.class);
                    startActivityForResult(intent, Add_Goods_Detail);
                }
            });
            // Deletion goes through a confirmation dialog with the index bound to this row.
            mViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(index);
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            if (goodsSubitemInfoEntitylist != null) {
                return goodsSubitemInfoEntitylist.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return goodsSubitemInfoEntitylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Caches the row's views so a reused row skips findViewById.
     */
    private class ViewHolder {
        private LinearLayout llGoodsInfo;
        private TextView tvGoodsInfo;
        private ImageView ivDelete;
    }

    /**
     * Sums the weights of all items and shows the total with the results of Tools.toDiffArraySize
     * over the from and to addresses. An empty list clears the text. Blank weights are skipped,
     * and a non-numeric weight makes Float.valueOf throw. A single item of "10" shows "货物总计10.0吨",
     * because a float is concatenated.
     */
    private void refreshTotalWeiht() {
        if (goodsSubitemInfoEntitylist.size() <= 0) {
            tvGoods.setText("");
            return;
        }

        String[] from = new String[goodsSubitemInfoEntitylist.size()];
        String[] to = new String[goodsSubitemInfoEntitylist.size()];

        float weight = 0;

        for (int i = 0; i < goodsSubitemInfoEntitylist.size(); i++) {
            String goodsWeight = goodsSubitemInfoEntitylist.get(i).getGoodsWeight();
            if (goodsWeight != null && goodsWeight.length() > 0) {
                weight += Float.valueOf(goodsWeight);
            }

            from[i] = goodsSubitemInfoEntitylist.get(i).getAddressFrom();
            to[i] = goodsSubitemInfoEntitylist.get(i).getAddressTo();
        }

        int uniqueFromLength = Tools.toDiffArraySize(from);
        int uniqueToLength = Tools.toDiffArraySize(to);

        // A negative total leaves the previous text on screen.
        if (weight < 0) {
            return;
        }
        tvGoods.setText("货物总计" + weight + "吨," + uniqueFromLength + "装" + uniqueToLength + "卸");
    }

    /**
     * 轮播控件的监听事件
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        // Image taps are ignored.
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {

        }

        @Override
        public void displayImage(int position, String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 此处本人使用了ImageLoader对图片进行加装！
        }
    };

    /**
     * The carousel is started on resume, and pushImageCycle is called on pause and on destroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        imageCycleViewAD.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        imageCycleViewAD.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageCycleViewAD.pushImageCycle();
    }

    /**
     * Each visible call re-queries the invoice header. After the first visit, a non-null intent
     * from MainActivity fills the whole form. clearDeliveryIntent then drops that intent so the
     * same data is not applied on the next visit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            setInvoiceHeader();

            if (isfirsthttp) {
                isfirsthttp = false;
            } else {

                MainActivity mainActivity = (MainActivity) getActivity();
                Intent intent = mainActivity.getData();
                if (intent != null) {

                    fromDistrictCodeId = intent.getStringExtra("fromDistrictCodeId");
                    toDistrictCodeId = intent.getStringExtra("toDistrictCodeId");

                    String maxLength = intent.getStringExtra("editMaxLength");
                    String maxWidth = intent.getStringExtra("editMaxWidth");
                    String maxTime = intent.getStringExtra("tvFromTime");
                    String note = intent.getStringExtra("editNote");
                    // The intent must carry this list, because the loop reads it. Category ids are
                    // recomputed from goods names through GoodsCategroyManager instead of being
                    // taken from the intent.
                    goodsSubitemInfoEntitylist = null;
                    goodsSubitemInfoEntitylist = intent.getParcelableArrayListExtra("goodsSubitemInfoEntitylist");
                    for (int i = 0; i < goodsSubitemInfoEntitylist.size(); i++) {
                        GoodsSubitemInfoEntity goodsSubitemInfoEntity = goodsSubitemInfoEntitylist.get(i);
                        goodsSubitemInfoEntity.setGoodsCategoryid(GoodsCategroyManager.sharedInstance().getId(goodsSubitemInfoEntity.getGoodsName()));
                    }

                    // The locals shadow the fields, so "this." is needed to store them.
                    this.maxLength = maxLength;
                    this.maxWidth = maxWidth;
                    this.noteText = note;
                    // Builds the note summary. maxLength "3", an empty maxWidth and the note
                    // "fragile" give "货最长3米 fragile ".
                    String commaString = " ";
                    String noteString = "";
                    if (maxLength != null && maxLength.length() > 0) {
                        noteString = "货最长" + maxLength + "米" + commaString;
                    }
                    if (maxWidth != null && maxWidth.length() > 0) {
                        noteString += "货最宽" + maxWidth + "米" + commaString;
                    }
                    if (note != null && note.length() > 0) {
                        noteString += note + commaString;
                    }
                    tvNote.setText(noteString);
                    tvFromTime.setText(maxTime);

                    setTvFTText(tvFrom, fromDistrictCodeId);
                    setTvFTText(tvTo, toDistrictCodeId);

                    // Height is fitted to the new list before notifying, as in the other list
                    // updates.
                    UITools.fitListviewHeight(mMyListAdapter, listGoodsInfo);
                    mMyListAdapter.notifyDataSetChanged();
                    refreshTotalWeiht();

                    mainActivity.clearDeliveryIntent();
                }
            }
        }
    }

    /**
     * Queries the saved invoice header. Code "0" fills the field and switches the button label to
     * "修改", "1" means no header exists and is only logged, "403" goes to onCookieExpired, and
     * anything else shows the network error toast.
     */
    private void setInvoiceHeader() {
        OkHttpUtils
                .get()
                .url(NetworkConfig.QUERY_INVOICE_HEADER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogManager.getLogger().e("网络、服务器、url");
                        ToastTools.showToastErrorForNet();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);

                            if ("0".equals(jsonObject.getString("code"))) {

                                // "data" is read as a string and parsed again to reach "invoice".
                                JSONObject jsdata = JSON.parseObject(jsonObject.getString("data"));
                                et_invoice_header.setText(jsdata.getString("invoice"));
                                tv_add_or_modify_invoice.setText("修改");

                            } else if ( "403".equals(JSON.parseObject(response).getString("code") ) ) {

                                onCookieExpired();

                            } else if ("1".equals(JSON.parseObject(response).getString("code"))){

                                LogManager.getLogger().e("没有发票抬头");

                            } else {
                                ToastTools.showToastErrorForNet();
                                LogManager.getLogger().e("服务器、url");
                            }
                            LogManager.getLogger().e("查询发票抬头response:%s", response);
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
     * Posts sendString to ORDER_SHIPPER_CREATE. The loading indicator shown here is dismissed in
     * both callbacks.
     */
    private void sendData() {

        LogManager.getLogger().e("sendString:%s", sendString);
        showLoadingProgress();
        OkHttpUtils
                .post()
                .url(NetworkConfig.ORDER_SHIPPER_CREATE)
                .addParams("query", sendString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        dismissLoadingProgress();
                        LogManager.getLogger().e("订单：onError:%s", e.toString());
                        toast("订单发送失败，请重新尝试！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            dismissLoadingProgress();

                            LogManager.getLogger().e("发送订单result:%s", response);

                            JSONObject result = JSON.parseObject(response);
                            // On code "0" this calls jumpToCurrentItem(1) and clears the form, and
                            // on "403" it calls onCookieExpired(). An exception in this block (a
                            // reply that is empty, not JSON or without a code) shows the failure.
                            if (result.getString("code").equals("0")) {
                                toast("发货成功");
                                ((MainActivity) getActivity()).jumpToCurrentItem(MainActivity.TAB_ORDER);
                                initDeliveryData();
                            } else if (result.getString("code").equals("403")) {
                                onCookieExpired();
                            } else {
                                toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_order_sent_failed));
                            }
                            if (response == null || response.length() <= 0) {
                                toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_order_sent_failed));
                            }

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_order_sent_failed));
                        }
                    }
                });
    }

    /**
     * Resets the form after a successful order. The codes become null, which delivery() still
     * rejects through its null checks. The goods list is replaced with a new empty list, which the
     * adapter reads on every call; the list is notified of it.
     */
    private void initDeliveryData() {
        fromDistrictCodeId = null;
        toDistrictCodeId = null;
        tvFromTime.setText("");
        tvNote.setText("");
        noteText = "";
        maxLength = "";
        maxWidth = "";
        tvGoods.setText("");
        goodsSubitemInfoEntitylist = new ArrayList<GoodsSubitemInfoEntity>();
        UITools.fitListviewHeight(mMyListAdapter, listGoodsInfo);
        mMyListAdapter.notifyDataSetChanged();
        tvFrom.setText("");
        tvTo.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 come from the district picker, which returns "code_id" for the origin and
        // the destination respectively.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            fromDistrictCodeId = data.getExtras().getString("code_id");
            setTvFTText(tvFrom, fromDistrictCodeId);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            toDistrictCodeId = data.getExtras().getString("code_id");
            setTvFTText(tvTo, toDistrictCodeId);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("goodsName");
            String goodsCategoryId = data.getStringExtra("goodsCategoryid");
            String weight = data.getStringExtra("goodsWeight");
            String addressFrom = data.getStringExtra("addressFrom");
            String addressTo = data.getStringExtra("addressTo");
            String unit = data.getStringExtra("unit");
            String goodsType = data.getStringExtra("goods_type");

            GoodsSubitemInfoEntity goodsSubitemInfoEntity = new GoodsSubitemInfoEntity();
            goodsSubitemInfoEntity.setGoodsName(name);
            goodsSubitemInfoEntity.setGoodsCategoryid(goodsCategoryId);
            goodsSubitemInfoEntity.setGoodsWeight(weight);
            goodsSubitemInfoEntity.setAddressFrom(addressFrom);
            goodsSubitemInfoEntity.setAddressTo(addressTo);
            goodsSubitemInfoEntity.setUnit(unit);
            goodsSubitemInfoEntity.setOtherGoodsType(goodsType);

            goodsSubitemInfoEntitylist.set(goodsSubitemInfoEntityItem, goodsSubitemInfoEntity);

            UITools.fitListviewHeight(mMyListAdapter, listGoodsInfo);
            mMyListAdapter.notifyDataSetChanged();
            refreshTotalWeiht();

            // These locals shadow the fields. Only a non-empty returned code replaces the current
            // one.
            String fromDistrictCodeId = data.getStringExtra("fromDistrictCodeId");
            if (fromDistrictCodeId != null && fromDistrictCodeId.length() > 0) {
                this.fromDistrictCodeId = fromDistrictCodeId;
                setTvFTText(tvFrom, this.fromDistrictCodeId);
            }
            String toDistrictCodeId = data.getStringExtra("toDistrictCodeId");
            if (toDistrictCodeId != null && toDistrictCodeId.length() > 0) {
                this.toDistrictCodeId = toDistrictCodeId;
                setTvFTText(tvTo, this.toDistrictCodeId);
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // The time is stored as text. delivery() converts it later.
            String time = data.getExtras().getString("time");
            tvFromTime.setText(time);
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // Stores the three values, then rebuilds the same summary format used in
            // setUserVisibleHint.
            noteText = data.getExtras().getString("note");
            maxLength = data.getExtras().getString("length");
            maxWidth = data.getExtras().getString("width");
            String commaString = " ";
            String noteString = "";
            if (maxLength != null && maxLength.length() > 0) {
                noteString = "货最长" + maxLength + "米" + commaString;
            }
            if (maxWidth != null && maxWidth.length() > 0) {
                noteString = noteString + "货最宽" + maxWidth + "米" + commaString;
            }
            if (noteText != null && noteText.length() > 0) {
                noteString = noteString + noteText + commaString;
            }
            tvNote.setText(noteString);
        }

        MainActivity context = (MainActivity) this.context;

        // The switch runs after the if-chain above within the same call. It only acts on
        // Add_Goods_Detail, which none of the earlier branches handle.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                switch (requestCode) {
                    case Add_Goods_Detail:

                        ArrayList<GoodsSubitemInfoEntity> goods = data.getParcelableArrayListExtra("goods");

                        // A null "goods" extra throws here, before the clear, so the list stays
                        // unchanged and the catch only logs.
                        LogManager.getLogger().e("货物明细goods:%s", goods.size());

                        // Clearing and refilling keeps the same list instance the adapter reads.
                        goodsSubitemInfoEntitylist.clear();
                        if (goods.size() != 0) {
                            goodsSubitemInfoEntitylist.addAll(goods);
                        }

                        UITools.fitListviewHeight(mMyListAdapter, listGoodsInfo);
                        mMyListAdapter.notifyDataSetChanged();
                        refreshTotalWeiht();
                        String fromDistrictCodeId = data.getStringExtra("fromDistrictCodeId");
                        if (fromDistrictCodeId != null && fromDistrictCodeId.length() > 0) {
                            this.fromDistrictCodeId = fromDistrictCodeId;
                            setTvFTText(tvFrom, this.fromDistrictCodeId);
                        }
                        String toDistrictCodeId = data.getStringExtra("toDistrictCodeId");
                        if (toDistrictCodeId != null && toDistrictCodeId.length() > 0) {
                            this.toDistrictCodeId = toDistrictCodeId;
                            setTvFTText(tvTo, this.toDistrictCodeId);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.getLogger().e("Exception");
            }
        }
    }

    protected String mCurrentProviceName;
    protected String mCurrentCityName;

    /**
     * Looks up three entries in CityCodeManager's map: the district code, the code's first two
     * characters plus "0000", and its first four plus "00". It shows them as "province city
     * district". Each code must be in the map, because getName is called on each entry found.
     */
    private void setTvFTText(TextView textView, String FTDistrictCodeId) {
        CityEntity cityEntity = CityCodeManager.sharedInstance().getOriginalCityList().get(FTDistrictCodeId);
        mCurrentDistrictName = cityEntity.getName();

        cityEntity = CityCodeManager.sharedInstance().getOriginalCityList().get(FTDistrictCodeId.substring(0, 2) + "0000");
        mCurrentProviceName = cityEntity.getName();

        cityEntity = CityCodeManager.sharedInstance().getOriginalCityList().get(FTDistrictCodeId.substring(0, 4) + "00");
        mCurrentCityName = cityEntity.getName();

        textView.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
    }

    /**
     * Returns the title bar's Y position on screen.
     */
    private int getTitleBarY() {

        int[] l = new int[2];
        titleBar.getLocationOnScreen(l);

        return l[1];
    }

    /**
     * The title bar sitting higher than the baseline taken after the first layout is treated as
     * the keyboard pushing the layout up.
     */
    private boolean isKeyboardShow() {
        boolean isKeyboardShow = false;

        int[] l = new int[2];
        titleBar.getLocationOnScreen(l);
        int y = l[1];
        if (y < titleBarY) {
            isKeyboardShow = true;
        }

        return isKeyboardShow;
    }

    /**
     * Clicks are ignored while the keyboard seems to be up. touchAble gates the pickers, the goods
     * screen, the time screen and the note screen, but not the invoice save or the deliver button.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isKeyboardShow()) {
                return;
            }

            if (touchAble && v == tvFrom) {
                ActivityJumpHelper.startActivityForResult(DeliveryFragment.this, SelectCityDistrictActivity.class, 1);
            } else if (touchAble && v == tvTo) {
                ActivityJumpHelper.startActivityForResult(DeliveryFragment.this, SelectCityDistrictActivity.class, 2);
            } else if (touchAble && v == tvGoods) {
                // The keyboard is hidden first so it does not stay open over the goods screen. The
                // current codes are passed along with the list.
                hideSoftInputFromWindow();
                Intent intentGoods = new Intent();
                intentGoods.putExtra("fromDistrictCodeId", fromDistrictCodeId);
                intentGoods.putExtra("toDistrictCodeId", toDistrictCodeId);
                LogManager.getLogger().e("fromDistrictCodeId:%s", fromDistrictCodeId);
                LogManager.getLogger().e("toDistrictCodeId:%s", toDistrictCodeId);
                intentGoods.putParcelableArrayListExtra("goods", goodsSubitemInfoEntitylist);
                intentGoods.setClass(getActivity(), AddGoodsDetailActivity.class);
                startActivityForResult(intentGoods, Add_Goods_Detail);
            } else if (touchAble && v == tvFromTime) {
                Intent intentTime = new Intent();
                intentTime.putExtra("time", 1111);
                intentTime.setClass(getActivity(), GetTimeActivity.class);
                startActivityForResult(intentTime, 5);
            } else if (touchAble && v == llNote) {
                hideSoftInputFromWindow();
                Intent intentNote = new Intent();
                intentNote.putExtra("maxLength", maxLength);
                intentNote.putExtra("maxWidth", maxWidth);
                intentNote.putExtra("noteText", noteText);
                intentNote.setClass(getActivity(), NoteActivity.class);
                startActivityForResult(intentNote, 6);
            } else if (v == tv_add_or_modify_invoice) {
                addOrModifyInvoiceHeader();
            } else if (v == btn_deliver_goods) {
                delivery();
            }
        }
    };
}
