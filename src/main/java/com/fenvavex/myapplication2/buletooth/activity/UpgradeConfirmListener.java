/*
 * Handles the upgrade button of QuitHandler's version dialog by passing the firmware URL and
 * device id to OadManager to download the firmware.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

import com.fenvavex.myapplication2.buletooth.utils.OadManager;

/**
 * Click listener that calls {@link OadManager#downloadFirmware} with the firmware URL and device ID.
 */
class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    final QuitHandler owner;
    final String url;
    final String address;

    UpgradeConfirmListener(QuitHandler owner, String url, String address) {
        this.owner = owner;
        this.url = url;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        // The address field holds the device id from the bundle's "ID", and the activity is passed
        // both to getInstance and to downloadFirmware.
        OadManager.getInstance(owner.activity).downloadFirmware(url, address, owner.activity);
    }

}
