/*
 * Lets the user pick a family relation from a grid of fixed labels and hands it back to the
 * caller. Tapping a cell returns that label as the "relation" extra with result code 1, which
 * FamilyMemberInfoActivity writes into its relation field; the back button finishes with no
 * result.
 */
package com.my.qukanbing.ui.familyMember;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

public class FamilyMemberRelationShipActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titletext;
    private ImageView btn_back;
    private GridView gr_relationship;

    /**
     * Grid cells map one-to-one to this array: the adapter's count is its length, and a cell's
     * position is its index.
     */
    public String[] relations = {"父亲", "母亲", "配偶", "儿子", "女儿", "配偶父亲", "配偶母亲", "爷爷", "奶奶", "兄弟", "姐妹", "其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_relationship);
        findViewById();
        initView();
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        gr_relationship = (GridView) findViewById(R.id.gr_relationship);
        // A transparent selector hides the default highlight when a cell is pressed.
        gr_relationship.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gr_relationship.setAdapter(new RelationAdapter());
        gr_relationship.setOnItemClickListener(this);
    }

    protected void initView() {
        titletext.setText("家庭成员");
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes relations directly; tapping the third cell, position 2, returns
        // "配偶".
        String relation = relations[position];
        Intent intent = new Intent();
        intent.putExtra("relation", relation);
        // Result code 1 is the code the info screen reads as a relation change.
        setResult(1, intent);
        finish();
    }

    class RelationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return relations.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = null;
            // A new cell is styled only when there is no view to recycle; a recycled TextView
            // keeps its styling and only gets new text.
            if (null == convertView) {
                item = new TextView(FamilyMemberRelationShipActivity.this);
                // The width matches the parent. The height is a fixed 120 px.
                item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120));
                item.setGravity(Gravity.CENTER);
                item.setBackgroundColor(getResources().getColor(R.color.color_white));
                item.setTextSize(16);
                item.setTextColor(getResources().getColor(R.color.gr_text));
            } else {
                item = (TextView) convertView;
            }
            // Text is set in both branches, so a recycled cell never shows the label of its old
            // position.
            item.setText(relations[position]);
            return item;
        }
    }
}
