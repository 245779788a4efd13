/*
 * Routes every settings switch change by view id: each case saves the new state to preferences or
 * the device info record and updates related widgets. For Bluetooth-backed options it starts a
 * worker thread so that writes and delays run off the UI thread. The reaction switch restores or
 * zeroes the sensitivity bar before sending, the PIN switch generates a code and hands it to a
 * sender thread, and the shake and power switches update static flags on the settings activity.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.CompoundButton;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;
import com.fenvavex.myapplication2.buletooth.utils.ConfigStore;
import com.fenvavex.myapplication2.buletooth.utils.DeviceStateUtils;
import com.fenvavex.myapplication2.buletooth.utils.MessageUtils;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

import java.security.SecureRandom;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    CheckedChangeListener(SettingActivity mContext) {
        activity = mContext;
    }

    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.iv_reaction:
                // The boolean is stored as the text "true" or "false", which the seek bar listener
                // compares against.
                PreferenceHelper.putString(activity, "reaction", isChecked + "");
                if (isChecked) {
                    int seekbarProgress = PreferenceHelper.getInt(activity, "seekBar");
                    activity.sensitivitySeekBar.setProgress(seekbarProgress);
                    // The thread reads the bar's progress, so the bar must be set just above
                    // before the thread starts.
                    new ReactionProgressThread(this).start();
                } else {
                    activity.sensitivitySeekBar.setProgress(0);
                    new ReactionStopThread(this).start();
                }
                break;
            case R.id.card_key_iv:
                if (PreferenceHelper.connected) {
                    if (isChecked) {
                        activity.showLoading();
                        // Turning PIN on sends the enable packet first; the sender thread then
                        // waits 200 ms before sending the code itself.
                        activity.bleService.write(AntiTheftPacket.PIN_ON);
                        // six-digit code from 100000 to 999999
                        activity.pinCode = String.valueOf(new SecureRandom().nextInt(900000) + 100000);
                        new PinSendThread(this).start();

                    } else {
                        activity.pinText.setText("");
                        activity.bleService.write(AntiTheftPacket.PIN_OFF);
                    }
                } else {
                    String pin = PreferenceHelper.getString(activity, "PIN");
                    // Without a connection the switch is put back to the stored state;
                    // parseBoolean gives false for anything but "true", including null.
                    activity.pinSwitch.setChecked(Boolean.parseBoolean(pin));
                    MessageUtils.showToast(activity, "未连接蓝牙");
                }
                break;
            case R.id.tv_iv_power:
                SettingActivity.shakeAlarmEnabled = isChecked;
                if (isChecked) {
                    activity.startShakeDetection();
                } else {
                    activity.stopShakeDetection();
                }
                // Stored as "true" when on and as an empty string when off.
                MyApp.getDeviceInfo().setShakeAlarm(SettingActivity.shakeAlarmEnabled ? "true" : "");
                DeviceStateUtils.saveDeviceInfo(activity, MyApp.getDeviceInfo());
                break;
            case R.id.power_iv:
                SettingActivity.powerAlarmEnabled = isChecked;
                // The power flag is kept in three stores, the config store, device info and
                // preferences, and all three are updated here together.
                ConfigStore.getInstance().putBoolean("isBat", SettingActivity.powerAlarmEnabled);
                MyApp.getDeviceInfo().setPowerAlarm(SettingActivity.powerAlarmEnabled ? "true" : "");
                PreferenceHelper.putString(activity, "power", isChecked + "");
                DeviceStateUtils.saveDeviceInfo(activity, MyApp.getDeviceInfo());
                break;
            case R.id.mobile_rl_iv:
                PreferenceHelper.putString(activity, "mobileAlarm", isChecked + "");
                new AlarmSendThread(this,isChecked).start();
                break;
            case R.id.speak_guide_iv:
                PreferenceHelper.putString(activity, "speakTips", isChecked + "");
                break;
        }
    }
}
