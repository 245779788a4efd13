/*
 * Shows car brands grouped by first letter. onCreate wires the list, the side bar, the confirm
 * button and the back button, then shows a loading dialog, schedules a timeout task and posts the
 * brand request. The callback hands the reply to parseCarBrands, which closes the dialog, builds
 * CarBrandItem objects, sorts them by letter and passes them to the adapter. The listeners and the
 * timer task are each given this activity and reach its fields through it.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.adapter.SortAdapter;
import com.fenvavex.myapplication2.buletooth.entity.CarBrandItem;
import com.fenvavex.myapplication2.buletooth.utils.ApiUrls;
import com.fenvavex.myapplication2.buletooth.utils.SideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import butterknife.ButterKnife;

/**
 * 车辆品牌列表：从服务器取品牌，按首字母分组，选定后把品牌名称和 ID 返回给打开它的页面
 */
public class SortListActivity extends BaseActivity {
    /* 加载框最多显示的时间 */
    private static final long LOADING_TIMEOUT = 10000;
    ListView sortListView;
    SortAdapter adapter;
    /* 已选品牌的名称与 ID */
    TextView selectedBrandText;
    String selectedBrandId;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_list);
        // Binds the back button through SortListActivity$$ViewBinder; a click on it ends in
        // leftfish.
        ButterKnife.bind(this);
        sortListView = (ListView) findViewById(R.id.lv_brand);
        selectedBrandText = (TextView) findViewById(R.id.tv_selected_brand);
        adapter = new SortAdapter(this);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new BrandItemClickListener(this));
        ((SideBar) findViewById(R.id.sidebar)).setOnLetterSelectedListener(new SectionScrollListener(this));
        findViewById(R.id.btn_confirm).setOnClickListener(new BrandConfirmClickListener(this));
        progressDialog = ProgressDialog.show(this, null, getString(R.string.sortlist_loading));
        // The timer task receives this activity after LOADING_TIMEOUT, 10000 ms, whether or not
        // the reply has arrived by then.
        new Timer().schedule(new CancelTimerTask(this), LOADING_TIMEOUT);
        new AsyncHttpClient().post(ApiUrls.CAR_BRAND_URL, new RequestParams(), new CarBrandCallback(this));
    }

    /**
     * 解析服务器返回的品牌列表并按字母排序显示
     */
    void parseCarBrands(String response) {
        // Closes the dialog before parsing, so it goes away even when the reply is not JSON or
        // reports failure.
        progressDialog.cancel();
        try {
            JSONObject object = new JSONObject(response);
            // Any result other than "1" leaves the list as it was; a missing key throws
            // JSONException, which is only printed.
            if (object.getString("result").equals("1")) {
                JSONArray data = object.getJSONArray("data");
                List<CarBrandItem> items = new ArrayList<CarBrandItem>();
                for (int n = 0; n < data.length(); n++) {
                    JSONObject brand = data.getJSONObject(n);
                    items.add(new CarBrandItem(brand.getString("BRAND_ID"), brand.getString("BRAND_NAME")));
                }
                // The sort is stable and compareTo ranks only letters, so brands with the same
                // letter keep the order in which they arrived.
                Collections.sort(items);
                adapter.setItems(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回：关闭品牌列表
     */
    void leftfish() {
        finish();
    }
}
