package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.a.a.a.f;

class CarBrandCallback extends f {
    final SortListActivity activity;

    CarBrandCallback(SortListActivity mContext) {
        activity = mContext;
    }

    public void a(String response) {
        super.a(response);
        System.out.println("url_getCarBrand:" + response);
        // Parsing of the brand list is left to the activity.
        activity.parseCarBrands(response);
    }

    public void a(Throwable error, String response) {
        super.a(error, response);
        // On failure the progress dialog is closed before the toast is shown.
        activity.progressDialog.cancel();
        Toast.makeText(activity.getApplicationContext(), "操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }
}
