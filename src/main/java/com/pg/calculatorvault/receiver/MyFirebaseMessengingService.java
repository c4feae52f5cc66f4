/*
 * Shows the app notification through FileUtils.showNotification for every incoming message and
 * ignores its content.
 */
package com.pg.calculatorvault.receiver;

import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessengingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        com.pg.calculatorvault.util.FileUtils.showNotification(this);
    }
}
