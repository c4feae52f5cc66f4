/*
 * Runs the app's start-up path end to end under Robolectric. It resolves the package's launcher
 * activity and builds each activity with the intent that started it. It then follows the last
 * intent each screen started, until a screen starts nothing. The visible texts of that final
 * screen are printed, and the test expects it to be ConfigurePasswordActivity.
 */
package com.pg.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): boots BaseApp, starts the manifest's launcher activity, follows
 * each screen it opens and prints the screen that is showing with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsAtLauncherAndShowsFirstScreen() throws Exception {
        // Only when no database file was given does this write one whose min and current versions
        // are both 1.0, so start-up shows no update dialog and goes on to the first screen.
        if (System.getProperty("firebase.database.file") == null) {
            File records = File.createTempFile("versions", ".json");
            try (FileWriter w = new FileWriter(records)) {
                w.write("{\"user\":{\"android\":{\"min_version\":1.0,\"current_version\":1.0}}}");
            }
            System.setProperty("firebase.database.file", records.getPath());
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; an app with no launcher activity makes get(0) throw.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent next = main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        Activity screen = null;
        while (next != null) {
            System.out.println("start: " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Advancing the clock two seconds lets work the screen posted with a delay run, so an
            // activity it starts late is recorded before the check below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Null ends the loop; otherwise this is the intent this screen started most recently.
            next = shadowOf(screen).getNextStartedActivity();
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("showing: " + screen.getClass().getSimpleName() + " " + texts);
        assertEquals(ConfigurePasswordActivity.class, screen.getClass());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            // A field with no text gives its hint instead; when both are empty nothing is added.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
