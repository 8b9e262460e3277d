/*
 * Gives each query its own short-lived read-only connection. open() is called in every query
 * method, and the cursor and database are closed in finally blocks, so no connection is held
 * between calls. createDataBase() must run before the first query, because open() only opens the
 * file at the database path and does not create it.
 */
package com.my.qukanbing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地城市库：随应用发布的数据库文件（res/raw/citydata.db，表 city：city_id、city_name），
 * 首次启动时复制到应用的数据库目录，之后只读查询。
 */
public class DatabaseHelper {
    private static final String DB_NAME = "citydata.db";
    private final Context myContext;

    public DatabaseHelper(Context context) {
        this.myContext = context;
    }

    /** 数据库不存在时从应用自带的数据文件复制一份 */
    public void createDataBase() throws IOException {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        // An existing file is kept as it is, so a later bundled copy is not written over it.
        if (dbFile.isFile()) {
            return;
        }
        File dir = dbFile.getParentFile();
        // If mkdirs() returns false while the directory still does not exist, the directory could
        // not be created; an existing directory skips the call.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        InputStream in = myContext.getResources().openRawResource(R.raw.citydata);
        try {
            OutputStream out = new FileOutputStream(dbFile);
            try {
                byte[] buffer = new byte[4096];
                int n;
                // Copies in 4 KB chunks until read() returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The nested finally blocks close the output and then the input, each even if the
                // copy throws; after a failure the partly written file stays in place.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private SQLiteDatabase open() {
        // NO_LOCALIZED_COLLATORS skips the locale setup that would need the android_metadata
        // table, which a read-only connection could not write.
        return SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /** 按城市（统筹区）编号取城市名称，没有时返回 null */
    public String cityNameByCode(String code) {
        SQLiteDatabase db = open();
        try {
            // "" + code turns a null code into the text "null" instead of binding null, which
            // rawQuery rejects with IllegalArgumentException.
            Cursor c = db.rawQuery("SELECT city_name FROM city WHERE city_id = ?", new String[]{"" + code});
            try {
                // Only the first matching row is read; if several rows share a city_id, the rest
                // are ignored.
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    /** 城市列表："all" 取全部城市，否则取该编号的城市 */
    public List<City> selectCityData(String cityId) {
        List<City> list = new ArrayList<City>();
        SQLiteDatabase db = open();
        try {
            // Only the exact text "all" selects every city, ordered by city_id; an unknown code in
            // the other branch gives an empty list.
            Cursor c = "all".equals(cityId)
                    ? db.rawQuery("SELECT city_id, city_name FROM city ORDER BY city_id", null)
                    : db.rawQuery("SELECT city_id, city_name FROM city WHERE city_id = ?", new String[]{"" + cityId});
            try {
                // moveToNext starts before the first row, so every row is visited; a query with no
                // rows leaves the list empty, never null.
                while (c.moveToNext()) {
                    City city = new City();
                    city.setCityId(c.getString(0));
                    city.setCity(c.getString(1));
                    list.add(city);
                }
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
        return list;
    }
}
