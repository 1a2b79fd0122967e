/*
 * Category and weight picker. Category names fill a single-choice list, and a tap records the
 * index. The text field for a custom name shows only for the "其它" category. The title bar's right
 * button checks both inputs, then returns the category, its name, the custom name, the weight and
 * the caller's "position". If the category list is empty, it is loaded and the names are rebuilt
 * from the same list.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;
import com.ralbero.xygangchen.engine.GoodsCategroyManager;
import com.ralbero.xygangchen.entity.GoodsCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择货物品类并填写重量（吨）。返回 "goodsCategory"、"goodsName"、"goods_type"（品类为"其它"时填写的货物名称）、
 * float "result_weight"，并原样带回调用方的 "position"。
 */
public class SelectCategoryActivity extends ReceiverBaseActivity {

    private static final String OTHER = "其它";
    /**
     * Taken once; the reload callback re-reads this reference, so new items appear only if the
     * manager fills this same list.
     */
    private List<GoodsCategoryEntity> categories;
    /**
     * -1 until a row is tapped; indexes both categories and names.
     */
    private int selected = -1;
    private EditText etGoodsType;
    private EditText etWeight;
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initVariables() {
        categories = GoodsCategroyManager.sharedInstance().getCategoryList();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_select_category);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        etGoodsType = (EditText) findViewById(R.id.etGoodsType);
        etWeight = (EditText) findViewById(R.id.etWeight);
        ListView lvCategory = (ListView) findViewById(R.id.lvCategory);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        lvCategory.setAdapter(adapter);
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                // 只有"其它"需要自己填写货物名称
                etGoodsType.setVisibility(isOther() ? View.VISIBLE : View.GONE);
            }
        });
        // The title bar's right button is the submit action.
        titleBar.setRigntOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult();
            }
        });
    }

    @Override
    protected void loadData() {
        showCategories();
        // 品类还没拉取到时再拉一次
        if (categories.isEmpty()) {
            // The Runnable rebuilds the rows once the manager reports the load is done.
            GoodsCategroyManager.sharedInstance().loadCategories(new Runnable() {
                @Override
                public void run() {
                    showCategories();
                }
            });
        }
    }

    private void showCategories() {
        names.clear();
        for (GoodsCategoryEntity category : categories) {
            names.add(category.getName());
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isOther() {
        // Needs selected >= 0; it is called only after a tap or after sendResult's check.
        return OTHER.equals(categories.get(selected).getName());
    }

    private void sendResult() {
        if (selected < 0) {
            toast("请选择货物品类!");
            return;
        }
        // " 2.5 " becomes 2.5 after trimming. Empty text or "abc" stays 0 and "-1" is negative, so
        // each of these triggers the weight tip.
        float weight = 0;
        try {
            weight = Float.parseFloat(etWeight.getText().toString().trim());
        } catch (NumberFormatException e) {
            // 空或非数字按 0 处理
        }
        if (weight <= 0) {
            toast("请输入货物重量!");
            return;
        }
        GoodsCategoryEntity category = categories.get(selected);
        Intent intent = new Intent();
        intent.putExtra("goodsCategory", category);
        intent.putExtra("goodsName", category.getName());
        // Empty unless "其它" is chosen, in which case it holds the trimmed custom name.
        intent.putExtra("goods_type", isOther() ? etGoodsType.getText().toString().trim() : "");
        intent.putExtra("result_weight", weight);
        // Echoes the caller's "position", or -1 when it is absent.
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        setResult(RESULT_OK, intent);
        finish();
    }
}
