package com.elnorex.phonelocation.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 将 assets 中的数据库文件拷贝到应用的 files 目录
 */
public class AssetsDBHelp {

    /**
     * Runs on a new thread and returns at once, so the file may not exist yet when the caller goes
     * on to open it. Each call starts its own thread.
     */
    public static void copyDB(final Context context, final String dbname) {
        /** 其实拷贝数据库也是一个IO操作，同样放在子线程里比较好 */
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = new File(context.getFilesDir(), dbname);
                    // An existing non-empty file is kept as is, so a newer asset never replaces
                    // it; a zero-length file is copied again.
                    if (file.exists() && file.length() > 0) {
                        Log.i("SplashActivity", "数据库是存在的。无需拷贝");
                    } else {
                        //应用程序的包目录下的files目录的绝对路径端, 我们将把存在于 assets当中的数据库文件拷贝到这里.
                        //1. getAssets 获取我们创建的 assets目录
                        //2. open(dbname) 打开我们存在于assets目录当中的数据库文件. 并获取输入流
                        /** 拷贝的目的地 这里是个坑, 一定是要用 openFileOutput */
                        //get the file which storage in your app package's file derectory.
                        //this is a absolute route
                        //3. 资源的读写
                        //4. context.getFileDir context 里面有文件目录和资源目录
									/*
									*使用 context得到files目录的绝对路径
									*dbname: 就是数据库的名称
									*mode:   就是打开模式.
									*				    0:  私有  该文件只可以被创建此文件的应用程序访问 相当于 SP里面的<MODE_PRIVATE>(私有)
									*				   与其模式类似, 新内容被写入时会被追加到原文件末尾, 而不是覆或者追加到原文件之后
									*				  <MODE_APPEND>
									*/

                        // open(name), openFileOutput 用来创建文件, 两个流在出错时也会关闭
                        try (InputStream is = context.getAssets().open(dbname);
                             FileOutputStream fos = context.openFileOutput(dbname, Context.MODE_PRIVATE)) {
                            // Copies in 1024-byte chunks, writing only the len bytes actually read
                            // so the last partial chunk carries no stale data.
                            int len = -1;
                            byte[] buffer = new byte[1024];
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any IO failure is only printed and the caller gets no signal; a partly
                    // written file is deleted, so the next run copies it again.
                    context.deleteFile(dbname);
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
