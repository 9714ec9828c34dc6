package com.lornetec.live800lib.live800sdk.ui.activity;

import android.app.Activity;

/**
 * SDK 页面的基类，PageStateManager 据此区分 SDK 页面与宿主页面
 */
public class BaseActivity extends Activity {
}
