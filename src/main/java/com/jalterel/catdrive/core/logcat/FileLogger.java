package com.jalterel.catdrive.core.logcat;

import android.content.Context;

import com.jalterel.catdrive.core.base.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log messages, each with its time, to one file per day in the app's "logs" folder: the
 * external files dir when there is one, else the internal files dir. Nothing is written before
 * the application has been created, and a failed write is dropped.
 */
public class FileLogger {
    private static final String LOG_DIR = "logs";
    private static final String lineSeparator = System.getProperty("line.separator");
    private static volatile FileLogger instance;

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    private FileLogger() {
    }

    public static FileLogger getInstance() {
        if (instance == null) {
            synchronized (FileLogger.class) {
                if (instance == null) {
                    instance = new FileLogger();
                }
            }
        }
        return instance;
    }

    /**
     * A null msg is written as "null".
     */
    public synchronized void writeLog(String msg) {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        File dir = getLogDir(context);
        if (dir == null) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, "log_" + fileDateFormat.format(now) + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(timeFormat.format(now) + " " + msg + lineSeparator);
        } catch (IOException e) {
            // Logging must not fail its caller; the message still reached logcat.
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // 外部存储不可用时退回到内部存储
    private File getLogDir(Context context) {
        File dir = context.getExternalFilesDir(LOG_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), LOG_DIR);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
