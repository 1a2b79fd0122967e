/*
 * Handles a tap on a pushed-message notification. When the broadcast carries a stored message id,
 * it loads the matching MessageBean row through the greenDAO session, marks it read and saves it
 * back. In every case it then opens the main screen in a new task.
 */
package com.ralbero.xygangchen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbero.xygangchen.act_fra.MainActivity;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.model.db.bean.MessageBean;
import com.ralbero.xygangchen.model.db.greendao.MessageBeanDao;
import com.ralbero.xygangchen.utils.LogManager;

public class MessageBroadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		LogManager.getLogger().e("收到胜多负少是否阿斯顿发");
		// -1 is the "absent" default; MyGTIntentService puts the new row id under this same key.
		long message_id = receivedIntent.getLongExtra("message_id", -1);
		if (message_id != -1) {
			MessageBeanDao messageBeanDao = HuApplication.sharedInstance().getDaoSession().getMessageBeanDao();
			MessageBean messageBean = messageBeanDao.load(message_id);
			if (messageBean != null) {
				LogManager.getLogger().e("BroadcastReceiver修改");
				messageBean.setRead(true);
				messageBeanDao.update(messageBean);
			}
		}
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
