/*
 * Shows a fixed list of reasons as radio buttons and remembers the text of the checked one. It
 * returns that text to the caller under resultKey with RESULT_OK. initViews builds the buttons and
 * wires both the group listener and the title bar's right button. The right button and the back
 * key both go through sentResult, so the screen closes only once a reason is chosen. The last
 * reason also appends the free text from etNote after a colon.
 */
package com.ralbero.xygangchen.act_fra.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RefusalActivity extends ReceiverBaseActivity{

    private TitleBar titleBar;
    private RadioGroup rgNotes;
    private EditText etNote;
    //拒绝订单
    private String notes[] = {"运价偏高", "订单取消不发了", "已找其他承运商", "只是询价","过几天再发", "其他"};
    /**
     * Stays empty until a button is checked; while empty, sentResult shows emptyTip instead of
     * finishing.
     */
    private String noteString="";
    /**
     * Kept in the same order as notes so the listener can map a checked id back to its label.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    // 取消订单（CancelReasonActivity）复用本页面，只换这三项
    protected int layoutId = R.layout.act_refusal;
    protected String resultKey = "refusal";
    protected String emptyTip = "请选择拒绝原因!";
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(layoutId);
        rgNotes = (RadioGroup) findViewById(R.id.rgNotes);
        // The buttons get no explicit id, so RadioGroup gives each one a generated id when it is
        // added, and the listener below compares against that id.
        for (int i = 0; i < notes.length; i++) {
            RadioButton radioButton = new RadioButton(this);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams( RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10,10,10,10);
            radioButton.setLayoutParams(params);
            radioButton.setText(notes[i]);
            radioButton.setTextSize(15f);
            radioButton.setButtonDrawable(R.drawable.rabtn_refusal);
            radioButton.setGravity(Gravity.LEFT);
            radioButton.setPadding(10,10,10,10);
            final ColorStateList csl = this.getResources().getColorStateList(
                    R.color.auxiliary_word_color);
            radioButton.setTextColor(csl);
            radioButtons.add(radioButton);
            rgNotes.addView(radioButton);
        }
        rgNotes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Linear scan for the button whose id equals checkedId; if none matches, as with
                // -1 after a clear, noteString keeps its previous value.
                for(int i=0;i<radioButtons.size();i++){
                    if(checkedId == radioButtons.get(i).getId()){
                        noteString = radioButtons.get(i).getText().toString();
                    }
                }
            }
        });
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        etNote = (EditText) findViewById(R.id.etNote);
        titleBar.setRigntOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sentResult();

            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Back does not simply close the screen: it tries to return the chosen reason, and with
     * nothing chosen it only shows the tip and stays.
     */
    @Override
    public void onBackPressed() {

        sentResult();

    }

    private void sentResult() {
        if (noteString!=null&&noteString.length()>0) {
            // For the last reason with etNote holding "X", the result is that reason, a colon,
            // then "X"; an empty note still leaves the trailing colon.
            if (noteString.equals(notes[notes.length-1])) {
                noteString = noteString+":"+etNote.getText().toString();
            }
            Intent intent = new Intent();
            intent.putExtra(resultKey, noteString);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            toast(emptyTip);
        }
    }
}
