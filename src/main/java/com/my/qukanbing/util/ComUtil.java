/*
 * Provides an MD5 helper that delegates to Md5Encrypt, and a date picker that writes yyyy-MM-dd
 * into a TextView. The same formatter both reads the field's current text as the starting date and
 * writes the picked date back.
 */
package com.my.qukanbing.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.my.qukanbing.net.Md5Encrypt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 通用工具：MD5、日期选择
 */
public class ComUtil {

    public static String getMD5Str(String str) {
        return Md5Encrypt.md5(str);
    }

    /** 弹出日期选择框，选中后以 yyyy-MM-dd 写入 textView（初值取 textView 中的日期，否则今天） */
    public static void setdata(final TextView textView, Context context) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            // Empty or unparseable text throws ParseException, which leaves the calendar on today.
            // Because the format is lenient, an out-of-range month rolls over into the next year
            // instead of failing.
            calendar.setTime(format.parse(textView.getText().toString().trim()));
        } catch (ParseException e) {
            // 保持今天
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The picker's 0-based month matches Calendar's and is passed straight through.
                // The time of day stays at now but is not formatted.
                picked.set(year, month, dayOfMonth);
                textView.setText(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
