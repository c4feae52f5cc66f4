/*
 * Receives new messaging tokens and only passes them to the superclass.
 */
package com.pg.calculatorvault.receiver;

public class MyFirebaseInstanseIdService extends com.google.firebase.messaging.FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
