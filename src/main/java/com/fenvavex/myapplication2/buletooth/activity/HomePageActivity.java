/*
 * Home screen with a brand label and two buttons. Settings opens SettingActivity. The brand button
 * opens SortListActivity for a result with request code 1; when the list answers with result code
 * 1, its "name" extra becomes the brand label.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvavex.myapplication2.R;

/**
 * 配对后的主页：从这里打开设置页和品牌列表
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {
    TextView brandText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Kept in a field because onActivityResult writes to it later.
        brandText = (TextView) findViewById(R.id.tv_brand);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_brand).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_brand:
                // onActivityResult checks request code 1 to recognise this answer.
                startActivityForResult(new Intent(this, SortListActivity.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 品牌列表以 resultCode 1 返回所选品牌的 "name"
        if (requestCode == 1 && resultCode == 1) {
            // A result code of 1 has to come with an Intent. getStringExtra gives null when "name"
            // is absent, and setText(null) shows an empty label.
            brandText.setText(data.getStringExtra("name"));
        }
    }
}
