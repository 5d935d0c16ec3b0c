/*
 * Static helpers for an Android reading app: keyboard and screen checks, date-string conversions,
 * file and image utilities, font loading, dialogs, saved-article limit checks against the local
 * database, and server-driven banners. The limit checks run two AsyncTasks in a chain. They leave
 * their results in shared static fields (userLimit, neededSpacesToDelete, issueLimitcheck,
 * tempArrayList) and then call a listener, so the limit dialogs read correct numbers only after
 * that callback. Banners flow from getBanners to checkAllConditions, then to one of the frequency
 * checks, and finally to alertDialogBanner. The frequency checks keep the last shown banner id and
 * time in preferences, per publication. The daily and weekly checks use the static appPref without
 * setting it, so an earlier call such as getBanners must have set it.
 */
package com.evrinia.ash.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.CommonWebviewActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.Fragments.SavedparentTab;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleListModel;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.BannerAttributeModel;
import com.evrinia.ash.Models.BannerModel;
import com.evrinia.ash.R;
import com.evrinia.ash.adapters.ArticleListAdapter;
import com.evrinia.ash.helper.CheckArticlesLimit;
import com.evrinia.ash.helper.CheckIssueLimit;
import com.evrinia.ash.helper.CustomTypefaceSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class CommonFunction {

    /**
     * Folder created under the external storage root by getFilename to hold saved PDF files.
     */
    private static final String SAVE_FOLDER = "ASHPUBLICATION";
    /**
     * Extension appended by downloadMedia and getFilename to every file name they build.
     */
    private static final String SAVE_FOLDER_FILE_EXT_DF = ".pdf";
    /**
     * A single Toast created on first use and reused by showToast, so each later call updates the
     * same toast's text and position.
     */
    private static Toast toast;
    private static Toast toastOnboarding;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Millisecond units used by getTimeDaysAgo's buckets; DAY_MILLIS is 86,400,000, which still
     * fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Saved-article limit from the latest limit check, taken from preferences or a per-publication
     * default; the limit dialogs put it in their message.
     */
    public static int userLimit;
    /**
     * Link of the latest banner built by alertDialogBanner; the banner's click listener reads this
     * field when clicked, not when it was set up.
     */
    public static String bannerLinkUrl;
    /**
     * Number of saved articles the user must remove, computed by the latest limit check and shown
     * by the limit dialogs.
     */
    public static int neededSpacesToDelete;
    /**
     * Articles of an issue that are not yet stored locally; filled by checkIssueCountLimit and set
     * again just before the issue listener is called.
     */
    public static ArrayList<ArticleListModel> tempArrayList;
    /**
     * True when the latest limit check found room to save, false when the limit would be passed;
     * passed to the listeners.
     */
    static boolean issueLimitcheck;
    /**
     * Raw limit string read from preferences; an empty value means the constant default applies.
     */
    static String userLimitPref = "";
    /**
     * Saved count returned by the database for the latest check.
     */
    static int savedArticleCount;
    /**
     * Shared preferences handle, set by the issue and article limit checks, getBanners and
     * isOnceBannerDue, and read without being set by the other banner checks.
     */
    private static AppPreferences appPref;
    /**
     * Listener for the issue limit check, kept statically so the chained database task can report
     * to it.
     */
    private static CheckIssueLimit checkIssueLimitinter;
    private static CheckArticlesLimit checkArticlesLimitinter;

    /**
     * closeKeyBoard
     *
     * @param context
     * @param views
     */
    public static void hideKeyboard(Context context, View views) {
        // Any failure, such as a null view or context, is swallowed, so the call is a no-op
        // instead of a crash.
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly by the user.
            inputManager.hideSoftInputFromWindow(views.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
        }
    }

    /**
     * check device is tablet or not
     *
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // screenLayout's size bits, after masking with SCREENLAYOUT_SIZE_MASK, equal 4
        // (SCREENLAYOUT_SIZE_XLARGE) for extra-large screens; small and normal sizes give false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        // Both large and extra-large size classes count as tablet.
        return (xlarge || large);
    }

    /**
     * openKeyBoard
     *
     * @param context
     * @param views
     */

    public static void showKeyboard(Context context, View views) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as an implicit request; errors are printed
            // rather than thrown.
            inputManager.showSoftInput(views, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * escapeSpaceinURL
     *
     * @param imagePath
     * @return
     */
    public static String escapeSpaceinURL(String imagePath) {
        // Only spaces are encoded, so "a b.png" becomes "a%20b.png"; other reserved characters
        // pass through, and null input throws.
        return imagePath.replaceAll(" ", "%20");
    }

    /**
     * Function Name : downloadMedia()
     * Use : To download a file from url (server) and store it in sdcard as pdf
     *
     * @param urll
     * @param context
     */
    public static void downloadMedia(String urll, final Context context) {
        try {
            // The file name is the last URL segment plus ".pdf", so a URL ending in "/issue42"
            // writes "/sdcard/issue42.pdf".
            final String path = "/sdcard/" + urll.substring(urll.lastIndexOf("/") + 1) + SAVE_FOLDER_FILE_EXT_DF;

            // The dialog is shown before the request starts and is dismissed from both the
            // progress and completion callbacks.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            // Ion downloads asynchronously and streams the body into the file; the callbacks below
            // run when progress is reported and when the write ends.
            Ion.with(context)
                    .load(urll)
                    .progressDialog(progressDialog)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            System.out.println("" + downloaded + " / " + total);
                            // Closes the dialog as soon as the reported byte count reaches the
                            // total.
                            if (downloaded == total) {
                                progressDialog.dismiss();
                            }
                        }
                    })
                    .write(new File(path))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            try {
                                // Also dismisses on completion, so failures or downloads without a
                                // final progress event do not leave the dialog open.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                new File(path).exists();

                            } catch (Exception ee) {
                                ee.printStackTrace();
                                CommonFunction.showToast(context, "No Application found to open this document");
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * showToast
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        // The toast is built with the first context passed in; later calls reuse it whatever
        // context they pass.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        // Gravity is set again on every call, so the toast always appears centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * getDeviceID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID is a per-device value from secure settings.
        @SuppressLint("HardwareIds") String mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return mAndroidId;
    }

    /**
     * getTypeFace
     *
     * @param context
     * @return
     */
    public static Typeface getTypeFace(Context context) {
        // Loads a new Typeface from the asset file on every call; callers that need it often may
        // want to keep the result.
        return Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    /**
     * isNetworkAvailable
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check covers
        // that case.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * photoOrientation
     *
     * @param imageFilePath
     * @return
     */
    public static int getPhotoOrientation(String imageFilePath) {
        // Defaults to 0 so unreadable files and unmapped EXIF values both report no rotation.
        int orientation = 0;
        try {
            File file = new File(imageFilePath);
            android.media.ExifInterface ei = new android.media.ExifInterface(file.getAbsolutePath());
            // A missing orientation tag reads as ORIENTATION_NORMAL, which maps to 0.
            int imageOrientation = ei.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);

            switch (imageOrientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case android.media.ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
                // Mirrored and transposed EXIF values fall through here and leave 0.
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /* calculate image size */
    public static int calculateInSampleSize(String imageFilePath) {
        // Returns the image's longer side in pixels, for example 4000 for a 3000 by 4000 photo;
        // any exception, such as a missing file, returns 0.
        try {
            InputStream in = new FileInputStream(imageFilePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header dimensions into options without decoding
            // pixels, so large images cost no bitmap memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int bigImageSize = 0;
            if (options.outHeight > options.outWidth) {
                bigImageSize = options.outHeight;
            } else {
                bigImageSize = options.outWidth;
            }
            return bigImageSize;
        } catch (Exception e) {

            return 0;
        }
    }

    public static String getSizeName(Context context) {
        String screenSize = "";
        // The density float is turned into text, so a density of 2.0 gives "2.0", which is what
        // the case labels match.
        String densityDpiAct = String.valueOf(context.getResources().getDisplayMetrics().density);
        switch (densityDpiAct) {
            case "4.0":
                screenSize = "l";
                break;
            case "3.0":
                screenSize = "l";
                break;
            case "2.0":
                screenSize = "l";
                break;
            case "1.5":
                screenSize = "l";
                break;
            case "1.0":
                screenSize = "l";
                break;
            case "0.75":
                screenSize = "l";
                break;
            default:
                screenSize = "l";
                break;
        }
        return screenSize;
    }

    public static String UpdateEmptyNullString(String url) {
        try {
            // Only the exact strings "null" and "NULL" become empty; other casings such as "Null"
            // are returned as they are.
            if (url.equals("null") || url.equals("NULL")) {
                return "";
            } else {
                return url;
            }
        } catch (Exception e) {
            // A null argument throws inside equals and ends here, so null also becomes an empty
            // string.
            return "";
        }
    }

    public static String getDayAgoFromSystemDate(String dateStr) {
        String timeAgo = null;
        int durationInDays = 0;
        // Today and the given date are both formatted and parsed in the same zone, which reduces
        // them to midnight and compares whole days only.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("IST"));
        // Formatting the current time and parsing it back drops the time of day.
        String date1 = format.format(new Date());

        try {
            Date givenDate = format.parse(dateStr);
            Date today = format.parse(date1);


            // Math.abs makes a future date count the same as a past one.
            long timeDiff = Math.abs(today.getTime() - givenDate.getTime());

            // A date three days before today gives 3 × 86,400,000 ms, which converts to 3 and
            // yields "3 days ago".
            durationInDays = (int) TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);

        } catch (ParseException e) {
            // On a parse failure durationInDays stays 0, so the method returns "Today".
            e.printStackTrace();
        }

        // A gap of 0 gives "Today", 1 gives the singular form, and any other count the plural.
        if (durationInDays == 0) {
            timeAgo = "Today";
        } else if (durationInDays == 1) {
            timeAgo = String.valueOf(durationInDays) + " day ago";
        } else {
            timeAgo = String.valueOf(durationInDays) + " days ago";
        }

        return timeAgo;

    }

    public static String getDayDateMonthTime(String dateString) {

        String currentTime = "";

        try {
            // Input must match "yyyy-MM-dd'T'HH:mm:ss"; anything else ends in the catch and
            // returns an empty string.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The zero-padded day of month is read first so its last digits can choose the ordinal
            // suffix.
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            Date date2 = sdf1.parse(dateString);
            String date = sdf.format(date2);

            // Days 1, 21 and 31 get "st", 2 and 22 get "nd", 3 and 23 get "rd"; 11, 12 and 13 are
            // excluded by the second test and, with all other days, get "th".
            if (date.endsWith("1") && !date.endsWith("11"))
                sdf = new SimpleDateFormat("dd'st' EEE','MMMM' 'yyyy");
            else if (date.endsWith("2") && !date.endsWith("12"))
                sdf = new SimpleDateFormat("d'nd' EEE','MMMM' 'yyyy");
            else if (date.endsWith("3") && !date.endsWith("13"))
                sdf = new SimpleDateFormat("d'rd' EEE','MMMM' 'yyyy");
            else
                sdf = new SimpleDateFormat("d'th' EEE',' MMMM' 'yyyy");

            // Formats the same parsed date with the chosen pattern, giving the day with its
            // suffix, then weekday, full month name and year, using the default locale.
            currentTime = sdf.format(date2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTime;
    }


    /*   Turns a UTC "yyyy-MM-dd'T'HH:mm:ss" time stamp into a relative text
     *   such as "just now", "5 minutes ago" or "2 days ago".
     *   Returns null for future or unparsable time stamps.
     */

    @SuppressLint("SimpleDateFormat")
    public static String getTimeDaysAgo(String timeStampaDate) {
        //Logic to subtract the date with system date.

        long time = 0;

        // The stamp is read as UTC, so getTime below is the true epoch instant whatever the device
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date = simpleDateFormat.parse(timeStampaDate);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());

            simpleDateFormat.format(date);

            // Epoch milliseconds of the parsed instant, compared below against
            // System.currentTimeMillis.
            time = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            // Zero here makes the later check return null for unparsable input.
            time = 0;
        }

        // time stamps given in seconds are turned into milliseconds
        if (time < 1000000000000L) {
            time *= SECOND_MILLIS;
        }
        long now = System.currentTimeMillis();
        // A time of zero or a time after now both end in null, so callers must handle a null
        // result.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        // Buckets are checked in increasing order, so the first bound that diff falls under wins.
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 minute ago";
        } else if (diff < 60 * MINUTE_MILLIS) {
            // Integer division floors: a diff of 150,000 ms is 2 whole minutes, giving "2 minutes
            // ago".
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1 hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // For example 9,000,000 ms (150 minutes) passes the 90-minute bound and gives
            // 9,000,000 / 3,600,000 = 2 "hours ago".
            return diff / HOUR_MILLIS + " hours ago";
        } else {
            // From 24 hours on, whole days are counted, so 50 hours gives 2 "days ago".
            return diff / DAY_MILLIS + " days ago";
        }
    }

    public static String getDateFromMillisecond(long dateInMillisecond, String pattern) {
        // Pattern, locale and the calendar's time zone all come from the device defaults, so the
        // same millis render differently on devices in other zones.
        SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillisecond);
        return fmt.format(calendar.getTime());
    }

    public static String getDateFullMonthYear(String input) {
        String date = "";

        try {
            // Input is read in the device's default zone; the output is the unpadded day, short
            // month name, a comma, then the year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date d = dateFormat.parse(input);
            SimpleDateFormat formatter = new SimpleDateFormat("d MMM',' yyyy");
            // On any parse failure date stays empty and an empty string is returned.
            date = String.valueOf(formatter.format(d));

        } catch (Exception e) {
            e.printStackTrace();

        }
        return date;
    }

    public static String getDateTime(String dateTime) {
        try {

            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            // Input is treated as UTC; the output formatter uses the device zone, so the shown
            // time is converted to local time.
            inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = inFormat.parse(dateTime);
            // Output uses a 12-hour clock ("hh") with an AM/PM marker ("aa").
            SimpleDateFormat formatter = new SimpleDateFormat("d MMM',' yyyy hh:mm aa", Locale
                    .getDefault());
            dateTime = String.valueOf(formatter.format(d));
            return dateTime;

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Reached only when parsing or formatting throws.
        return "";
    }

    public static void DeleteSDCardFile(String filePName) {
        // A file that does not exist is silently skipped; the outcome of an attempted delete is
        // only printed, not returned.
        try {
            File file = new File(filePName);
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file Deleted :" + filePName);
                } else {
                    System.out.println("file not Deleted :" + filePName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getRealPathFromURI(Activity activity, Uri contentUri) {
        // Assumes the query returns a cursor with at least one row; a null cursor or an empty
        // result makes the following calls throw.
        Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        // Reads the DATA column of the first row, which holds the file path for media-store
        // images.
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Each of these font helpers builds a new Typeface from a file in the app's assets folder on
     * every call.
     */
    public static Typeface getTypeFaceSolid(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/fa-solid-900.ttf");
    }

    public static Typeface getTypeFaceRegular(MainActivity mainActivity) {
        return Typeface.createFromAsset(mainActivity.getAssets(), "fonts/fa-solid-900.ttf");
    }

    public static Typeface getTypeFaceRobotoLight(MainActivity mainActivity) {
        return Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Roboto-Light.ttf");
    }

    public static Typeface getTypeFaceRobotoMedium(MainActivity mainActivity) {
        return Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public static Typeface getTypeFaceRobotoRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public static Typeface getTypeFaceRobotoBold(MainActivity mainActivity) {
        return Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    public static Typeface getTypeFaceRobotoItalic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
    }


    /**
     * WebView client that keeps navigation inside the given WebView and drives a progress bar
     * shown during loads.
     */
    public static class MyWebClient extends WebViewClient {
        private ProgressBar mProgressBar;

        /**
         * The progress bar is required; a null bar would throw when the handler or onPageFinished
         * touches it.
         */
        public MyWebClient(ProgressBar mProgressBar) {
            this.mProgressBar = mProgressBar;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The progress bar is shown 300 ms after a navigation starts; the Handler posts to the
            // looper of the thread that calls this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }, 300);
            // Loading the URL here and returning true keeps link clicks inside the same WebView
            // instead of passing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden when any page finishes loading.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public static String changeDateFormat(String ptbdate) {
        String changedDate = "";
        try {
            // A null value, or "null" in any letter case, becomes an empty string.
            if (ptbdate == null || ptbdate.equalsIgnoreCase("null")) {
                return changedDate;
            } else {
                // 'Z' is a quoted literal, so it is only matched as text and the time is read in
                // the device's default zone, not UTC.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                Date date = df.parse(ptbdate);
                // Output has a short month, a two-digit day and the year, separated by a space and
                // a comma.
                DateFormat myFormat = new SimpleDateFormat("MMM dd, yyyy");
                changedDate = myFormat.format(date);
                return changedDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When parsing fails, the input is returned unchanged rather than an empty string.
        return ptbdate;
    }

    public static String getMonthYear(String date) {
        String changedDate = "";
        try {
            // Uses the same input pattern as changeDateFormat, with a literal 'Z'.
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date dateIn = fmt.parse(date);
            // The output pattern holds two spaces between month and year.
            DateFormat myFormat = new SimpleDateFormat("MMM  yyyy");
            changedDate = myFormat.format(dateIn);
            return changedDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On parse failure the original string is returned.
        return date;
    }

    public static void alertDialog(Context context, String title, String msg) {

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then set as the dialog's whole view.
        final View alertLayout = factory.inflate(R.layout.custom_alert_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // The dialog object exists before the button listener is set, so the listener can capture
        // and dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Button btn_dialog = (Button) alertLayout.findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(alertLayout);
        dialog.create();
        // Not cancelable: the back key and outside taps do not close it; only the layout's button
        // does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void alertDialogCustom(Context context, String title, String msg) {

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View alertLayout = factory.inflate(R.layout.custom_alert_msg, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        TextView mtitle = (TextView) alertLayout.findViewById(R.id.tv_Dialog_Title);
        TextView message = (TextView) alertLayout.findViewById(R.id.tv_Dialog_message);
        TextView message_desc = (TextView) alertLayout.findViewById(R.id.tv_message_desc);
        // The title view is hidden; the title argument goes into the message view and msg into the
        // description view.
        mtitle.setVisibility(View.GONE);
        message.setText(title);
        message_desc.setText(msg);

        Button btn_dialog = (Button) alertLayout.findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(alertLayout);
        dialog.create();
        // As in alertDialog, only the layout's button closes this dialog.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Platform-style dialog with the given title and message and a single OK button; it cannot be
     * cancelled by back or outside taps.
     */
    public static void simpleAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public static boolean fileDelete(String filePath) {
        // Returns true only when the file existed and was deleted; a missing file or an exception
        // both give false.
        boolean flag = false;
        try {
            File f = new File(filePath);

            if (f.exists()) {
                flag = f.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        // The current time is formatted on the local clock with a literal 'Z'; the banner checks
        // store it and later parse it with the same pattern, so both sides match.
        String format = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    public static String getHaskey(String url) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((url + ":SECRET_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest();
            String hash = String.format("%064x", new BigInteger(1, digest));
            System.out.println(hash);
            return "";
        } catch (Exception e) {
            Log.d("", "" + e);
        }
        return "";
    }

    public static String getWifiIPAddress(Context context) {
        // The WifiManager is taken from the application context, not the passed context.
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipAddress = Formatter.formatIpAddress(ip);
        return ipAddress;
    }

    public static String getFilename(String pubTitle) {
        // The folder lives at the root of the external storage directory and is created on first
        // use.
        String Issuefilepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(Issuefilepath, SAVE_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The title is used as given, so "Issue 5" maps to "<root>/ASHPUBLICATION/Issue 5.pdf".
        return (file.getAbsolutePath() + "/" + pubTitle + SAVE_FOLDER_FILE_EXT_DF);

    }

    public static void deleteExistImage(String resultContent) {
        // A local AsyncTask so that HTML parsing and file deletes run off the main thread;
        // resultContent is captured from the enclosing method.
        class DeleteImages_DB extends AsyncTask<JSONObject, Void, Void> {

            private Elements imgArray;
            File myDir;

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {
                try {
                    final String htmlContent = resultContent;
                    Document doc = Jsoup.parse(htmlContent);
                    // Selects every element with the article-fig class; each one's src attribute
                    // names an image to delete.
                    imgArray = doc.select(".article-fig");

                    for (int i = 0; i < imgArray.size(); i++) {
                        // absUrl resolves against the document's base URI; since Jsoup.parse was
                        // given none, only absolute src values give a URL and relative ones give
                        // an empty string.
                        String imgId = imgArray.get(i).select(".article-fig").first().absUrl("src");
                        // Keeps the part after the last slash, so ".../figs/fig1.jpg" yields
                        // "fig1.jpg".
                        String file_image = imgId.substring(imgId.lastIndexOf("/") + 1);

                        File sdCard = Environment.getExternalStorageDirectory();
                        String dest_file_path = sdCard.toString() + "/OpenGL";
                        // Images are looked up in a fixed folder under the external storage root;
                        // the folder is created if missing before checking.
                        myDir = new File(dest_file_path + "/ASH_img");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        try {
                            File fileImg = new File(myDir.getAbsolutePath() + "/" + file_image);
                            if (fileImg.exists()) {
                                // Deletes the local copy only when it exists; a failure for one
                                // image is printed and the loop goes on to the next.
                                fileImg.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
        DeleteImages_DB ef = new DeleteImages_DB();
        // Runs with no parameters, because the task reads its input from the captured
        // resultContent.
        ef.execute();
    }


    /**
     * First step of the issue-save check: it finds which of the issue's articles are not yet
     * stored, then hands them to getIssueArticleCount_DB, which reports to checkIssueLimitinter.
     */
    public static void checkIssueCountLimit(final Context context, String Id, String Issue_Title, String pubID, final ArrayList<ArticleListModel> articleModelArrayList, CheckIssueLimit checkIssueLimitinter, int position, ImageView imageView_download) {
        // Shared results are reset first, so values from an earlier check cannot appear in this
        // one's dialogs or callbacks.
        savedArticleCount = 0;
        // Works on a copy, so the caller's list is never changed; the same copy is also published
        // at once through tempArrayList.
        final ArrayList<ArticleListModel> issueTempList = new ArrayList<>();
        tempArrayList = issueTempList;
        issueTempList.addAll(articleModelArrayList);
        appPref = AppPreferences.getAppPreferences(context);
        issueLimitcheck = false;
        userLimitPref = "";
        userLimit = 0;
        neededSpacesToDelete = 0;


        // Kept statically so the nested task and the chained count check can reach it.
        CommonFunction.checkIssueLimitinter = checkIssueLimitinter;
        //===articles of the issue already saved in local DB=====//

        class getArticles_DB extends AsyncTask<JSONObject, Void, Void> {

            List<ArticleModel> articlelist;

            @Override
            protected Void doInBackground(JSONObject... jsonObjects) {

                try {
                    // The database query runs on the background thread, loading the saved articles
                    // that match this issue's id and title.
                    articlelist = DatabaseClient
                            .getInstance(context.getApplicationContext())
                            .getAppDatabase()
                            .articleDao()
                            .getArticles(Id, Issue_Title);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the main thread, so the UI and static fields can be
                // touched here.
                super.onPostExecute(aVoid);

                //checking the list from local DB
                ArrayList<ArticleModel> listFromDB = new ArrayList<>(articlelist);
                // Saved articles keyed by article id, so each issue article is checked with a
                // single lookup; duplicate ids keep the last one.
                HashMap<String, ArticleModel> mapFromDBList = new HashMap<>();

                // With nothing saved for the issue, the copy keeps every article.
                if (listFromDB.size() != 0) {
                    for (int j = 0; j < listFromDB.size(); j++) {
                        mapFromDBList.put(listFromDB.get(j).getArticle_id(), listFromDB.get(j));
                    }

                    for (int i = 0; i < articleModelArrayList.size(); i++) {
                        if (mapFromDBList.containsKey(articleModelArrayList.get(i).getId())) {
                            // issueTempList is a separate copy, so removing from it leaves
                            // articleModelArrayList and this loop's index unchanged.
                            // remove(Object) drops the first element that equals the given model.
                            // What remains are the articles of the issue that are not yet stored.
                            issueTempList.remove(articleModelArrayList.get(i));
                        }

                    }
                }
                // Assigned again so the static listener is this call's one even if another check
                // ran meanwhile.
                CommonFunction.checkIssueLimitinter = checkIssueLimitinter;
                // The second step runs only after the saved list is known, passing the filtered
                // list and the full list.
                getIssueArticleCount_DB(context, pubID, issueTempList, articleModelArrayList, imageView_download, position);

            }
        }
        getArticles_DB gt = new getArticles_DB();
        // Starts the first background task; everything after it happens in its callbacks.
        gt.execute();
    }

    /**
     * Second step of the issue check: it compares the number of unsaved articles with the room
     * left under the publication's limit, then tells the static issue listener.
     */
    public static void getIssueArticleCount_DB(Context context, String publicationID, ArrayList<ArticleListModel> tempArrayList, ArrayList<ArticleListModel> articleModelArrayList, ImageView imageView_download, int position) {
        //====CHECKING FOR LIMIT REACHED OR NOT EXCEEDING ====//
        class getIssueArticleCount_DB extends AsyncTask<JSONObject, Void, Integer> {

            /**
             * Defaults to 0, so a failed count query behaves like an empty store.
             */
            int savedCount = 0;

            /**
             * The listener is fixed when the task is built, from the static field, so a later
             * check that reassigns the field does not affect this task.
             */
            public getIssueArticleCount_DB(CheckIssueLimit listener) {
                mListener = listener;
            }

            private CheckIssueLimit mListener;

            @Override
            protected Integer doInBackground(JSONObject... jsonObjects) {

                try {
                    // The DAO count for this publication id is used below as the number of saved
                    // articles.
                    savedCount = DatabaseClient
                            .getInstance(context.getApplicationContext())
                            .getAppDatabase()
                            .articleDao()
                            .getIssueCount(publicationID);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return savedCount;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                // Published so the limit dialog and callers can read the count.
                savedArticleCount = savedCount;

                // publicationID must be numeric or parseInt throws on the main thread; ids other
                // than 1 to 4 leave userLimit at 0.
                switch (Integer.parseInt(publicationID)) {
                    case 1:
                        // A non-empty preference value overrides the constant default; it must
                        // parse as an integer.
                        userLimitPref = appPref.getString(appPref.Blood_Count, "");
                        if (userLimitPref.equalsIgnoreCase(""))
                            userLimit = Constant.SavedMaxValue_Blood;
                        else
                            userLimit = Integer.parseInt(userLimitPref);
                        break;
                    case 2:
                        userLimitPref = appPref.getString(appPref.Blood_Advance_Count, "");
                        if (userLimitPref.equalsIgnoreCase(""))
                            userLimit = Constant.SavedMaxValue_Blood_Advances;
                        else
                            userLimit = Integer.parseInt(userLimitPref);
                        break;
                    case 3:
                        userLimitPref = appPref.getString(appPref.Hematologist_Count, "");
                        if (userLimitPref.equalsIgnoreCase(""))
                            userLimit = Constant.SavedMaxValue_The_Hematologist;
                        else
                            userLimit = Integer.parseInt(userLimitPref);
                        break;
                    case 4:
                        userLimitPref = appPref.getString(appPref.ACN_Count, "");
                        if (userLimitPref.equalsIgnoreCase(""))
                            userLimit = Constant.SavedMaxValue_ACN;
                        else
                            userLimit = Integer.parseInt(userLimitPref);
                        break;

                }


                // For example, a limit of 100 with 95 saved leaves room for 5; 8 unsaved articles
                // exceed that, so 8 − 5 = 3 must be removed.
                if (tempArrayList.size() > userLimit - savedArticleCount) {
                    neededSpacesToDelete = tempArrayList.size() - (userLimit - savedArticleCount);
                    issueLimitcheck = false;
                } else {
                    // The issue fits, so the download icon, when given, switches to the downloaded
                    // image for publication ids 1 to 4.
                    issueLimitcheck = true;
                    if (imageView_download != null) {
                        if (publicationID != null && !publicationID.equalsIgnoreCase("null") && !publicationID.equalsIgnoreCase("")) {
                            if (publicationID.equalsIgnoreCase("1")) {
                                imageView_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                            }
                            if (publicationID.equalsIgnoreCase("2")) {
                                imageView_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                            }
                            if (publicationID.equalsIgnoreCase("3")) {
                                imageView_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                            }
                            if (publicationID.equalsIgnoreCase("4")) {
                                imageView_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                            }
                        }
                    }
                }


                if (mListener != null) {
                    // Published right before the callback, so the listener can read the unsaved
                    // articles from tempArrayList.
                    CommonFunction.tempArrayList = tempArrayList;
                    // Reports whether the issue fits along with the caller's list position;
                    // nothing is reported when no listener was given.
                    mListener.isChecklimit(issueLimitcheck, position);
                }

            }
        }

        // The static issue listener is captured here when the task is built.
        getIssueArticleCount_DB getIssueArticleCount_DB = new getIssueArticleCount_DB(checkIssueLimitinter);
        getIssueArticleCount_DB.execute();

    }


    /**
     * Checks whether one more article can be saved for the publication, then reports to the given
     * listener and updates the icon on success.
     */
    public static void checkArticlesCountLimit(final Context context, String publicationID, CheckArticlesLimit checkArticlesLimitinter, int position, ArticleListAdapter.ArticleListViewHolder holder, ImageView imageView, String publication) {
        // Shared results are reset first, just as in checkIssueCountLimit.
        savedArticleCount = 0;
        issueLimitcheck = false;
        userLimitPref = "";
        userLimit = 0;
        neededSpacesToDelete = 0;
        CommonFunction.checkArticlesLimitinter = checkArticlesLimitinter;
        // appPref is set here because the nested task reads it in onPostExecute.
        appPref = AppPreferences.getAppPreferences(context);
        class getIssueArticleCount_DB extends AsyncTask<JSONObject, Void, Integer> {

            int savedCount = 0;

            public getIssueArticleCount_DB(CheckArticlesLimit listener) {
                mListener = listener;
            }

            private CheckArticlesLimit mListener;

            @Override
            protected Integer doInBackground(JSONObject... jsonObjects) {

                try {
                    // Same DAO count as the issue check; a failure leaves 0.
                    savedCount = DatabaseClient
                            .getInstance(context.getApplicationContext())
                            .getAppDatabase()
                            .articleDao()
                            .getIssueCount(publicationID);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return savedCount;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d("IssueCount_DB", "IssueCount_DB" + savedCount);
                savedArticleCount = savedCount;

                // Same limit lookup as the issue check: the preference value wins over the
                // constant default, and ids other than 1 to 4 leave 0.
                switch (Integer.parseInt(publicationID)) {
                    case 1:
                        userLimitPref = appPref.getString(appPref.Blood_Count, "");
                        if (userLimitPref.equalsIgnoreCase(""))
                            userLimit = Constant.SavedMaxValue_Blood;
                        else
                            userLimit = Integer.parseInt(userLimitPref);
                        break;
                    case 2:
                        userLimitPref = appPref.getString(appPref.Blood_Advance_Count, "");
                        if (userLimitPref.equalsIgnoreCase(""))
                            userLimit = Constant.SavedMaxValue_Blood_Advances;
                        else
                            userLimit = Integer.parseInt(userLimitPref);
                        break;
                    case 3:
                        userLimitPref = appPref.getString(appPref.Hematologist_Count, "");
                        if (userLimitPref.equalsIgnoreCase(""))
                            userLimit = Constant.SavedMaxValue_The_Hematologist;
                        else
                            userLimit = Integer.parseInt(userLimitPref);
                        break;
                    case 4:
                        userLimitPref = appPref.getString(appPref.ACN_Count, "");
                        if (userLimitPref.equalsIgnoreCase(""))
                            userLimit = Constant.SavedMaxValue_ACN;
                        else
                            userLimit = Integer.parseInt(userLimitPref);
                        break;

                }


                // Saving is refused once the saved count has reached the limit; at exactly the
                // limit, for example 100 of 100, one article must be removed.
                if (savedArticleCount >= userLimit) {
                    neededSpacesToDelete = Math.abs(userLimit - savedArticleCount + 1);
                    issueLimitcheck = false;
                } else {
                    // Room is left, so the icon, if given, changes to the downloaded image.
                    issueLimitcheck = true;
                    if (imageView != null) {

                        // Here the icon is chosen by matching the publication name against four
                        // fixed names, ignoring case, not by id.
                        if (publication.equalsIgnoreCase("Blood")) {
                            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_blood));
                        }
                        if (publication.equalsIgnoreCase("Blood Advances")) {
                            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_bloodadvances));
                        }
                        if (publication.equalsIgnoreCase("The Hematologist")) {
                            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_hematologist));
                        }
                        if (publication.equalsIgnoreCase("ASH Clinical News")) {
                            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_circle_ashclinicalnews));
                        }
                    }
                }


                if (mListener != null) {
                    // Reports the outcome with the caller's position; the icon change above
                    // happens before this call.
                    mListener.isCheckArticleslimit(issueLimitcheck, position);
                }

            }
        }

        getIssueArticleCount_DB getIssueArticleCount_DB = new getIssueArticleCount_DB(checkArticlesLimitinter);
        getIssueArticleCount_DB.execute();

    }

    /**
     * Reads userLimit and neededSpacesToDelete, so it must run after the issue limit check's
     * callback.
     */
    public static void callIssueLimitDailog(final MainActivity mainActivity) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
            alertDialog.setTitle("Information");
            // For example, with a limit of 100 and 3 to remove, the message names both numbers.
            alertDialog.setMessage("Issue can not be saved as the limit (" + userLimit + " articles) is reached.\nPlease remove " + neededSpacesToDelete + " unwanted saved articles to save all the articles in this issue.");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Manage Saved Articles",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Selects the saved tab in the activity's bottom navigation, then adds
                            // the saved-articles fragment so the user can remove entries.
                            mainActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setTitle("Saved").setIcon(R.drawable.tab_saved_blood_selector).setChecked(true);
                            SavedparentTab newFragment = new SavedparentTab();
                            mainActivity.addFragment(newFragment);

                        }
                    });
            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            // Not cancelable, so the user must choose one of the two buttons.
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Article version of the limit dialog; it also reads the shared statics left by
     * checkArticlesCountLimit.
     */
    public static void callArticlesLimitDailog(final MainActivity mainActivity) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
            alertDialog.setTitle("Information");
            alertDialog.setMessage("Article can not be saved as the limit (" + userLimit + " articles) is reached.\nPlease remove " + neededSpacesToDelete + " unwanted saved articles.");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Manage Saved Articles",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Same navigation as the issue dialog: the saved tab is selected and
                            // the saved-articles fragment is added.
                            mainActivity.bottomNavigationView.getMenu().findItem(R.id.navigation_Saved).setTitle("Saved").setIcon(R.drawable.tab_saved_blood_selector).setChecked(true);
                            SavedparentTab newFragment = new SavedparentTab();
                            mainActivity.addFragment(newFragment);

                        }
                    });
            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            // Any error while building or showing the dialog is printed and the dialog is not
            // shown.
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetches all banners from the server, parses them, and passes the first active one for the
     * given publication to checkAllConditions.
     */
    public static void getBanners(final Context context, final String publication) {
        final ArrayList<BannerModel> bannerModelArrayList = new ArrayList<>();
        // Set before the request, so the daily and weekly checks, which do not set appPref, find
        // it ready.
        appPref = AppPreferences.getAppPreferences(context);
        Communicator.addNewRequestGetUrl(context, "https://banners-api.example/Content/banners/", new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                // On an error a toast is shown, but processing goes on; a null result then also
                // reaches the final else branch and its toast.
                if (e != null) {
                    CommonFunction.showToast(context, "There is some error while processing your request.");
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject;
                    Log.d("Status", "Fetching article :: " + (result == null ? "null" : result.getHeaders().code()));

                    // successful callback
                    if (result != null && result.getHeaders().code() == 200) {
                        // The body is a JSON object whose "Response" value is read as a string and
                        // parsed again as an array of banners.
                        jsonObject = new JSONObject(result.getResult());
                        JSONArray jsonArraydata = new JSONArray(jsonObject.getString("Response"));
                        for (int i = 0; i < jsonArraydata.length(); i++) {
                            JSONObject jsonObjectdata = jsonArraydata.getJSONObject(i);
                            ArrayList<BannerAttributeModel> bannerAttributlist = new ArrayList<BannerAttributeModel>();
                            BannerModel bannerModel = new BannerModel();
                            bannerModel.setBannerId(jsonObjectdata.optString("BannerId"));
                            bannerModel.setPublication(jsonObjectdata.optString("PublicationName"));
                            bannerModel.setTitle(jsonObjectdata.optString("Title"));
                            bannerModel.setFrequency(jsonObjectdata.optString("Frequency"));
                            // Every entry is kept in the list; its attribute list is set only when
                            // the entry is active.
                            bannerModel.setActive(jsonObjectdata.optBoolean("Active"));

                            if (jsonObjectdata.optBoolean("Active")) {
                                // Text segments are parsed only for the requested publication;
                                // other active banners get an empty attribute list.
                                if (jsonObjectdata.optString("PublicationName").equalsIgnoreCase(publication)) {
                                    // Each segment in "Message.banner" has a type, text and href,
                                    // which alertDialogBanner turns into styled text.
                                    JSONObject jsonObjectmsg = jsonObjectdata.getJSONObject("Message");
                                    JSONArray jsonArraymsg = new JSONArray(jsonObjectmsg.getString("banner"));
                                    Log.d("Status", "Fetching article :: " + jsonArraymsg);
                                    for (int j = 0; j < jsonArraymsg.length(); j++) {
                                        BannerAttributeModel bannerAttributeModel = new BannerAttributeModel();
                                        JSONObject jsonObjectmsg2 = jsonArraymsg.getJSONObject(j);
                                        bannerAttributeModel.setType(jsonObjectmsg2.optString("type"));
                                        bannerAttributeModel.setText(jsonObjectmsg2.optString("text"));
                                        bannerAttributeModel.setHref(jsonObjectmsg2.optString("href"));
                                        bannerAttributlist.add(bannerAttributeModel);
                                    }
                                }
                                bannerModel.setAttributelist(bannerAttributlist);
                            }
                            Log.d("jsonObjectmsg", "" + String.valueOf(bannerAttributlist));
                            bannerModelArrayList.add(bannerModel);

                        }
                        for (int k = 0; k < bannerModelArrayList.size(); k++) {

                            // The first entry for the requested publication decides: an active one
                            // is passed on and the loop stops.
                            if (bannerModelArrayList.get(k).getPublication().equalsIgnoreCase(publication)) {
                                if (bannerModelArrayList.get(k).isActive()) {
                                    checkAllConditions(context, bannerModelArrayList.get(k).getBannerId(), bannerModelArrayList.get(k).getPublication(), bannerModelArrayList.get(k).getFrequency(), bannerModelArrayList.get(k).isActive(), bannerModelArrayList.get(k).getTitle(), bannerModelArrayList.get(k).getAttributelist());
                                    break;
                                } else {
                                    // An inactive matching entry clears the list, which ends the
                                    // loop, so a later active entry for that publication is not
                                    // considered.
                                    bannerModelArrayList.clear();
                                }

                            }

                        }
                    }
                    // on no content
                    else if (result != null && result.getHeaders().code() == 204) {
                        // On 204 the response body itself is shown as a toast.
                        CommonFunction.showToast(context, result.getResult());
                    }

                    // bad request: no message
                    else if (result != null && result.getHeaders().code() == 400) {
                    }
                    // not found
                    else if (result != null && result.getHeaders().code() == 404) {
                        CommonFunction.showToast(context, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                        // unauthorized: no message
                    } else {
                        // Any other status code, including a null result, shows the generic error
                        // toast.
                        CommonFunction.showToast(context, "There is some error while processing your request ");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Parse errors, such as a missing "Response" key, also end in the generic
                    // toast.
                    CommonFunction.showToast(context, "There is some error while processing your request ");
                }

            }
        });
    }

    /**
     * Builds one dialog whose description is a single styled text made from the banner's segments;
     * msg becomes the visible heading line.
     */
    public static void alertDialogBanner(final Context context, String msg, ArrayList<BannerAttributeModel> bannerAttributeModelArrayList) {

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View alertLayout = factory.inflate(R.layout.custom_alert_banner, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // As in alertDialogCustom, the title view is hidden and the message view carries the
        // heading.
        TextView mtitle = (TextView) alertLayout.findViewById(R.id.tv_Dialog_Title);
        TextView message = (TextView) alertLayout.findViewById(R.id.tv_Dialog_message);
        TextView message_desc = (TextView) alertLayout.findViewById(R.id.tv_message_desc);
        mtitle.setVisibility(View.GONE);
        message.setText(msg);

        // The whole description is built into one buffer so each segment's character range can be
        // recorded against the final text.
        StringBuffer sb = new StringBuffer("");
        int end = 0;
        int start = 0;
        try {
            // Each segment's range is its own text in the built string: it starts where the text
            // built so far ends (the "\n" of newline segments included). For example, segments
            // "Hi " and "there" give ranges 0–3 and 3–8.
            for (int i = 0; i < bannerAttributeModelArrayList.size(); i++) {
                bannerAttributeModelArrayList.get(i).setStartRange(start);
                end = start + bannerAttributeModelArrayList.get(i).getText().length();
                bannerAttributeModelArrayList.get(i).setEntRange(end);
                // A newline segment adds "\n" after its text; that character lies outside the
                // segment's recorded range.
                if (bannerAttributeModelArrayList.get(i).getType().equalsIgnoreCase("newline")) {
                    sb.append(bannerAttributeModelArrayList.get(i).getText() + "\n");
                } else {
                    sb.append(bannerAttributeModelArrayList.get(i).getText());
                }
                start = sb.length();


            }
            // The spannable copy is made once the buffer is complete, so every recorded range fits
            // inside it.
            Spannable sText = new SpannableString(sb);
            bannerLinkUrl = null; // only this banner's own link segments set it
            for (int k = 0; k < bannerAttributeModelArrayList.size(); k++) {
                // Plain text and newline segments get no span.
                if (bannerAttributeModelArrayList.get(k).getType().equalsIgnoreCase("text")) {

                } else if (bannerAttributeModelArrayList.get(k).getType().equalsIgnoreCase("bold")) {
                    // Bold and italic are applied as a custom typeface span loaded from a font
                    // asset, not as a style span.
                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                    // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take the same
                    // font.
                    sText.setSpan(new CustomTypefaceSpan("", myTypeface), bannerAttributeModelArrayList.get(k).getStartRange(), bannerAttributeModelArrayList.get(k).getEntRange(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (bannerAttributeModelArrayList.get(k).getType().equalsIgnoreCase("newline")) {

                } else if (bannerAttributeModelArrayList.get(k).getType().equalsIgnoreCase("italic")) {
                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
                    sText.setSpan(new CustomTypefaceSpan("", myTypeface), bannerAttributeModelArrayList.get(k).getStartRange(), bannerAttributeModelArrayList.get(k).getEntRange(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (bannerAttributeModelArrayList.get(k).getType().equalsIgnoreCase("underline")) {
                    // Flags of 0 give an underline span with default behaviour at its edges.
                    sText.setSpan(new UnderlineSpan(), bannerAttributeModelArrayList.get(k).getStartRange(), bannerAttributeModelArrayList.get(k).getEntRange(), 0);
                } else if (bannerAttributeModelArrayList.get(k).getType().equalsIgnoreCase("newline")) {

                } else if (bannerAttributeModelArrayList.get(k).getType().equalsIgnoreCase("link")) {
                    // bannerLinkUrl is static, so when several link segments exist, the last one read
                    // here is the one the click opens.
                    bannerLinkUrl = bannerAttributeModelArrayList.get(k).getHref();
                }

            }

            // The description becomes clickable only when some segment was a link; the whole text
            // area opens the link, not just the link segment.
            if (bannerLinkUrl != null) {
                message_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the in-app web view activity with the URL and a flag marking that
                        // it was started from here.
                        Intent intent = new Intent(context, CommonWebviewActivity.class);
                        intent.putExtra("webURL", bannerLinkUrl);
                        intent.putExtra("Commonfunction", true);
                        context.startActivity(intent);
                    }
                });
            }
            // SPANNABLE buffer type keeps the spans when the text is set on the view.
            message_desc.setText(sText, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            // A segment with a null type or text lands here, leaving the description without the
            // styled text; the dialog is still shown.
            Log.d("jsonObjectmsg", "" + e);
        }

        Button btn_dialog = (Button) alertLayout.findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(alertLayout);
        dialog.create();
        // Only the layout's button closes the banner dialog.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Chooses the frequency rule for an active banner and shows the dialog only when that rule
     * says the banner is due.
     */
    public static void checkAllConditions(Context context, String bannerId, String publication, String frequency, boolean active, String title, ArrayList<BannerAttributeModel> bannerAttributeModelArrayList) {
        if (active) {
            // Matching is case-sensitive on "Once", "Daily" and "Weekly"; any other value shows
            // nothing, and a null frequency throws.
            switch (frequency) {
                case "Once":

                    boolean once = isOnceBannerDue(context, bannerId, publication);
                    if (once) {
                        alertDialogBanner(context, title, bannerAttributeModelArrayList);
                    }

                    break;
                case "Daily":

                    boolean daily = isDailyBannerDue(context, bannerId, publication);
                    if (daily) {
                        alertDialogBanner(context, title, bannerAttributeModelArrayList);
                    }
                    break;
                case "Weekly":
                    boolean weekly = isWeeklyBannerDue(context, bannerId, publication);
                    if (weekly) {
                        alertDialogBanner(context, title, bannerAttributeModelArrayList);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public static boolean isOnceBannerDue(Context context, String bannerId, String publication) {
        // Sets the shared preferences handle as well, which the daily and weekly checks rely on if
        // they run later.
        appPref = AppPreferences.getAppPreferences(context);
        // Each publication name, plus "All", has its own stored banner-id key; these are the same
        // keys the daily and weekly checks read and write.
        switch (publication) {
            case "Blood":
                // Due when nothing is stored or the stored id differs; a stored "7" blocks banner
                // "7", while banner "8" is stored in its place and returns true.
                if (!appPref.getString(appPref.BANNER_ID_Blood, "").isEmpty() && appPref.getString(appPref.BANNER_ID_Blood, "").equalsIgnoreCase(bannerId)) {

                } else {
                    // The new id is stored before returning, so the same banner is never shown
                    // again by this rule.
                    appPref.putString(appPref.BANNER_ID_Blood, bannerId);
                    return true;

                }

                break;
            case "Blood Advances":
                if (!appPref.getString(appPref.BANNER_ID_Blood_Advances, "").isEmpty() && appPref.getString(appPref.BANNER_ID_Blood_Advances, "").equalsIgnoreCase(bannerId)) {

                } else {
                    appPref.putString(appPref.BANNER_ID_Blood_Advances, bannerId);
                    return true;
                }
                break;
            case "The Hematologist":
                if (!appPref.getString(appPref.BANNER_ID_The_Hematologist, "").isEmpty() && appPref.getString(appPref.BANNER_ID_The_Hematologist, "").equalsIgnoreCase(bannerId)) {

                } else {
                    appPref.putString(appPref.BANNER_ID_The_Hematologist, bannerId);
                    return true;
                }
                break;
            case "ASH Clinical News":
                if (!appPref.getString(appPref.BANNER_ID_ASH_Clinical_News, "").isEmpty() && appPref.getString(appPref.BANNER_ID_ASH_Clinical_News, "").equalsIgnoreCase(bannerId)) {

                } else {
                    appPref.putString(appPref.BANNER_ID_ASH_Clinical_News, bannerId);
                    return true;
                }
                break;
            case "All":
                if (!appPref.getString(appPref.BANNER_ID_All, "").isEmpty() && appPref.getString(appPref.BANNER_ID_All, "").equalsIgnoreCase(bannerId)) {

                } else {
                    appPref.putString(appPref.BANNER_ID_All, bannerId);
                    return true;
                }
                break;
            default:
                break;
        }


        // Reached when the banner was already shown or the publication name is not one of the
        // switch cases.
        return false;

    }

    public static boolean isDailyBannerDue(Context context, String bannerId, String publication) {
        // Uses the shared appPref without setting it, so getBanners or a limit check must have set
        // it first.
        switch (publication) {
            case "Blood":

                // First banner ever for this publication: store its id and the current time, then
                // show it.
                if (appPref.getString(appPref.BANNER_ID_Blood, "").isEmpty()) {
                    appPref.putString(appPref.BANNER_ID_Blood, bannerId);
                    appPref.putString(appPref.DATE_Blood, CommonFunction.getCurrentDate());
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_Blood, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.DATE_Blood, CommonFunction.getCurrentDate());
                    appPref.putString(appPref.BANNER_ID_Blood, bannerId);
                    return true;
                } else {
                    // Same banner again: compare now with the stored time plus 86,400 seconds.
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_Blood, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        // An empty or unreadable stored time throws a ParseException, so the
                        // banner is not shown.
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.SECOND, 86400);
                        // Strictly after: stored at 10:00, a check at exactly 10:00 the next day
                        // returns false and one at 10:00:01 returns true.
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.DATE_Blood, CommonFunction.getCurrentDate());
                            appPref.putString(appPref.BANNER_ID_Blood, bannerId);
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Same three-way rule with the keys for the second publication.
            case "Blood Advances":

                if (appPref.getString(appPref.BANNER_ID_Blood_Advances, "").isEmpty()) {
                    appPref.putString(appPref.DATE_Blood_Advances, CommonFunction.getCurrentDate());
                    appPref.putString(appPref.BANNER_ID_Blood_Advances, bannerId);
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_Blood_Advances, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.DATE_Blood_Advances, CommonFunction.getCurrentDate());
                    appPref.putString(appPref.BANNER_ID_Blood_Advances, bannerId);
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_Blood_Advances, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.SECOND, 86400);
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.DATE_Blood_Advances, CommonFunction.getCurrentDate());
                            appPref.putString(appPref.BANNER_ID_Blood_Advances, bannerId);
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same rule with the keys for the third publication; here the id is written before the
            // time.
            case "The Hematologist":
                if (appPref.getString(appPref.BANNER_ID_The_Hematologist, "").isEmpty()) {
                    appPref.putString(appPref.BANNER_ID_The_Hematologist, bannerId);
                    appPref.putString(appPref.DATE_The_Hematologist, CommonFunction.getCurrentDate());
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_The_Hematologist, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.BANNER_ID_The_Hematologist, bannerId);
                    appPref.putString(appPref.DATE_The_Hematologist, CommonFunction.getCurrentDate());
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_The_Hematologist, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.SECOND, 86400);
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.BANNER_ID_The_Hematologist, bannerId);
                            appPref.putString(appPref.DATE_The_Hematologist, CommonFunction.getCurrentDate());
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same rule with the keys for the fourth publication.
            case "ASH Clinical News":
                if (appPref.getString(appPref.BANNER_ID_ASH_Clinical_News, "").isEmpty()) {
                    appPref.putString(appPref.BANNER_ID_ASH_Clinical_News, bannerId);
                    appPref.putString(appPref.DATE_ASH_Clinical_News, CommonFunction.getCurrentDate());
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_ASH_Clinical_News, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.BANNER_ID_ASH_Clinical_News, bannerId);
                    appPref.putString(appPref.DATE_ASH_Clinical_News, CommonFunction.getCurrentDate());
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_ASH_Clinical_News, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.SECOND, 86400);
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.BANNER_ID_ASH_Clinical_News, bannerId);
                            appPref.putString(appPref.DATE_ASH_Clinical_News, CommonFunction.getCurrentDate());
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same rule with the "All" keys, for callers that pass "All" as the publication.
            case "All":
                if (appPref.getString(appPref.BANNER_ID_All, "").isEmpty()) {
                    appPref.putString(appPref.BANNER_ID_All, bannerId);
                    appPref.putString(appPref.DATE_All, CommonFunction.getCurrentDate());
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_All, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.BANNER_ID_All, bannerId);
                    appPref.putString(appPref.DATE_All, CommonFunction.getCurrentDate());
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_All, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.SECOND, 86400);
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.BANNER_ID_All, bannerId);
                            appPref.putString(appPref.DATE_All, CommonFunction.getCurrentDate());
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        // Not due, or the publication name matched no case.
        return false;

    }


    /**
     * This follows the same rules as isDailyBannerDue, but with a 7 day window. It also needs appPref
     * to be set beforehand.
     */
    public static boolean isWeeklyBannerDue(Context context, String bannerId, String publication) {

        // Same key layout as the daily check; only the window length differs.
        switch (publication) {
            case "Blood":
                if (appPref.getString(appPref.BANNER_ID_Blood, "").isEmpty()) {
                    appPref.putString(appPref.BANNER_ID_Blood, bannerId);
                    appPref.putString(appPref.DATE_Blood, CommonFunction.getCurrentDate());
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_Blood, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.DATE_Blood, CommonFunction.getCurrentDate());
                    appPref.putString(appPref.BANNER_ID_Blood, bannerId);
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_Blood, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        // Calendar.add rolls larger fields forward, so adding 7 days near the end
                        // of a year moves into the next year.
                        cal.add(Calendar.DAY_OF_YEAR, 7);
                        // Shown again only once more than seven full days have passed since the
                        // stored time.
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.DATE_Blood, CommonFunction.getCurrentDate());
                            appPref.putString(appPref.BANNER_ID_Blood, bannerId);
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same weekly rule with the keys for the second publication.
            case "Blood Advances":

                if (appPref.getString(appPref.BANNER_ID_Blood_Advances, "").isEmpty()) {
                    appPref.putString(appPref.DATE_Blood_Advances, CommonFunction.getCurrentDate());
                    appPref.putString(appPref.BANNER_ID_Blood_Advances, bannerId);
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_Blood_Advances, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.DATE_Blood_Advances, CommonFunction.getCurrentDate());
                    appPref.putString(appPref.BANNER_ID_Blood_Advances, bannerId);
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_Blood_Advances, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.DAY_OF_YEAR, 7);
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.DATE_Blood_Advances, CommonFunction.getCurrentDate());
                            appPref.putString(appPref.BANNER_ID_Blood_Advances, bannerId);
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same weekly rule with the keys for the third publication.
            case "The Hematologist":
                if (appPref.getString(appPref.BANNER_ID_The_Hematologist, "").isEmpty()) {
                    appPref.putString(appPref.BANNER_ID_The_Hematologist, bannerId);
                    appPref.putString(appPref.DATE_The_Hematologist, CommonFunction.getCurrentDate());
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_The_Hematologist, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.BANNER_ID_The_Hematologist, bannerId);
                    appPref.putString(appPref.DATE_The_Hematologist, CommonFunction.getCurrentDate());
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_The_Hematologist, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.DAY_OF_YEAR, 7);
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.BANNER_ID_The_Hematologist, bannerId);
                            appPref.putString(appPref.DATE_The_Hematologist, CommonFunction.getCurrentDate());
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same weekly rule with the keys for the fourth publication.
            case "ASH Clinical News":
                if (appPref.getString(appPref.BANNER_ID_ASH_Clinical_News, "").isEmpty()) {
                    appPref.putString(appPref.BANNER_ID_ASH_Clinical_News, bannerId);
                    appPref.putString(appPref.DATE_ASH_Clinical_News, CommonFunction.getCurrentDate());
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_ASH_Clinical_News, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.BANNER_ID_ASH_Clinical_News, bannerId);
                    appPref.putString(appPref.DATE_ASH_Clinical_News, CommonFunction.getCurrentDate());
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_ASH_Clinical_News, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.DAY_OF_YEAR, 7);
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.BANNER_ID_ASH_Clinical_News, bannerId);
                            appPref.putString(appPref.DATE_ASH_Clinical_News, CommonFunction.getCurrentDate());
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same weekly rule with the "All" keys.
            case "All":
                if (appPref.getString(appPref.BANNER_ID_All, "").isEmpty()) {
                    appPref.putString(appPref.BANNER_ID_All, bannerId);
                    appPref.putString(appPref.DATE_All, CommonFunction.getCurrentDate());
                    return true;
                } else if (!appPref.getString(appPref.BANNER_ID_All, "").equalsIgnoreCase(bannerId)) {
                    appPref.putString(appPref.BANNER_ID_All, bannerId);
                    appPref.putString(appPref.DATE_All, CommonFunction.getCurrentDate());
                    return true;
                } else {
                    String currentDate = CommonFunction.getCurrentDate();
                    String fetchDate = appPref.getString(appPref.DATE_All, "");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    try {
                        Date currentDateObj = format.parse(currentDate);
                        Date lastDateObj = format.parse(fetchDate);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lastDateObj);
                        cal.add(Calendar.DAY_OF_YEAR, 7);
                        if (currentDateObj.compareTo(cal.getTime()) > 0) { // true if currentDate is after userDate
                            //lets show the banner!
                            appPref.putString(appPref.BANNER_ID_All, bannerId);
                            appPref.putString(appPref.DATE_All, CommonFunction.getCurrentDate());
                            return true;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Not due, or the publication name matched no case.
        return false;
    }


}
