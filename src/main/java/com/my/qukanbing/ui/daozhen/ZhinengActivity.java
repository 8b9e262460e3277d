/*
 * Lists symptom strings from a resource array. Tapping one opens DaoZhenRusultActivity with the
 * department at the same index and an advice sentence built from both. Symptoms and departments
 * are paired only by position.
 */
package com.my.qukanbing.ui.daozhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

/**
 * 智能导诊：选择症状，得到建议就诊的科室，再看附近开设该科室的医院（DaoZhenRusultActivity）
 */
public class ZhinengActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String[] symptoms;
    private String[] departments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhineng);
        ((TextView) findViewById(R.id.titletext)).setText("智能导诊");
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(this);
        symptoms = getResources().getStringArray(R.array.zhineng_symptoms);
        // Indexed with the symptom position, so this array must be in the same order and at least
        // as long, or a tap throws ArrayIndexOutOfBoundsException.
        departments = getResources().getStringArray(R.array.zhineng_departments);
        ListView listView = (ListView) findViewById(R.id.zhineng_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, symptoms));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DaoZhenRusultActivity.class);
        // For symptom X and department Y the text reads "您的症状为“X”，建议就诊科室：Y".
        intent.putExtra("advise", "您的症状为“" + symptoms[position] + "”，建议就诊科室：" + departments[position]);
        intent.putExtra("department", departments[position]);
        Utils.start_Activity(this, intent);
    }
}
