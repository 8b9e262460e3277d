/*
 * Validates parsed API responses in layers: checkStatus requires a non-null response with the
 * exact success code, "Success" for BaseData or "0000" for BaseData2; checkData also requires a
 * non-null payload; checkListData also requires a non-empty list. The argument's static type picks
 * the overload.
 */
package com.solraLin.androidsm2.util;

import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.BaseData2;
import com.solraLin.androidsm2.bean.ListData;

/**
 * 检查接口返回的数据
 */
public class ApiDataCheck {

    public static boolean checkStatus(BaseData baseData) {
        if (baseData == null || !"Success".equals(baseData.resultCode)) {
            return false;
        }
        return true;
    }
    public static boolean checkData(BaseData baseData) {
        if (checkStatus(baseData) ) {
            if (baseData.content == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static <T> boolean checkListData(BaseData<ListData<T>> baseData) {
        if (checkData(baseData)) {
            // Because checkData passed first, content is known to be non-null here, so reading its
            // list cannot fail on content; a null or empty list gives false.
            if (baseData.content.list == null || baseData.content.list.size() <= 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean checkStatus(BaseData2 baseData) {
        if (baseData == null || !"0000".equals(baseData.resultCode)) {
            return false;
        }
        return true;
    }

    public static boolean checkData(BaseData2 baseData) {
        if (checkStatus(baseData)) {
            if (baseData.respBody == null) {
                return false;
            }
            return true;
        }
        return false;
    }
}
