package com.brilerix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	// Login, register and password changes send this hash, so it must match the server's md5
	@Test
	public void md5GivesLowerCaseHexOfPassword() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", AlgorithmHelper.md5("123456"));
	}

	// Dialogs restart their dismiss timer on each click; the old deadline must no longer count
	@Test
	public void restartedTimerFiresOnceAfterNewDelay() {
		final int[] fired = { 0 };
		STimerHandler timer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {
			@Override
			public boolean onTimerExpired() {
				fired[0]++;
				return false;
			}
		}, false);
		ShadowLooper looper = shadowOf(Looper.myLooper());

		timer.startTimer(10000, 0);
		looper.idleFor(6, TimeUnit.SECONDS);
		timer.startTimer(10000, 0);
		looper.idleFor(6, TimeUnit.SECONDS);
		assertEquals(0, fired[0]);

		looper.idleFor(4, TimeUnit.SECONDS);
		assertEquals(1, fired[0]);

		looper.idleFor(60, TimeUnit.SECONDS);
		assertEquals(1, fired[0]);
	}
}
