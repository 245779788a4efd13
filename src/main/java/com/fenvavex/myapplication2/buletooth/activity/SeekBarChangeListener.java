/*
 * Drives the four settings sliders: while one is dragged its label shows the value, and on release
 * the value is saved. The sensitivity and calibration bars also send it to the device. Sensitivity
 * goes through a pacing thread, and only when the reaction switch is not stored as "false".
 * Calibration joins the stored tire size, the voltage and the slider value into one packet that is
 * written directly.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.util.Log;
import android.widget.SeekBar;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SettingActivity activity;

    SeekBarChangeListener(SettingActivity mContext) {
        activity = mContext;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar:
                // Sensitivity, lock and unlock labels show the raw step.
                activity.sensitivityText.setText(progress + "");
                break;
            case R.id.seekBar_lock:
                activity.lockValueText.setText(progress + "");

                break;
            case R.id.seekBar_unlock:
                activity.unlockValueText.setText(progress + "");

                break;
            case R.id.seekbar2:

                // the last steps of the bar stand for 3.0 and 4.0
                switch (progress) {
                    case 21:
                        progress = 30;
                        break;
                    case 22:
                        progress = 40;
                        break;
                    case -1:
                        progress = 10;
                        break;
                    default:
                        break;
                }
                Log.e("SettingActivity", "seekBar2---progress:  " + progress);
                // Shown in tenths: progress 15 displays "1.5", and step 21, mapped to 30, displays
                // "3.0".
                activity.calibrationText.setText((progress / 10.0) + "");
                break;
        }

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekBar:

                // Only the exact text "false" blocks the send; any other stored value lets it
                // through.
                if ("false".equals(PreferenceHelper.getString(activity, "reaction"))) {
                    activity.showToast(R.string.reaction_off);
                    activity.sensitivitySeekBar.setProgress(0);
                } else {
                    PreferenceHelper.putInt(activity, "seekBar", seekBar.getProgress());
                    new SeekBarSendThread(this,seekBar).start();
                }
                break;
            case R.id.seekBar_lock:
                PreferenceHelper.putInt(activity, "seekBar_lock", seekBar.getProgress());
                break;
            case R.id.seekBar_unlock:
                PreferenceHelper.putInt(activity, "seekBar_unlock", seekBar.getProgress());
                break;
            case R.id.seekbar2:
                String carTires = PreferenceHelper.getString(activity, "tire");
                if (carTires == null || "".equals(carTires)) {
                    carTires = "16寸";
                }
                // The size is the first two characters read as a number, so the default "16寸"
                // gives 16; a value shorter than two characters or not starting with two digits
                // throws here.
                int tire = Integer.parseInt(carTires.substring(0, 2));
                String carv = PreferenceHelper.getString(activity, "carVoltage");
                if (carv == null || "".equals(carv)) {
                    carv = "60V";
                }
                // Same for the voltage: the default "60V" gives 60.
                int v = Integer.parseInt(carv.substring(0, 2));
                int progress = seekBar.getProgress();
                // Saved and sent in the same tenths scale as the label: 21 becomes 30, 22 becomes
                // 40, and other steps pass unchanged.
                switch (progress) {
                    case 21:
                        progress = 30;
                        break;
                    case 22:
                        progress = 40;
                        break;
                    default:
                        break;
                }

                PreferenceHelper.putInt(activity, "calibrationseekBar", progress);
                Log.e("SettingActivity", "calibration：" + progress);
                if (activity.bleService != null) {
                    activity.bleService.write(AntiTheftPacket.buildCalibration(tire, v, progress));
                    System.out.println("手机校准  " + tire + " " + v + " " + progress);
                }
                // Both calibration flags on the activity are cleared whether or not a service was
                // there to send to.
                activity.isCalibrating = false;
                activity.calibrationPending = false;
                break;
        }
    }
}
