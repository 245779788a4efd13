/*
 * Tracks a read position that PacketReader advances by each value's width; only this package can
 * move it.
 */
package com.fenvavex.myapplication2.buletooth.protocol;

/**
 * 读取数据包时的当前位置
 */
public class ByteCursor {
    private int position;

    public ByteCursor(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /* 向后移动 count 个字节 */
    void skip(int count) {
        position += count;
    }
}
