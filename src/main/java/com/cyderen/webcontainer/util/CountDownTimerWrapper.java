/*
 * Wraps a platform CountDownTimer so subclasses only supply onTick and onFinish, and guards start
 * so a running countdown is not restarted.
 */
package com.cyderen.webcontainer.util;

import android.os.CountDownTimer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对系统CountDownTimer做个简单的封装
 */
public abstract class CountDownTimerWrapper {

	private CountDownTimer mCountDownTimer;
	private AtomicBoolean mIsStarted = new AtomicBoolean(false);
	
	public CountDownTimerWrapper(long total_ms, long onTickInterval_ms) {
		mCountDownTimer = new CountDownTimer(total_ms, onTickInterval_ms) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				CountDownTimerWrapper.this.onTick(millisUntilFinished);
				
			}
			
			@Override
			public void onFinish() {
				mIsStarted.set(false);
				CountDownTimerWrapper.this.onFinish();
			}
		};
	}

	public abstract void onTick(long millisUntilFinished);
	public abstract  void onFinish();
	
	/**
	 * A second call while running is ignored; the flag clears on finish or cancel, after which
	 * start begins a fresh countdown of the full total.
	 */
	public synchronized void start() {
		if (mIsStarted.get()) {
			return;
		}
		mCountDownTimer.start();
		mIsStarted.set(true);
	}
	
	public synchronized void cancel() {
		mCountDownTimer.cancel();
		mIsStarted.set(false);
	}
}
