/*
 * Shows one shipper order loaded from the server by the id passed in the launching intent, and
 * lets the user act on it. initVariables takes the id, initViews wires the views, and onResume
 * registers the quote receiver and calls initData. initData fills the screen and stores orderNo,
 * the district codes, isContract, OrderData and goodsInfoEntityList, which the click handlers read
 * later, so those handlers depend on a successful load. The actions are: accept or refuse a
 * driver's quote through sendResult, agree to the contract in a WebView popup, confirm delivery,
 * re-send the order through DeliveryActivity, and open the map, receipt or contract. Each of these
 * network calls ends by finishing the screen, reloading it, or showing a toast.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.ui.TitleBar;
import com.infrastructure.utils.ActivityJumpHelper;
import com.infrastructure.utils.TimeUtils;
import com.infrastructure.utils.Tools;
import com.infrastructure.utils.Utility;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.act_fra.delivery.DeliveryActivity;
import com.ralbero.xygangchen.base.AppBaseActivity;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.SystemUtils;
import com.ralbero.xygangchen.utils.TextUtil;
import com.ralbero.xygangchen.utils.ToastTools;
import com.ralbero.xygangchen.utils.UITools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

/*
* 订单详情（个人独立模块抢单）
**/
public class PersonalOrderDetailsActivity extends AppBaseActivity {
	/**
	 * Order id from the intent. It is sent as "id" to the detail, confirm and agree-contract
	 * requests and as "orderId" to the delivered request, and it is compared with ids arriving in
	 * broadcasts.
	 */
	private String _id;
	/**
	 * Order-level city codes from the response. They are turned into display names and copied into
	 * every goods item.
	 */
	private String cityFromCode, cityToCode;
	/**
	 * District codes from the response. Both map handlers refuse to open the map while either one
	 * is empty, and they stay null until the first successful load.
	 */
	private String districtFromCode,districtToCode;
	private TextView city_from, city_to,  time, goods_weight, goods_count, list_on_off;
	private TextView goods_max_len, goods_max_width, note, order_no, controller_phone, price;
	private ImageView car_tag_image;
	private TextView car_tag_text;
	/**
	 * Holds the accept and refuse buttons. initStatusView makes it visible only for status 200.
	 */
	private LinearLayout linearLayout_status_200;
	private Button button_confirm, button_refuse;
	private ImageView image_view;
	/**
	 * Shown only for status 600, where it asks the user to confirm delivery.
	 */
	private Button btnOrderComplete;
	/**
	 * Shown only in the default branch of initStatusView, that is, for any status other than 100
	 * through 700 in steps of 100.
	 */
	private Button btnSendAgain;
	private TextView tvStatusTime;
	private TextView tvUnitPrice;
	@BindView(R.id.tv_is_invoice)
	TextView tvIsInvoice;//是否需要开发票
	@BindView(R.id.tv_is_cash_on_delivery)
	TextView tvIsCashOnDelivery;//是否代收货款

	/** 顶部状态栏 */
	private TitleBar titleBar;
	/**
	 * Order number from the response. The receipt, contract and map actions each stop with a toast
	 * while it is empty.
	 */
	private String orderNo;//订单号

	@BindView(R.id.tv_money_help_paid)
	TextView mTvMoneyHelpPaid;// 代付多少钱
	private TextView tvCarIds;//调度查看的是否有车
	private LinearLayout llCarInfo;//调度查看的是否有车
	/**
	 * Last "data" object of the detail response, read field by field by the send-again button. It
	 * is null until a successful load and is reassigned even when "data" is absent.
	 */
	private JSONObject OrderData;
	/*** 是否是合同订单*/
	private int isContract=0;//0不是，1是
	@BindView(R.id.txt_agreement)
	TextView txtAgreement;//查看协议
	/**
	 * 司机是否支付押金
	 */
	@BindView(R.id.tv_is_paid)
	TextView mTvIsPaid;
	// 查看回执单
	@BindView(R.id.tv_view_receipt)
	TextView tvViewReceipt;

	/** 调度组还是司机组名*/
	@BindView(R.id.tv_trader_name)
	TextView mTvTraderName;

	/***
	 * goods listview
	 */
	private ListView listview;
	/**
	 * Reads goodsInfoEntityList directly, so notifyDataSetChanged is required after each rebuild.
	 */
	private MyListAdapter mMyListAdapter;
	@BindView(R.id.iv_open_map)
	ImageView mIvOpenMap;


	@Override
	protected void initVariables() {
		// Any non-empty extra becomes the id. A null or empty extra is replaced by a fixed text,
		// and later requests send that text unchanged.
		String extra = getIntent().getStringExtra("_id");
		if(extra != null && extra.length() > 0){
			_id = extra;
		}else{
			_id = "没有订单号";
		}
	}

	/**
	 * Rebuilt from the "goods" array on each successful load. The first item supplies the map
	 * addresses, and the whole list is handed to DeliveryActivity as a parcelable list.
	 */
	private ArrayList<GoodsSubitemInfoEntity> goodsInfoEntityList = new ArrayList<GoodsSubitemInfoEntity>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_order_details);
		// Must follow setContentView so the @BindView fields and the @OnClick method resolve
		// against the inflated layout.
		ButterKnife.bind(this);

		car_tag_image = (ImageView) findViewById(R.id.car_tag_image);
		car_tag_text = (TextView) findViewById(R.id.car_tag_text);
		image_view = (ImageView) findViewById(R.id.image_view);

		city_from = (TextView) findViewById(R.id.city_from);
		city_to = (TextView) findViewById(R.id.city_to);
		time = (TextView) findViewById(R.id.time);
		goods_weight = (TextView) findViewById(R.id.goods_weight);
		goods_count = (TextView) findViewById(R.id.goods_count);
		list_on_off = (TextView) findViewById(R.id.list_on_off);
		listview = (ListView) findViewById(R.id.listview);

		goods_max_len = (TextView) findViewById(R.id.goods_max_len);
		goods_max_width = (TextView) findViewById(R.id.goods_max_width);
		note = (TextView) findViewById(R.id.note);
		order_no = (TextView) findViewById(R.id.order_no);
		price = (TextView) findViewById(R.id.price);
		btnOrderComplete = (Button) findViewById(R.id.btnOrderComplete);
		tvStatusTime = (TextView) findViewById(R.id.tvStatusTime);
		tvUnitPrice = (TextView) findViewById(R.id.tvUnitPrice);

		controller_phone = (TextView) findViewById(R.id.controller_phone);
		titleBar = (TitleBar) findViewById(R.id.titleBar);

		linearLayout_status_200 = (LinearLayout) findViewById(R.id.linearLayout_status_200);
		button_confirm = (Button) findViewById(R.id.button_confirm);
		button_refuse = (Button) findViewById(R.id.button_refuse);
		btnSendAgain = (Button) findViewById(R.id.btnSendAgain);
		llCarInfo = (LinearLayout) findViewById(R.id.llCarInfo);
		tvCarIds = (TextView) findViewById(R.id.tvCarIds);


		//控件监听
		button_confirm.setOnClickListener(mOnClickListener);
		button_refuse.setOnClickListener(mOnClickListener);
		btnSendAgain.setOnClickListener(mOnClickListener);
		list_on_off.setOnClickListener(mOnClickListener);
		btnOrderComplete.setOnClickListener(mOnClickListener);
		//等比例 缩放图片
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.order_process_two_bg);
		// Sets the header image height so the bitmap keeps its aspect ratio at full screen width.
		// For example, a 750x300 bitmap on a 1080-pixel-wide screen gives 1080*300/750 = 432.
		// Multiplying before dividing keeps the integer result exact.
		int bm_height = bm.getHeight();
		int bm_width = bm.getWidth();
		int screenWidth = Tools.getScreenWidth(this);
		// Looks up the same view as the image_view field. Only its layout height is changed here.
		ImageView image_view = (ImageView) findViewById(R.id.image_view);
		int new_height = screenWidth*bm_height/bm_width;
		ViewGroup.LayoutParams viewGroup_layoutParams = image_view.getLayoutParams();
		viewGroup_layoutParams.height = new_height;
		image_view.setLayoutParams(viewGroup_layoutParams);

		//listview 设置
		mMyListAdapter = new MyListAdapter();
		// Attached while the list is still empty. The height is measured again after the goods
		// arrive.
		listview.setAdapter(mMyListAdapter);
		//测量view的高度
		Utility.measureListViewHeight(context, listview);
		//隐藏明细
		listview.setVisibility(View.GONE);
		initExpandView(); //初始化 listview


		/*** 查看地图*/
		findViewById(R.id.btn_open_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs at least one goods item loaded. It reads the first item's addresses (none
				// while the list is empty), and every listed field must be non-empty before the map
				// screen is opened.
				String goodsAddressTo = goodsInfoEntityList.isEmpty() ? null : goodsInfoEntityList.get(0).getAddressTo();
				String goodsAddressFrom = goodsInfoEntityList.isEmpty() ? null : goodsInfoEntityList.get(0).getAddressFrom();
				if (TextUtils.isEmpty(orderNo)
						|| TextUtils.isEmpty(districtFromCode)
						|| TextUtils.isEmpty(districtToCode)
						|| TextUtils.isEmpty(goodsAddressTo)
						|| TextUtils.isEmpty(goodsAddressFrom)) {
					ToastTools.showToastError(34, "打开地图有误");
					return;
				}
				// Unlike openMap, this passes the district codes and the first item's addresses
				// along with orderNo.
				Intent personalMapIntent = new Intent(PersonalOrderDetailsActivity.this, DriverLocationMoveActivity.class);
				/***司机侧的司机地址等数据*/
				personalMapIntent.putExtra("orderNo", orderNo);//订单id
				personalMapIntent.putExtra("districtFromCode", districtFromCode);//编号,
				personalMapIntent.putExtra("addressFrom", goodsAddressFrom);
				personalMapIntent.putExtra("districtToCode", districtToCode);//编号,
				personalMapIntent.putExtra("addressTo", goodsAddressTo);
				startActivity(personalMapIntent);
			}
		});
	}

	/***
	 * 网络请求获取数据
	 */
	private void initData(){
		// Fetches the order by _id. It is called from onResume, from the receiver when the
		// broadcast id matches, and after a successful delivery confirmation. Each successful call
		// overwrites the shared fields.
		OkHttpUtils.get().url(NetworkConfig.ORDER_SHIPPER_DETAIL)
				.addParams("id",_id).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Also dismisses on error, although initData itself never shows the progress
				// indicator.
				dismissLoadingProgress();
				e.printStackTrace();
				toast("获取列表失败！");
				LogManager.getLogger().e("onError:%s", e);
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					//我的订单列表
				JSONObject responseJson = JSON.parseObject(response);
					// "0" fills the screen, "403" goes to onCookieExpired, and any other code only
					// toasts. A missing "code" makes equals throw, which is caught below as a load
					// failure.
					if (responseJson.getString("code").equals("0")) {
						JSONObject dataObject = responseJson.getJSONObject("data");
						// Assigned before the null check, so a successful reply without "data"
						// leaves OrderData null.
						OrderData = dataObject;
						if(dataObject != null){
							// getIntValue yields 0 when the field is absent. The agreement link is
							// only made visible here and never hidden again.
							isContract = dataObject.getIntValue("isContract");
							if(isContract >0){
								txtAgreement.setVisibility(View.VISIBLE);
							}
							//城市
							cityFromCode = dataObject.getString("cityFrom");
							cityToCode = dataObject.getString("cityTo");
							//区编号
							districtFromCode = dataObject.getString("districtFrom");
							districtToCode = dataObject.getString("districtTo");
							int status = dataObject.getIntValue("status");
							// Applied before the text fields, so the image and buttons already
							// match the status if a later field fails to parse.
							initStatusView(status);
							// City name and district name are joined with no separator.
							city_from.setText(	CityCodeManager.sharedInstance().getName(cityFromCode)+
									CityCodeManager.sharedInstance().getName(dataObject.getString("districtFrom")));
							city_to.setText(CityCodeManager.sharedInstance().getName(cityToCode)+
									CityCodeManager.sharedInstance().getName(dataObject.getString("districtTo")));
							time.setText(TimeUtils.stampedConvert(dataObject.getLongValue("deliverTime")));
							// A missing weight reads as 0 and is displayed as "0.0".
							float realTotalWeight = dataObject.getFloatValue("realTotalWeight");
							goods_weight.setText(realTotalWeight + "");

							String goods_max_lenStr;
							goods_max_lenStr = dataObject.getString("goodsMaxLen");
							// A null or empty dimension is shown as "--".
							if(goods_max_lenStr == null || goods_max_lenStr.equals("")){
								goods_max_len.setText("--");
							}else {
								goods_max_len.setText(goods_max_lenStr);
							}

							String goods_max_widthStr;
							goods_max_widthStr = dataObject.getString("goodsMaxWidth");
							if(goods_max_widthStr == null || goods_max_widthStr.equals("")){
								goods_max_width.setText("--");
							}else {
								goods_max_width.setText(goods_max_widthStr);
							}
							note.setText(dataObject.getString("note"));
							orderNo = dataObject.getString("orderNo");
							order_no.setText(orderNo);
							float realTotalMoney = dataObject.getFloatValue("realTotalMoney");//金额
							String priceStr = "";
							String unitPriceStr = "";
							// A zero total means no quote, so both labels get the no-quote text.
							// Otherwise both use two decimals. For example, 1500 over 20 tons
							// gives "1500.00元" and "75.00元/吨". A zero weight leaves the unit price
							// blank instead of dividing by zero, which would give an infinite
							// value.
							if(realTotalMoney == 0){
								priceStr = "暂无报价";
								unitPriceStr = "暂无报价";
							}else {
								DecimalFormat df=new DecimalFormat("0.00");
								priceStr = df.format(realTotalMoney) + "元";
								if(realTotalWeight == 0){
									unitPriceStr = "";
								}else {
									unitPriceStr =df.format(realTotalMoney / realTotalWeight)+"元/吨";
								}
							}
							price.setText(priceStr);
							tvUnitPrice.setText(unitPriceStr);
							JSONArray statusRecordArray = dataObject.getJSONArray("statusRecord");
							// statusRecord is read as an array of entries, each itself an array
							// whose index 1 is a timestamp; only the last entry is shown. If the
							// array is missing or empty, the status time keeps its previous value.
							if (statusRecordArray != null && !statusRecordArray.isEmpty()) {
								JSONArray lastStatusRecord = statusRecordArray.getJSONArray(statusRecordArray.size() - 1);
								tvStatusTime.setText(TimeUtils.stampedConvert(lastStatusRecord.getLong(1)));
							}
							/**
							 * 货物信息,goods listview
							 */
							JSONArray goodsArray = dataObject.getJSONArray("goods");
							// Without a "goods" array the previous list and row heights are kept.
							if(goodsArray != null){
								goodsInfoEntityList.clear();
								for (int i = 0; i <goodsArray.size() ; i++) {
									JSONObject goodsJsonObject = goodsArray.getJSONObject(i);
									GoodsSubitemInfoEntity goodsSubitemInfoEntity = new GoodsSubitemInfoEntity();
									goodsSubitemInfoEntity.setAddressFrom(goodsJsonObject.getString("addressFrom"));
									goodsSubitemInfoEntity.setAddressTo(goodsJsonObject.getString("addressTo"));
									// The float count becomes its string form, so 12 is stored as
									// "12.0".
									goodsSubitemInfoEntity.setGoodsWeight(goodsJsonObject.getFloatValue("count")+"");
									// Expects a "category" object. If it is absent, the exception
									// stops the rest of this fill and is reported by the catch
									// below.
									goodsSubitemInfoEntity.setGoodsName(goodsJsonObject.getJSONObject("category").getString("name"));
									goodsSubitemInfoEntity.setUnit(goodsJsonObject.getJSONObject("category").getString("unit"));
									goodsSubitemInfoEntity.setOtherGoodsType(goodsJsonObject.getString("goodsType"));
									/** 城市编号*/
									goodsSubitemInfoEntity.setCityFrom(dataObject.getString("cityFrom"));
									goodsSubitemInfoEntity.setCityTo(dataObject.getString("cityTo"));
									goodsSubitemInfoEntity.setCityTo(dataObject.getString("cityTo"));
									goodsInfoEntityList.add(goodsSubitemInfoEntity);
								}
								// The list must be notified and then re-measured so its height
								// fits the new number of rows.
								mMyListAdapter.notifyDataSetChanged();
								//测量view的高度
								Utility.measureListViewHeight(context, listview);
							}
							// Without a "scheduler" object, the name, the phone and the title-bar
							// dial action keep whatever they held before.
							JSONObject schedulerJsonObject = dataObject.getJSONObject("scheduler");
							if(schedulerJsonObject != null){
								String name = schedulerJsonObject.getString("name");
								TextUtil.setText(mTvTraderName, name);
								final String phone = schedulerJsonObject.getString("phone");
								// Concatenation turns a missing phone into the text "null".
								controller_phone.setText(""+phone);
								if(phone != null && phone.length()>0){
									// The title bar's right button dials this phone. The listener
									// is replaced only when a non-empty phone arrives.
									titleBar.setRigntOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
											// NEW_TASK is set on the dial intent, which is being
											// started from an activity context.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									});
								}
							}
							/***调度显示自己的车牌号*/

							JSONObject truckObject = dataObject.getJSONObject("truck");
							// Plates are joined with a trailing space each, for example "A1 B2 ".
							if (truckObject != null){
								JSONArray tructArray = truckObject.getJSONArray("list");
								if (tructArray != null){
									String numberPlate = "";
									for (int i = 0; i < tructArray.size(); i++) {
										JSONObject tempTrucNOObject = tructArray.getJSONObject(i);
										numberPlate = numberPlate + tempTrucNOObject.getString("plateNo") + " ";
									}
									// A string length is never negative, so the car row is shown
									// whenever the "list" array exists, with empty text when the
									// array has no entries.
									if (numberPlate != null && numberPlate.length() >= 0){
										llCarInfo.setVisibility(View.VISIBLE);
										tvCarIds.setText(numberPlate);
									}
								}
							}

							// 判断是否有查看回执单按钮
							boolean isShowReceiptButton = dataObject.getBooleanValue("look_receipt");
							// INVISIBLE keeps the button's layout space when receipts are not
							// available.
							tvViewReceipt.setVisibility(isShowReceiptButton ? View.VISIBLE : View.INVISIBLE);


							int billingCode = dataObject.getIntValue("billing");
							int sbustitudeCode = dataObject.getIntValue("sbustitude");
							// Any non-zero code is shown as yes and zero as no. A missing field
							// reads as 0.
							tvIsInvoice.setText(billingCode == 0 ? "否" : "是");
							tvIsCashOnDelivery.setText(sbustitudeCode == 0 ? "否" : "是");
							/***代付*/
							Long daifu = dataObject.getLong("daifu");
							mTvMoneyHelpPaid.setText(daifu == null ? "0元" : daifu + "元");
						}
					}else if(responseJson.getString("code").equals("403")){
						onCookieExpired();
					}else {
						toast("拉取列表失败");
					}
					// Runs after all three code branches, so the indicator is cleared whether the
					// load worked or not.
					dismissLoadingProgress();
					if(response!=null && response.length()>0){
					}else {
						toast("无列表数据！");
					}
				} catch (Throwable t) {
					t.printStackTrace();
					LogManager.getLogger().e("exception:%s", t);
					dismissLoadingProgress();
					toast("获取列表失败！");
				}
			}
		});
	}




	/**
	 *  显示/隐藏 listview
	 */
	private Animation mExpandAnimation;
	private Animation mCollapseAnimation;
	/**
	 * Holds the intended state. It flips when an animation starts, not when it ends.
	 */
	private boolean mIsExpand;

	/***
	 * 初始化 listview 显示、消失
	 */
	private void initExpandView() {


		//listview显示动画
		mExpandAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand);
		// The list is made visible at the start so the expand animation can be seen.
		mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				listview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		//listview隐藏动画
		mCollapseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapse);
		// The list is hidden only at the end so the collapse animation plays fully first.
		mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//设置视图为隐藏，
				listview.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});


	}


	/**
	 *  控件监听
	 */
	@OnClick({R.id.iv_open_map, R.id.tv_view_receipt, R.id.txt_agreement})
	public void onClick(View view) {
		// Dispatched by ButterKnife for the three ids in the annotation. The other buttons go
		// through mOnClickListener.
		switch (view.getId()) {
			case R.id.iv_open_map:
				openMap();
				break;
			case R.id.tv_view_receipt:
				viewReceipt();
				break;
			/***查看协议*/
			case R.id.txt_agreement:
				showAgreement();
				break;
			default:
				break;
		}
	}

	private void viewReceipt() {
		// Needs a loaded order number, which is passed to ReceiptInfoActivity.
		if (TextUtil.isEmpty(orderNo)) {
			ToastTools.showToastError(41, "订单号没有得到");
			return;
		}
		Intent intent = new Intent(activity, ReceiptInfoActivity.class);
		intent.putExtra("orderNo", orderNo);
		startActivity(intent);
	}

	/**
	 * 查看协议
	 */
	private void showAgreement() {
		if (TextUtil.isEmpty(orderNo)) {
			ToastTools.showToastError(42, "订单号没有得到");
			return;
		}
		// The contract page is addressed by the order number and the current user's id.
		String url = NetworkConfig.ORDER_SHIPPER_SHIPPER_CONTRACT + "?orderNo=" + orderNo
				+ "&shipperId=" + HAccountManager.sharedInstance().getUserId();
		// Dims the window to 0.7 alpha. The popup's dismiss listener restores it to 1.0.
		SystemUtils.backgroundAlpha(activity, 0.7);
		//显示popupwindow
		View view = UITools.getParentPopuwindow(activity, R.layout.popu_webview);
		LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.llayoutBtn);
		View splitView = view.findViewById(R.id.view);
		// For contract orders the page is read-only, so the split line and the agree/cancel row
		// are hidden.
		if (isContract > 0) {
			splitView.setVisibility(View.GONE);
			btnLayout.setVisibility(View.GONE);
		}
		view.findViewById(R.id.textCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITools.parentpopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITools.parentpopupWindow.dismiss();
			}
		});
		// Agreeing closes the popup and then calls requestAgree, which accepts the quote once the
		// server agrees.
		view.findViewById(R.id.textAgree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UITools.parentpopupWindow.dismiss();
				//请求
				requestAgree(_id);
			}
		});
		WebView webview = (WebView) view.findViewById(R.id.webview);
		WebSettings setting = webview.getSettings();
		// JavaScript, wide viewport and overview mode fit the contract page to the popup.
		// LOAD_NO_CACHE fetches it fresh on every opening.
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl(url);

		// Returning true after loading the url keeps any link followed inside the popup's WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		UITools.parentpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				SystemUtils.backgroundAlpha(activity, 1.0);
			}
		});
	}


	/**
	 * Second step of accepting a non-contract order. On code "0" it marks the order as a contract,
	 * shows the agreement link and sends the acceptance through sendResult with "1".
	 */
	private void requestAgree(String orderId) {
		OkHttpUtils.get().url(NetworkConfig.ORDER_SHIPPER_AGREE_CONTRACT)
				.addParams("id", orderId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogManager.getLogger().e("服务器异常或者代码有误,网络异常");
				ToastTools.showToastErrorForNet();
			}


			public void onResponse(String response, int id) {
				try {
					JSONObject json = JSON.parseObject(response);
					if (json != null && "0".equals(json.getString("code"))) {
						// Set before sendResult so the agreement state is current if the screen
						// stays open.
						isContract = 1;
						if(isContract >0){
							txtAgreement.setVisibility(View.VISIBLE);
						}
						sendResult(_id,"1","");
					} else {
						ToastTools.showToastErrorForNet();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastTools.showToastErrorForNet();
				}
			}
		});
	}


	/**
	 * 调用地图
	 */
	private void openMap() {
		// Uses the same checks as the btn_open_map handler but puts only orderNo into the intent.
		showLoadingProgress();
		String goodsAddressTo = goodsInfoEntityList.isEmpty() ? null : goodsInfoEntityList.get(0).getAddressTo();
		String goodsAddressFrom = goodsInfoEntityList.isEmpty() ? null : goodsInfoEntityList.get(0).getAddressFrom();
		if (TextUtils.isEmpty(orderNo)
				|| TextUtils.isEmpty(districtFromCode)
				|| TextUtils.isEmpty(districtToCode)
				|| TextUtils.isEmpty(goodsAddressTo)
				|| TextUtils.isEmpty(goodsAddressFrom)) {
			// The indicator is cleared on the failure path before the toast.
			dismissLoadingProgress();
			ToastTools.showToastError(34, "打开地图有误");
			return;
		}
		Intent intent = new Intent(PersonalOrderDetailsActivity.this,DriverLocationMoveActivity.class);
		/***司机侧的司机地址等数据*/
		intent.putExtra("orderNo",orderNo);//订单id
		startActivity(intent);
	}

	/**
	 *  collapse listview
	 */
	private void collapse() {
		// Acts only when expanded. clearAnimation stops any running animation before the collapse
		// starts.
		if (mIsExpand) {
			mIsExpand = false;
			listview.clearAnimation();
			listview.startAnimation(mCollapseAnimation);
		}
	}

	/**
	 *  expand listview
	 */
	private void expand() {
		// Acts only when collapsed. It mirrors collapse with the expand animation.
		if (!mIsExpand) {
			mIsExpand = true;
			listview.clearAnimation();
			listview.startAnimation(mExpandAnimation);
		}
	}

	/**
	 *  listview 是否显示
	 * @return
	 */
	private boolean isExpand() {
		return mIsExpand;
	}

	/**
	 *  本地请求数据
	 */
	@Override
	protected void loadData() {

	}

	/**
	 * Listview holder
	 */
	private class ViewHolder {
		private TextView modular_title, goods_type, goods_count, from_address, to_address;
	}
	/**
	 * Lists the goods items, one row per entry, and caches each row's views in a ViewHolder stored
	 * in the view tag.
	 */
	private class MyListAdapter extends BaseAdapter{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered. Otherwise it reuses the holder
			// from the tag.
			if(convertView == null){
				convertView = View.inflate(PersonalOrderDetailsActivity.this, R.layout.listview_order_details, null);
				holder = new ViewHolder();
				holder.modular_title = (TextView) convertView.findViewById(R.id.modular_title);
				holder.goods_type = (TextView) convertView.findViewById(R.id.goods_type);
				holder.goods_count = (TextView) convertView.findViewById(R.id.goods_count);
				holder.from_address = (TextView) convertView.findViewById(R.id.from_address);
				holder.to_address = (TextView) convertView.findViewById(R.id.to_address);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				GoodsSubitemInfoEntity goodsSubitemInfoEntity = goodsInfoEntityList.get(position);
				// Rows are numbered from 1, so position 0 shows "1".
				holder.modular_title.setText(position + 1 + "");
				holder.from_address.setText(goodsSubitemInfoEntity.getAddressFrom() , TextView.BufferType.SPANNABLE);
				holder.to_address.setText(goodsSubitemInfoEntity.getAddressTo(), TextView.BufferType.SPANNABLE);
				// The "其它" category adds the item's goodsType in brackets, for example "其它(X)".
				// Any exception in this block is swallowed and the row is returned as filled so
				// far.
				if(goodsSubitemInfoEntity.getGoodsName().equals("其它")){
					holder.goods_type.setText("其它"+ "("+goodsSubitemInfoEntity.getOtherGoodsType()+")");
				}else {
					holder.goods_type.setText(goodsSubitemInfoEntity.getGoodsName());
				}
				holder.goods_count.setText(goodsSubitemInfoEntity.getGoodsWeight() + "");
			}catch (Exception e){

			}
			return convertView;
		}

		@Override
		public int getCount() {return goodsInfoEntityList.size();}

		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing for a position outside the list.
			Object obj = null;
			try {
				obj = goodsInfoEntityList.get(position);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {return position;}
	}




	private View.OnClickListener mOnClickListener = new View.OnClickListener() {//控件监听器
		@Override
		public void onClick(View v) {
			// Toggles the goods list and swaps the label and arrow. setBounds is needed because
			// setCompoundDrawables draws using the drawable's own bounds.
			if(v == list_on_off){//明细列表--listview
				//判断listview状态是否为隐藏
				if(isExpand()){
					collapse();
					list_on_off.setText("展开明细");
					Drawable drawable= getResources().getDrawable(R.drawable.arrow_down_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					list_on_off.setCompoundDrawables(null, null, drawable, null);
				}else{
					expand();
					list_on_off.setText("关闭明细");
					Drawable drawable= getResources().getDrawable(R.drawable.arrow_up_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					list_on_off.setCompoundDrawables(null, null, drawable, null);
				}
			}else if(v == button_confirm){//同意报价按钮
				// Contract orders accept the quote at once. Others first show the contract popup,
				// whose agree button leads to requestAgree and then sendResult.
				if(isContract > 0){
					sendResult(_id,"1","");
				}
				else {
					showAgreement();
				}
			}else if(v == button_refuse){//拒绝报价按钮
				// Opens the refusal screen with request code 1. onActivityResult then sends the
				// refusal reason.
				ActivityJumpHelper.startActivityForResult(PersonalOrderDetailsActivity.this,
						RefusalActivity.class, 1);
			}else if(v == btnOrderComplete){//确认送达按钮
				// The positive button is labelled cancel and only closes the dialog. The negative
				// button is labelled confirm and sends the delivery confirmation.
				new AlertDialog.Builder(PersonalOrderDetailsActivity.this)
						.setTitle("请确认")
						.setMessage("货物已送达,订单完成!")
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//请求网络--确认送达
								confirmDeliveredRequest();
							}
						})
						.create()
						.show();
			}else if(v == btnSendAgain){//再次货单
				// Pre-fills DeliveryActivity from the loaded order and the goods list, so it needs
				// OrderData from a successful load.
				Intent sendAgain_intent = new Intent();
				sendAgain_intent.putExtra("viewPagerNum", MainActivity.TAB_DELIVERY);

				String districtFrom = OrderData.getString("districtFrom");//区域编号
				String districtTo = OrderData.getString("districtTo");
				sendAgain_intent.putExtra("fromDistrictCodeId", districtFrom);
				sendAgain_intent.putExtra("toDistrictCodeId", districtTo);

				String goods_max_len = OrderData.getString("goodsMaxLen");//最大长度
				String goods_max_width = OrderData.getString("goodsMaxWidth");//最大宽度
				sendAgain_intent.putExtra("editMaxLength", goods_max_len);
				sendAgain_intent.putExtra("editMaxWidth", goods_max_width);

				Long deliverTime = OrderData.getLong("deliverTime");//日期时间戳
				sendAgain_intent.putExtra("tvFromTime", TimeUtils.stampedConvert(deliverTime));

				String note = OrderData.getString("note");//备注
				sendAgain_intent.putExtra("editNote", note);

				sendAgain_intent.putParcelableArrayListExtra("goodsSubitemInfoEntitylist", goodsInfoEntityList);//货物信息实体类列表
				// Invoice and collection flags are passed as strings read from OrderData.
				String bill = OrderData.getString("billing");//开发票
				sendAgain_intent.putExtra("billing", bill);
				String sbustitude = OrderData.getString("sbustitude");//代收货款
				sendAgain_intent.putExtra("sbustitude", sbustitude);
				sendAgain_intent.setClass(PersonalOrderDetailsActivity.this, DeliveryActivity.class);
				startActivity(sendAgain_intent);
			}
		}
	};

	/***
	 * 广播接收者
	 * 接收司机报价通知
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Registered in onResume and unregistered in onPause, so it reacts only while this screen
		// is in the foreground. A matching id reloads this order, and any other id offers a dialog
		// for it.
		@Override
		public void onReceive(Context context, Intent intent) {
			LogManager.getLogger().e("您的订单有司机报价了");
			final String action = intent.getAction();
			if ("com.ralbero.xygangchen.OrderService.ACTION_DATA_AVAILABLE".equals(action)) {
				final String id = intent.getStringExtra("com.ralbero.xygangchen.OrderService.EXTRA_DATA");
				if(!id.equals(_id)){//提示有其它订单有司机报价了
					showDialog(id);
				}else {
					//刷新当前界面数据
					initData();
				}
			}
		}
	};



	/***
	 * 发送同意、拒绝结果请求
	 * @param id
	 * @param result
	 * @param reason 拒绝原因
	 */
	private void sendResult(String id, String result, final String reason) {
		// Result "1" accepts the quote. Result "0" refuses it with the reason from the refusal
		// screen. Success on code "0" closes the screen and "403" goes to onCookieExpired.
		showLoadingProgress();
		OkHttpUtils.get().url(NetworkConfig.ORDER_SHIPPER_CONFIRM)
				.addParams("id",id)
				.addParams("confirm",result)
				.addParams("refusal",reason).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
				dismissLoadingProgress();
				toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_send_message_failed));
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject responseJson = JSON.parseObject(response);
					if (responseJson.getString("code").equals("0")) {
						toast("已提交!");
						// finish() does not stop this method, so the progress dismissal below
						// still runs.
						finish();
					}else if(responseJson.getString("code").equals("403")){
						onCookieExpired();
					}
					else {
						toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_send_message_failed));
					}
					dismissLoadingProgress();
					if(response!=null && !response.isEmpty() && response.length()>0){
					}else {
						toast((String) HuApplication.sharedInstance().getResources().getText(R.string.http_send_message_failed));
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}


	/**
	 * 按状态更换背景图片、文字变化等等
	 * @param status
	 */
	private void initStatusView(int status) {
			/*** 查看地图*/
		mIvOpenMap.setVisibility(status >= 400 && status <= 700 ? View.VISIBLE : View.GONE);
		// Each known status sets the label, the progress image and which of the three action areas
		// is visible. Any other value, including 0 from a missing field, falls to the default.
		switch (status) {
			case 100:
				car_tag_text.setText("等待司机接单");
				image_view.setImageResource(R.drawable.order_process_wait_bg);
				linearLayout_status_200.setVisibility(View.GONE);
				btnOrderComplete.setVisibility(View.GONE);
				btnSendAgain.setVisibility(View.GONE);
				break;
			case 200:
				car_tag_text.setText("请确认司机报价");
				image_view.setImageResource(R.drawable.order_process_one_bg);
				btnOrderComplete.setVisibility(View.GONE);
				linearLayout_status_200.setVisibility(View.VISIBLE);
				btnSendAgain.setVisibility(View.GONE);
				break;
			case 300:
				car_tag_text.setText("已确认,等待司机填写车辆信息");
				image_view.setImageResource(R.drawable.order_process_two_bg);
				linearLayout_status_200.setVisibility(View.GONE);
				btnOrderComplete.setVisibility(View.GONE);
				btnSendAgain.setVisibility(View.GONE);
				break;
			case 400:
				car_tag_text.setText("货车提货中");
				image_view.setImageResource(R.drawable.order_process_three_bg);
				linearLayout_status_200.setVisibility(View.GONE);
				btnOrderComplete.setVisibility(View.GONE);
				btnSendAgain.setVisibility(View.GONE);
				break;
			case 500:
				car_tag_text.setText("货物运输中");
				image_view.setImageResource(R.drawable.order_process_four_bg);
				linearLayout_status_200.setVisibility(View.GONE);
				btnOrderComplete.setVisibility(View.GONE);
				btnSendAgain.setVisibility(View.GONE);
				break;
			case 600:
				car_tag_text.setText("货物已送达");
				image_view.setImageResource(R.drawable.order_process_five_bg);
				linearLayout_status_200.setVisibility(View.GONE);
				btnOrderComplete.setVisibility(View.VISIBLE);
				btnSendAgain.setVisibility(View.GONE);
				break;
			case 700:
				car_tag_text.setText("订单已完成!");
				image_view.setImageResource(R.drawable.order_process_six_bg);
				linearLayout_status_200.setVisibility(View.GONE);
				btnOrderComplete.setVisibility(View.GONE);
				btnSendAgain.setVisibility(View.GONE);
				break;
			default:
				car_tag_text.setText("订单未成交!");
				image_view.setImageResource(R.drawable.order_process_fail_bg);
				// Only the default branch changes the truck tag icon, and no branch sets it back.
				car_tag_image.setImageResource(R.drawable.tab_truck_icon);
				linearLayout_status_200.setVisibility(View.GONE);
				btnOrderComplete.setVisibility(View.GONE);
				btnSendAgain.setVisibility(View.VISIBLE);
				break;
		}
	}

	/***
	 * 确认送达
	 */
	private void confirmDeliveredRequest() {
		// Sends _id as "orderId". On code "0" it reloads the order so the status view is redrawn
		// from the server's state.
		showLoadingProgress();
		OkHttpUtils.get().url(NetworkConfig.ORDER_SHIPPER_CONFIRM_DELIVERED)
				.addParams("orderId", _id).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
				dismissLoadingProgress();
				toast("提交失败!");
				LogManager.getLogger().e("onError");
			}


			public void onResponse(String response, int id) {
				try {
					JSONObject json = JSON.parseObject(response);
					if ("0".equals(json.getString("code"))) {
						toast("提交成功");
						initData();//刷新数据
					} else if (json.getString("code").equals("403")) {
						//登录cookie超时
						onCookieExpired();
					} else {
						toast("提交失败!");
						LogManager.getLogger().e("服务器、参数、有误");
					}
					LogManager.getLogger().e("确认送达：result:%s", response);
					dismissLoadingProgress();
					if (response != null && !response.isEmpty() && response.length() > 0) {
					} else {
						LogManager.getLogger().e("server error or url 、parameter error");
						toast("提交失败!");
					}
				} catch (Throwable t) {
					t.printStackTrace();
					toast("提交失败!");
					LogManager.getLogger().e("服务器、代码、有误:%s", t.toString());
				}
			}
		});
	}

	/**
	 * alert切换到详情
	 */
	private void showDialog(final String id) {
		// "查看详情" opens another instance of this activity for the other order, and the current one
		// stays in the back stack.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您的订单有司机报价了！")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("_id", id);
						intent.setClass(PersonalOrderDetailsActivity.this, PersonalOrderDetailsActivity.class);
						startActivity(intent);
					}
				})

				.create()
				.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with onPause. Reloading here refreshes the order every time the
		// screen returns, for example after the refusal screen or a dial.
		registerReceiver(mBroadcastReceiver, ReceiverBaseActivity.makeBroadcastIntentFilter());
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK sends a refusal. The reason comes from the "refusal"
		// extra.
		switch (requestCode) {
			//拒绝原因
			case 1 :
				if (resultCode == RESULT_OK) {
					// With RESULT_OK the returned intent is expected to carry the extras bundle.
					Bundle bundle_create = data.getExtras();
					String reason = bundle_create.getString("refusal");
					//发送拒绝结果请求
					sendResult(_id,"0", reason);

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Copies the HTTP client's cookies for NetworkConfig.SERVER into the WebView CookieManager
	 * under the given url. Each cookie's string form is followed by ";", so two cookies a and b
	 * become "a;b;".
	 */
	public void synCookies(String url) {
		List<Cookie> cookies = OkHttpUtils.getInstance().getOkHttpClient().cookieJar().loadForRequest(HttpUrl.parse(NetworkConfig.SERVER));
		StringBuilder stringBuilder = new StringBuilder();
		for (Cookie cookie : cookies) {
			stringBuilder.append(cookie.toString());
			stringBuilder.append(";");
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, stringBuilder.toString());
	}
}
