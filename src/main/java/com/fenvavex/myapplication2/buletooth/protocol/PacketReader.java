/*
 * Reads big-endian unsigned values at a caller-given offset and advances the cursor by the number
 * of bytes read; the cursor only counts bytes and does not choose where to read.
 */
package com.fenvavex.myapplication2.buletooth.protocol;

/**
 * 从车辆数据包中读取无符号数（高字节在前），每次读取后游标后移
 */
public class PacketReader {

    public static int readByte(byte[] data, int offset, ByteCursor cursor) {
        cursor.skip(1);
        return data[offset] & 0xFF;
    }

    public static long readByteAsLong(byte[] data, int offset, ByteCursor cursor) {
        return readByte(data, offset, cursor);
    }

    public static int readShort(byte[] data, int offset, ByteCursor cursor) {
        cursor.skip(2);
        // Masking with 0xFF keeps a byte such as 0x80 at 128 instead of -128; for example, bytes
        // 0x12 0x34 give 0x1234 = 4660.
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    public static long readInt(byte[] data, int offset, ByteCursor cursor) {
        cursor.skip(4);
        // The first byte is widened to long before the 24-bit shift, so bytes FF FF FF FF give
        // 4294967295 instead of -1.
        return ((long) (data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}
