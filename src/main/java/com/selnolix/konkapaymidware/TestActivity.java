package com.selnolix.konkapaymidware;

import android.app.Activity;

/**
 * 支付插件测试界面
 */
public class TestActivity extends Activity {
}
