/*
 * Shows the avatars in a grid through an inline adapter and closes as soon as one is tapped. The
 * back button closes without setting a result, so the caller gets Activity.RESULT_CANCELED instead
 * of 3.
 */
package com.my.qukanbing.ui.familyMember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

/**
 * Avatar picker: a tap hands back result 3 with "image" (the drawable) and "headNo" (its 0-based index),
 * which the add and info screens turn into the 1-based headNo.
 */
public class FamilyMemberImageActivity extends BasicActivity implements AdapterView.OnItemClickListener {

    /**
     * The array order sets the index returned as headNo, so inserting or reordering entries
     * changes which picture a given headNo means to the caller.
     */
    private final int[] images = {R.drawable.family_member_boy, R.drawable.family_member_girl,
            R.drawable.family_member_man1, R.drawable.family_member_man2, R.drawable.family_member_woman2,
            R.drawable.family_member_woman, R.drawable.family_member_grandpa, R.drawable.family_member_grandma};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_image);
        ((TextView) findViewById(R.id.titletext)).setText("选择头像");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.gr_image);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public Object getItem(int i) {
                return images[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // The adapter only creates ImageViews, so a recycled view can be cast back and
                // just given a new picture.
                ImageView image = convertView == null ? new ImageView(FamilyMemberImageActivity.this) : (ImageView) convertView;
                image.setImageResource(images[i]);
                return image;
            }
        });
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("image", images[position]);
        // Tapping the third picture gives position 2 and image family_member_man1.
        intent.putExtra("headNo", position);
        // Set before finish() so the result is delivered when the screen closes.
        setResult(3, intent);
        finish();
    }
}
