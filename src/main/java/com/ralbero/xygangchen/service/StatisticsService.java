/*
 * Keeps the shipper's waiting and in-service order counts current. A background thread requests
 * the statistics endpoint at once and then every ten seconds, and a registered receiver triggers
 * an extra request when it gets the matching action. Each response is compared with the last
 * counts in orderWait and orderService, and only a change is broadcast within the package, with
 * both counts as extras. onDestroy stops the thread and unregisters the receiver.
 */
package com.ralbero.xygangchen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import com.ralbero.xygangchen.engine.NetworkConfig;

public class StatisticsService extends Service {

	/**
	 * volatile so the polling thread sees onDestroy clearing it.
	 */
	private volatile boolean flag = true;

	private OrderThread orderThread = null;

	public final static String ACTION_DATA_AVAILABLE = "com.ralbero.xygangchen.StatisticsService.ACTION_DATA_AVAILABLE";

	public final static String EXTRA_DATA_WAIT = "com.ralbero.xygangchen.StatisticsService.EXTRA_DATA_WAIT";

	public final static String EXTRA_DATA_SERVICE = "com.ralbero.xygangchen.StatisticsService.EXTRA_DATA_SERVICE";

	/**
	 * Starting at -1 makes the first successful response normally differ, so its counts are
	 * broadcast.
	 */
	private int orderWait = -1;
	private int orderService = -1;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Lets another component force an immediate refresh between polls; the action must
			// match the one in makeBroadcastIntentFilter.
			if ("com.ralbero.xydriver.MainActivity.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
				getData();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		orderThread = new OrderThread();
		orderThread.start();

        // Registration here is paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mBroadcastReceiver, makeBroadcastIntentFilter());

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		flag = false;
		// The interrupt ends the current sleep, and the loop exits on its next flag check.
		orderThread.interrupt();
        unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private class OrderThread extends Thread{

		@Override
		public void run() {
			while (flag) {
				System.out.println("发送请求");
				// The request comes before the sleep, so counts are fetched right after the
				// service starts.
				getData();
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

    private void getData() {
        OkHttpUtils.get()
                .url(NetworkConfig.ORDER_SHIPPER_STATISTICS)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resultJSONObject = JSON.parseObject(response);
                            String code = resultJSONObject.getString("code");

                            if (code.equals("0")) {
                                JSONObject datajsonobject = resultJSONObject.getJSONObject("data");
                                int wait = datajsonobject.getIntValue("wait");
                                int service = datajsonobject.getIntValue("service");
                                // Example: with stored counts wait=2 and service=5, a response of
                                // (3, 5) is broadcast and stored; a second (3, 5) sends nothing.
                                if (wait != orderWait || service != orderService) {

                                    broadcastUpdate(ACTION_DATA_AVAILABLE, wait, service);

                                    orderWait = wait;
                                    orderService = service;
                                }
                            }
                            if (response != null) {
                                response.length();
                            }
                        } catch (Throwable tx) {
							tx.printStackTrace();
                        }
                    }
                });
    }

    private void broadcastUpdate(final String action, int wait, int service) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_DATA_WAIT, wait);
        intent.putExtra(EXTRA_DATA_SERVICE, service);
        sendBroadcast(intent);
    }

    /**
     * Static, so the filter can be built without a service instance.
     */
    public static IntentFilter makeBroadcastIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralbero.xydriver.MainActivity.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }
}
