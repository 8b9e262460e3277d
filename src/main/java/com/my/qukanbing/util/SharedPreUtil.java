package com.my.qukanbing.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 搜索历史的本地存储：最近的在前，逗号分隔
 */
public class SharedPreUtil {
    private static final String KEY = "search_history";
    private static final int MAX = 10;
    private SharedPreferences sp;

    public SharedPreUtil(Context context) {
        sp = context.getSharedPreferences("search", Context.MODE_PRIVATE);
    }

    /** 没有历史时返回只含一个空串的列表 */
    public ArrayList<String> loadSearchHistory() {
        // "".split(",") gives [""], which is why an empty history holds one empty entry.
        return new ArrayList<String>(Arrays.asList(sp.getString(KEY, "").split(",")));
    }

    public void saveSearchHistory(String keyword) {
        ArrayList<String> list = loadSearchHistory();
        // Drops that empty placeholder before saving.
        list.remove("");
        // Moves a repeated keyword to the front, so "a,b,c" plus "b" gives "b,a,c".
        list.remove(keyword);
        list.add(0, keyword);
        StringBuilder sb = new StringBuilder();
        // Keeps only the newest MAX entries.
        for (int i = 0; i < list.size() && i < MAX; i++) {
            sb.append(i == 0 ? "" : ",").append(list.get(i));
        }
        sp.edit().putString(KEY, sb.toString()).apply();
    }

    public void clearSearchHistory() {
        sp.edit().remove(KEY).apply();
    }
}
