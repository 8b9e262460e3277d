/*
 * Base for the main screen's fragments. It gives them seven event flags in pageflag and a loading
 * dialog. Each notification method sets its slot to 1, the matching is-method reads it, and
 * closePageflag clears one slot or all of them. The dialog is created on first showLoading and
 * reused after that.
 */
package com.my.qukanbing.main;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.Loading;

/**
 * 封装一些基础的信息
 */

public abstract class BasicMainFragment extends Fragment {
    /**
     * Slot meanings: 0 focus, 1 logged in, 2 logged out, 3 new message, 4 city changed, 5 insured
     * place changed, 6 hospital changed. Values are only 0 or 1.
     */
    public int[] pageflag = new int[7];
    protected Loading loading;

    //通知事件
    public void focusIn() {
        // Slot 0 has no getter here, so subclasses read pageflag[0] directly.
        pageflag[0] = 1;
    }

    public void logined() {
        pageflag[1] = 1;
    }

    public boolean isLogined() {
        return pageflag[1] == 1;
    }

    public void logout() {
        pageflag[2] = 1;
    }

    public boolean isLogout() {
        return pageflag[2] == 1;
    }

    public void newmessage() {
        pageflag[3] = 1;
    }

    public boolean isNewmessage() {
        return pageflag[3] == 1;
    }

    public void changeCity() {
        pageflag[4] = 1;
    }

    public boolean isChangeCity() {
        return pageflag[4] == 1;
    }

    public void changeInsuredplace() {
        pageflag[5] = 1;
    }

    public boolean isChangeInsuredplace() {
        return pageflag[5] == 1;
    }

    public void changeHospital() {
        pageflag[6] = 1;
    }

    public boolean isChangeHospital() {
        return pageflag[6] == 1;
    }


    public void closePageflag() {
        for (int i = 0; i < pageflag.length; i++) {
            pageflag[i] = 0;
        }
    }

    /**
     * i must be 0 to 6; any other index throws ArrayIndexOutOfBoundsException.
     */
    public void closePageflag(int i) {
        pageflag[i] = 0;
    }

    /**
     * 显示loading
     */
    public void showLoading(String msg) {
        // Created once against the host activity and reused, so repeated calls only relabel and
        // reshow it. An empty or null msg shows "加载中".
        if (loading == null) {
            this.loading = new Loading(this.getActivity());
        }
        this.loading.setDialogLabel(Utils.isNull(msg) ? "加载中" : msg);
        this.loading.show();
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // Does nothing if showLoading has never run.
        if (this.loading != null) {
            this.loading.hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

}
