package com.pg.calculatorvault.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator that UninstallProtectionActivity turns on, so the app cannot be
 * uninstalled until it is turned off again. It uses no policies (res/xml/device_admin.xml).
 */
public class CalcDeviceAdminReceiver extends DeviceAdminReceiver {
}
