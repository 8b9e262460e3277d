package com.my.qukanbing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.net.ResponseBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具：界面跳转、提示、格式化
 */
public class Utils {


    public static void start_Activity(Activity activity, Class<?> cls) {
        start_Activity(activity, new Intent(activity, cls));
    }

    public static void start_Activity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** 以 intent 携带的参数打开 cls */
    public static void start_Activity(Activity activity, Class<?> cls, Intent intent) {
        // Changes the caller's intent in place and keeps its extras.
        intent.setClass(activity, cls);
        start_Activity(activity, intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** 新界面自下而上滑入 */
    public static void start_Activity_updown(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // 0 means the current screen leaves without an exit animation.
        activity.overridePendingTransition(R.anim.util_slide_in_bottom, 0);
    }

    /** 关闭界面，自上而下滑出 */
    public static void finish_updown(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.util_slide_out_bottom);
    }

    /** 拨号界面 */
    public static void call(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer and needs no call permission.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }


    public static void showTip(String msg) {
        // Uses the application context, so it works without an Activity. A null message shows an
        // empty toast.
        Toast.makeText(BaseApplication.getContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    /** 显示接口返回的消息 */
    public static void showTip(ResponseBean jsonBean) {
        showTip(jsonBean == null ? null : jsonBean.getMsg());
    }

    public static void showTipError(String msg) {
        showTip(msg);
    }

    public static void showTipSuccess(String msg) {
        showTip(msg);
    }

    public static void showTipInfo(String msg) {
        showTip(msg);
    }

    /** 网络请求失败 */
    public static void showTipEmpty() {
        showTipError("网络不给力，请稍后再试");
    }

    /** 功能未开通 */
    public static void showTipInfoEmpty() {
        showTipInfo("该功能即将开通，敬请期待");
    }


    /** null 或空串（不去空格，"null" 不算空） */
    public static boolean isNull(Object obj) {
        // Goes by toString, so " " is not empty.
        return obj == null || obj.toString().length() == 0;
    }

    /** 中国大陆手机号：1 开头第二位 3-9 共 11 位 */
    public static boolean isMobileNO(String mobile) {
        // E.g. "13812345678" passes, while a "+86" prefix or spaces fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 长度不少于 length */
    public static boolean checkLength(String str, int length) {
        return str != null && str.length() >= length;
    }


    /** 例如 138 **** 1234 */
    public static String getStarMobile(String mobile) {
        // Shorter input is returned unchanged, and null becomes "".
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + " **** " + mobile.substring(mobile.length() - 4);
    }

    /** 身份证号保留前6位和后4位 */
    public static String getStarCardId(String cardId) {
        return star(cardId, 6, 4);
    }

    /** 卡号保留前4位和后4位 */
    public static String getStarNumber(String number) {
        return star(number, 4, 4);
    }

    private static String star(String s, int head, int tail) {
        if (s == null) {
            return "";
        }
        // Too short to hide anything, so it is returned whole.
        if (s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        // One star per hidden character: an 18-character ID with head 6 and tail 4 gets 8 stars.
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /** 毫秒时间是星期几，如 "周一" */
    public static String getDayWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 and Sunday first.
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 两点经纬度间的距离（米） */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6378137.0 * 2 * Math.asin(Math.sqrt(a));
    }

    /** 米数显示为 "850m" 或 "2.5km" */
    public static String getDistanceStr(double meters) {
        if (meters < 1000) {
            // Truncates rather than rounds: 999.9 gives "999m" and 2540 gives "2.5km".
            return (int) meters + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }

    /** 公里数字符串（如 "2.5"）显示为距离，空串返回空串 */
    public static String parseDistanceString(String kilometers) {
        if (isNull(kilometers)) {
            return "";
        }
        try {
            // Input is in km, so "2.5" becomes 2500 m and then "2.5km". Text that is not a number
            // is returned as given.
            return getDistanceStr(Double.parseDouble(kilometers) * 1000);
        } catch (NumberFormatException e) {
            return kilometers;
        }
    }

    /** 逗号分隔的配置项，如 "a1,b5,d2"，每项作键，值为 true */
    public static Map<String, Boolean> splitStringMap(String str) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        if (isNull(str)) {
            return map;
        }
        // Items are trimmed and empty ones are skipped, so " a1, ,b5" gives the keys a1 and b5.
        for (String item : str.split(",")) {
            if (item.trim().length() > 0) {
                map.put(item.trim(), true);
            }
        }
        return map;
    }

    /** 去掉 url 的 ? 及其后的参数 */
    public static String TruncateUrl(String url) {
        // url must not be null.
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /** url 的查询参数 */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> map = new HashMap<String, String>();
        int index = url.indexOf('?');
        if (index < 0) {
            return map;
        }
        // Values are not URL-decoded, and a repeated key keeps its last value. "a?x=1&y" gives
        // {x=1, y=""}.
        for (String pair : url.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                map.put(pair, "");
            }
        }
        return map;
    }


    /** 设置提示文字及其字号（sp），不影响输入文字的字号 */
    public static void setHintTextSize(EditText editText, String hint, int size) {
        SpannableString ss = new SpannableString(hint);
        // The second argument makes size density-independent rather than raw pixels.
        ss.setSpan(new AbsoluteSizeSpan(size, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    /** 按所有行的高度设置 ListView 的高度，使其可放在其他滚动布局中 */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
            // height. Call this again after the data changes.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }


    /** 应用的 versionName */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回 true 表示无需更新：本地版本号 >= 后台版本号，或版本号无法解析；后台版本号为 null 时返回 false
     */
    public static boolean checkupdate(Context context, String version) {
        if (version == null) {
            return false;
        }
        try {
            // Compared as numbers, so "1.10" counts as 1.1, which is below "1.9". A name like
            // "1.2.3" fails to parse and counts as up to date.
            return Double.valueOf(getVersion(context)) >= Double.valueOf(version);
        } catch (Exception e) {
            return true;
        }
    }

    /** Refresh layout: pull-down refresh on or off, and whether loading more shows. */
    public static void setBGAViewHolder(Context context, BGARefreshLayout layout, boolean pullDownRefresh, boolean loadingMore) {
        layout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, loadingMore));
        layout.setPullDownRefreshEnable(pullDownRefresh);
    }

    /** Ends the refresh layout's refreshing and loading-more states. */
    public static void endBGA(BGARefreshLayout layout) {
        layout.endRefreshing();
        layout.endLoadingMore();
    }
}
