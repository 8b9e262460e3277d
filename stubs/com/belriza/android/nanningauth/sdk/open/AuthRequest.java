// Stand-in for the Nanning network-authentication SDK's AuthRequest: the sign-in service can't be had here, so an auth request is only kept (the last card id) and nothing opens.
package com.belriza.android.nanningauth.sdk.open;

import android.app.Activity;

public class AuthRequest {
    private static String lastCardId;

    public static void openAuth(Activity activity, String cardId) {
        lastCardId = cardId;
    }

    /** Stand-in only: the card id of the last auth request, null when none was made. */
    public static String lastCardId() {
        return lastCardId;
    }
}
