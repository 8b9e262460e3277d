/*
 * Reuses the nearby-pharmacy list and overrides only its filter, so only stores whose function
 * list contains yibao are listed.
 */
package com.my.qukanbing.ui.shoppingmed;

import com.my.qukanbing.bean.DingdianStoreBean;

/**
 * 处方购药：附近可用医保（funlist 含 yibao）买处方药的药店。
 */
public class GouChufangListActivity extends GouYaoListActivity {

    @Override
    protected boolean shows(DingdianStoreBean store) {
        return store.getFunlist() != null && store.getFunlist().contains("yibao");
    }
}
