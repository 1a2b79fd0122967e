/*
 * Base callback for requests whose JSON reply carries a code field. It reads the reply as a
 * BaseBean, and on code "0" parses the body again into the subclass's own bean type and passes it
 * to onSuccess. Code "1" goes to onCode1, which does nothing unless overridden, and code "403"
 * goes to onCode403, which sends the user back to login. Network and parsing failures both end in
 * onError, which shows a toast.
 */
package com.ralbero.xygangchen.act_fra.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.igexin.sdk.PushManager;
import com.ralbero.xygangchen.act_fra.login.LoginActivity;
import com.ralbero.xygangchen.engine.HAccountManager;
import com.ralbero.xygangchen.entity.BaseBean;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.ToastTools;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.ParameterizedType;
import java.net.ConnectException;

import okhttp3.Call;

public abstract class MyCallback<B extends BaseBean> extends StringCallback {
    /**
     * Concrete bean class read at construction from the subclass's type argument, since generic
     * types are erased at runtime.
     */
    private final Class<B> bClass;
    private Activity activity;

    public MyCallback(Activity activity) {
        this.activity = activity;
        // Works only when the subclass extends MyCallback with a concrete type argument, as an
        // anonymous new MyCallback<SomeBean>(activity){...} does; a raw subclass or a
        // type-variable argument makes a cast here throw.
        ParameterizedType pt = (ParameterizedType) this.getClass().getGenericSuperclass();
        bClass = (Class<B>) pt.getActualTypeArguments()[0];
    }


    /**
     * 处理网络相关错误
     *
     * @param e
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        // A ConnectException gets a network-specific message. Every other exception, including
        // parsing failures passed in from onResponse, gets a generic one.
        if (e instanceof ConnectException)
            ToastTools.showToast("不能连接网络，请检查你的网络！");
        else {
            LogManager.getLogger().e("异常:%s", e);
            ToastTools.showToast("异常");
        }
    }

    /**
     * 根据返回的code分发处理
     *
     * @param response
     */
    @Override
    public void onResponse(String response, int id) {
        try {
            BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
            String code = baseBean.getCode();
            // A code other than "0", "1" or "403", or a missing code, reaches no handler and shows
            // nothing.
            if ("0".equals(code))//成功
            {
                onSuccess(JSON.parseObject(response, bClass));
            } else if ("1".equals(code))
                onCode1(baseBean);
            else if ("403".equals(code))//Cookie过期
                onCode403();
        } catch (Exception e) {
            // Exceptions from parsing or from the subclass's onSuccess go to onError with a null
            // call and id -1, so overrides of onError must not rely on call.
            e.printStackTrace();
            onError(null, e, -1);
        }
    }

    public void onCode403() {
        new AlertDialog.Builder(activity)
                .setTitle("出错啦")
                .setMessage("Cookie过期，请重新登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The logout steps run in order: stop the push service, clear the cookies
                        // persisted in SharedPreferences, clear the stored account data, then open
                        // LoginActivity with the NeedCallback extra.
                        PushManager.getInstance().stopService(activity);
                        //清除PersistentCookieJar
                        PersistentCookieJar mCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(activity));
                        mCookieJar.clear();
                        //清空登录信息
                        HAccountManager.sharedInstance().clearAll();
                        //跳转到登录界面
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("NeedCallback", true);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    public abstract void onSuccess(B response);


    public void onCode1(BaseBean bean) {

    }


}
