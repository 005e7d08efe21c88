/*
 * Gathers static helpers used across the app's screens: device and network checks, permission
 * tests, number, phone and query-string formatting or parsing, keyboard and list sizing, and
 * dialogs that send the user to location settings. The methods share no state; some build on
 * others, as formatBigDecimal and roundDecimal go through formatDecimal, getDeviceName through
 * capitalize, getDeviceId through needsPhoneStatePermission, and the location dialog's OK button
 * through openLocationSettings.
 */
package com.miretor.wings.utility;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.CountryCodes;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ApiUtils
{

    public static void noop(Context context, int value)
    {
    }

    /**
     * Removes the notification posted with this id; order notifications use the order id.
     */
    public static void cancelNotification(Context context, int notificationId)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
        {
            manager.cancel(notificationId);
        }
    }

    public static void hideKeyboard(final View view)
    {

        // Any view attached to the window works, since only its window token is used; flags 0
        // requests no extra hide conditions.
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


    }

    public static void callPhone(Activity activity, String phone)
    {
        if (TextUtils.isEmpty(phone))
        {
            return;
        }
        try
        {
            String PHONE_URI = "tel:" + phone;
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call, so
            // no CALL_PHONE permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(PHONE_URI));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e)
        {
            // Any failure, such as no app handling the dial intent, is printed and swallowed so
            // the caller continues.
            e.printStackTrace();
        }
    }


    public static String capitalize(String string)
    {
        // Returns "" for null or empty input and upper-cases only the first character, e.g.
        // "hello" becomes "Hello"; the rest is left untouched.
        if (string == null || string.length() == 0)
        {
            return "";
        }
        char first = string.charAt(0);
        if (Character.isUpperCase(first))
        {
            return string;
        } else
        {
            return Character.toUpperCase(first) + string.substring(1);
        }
    }

    public static boolean isNetworkConnected()
    {
        // Only mobile and Wi-Fi networks are checked; a type with no network info counts as
        // disconnected, and other connection types are not considered.
        ConnectivityManager cm = (ConnectivityManager) WingApplication.getApplicationCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileState = (mobile != null) ? mobile.getState() : NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = (wifi != null) ? wifi.getState() : NetworkInfo.State.DISCONNECTED;
        return mobileState.equals(NetworkInfo.State.CONNECTED) || wifiState.equals(NetworkInfo.State.CONNECTED);
    }


    public static Uri createImageUri(Context context)
    {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        // Each call adds a new MediaStore image row, titled with the local time to the second, and
        // returns its content URI.
        cv.put(MediaStore.Images.Media.TITLE, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
    }


    public static boolean hasLocationPermission(Context context)
    {
        // Up to API 22 permissions are granted at install time, so no runtime check is made; from
        // API 23 either fine or coarse location is enough.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            return true;
        }
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    public static long getCurrentMinut()
    {
        // Steps the clock back one minute and zeroes the seconds, leaving milliseconds as they
        // were: at 10:15:42.300 the result is the epoch time of 10:14:00.300. The lenient calendar
        // carries minute -1 back into the previous hour's 59.
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 1);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Long getDefaultMarketPlaceID()
    {
        return Long.valueOf(Constants.versionCode);
    }


    public static String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it: manufacturer "foo"
        // with model "foo X" gives "Foo X", and with model "X" also gives "Foo X".
        if (model.startsWith(manufacturer))
        {
            return capitalize(model);
        } else
        {
            return capitalize(manufacturer) + " " + model;
        }
    }


    public static Uri getImageUri()
    {
        try
        {
            // Creates an empty file named img, a generated number and .jpg in the external storage
            // root; any failure, including missing storage access, yields null.
            File photo = File.createTempFile("img", ".jpg",

                    Environment.getExternalStorageDirectory());
            return Uri.fromFile(photo);
        } catch (Exception e)
        {
            return null;
        }
    }

    public static boolean needsPhoneStatePermission(Context context)
    {
        // True only from API 23 on when READ_PHONE_STATE has not been granted; earlier versions
        // never need the runtime grant.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
    }


    public static String getSimCountryName(Context context)
    {
        // Looks up the SIM's upper-cased ISO country code in CountryCodes and returns that entry's
        // dial code, not a name; null when the code is not in the table.
        int countryIndex = CountryCodes.indexOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimCountryIso().toUpperCase());
        if (countryIndex > -1)
        {
            return CountryCodes.getDialCode(countryIndex);
        }
        return null;
    }


    public static String formatDecimal(double value)
    {
        // Whole numbers print without a fraction, e.g. 5.0 gives "5"; others are scaled to the
        // PreferenceUtils decimal count with half-down rounding, so at 2 places 2.345 gives "2.34"
        // and 2.3 gives "2.30".
        if (value % 1 == 0)
        {
            return String.valueOf(Double.valueOf(value).intValue());
        }else
        {
            BigDecimal bigDecimal = BigDecimal.valueOf(value);
            bigDecimal = bigDecimal.setScale(PreferenceUtils.getDecimalPoint().intValue(), BigDecimal.ROUND_HALF_DOWN);
            return String.valueOf(bigDecimal);
        }


    }


    public static String formatBigDecimal(BigDecimal value)
    {
        if (value == null)
        {
            value = BigDecimal.ZERO;
        }
        return formatDecimal(value.doubleValue());
    }


    public static Double roundDecimal(double value)
    {
        // Round-trips through the formatted string, e.g. 2.345 at 2 places comes back as 2.34.
        return Double.valueOf(formatDecimal(value));
    }


    public static String getDeviceId(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to ANDROID_ID on devices with no phone radio, and on API 23+ when
        // READ_PHONE_STATE is missing; otherwise the telephony device id is returned.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
        {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && needsPhoneStatePermission(context))
        {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return telephonyManager.getDeviceId();
    }


    public static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static Map<String, String> parseQueryString(String query) throws UnsupportedEncodingException
    {
        Map<String, String> params = new LinkedHashMap<>();
        // Splits on every & and then on the first = only, decoding both sides as UTF-8:
        // "a=1&b=x%20y&c" gives {a=1, b=x y}, since pairs without = are dropped. A repeated key
        // keeps the last value but its first position in the map.
        String[] pairs = query.split("&");
        for (String pair : pairs)
        {
            int idx = pair.indexOf("=");
            if (idx > -1)
            {
                params.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return params;
    }





    public static String formatNumber(Double value)
    {
        // Uses the default locale's grouping and separators with two to four fraction digits: in
        // an en-US locale 1234.5 gives "1,234.50" and 1.23456 gives "1.2346".
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(4);
        return formatter.format(value);
    }


    public static Phonenumber.PhoneNumber parsePhoneNumber(String phone)
    {

        if (TextUtils.isEmpty(phone))
        {
            return null;
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        try
        {
            // Numbers without a leading + are read as local numbers of region AE; empty input or a
            // parse failure returns null.
            phoneNumber = phoneUtil.parse(phone, "AE");
        } catch (NumberParseException e)
        {
            e.printStackTrace();
        }
        return phoneNumber;
    }


    public static Point getScreenSize(Context context)
    {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // If no window manager or display is available, the returned point stays at 0,0.
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display != null)
        {
            display.getSize(size);
        }
        return size;
    }


    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        // Sums both paddings, each row's measured height and one divider between each pair of
        // rows: three 40px rows, 8px padding top and bottom and 2px dividers give 16 + 120 + 4 =
        // 140px.
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    public static boolean isLocationEnabled(Context context)
    {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    public static void showKeyboard(View view, int flags)
    {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, flags);
    }

    public static MaterialDialog showLocationDialog(Activity activity)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.oops);
        builder.content(R.string.message_enable_location);
        builder.callback(new MaterialDialog.ButtonCallback()
        {
            @Override
            public void onPositive(MaterialDialog dialog)
            {
                super.onPositive(dialog);
                dialog.dismiss();
                openLocationSettings(activity);
            }

            @Override
            public void onNegative(MaterialDialog dialog)
            {
                super.onNegative(dialog);
                dialog.dismiss();
                activity.finish();
            }
        });
        // With autoDismiss off, each button callback dismisses the dialog itself before acting: OK
        // opens location settings, Cancel finishes the calling activity.
        builder.autoDismiss(false);
        builder.positiveText(R.string.ok);
        builder.negativeText(android.R.string.cancel);
        MaterialDialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    public static void showLocationNotFoundDialog(Activity activity)
    {
        TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.text_view, null);
        textView.setText(R.string.msg_location_not_found);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(textView, false);
        builder.positiveText(R.string.ok);
        builder.titleColor(activity.getResources().getColor(R.color.text_color));
        builder.onPositive((dialog, which) -> dialog.dismiss());
        builder.build().show();
    }

    private static void openLocationSettings(Activity activity)
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starts settings only if some activity handles the intent, avoiding
        // ActivityNotFoundException; the result returns to the activity with request code 6.
        if (intent.resolveActivity(activity.getPackageManager()) != null)
        {
            activity.startActivityForResult(intent, 6);
        }
    }


}
