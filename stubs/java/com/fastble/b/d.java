package com.fastble.b;

/**
 * Replacement for the outside BLE helper library's MTU callback (com.fastble.b.d, obfuscated name;
 * no registry serves it). com.fastble.a_2 calls it on the main thread.
 */
public abstract class d {
    /* 设置MTU失败 */
    public abstract void a(com.fastble.c.a_2 exception);

    /* MTU已改变 */
    public abstract void a(int mtu);
}
