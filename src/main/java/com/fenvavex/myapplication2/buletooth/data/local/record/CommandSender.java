/*
 * Builds a timestamped line and appends it, through MessageLogger.append, to its own file.
 */
package com.fenvavex.myapplication2.buletooth.data.local.record;

import android.content.Context;

import com.fenvavex.myapplication2.buletooth.utils.DateUtil;

/**
 * 没有网络时保存故障上报，留待以后发送：每条一行 "车辆ID|故障代码|时间|指令" 追加到 pending_faults.txt
 */
public class CommandSender {
    private static final String FILE_NAME = "pending_faults.txt";
    private final Context context;

    public CommandSender(Context context) {
        this.context = context;
    }

    public void send(String fault, String vehicleId, String command) {
        String time = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        // The vehicle ID comes first in the line although fault is the first parameter; the time
        // uses the format yyyy-MM-dd HH:mm:ss.
        MessageLogger.append(context, FILE_NAME, vehicleId + "|" + fault + "|" + time + "|" + command);
    }
}
