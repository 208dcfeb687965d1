/*
 * Static helpers that probe the device's Google Play services and Play Store packages through
 * GoogleApiAvailability and PackageManager, and that pull a code and a message out of a
 * pipe-delimited debug string. The helpers share no state, and each probe catches its lookup
 * failure and returns false or a fixed string instead. resolveErrorCode and resolveErrorMessage
 * read the second and third fields of the same layout.
 */
package com.drateno.sdk.basic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayUtils {
    /**
     * 检测 GMS 是否可用
     */
    public static boolean isGmsAvailable(Context context) {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

            // Any status other than SUCCESS, such as a missing, disabled or outdated install,
            // counts as unavailable.
            return resultCode == ConnectionResult.SUCCESS;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取 GMS 版本号
     */
    public static String getGmsVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo gmsInfo = pm.getPackageInfo("com.google.android.gms", 0);
            return gmsInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // There are three outcomes: the installed versionName, this fixed text when the
            // package is absent, or an empty string on any other exception.
            return "GMS not installed";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否是从 Play Store 安装的应用
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            String myPackageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();

            String installer = pm.getInstallerPackageName(myPackageName);

            // Putting the literal first keeps the check null-safe, since the installer is null
            // when unknown, and a null installer gives false.
            return "com.android.vending".equals(installer);
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Play Store 是否已安装（可能被禁用）
     */
    public static boolean isPlayStoreInstalled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.android.vending", 0);

            // 不会抛异常，说明已安装
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Play Store 是否已安装并可用
     */
    public static boolean isPlayStoreEnabled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_SERVICES);
            // 检查应用信息
            android.content.pm.ApplicationInfo appInfo = info.applicationInfo;
            // An installed but disabled Play Store returns false here, the same as a missing one.
            return appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;   // Play Store未安装
        }
    }

    /**
     * 获取 Google Play Store 版本号
     */
    public static String getPlayStoreVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo playStoreInfo = pm.getPackageInfo("com.android.vending", 0);
            // For example, versionName "1.2" with versionCode 5 gives "1.2 (code: 5)".
            return playStoreInfo.versionName + " (code: " + playStoreInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "Play Store not installed";
        }
    }

    /**
     * 解析错误码
     */
    public static String resolveErrorCode(int responseCode, String debugMessage) {
        String errorCode = responseCode + "";
        String separator = "|";
        if (!TextUtils.isEmpty(debugMessage) && debugMessage.contains(separator)) {
            String[] split = debugMessage.split("\\|");
            // For example, "E|OriginalCode: 7|OriginalMessage: Failed" splits into three fields
            // and yields "7". split drops trailing empty fields, so "E|7|" gives only two fields
            // and the numeric responseCode is kept.
            if (split.length >= 3) {
                String code = split[1].replace("OriginalCode:", "").trim();
                if (!TextUtils.isEmpty(code)) {
                    errorCode = code;
                }
            }
        }

        return errorCode;
    }

    /**
     * 解释错误信息
     */
    public static String resolveErrorMessage(String debugMessage) {
        String separator = "|";
        if (!TextUtils.isEmpty(debugMessage) && debugMessage.contains(separator)) {
            String[] split = debugMessage.split("\\|");
            if (split.length >= 3) {
                // For the example above this yields "Failed"; otherwise the input comes back
                // unchanged, including null or empty input.
                String message = split[2].replace("OriginalMessage:", "").trim();
                if (!TextUtils.isEmpty(message)) {
                    debugMessage = message;
                }
            }
        }

        return debugMessage;
    }
}
