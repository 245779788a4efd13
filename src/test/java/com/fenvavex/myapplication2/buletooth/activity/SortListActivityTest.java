/*
 * Tests the car brand list screen against ServerStandIn. Brands load into an adapter sorted and
 * grouped by a sort letter, a side bar of 27 letters scrolls the list, and a chosen brand goes
 * back to the home page as an activity result. Most tests open the screen and then wait until the
 * adapter holds rows, because the brands are not yet there when setup() returns. The progress
 * dialog shown while loading must be closed on success, on network failure and by CancelTimerTask.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvavex.myapplication2.AppTestSupport;
import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.entity.CarBrandItem;
import com.fenvavex.myapplication2.stub.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class SortListActivityTest {
    private SortListActivity activity;

    @Before
    public void setUp() {
        // Starts the server that serves the brand list before any screen is built.
        ServerStandIn.ensureStarted();
    }

    /** 打开品牌列表并等品牌到达 */
    private void openLoaded() {
        activity = Robolectric.buildActivity(SortListActivity.class).setup().get();
        // Polls until the adapter has at least one row, since loading is not finished when setup()
        // returns.
        AppTestSupport.waitFor(() -> activity.adapter.getCount() > 0);
    }

    private char letterAt(int position) {
        return ((CarBrandItem) activity.adapter.getItem(position)).getSortLetter();
    }

    /** 按下字母栏上的某个字母 */
    private void touchLetter(char letter) {
        View bar = activity.findViewById(R.id.sidebar);
        // y is the centre of the letter's slot when the bar's height is split into 27 equal slots,
        // A to Z and then #; for C (index 2) it is 2.5 × height / 27.
        float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // Runs any queued main-thread work, so the list position has settled before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsBrandsGroupedByLetterAndClosesTheDialog() {
        openLoaded();
        // The progress dialog was the last dialog shown, and it must be closed once the brands
        // have arrived.
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
        assertFalse(activity.progressDialog.isShowing());
        for (int n = 1; n < activity.adapter.getCount(); n++) {
            char before = letterAt(n - 1);
            char now = letterAt(n);
            // Neighbouring rows share a letter, or the later row is #, or both are letters in
            // rising order; this means # rows can only come last.
            assertTrue(before == now || now == '#' || (before != '#' && before < now));
            // 每组第一行带字母标题
            View row = activity.adapter.getView(n, null, activity.sortListView);
            // A row shows its letter header exactly when its letter differs from the row above it.
            assertEquals(before != now, row.findViewById(R.id.tv_letter).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void timerClosesTheDialogFromItsOwnThread() {
        openLoaded();
        activity.progressDialog.show();
        // CancelTimerTask runs on the Timer's own thread rather than the main thread, and the
        // dialog must still close.
        new Timer().schedule(new CancelTimerTask(activity), 0);
        AppTestSupport.waitFor(() -> !activity.progressDialog.isShowing());
    }

    @Test
    public void letterBarJumpsToTheFirstBrandOfItsLetterOrStays() {
        openLoaded();
        // 第二组字母
        char second = letterAt(activity.adapter.getCount() - 1);
        for (int n = activity.adapter.getCount() - 1; letterAt(n) != letterAt(0); n--) {
            second = letterAt(n);
        }
        int first = activity.adapter.getPositionForSection(second);
        touchLetter(second);
        assertEquals(first, activity.sortListView.getFirstVisiblePosition());
        // A letter with no brands (position -1) must leave the list where it was. Only the first
        // such letter is tried, and none is tried if every letter has brands.
        for (char c = 'A'; c <= 'Z'; c++) {
            if (activity.adapter.getPositionForSection(c) == -1) {
                touchLetter(c);
                assertEquals(first, activity.sortListView.getFirstVisiblePosition());
                return;
            }
        }
    }

    @Test
    public void tappedBrandIsReturnedToTheHomePage() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.btn_brand).performClick();
        // The home page starts the list for a result, so the list is built with that same intent
        // and the result is handed back later.
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(SortListActivity.class, opened).setup().get();
        AppTestSupport.waitFor(() -> activity.adapter.getCount() > 0);
        CarBrandItem brand = (CarBrandItem) activity.adapter.getItem(2);
        // Selects row 2 before confirming; the result must carry code 1 and the brand's id under
        // the ID extra.
        activity.sortListView.performItemClick(null, 2, 2);
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(brand.getId(), result.getStringExtra("ID"));
        // Feeding the result back to the home page must show the chosen brand's name.
        shadowOf(home).receiveResult(opened, 1, result);
        assertEquals(brand.getName(), ((TextView) home.findViewById(R.id.tv_brand)).getText().toString());
    }

    @Test
    public void confirmWithNothingChosenAsksForABrand() {
        openLoaded();
        // Confirming with no row selected keeps the screen open and shows a toast asking for a
        // brand.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backViewClosesTheListThroughTheBinder() {
        openLoaded();
        activity.findViewById(R.id.commonbar_left).performClick();
        // The back click takes effect only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkFailureClosesTheDialogAndShowsTheRetryToast() {
        ServerStandIn.state().offline = true;
        activity = Robolectric.buildActivity(SortListActivity.class).setup().get();
        AppTestSupport.waitFor(() -> "操作失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.progressDialog.isShowing());
        // After the failure the dialog is closed and the list stays empty.
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void brandsSortByLetterWithOthersLast() {
        // Four brands: one whose name starts with a digit, two with Chinese names and one
        // lower-case Latin name.
        ServerStandIn.state().brands = "[{\"BRAND_ID\":\"1\",\"BRAND_NAME\":\"9号\"},"
                + "{\"BRAND_ID\":\"2\",\"BRAND_NAME\":\"雅迪\"},{\"BRAND_ID\":\"3\",\"BRAND_NAME\":\"aima\"},"
                + "{\"BRAND_ID\":\"4\",\"BRAND_NAME\":\"爱玛\"}]";
        openLoaded();
        StringBuilder order = new StringBuilder();
        for (int n = 0; n < activity.adapter.getCount(); n++) {
            order.append(((CarBrandItem) activity.adapter.getItem(n)).getId());
        }
        // The expected order is 3, 4, 2, 1: both A brands first, then the Y brand, then the
        // digit-led brand in the # group last. No brand falls under B, so its section is -1.
        assertEquals("3421", order.toString());
        assertEquals(0, activity.adapter.getPositionForSection('A'));
        assertEquals(2, activity.adapter.getPositionForSection('Y'));
        assertEquals(3, activity.adapter.getPositionForSection('#'));
        assertEquals(-1, activity.adapter.getPositionForSection('B'));
    }
}
