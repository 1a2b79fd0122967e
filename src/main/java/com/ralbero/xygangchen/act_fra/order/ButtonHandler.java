/*
 * Handler that routes dialog button messages straight to the listener carried in the message,
 * passing the weakly held dialog and the button constant.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 替换 AlertDialog 内部的 mHandler：按钮消息照常分发给监听器，但不再自动关闭对话框，
 * 由监听器自己决定何时 dismiss（例如取消原因为空时保持对话框）。
 */
public class ButtonHandler extends Handler {

    // 对话框只弱引用，避免 Handler 拖住已关闭的对话框
    private WeakReference<DialogInterface> mDialog;

    public ButtonHandler(DialogInterface dialog) {
        mDialog = new WeakReference<>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                break;
        }
    }
}
