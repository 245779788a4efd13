/*
 * Drives the settings screen under Robolectric against ScooterStandIn and ServerStandIn, after
 * setUp has connected the scooter through QuitActivity. Each test opens the screen from the home
 * page, flips switches, drags bars or answers confirmation dialogs. It then checks three places:
 * the frames written to the scooter, the values kept by PreferenceHelper or ConfigStore, and the
 * data held by ServerStandIn. The written-frame list is cleared as the screen opens, so frame
 * checks see only what the settings screen sent. PreferenceHelper's connected and isSending flags
 * are static, so setUp resets them before every test.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import static com.fenvavex.myapplication2.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.constant.BleConstants;
import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;
import com.fenvavex.myapplication2.buletooth.utils.ClearEditText;
import com.fenvavex.myapplication2.buletooth.utils.ConfigStore;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;
import com.fenvavex.myapplication2.stub.ScooterStandIn;
import com.fenvavex.myapplication2.stub.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * ScooterStandIn's address; it also keys the PIN and ride settings that ServerStandIn stores
     * for this scooter.
     */
    private static final String ID = ScooterStandIn.ADDRESS;
    /**
     * Toast text the offline tests wait for each time a server request fails.
     */
    private static final String RETRY = "操作失败，请检查网络后重试";
    private Context app;
    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;

    /** 从启动页连接车辆；配对完成后启动页关闭（SetModeCallback），设置页从主页打开 */
    @Before
    public void setUp() {
        ServerStandIn.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // These flags are static, so values left by an earlier test would otherwise carry over
        // into this one.
        PreferenceHelper.connected = false;
        PreferenceHelper.isSending = false;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ScooterStandIn.state();
        // The address is stored before QuitActivity is built, so it is already in place when that
        // screen starts.
        PreferenceHelper.putString(app, "address", ID);
        ActivityController<QuitActivity> quit = Robolectric.buildActivity(QuitActivity.class).setup();
        // Blocks until ScooterStandIn has been written the bytes of "connect", so every test
        // begins with that exchange done.
        waitFor(() -> ScooterStandIn.state().written.stream().anyMatch(f -> Arrays.equals(f, "connect".getBytes())));
        // QuitActivity is torn down here, so only the screens a test opens itself stay alive.
        quit.pause().stop().destroy();
    }

    @After
    public void tearDown() {
        // Guards against a test that fails before open() has built the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        // Goes through the home page, so the settings screen receives the intent that the settings
        // button actually starts.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.btn_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Clearing here limits frame checks and counts, such as the five frames in
        // refreshesOnStateChangeAndOnceConnected, to frames sent by the settings screen.
        ScooterStandIn.state().written.clear();
        controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        activity = controller.get();
    }

    private CompoundButton button(int id) {
        return (CompoundButton) activity.findViewById(id);
    }

    /** 拖动设置条后松手 */
    private void drag(int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        // setProgress alone does not end a drag, so the stop-tracking callback is called by hand;
        // the tests expect the value to be saved and sent at that point.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private void waitForFrame(byte[] frame) {
        // Passes once any frame written so far equals the given bytes; order and any other frames
        // are ignored.
        waitFor(() -> ScooterStandIn.state().written.stream().anyMatch(f -> Arrays.equals(f, frame)));
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void proximitySwitchAndSensitivityBar() {
        // Starts with a stored sensitivity of 3, so the test can check that the value survives the
        // switch being turned off.
        PreferenceHelper.putInt(app, "seekBar", 3);
        open();
        button(R.id.iv_reaction).setChecked(false);
        assertEquals(0, activity.sensitivitySeekBar.getProgress());
        waitForFrame(AntiTheftPacket.REACTION_OFF);
        // While the switch is off a drag is refused: a toast appears, the bar stays at 0, and the
        // stored 3 is kept rather than replaced by 4.
        drag(R.id.seekBar, 4);
        assertEquals(app.getString(R.string.reaction_off), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.sensitivitySeekBar.getProgress());
        assertEquals(3, PreferenceHelper.getInt(app, "seekBar"));

        // Turning the switch back on puts the stored 3 back on the label and sends a sensitivity
        // frame built from it.
        button(R.id.iv_reaction).setChecked(true);
        assertEquals("3", activity.sensitivityText.getText().toString());
        waitForFrame(AntiTheftPacket.buildSensitivity(3));
        // Now the drag to 5 both stores 5 and sends the matching frame.
        drag(R.id.seekBar, 5);
        assertEquals(5, PreferenceHelper.getInt(app, "seekBar"));
        waitForFrame(AntiTheftPacket.buildSensitivity(5));
    }

    @Test
    public void lockUnlockAndCalibrationBars() {
        open();
        // 车辆报告轮胎 14 寸、电压 72V
        ScooterStandIn.notify(new byte[] {0x43, 72, 14, 20});
        // Waiting for the stored voltage makes sure the report has been handled before any bar is
        // dragged.
        waitFor(() -> "72".equals(PreferenceHelper.getString(app, "carVoltage")));
        drag(R.id.seekBar_lock, 6);
        drag(R.id.seekBar_unlock, 3);
        assertEquals(6, PreferenceHelper.getInt(app, "seekBar_lock"));
        assertEquals(3, PreferenceHelper.getInt(app, "seekBar_unlock"));
        // Dragging the calibration bar to 21 stores 30 and shows 3.0. The frame sent is built from
        // the reported 14 and 72 together with that stored 30.
        drag(R.id.seekbar2, 21);
        assertEquals("3.0", activity.calibrationText.getText().toString());
        assertEquals(30, PreferenceHelper.getInt(app, "calibrationseekBar"));
        waitForFrame(AntiTheftPacket.buildCalibration(14, 72, 30));
    }

    @Test
    public void pinOnIsConfirmedAndSavedOffClearsIt() {
        open();
        activity.pinSwitch.setChecked(true);
        waitForFrame(AntiTheftPacket.PIN_ON);
        // Waits for the server write as well as the frame, because the code is read only after the
        // server holds it.
        waitFor(() -> ServerStandIn.state().pins.containsKey(ID));
        String code = activity.pinCode;
        // The code is six digits with no leading zero, so Integer.parseInt keeps all six digits
        // when it is compared with the scooter's numeric PIN.
        assertTrue(code.matches("[1-9][0-9]{5}"));
        assertEquals(code, ServerStandIn.state().pins.get(ID));
        assertEquals(code, activity.pinText.getText().toString());
        assertEquals(Integer.parseInt(code), ScooterStandIn.state().pinCode);
        assertEquals(app.getString(R.string.setting_pin_ok), ShadowToast.getTextOfLatestToast());

        activity.pinSwitch.setChecked(false);
        // The text field is cleared at once, before the PIN_OFF frame is awaited.
        assertEquals("", activity.pinText.getText().toString());
        waitForFrame(AntiTheftPacket.PIN_OFF);
        waitFor(() -> !ScooterStandIn.state().pinOn);
    }

    @Test
    public void pinSwitchGoesBackWhenNotConnectedOrNotConfirmed() {
        open();
        // With the static flag cleared, the switch goes back straight away, as the assertions
        // right after setChecked show.
        PreferenceHelper.connected = false;
        activity.pinSwitch.setChecked(true);
        assertFalse(activity.pinSwitch.isChecked());
        assertEquals("未连接蓝牙", ShadowToast.getTextOfLatestToast());

        // 标识还在而车辆已离开：没有确认，约 2 秒后放弃
        ScooterStandIn.disconnect();
        // The connection state must leave 2 before the flag is set again, so the next attempt sees
        // a true flag but no live link.
        waitFor(() -> MyApp.getBleService().getConnectionState() != 2);
        PreferenceHelper.connected = true;
        activity.pinSwitch.setChecked(true);
        // This time the switch goes back only after a wait, and the toast is the PIN failure one
        // rather than the not-connected one.
        waitFor(() -> !activity.pinSwitch.isChecked());
        assertEquals(app.getString(R.string.setting_pin_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinIsReadFromTheServer() {
        // The server already holds a PIN and the stored flag marks PIN as on, so opening the
        // screen should fetch and show it.
        ServerStandIn.state().pins.put(ID, "123456");
        PreferenceHelper.putString(app, "PIN", "true");
        open();
        ClearEditText pin = activity.pinText;
        waitFor(() -> "123456".equals(pin.getText().toString()));
        // 有内容时显示清除图标，点它清空
        assertNotNull(pin.getCompoundDrawables()[2]);
        // One pixel inside the right padding edge, where the clear icon sits; an ACTION_UP there
        // empties the text.
        float x = pin.getWidth() - pin.getPaddingRight() - 1;
        pin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("", pin.getText().toString());
        assertNull(pin.getCompoundDrawables()[2]);
    }

    @Test
    public void networkFailureShowsRetryToast() {
        // With ServerStandIn offline, the requests the screen makes on opening already fail.
        ServerStandIn.state().offline = true;
        open();
        waitFor(() -> RETRY.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toast record stops the second wait from passing on the toast left by the
        // first failure.
        ShadowToast.reset();
        activity.secondCheckBox.performClick();
        // Confirming the dialog for the second check box makes another request, and it fails the
        // same way.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> RETRY.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shakeAlarmVibratesOnStrongShake() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before open(), so the screen can find it when the shake
        // alarm is switched on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open();
        button(R.id.tv_iv_power).setChecked(true);
        assertEquals("true", MyApp.getDeviceInfo().getShakeAlarm());
        assertEquals("true", PreferenceHelper.getString(app, "shakeAlarm"));
        // A resting reading of gravity alone must not start the alarm timer.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).build());
        assertNull(activity.alarmTimer);
        // A reading of 15 on both x and y counts as a strong shake: the alarm count becomes 1 and
        // the phone vibrates for 200 ms.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {15, 15, 9.8f}).build());
        waitFor(() -> activity.alarmCount == 1);
        assertEquals(200, shadowOf(activity.vibrator).getMilliseconds());

        // Switching the alarm off unregisters the sensor listener and drops the timer. It also
        // clears the device-info flag to an empty string, not to "false".
        button(R.id.tv_iv_power).setChecked(false);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertNull(activity.alarmTimer);
        assertEquals("", MyApp.getDeviceInfo().getShakeAlarm());
    }

    @Test
    public void powerPhoneAlarmsAndVoiceTipsAreSaved() {
        open();
        // The power alarm is saved in three places: the ConfigStore flag, the device info and the
        // preferences.
        button(R.id.power_iv).setChecked(true);
        assertTrue(ConfigStore.getInstance().getBoolean("isBat", false));
        assertEquals("true", MyApp.getDeviceInfo().getPowerAlarm());
        assertEquals("true", PreferenceHelper.getString(app, "power"));
        // The phone alarm reaches the scooter as the plain text frames startAlarm and stopAlarm.
        button(R.id.mobile_rl_iv).setChecked(true);
        assertEquals("true", PreferenceHelper.getString(app, "mobileAlarm"));
        waitForFrame("startAlarm".getBytes());
        button(R.id.mobile_rl_iv).setChecked(false);
        waitForFrame("stopAlarm".getBytes());
        button(R.id.speak_guide_iv).setChecked(false);
        assertEquals("false", PreferenceHelper.getString(app, "speakTips"));
    }

    @Test
    public void checkBoxesAndRadioButtonsAskFirst() {
        open();
        // The first check box starts out checked, and declining its dialog must leave it checked.
        assertTrue(activity.firstCheckBox.isChecked());
        activity.firstCheckBox.performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.firstCheckBox.isChecked());

        // Confirming the hard ride mode saves RIDE_TYPE 0 and BOOST 1 on the server for this
        // scooter, and rideMode 0 locally.
        activity.hardRadioButton.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ServerStandIn.state().settings.containsKey(ID));
        assertEquals("0", ServerStandIn.state().settings.get(ID).get("RIDE_TYPE"));
        assertEquals("1", ServerStandIn.state().settings.get(ID).get("BOOST"));
        assertEquals("0", PreferenceHelper.getString(app, "rideMode"));

        // Declining the soft mode leaves the radio group on hard.
        activity.softRadioButton.performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.hardRadioButton.isChecked());
        assertFalse(activity.softRadioButton.isChecked());
    }

    @Test
    public void refreshesOnStateChangeAndOnceConnected() {
        PreferenceHelper.putString(app, "reaction", "false");
        open();
        // 连接后的就绪检查：感应关闭时告诉车辆五次
        waitFor(() -> ScooterStandIn.state().written.size() == 5);
        // written was cleared in open(), so these are exactly the five frames, and each one must
        // be REACTION_OFF.
        assertTrue(ScooterStandIn.state().written.stream()
                .allMatch(f -> Arrays.equals(f, AntiTheftPacket.REACTION_OFF)));

        // A new report whose last byte is 40 is stored as calibration 40, but the label still
        // reads 1.0.
        ScooterStandIn.notify(new byte[] {0x43, 60, 16, 40});
        waitFor(() -> PreferenceHelper.getInt(app, "calibrationseekBar") == 40);
        assertEquals("1.0", activity.calibrationText.getText().toString());
        // Only the state-change broadcast refreshes the label. It becomes 4.0 for the stored 40,
        // in line with 30 showing as 3.0 in the drag test.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BleConstants.ACTION_STATE_CHANGED));
        waitFor(() -> "4.0".equals(activity.calibrationText.getText().toString()));
    }
}
