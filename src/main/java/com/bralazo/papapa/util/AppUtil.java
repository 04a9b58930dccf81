package com.bralazo.papapa.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.bralazo.papapa.JsonModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Static helpers shared by the screens, the api client and the update code: preferences, sizes,
 * device and build ids, text and date helpers, small internal files and the share QR code.
 */
public final class AppUtil {

    /** All values of getPreference/putPreference live in this one preferences file. */
    private static final String PREFS_NAME = "papapa";

    /** Saved models are kept apart from same-named plain files (e.g. the "splash" image). */
    private static final String MODEL_PREFIX = "model_";

    /** Channel reported when the manifest names none (meta-data UMENG_CHANNEL). */
    private static final String DEFAULT_CHANNEL = "default";

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private AppUtil() {
    }

    /** True for null, "" and text of spaces only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The stored string for key, or def when none was stored. */
    public static String getPreference(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /** Stores value under key; a null value removes the key, so later reads give the default. */
    public static void putPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Density-independent pixels to device pixels, rounded, e.g. 20dp at density 3 gives 60. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Id of this device: Settings.Secure.ANDROID_ID, or, where the system gives none, a random id
     * made once and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isBlank(id)) {
            id = getPreference(context, "device_id", null);
            if (isBlank(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                putPreference(context, "device_id", id);
            }
        }
        return id;
    }

    /** The distribution channel from the manifest meta-data UMENG_CHANNEL, else "default". */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
            if (channel != null && !isBlank(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /** versionName of the installed package, "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Root of the external storage, or null while it is not mounted. */
    public static String getExternalStoragePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /** True when a network connection is up. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when some installed activity can be started with the intent. */
    public static boolean canHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** MD5 of the UTF-8 bytes of text as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** URLEncoder form in UTF-8: space becomes '+', ':' becomes "%3A". */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    /**
     * The key=value pairs after the first '?' of url (or of the whole text when it has no '?').
     * Values are returned as they stand, not decoded: callers decode what they need. A key
     * without '=' maps to "".
     */
    public static HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** The members of a JSON object text as strings; empty for blank or invalid text. */
    public static HashMap<String, String> parseJsonToMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (isBlank(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** text parsed with pattern in the default time zone, or null when it doesn't parse. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in epoch milliseconds, 0 when it doesn't parse. */
    public static long parseDateTime(String text) {
        Date date = parseDate(text, DATE_TIME_PATTERN);
        return date == null ? 0 : date.getTime();
    }

    /** True when the epoch-millisecond time lies before today's local midnight (0 included). */
    public static boolean isBeforeToday(long time) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return time < today.getTimeInMillis();
    }

    /**
     * Countdown text "mm:ss:SS" (minutes, seconds, hundredths) of a remaining time in ms, as the
     * countdowns tick every 10 ms; e.g. 65430 gives "01:05:43". Minutes are not wrapped at 60.
     */
    public static String formatDuration(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long minutes = millis / 60000;
        long seconds = millis / 1000 % 60;
        long hundredths = millis / 10 % 100;
        return String.format(Locale.US, "%02d:%02d:%02d", minutes, seconds, hundredths);
    }

    /**
     * Chance of count out of total as a percentage with two decimals and a '%' sign, e.g. 1 of 8
     * gives "12.50%". A chance that two decimals would round away is written "低于0.01%" and one
     * just short of certain "高于99.99%"; callers colour these qualifiers with the label. A total
     * of 0 or less gives "0.00%".
     */
    public static String formatProgressPercent(int count, int total) {
        if (total <= 0) {
            return "0.00%";
        }
        double percent = count * 100.0 / total;
        if (percent > 0 && percent < 0.01) {
            return "低于0.01%";
        }
        if (percent > 99.99 && percent < 100) {
            return "高于99.99%";
        }
        return String.format(Locale.US, "%.2f%%", percent);
    }

    /**
     * Writes model.toJson() to the internal file of name; null deletes it, so loadModel then
     * gives null.
     */
    public static void saveModel(Context context, String name, JsonModel model) {
        String file = MODEL_PREFIX + name;
        if (model == null) {
            context.deleteFile(file);
            return;
        }
        OutputStream out = null;
        try {
            out = context.openFileOutput(file, Context.MODE_PRIVATE);
            out.write(model.toJson().toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /** A new instance of type filled by parse from what saveModel wrote under name, or null. */
    public static <T extends JsonModel> T loadModel(Context context, String name, Class<T> type) {
        String text = readFileText(context, MODEL_PREFIX + name);
        if (isBlank(text)) {
            return null;
        }
        try {
            T model = type.newInstance();
            model.parse(new JSONObject(text));
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The UTF-8 text of an internal file, or null when it is missing or unreadable. */
    public static String readFileText(Context context, String name) {
        InputStream in = null;
        try {
            in = context.openFileInput(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Fetches url into the internal file name (blocking; call it off the main thread). The file
     * is replaced only after a complete HTTP 200 download, so a failure keeps the old one.
     */
    public static boolean downloadFile(Context context, String url, String name) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File dir = context.getFilesDir();
        File temp = new File(dir, name + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return temp.renameTo(new File(dir, name));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * QR code of text as a black-on-white bitmap, 240dp square, or null when text can't be
     * encoded.
     */
    public static Bitmap createQrBitmap(Context context, String text) {
        int size = dpToPx(context, 240);
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
