package com.fastble.b;

/**
 * Replacement for the outside BLE helper library's notify callback (com.fastble.b.e, obfuscated name;
 * no registry serves it). com.fastble.a_2 calls it on the main thread.
 */
public abstract class e {
    /* 通知已打开 */
    public abstract void c();

    /* 打开通知失败 */
    public abstract void a(com.fastble.c.a_2 exception);

    /* 收到通知 */
    public abstract void a(byte[] data);
}
