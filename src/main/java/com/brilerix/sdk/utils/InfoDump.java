/*
 * Appends timestamped lines to a file in the log directory, opening the file, writing one line and
 * closing it again on every logDump call. The static writer and open flag are shared, and logDump
 * is synchronized on the class so concurrent callers cannot interleave the open, write and close
 * steps.
 */
package com.brilerix.sdk.utils;

import com.brilerix.sdk.storage.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 信息dump
 */
public class InfoDump {

    private static boolean open = false;
    private static OutputStreamWriter writer = null;
    private static final String PATH = FileManager.getLogPath();

    /**
     * Creates the log directory if needed and opens the file in append mode; the path is PATH and
     * fileName joined with no separator added. On failure open stays false, so writeInfo and close
     * skip and the line is lost apart from a stack trace.
     */
    private static void open(String fileName) {
        if (open == false) {
            // 创建文件夹
            File dump = new File(PATH);
            if (!dump.exists()) {
                dump.mkdirs();
            }
            try {
                writer = new OutputStreamWriter(new FileOutputStream(PATH + fileName, true));
                open = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeInfo(String writeInfo) {
        if (writeInfo != null && open == true) {
            try {
                writer.write(writeInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void close() {
        if (writer != null && open == true) {
            try {
                writer.close();
                open = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 接口
    public synchronized static void logDump(String fileName, String info) {
        open(fileName);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String format = df.format(date);
        info = format + "   " + info + "\r\n";
        writeInfo(info);
        close();
    }
}
