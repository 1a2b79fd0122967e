/*
 * Polls the shipper order list every ten seconds on a background thread. While the app is in the
 * foreground, it broadcasts within the package the id of the first order that is new or whose bid
 * price or real total money differs from a remembered snapshot. The first successful response only
 * becomes the snapshot; later responses are compared against it, and the snapshot is replaced only
 * when a broadcast goes out. onDestroy clears flag and interrupts the thread, and onBind returns
 * null, so the service offers no binding.
 */
package com.ralbero.xygangchen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.act_fra.order.PersonalOrderDetailsActivity;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.utils.AppTool;
import com.ralbero.xygangchen.utils.LogManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class OrderService extends Service {

	/**
	 * volatile so the loop on OrderThread sees onDestroy clearing it.
	 */
	private volatile boolean flag = true;

	private OrderThread orderThread = null;

	private Notification notification;

	private NotificationManager manager;

	public final static String ACTION_DATA_AVAILABLE = "com.ralbero.xygangchen.OrderService.ACTION_DATA_AVAILABLE";

	public final static String EXTRA_DATA = "com.ralbero.xygangchen.OrderService.EXTRA_DATA";

	private boolean isFirstGetData = true;

	/**
	 * Snapshot from the first successful response or the last broadcast; it stays null until a
	 * response with code "0" arrives, and orders are matched against it by "_id".
	 */
	private JSONArray initialList = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		orderThread = new OrderThread();
		orderThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		flag = false;
		// The interrupt wakes the thread from its ten-second sleep; the loop then sees flag false
		// and exits without another request.
		orderThread.interrupt();
		super.onDestroy();
	}

	private class OrderThread extends Thread{

		@Override
		public void run() {
			while (flag) {
				try {
					// Sleeps before each request, so the first poll comes 10 s after onCreate; an
					// interrupt (onDestroy's) skips this poll, and the loop ends once flag is cleared.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				getData();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void sendNotification(String orderId) {
		// The notification's tap opens PersonalOrderDetailsActivity with the order id under "_id";
		// notification id 0 replaces any earlier one.
		Intent intent = new Intent(getApplicationContext(), PersonalOrderDetailsActivity.class);
		intent.putExtra("_id", orderId);
		// 1.for PendingIntent通知
		// 参数一：上下文
		// 参数二：填写0即可
		// 参数三：Intent对象
		// 参数四：PendingIntent状态
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 2.for Notification对象
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("订单状态提醒") // title
				.setContentText("您的订单有司机报价了！") // 内容
				.setContentIntent(pendingIntent) // 接受参数：for PendingIntent通知
				.setTicker("订单状态提醒") // ticker：手机顶部通知栏弹出显示的通知文字
				.setWhen(System.currentTimeMillis()) // 设置时间
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher); // 手机状态栏顶部的小图片
		// 四.根据builder对象进行构建
		Notification n = builder.build();
		// 五.提交显示
		manager.notify(0, n);
	}

	private void getData() {
		// Only page 1 with status 200 is requested, so each poll compares just the orders on that
		// page.
		OkHttpUtils.get()
				.url(NetworkConfig.ORDER_SHIPPER_LIST)
				.addParams("page", "1")
				.addParams("status", "200")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							com.alibaba.fastjson.JSONObject resultJSONObject = JSON.parseObject(response);
							String code = resultJSONObject.getString("code");
							// Responses with any other code are ignored and leave the snapshot
							// unchanged.
							if (code.equals("0")) {
								com.alibaba.fastjson.JSONObject data = resultJSONObject.getJSONObject("data");
								JSONArray list = data.getJSONArray("list");
								// The first list is stored without comparison, so orders already
								// present at that point raise no broadcast.
								if (initialList == null) {
									initialList = list;
								} else {
									if (list != null) {
										for (int i = 0; i < list.size(); i++) {
											// 新订单或报价变化时为 true
											boolean changed = true;
											JSONObject order = list.getJSONObject(i);
											String _id1 = order.getString("_id");
											float bidPrice1 = order.getFloatValue("bidPrice");
											float realTotalMoney1 = order.getFloatValue("realTotalMoney");
											for (int j = 0; j < initialList.size(); j++) {
												JSONObject initialOrder = initialList.getJSONObject(j);
												String _id2 = initialOrder.getString("_id");
												float bidPrice2 = initialOrder.getFloatValue("bidPrice");
												float realTotalMoney2 = initialOrder.getFloatValue("realTotalMoney");
												// Example: snapshot {_id:"a", bidPrice:0} and
												// current {_id:"a", bidPrice:150} match by id but
												// differ in price, so changed stays true; equal
												// prices and totals set it false. getFloatValue
												// reads missing fields as 0.
												if (_id1.equals(_id2)) {
													if (bidPrice1 == bidPrice2 && realTotalMoney1 == realTotalMoney2) {
														changed = false;
														break;
													} else {
														break;
													}
												}
											}
											// The break reports at most one order per poll. In the
											// background nothing is sent and the snapshot is kept,
											// so the change is reported on a later foreground
											// poll.
											if (AppTool.isRunForeground() && changed) {
												broadcastUpdate(ACTION_DATA_AVAILABLE, _id1);
												initialList = list;
												LogManager.getLogger().e("您的订单有司机报价了");
												break;
											}
										}
									}
								}
							}
						} catch (Throwable tx) {
							tx.printStackTrace();
						}
					}
				});
	}

	private void broadcastUpdate(final String action, final String orderId) {
		final Intent intent = new Intent(action);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_DATA, orderId);
		sendBroadcast(intent);
	}
}
