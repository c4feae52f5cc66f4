/*
 * Static helpers for a vault app that hides picked photos and videos, plus the app's ads,
 * toolbars, notifications and rating dialog. The main path is hideMedia, which moves each file
 * into a hidden folder under external storage. It first tries a rename and otherwise calls
 * moveFile, which copies with copyFile or copyFileWithResolver and then removes the source through
 * deleteFile. It then records the file in an ORMLite DAO and drops its MediaStore rows;
 * addImageToMediaStore and addVideoToMediaStore add such rows back. Secondary-storage writes go
 * through getDocumentFile, which walks a document-tree URI saved in preferences. Shared static
 * state is one cached DatabaseHelper, the last native ad, the last toolbars and rating dialog, and
 * a preferences helper.
 */
package com.pg.calculatorvault.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.calculator.activities.CalculatorActivity;
import com.pg.calculatorvault.data.DatabaseHelper;
import com.pg.calculatorvault.data.HideMovies;
import com.pg.calculatorvault.data.HidePhotos;
import com.pg.calculatorvault.receiver.ScheduleNotificationReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import net.fendanex.imagepicker.model.ImageEntry;

public class FileUtils {

    public static boolean enabled;
    /**
     * Each setup method overwrites its field with the toolbar of the latest activity it was given.
     */
    static Toolbar toolbar, videoToolbar, commonToolbar;
    /**
     * Key and action strings for use outside this class; nothing here reads them.
     */
    public static String lockImageArrayKey = "lock_image_array";
    public static Boolean ready = false;
    public static String positionKey = "position";
    public static String imageFilePathKey = "image_file_path";
    public static String parentDirKey = "parent_dir";
    public static String updatePasswordAction = "ACTION_UPDATE_PASSWORD";
    public static String createAction = "ACTION_CREATE";
    /**
     * Holds the dialog from the latest showRatingDialog call; the cancel button dismisses whatever
     * this field holds when it is clicked.
     */
    static Dialog ratingDialog;
    /**
     * Reassigned on every showNotification call.
     */
    private static PreferencesHelper prefs;
    /**
     * Device name with a fixed prefix, e.g. a Build.DEVICE of "generic" gives
     * "CalculatorVault_generic".
     */
    public static final String deviceTag = "CalculatorVault_" + Build.DEVICE;

    /**
     * Returns false when the connectivity service or the active network is missing, and true while
     * the network is still connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The child path is resolved under the external storage root, so a leading slash in path still
     * lands beneath it. Returns null only when the folder neither existed nor could be made.
     */
    public static File getOrCreateExternalDir(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (file.exists()) {
            return file;
        }
        // The result of mkdirs is ignored and existence is checked again, so a folder that
        // appeared by another route still counts as success.
        file.mkdirs();
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Uses isInteractive on API 21 and later, and the older isScreenOn below that.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? powerManager.isInteractive() : powerManager.isScreenOn();
    }

    /**
     * Has no effect below API 21.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window does not draw the status bar background, and
            // setStatusBarColor shows no change.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    /**
     * Removes the MediaStore image row whose _id is the entry's imageId, and its thumbnail rows
     * keyed by image_id. The file on disk is untouched. Returns the same entry so callers can
     * chain it.
     */
    public static ImageEntry deleteImageFromMediaStore(ImageEntry imageEntry, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "_id=?",
                new String[]{String.valueOf(imageEntry.imageId)});
        contentResolver.delete(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                "image_id=?",
                new String[]{String.valueOf(imageEntry.imageId)});
        return imageEntry;
    }

    public static boolean isMarshmallowOrLater() {
        // True from API 23 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * The most recently loaded native ad; loadNativeAd destroys it before it stores a newer one.
     */
    public static UnifiedNativeAd nativeAd;

    /**
     * The ad layout must hold the ids used here, with a TextView headline and body, a Button call
     * to action and an ImageView icon, or the casts fail. A missing body or call to action becomes
     * INVISIBLE and keeps its space, while a missing icon becomes GONE.
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        nativeAd.getVideoController();
    }


    /**
     * isRemove cancels any earlier alarm for this receiver, and isNotify then schedules a new one;
     * passing both resets the schedule. The cancel matches because the request code and intent are
     * the same each time.
     */
    public static void scheduleDailyNotification(Context context, boolean isRemove, boolean isNotify) {
        Intent intent;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is 21:00:00 today; when that moment has already passed, AlarmManager
        // fires at once.
        instance.set(Calendar.HOUR_OF_DAY, 21);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        intent = new Intent(context, ScheduleNotificationReceiver.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, 0);
        if (alarmManager != null && isRemove) {
            alarmManager.cancel(broadcast);
        }
        // The interval is 30 × 86,400,000 = 2,592,000,000 ms. That is larger than
        // Integer.MAX_VALUE, so the leading long literal keeps the product from overflowing.
        if (alarmManager != null && isNotify) {
            // repeat every 30 days
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(),
                    30L * 24 * 60 * 60 * 1000, broadcast);
        }
    }

    /**
     * Posts one notification with a randomly chosen message. Tapping it opens CalculatorActivity
     * through a one-shot pending intent. The fixed id 1 makes each call replace the previous
     * notification.
     */
    public static void showNotification(Context context) {

        String[] MESSAGES = {
                context.getString(R.string.notify_msg_pu_in_your_data),
                context.getString(R.string.notify_msg_hide_data)
        };

        NotificationCompat.Builder mBuilder;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, so there the builder is bound to a channel id and the
        // channel is registered first; older versions use the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "android_channel_id";
            mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        prefs = new PreferencesHelper(context);
        Intent intent = new Intent(context, CalculatorActivity.class);
        // The activity receives the stored PIN and a false FIRST_VERIFY flag as extras.
        intent.putExtra("FIRST_VERIFY", false);
        intent.putExtra("PASSWORD", prefs.getString(R.string.pin_code_lock));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // nextInt(2) picks index 0 or 1 with equal odds.
        String iText = MESSAGES[new Random().nextInt(MESSAGES.length)];

        mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(iText);
        // This second setDefaults replaces the DEFAULT_ALL set above, so the notification keeps
        // default sound and lights but not the default vibration.
        mBuilder.setStyle(bigTextStyle)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentInfo("Info");

        if (mNotificationManager != null)
            mNotificationManager.notify(1, mBuilder.build());
    }


    /**
     * Moves the bar from 0 to 5 stars over three seconds.
     */
    public static void animateRatingBar(RatingBar ratingBar) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 5f);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ratingBar.setRating((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * The context must be an Activity, because it is cast for the finishing check and for starting
     * the store intent. Two animators drive the same bar together: one from its current rating to
     * 5 over one second, and then animateRatingBar from 0 to 5 over three seconds.
     */
    public static void showRatingDialog(final Context context, final GradientDrawable background) {
        ratingDialog = new Dialog(context);
        ratingDialog.setCanceledOnTouchOutside(true);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ratingDialog.getWindow() != null) {
            ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ratingDialog.setContentView(R.layout.view_rating);


        final RatingBar ratingBar = ratingDialog.findViewById(R.id.review_rating);
        TextView cancel = ratingDialog.findViewById(R.id.alert_btn_cancel);
        TextView submit = ratingDialog.findViewById(R.id.alert_btn_ok);

        ObjectAnimator animation = ObjectAnimator.ofFloat(ratingBar, "rating", ratingBar.getRating(), 5f);
        animation.setDuration(1000);
        animation.start();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        // Submit opens the app's store page through the market scheme and falls back to the web
        // page when no app handles that scheme. The dialog stays open afterwards.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                    // These flags start the store page in its own task and keep it out of the
                    // history.
                    rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    try {
                        ((Activity)context).startActivity(rateAppIntent);

                    } catch (ActivityNotFoundException e) {
                        ((Activity)context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
            }
        });

        // A dialog shown over a finishing activity would fail, so showing is skipped then. The
        // rating animation is still started.
        if(!((Activity)context).isFinishing())
            ratingDialog.show();

        animateRatingBar(ratingBar);
    }

    /**
     * Returns true for a null file or a successful plain delete. Next it tries a DocumentFile
     * delete when the file is on secondary storage on API 21 and later. On every version except
     * KitKat the result is simply whether the file is now gone. On KitKat it deletes the
     * MediaStore row for the path and then checks again; any exception there yields false.
     */
    public static final boolean deleteFile(File file, Context context) {
        if (file == null) {
            return true;
        }
        if (file.delete()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && FileUtils.isOnSecondaryStorage(file, context)) {
            androidx.documentfile.provider.DocumentFile documentFile = getDocumentFile(file, false, context);
            if (documentFile != null && documentFile.delete()) {
                return true;
            }
        }
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            return !file.exists();
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // getMediaUriForPath inserts a row when none exists, so this delete always has a row
            // to target.
            contentResolver.delete(getMediaUriForPath(file.getAbsolutePath(), context), null, null);
            return !file.exists();
        } catch (Exception e) {
            Log.e("FileUtils", "Error when deleting file " + file.getAbsolutePath(), e);
            return false;
        }
    }

    /**
     * Only a null check guards the dismiss; the context is not used.
     */
    public static void dismissDialog(final Context context, androidx.appcompat.app.AlertDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public static Uri getMediaUriForPath(String path, Context context) {
        Uri uri;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_id"}, "_data = ?", new String[]{path}, "date_added desc");
        // moveToFirst on an empty cursor leaves it after the last row, and the next check relies
        // on that.
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", path);
            uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
        } else {
            uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))).build();
        }
        cursor.close();
        return uri;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnSecondaryStorage(File file, Context context) {
        String canonicalPath = getSecondaryStoragePath();
        return canonicalPath != null && file.getPath().startsWith(canonicalPath);
    }

    /**
     * Returns the SECONDARY_STORAGE value only when it is non-empty and File.length of that path
     * is positive, and null otherwise. Callers treat null as having no secondary storage.
     */
    public static String getSecondaryStoragePath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            final File secondaryStorage = new File(secondary);
            if (secondaryStorage.length() > 0) {
                return secondary;
            }
        }
        return null;
    }


    /**
     * Builds the ad without loading it. When a load fails, the listener loads fallbackAd instead,
     * and any further chaining depends on the fallback's own listener. A null fallback makes that
     * call throw inside loadInterstitialAd, where the error is caught and logged.
     */
    public static InterstitialAd createInterstitialAd(final Activity activity, String adUnitId, final InterstitialAd fallbackAd) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "Ad Load Failed" + errorCode);
                loadInterstitialAd(activity, fallbackAd);
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return interstitialAd;
    }

    public static void loadInterstitialAd(final Activity activity, final InterstitialAd interstitialAd) {
        // Any exception in these steps, including from a null ANDROID_ID, is logged and leaves the
        // ad unloaded.
        try {
            String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            md5(android_id).toUpperCase();

            interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.e("TAG", "Failed To Load Interstial Ads" + e.getMessage());

        }

    }

    /**
     * The context must be an Activity. The width is converted from pixels to dp for the adaptive
     * banner, e.g. 1080 px at density 2.75 gives (int) 392.7 = 392 dp. A frame that has not been
     * laid out yet reports 0, so the full screen width is used instead.
     */
    public static AdSize getAdSize(Context context, FrameLayout frameLayout) {
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float width = frameLayout.getWidth();
        if (width == 0.0f) {
            width = displayMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (width / density));
    }

    /**
     * Clears the frame and puts a new AdView in it, and only then works out the size. The frame is
     * usually not laid out yet at this point, so getAdSize falls back to the screen width.
     */
    public static void loadBannerAd(Context context, FrameLayout frameLayout, String adUnitId) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        md5(android_id).toUpperCase();
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        AdSize adSize = getAdSize(context, frameLayout);
        adView.setAdSize(adSize);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The container is made visible before any ad arrives. On load, the previous native ad is
     * destroyed, a fresh layout is inflated and populated, and it replaces the container's
     * contents. The failure listener does nothing, so after a failed load the container keeps
     * whatever it showed before.
     */
    public static void loadNativeAd(final Context context, String adUnitId, final FrameLayout mCallOut) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        Log.d("TAG=====>>>", "refreshAd: " + builder);
        mCallOut.setVisibility(View.VISIBLE);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) ((Activity) context).getLayoutInflater().inflate(R.layout.native_ads_layout, null);
                populateNativeAdView(unifiedNativeAd, adView);
                mCallOut.removeAllViews();
                mCallOut.addView(adView);
            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();


        adOptions.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        AdLoader adLoader = builder.build();
        Bundle bundle = new Bundle();
        // This bundle, with the key "rdp" set to 1, is passed to the AdMob adapter as network
        // extras on the request.
        bundle.putInt("rdp", 1);
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

        adLoader.loadAd(requestBuilder.build());

    }


    /**
     * The activity must be an AppCompatActivity whose layout has toolbarVideo, with a title view
     * inside it. color is a color resource id, not a color value. It is resolved for the
     * background and also compared with three light colors to choose a popup theme. The built-in
     * title is hidden, so only the custom title view shows the text.
     */
    public static Toolbar setupVideoToolbar(final Activity context, String toolbarTitle, int color) {
        videoToolbar = context.findViewById(R.id.toolbarVideo);
        videoToolbar.setNavigationIcon(R.drawable.ic_back);
        videoToolbar.setBackgroundColor(context.getResources().getColor(color));

        // light background colors get their own popup theme
        if (color == R.color.colorLightBlue ||
                color == R.color.colorYellow ||
                color == R.color.colorLightOrange) {
            videoToolbar.setPopupTheme(R.style.videoPopupTheme);
        }

        TextView title = videoToolbar.findViewById(R.id.toolbarTitleCommons);
        title.setText(toolbarTitle);
        ((AppCompatActivity) context).setSupportActionBar(videoToolbar);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        return videoToolbar;
    }


    /**
     * Same steps as setupVideoToolbar but with the toolbar and toolbarTitleCommon ids, and the
     * toolbar is not returned.
     */
    public static void setupToolbar(final Activity context, String toolbarTitle, int color) {
        toolbar = context.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setBackgroundColor(context.getResources().getColor(color));

        // light background colors get their own popup theme
        if (color == R.color.colorLightBlue ||
                color == R.color.colorYellow ||
                color == R.color.colorLightOrange) {
            toolbar.setPopupTheme(R.style.videoPopupTheme);
        }

        TextView title = toolbar.findViewById(R.id.toolbarTitleCommon);
        title.setText(toolbarTitle);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    /**
     * Does nothing when the ad is null or has not finished loading; it never starts a load.
     */
    public static void showInterstitialAd(final Activity activity, InterstitialAd interstitialAd) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Needs a focused view with a window token; with none, nothing happens, and any exception is
     * printed and swallowed.
     */
    public static void hideKeyboard(Activity context) {
        try {
            if (context != null && (null != context.getCurrentFocus() && null != context.getCurrentFocus().getWindowToken())) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Process-wide cache shared by every caller of getDatabaseHelper until closeDatabaseHelper
     * clears it.
     */
    private static DatabaseHelper databaseHelper = null;

    /**
     * Created lazily on the first call. Later calls return the cached helper and ignore their
     * context.
     */
    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Closes the database, so that the next getDatabaseHelper opens its file anew.
     */
    public static void closeDatabaseHelper() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
            // Also clears OpenHelperManager's own cached helper, so its next getHelper builds a
            // new one instead of returning the closed instance.
            OpenHelperManager.setHelper(null);
        }
    }

    /**
     * For each picked file that still exists, the target is a hidden folder named after the file's
     * parent folder, e.g. ".../DCIM/Camera/a.jpg" goes to "<external>/.calcullator
     * vault/.photos/Camera/a.jpg", with videos under ".movies". Files that are missing or fail to
     * move stay where they are without a DAO row. The list comes back unchanged, so callers cannot
     * tell which items moved.
     */
    public static ArrayList<ImageEntry> hideMedia(ArrayList<ImageEntry> imageList, Context context) {
        if (imageList != null && imageList.size() > 0) {
            try {


                // Both DAOs are fetched before the loop. If either fails, the outer catch skips
                // the whole batch before any file moves.
                Dao<HideMovies, Integer> hideMoviesDao = getDatabaseHelper(context).getHideMoviesDao();
                Dao<HidePhotos, Integer> hidePicturesDao = getDatabaseHelper(context).getHidePicturesDao();


                for (ImageEntry item : imageList) {
                    String path = item.path;
                    File oldFile = new File(path);
                    if (oldFile.exists()) {
                        File newFile = null;
                        if (item.isVideo) {
                            String hideFolder = FileUtils.getOrCreateExternalDir("/.calcullator vault/.movies" + File.separator + oldFile.getParentFile().getName()) + File.separator + oldFile.getName();
                            newFile = new File(hideFolder);
                        } else {
                            String hideFolder = FileUtils.getOrCreateExternalDir("/.calcullator vault/.photos" + File.separator + oldFile.getParentFile().getName()) + File.separator + oldFile.getName();
                            newFile = new File(hideFolder);
                        }
                        // a file hidden earlier under the same path is not replaced
                        boolean isMoved = !newFile.exists() && oldFile.renameTo(newFile);
                        // After a successful rename newFile holds the data, so newFile.length
                        // below is the moved file's size.
                        if (isMoved) {
                            //delete video from while hiding
                            if (item.isVideo) {
                                try {
                                    // The row stores the picker's id, the original and hidden
                                    // paths, the size, the hide time and the parent folder name.
                                    // If create throws, the error is only printed: the file stays
                                    // moved and its MediaStore rows are still deleted.
                                    hideMoviesDao.create(new HideMovies(item.imageId, 0, oldFile.getName(), oldFile.getName(), FileUtils.getMimeType(oldFile.getPath()), item.path, newFile.getPath(),
                                            newFile.length(), new Date().getTime(), oldFile.getParentFile().getName(), Long.parseLong("0"), "", ""));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                // Dropping the MediaStore rows keeps the gallery from listing the
                                // hidden file.
                                deleteVideoFromMediaStore(item, context);
                            } else {
                                try {
                                    hidePicturesDao.create(new HidePhotos(item.imageId, 0, oldFile.getName(), oldFile.getName(), FileUtils.getMimeType(oldFile.getPath()), item.path, newFile.getPath(),
                                            newFile.length(), new Date().getTime(), oldFile.getParentFile().getName()));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                deleteImageFromMediaStore(item, context);
                            }
                        } else {
                            try {
                                // Runs when the rename failed or the target existed. An existing
                                // target makes moveFile throw, so a second file with the same name
                                // from a same-named folder stays in place.
                                File file = FileUtils.moveFile(oldFile, newFile, context);
                                // moveFile returns newFile even when nothing was written, so only
                                // an existing file counts as moved.
                                if (file.exists()) {
                                    //delete video from while hiding
                                    if (item.isVideo) {
                                        try {
                                            hideMoviesDao.create(new HideMovies(item.imageId, 0, oldFile.getName(), oldFile.getName(), FileUtils.getMimeType(oldFile.getPath()), item.path, newFile.getPath(),
                                                    newFile.length(), new Date().getTime(), oldFile.getParentFile().getName(), Long.parseLong("0"),"",""));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        deleteVideoFromMediaStore(item, context);
                                    } else {
                                        try {
                                            hidePicturesDao.create(new HidePhotos(item.imageId, 0, oldFile.getName(), oldFile.getName(), FileUtils.getMimeType(oldFile.getPath()), item.path, newFile.getPath(),
                                                    newFile.length(), new Date().getTime(), oldFile.getParentFile().getName()));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        deleteImageFromMediaStore(item, context);
                                    }

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return imageList;
    }

    /**
     * Inserts a Video row for the original path so the gallery lists the restored file again, then
     * stores the new MediaStore id on the movie. The title drops the last extension, e.g.
     * "clip.final.mp4" becomes "clip.final", and a null display name gives a null title. The file
     * should already be back at its old path, since a missing file reads as size 0 and time 0.
     */
    public static void addVideoToMediaStore(HideMovies movie, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        File file = new File(movie.getOldPathUrl());
        ContentValues contentValues = new ContentValues();
        contentValues.put("title",
                movie.getDisplayName() != null && movie.getDisplayName().contains(".")
                        ? movie.getDisplayName().substring(0, movie.getDisplayName().lastIndexOf("."))
                        : movie.getDisplayName());
        contentValues.put("_display_name", movie.getDisplayName());
        contentValues.put("_data", movie.getOldPathUrl());
        contentValues.put("date_modified", file.lastModified());
        contentValues.put("_size", file.length());
        contentValues.put("mime_type", movie.getMimeType());
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri != null) {
            movie.setId(ContentUris.parseId(uri));
        }
    }

    /**
     * The image version of addVideoToMediaStore. It has no null check on the display name, so a
     * null name throws inside the try, is printed, and no row is added.
     */
    public static void addImageToMediaStore(HidePhotos photo, Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            File file = new File(photo.getOldPathUrl());
            ContentValues contentValues = new ContentValues();
            contentValues.put("title",
                    photo.getDisplayName().contains(".")
                            ? photo.getDisplayName().substring(0, photo.getDisplayName().lastIndexOf("."))
                            : photo.getDisplayName());
            contentValues.put("_display_name", photo.getDisplayName());
            contentValues.put("_data", photo.getOldPathUrl());
            contentValues.put("date_modified", file.lastModified());
            contentValues.put("_size", file.length());
            contentValues.put("mime_type", photo.getMimeType());
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                photo.setId(ContentUris.parseId(uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the MediaStore video row by _id and its thumbnail rows keyed by video_id, and
     * returns the same entry.
     */
    public static ImageEntry deleteVideoFromMediaStore(ImageEntry imageEntry, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "_id=?",
                new String[]{String.valueOf(imageEntry.imageId)});
        contentResolver.delete(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                "video_id=?",
                new String[]{String.valueOf(imageEntry.imageId)});
        return imageEntry;
    }


    /**
     * Like setupToolbar but with the toolbar1 and toolbarTitleCommons1 ids, and the popup theme is
     * never changed.
     */
    public static void setupSecondaryToolbar(final Activity context, String toolbarTitle, int color) {
        commonToolbar = context.findViewById(R.id.toolbar1);
        commonToolbar.setNavigationIcon(R.drawable.ic_back);
        commonToolbar.setBackgroundColor(context.getResources().getColor(color));
        TextView title = commonToolbar.findViewById(R.id.toolbarTitleCommons1);
        title.setText(toolbarTitle);
        ((AppCompatActivity) context).setSupportActionBar(commonToolbar);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    /**
     * Refuses a target that already exists and creates its parent folders. It copies through the
     * document tree when the target is under the secondary storage path, and with plain streams
     * otherwise. A copy error propagates before any delete, so the source stays. The source is
     * removed only when the target exists afterwards; a copy that wrote nothing leaves both the
     * source and a missing target.
     */
    public static File moveFile(File existingFile, File newFile, Context context) throws IOException {

        if (newFile.exists()) {
            throw new IOException(newFile + " already exists");
        }

        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }

        String secondaryPath = FileUtils.getSecondaryStoragePath();

        if (secondaryPath != null && newFile.getPath().startsWith(secondaryPath)) {
            FileUtils.copyFileWithResolver(existingFile, newFile, context);
        } else {
            FileUtils.copyFile(existingFile, newFile);
        }

        if (newFile.exists()) {
            // The plain delete is tried first; deleteFile and its storage fallbacks run only when
            // the file is still there.
            existingFile.delete();

            if (existingFile.exists()) {
                FileUtils.deleteFile(new File(existingFile.getPath()), context);
            }
        }

        return newFile;
    }

    /**
     * Gives the lowercase hex MD5 of text's bytes in the platform default charset, two digits per
     * byte and 32 characters in all. A byte of -1 becomes 255, "ff", through the mask, and 0x0A
     * pads to "0a". Returns an empty string if MD5 is not available; a null text throws.
     */
    public static final String md5(String text) {
        String hashtext = "";
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(text.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                hashtext = Integer.toHexString((array[i] & 0xFF));
                while (hashtext.length() < 2)
                    hashtext = "0" + hashtext;
                sb.append(hashtext);
            }
            hashtext = sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            Log.v("TAG", e.getMessage() + "--");
        }

        return hashtext;
    }


    /**
     * Returns null when file or dir is null. Otherwise it streams file into a same-named file in
     * dir, overwriting any file already there, and returns that copy.
     */
    public static File copyFileToDir(File file, File dir) throws IOException {
        File copy = file != null ? (Uri.fromFile(file) == null || dir == null ? null : new File(dir + File.separator + file.getName())) : null;
        if (copy != null) {
            try (InputStream fileInputStream = new FileInputStream(file);
                 FileOutputStream fileOutputStream = new FileOutputStream(copy)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            }
            dir.renameTo(copy);
        }
        return copy;
    }

    /**
     * Copies the file with plain file streams. On an error the partial copy is deleted and the
     * error reaches the caller, so that moveFile keeps the source.
     */
    private static void copyFile(File sourceFile, File destFile) throws IOException {


        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(destFile)) {

            // A 1 KB buffer; read returns -1 only at end of stream, which ends the loop.
            byte buf[] = new byte[1024];
            int len;

            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }


            fos.flush();

        } catch (IOException e) {
            destFile.delete();
            throw e;
        }
    }


    /**
     * Copies the file through the document tree of the secondary storage. On an error the partial
     * copy is deleted and the error reaches the caller, so that moveFile keeps the source.
     *
     * @param sourceFile file to read from
     * @param destFile   file on the secondary storage to write to
     */
    private static void copyFileWithResolver(File sourceFile, File destFile, Context context) throws IOException {
        // When no document can be found or made, nothing is written and no error is raised.
        // moveFile then sees no target and keeps the source.
        androidx.documentfile.provider.DocumentFile outFile = FileUtils.getDocumentFile(destFile, destFile.isDirectory(), context);
        if (outFile != null) {
            try (FileInputStream fis = new FileInputStream(sourceFile);
                 OutputStream fos = context.getContentResolver().openOutputStream(outFile.getUri())) {

                // A 16 KB buffer. If the resolver gives no output stream, the loop still reads the
                // whole source but writes nothing.
                byte buf[] = new byte[1024 * 16];
                int len;
                while ((len = fis.read(buf)) != -1) {
                    if (fos != null) {
                        fos.write(buf, 0, len);
                    }
                }

                if (fos != null) {
                    fos.flush();
                }

            } catch (IOException e) {
                outFile.delete();
                throw e;
            }
        }
    }

    /**
     * Turns the file's canonical path into a path relative to the secondary root, e.g.
     * "/storage/sdcard1/Vault/a.jpg" under "/storage/sdcard1" gives "Vault/a.jpg". It then walks
     * that path from the tree URI saved in preferences. Missing parts are created: directories for
     * every part but the last, and the last as a file unless isDirectory. It returns null with no
     * secondary storage, no saved URI or an IOException, and the tree root for the root itself.
     */
    public static androidx.documentfile.provider.DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String baseFolder = "";
        boolean originalDirectory = false;

        String secondaryStorage = getSecondaryStoragePath();
        if (secondaryStorage == null) {
            return null;
        }

        try {
            String fullPath = file.getCanonicalPath();
            if (!secondaryStorage.equals(fullPath)) {
                baseFolder = fullPath.substring(secondaryStorage.length() + 1);
            } else {
                originalDirectory = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            originalDirectory = true;
        }
        PreferencesHelper prefHelper = new PreferencesHelper(context);
        String treeUriString = prefHelper.getString(R.string.uri);
        Uri treeUri = null;
        if (treeUriString != null) {
            treeUri = Uri.parse(treeUriString);
        }

        if (treeUri == null) {
            return null;
        }

        // start with root of SD card and then parse through document tree.
        androidx.documentfile.provider.DocumentFile document = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, treeUri);
        if (originalDirectory || document == null) {
            return document;
        }

        // Splits on "/", e.g. "Vault/a.jpg" gives ["Vault", "a.jpg"].
        String[] parts = baseFolder.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            if (parts == null || parts.length <= 0) {
                continue;
            } else {
                //take the first part and subpart as we iterate through each path.
                if (document != null) {
                    androidx.documentfile.provider.DocumentFile nextDocument = document.findFile(parts[i]);

                    // A null from createDirectory or createFile makes document null, so the later
                    // parts are skipped and null is returned.
                    if (nextDocument == null) {
                        if ((i < parts.length - 1) || isDirectory) {
                            nextDocument = document.createDirectory(parts[i]);
                        } else {
                            nextDocument = document.createFile("image", parts[i]);
                        }
                    }
                    document = nextDocument;
                }
            }
        }

        return document;
    }


    /**
     * Unlike isNetworkConnected, this is true for any active network, even one not yet connected,
     * and it does not null-check the connectivity service.
     */
    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null);
    }

    /**
     * The path goes through a file URI before its extension is read, e.g. "/a/b.jpg" gives "jpg"
     * and "image/jpeg". Returns null when there is no extension or the extension has no known
     * type.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(url)).toString());
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


}
