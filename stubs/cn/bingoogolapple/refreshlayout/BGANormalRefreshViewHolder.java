// Stand-in for BGARefreshLayout's normal refresh header: only says whether loading more is on.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGANormalRefreshViewHolder {
    private final boolean loadingMoreEnabled;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.loadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }
}
