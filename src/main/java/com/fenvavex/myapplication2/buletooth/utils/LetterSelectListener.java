/*
 * SideBar calls this once each time the touched letter changes.
 */
package com.fenvavex.myapplication2.buletooth.utils;

/**
 * 字母索引栏的触摸回调：s 为被按下的字母（"A"–"Z" 或 "#"）
 */
public interface LetterSelectListener {
    void onLetterSelected(String s);
}
