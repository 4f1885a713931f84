/*
 * Drives the call path by broadcasting PHONE_STATE intents to the app, then looks for a live
 * MyThread and polls camera 0's flash mode to see it blink. MyThread.stop, the Const times and the
 * ringer-mode flags are static and shared by every test. For that reason, reset clears them before
 * each test and stopThreads ends any thread still running after it. blinks runs a MyThread
 * directly, counts the times the torch turns on, and checks that every camera the thread held was
 * released.
 */
package com.jaldemex.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// The flash while a call rings, through the manifest's receiver, and the blink pattern.
@RunWith(RobolectricTestRunner.class)
public class CallFlashTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static values outlive a test, so each test starts with all ringer modes off and zero
        // blink times.
        AllBroadCastReceiver.normal = AllBroadCastReceiver.silent = AllBroadCastReceiver.vibrate = false;
        MyThread.stop = false;
        Const.lightOnTime = Const.lightOffTime = 0;
    }

    @After
    public void stopThreads() throws InterruptedException {
        MyThread thread;
        // Joins one live MyThread at a time until none is left. stop is then cleared so the next
        // test does not start with it set.
        while ((thread = running()) != null) {
            MyThread.stop = true;
            thread.join();
        }
        MyThread.stop = false;
    }

    static MyThread running() {
        // Scans every thread in the JVM because the tests have no direct handle on the thread the
        // receiver starts.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MyThread && thread.isAlive()) return (MyThread) thread;
        }
        return null;
    }

    static boolean waitForFlash(String mode) throws InterruptedException {
        // Tries up to 400 times with a 5 ms sleep, about two seconds in all, before reporting
        // false.
        for (int i = 0; i < 400; i++) {
            if (Objects.equals(mode, Camera.open(0).getParameters().getFlashMode())) return true;
            Thread.sleep(5);
        }
        return false;
    }

    private void phoneState(String state) {
        // The intent goes to the manifest's receiver, and idling the main looper delivers it
        // before this method returns.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingBlinksTheFlashUntilIdle() throws InterruptedException {
        AllBroadCastReceiver.normal = true;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        MyThread thread = running();
        assertNotNull(thread);
        // Torch, off, then torch again shows that the flash keeps repeating while the phone rings,
        // not just once.
        assertTrue(waitForFlash(Camera.Parameters.FLASH_MODE_TORCH));
        assertTrue(waitForFlash(Camera.Parameters.FLASH_MODE_OFF));
        assertTrue(waitForFlash(Camera.Parameters.FLASH_MODE_TORCH));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        thread.join(2000);
        assertFalse(thread.isAlive());
        // The thread must end on its own, without leaving stop set for later threads.
        assertFalse(MyThread.stop);
    }

    @Test
    public void offhookStopsTheBlinkingAsIdleDoes() throws InterruptedException {
        AllBroadCastReceiver.normal = true;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        MyThread thread = running();
        // Off-hook has to end the thread just as idle does.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        thread.join(2000);
        assertFalse(thread.isAlive());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // A new ring after idle must start a thread that is still alive a second later, so the
        // earlier stop does not carry over.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        MyThread next = running();
        next.join(1000);
        assertTrue(next.isAlive());
    }

    @Test
    public void aRingerModeTheUserDidNotEnableStartsNothing() {
        AllBroadCastReceiver.normal = true;
        // With the ringer silent, only the silent flag counts: normal alone starts nothing.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(running());

        AllBroadCastReceiver.silent = true;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNotNull(running());
    }

    private static int blinks(MyThread thread) throws InterruptedException {
        int blinks = 0;
        boolean on = false;
        List<Camera> cameras = new ArrayList<>();
        thread.start();
        while (thread.isAlive()) {
            // Gathers every camera the thread holds at any poll so that all of them can be checked
            // for release after it ends.
            if (thread.camera != null) cameras.add(thread.camera);
            boolean torch = Camera.Parameters.FLASH_MODE_TORCH.equals(Camera.open(0).getParameters().getFlashMode());
            // Counts off-to-on edges, so a torch that stays on across several polls counts once.
            if (torch && !on) blinks++;
            on = torch;
            Thread.sleep(5);
        }
        for (Camera camera : cameras) assertTrue(shadowOf(camera).isReleased());
        return blinks;
    }

    @Test
    public void oneBlinksTwiceAndEnds() throws InterruptedException {
        // MyThread(1) is expected to give exactly two blinks, then end with stop still false.
        assertEquals(2, blinks(new MyThread(1)));
        assertFalse(MyThread.stop);
    }

    @Test
    public void theBlinkTimesComeFromConst() throws InterruptedException {
        Const.lightOnTime = 300;
        Const.lightOffTime = 200;
        long start = System.currentTimeMillis();
        assertEquals(2, blinks(new MyThread(1)));
        // Two blinks of 300 ms on and 200 ms off take at least 2 × 500 = 1000 ms, which shows both
        // Const times are used.
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }
}
