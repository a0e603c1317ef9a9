/*
 * Responds to Firebase instance ID token refreshes by fetching the current token through the
 * shared FirebaseInstanceId instance.
 */
package com.raldanex.escolargeneral;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String REG_TOKEN = "REG_TOKEN";
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }

}
