/*
 * Responds to the device being laid face down by opening a chosen app or web address and then
 * closing the app's task. Settings arrive as intent extras in onCreate and live in static fields,
 * so any later activity extending this class keeps them when its intent omits the extras. The
 * listener is registered in onResume and unregistered in onPause, both only while the feature is
 * enabled.
 */
package com.pg.calculatorvault;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so the value is shared by every instance and survives between activities.
     */
    static boolean isSensorEnabled = false;
    static int prefFaceDownType = 0;
    static String prefFaceDownString = "";
    public static String TAG = BaseActivity.class.getSimpleName();
    String PREF_IS_FACE_DOWN_ENABLE = "pref_is_face_down_enable";
    String PREF_FACE_DOWN_TYPE = "pref_face_down_type";
    String PREF_FACE_DOWN_STRING = "pref_face_down_string";
    SensorManager sensorManager;

    protected SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
            // Android's z axis points out of the screen, so lying face down reads about -9.8; any
            // reading of -5 or higher returns early.
            if (sensorEvent.values[2] >= -5.0d) {
                return;
            }
            Log.d("TAG", "onSensorChanged: Face DOWN");
            if (!TextUtils.isEmpty(prefFaceDownString)) {
                Intent launchIntentForPackage;
                // Type 1 treats the string as a package name, type 2 as a web address; any other
                // type skips straight to finishing.
                if (prefFaceDownType != 1) {
                    if (prefFaceDownType == 2) {
                        String url = prefFaceDownString;
                        if (!url.startsWith("https://") && !url.startsWith("http://")) {
                            url = "http://" + url;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } else if ((launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(prefFaceDownString)) != null) {
                    startActivity(launchIntentForPackage);
                }
            }
            // Runs even when nothing was launched, closing this activity and those below it in the
            // task.
            finishAffinity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The hasExtra check keeps the earlier static value when the extra is absent, instead
            // of resetting it to the default.
            isSensorEnabled =
                    getIntent().hasExtra(PREF_IS_FACE_DOWN_ENABLE) ? getIntent()
                            .getBooleanExtra(PREF_IS_FACE_DOWN_ENABLE, false) : isSensorEnabled;
            prefFaceDownType = getIntent().hasExtra(PREF_FACE_DOWN_TYPE) ? getIntent()
                    .getIntExtra(PREF_FACE_DOWN_TYPE, 0) : prefFaceDownType;
            prefFaceDownString = getIntent().getStringExtra(PREF_FACE_DOWN_STRING) != null
                    ? getIntent()
                    .getStringExtra(PREF_FACE_DOWN_STRING) : prefFaceDownString;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isSensorEnabled) {
            // Relies on onResume having set sensorManager under the same flag.
            sensorManager.unregisterListener(accelerometerListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSensorEnabled) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                Log.d("TAG", "TYPE_ACCELEROMETER not available");
            }
            sensorManager.registerListener(accelerometerListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
