/*
 * Handles the car brand HTTP request: a successful response body is logged and handed to the
 * activity for parsing, while a failure cancels the progress dialog and shows a short
 * network-error toast.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CarBrandCallback extends AsyncHttpResponseHandler {
    final SortListActivity activity;

    CarBrandCallback(SortListActivity mContext) {
        activity = mContext;
    }

    public void onSuccess(String response) {
        super.onSuccess(response);
        System.out.println("url_getCarBrand:" + response);
        activity.parseCarBrands(response);
    }

    public void onFailure(Throwable error, String response) {
        super.onFailure(error, response);
        activity.progressDialog.cancel();
        Toast.makeText(activity.getApplicationContext(), "操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }
}
