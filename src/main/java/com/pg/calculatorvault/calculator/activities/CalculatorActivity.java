package com.pg.calculatorvault.calculator.activities;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pg.calculatorvault.AdsInMiddleActivity;
import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.RecoverPasswordActivity;
import com.pg.calculatorvault.calculator.CalculatorEngine;
import com.pg.calculatorvault.calculator.CalculatorView;
import com.pg.calculatorvault.calculator.LockManager;
import com.pg.calculatorvault.calculator.ToastUtils;
import com.pg.calculatorvault.data.IntruderSelfie;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The lock screen: a working calculator. "=" on the typed PIN (extra PASSWORD) unlocks; with
 * FIRST_VERIFY it only reports the match back to the caller. Operator keys carry the engine's
 * operator name as their tag.
 */
public class CalculatorActivity extends BaseActivity implements CalculatorView, View.OnClickListener {
    private CalculatorEngine engine;
    private TextView displayView;
    private TextView expressionView;
    private PreferencesHelper prefs;
    // a plain typed number is digits since the last clear or "=", with no operator in between
    private boolean digitLast;
    private boolean operatorUsed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        prefs = new PreferencesHelper(this);
        displayView = findViewById(R.id.calculator_display);
        expressionView = findViewById(R.id.calculator_expression);
        engine = new CalculatorEngine(this);

        ViewGroup keys = findViewById(R.id.calculator_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.calculator_forgot_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalculatorActivity.this, RecoverPasswordActivity.class);
                intent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
                startActivity(intent);
            }
        });
        if (getIntent().getBooleanExtra("FIRST_VERIFY", false)) {
            ToastUtils.show(this, R.string.calculator_confirm_pin);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v.getTag() != null) {
            engine.onOperator((String) v.getTag());
            operatorUsed = true;
            digitLast = false;
        } else if (id == R.id.btn_equals) {
            onEquals();
        } else if (id == R.id.btn_clear) {
            engine.clear();
            operatorUsed = digitLast = false;
        } else if (id == R.id.btn_backspace) {
            engine.backspace();
        } else {
            engine.onDigit(id);
            digitLast = true;
        }
    }

    private void onEquals() {
        if (engine.getDisplay().equals(getIntent().getStringExtra("PASSWORD"))) {
            unlock();
            return;
        }
        boolean wrongPin = digitLast && !operatorUsed;
        engine.onEquals();
        operatorUsed = digitLast = false;
        if (wrongPin && prefs.getBooleanOrDefault(R.string.pref_key_intruder_selfie, false)) {
            takeIntruderSelfie();
        }
    }

    private void unlock() {
        if (getIntent().getBooleanExtra("FIRST_VERIFY", false)) {
            LockManager.getInstance(this).setFirstRun(false);
            setResult(RESULT_OK, new Intent().putExtra("Password_match", true));
        } else {
            Intent intent = new Intent(this, AdsInMiddleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
            intent.putExtra("pref_is_face_down_enable", prefs.getBooleanOrDefault(R.string.pref_is_face_down_enable, false));
            intent.putExtra("pref_face_down_type", prefs.getIntOrDefault(R.string.pref_face_down_type, 0));
            intent.putExtra("pref_face_down_string", prefs.getString(R.string.pref_face_down_string));
            startActivity(intent);
        }
        finish();
    }

    /**
     * Takes one picture with the front camera, if there is one and it can be opened.
     */
    private void takeIntruderSelfie() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                continue;
            }
            Camera camera = null;
            try {
                camera = Camera.open(i);
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                final Camera opened = camera;
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera c) {
                        opened.release();
                        saveIntruderSelfie(data);
                    }
                });
            } catch (Exception e) {
                // camera busy, missing permission or no preview surface
                e.printStackTrace();
                if (camera != null) {
                    camera.release();
                }
            }
            return;
        }
    }

    private void saveIntruderSelfie(byte[] jpeg) {
        File dir = FileUtils.getOrCreateExternalDir("/.calcullator vault/.intruders");
        if (dir == null) {
            return;
        }
        long time = System.currentTimeMillis();
        File file = new File(dir, "intruder_" + time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            FileUtils.getDatabaseHelper(this).getIntruderSelfieDao().create(
                    new IntruderSelfie(file.getAbsolutePath(), time, getString(R.string.app_name), getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showExpression(String value) {
        expressionView.setText(value);
    }

    @Override
    public void showDisplay(String display) {
        displayView.setText(display);
    }
}
