/*
 * Firebase instance ID service whose token refresh callback takes no action.
 */
package no.dorlelia.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
    }
}
