/*
 * Settings screen for the paired vehicle. refreshState fills its controls from saved preferences,
 * ConfigStore and MyApp's device info, and detaches the checked-change listener while it sets each
 * switch so that showing a value does not count as a change. Background work reports back through
 * handler on the main looper: PIN results (3 and 5), state changes (4) and shake alarm ticks (12
 * and 10). Check boxes and radio buttons go through a confirm dialog whose OK button saves the
 * three ride values and posts them to the control URL. onDestroy undoes the receiver, timer and
 * sensor registrations made in onCreate.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.constant.BleConstants;
import com.fenvavex.myapplication2.buletooth.utils.ApiUrls;
import com.fenvavex.myapplication2.buletooth.utils.ClearEditText;
import com.fenvavex.myapplication2.buletooth.utils.ConfigStore;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;
import com.fenvavex.myapplication2.buletooth.utils.ProgressTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Timer;

/**
 * 设置页面：感应、锁车/解锁距离、仪表校准、PIN码、报警、语音提示和骑行设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        DialogInterface.OnClickListener, Handler.Callback {
    /* 震动报警的间隔（毫秒） */
    static long alarmPeriod = 1000L;
    /**
     * Static, so one value is shared across instances of this screen. onCreate sets it from the
     * shake switch, and message 10 reloads it from the device info.
     */
    static volatile boolean shakeAlarmEnabled = false;
    static boolean powerAlarmEnabled = false;

    SeekBar sensitivitySeekBar;
    TextView sensitivityText;
    TextView lockValueText;
    TextView unlockValueText;
    TextView calibrationText;
    ClearEditText pinText;
    CompoundButton pinSwitch;
    /**
     * PIN waiting for the vehicle's confirmation; message 3 copies it into pinText.
     */
    String pinCode;
    volatile int pinRetryCount;
    CheckBox firstCheckBox;
    CheckBox secondCheckBox;
    RadioButton softRadioButton;
    RadioButton hardRadioButton;
    /* 3 PIN码已确认，4 已连接，5 PIN码超时，12 震动一次，10 震动结束 */
    final Handler handler = new Handler(Looper.getMainLooper(), this);
    Vibrator vibrator;
    /**
     * Null whenever no alarm is running; cancelAlarmTimer relies on this.
     */
    Timer alarmTimer;
    /**
     * Counts vibrations, one per message 12; message 10 stops the alarm once the count reaches 5.
     */
    int alarmCount;
    boolean isCalibrating;
    boolean calibrationPending;

    private CompoundButton reactionSwitch;
    private CompoundButton shakeSwitch;
    private CompoundButton powerSwitch;
    private CompoundButton mobileSwitch;
    private CompoundButton speakSwitch;
    private SeekBar lockSeekBar;
    private SeekBar unlockSeekBar;
    private SeekBar calibrationSeekBar;
    private CheckedChangeListener checkedListener;
    private SensorManager sensorManager;
    private ShakeSensorListener shakeListener;
    private StateChangeReceiver stateReceiver;
    private Timer readyTimer;
    private ProgressTask progressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        reactionSwitch = (CompoundButton) findViewById(R.id.iv_reaction);
        sensitivitySeekBar = (SeekBar) findViewById(R.id.seekBar);
        sensitivityText = (TextView) findViewById(R.id.tv_sensitivity);
        lockSeekBar = (SeekBar) findViewById(R.id.seekBar_lock);
        lockValueText = (TextView) findViewById(R.id.tv_lock);
        unlockSeekBar = (SeekBar) findViewById(R.id.seekBar_unlock);
        unlockValueText = (TextView) findViewById(R.id.tv_unlock);
        calibrationSeekBar = (SeekBar) findViewById(R.id.seekbar2);
        calibrationText = (TextView) findViewById(R.id.tv_calibration);
        pinSwitch = (CompoundButton) findViewById(R.id.card_key_iv);
        pinText = (ClearEditText) findViewById(R.id.et_pin);
        shakeSwitch = (CompoundButton) findViewById(R.id.tv_iv_power);
        powerSwitch = (CompoundButton) findViewById(R.id.power_iv);
        mobileSwitch = (CompoundButton) findViewById(R.id.mobile_rl_iv);
        speakSwitch = (CompoundButton) findViewById(R.id.speak_guide_iv);
        firstCheckBox = (CheckBox) findViewById(R.id.cb_first);
        secondCheckBox = (CheckBox) findViewById(R.id.cb_second);
        softRadioButton = (RadioButton) findViewById(R.id.rb_soft);
        hardRadioButton = (RadioButton) findViewById(R.id.rb_hard);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        shakeListener = new ShakeSensorListener(this);
        progressTask = new ProgressTask(this);
        // Must exist before refreshState runs, because setSwitch re-attaches it after each change
        // it makes.
        checkedListener = new CheckedChangeListener(this);
        // One shared listener serves all four seek bars.
        SeekBarChangeListener seekBarListener = new SeekBarChangeListener(this);
        sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        lockSeekBar.setOnSeekBarChangeListener(seekBarListener);
        unlockSeekBar.setOnSeekBarChangeListener(seekBarListener);
        calibrationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // 勾选框和单选按钮修改前先确认
        firstCheckBox.setOnClickListener(this);
        secondCheckBox.setOnClickListener(this);
        softRadioButton.setOnClickListener(this);
        hardRadioButton.setOnClickListener(this);
        // refreshState runs before shakeAlarmEnabled is read, because it sets the shake switch
        // from the device info.
        refreshState();

        shakeAlarmEnabled = shakeSwitch.isChecked();
        if (shakeAlarmEnabled) {
            startShakeDetection();
        }
        stateReceiver = new StateChangeReceiver(this);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver,
                new IntentFilter(BleConstants.ACTION_STATE_CHANGED));
        readyTimer = new Timer();
        // ReadyCheckTask runs on the Timer's own thread, first at once and then every 500 ms,
        // until onDestroy cancels the timer.
        readyTimer.schedule(new ReadyCheckTask(this), 0, 500);
        // The PIN query runs on each creation, and its answer goes to PingQueryCallback.
        getPin();
    }

    @Override
    protected void onDestroy() {
        // Each registration made in onCreate is undone here before super.onDestroy, so the
        // receiver, timer and sensor listener stop calling into this screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        readyTimer.cancel();
        stopShakeDetection();
        progressTask.cancel();
        super.onDestroy();
    }

    /**
     * 按保存的设置显示；开关先取下监听，不会再次发送
     */
    void refreshState() {
        // 没有保存时感应为开，灵敏度为 2
        boolean reaction = !"false".equals(PreferenceHelper.getString(this, "reaction"));
        // A value of -1 is taken to mean nothing is saved.
        int level = PreferenceHelper.getInt(this, "seekBar");
        if (level == -1) {
            level = 2;
        }
        setSwitch(reactionSwitch, reaction);
        // With sensing off the bar shows 0 and the saved level is left untouched. For example, a
        // saved 3 with reaction "false" shows 0.
        sensitivitySeekBar.setProgress(reaction ? level : 0);
        lockSeekBar.setProgress(PreferenceHelper.getInt(this, "seekBar_lock", 0));
        unlockSeekBar.setProgress(PreferenceHelper.getInt(this, "seekBar_unlock", 0));
        // 保存的校准值为十分之一，30、40 在最后两格，没有时为 1.0
        int calibration = PreferenceHelper.getInt(this, "calibrationseekBar");
        // Trace: a saved 30 maps to step 21 and 40 to step 22. A negative value, meaning nothing
        // is saved, maps to step 10. Any other value, such as 15, is used as the step directly.
        if (calibration == 30) {
            calibration = 21;
        } else if (calibration == 40) {
            calibration = 22;
        } else if (calibration < 0) {
            calibration = 10;
        }
        calibrationSeekBar.setProgress(calibration);
        // Switches go through setSwitch so that filling them does not fire checkedListener. The
        // check boxes and radio buttons below are set directly because they react to clicks, which
        // setChecked does not produce.
        setSwitch(pinSwitch, "true".equals(PreferenceHelper.getString(this, "PIN")));
        setSwitch(shakeSwitch, "true".equals(MyApp.getDeviceInfo().getShakeAlarm()));
        setSwitch(powerSwitch, "true".equals(PreferenceHelper.getString(this, "power")));
        setSwitch(mobileSwitch, "true".equals(PreferenceHelper.getString(this, "mobileAlarm")));
        setSwitch(speakSwitch, !"false".equals(PreferenceHelper.getString(this, "speakTips")));
        // Missing values default to "1", so both boxes start checked.
        firstCheckBox.setChecked("1".equals(PreferenceHelper.getStringOrDefault(this, "noChargeBoost", "1")));
        secondCheckBox.setChecked("1".equals(PreferenceHelper.getStringOrDefault(this, "noChargeGoing", "1")));
        softRadioButton.setChecked(ConfigStore.getInstance().getBoolean("mSoftRadioButton", true));
        hardRadioButton.setChecked(ConfigStore.getInstance().getBoolean("HardRadioButton", false));
    }

    private void setSwitch(CompoundButton button, boolean checked) {
        // Detach, set, reattach: setChecked fires the checked-change listener, which would
        // otherwise treat a displayed value as the user's change.
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(checkedListener);
    }

    void showLoading() {
        progressTask.show(this, getString(R.string.setting_loading), false, null);
    }

    /* PinPollTask 在计时线程中调用 */
    void onPinTimeout() {
        // Posting message 5 moves the timeout onto the main thread, where the dialog is closed and
        // the PIN switch is turned off.
        handler.sendEmptyMessage(5);
    }

    void startShakeDetection() {
        // Accelerometer readings go to shakeListener until stopShakeDetection unregisters it.
        sensorManager.registerListener(shakeListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    void stopShakeDetection() {
        sensorManager.unregisterListener(shakeListener);
        // Stopping detection also stops any alarm timer that is running.
        cancelAlarmTimer();
    }

    void cancelAlarmTimer() {
        if (alarmTimer != null) {
            // Timer.cancel ends the timer's thread, and a cancelled Timer cannot be scheduled
            // again. Clearing the field lets the next alarm create a new one.
            alarmTimer.cancel();
            alarmTimer = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // 车辆已确认PIN码：显示并保存到服务器
                progressTask.cancel();
                // setText must come before savePin, which sends the current text of pinText.
                pinText.setText(pinCode);
                showToast(R.string.setting_pin_ok);
                savePin();
                break;
            case 4:
                // Re-reads every stored setting so the controls match the new state.
                refreshState();
                // 感应关闭时，连接后再告诉车辆
                if ("false".equals(PreferenceHelper.getString(this, "reaction"))) {
                    new StartupSignalThread(this).start();
                }
                break;
            case 5:
                progressTask.cancel();
                // setSwitch keeps this reset from being treated as the user turning the switch
                // off.
                setSwitch(pinSwitch, false);
                showToast(R.string.setting_pin_fail);
                break;
            case 12:
                alarmCount++;
                break;
            case 10:
                // 震动五次后停止；开关仍开着时重新检测摇晃
                if (alarmCount >= 5) {
                    // For example, the fifth message 12 brings alarmCount to 5, and the following
                    // message 10 cancels the timer.
                    cancelAlarmTimer();
                }
                shakeAlarmEnabled = "true".equals(MyApp.getDeviceInfo().getShakeAlarm());
                break;
        }
        // Every message is reported as handled, unknown codes included.
        return true;
    }

    private void getPin() {
        RequestParams params = new RequestParams();
        // The saved address is the VEHICLE_ID in each request this screen sends.
        params.put("VEHICLE_ID", PreferenceHelper.getString(this, "address"));
        AsyncHttpClient mApi = new AsyncHttpClient();
        mApi.post(ApiUrls.GET_PIN_URL, params, new PingQueryCallback(this));
    }

    private void savePin() {
        RequestParams params = new RequestParams();
        params.put("VEHICLE_ID", PreferenceHelper.getString(this, "address"));
        // Sends whatever pinText holds at the moment of the call.
        params.put("VEHICLE_PING", pinText.getText().toString());
        AsyncHttpClient mApi = new AsyncHttpClient();
        mApi.post(ApiUrls.EDIT_PIN_URL, params, new PingEditCallback(this));
    }

    /**
     * 勾选框、单选按钮：先确认，取消时由各自的监听恢复
     */
    @Override
    public void onClick(View v) {
        // Only the cancel listener differs per view. The positive button is this activity's dialog
        // onClick for every view, and it saves all four controls.
        DialogInterface.OnClickListener cancelListener;
        switch (v.getId()) {
            case R.id.cb_first:
                cancelListener = new FirstCheckToggleListener(this);
                break;
            case R.id.cb_second:
                cancelListener = new SecondCheckToggleListener(this);
                break;
            case R.id.rb_soft:
                cancelListener = new SoftRadioDialogListener(this);
                break;
            default:
                // Any other id, rb_hard included, gets the hard listener.
                cancelListener = new HardRadioDialogListener(this);
                break;
        }
        // By the time this runs the click has already changed the control, so OK only stores what
        // is already shown.
        new AlertDialog.Builder(this)
                .setMessage(R.string.setting_confirm)
                .setPositiveButton(R.string.OK, this)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setCancelable(false)
                .show();
    }

    /**
     * 确认修改：保存并发送控制请求
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each value is "1" or "0". rideMode is "1" for soft and "0" otherwise, so hard checked
        // gives "0".
        String boost = firstCheckBox.isChecked() ? "1" : "0";
        String life = secondCheckBox.isChecked() ? "1" : "0";
        String rideMode = softRadioButton.isChecked() ? "1" : "0";
        PreferenceHelper.putString(this, "noChargeBoost", boost);
        PreferenceHelper.putString(this, "noChargeGoing", life);
        PreferenceHelper.putString(this, "rideMode", rideMode);
        // Both radio states also go into ConfigStore, which refreshState reads to restore them.
        ConfigStore.getInstance().putBoolean("mSoftRadioButton", softRadioButton.isChecked());
        ConfigStore.getInstance().putBoolean("HardRadioButton", hardRadioButton.isChecked());
        RequestParams params = new RequestParams();
        params.put("VEHICLE_ID", PreferenceHelper.getString(this, "address"));
        params.put("BOOST", boost);// 无电助推
        params.put("LIFE", life);// 无电续航
        params.put("RIDE_TYPE", rideMode);// 骑车模式
        AsyncHttpClient mApi = new AsyncHttpClient();
        // The settings are saved locally before this request is sent, whatever its answer; the
        // answer goes to ControlResultCallback.
        mApi.post(ApiUrls.CONTROL_URL, params, new ControlResultCallback(this));
    }
}
