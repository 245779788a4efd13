/*
 * Holds two user-chosen string values, both empty until set; there are setters only, no getters.
 */
package com.fenvavex.myapplication2.buletooth.entity;

/**
 * 用户设置（两个自定义值）
 */
public class UserSettings {
    private String firstValue = "";
    private String secondValue = "";

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }
}
