package com.fenvavex.myapplication2.buletooth.utils;

/**
 * 写给车辆的指令帧：帧头 0xA5、命令字、数据、校验（前面各字节之和的低 8 位）。
 * 长度为 3、4 或 6 个字节，不与应用内指令的长度（9、10、12、17）相同。
 * <pre>
 * 0x01 感应开关 [等级]，0 为关闭感应     0x02 查询车辆信息
 * 0x03 感应灵敏度 [等级]，0 为关闭        0x04 PIN 开关 [1 开 / 0 关]
 * 0x05 PIN 码 [三字节数值]               0x06 防盗设置 [最大车速, 最大启动电流, 按键位]
 * 0x07 仪表校准 [轮胎, 电压, 校准值]
 * </pre>
 */
public class AntiTheftPacket {
    private static final byte HEAD = (byte) 0xA5;

    public static final byte[] basePacket = switchPacket(0);
    public static final byte[] pollPacket = frame(0x02);
    public static final byte[] REACTION_OFF = buildSensitivity(0);
    public static final byte[] PIN_ON = frame(0x04, 1);
    public static final byte[] PIN_OFF = frame(0x04, 0);

    public static byte[] switchPacket(int level) {
        return frame(0x01, level);
    }

    public static byte[] buildSensitivity(int level) {
        return frame(0x03, level);
    }

    /* PIN 码：六位数字 */
    public static byte[] buildPin(String pin) {
        int code = Integer.parseInt(pin);
        return frame(0x05, code >> 16, code >> 8, code);
    }

    /* key：无电助推、无电续航、骑行模式三位 "0"/"1" */
    public static byte[] build(int maxSpeed, int maxStartElectricity, String key) {
        return frame(0x06, maxSpeed, maxStartElectricity, Integer.parseInt(key, 2));
    }

    public static byte[] buildCalibration(int tire, int voltage, int calibration) {
        return frame(0x07, tire, voltage, calibration);
    }

    private static byte[] frame(int command, int... payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = HEAD;
        frame[1] = (byte) command;
        for (int i = 0; i < payload.length; i++) {
            frame[i + 2] = (byte) payload[i];
        }
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }
}
