/*
 * Asks the update server for the latest version with an OkHttp GET and keeps the reply in the
 * "update_message" preference when it announces an update. It also checks the downloaded
 * <package>.apk in the external download folder against that reply. The expected order is
 * checkUpdate to fetch and cache, downloadUpdate to fetch the apk, then getCachedUpdate to offer
 * it. getCachedUpdate returns the update only while the apk passes the version and signature
 * checks and the cached version is newer than the installed one. Apk files that fail these checks
 * are deleted.
 */
package com.bralazo.papapa.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.AppUpdate;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for app updates and manages the downloaded update apk.
 */
public final class UpdateChecker {

	// 检查更新间隔时长，单位ms
	private static long updateInterval = 1000 * 60 * 60 * 12;
	
	/**
	 * 读取缓存的更新信息，安装包已下载且版本较新时返回
	 * 
	 */
    public static AppUpdate getCachedUpdate(final Context context) {
    	// The empty default means no reply has been cached yet, so the method returns null.
    	final String message = AppUtil.getPreference(context,"update_message", "");
    	if (message != null && !message.trim().equals("")) {
            final AppUpdate update = parseUpdate(message);
            // isApkReady already deletes an apk with the wrong version or signature. This else
            // branch deletes a matching apk whose version is no longer newer than the installed
            // app, for example once the update has been installed.
            if (isApkReady(context, update)) {
                if (hasNewerCachedUpdate(context)) {
                    return update;
                } else {
                    final String destPath = AppUtil.getExternalStoragePath();
                    final File file = new File(destPath + "/download/", context.getPackageName() + ".apk");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        return null;
    }

    public static AppUpdate checkUpdate(final Context context, final String uid, final String ticket, final String rc) {
        return requestUpdate(context, uid, ticket, rc);
    }

    /**
     * Returns null when the message is not JSON or has no integer err_code, or when err_code is
     * not 0.
     */
    private static AppUpdate parseUpdate(final String message) {
        AppUpdate result = null;
        try {
            final JSONObject json = new JSONObject(message);
            if (json.getInt("err_code") == 0) {
                result = new AppUpdate();
                result.setStatus(json.getInt("status"));
                result.setAppRecommendUpdate(json.getInt("app_recommend_update"));
                result.setDownloadUrl(json.getString("download_url"));
                result.setVersion(json.getString("version"));
                result.setUpdateIsForce(json.getInt("update_is_force"));
                result.setWhatNews(json.getString("what_news"));
                result.setUtime(json.getString("utime"));
            } else {
                result = null;
            }
        } catch (final JSONException e) {
        }
        return result;
    }

    /**
     * Passes only if the update is actionable and the archive is this same app signed with the
     * installed app's signatures. Its versionName must also start with the announced version:
     * update "2.1" accepts archive "2.1.3".
     */
    public static boolean isApkReady(final Context context, final AppUpdate update) {
        if (!needsUpdate(update)) {
            return false;
        }
        final String destPath = AppUtil.getExternalStoragePath();
        final File file = new File(destPath + "/download/", context.getPackageName() + ".apk");
        if (!file.exists()) {
            return false;
        }
        // GET_SIGNATURES is needed so the archive's signatures field is filled for
        // isSignedAsInstalled.
        final PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(destPath + "/download/" +
                context.getPackageName() + ".apk", PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (packageInfo == null || packageInfo.versionName == null
                || !packageInfo.versionName.startsWith(update.getVersion())
                || !isSignedAsInstalled(context, packageInfo)) {
            file.delete();
            return false;
        }else {
            return true;
        }
    }

    /**
     * Fails on a different package name and on a null or empty signature array on either side.
     */
    private static boolean isSignedAsInstalled(final Context context, final PackageInfo archiveInfo) {
        if (!context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        final Signature[] archiveSignatures = archiveInfo.signatures;
        if (archiveSignatures == null || archiveSignatures.length == 0) {
            return false;
        }
        try {
            final Signature[] installedSignatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (installedSignatures == null || installedSignatures.length == 0) {
                return false;
            }
            // Comparing sets makes the order of the signatures irrelevant; both sides must hold
            // exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(installedSignatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveSignatures)));
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the same <package>.apk file name that isApkReady and getCachedUpdate look for. The
     * status map and the result are passed straight through to DownloadManager.download.
     */
    public static boolean downloadUpdate(final Context context, final AppUpdate update, final HashMap<String, Integer> status) {
        final String appFName = context.getPackageName() + ".apk";
        final String desc = "";
        final DownloadManager downloadManager = new DownloadManager(context, update.getDownloadUrl(), appFName, desc);
        return downloadManager.download(status);
    }

    public static boolean needsUpdate(final AppUpdate update) {
        // True only for a non-null update with status 1 and a non-blank version.
        return !(update == null || update.getStatus() != 1 || AppUtil.isBlank(update.getVersion()));
    }

    /**
     * Compares the first three numeric parts in order, and the first unequal part decides. With
     * local 1.2.9 and remote 1.3.0, index 0 is equal, then 3 > 2 gives true. If all three parts
     * are equal, the result is false. If a part is missing or not a number, the exception ends the
     * loop with false, so remote "1.2" against local "1.2.0" is false.
     */
    private static boolean isNewerVersion(final String[] localVersion, final String[] remoteVersion) {
    	boolean result = false;
        for (int i = 0; i < 3; i++) {
            try {
                if (Integer.parseInt(remoteVersion[i]) == Integer.parseInt(localVersion[i])) {
                    continue;
                } else if(Integer.parseInt(remoteVersion[i]) > Integer.parseInt(localVersion[i])) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return result;
    }

    /**
     * The uid, ticket and rs parameters are sent only for a non-blank uid. The code parameter is
     * the MD5 of the package name plus a fixed suffix.
     */
    private static AppUpdate requestUpdate(final Context context, final String uid, final String ticket, final String rc) {
    	final HashMap<String, String> params = new HashMap<String, String>();
        params.put("os_type", "android");
        params.put("channel", AppUtil.getChannelId(context));
        params.put("app_version", AppUtil.getVersionName(context));
        params.put("pack_name", context.getPackageName());
        if (!AppUtil.isBlank(uid)) {
            params.put("uid", uid);
            params.put("ticket", ticket);
            params.put("rs", rc);
        }
        params.put("code", AppUtil.md5(context.getPackageName() + "papa_update"));
        AppUpdate update = null;
        try {
            final StringBuilder paramSB = new StringBuilder();
            // params always holds at least the four fixed keys here. Keys appear in HashMap order,
            // and deleteCharAt removes the trailing "&".
            if (!params.isEmpty()) {
                final Set<String> keys = params.keySet();
                for (String key : keys) {
                    paramSB.append(key).append("=").append(params.get(key)).append("&");
                }
                paramSB.deleteCharAt(paramSB.length() - 1);
            }
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder().url(Constants.UPDATE_URL + paramSB.toString()).build();
            final String message = client.newCall(request).execute().body().string();
            // update_time is stored once any body has been read, even if it then fails to parse.
            AppUtil.putPreference(context,"update_time", "" + System.currentTimeMillis());
            update = parseUpdate(message);
            // A reply without an actionable update leaves any earlier cached message in place.
            if (needsUpdate(update)) {
                AppUtil.putPreference(context,"update_message", message);
            }
        }  catch (final Exception e) {
        	// On a network or read failure the method returns null.
        	e.printStackTrace();
        }
        return update;
    }

    /**
     * Re-parses the cached reply and compares its version with the installed versionName, both
     * split on dots.
     */
    public static boolean hasNewerCachedUpdate(final Context context) {
    	final String message = AppUtil.getPreference(context,"update_message", "");
        if (message != null && !message.trim().equals("")) {
            final AppUpdate update = parseUpdate(message);
            if (needsUpdate(update)) {
                final String remoteVersion = update.getVersion();
                final String localVersion = AppUtil.getVersionName(context);
                final String[] remoteParts = remoteVersion.trim().split("\\.");
                final String[] localParts = localVersion.trim().split("\\.");
                if (isNewerVersion(localParts, remoteParts)){
                    return true;
                }
            }
        }
        return false;
    }
}
