/*
 * Lets the user pick a visit type from a fixed list; a tap stores the type and its 1-based index,
 * passes the type to the callback and closes the dialog.
 */
package com.my.qukanbing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.my.qukanbing.R;

/**
 * 挂号类型选择；选中后回调changeAppointType，getIndex为所选类型（1起，未选为0）
 */
public class AppointTypeDialog extends Dialog implements AdapterView.OnItemClickListener {
    static final String[] TYPES = {"初诊", "复诊"};
    String appointType = "";
    /**
     * 0 until a type is picked; after a tap it is the position plus one, so the first type gives
     * 1.
     */
    int index = 0;
    AppointTypeCallback callback;

    public AppointTypeDialog(Context context, AppointTypeCallback callback) {
        super(context, R.style.mydialog);
        this.callback = callback;
        View root = View.inflate(context, R.layout.mypay_guahao_dialog, null);
        ListView listview = (ListView) root.findViewById(R.id.guahaoleixing);
        listview.setAdapter(new ArrayAdapter<String>(context, R.layout.item_guahaotype, R.id.guahaotype1, TYPES));
        listview.setOnItemClickListener(this);
        setContentView(root);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        appointType = TYPES[position];
        index = position + 1;
        // The callback may be null; the choice is still kept for getAppointType and getIndex.
        if (callback != null) callback.changeAppointType(appointType);
        dismiss();
    }

    public String getAppointType() {
        return appointType;
    }

    public int getIndex() {
        return index;
    }

    public interface AppointTypeCallback {
        void changeAppointType(String appointtype);
    }
}
