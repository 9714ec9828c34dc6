package com.lornetec.live800lib.live800sdk.ui.activity;

/**
 * 客服会话页面
 */
public class LIVChatActivity extends BaseActivity {
}
