/*
 * Exercises SearchActivity's keyword search. search types the keyword and fires IME_ACTION_SEARCH
 * on the EditText. It then polls until the list's adapter becomes a SearchAdapter, which is how
 * the tests know results have arrived. The tests cover four cases: a match that lists doctors
 * before their hospital, the distance shown for a hospital, the toast for an empty keyword, and a
 * second search with no matches that leaves the first rows clickable.
 */
package com.my.qukanbing.ui.godoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.godoctor.adapter.SearchAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** SearchActivity: a global search finds the doctors and hospitals whose names match, and opens a doctor. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Searches the keyword and waits until the results are listed. */
    private static ListView search(SearchActivity search, String keyword) throws InterruptedException {
        EditText edit = (EditText) search.findViewById(R.id.edit_find);
        edit.setText(keyword);
        // onEditorAction with the search action starts the search. Setting the text alone starts
        // nothing.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.hospital_list);
        // The wait ends on the adapter's type, not its row count. Once the first search has
        // installed a SearchAdapter, this check is already true for any later search.
        for (int i = 0; i < 200 && !(list.getAdapter() instanceof SearchAdapter); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return list;
    }

    @Test
    public void searchAndOpenDoctor() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search(search, "第七");
        // two doctors of the hospital, then the hospital itself
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the first doctor, so the intent it starts carries doctorId DR12701.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DR12701", next.getStringExtra("doctorId"));
    }

    @Test
    public void hospitalDistanceFromTheKeptPosition() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search(search, "东区");
        // 南宁市东区医院, about 5 km east of the position the location service hands (central Nanning)
        View row = list.getAdapter().getView(0, null, list);
        // The row formats the distance with one decimal and a km suffix: about 5 km becomes 5.0km.
        assertEquals("5.0km", ((TextView) row.findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void emptyKeyword() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_find)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The toast is read without idling the looper, so the test expects the empty-keyword check
        // to happen inside the editor action itself.
        assertEquals("输入不能为空哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsStayOpenableAfterASearchFindingNothing() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search(search, "第七");
        EditText edit = (EditText) search.findViewById(R.id.edit_find);
        edit.setText("无此医生");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter is already a SearchAdapter from the first search, so the search helper
        // cannot tell when this one ends. Instead the loop waits until the latest dialog stops
        // showing.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // the rows of the first search stay shown, and still open their doctor
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
