package com.ble.api;

/**
 * Replacement for the outside BLE library's byte helper (obfuscated name, no registry serves it):
 * a(bytes) gives the bytes as hex text, e.g. "C4 00 1E", for utils/ReceiveMessage's logs.
 */
public class a_2 {
    public static String a(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }
}
