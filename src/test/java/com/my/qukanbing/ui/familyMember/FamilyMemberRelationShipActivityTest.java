package com.my.qukanbing.ui.familyMember;

import android.widget.GridView;
import android.widget.TextView;

import com.my.qukanbing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FamilyMemberRelationShipActivityTest {

    @Test
    public void pickedRelationGoesBackToTheCaller() {
        FamilyMemberRelationShipActivity activity = Robolectric.buildActivity(FamilyMemberRelationShipActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gr_relationship);
        TextView cell = (TextView) grid.getAdapter().getView(2, null, grid);
        assertEquals("配偶", cell.getText().toString());
        grid.performItemClick(cell, 2, 2);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("配偶", shadowOf(activity).getResultIntent().getStringExtra("relation"));
    }
}
