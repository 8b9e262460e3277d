/*
 * Binds the caller's list of FamilyMember beans to rows inflated from item_family_member, one row
 * per element in list order. Each getView call fills the avatar from the headNo lookup, the name,
 * and the relation, or 本人 for the main member. It then decides the check mark, either from an
 * explicit position or from a name match, and shows or hides the arrow from flag. The adapter
 * keeps the caller's list itself and has no setter, so rows change only through that list.
 */
package com.my.qukanbing.ui.familyMember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.FamilyMember;

import java.util.List;

/**
 * Rows of family members: avatar (by headNo), name and relation. The switch screen marks the current
 * member (by name, or the row set with setChecked) and hides the arrow (setFlag(false)).
 */
public class FamilyMemberAdapter extends BaseAdapter {

    /** Avatars by headNo - 1, as FamilyMemberInfoActivity shows them; headNo 0 is the default one. */
    private static final int[] IMAGES = {R.drawable.family_member_boy, R.drawable.family_member_girl,
            R.drawable.family_member_man1, R.drawable.family_member_man2, R.drawable.family_member_woman2,
            R.drawable.family_member_woman, R.drawable.family_member_grandpa, R.drawable.family_member_grandma};

    private final Context context;
    private final List<FamilyMember> list;
    /**
     * May be null, and then no row is checked by name.
     */
    private final String checkedName;
    /**
     * -1 means no position is set; any value of 0 or above overrides the checkedName match in
     * getView.
     */
    private int checked = -1;
    private boolean flag = true;

    public FamilyMemberAdapter(Context context, List<FamilyMember> list) {
        this(context, list, null);
    }

    public FamilyMemberAdapter(Context context, List<FamilyMember> list, String checkedName) {
        this.context = context;
        this.list = list;
        this.checkedName = checkedName;
    }

    /** true shows the arrow that opens a member's details. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old mark until the
     * list redraws.
     */
    public void setChecked(int position) {
        this.checked = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FamilyMember getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is handed in; its views are looked up again on each
        // call because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_family_member, parent, false);
        }
        FamilyMember member = list.get(position);
        // headNo 1 to 8 indexes IMAGES at headNo - 1, so 3 gives family_member_man1; 0, negatives
        // and values above 8 fall back to moren.
        int headNo = member.getHeadNo();
        ((ImageView) convertView.findViewById(R.id.iv_image)).setImageResource(
                headNo > 0 && headNo <= IMAGES.length ? IMAGES[headNo - 1] : R.drawable.moren);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(member.getPatientName());
        ((TextView) convertView.findViewById(R.id.tv_relation)).setText(
                member.getIsMain() == 1 ? "本人" : member.getRelation());
        // An explicit position wins: with checked = 2 only row 2 is marked, even if another row's
        // name equals checkedName; with checked = -1 the name comparison decides.
        boolean isChecked = checked >= 0 ? checked == position
                : checkedName != null && checkedName.equals(member.getPatientName());
        // Visibility is set both ways on every bind, because a recycled row may still show the
        // previous row's state.
        convertView.findViewById(R.id.iv_checked).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.iv_arrow).setVisibility(flag ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
