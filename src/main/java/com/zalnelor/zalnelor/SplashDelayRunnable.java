/*
 * Waits splashDelay ms, then opens MainTabActivity and finishes the splash screen.
 */
package com.zalnelor.zalnelor;

import android.content.Intent;

final class SplashDelayRunnable implements Runnable
{
	private final SplashScreenActivity splashActivity;
	
	SplashDelayRunnable(final SplashScreenActivity activity) {
		this.splashActivity = activity;
	}
	
	@Override
	public final void run()
	{
		try
		{
			// The sleep blocks whichever thread runs this; an interrupt only cuts the wait short,
			// and the switch still happens.
			Thread.sleep(splashActivity.splashDelay);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		splashActivity.startActivity(new Intent(splashActivity, MainTabActivity.class));
		splashActivity.finish();
	}
}
