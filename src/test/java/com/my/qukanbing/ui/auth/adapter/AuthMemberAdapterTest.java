/*
 * Builds an AuthMemberAdapter over two beans in a bare Activity and reads rows through a
 * ListView's adapter. Row 1 is built from nothing and then passed as convertView for row 0, so the
 * last assertion checks that a reused row is refilled with the new position's card; the second
 * bean has no card set.
 */
package com.my.qukanbing.ui.auth.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.AuthMemberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AuthMemberAdapterTest {

    @Test
    public void listsEachMembersNameAndCard() {
        // A plain Activity is enough here; it only supplies the context the adapter builds its
        // rows with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthMemberBean a = new AuthMemberBean();
        a.setUserName("张三");
        a.setUserCard("450102199001011234");
        AuthMemberBean b = new AuthMemberBean();
        b.setUserName("李四");
        ListView list = new ListView(activity);
        list.setAdapter(new AuthMemberAdapter(activity, Arrays.asList(a, b)));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        row = list.getAdapter().getView(0, row, list);
        assertEquals("450102199001011234", ((TextView) row.findViewById(R.id.tv_cardId)).getText().toString());
    }
}
