/*
 * Receives push SDK callbacks and turns each pass-through payload into a stored message and a
 * system notification. onReceiveMessageData decodes the payload bytes to a string and hands it to
 * mHandler. Its handleMessage parses the string as JSON, inserts a MessageBean for the current
 * user and posts a notification whose tap broadcasts the new row id to MessageBroadReceiver. It
 * then posts a NotificationBean on EventBus. Of the remaining SDK callbacks, only
 * onReceiveClientId acts, reporting an empty client id to Bugly.
 */
package com.ralbero.xygangchen.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.entity.event.NotificationBean;
import com.ralbero.xygangchen.model.db.bean.MessageBean;
import com.ralbero.xygangchen.model.db.greendao.MessageBeanDao;
import com.ralbero.xygangchen.receiver.MessageBroadReceiver;
import com.ralbero.xygangchen.utils.LogManager;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class MyGTIntentService extends GTIntentService {
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage transmitMessage) {
		LogManager.getLogger().e("收到透传消息了");

		// 透传消息的处理
		byte[] payload = transmitMessage.getPayload();
		if (payload != null) {
			// new String(byte[]) decodes with the platform default charset.
			String msg = new String(payload);
			LogManager.getLogger().e("透传消息:%s", msg);
			// Sending through mHandler moves the parsing, database insert and notification onto
			// the main thread, where the service and this Handler are created.
			Message message = Message.obtain();
			message.obj = msg;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onReceiveClientId(Context context, String clientId) {
		LogManager.getLogger().e("onReceiveClientId -> " + "clientid = " + clientId);

		// A null or empty id is reported to Bugly as a caught exception instead of being thrown.
		if (TextUtils.isEmpty(clientId)) {
			CrashReport.postCatchedException(new Exception("clientid为null或者空"));
			return;
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	/**
	 * Extra key read back by MessageBroadReceiver, which treats a missing value as -1.
	 */
	public static final String MESSAGE_ID = "message_id";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any failure below, from malformed JSON to the database or notification calls, is
			// caught, logged and reported to Bugly, so one bad payload cannot crash the service.
			try {
				String data = (String) msg.obj;
				JSONObject jsonObject = JSONObject.parseObject(data);
				String title = jsonObject.getString("title");
				String content = jsonObject.getString("body");
				// The sound value is only logged; the notification itself uses the default sound.
				String sound = jsonObject.getString("sound");

				LogManager.getLogger().e("透传title:%s", title);
				LogManager.getLogger().e("透传content:%s", content);
				LogManager.getLogger().e("透传sound:%s", sound);

				String userId = HAccountManager.sharedInstance().getUserId();

				MessageBeanDao messageBeanDao = HuApplication.sharedInstance().getDaoSession().getMessageBeanDao();
				MessageBean messageBean = new MessageBean();
				messageBean.setTitle(title);
                messageBean.setTime(Calendar.getInstance().getTimeInMillis());
				messageBean.setContent(content);
				messageBean.setUserId(userId);
				// greenDAO's insert writes the generated key back into messageBean, so getId()
				// below yields the new row's id for the notification's intent.
				messageBeanDao.insert(messageBean);
				LogManager.getLogger().e("messageBean:%s", messageBean);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(MyGTIntentService.this.getApplicationContext())
						.setSmallIcon(R.drawable.icon_logo)
						.setContentTitle(title)
						.setDefaults(NotificationCompat.DEFAULT_SOUND)
						.setContentText(content);
				builder.setTicker("钢晨货主");
				builder.setNumber(12);
				builder.setAutoCancel(true);

				Intent intent = new Intent(getApplicationContext(), MessageBroadReceiver.class);
				intent.putExtra(MESSAGE_ID, messageBean.getId());
				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
				// PendingIntent whose extras are replaced by the newest message id.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Notification id 0 makes each new message replace the previous notification
				// instead of stacking.
				notificationManager.notify(0, builder.build());

				// The empty event only tells subscribers that a new message exists; they must
				// reload to see it.
				EventBus.getDefault().post(new NotificationBean());
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.getLogger().e("透传：%s", e);
				CrashReport.postCatchedException(e);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any queued payloads so none are handled after the service is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
