/*
 * Decodes one Bluetooth packet, held as a byte array, whose length and first byte pick how it is
 * read. processData takes 3-byte packets. It either matches the whole packet against fixed
 * sequences, or reads a 0xC5 packet as fault bits. Each fault is reported through a message
 * logger, a sound player and a comma-separated code list, which is then sent to the server or
 * handed to CommandSender. parseInfoPacket reads 0xC4 packets of 13 or 9 bytes, and parseTireData
 * reads 0x43 packets of 12 or 4 bytes; both fill fields and write values to PreferenceHelper.
 * Getters return those fields, so they only hold packet values after the matching parse method has
 * returned true for this instance.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.constant.BleConstants;
import com.fenvavex.myapplication2.buletooth.data.local.record.CommandSender;
import com.fenvavex.myapplication2.buletooth.data.local.record.MessageLogger;
import com.fenvavex.myapplication2.buletooth.protocol.ByteCursor;
import com.fenvavex.myapplication2.buletooth.protocol.PacketReader;

import java.util.Arrays;

public class ReceiveMessage {
	/**
	 * Filled only by the 12-byte tire packet; sendAntiTheft reads its own preference copy rather
	 * than this field.
	 */
	private int maxStartElectricity;
	private int mileage;
	/**
	 * Read as a 4-byte value from the 13-byte info packet only; the 9-byte form leaves it
	 * unchanged.
	 */
	private long elapsedTime;
	private int status;
	/**
	 * The raw packet given at construction; every method tests its length first, and each length
	 * selects a different layout.
	 */
	private byte[] data;
	private int speed;
	private int errorCode;
	private int underFillChargeTimes;
	private int tirePressure;
	private int carVoltage;
	private int pinFlag;
	private int calibration;
	private int odometer;
	private int cycleCount;
	private int remainingCapacity;
	Context context;
	String soundSelection;
	private int wheelDiameter;
	private int chargeTimes;
	private int overChargeTimes;
	private int maxSpeed;
	/**
	 * Obtained in processData only when voice is enabled. After a direct play it is set back to
	 * null, so any later fault in the same call finds no player and makes no sound.
	 */
	SoundPlayer voicePlayer = null;
	private int batteryType;
	private int batteryCapacity;
	private int rangeCalibration;
	private String deviceAddress;
	/**
	 * Created fresh by each processData call when messages are enabled. Codes are appended to the
	 * report list only while it is non-null, so with messages off nothing is sent.
	 */
	private MessageLogger messageLogger = null;
	private final String logTag = ".utils.ReceiveMessage";
	private Activity activity;

	/**
	 * Only stores the references; nothing is parsed until one of the parse or process methods is
	 * called.
	 */
	public ReceiveMessage(byte[] data, Context context, String deviceAddress,
			Activity activity) {
		this.data = data;
		this.context = context;
		this.activity = activity;
		this.deviceAddress = deviceAddress;
	}

	/**
	 * 十进制 to 二进制
	 */
	private String[] toBits(int bt) {
		// Maps 0 to 7 onto three digit strings, most significant bit first: 5 gives "1","0","1"
		// and 6 gives "1","1","0". Any other value falls to default and returns an array whose
		// three elements are still null.
		String[] bits = new String[3];
		switch (bt) {
		case 0X00:
			bits[0] = "0";
			bits[1] = "0";
			bits[2] = "0";
			break;
		case 0X01:
			bits[0] = "0";
			bits[1] = "0";
			bits[2] = "1";
			break;
		case 0X02:
			bits[0] = "0";
			bits[1] = "1";
			bits[2] = "0";
			break;
		case 0X03:
			bits[0] = "0";
			bits[1] = "1";
			bits[2] = "1";
			break;
		case 0X04:
			bits[0] = "1";
			bits[1] = "0";
			bits[2] = "0";
			break;
		case 0X05:
			bits[0] = "1";
			bits[1] = "0";
			bits[2] = "1";
			break;
		case 0X06:
			bits[0] = "1";
			bits[1] = "1";
			bits[2] = "0";
			break;
		case 0X07:
			bits[0] = "1";
			bits[1] = "1";
			bits[2] = "1";
			break;

		default:
			break;
		}
		return bits;
	}

	/**
	 * Does nothing unless the "antiTheft" preference is "1". Speed and start values fall back to
	 * 100 when unset. The three flag preferences, each defaulting to "1", are joined into a
	 * 3-character key, such as "101", before AntiTheftPacket builds the command that MyApp sends.
	 */
	private void sendAntiTheft() {
		if (PreferenceHelper.getString(context, "antiTheft").equals("1")) {
			// These locals shadow the fields of the same names; the preference copies are used,
			// not this packet's values.
			int maxSpeed = PreferenceHelper.getInt(context, "maxSpeed", 100);
			int maxStartElectricity = PreferenceHelper.getInt(context,
					"maxStartElectricity", 100);
			String key = PreferenceHelper.getStringOrDefault(context, "noChargeBoost", "1")
					+ PreferenceHelper
							.getStringOrDefault(context, "noChargeGoing", "1")
					+ PreferenceHelper.getStringOrDefault(context, "rideMode", "1");
			byte[] commands = AntiTheftPacket.build(maxSpeed, maxStartElectricity,
					key);
			MyApp.getInstance().sendData(commands, true);// 发送指令
		}
	}

	public int getSpeed() {
		return this.speed;
	}

	public void setWheelDiameter(int wheelDiameter) {
		this.wheelDiameter = wheelDiameter;
	}

	/**
	 * Only 3-byte packets are handled; any other length returns false before the logger or player
	 * is set up. A "speakTips" preference of "false" turns voice off even when the caller asked
	 * for it.
	 */
	public boolean processData(boolean enableVoice, boolean enableMessage) {
		boolean processed;

		if (data.length != 3) {
			return false;
		} else {
			if (enableMessage) {
				messageLogger = new MessageLogger(context);
			}

			// Collects one numeric code per reported fault, comma-separated; for example, three
			// faults give "7,6,2". It stays empty when no logger exists.
			String numericalstring = "";

			boolean isInformation = false;

			String SelectedLanguage = PreferenceHelper.getString(context,
					"speakTips");

			if ("false".equals(SelectedLanguage)) {
				enableVoice = false;
			}
			if (voicePlayer != null) {

			}
			if (enableVoice) {
				voicePlayer = SoundPlayer.getInstance(context);
				soundSelection = ConfigStore.getInstance().getString(
						"Soundselection", "");
			}
			// One timestamp is shared by every record written during this call.
			String err_time = DateUtil.format(System.currentTimeMillis(),
					"yyyy-MM-dd HH:mm:ss");
			// Each branch in this chain compares the whole packet with one fixed byte sequence,
			// and only the first match runs. A match records its text, appends its code and plays
			// or queues its sound; no match falls through to the fault-bit reading at the end.
			if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null)
					messageLogger.record(context.getResources().getString(
							2131296669), err_time);
				// Sound pattern used throughout: if the player is stopped, one of two ids is
				// played at once, chosen by soundSelection being "1", and the player is dropped.
				// Otherwise the id goes to the pending queue.
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						// A selection left at its "" default is not "1", so the second id of each
						// pair is used.
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230765);
						} else {
							voicePlayer.play(2131230764);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230765);
						} else {
							voicePlayer.queuePending(2131230764);
						}
					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(context.getResources().getString(
							2131296668), err_time);
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "8" : ",8");
				}

				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230763);
						} else {
							voicePlayer.play(2131230762);
						}
						voicePlayer = null;
					} else {
						voicePlayer.queuePending(2131230762);
					}
				}

			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(context.getResources().getString(
							2131296364), err_time);
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "8" : ",8");
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230722);
						} else {
							voicePlayer.play(2131230721);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230722);
						} else {
							voicePlayer.queuePending(2131230721);
						}
					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(context.getResources().getString(
							2131296427), err_time);
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "6" : ",6");
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230739);
						} else {
							voicePlayer.play(2131230738);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230739);
						} else {
							voicePlayer.queuePending(2131230738);
						}

					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(context.getResources().getString(
							2131296382), err_time);
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "2" : ",2");
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230727);
						} else {
							voicePlayer.play(2131230724);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230727);
						} else {
							voicePlayer.queuePending(2131230724);
						}
					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(context.getResources().getString(
							2131296666), err_time);
					// The logger is dropped right after this record, so nothing else in the call
					// can record.
					messageLogger = null;
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "3" : ",3");
					System.out.println();
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230761);
						} else {
							voicePlayer.play(2131230760);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230761);
						} else {
							voicePlayer.queuePending(2131230760);
						}

					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(context.getResources().getString(
							2131296532), err_time);
					messageLogger = null;
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "7" : ",7");
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230747);
						} else {
							voicePlayer.play(2131230746);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230747);
						} else {
							voicePlayer.queuePending(2131230746);
						}

					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(context.getResources().getString(
							2131296402), err_time);
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "4" : ",4");
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230729);
						} else {
							voicePlayer.play(2131230728);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230729);
						} else {
							voicePlayer.queuePending(2131230728);
						}

					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(
							context.getResources().getString(2131296660),
							err_time);
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "9" : ",9");
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230759);
						} else {
							voicePlayer.play(2131230758);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230759);
						} else {
							voicePlayer.queuePending(2131230758);
						}

					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger.record(context.getResources().getString(
							2131296572), err_time);
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230751);
						} else {
							voicePlayer.play(2131230750);
						}
						voicePlayer = null;
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230751);
						} else {
							voicePlayer.queuePending(2131230750);
						}

					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				// This branch has no logger step, and when the player is busy the sound is neither
				// played nor queued.
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230753);
						} else {
							voicePlayer.play(2131230752);
						}
						voicePlayer = null;
					}
				}

			} else if (Arrays.equals(data, new byte[] {})) {
				// Unlike the other branches, the player is kept after playing here.
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230767);
						} else {
							voicePlayer.play(2131230766);
						}
					}

				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230757);
						} else {
							voicePlayer.play(2131230756);
						}
						voicePlayer = null;
					}
				}
			} else if (Arrays.equals(data, new byte[] {})) {
				if (messageLogger != null) {
					messageLogger
							.record(context.getResources().getString(2131296411)
									+ context.getResources().getString(
											2131296420),
									err_time);
					numericalstring = numericalstring
							+ ((numericalstring.length() == 0) ? "5" : ",5");
				}
				if (voicePlayer != null) {
					if (voicePlayer.isStopped()) {
						if (soundSelection.equals("1")) {
							voicePlayer.play(2131230733);
						} else {
							voicePlayer.play(2131230730);
						}
						voicePlayer = null;
						// The flash thread starts only when the sound could be played at once.
						new FlashAlertThread(this).start();
					} else {
						if (soundSelection.equals("1")) {
							voicePlayer.queuePending(2131230733);
						} else {
							voicePlayer.queuePending(2131230730);
						}
						// When the player is busy, the sound is queued, the player is disabled,
						// and a separate thread receives this object.
						voicePlayer.setEnabled(false);
						new VoiceEnableThread(this).start();
					}
				}
			} else {
				// Every read below passes cursor.getPosition() together with the cursor, so the
				// fields are taken in the order of these calls.
				ByteCursor cursor = new ByteCursor(0);
				int state = PacketReader.readByte(data, cursor.getPosition(),
						cursor); // 用int保存1个字节
				// The first byte must be 0xC5 for a fault packet; any other header returns false
				// without reporting anything.
				if (state != 0xC5)// 数据包头部
				{
					return false;
				} else {
					// The second byte is a bit mask, and each set bit is reported on its own. For
					// example, 0x49 (64+8+1) sets bits 0, 3 and 6, which gives the codes "7,6,7"
					// when logging is on.
					int err_currentpeer = PacketReader.readByte(data, cursor
							.getPosition(), cursor); // 故障代码

					// Each mask keeps the bit at its own value, which is why the tests below
					// compare against 8, 16, 32 and 64 rather than 1.
					int current = err_currentpeer & 0x8;
					int killswitch = err_currentpeer & 16;
					int temperature = err_currentpeer & 32;
					int hall = err_currentpeer & 64;

					numericalstring = "";
					if ((err_currentpeer & 1) == 1) {
						if (voicePlayer != null) {
							if (voicePlayer.isStopped()) {
								if (soundSelection.equals("1")) {
									voicePlayer.play(2131230737);
								} else {
									voicePlayer.play(2131230736);
								}
								voicePlayer = null;
							} else {
								voicePlayer
										.queuePending(2131230736);
							}
						}
						if (messageLogger != null) {
							messageLogger.record(context.getResources()
									.getString(2131296424),
									err_time);
							numericalstring = numericalstring
									+ ((numericalstring.length() == 0) ? "7"
											: ",7");
							isInformation = true;
						}
						isInformation = true;
					}

					if (current == 8) {
						if (voicePlayer != null) {
							if (voicePlayer.isStopped()) {
								if (soundSelection.equals("1")) {
									voicePlayer.play(2131230743);
								} else {
									voicePlayer.play(2131230742);
								}
								voicePlayer = null;
							} else {
								voicePlayer.queuePending(2131230742);
							}
						}
						if (messageLogger != null) {
							messageLogger.record(context.getResources()
									.getString(2131296527),
									err_time);
							numericalstring = numericalstring
									+ ((numericalstring.length() == 0) ? "6"
											: ",6");
						}
						isInformation = true;
					}
					if (killswitch == 16) {
						if (voicePlayer != null) {
							if (voicePlayer.isStopped()) {
								if (soundSelection.equals("1")) {
									voicePlayer.play(2131230732);
								} else {
									voicePlayer.play(2131230731);
								}
								voicePlayer = null;
							} else {
								voicePlayer.queuePending(2131230731);
							}
						}
						if (messageLogger != null) {
							messageLogger.record(context.getResources()
									.getString(2131296412),
									err_time);
							numericalstring = numericalstring
									+ ((numericalstring.length() == 0) ? "5"
											: ",5");
						}
						isInformation = true;
					}
					if (temperature == 32) {
						if (voicePlayer != null) {
							if (voicePlayer.isStopped()) {
								if (soundSelection.equals("1")) {
									voicePlayer.play(2131230769);
								} else {
									voicePlayer.play(2131230768);
								}
								voicePlayer = null;
							} else {
								voicePlayer.queuePending(2131230768);
							}
						}
						if (messageLogger != null) {
							messageLogger.record(context.getResources()
									.getString(2131296761),
									err_time);
							numericalstring = numericalstring
									+ ((numericalstring.length() == 0) ? "10"
											: ",10");
							isInformation = true;
						}
						isInformation = true;
					}
					if (hall == 64) {
						if (voicePlayer != null) {
							if (voicePlayer.isStopped()) {
								if (soundSelection.equals("1")) {
									voicePlayer.play(2131230741);
								} else {
									voicePlayer.play(2131230740);
								}
								voicePlayer = null;
							} else {
								voicePlayer.queuePending(2131230740);
							}
						}
						if (messageLogger != null) {
							messageLogger.record(context.getResources()
									.getString(2131296461),
									err_time);
							numericalstring = numericalstring
									+ ((numericalstring.length() == 0) ? "7"
											: ",7");
							isInformation = true;
						}
						isInformation = true;

					}

					// The third byte is compared as a whole value rather than as bits; exactly
					// 0x20 adds code "2".
					if (PacketReader.readByte(data, cursor.getPosition(),
							cursor) == 0x20) {
						if (voicePlayer != null) {
							if (voicePlayer.isStopped()) {
								if (soundSelection.equals("1")) {
									voicePlayer.play(2131230726);
								} else {
									voicePlayer.play(2131230725);
								}
								voicePlayer = null;
							} else {
								voicePlayer.queuePending(2131230725);
							}

						}
						if (messageLogger != null) {
							messageLogger.record(context.getResources().getString(
									2131296383), err_time);
							numericalstring = numericalstring
									+ ((numericalstring.length() == 0) ? "2"
											: ",2");
						}
						isInformation = true;
					}

					// If no bit was set and the third byte was not 0x20, the packet counts as
					// unprocessed and nothing is sent.
					if (isInformation == false) {
						return false;
					}
				}
			}
			// A report goes out only when at least one code was collected and a device address is
			// known. With a network it is sent through AddressSender; without one, the codes and
			// address go to CommandSender.
			if (!TextUtils.isEmpty(numericalstring)
					&& !TextUtils.isEmpty(deviceAddress)) {
				if (NetworkUtil.isNetworkAvailable(context))
				{
					new AddressSender(numericalstring, deviceAddress, activity) .send();
				} else {
					CommandSender sender = new CommandSender(context);
					String command = StringUtil.convert("");
					sender.send(numericalstring, deviceAddress, command);
				}
			}
			// Any 3-byte packet that reaches here counts as processed, whether it was matched in
			// the chain or read as fault bits.
			processed = true;
		}
		return processed;
	}

	/**
	 * Set only by the 9-byte info packet.
	 */
	public int getMileage() {
		return mileage;
	}

	public void setBatteryCapacity(int batteryCapacity) {
		this.batteryCapacity = batteryCapacity;
	}

	/**
	 * One byte in the 13-byte info packet, but two bytes in the 9-byte one.
	 */
	public int getRemainingCapacity() {
		return remainingCapacity;
	}

	public void setRangeCalibration(int rangeCalibration) {
		this.rangeCalibration = rangeCalibration;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Set only by the 13-byte info packet.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * The value as read from the packet, before the division by 1000 that is stored in
	 * preferences.
	 */
	public long getElapsedTime() {
		return elapsedTime;
	}

	/**
	 * Two bytes, set only by the 13-byte info packet.
	 */
	public int getOdometer() {
		return odometer;
	}

	public int getCycleCount() {
		return cycleCount;
	}

	/**
	 * Two layouts share the 0xC4 header. 13 bytes is header 1, speed 2, wheel 1, capacity 1,
	 * status 1, error 1, elapsed 4 and odometer 2. 9 bytes is header 1, speed 2, mileage 2,
	 * capacity 2, status 1 and PIN 1. Any other length returns false, and fields missing from a
	 * layout keep their earlier values.
	 */
	public boolean parseInfoPacket() {
		if (data.length == 13) {
			ByteCursor cursor = new ByteCursor(0);
			byte head = (byte) PacketReader.readByte(data, cursor.getPosition(),
					cursor);
			// Both sides are cast to byte, so the comparison holds whether readByte returns 0xC4
			// as 196 or as -60.
			if (head != (byte) 0xC4) {
				Log.e(logTag, "字节数头不对" + head);
				return false;
			}

			this.speed = PacketReader.readShort(data, cursor.getPosition(), cursor);
			this.setWheelDiameter(PacketReader.readByte(data, cursor.getPosition(),
					cursor));
			this.remainingCapacity = PacketReader.readByte(data, cursor.getPosition(),
					cursor);
			this.status = PacketReader.readByte(data, cursor.getPosition(), cursor);
			this.errorCode = PacketReader.readByte(data, cursor.getPosition(), cursor);

			this.elapsedTime = PacketReader.readInt(data, cursor.getPosition(), cursor);
			this.odometer = PacketReader.readShort(data, cursor.getPosition(), cursor);

			// Integer division drops the remainder, so an elapsed value of 90500 is stored as
			// "90".
			PreferenceHelper.putString(context, "", "" + (int) (elapsedTime / 1000L));
			ConfigStore.getInstance().putString("bleversion", "1.9");

			// Because head is a byte, this log prints a 0xC4 header as -60.
			Log.e(logTag, head + " " + com.ble.api.a_2.a(data));
			Log.i(logTag, "" + Arrays.toString(data));
		}
		// 9个字节
		else if (data.length == 9) {
			ByteCursor cursor = new ByteCursor(0);
			byte head = (byte) PacketReader.readByte(data, cursor.getPosition(),
					cursor);
			if (head != (byte) 0xC4) {
				Log.e(logTag, "" + head);
				return false;
			}
			this.speed = PacketReader.readShort(data, cursor.getPosition(), cursor);
			this.mileage = PacketReader.readShort(data, cursor.getPosition(), cursor);
			this.remainingCapacity = PacketReader.readShort(data, cursor.getPosition(),
					cursor);
			this.status = PacketReader.readByte(data, cursor.getPosition(), cursor);

			// A PIN byte of exactly 0x11 stores "true", and any other value stores "false".
			int pinStatus = PacketReader.readByte(data, cursor.getPosition(), cursor);
			this.pinFlag = pinStatus;
			if (pinStatus == 0x11) {
				PreferenceHelper.putString(context, "PIN", "true");
			} else {
				PreferenceHelper.putString(context, "PIN", "false");
			}
			ConfigStore.getInstance().putString("bleversion", "2.7");
			Log.i(logTag, "" + Arrays.toString(data));
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Two layouts share the 0x43 header. 12 bytes holds eleven one-byte fields after the header,
	 * while 4 bytes holds only voltage, pressure and calibration. Any other length returns false
	 * without touching preferences.
	 */
	public boolean parseTireData() {
		String sp = Arrays.toString(data);
		System.out.println("mReceiveData1  " + sp);
		if (data.length == 12) {
			ByteCursor cursor = new ByteCursor(0);
			long head = PacketReader.readByteAsLong(data, cursor.getPosition(),
					cursor);
			// Here the header is read as a long and compared with 0x43, so no byte cast is needed
			// as in the info packet.
			if (head != 0x43) {
				Log.e(logTag, "不是轮胎信息");
				Log.e(logTag, "head:" + head);
				Log.e(logTag, "");
				String sp2 = Arrays.toString(data);
				System.out.println("mReceiveData  " + sp2);
				return false;
			}
			carVoltage = PacketReader.readByte(data, cursor.getPosition(), cursor);
			this.tirePressure = PacketReader
					.readByte(data, cursor.getPosition(), cursor);
			calibration = PacketReader.readByte(data, cursor.getPosition(), cursor);
			chargeTimes = PacketReader.readByte(data, cursor.getPosition(), cursor);
			underFillChargeTimes = PacketReader.readByte(data, cursor.getPosition(),
					cursor);
			overChargeTimes = PacketReader.readByte(data, cursor.getPosition(), cursor);
			maxSpeed = PacketReader.readByte(data, cursor.getPosition(), cursor);
			maxStartElectricity = PacketReader.readByte(data, cursor.getPosition(),
					cursor);
			batteryType = PacketReader.readByte(data, cursor.getPosition(), cursor);
			this.setBatteryCapacity(PacketReader.readByte(data, cursor.getPosition(),
					cursor)); // 电池容量
			this.setRangeCalibration(PacketReader.readByte(data, cursor.getPosition(),
					cursor)); // 续航里程
			// Zero readings are replaced: pressure becomes 16, voltage 60 and calibration 10.
			if (tirePressure == 0) {
				tirePressure = 16;
			}
			if (carVoltage == 0) {
				carVoltage = 60;
			}
			if (calibration == 0) {
				calibration = 10;
			}
			// These two steps snap calibration, in this order. 35 becomes 40 in the first step and
			// skips the second because it is not below 40. 25 passes the first and becomes 30. 1
			// to 20, 30 and 40 stay as they are, so for non-negative bytes the result is 1 to 20,
			// 30 or 40.
			if (calibration > 30 && calibration != 40) {
				calibration = 40;
			}
			if (calibration > 20 && calibration != 30 && calibration < 40) {
				calibration = 30;
			}
			// The pressure is stored as text, with a string resource appended after the number.
			PreferenceHelper.putString(context, "tire", tirePressure
					+ context.getResources().getString(2131296414));
			PreferenceHelper.putString(context, "carVoltage", carVoltage + "");
			PreferenceHelper.putInt(context, "calibrationseekBar", calibration);
			PreferenceHelper.putInt(context, "chargeTimes", chargeTimes);
			PreferenceHelper.putInt(context, "underFillChargetimes",
					underFillChargeTimes);
			PreferenceHelper.putInt(context, "overChargetimes", overChargeTimes);
			if (maxSpeed > 0) {
				PreferenceHelper.putInt(context, "maxSpeed", maxSpeed);
			}
			PreferenceHelper.putInt(context, "maxSpeed", maxSpeed);
			PreferenceHelper
					.putInt(context, "maxStartElectricity", maxStartElectricity);
			PreferenceHelper.putString(context, "batteryCapactiy",
					this.getBatteryCapacity() + "");
			PreferenceHelper.putInt(context, "rangeCalibration",
					this.getRangeCalibration());
			// Only battery types 0 to 7 give digit strings. For example, 6 stores noChargeBoost
			// "1", noChargeGoing "1" and rideMode "0".
			String[] keys = toBits(batteryType);
			PreferenceHelper.putString(context, "noChargeBoost", keys[0]);
			PreferenceHelper.putString(context, "noChargeGoing", keys[1]);
			PreferenceHelper.putString(context, "rideMode", keys[2]);
			// Marks in preferences that a tire packet was seen; only the 12-byte form sets this
			// flag.
			PreferenceHelper.putIntFlag(BleConstants.TIRE_DATA_RECEIVED, 1, context);
			// Called after the preferences above are written, so the anti-theft command uses the
			// speed, start value and flags from this packet.
			sendAntiTheft();
		} else if (data.length == 4) {
			ByteCursor cursor = new ByteCursor(0);
			long head = PacketReader.readByteAsLong(data, cursor.getPosition(),
					cursor);
			if (head != 0x43) {
				Log.e(logTag, "不是轮胎信息");
				Log.e(logTag, "head:" + head);
				Log.e(logTag, "");
				return false;
			}
			// The short form updates just these three values and their preferences; counters,
			// limits and battery settings keep their stored values.
			carVoltage = PacketReader.readByte(data, cursor.getPosition(), cursor);
			this.tirePressure = PacketReader
					.readByte(data, cursor.getPosition(), cursor);
			calibration = PacketReader.readByte(data, cursor.getPosition(), cursor);

			if (tirePressure == 0) {
				tirePressure = 16;
			}
			if (carVoltage == 0) {
				carVoltage = 60;
			}

			if (calibration == 0) {
				calibration = 10;
			}
			if (calibration > 30 && calibration != 40) {
				calibration = 40;
			}
			if (calibration > 20 && calibration != 30 && calibration < 40) {
				calibration = 30;
			}
			PreferenceHelper.putString(context, "tire", tirePressure
					+ context.getResources().getString(2131296414));
			PreferenceHelper.putString(context, "carVoltage", carVoltage + "");
			PreferenceHelper.putInt(context, "calibrationseekBar", calibration);
		} else {
			return false;
		}
		// Reached for either accepted tire layout, after its preferences have been written.
		Log.i(logTag, "mReceiveData1 - " + com.ble.api.a_2.a(data));
		return true;
	}

	/**
	 * Each of these acknowledgement tests needs exactly three bytes and compares the whole array
	 * with one fixed sequence; none of them reads a parsed field.
	 */
	public boolean isStartAck() {
		if (data.length != 3) {
			return false;
		}
		return Arrays.equals(data, new byte[] {});
	}

	/**
	 * Same test as the others, written as one expression: the length check comes first and
	 * short-circuits the comparison.
	 */
	public boolean isStopAck() {
		return data.length == 3
				&& Arrays.equals(data, new byte[] { });
	}

	public boolean isLockAck() {
		if (data.length != 3) {
			return false;
		}
		return Arrays.equals(data, new byte[] {});
	}

	/**
	 * Uses the status field, so it reflects a packet only after parseInfoPacket has set it;
	 * otherwise status is still 0.
	 */
	public boolean isStatusFault() {
		return status == 0x0F;
	}

	public boolean isUnlockAck() {
		if (data.length != 3) {
			return false;
		}
		return Arrays.equals(data, new byte[] {});
	}

	public boolean isSpeedAck() {
		if (data.length != 3) {
			return false;
		}
		return Arrays.equals(data, new byte[] {});
	}

	public boolean isLightAck() {
		if (data.length != 3) {
			return false;
		}
		return Arrays.equals(data, new byte[] {});
	}

	public boolean isBeepAck() {
		if (data.length != 3) {
			return false;
		}
		return Arrays.equals(data, new byte[] {});
	}

	public boolean isHornAck() {
		if (data.length != 3) {
			return false;
		}
		return Arrays.equals(data, new byte[] {});
	}

	/**
	 * Filled by setBatteryCapacity from the 12-byte tire packet and written to preferences as
	 * text.
	 */
	public int getBatteryCapacity() {
		return batteryCapacity;
	}

	/**
	 * Filled from the last byte of the 12-byte tire packet; the 4-byte form leaves it unchanged.
	 */
	public int getRangeCalibration() {
		return rangeCalibration;
	}
}
