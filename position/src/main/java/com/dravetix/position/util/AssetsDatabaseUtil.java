package com.dravetix.position.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies a bundled asset file into the app's private files directory once, on a background thread
 * so the caller is not blocked.
 */
public class AssetsDatabaseUtil {

    /**
     * 复制资产目录下的数据库到本地的目录中
     * 放在子线程中处理
     *
     * @param dbname
     */
    public static void copyDB(final Context context, final String dbname) {
        // 子线程耗时操作
        new Thread() {
            public void run() {
                try {
                    // 获取以后文件存放的路径
                    File file = new File(context.getFilesDir(), dbname);
                    // An empty file counts as missing, so a copy cut short at zero bytes is redone
                    // on the next call; a partly written file is deleted below.
                    if (!file.exists() || file.length() <= 0) {
                        // 获取assets目录的数据库文件
                        // 输入流写到本地
                        try (InputStream is = context.getAssets().open(dbname);
                             FileOutputStream fos = context.openFileOutput(dbname, Context.MODE_PRIVATE)) {
                            int len;
                            byte[] buffer = new byte[1024];
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                    } else {
                        Log.i("SplashActivity", "数据库是存在的。无需拷贝");
                    }

                } catch (Exception e) {
                    // Any failure, including a missing asset, is only printed and the caller gets
                    // no signal; a partly written file is deleted, so the next call copies again.
                    context.deleteFile(dbname);
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }
}
