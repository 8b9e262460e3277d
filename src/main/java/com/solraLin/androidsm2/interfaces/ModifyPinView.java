/*
 * View contract that declares no methods of its own beyond those inherited from BaseView.
 */
package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;

public interface ModifyPinView extends BaseView{
}
