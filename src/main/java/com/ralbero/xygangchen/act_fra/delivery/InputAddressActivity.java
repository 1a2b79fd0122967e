/*
 * Lets the user pick a warehouse address from a list or type one, and returns it as the "address"
 * extra together with the caller's "position" extra. On load, the list shows stored history
 * records for the isFromAddress flag this screen was opened with, in reversed query order. Each
 * non-empty edit of the search box replaces the list with server suggestions. A chosen or typed
 * address is saved as history after the result is set, replacing any stored record with the same
 * address and flag. A footer row clears all stored history.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.HuApplication;
import com.ralbero.xygangchen.engine.NetworkConfig;
import com.ralbero.xygangchen.model.db.bean.WarehouseAddressEntity;
import com.ralbero.xygangchen.model.db.greendao.DaoSession;
import com.ralbero.xygangchen.model.db.greendao.WarehouseAddressEntityDao;
import com.ralbero.xygangchen.utils.LogManager;
import com.ralbero.xygangchen.utils.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索仓库地址, 从ListView上选取， 或者直接输入
 */
public class InputAddressActivity extends ReceiverBaseActivity {
    private EditText etSearch;
    private DaoSession daoSession;
    private ListView listSearchResult;

    /**
     * One list backs both history and suggestions. The adapter reads it directly, so every change
     * needs notifyDataSetChanged.
     */
    private List<WarehouseAddressEntity> searchResultList = new ArrayList<>();
    private ResultListAdapter resultListAdapter;
    private TitleBar titleBar;
    /**
     * Read from the intent with a default of true. History is queried and de-duplicated per flag
     * value, so each value keeps its own set of records.
     */
    private boolean isFromAddress;
    /**
     * The clear-history footer is hidden when history is empty, after clearing, or once the search
     * box is tapped.
     */
    private View footview_delete_record;

    @Override
    protected void initVariables() {

    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 根据查询条件搜索仓库地址
        setContentView(R.layout.act_input_address);
        footview_delete_record = View.inflate(this,R.layout.footview_delete_record,null);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        daoSession = HuApplication.sharedInstance().getDaoSession();

        isFromAddress = getIntent().getBooleanExtra("isFromAddress", true);

        titleBar.setRigntOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed first, so whitespace-only input counts as empty and is refused
                // with a toast.
                String address = etSearch.getText().toString().trim();
                if (address == null || address.length() <= 0) {
                    toast("请输入地址后提交!");
                } else {
                    Intent data = new Intent();
                    data.putExtra("address", address);
                    // The caller's position is echoed back unchanged, or -1 if none was sent,
                    // alongside the address.
                    data.putExtra("position",getIntent().getIntExtra("position",-1));
                    InputAddressActivity.this.setResult(RESULT_OK, data);
                    // finish() does not leave this method, so the history record below is still
                    // written.
                    InputAddressActivity.this.finish();
                    WarehouseAddressEntity warehouseAddressEntity = new WarehouseAddressEntity();
                    warehouseAddressEntity.setAddress(address);
                    // A typed entry gets an empty, non-null name, so its history row shows a blank
                    // name line rather than hiding it.
                    warehouseAddressEntity.setName("");
                    if (isFromAddress) {
                        warehouseAddressEntity.setIsFromAddress(true);
                    } else {
                        warehouseAddressEntity.setIsFromAddress(false);
                    }
                    addHistoryRecords(warehouseAddressEntity);
                }

            }
        });
        etSearch = (EditText) findViewById(R.id.etSearch);
        listSearchResult = (ListView) findViewById(R.id.listSearchResult);
        // The footer is added before setAdapter. Older Android versions require this order for
        // footers to show.
        listSearchResult.addFooterView(footview_delete_record);
        resultListAdapter = new ResultListAdapter();
        listSearchResult.setAdapter(resultListAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sends no request and leaves the list as it is. Each non-empty edit
                // clears the list and starts a new request. A response to text that is no longer
                // in the box is dropped, so results from overlapping requests do not mix.
                if(s.toString()!=null&&!"".equals(s.toString())){
                    searchResultList.clear();
                    resultListAdapter.notifyDataSetChanged();
                    searchRequest(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footview_delete_record.setVisibility(View.GONE);
            }
        });

        listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                String name = searchResultList.get(position).getName();
                // A non-empty name gives "name(address)", so name "A" and address "B" return
                // "A(B)". An empty or missing name returns the address alone.
                if (TextUtil.isEmpty(name)) {
                    intent.putExtra("address", searchResultList.get(position).getAddress());
                } else {
                    intent.putExtra("address",
                            searchResultList.get(position).getName() + "(" +
                                    searchResultList.get(position).getAddress() + ")");
                }
                intent.putExtra("position",getIntent().getIntExtra("position",-1));

                setResult(RESULT_OK, intent);
                InputAddressActivity.this.finish();
                // The list's own object is saved. For a suggestion this is a new entity; for a
                // history row it is the loaded record, which addHistoryRecords deletes and then
                // inserts again.
                WarehouseAddressEntity warehouseAddressEntity = searchResultList.get(position);
                if (isFromAddress) {
                    warehouseAddressEntity.setIsFromAddress(true);
                } else {
                    warehouseAddressEntity.setIsFromAddress(false);
                }
                addHistoryRecords(warehouseAddressEntity);
            }

        });
        footview_delete_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getLogger().e("清空历史记录");
                // deleteAll removes records for both flag values, not only the rows shown on this
                // screen.
                daoSession.getWarehouseAddressEntityDao().deleteAll();
                searchResultList.clear();
                resultListAdapter.notifyDataSetChanged();
                footview_delete_record.setVisibility(View.GONE);

            }
        });

    }

    /***
     * 向本地数据表中插入历史记录: 判断插入之前有没有相同的字段，有则先删除在插入， 否则直接插入
     *
     * @param warehouseAddressEntity
     */
    private void addHistoryRecords(WarehouseAddressEntity warehouseAddressEntity) {
        WarehouseAddressEntityDao warehouseAddressEntityDao = daoSession.getWarehouseAddressEntityDao();

        // A duplicate means the same address and the same flag, and every match is deleted. After
        // the insert, at most one record exists for that pair.
        List<WarehouseAddressEntity> list = warehouseAddressEntityDao.queryBuilder().where(WarehouseAddressEntityDao.Properties.Address.eq(warehouseAddressEntity.getAddress())).where(WarehouseAddressEntityDao.Properties.IsFromAddress.eq(isFromAddress)).build().list();
        if (list != null && list.size() > 0) {
            for (WarehouseAddressEntity entity : list) {
                warehouseAddressEntityDao.delete(entity);
            }
        }

        warehouseAddressEntityDao.insert(warehouseAddressEntity);
    }

    @Override
    protected void loadData() {
        // 展示历史记录
        showHistory();
    }

    private void showHistory() {
        // 提取历史记录并倒序显示

        List<WarehouseAddressEntity> historyRecords = getHistoryRecord();
        // Reverses the query result in place before it is copied into the shared list.
        Collections.reverse(historyRecords);
        searchResultList.clear();
        searchResultList.addAll(historyRecords);
        resultListAdapter.notifyDataSetChanged();
        // With nothing to clear, the footer is hidden.
        if(searchResultList.size()==0){
            footview_delete_record.setVisibility(View.GONE);
        }
    }

    /****
     * 从本地数据库提取历史记录
     *
     * @return
     */
    private List<WarehouseAddressEntity> getHistoryRecord() {
        WarehouseAddressEntityDao warehouseAddressEntityDao = daoSession.getWarehouseAddressEntityDao();
        List<WarehouseAddressEntity> list = warehouseAddressEntityDao.queryBuilder().where(WarehouseAddressEntityDao.Properties.IsFromAddress.eq(isFromAddress)).build().list();
        return list;
    }


    private void searchRequest(String searchString) {
        // Sends a GET with the typed text as "key". The list was already cleared by onTextChanged,
        // so the callbacks only append.
        OkHttpUtils
                .get()//
                .url(NetworkConfig.WARE_HOUSE_SUG)//
                .addParams("key", searchString)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are only printed, which leaves the list empty for this text.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Exact, untrimmed comparison with the current box text. If "ab" is typed,
                        // then "abc", the "ab" response finds "abc" and is dropped.
                        if (!searchString.equals(etSearch.getText().toString())) return;
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            // A missing "code" makes getString return null and equals throw. The
                            // catch below absorbs that.
                            if (jsonObject.getString("code").equals("0")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (array != null) {

                                    for (int i = 0; i < array.size(); i++) {
                                        JSONObject jobj = array.getJSONObject(i);
                                        WarehouseAddressEntity warehouseAddressEntity = new WarehouseAddressEntity();
                                        warehouseAddressEntity.setName(jobj.getString("name"));
                                        // Missing keys leave name or address null. getView hides
                                        // the name line for a null name.
                                        warehouseAddressEntity.setAddress(jobj.getString("address"));
                                        searchResultList.add(warehouseAddressEntity);
                                    }
                                    resultListAdapter.notifyDataSetChanged();
                                }

                            } else if (jsonObject.getString("code").equals("403")) {
                                // A "403" code hands off to onCookieExpired, and the list stays
                                // empty.
                                onCookieExpired();
                            }
                            if (response != null) {
                                response.length();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Rows map one-to-one to searchResultList by position, and the position doubles as the item
     * id. The footer is not counted here.
     */
    private class ResultListAdapter extends BaseAdapter {

        public ResultListAdapter() {
        }

        @Override
        public int getCount() {
            return searchResultList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when there is no view to recycle. Its TextViews are
            // cached in the tag so recycled rows skip the lookups.
            if (convertView == null) {

                convertView = View.inflate(context, R.layout.list_address_result, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WarehouseAddressEntity warehouseAddressEntity = searchResultList.get(position);

            String name = warehouseAddressEntity.getName();
            // An empty name is not null, so it still shows as a blank line. A null name hides the
            // line a recycled row may still show.
            if (name != null) {
                // 显示仓库名称
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvName.setText(name);
            } else {
                holder.tvName.setVisibility(View.GONE);
            }

            String address = warehouseAddressEntity.getAddress();
            // When address is null, the row keeps whatever address text and visibility the
            // recycled view already had.
            if (address != null) {
                // 显示仓库地址
                holder.tvAddress.setVisibility(View.VISIBLE);
                holder.tvAddress.setText(address);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvAddress;
        }
    }
}
