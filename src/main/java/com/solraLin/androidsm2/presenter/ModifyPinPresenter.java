/*
 * Presenter for the PIN-change view with an empty onStart and no requests of its own.
 */
package com.solraLin.androidsm2.presenter;

import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.interfaces.ModifyPinView;

public class ModifyPinPresenter extends BasePresenter<ModifyPinView> {
    @Override
    public void onStart() {

    }
}
