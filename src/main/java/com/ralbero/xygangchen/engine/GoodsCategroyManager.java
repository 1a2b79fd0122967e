/*
 * Keeps one in-memory list of goods categories fetched from the server. The first call to
 * sharedInstance() builds the object, and its constructor starts an asynchronous fetch; later
 * calls to loadCategories() can fetch again. The HTTP callback parses the reply, and only when
 * code is "0" does it clear and refill the same list object, so anyone holding getCategoryList()'s
 * result sees the new content. getId() searches whatever the list holds at that moment, so it
 * returns null until the first fetch has completed.
 */
package com.ralbero.xygangchen.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralbero.xygangchen.entity.GoodsCategoryEntity;
import com.ralbero.xygangchen.utils.LogManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 货物品类：第一次取用时向服务器拉取（goods/category），之后保存在内存中。
 */
public class GoodsCategroyManager {

    private static GoodsCategroyManager mInstance;

    /** 始终是同一个列表对象，重新拉取成功后就地替换内容 */
    private final List<GoodsCategoryEntity> categoryList = new ArrayList<>();

    private GoodsCategroyManager() {
        // Passes null because nothing waits on the first fetch; the list stays empty until the
        // reply arrives.
        loadCategories(null);
    }

    public static GoodsCategroyManager sharedInstance() {
        if (mInstance == null) {
            mInstance = new GoodsCategroyManager();
        }
        return mInstance;
    }

    /**
     * 向服务器拉取品类列表；code 为 "0" 时替换 getCategoryList() 的内容。
     *
     * @param onLoaded 应答处理完后（无论成功与否）在主线程调用，可为 null
     */
    public void loadCategories(final Runnable onLoaded) {
        OkHttpUtils.get().url(NetworkConfig.GOODS_CATEGORY).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogManager.getLogger().e("货物品类拉取失败:%s", e);
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if ("0".equals(jsonObject.getString("code"))) {
                        List<GoodsCategoryEntity> list = JSON.parseArray(
                                jsonObject.getString("data"), GoodsCategoryEntity.class);
                        // parseArray runs before clear(), so a parse exception leaves the previous
                        // contents in place.
                        categoryList.clear();
                        categoryList.addAll(list);
                    }
                } catch (Exception e) {
                    LogManager.getLogger().e("货物品类解析异常:%s", e);
                }
                // Runs on success, on a non-"0" code and after a caught parse exception alike, so
                // callers cannot tell from the callback whether the list changed.
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        });
    }

    /**
     * 品类名称对应的品类 _id；没有这个名称（或尚未拉取到）时返回 null
     */
    public String getId(String goodsName) {
        // Linear scan where the first match wins when names repeat. TextUtils.equals treats two
        // nulls as equal, so a null goodsName matches a category whose name is null.
        for (GoodsCategoryEntity entity : categoryList) {
            if (TextUtils.equals(entity.getName(), goodsName)) {
                return entity.get_id();
            }
        }
        return null;
    }

    public List<GoodsCategoryEntity> getCategoryList() {
        return categoryList;
    }
}
