/*
 * Region picker that walks down from provinces to cities to districts in one list. Levels come
 * from the 6-digit codes alone. A tapped code ending in "00" opens its children; any other code is
 * returned. A level with no children returns its parent code instead. parentCode records which
 * level is on screen, so Back can step up a level.
 */
package com.ralbero.xygangchen.act_fra.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.CityCodeManager;
import com.ralbero.xygangchen.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择区县：一个列表依次显示 省 -> 市 -> 区县，选中区县后返回 "code_id"（6 位区县代码），
 * 并原样带回调用方的 "position"。没有下级的市（或省）本身就是结果。
 * 层级由代码推出：省 "xx0000"，市 "xxxx00"，其余为区县。
 */
public class SelectCityDistrictActivity extends ReceiverBaseActivity {

    /**
     * Keyed by 6-digit region code; a level's rows are every key that matches that level's rule.
     */
    private Map<String, CityEntity> cityMap;
    // 当前显示的是哪一级的下级，null 表示省列表
    private String parentCode;
    /**
     * Same index as names; a tap finds its code by position.
     */
    private List<String> codes = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initVariables() {
        cityMap = CityCodeManager.sharedInstance().getOriginalCityList();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_select_city_district);
        ListView lvCity = (ListView) findViewById(R.id.lvCity);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lvCity.setAdapter(adapter);
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = codes.get(position);
                // Provinces ("120000") and cities ("120100") end in "00" and open a sublevel;
                // "120101" is returned.
                if (code.endsWith("00")) {
                    showChildren(code);
                } else {
                    sendResult(code);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        showChildren(null);
    }

    private void showChildren(String parent) {
        codes.clear();
        names.clear();
        for (Map.Entry<String, CityEntity> entry : cityMap.entrySet()) {
            String code = entry.getKey();
            boolean child;
            if (parent == null) {
                // The top level lists codes ending in "0000".
                child = code.endsWith("0000");
            } else if (parent.endsWith("0000")) {
                // Under "120000" this picks codes starting "12" and ending "00", other than the
                // province itself, such as "120100".
                child = !code.equals(parent) && code.startsWith(parent.substring(0, 2)) && code.endsWith("00");
            } else {
                // Under "120100" this picks codes starting "1201" that do not end in "00", such as
                // "120101".
                child = code.startsWith(parent.substring(0, 4)) && !code.endsWith("00");
            }
            if (child) {
                codes.add(code);
                names.add(entry.getValue().getName());
            }
        }
        // A region with no children is itself the result; the list and parentCode are left as they
        // were.
        if (parent != null && codes.isEmpty()) {
            sendResult(parent);
            return;
        }
        // Set only after rows are found, so Back returns to the level the list actually shows.
        parentCode = parent;
        adapter.notifyDataSetChanged();
    }

    private void sendResult(String code) {
        Intent intent = new Intent();
        intent.putExtra("code_id", code);
        // The caller's "position" is echoed back, or -1 when it is absent.
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 返回键先回到上一级，省列表时才关闭
     */
    @Override
    public void onBackPressed() {
        if (parentCode == null) {
            super.onBackPressed();
        } else {
            // From a city's districts ("120100"), Back goes to the province's cities ("120000");
            // from the city list, it goes to the province list.
            showChildren(parentCode.endsWith("0000") ? null : parentCode.substring(0, 2) + "0000");
        }
    }
}
