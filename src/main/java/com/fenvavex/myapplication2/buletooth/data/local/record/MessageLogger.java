/*
 * Writes log lines to app-private files. record puts the time first, and append is shared with
 * CommandSender in the same package.
 */
package com.fenvavex.myapplication2.buletooth.data.local.record;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 故障记录：每条一行 "时间 故障" 追加到应用文件 fault_log.txt
 */
public class MessageLogger {
    private static final String FILE_NAME = "fault_log.txt";
    private final Context context;

    public MessageLogger(Context context) {
        this.context = context;
    }

    public void record(String message, String time) {
        append(context, FILE_NAME, time + " " + message);
    }

    static void append(Context context, String fileName, String line) {
        // MODE_APPEND creates the file if it is absent and adds to its end; try-with-resources
        // closes the stream.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_APPEND)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, and the line is lost.
            Log.e("MessageLogger", "cannot write " + fileName, e);
        }
    }
}
