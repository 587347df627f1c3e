/*
 * Static helpers that mostly read this package's own data through the application context held in
 * BaseApplication: meta-data values, app name, package name, version, and whether another package
 * is installed. Others read asset text, check and request the overlay permission through
 * reflection and Settings, bold a TextView, test for blank strings, round doubles with BigDecimal
 * and scale bitmaps. Package lookup failures are caught and replaced by defaults, so these methods
 * return a default instead of throwing.
 */
package com.dravetix.position.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.text.TextPaint;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetix.position.base.BaseApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * 工具类
 */
public class PublicUtil {

    public static boolean metaBoolean(String s) {
        boolean flag = false;
        try {
            ApplicationInfo applicationInfo = BaseApplication.appContext.getPackageManager().getApplicationInfo(BaseApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean gives false when the key is absent, and a failed lookup also
            // leaves false.
            flag = applicationInfo.metaData.getBoolean(s);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }


    public static String metadata(String s) {
        String value = "";
        try {
            ApplicationInfo applicationInfo = BaseApplication.appContext.getPackageManager().getApplicationInfo(BaseApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for an absent key; "" comes back only when the package
            // lookup fails.
            value = applicationInfo.metaData.getString(s);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int metadataInt(String s) {
        int value =0;
        try {
            ApplicationInfo applicationInfo = BaseApplication.appContext.getPackageManager().getApplicationInfo(BaseApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            // An absent key and a failed lookup both give 0, so a stored 0 cannot be told apart
            // from a missing value.
            value = applicationInfo.metaData.getInt(s);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 判断APK是否已安装
     *
     * @param packageName
     * @return
     */
    public static boolean checkApkExist(String packageName) {
        // Null or empty names are rejected before PackageManager is asked.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were removed but kept their data;
            // only NameNotFoundException counts as not installed.
            BaseApplication.appContext.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName() {
        String appName = "";
        PackageManager packageManager = BaseApplication.appContext.getPackageManager();
        try {
            // Gets the label from this package's application info; "" is returned if the lookup
            // fails.
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(BaseApplication.appContext.getPackageName(),
                    PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }


    /**
     * 获取包名
     */
    public static String getAppPackage() {
        return BaseApplication.appContext.getPackageName();
    }


    /**
     * 读取Assets文件信息
     */
    public static String readAssets(Context context, String assetName) {
        StringBuilder buf = new StringBuilder();
        try (InputStream in = context.getAssets().open(assetName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String str;
            // readLine drops line endings, so lines are joined with no separator: "a\nb" becomes
            // "ab". On any error, the text read so far is returned.
            while ((str = reader.readLine()) != null) {
                buf.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }


    public static int getVersionCode() {
        // 1 is the fallback version code when package info cannot be read.
        return getAppInfo() == null ? 1 : getAppInfo().versionCode;
    }

    public static String getVersionName() {
        return getAppInfo() == null ? "" : getAppInfo().versionName + "";
    }


    /**
     * Flags of 0 ask only for basic package info; null is returned when the lookup fails, and both
     * version getters check for that.
     */
    public static PackageInfo getAppInfo() {
        try {
            PackageManager packageManager = BaseApplication.appContext.getPackageManager();
            return packageManager.getPackageInfo(BaseApplication.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /*
     * 判断用户是否开启悬浮窗权限
     */
    public static boolean checkAlertWindowsPermission(Context context) {
        // Calls AppOpsManager.checkOp(int, int, String) by reflection with op 24, the calling uid
        // and this package name, and counts only MODE_ALLOWED as granted; any exception leaves
        // false.
        boolean permission = false;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject1 = new Object[3];
            arrayOfObject1[0] = 24;
            arrayOfObject1[1] = Binder.getCallingUid();
            arrayOfObject1[2] = context.getPackageName();
            int m = (Integer) method.invoke(object, arrayOfObject1);
            permission = m == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permission;
    }


    /*
     * 申请悬浮窗权限
     */
    public static void applyCommonPermission(Context context) {
        try {
            Class clazz = Settings.class;
            // The action name is read from Settings by reflection, so a platform without that
            // field throws and falls through to the toast.
            Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            // NEW_TASK lets a context that is not an Activity start the settings screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no activity that can handle the intent, falls back to a long
            // toast telling the user to open the setting by hand.
            Toast.makeText(context, "请进入设置页面打开" + PublicUtil.getAppName() + "悬浮窗权限！", Toast.LENGTH_LONG).show();
        }
    }

    //加粗
    public static void setTextViewBold(TextView textView) {
        if (textView != null) {
            TextPaint tp = textView.getPaint();
            // Fake bold thickens the glyph strokes without changing the typeface; postInvalidate
            // asks for a redraw and may be called off the UI thread.
            tp.setFakeBoldText(true);
            textView.postInvalidate();
        }
    }


    public static boolean isEmpty(String str) {
        // True for null, "" and whitespace-only text such as "  ".
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }


    /**
     * 按scale参数指定的小数位数四舍五入。
     */
    public static double round(Double v, int scale) {
        double result = 0;
        if (scale < 0) {
            // A negative scale returns the value without rounding.
            return v;
        } else {
            // Double.toString keeps the short decimal form, so 2.345 becomes "2.345", whereas new
            // BigDecimal(2.345) would be 2.34499…; a null value is treated as 0.0.
            BigDecimal bl_1 = v == null ? new BigDecimal("0.0") : new BigDecimal(Double.toString(v));
            BigDecimal bl_2 = v == null ? new BigDecimal("1") : new BigDecimal("1");
            // Dividing by 1 at the given scale with HALF_UP does the rounding: round(2.345, 2)
            // gives 2.35, and round(-2.5, 0) gives -3.0.
            result = bl_1.divide(bl_2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return result;
    }

    public static Bitmap changeBitmapSize(Bitmap src, int dst_w, int dst_h) {
        int src_w = src.getWidth();// 原始图像宽度
        int src_h = src.getHeight();// 原始图像高度
        // The x and y factors are separate, so the aspect ratio is not kept: 200x100 scaled to
        // 50x50 uses factors 0.25 and 0.5.
        float scaleWidth = ((float) dst_w) / src_w;
        float scaleHeight = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        // Passing true turns on filtering, which smooths the scaled pixels; the whole source area
        // is used.
        return Bitmap.createBitmap(src, 0, 0, src_w, src_h, matrix,
                true);
    }
}
