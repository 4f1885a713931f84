/*
 * Creates NotificationService, gives its CameraManager a fake camera "0", and records each torch
 * on/off change in a list through a callback on the main looper. post feeds a
 * StatusBarNotification straight into onNotificationPosted and returns the changes it caused. The
 * tests compare that list with the expected on/off sequence for each package and notification id.
 * The app flags and Const.lightOnTime are static, so setUp resets them.
 */
package com.jaldemex.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

// The torch flashes when a chosen app posts a notification, through the receiver that the service registers.
@RunWith(RobolectricTestRunner.class)
public class NotificationFlashTest {
    private final List<Boolean> torch = new ArrayList<>();
    private ServiceController<NotificationService> controller;

    @Before
    public void setUp() {
        // normal is on and both app flags are off, so each test turns on only the app it posts
        // for.
        AllBroadCastReceiver.normal = true;
        AllBroadCastReceiver.facebook = AllBroadCastReceiver.whatsApp = false;
        Const.lightOnTime = 0;
        controller = Robolectric.buildService(NotificationService.class).create();
        CameraManager cameraManager = controller.get().getSystemService(CameraManager.class);
        // Without a registered camera, the CameraManager has no torch to switch or report.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private List<Boolean> post(String packageName, int id) {
        // Drains anything still queued on the main looper before clearing, so the returned list
        // holds only changes caused by this post.
        shadowOf(Looper.getMainLooper()).idle();
        torch.clear();
        controller.get().onNotificationPosted(new StatusBarNotification(packageName, packageName, id, null,
                Process.myUid(), 0, 0, new Notification(), Process.myUserHandle(), 0));
        // Delivers the broadcast and the torch callbacks that the service queued.
        shadowOf(Looper.getMainLooper()).idle();
        return torch;
    }

    @Test
    public void aWhatsAppNotificationFlashesTheTorch() {
        AllBroadCastReceiver.whatsApp = true;
        Const.lightOnTime = 300;
        long start = System.currentTimeMillis();
        // One true followed by one false is a single flash, and the time check expects the torch
        // held for at least lightOnTime, 300 ms.
        assertEquals(List.of(true, false), post("com.whatsapp", 1));
        assertTrue(System.currentTimeMillis() - start >= 300);
        // The first broadcast the service sends is addressed to the app's own package.
        assertEquals("com.jaldemex.flashnotification", shadowOf(controller.get().getApplication()).getBroadcastIntents().get(0).getPackage());
    }

    @Test
    public void facebookFlashesTwice() {
        AllBroadCastReceiver.facebook = true;
        // Two on/off pairs are expected for this package, compared with one for the whatsApp flag.
        assertEquals(List.of(true, false, true, false), post("com.facebook.katana", 1));
    }

    @Test
    public void blockedIdsOtherAppsAndSwitchedOffAppsFlashNothing() {
        AllBroadCastReceiver.whatsApp = true;
        // None of these notification ids may flash, even with the whatsApp flag on.
        for (int id : new int[] {3, 14, 8, 20001, 9}) {
            assertEquals(List.of(), post("com.whatsapp", id));
        }
        assertEquals(List.of(), post("com.example.other", 1));
        // The facebook flag is off in this test, so its package also flashes nothing.
        assertEquals(List.of(), post("com.facebook.katana", 1));
    }

    @Test
    public void afterTheServiceIsDestroyedNothingFlashes() {
        AllBroadCastReceiver.whatsApp = true;
        controller.destroy();
        // After destroy, a post that would otherwise flash produces no torch change.
        assertEquals(List.of(), post("com.whatsapp", 1));
    }
}
