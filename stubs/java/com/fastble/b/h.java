package com.fastble.b;

/**
 * Replacement for the outside BLE helper library's write callback (com.fastble.b.h, obfuscated name;
 * no registry serves it). com.fastble.a_2 calls it on the main thread, once for each packet written.
 */
public abstract class h {
    /* 第 current 包（共 total 包）已写入 */
    public abstract void a(int current, int total, byte[] justWrite);

    /* 写入失败 */
    public abstract void a(com.fastble.c.a_2 exception);
}
