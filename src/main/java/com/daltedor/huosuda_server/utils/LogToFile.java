/*
 * Writes log lines both to Android logcat and to a per-day text file under the app's storage. init
 * must run first to set logPath; until then the level methods still write to logcat, but
 * writeToFile returns without touching disk. Each of v, d, i, w and e passes a one-letter level
 * code and the caller's tag to writeToFile, which builds the file name and the line from two
 * shared date formats.
 */
package com.daltedor.huosuda_server.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogToFile {
    private static final char VERBOSE = 'v';

    private static final char DEBUG = 'd';

    private static final char INFO = 'i';

    private static final char WARN = 'w';

    private static final char ERROR = 'e';

    /**
     * tag of Log
     */
    private static String TAG = LogToFile.class.getSimpleName();

    /**
     * Log文件存储路径 需在使用 LogToFile 类前调用 init 初始化 logPath
     */
    private static String logPath = null;

    /**
     * 日志文件名中的日期格式
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * 日志存储具体格式  日志创建时间+log等级+TAG+具体码信息
     * logFormat.format(new Date()) + " " + type + " " + tag + " " + msg + "\n";
     */
    private static SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss:SSS", Locale.US);

    /**
     * 当前时间
     */
    private static Date date = new Date();

    /**
     * 初始化目录
     * */
    public static void init(Context context) {
        // Logs go into an sdg/logs folder under whichever app directory getFilePath picks.
        logPath = LogToFile.getFilePath(context) + "/sdg/logs";
        System.out.println(logPath+"=========================");
    }
    private static String getFilePath(Context context) {
        // External app storage is used when it is mounted or built in (not removable); otherwise
        // the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            //SD卡已挂载或外部存储不可移除
            return context.getExternalFilesDir(null).getPath();
        } else {
            //否则
            return context.getFilesDir().getPath();
        }
    }

    /**
     * The caller's tag only reaches the file; logcat lines all use this class's simple name as
     * their tag.
     */
    public static void v(String tag, String msg) {
        Log.i(TAG, msg);
        writeToFile(VERBOSE,tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, "d: "+msg);
        writeToFile(DEBUG,tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, "i: "+msg);
        writeToFile(INFO,tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, "w: "+msg);
        writeToFile(WARN,tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, "e: "+msg);
        writeToFile(ERROR,tag, msg);
    }

    private static  void writeToFile(char type,String tag, String msg) {
        if (null == logPath) {
            Log.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }
        //定义文件
        String fileName = logPath + "/log_" + dateFormat.format(new Date()) + ".log";
        //log日志内容
        String log = logFormat.format(new Date()) + " " + type + " " + tag + " " + msg + "\n";
        //建立文件目录
        File file = new File(logPath);
        if (!file.exists()) {
            // mkdirs creates sdg and logs together if neither exists; its result is not checked,
            // so a failure shows up as the FileNotFoundException below.
            file.mkdirs();
        }
        //开启字符流缓冲， 开始追加写入。
        FileOutputStream fos = null;
        BufferedWriter writer = null;
        try {
            //第二个参数意义是说是否以append方式添加内容
            fos = new FileOutputStream(fileName, true);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(log);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    // Closing the BufferedWriter flushes the line and also closes the wrapped
                    // FileOutputStream.
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
