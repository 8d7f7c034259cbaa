/*
 * Checks ToolActivity's static helpers against the launcher activity built by
 * QYMainActivityTest.launch: GetActivity must return that same instance, GetIMEI the telephony
 * device ID and GetPlatformVersion Build.MODEL.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {
    private QYMainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = QYMainActivityTest.launch().get();
    }

    @Test
    public void getActivityIsTheRunningActivity() {
        assertSame(activity, ToolActivity.GetActivity());
    }

    @Test
    public void getImeiIsTheTelephonyDeviceId() {
        // Set on the shadow of the activity's TelephonyManager, which GetIMEI is expected to read.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", ToolActivity.GetIMEI());
    }

    @Test
    public void getPlatformVersionIsTheModel() {
        assertEquals(Build.MODEL, ToolActivity.GetPlatformVersion());
    }
}
