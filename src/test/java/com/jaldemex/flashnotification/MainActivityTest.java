/*
 * Builds MainActivity through Robolectric and checks three things. Pressing save copies every
 * switch and both time fields into the shared static fields, and empty fields save zero. Start-up
 * asks for both permissions, and the access button launches the notification-listener settings.
 */
package com.jaldemex.flashnotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The settings screen.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity. setup runs
     * create, start and resume, so the click listeners are already attached.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void saveCopiesTheSwitchesAndTimes() {
        ((Switch) activity.findViewById(R.id.normal)).setChecked(true);
        ((Switch) activity.findViewById(R.id.whatsapp)).setChecked(true);
        ((EditText) activity.findViewById(R.id.lightOnTime)).setText("300");
        ((EditText) activity.findViewById(R.id.lightOffTime)).setText("200");
        // These are preset to true so the test proves that save turns flags off, not only on.
        AllBroadCastReceiver.silent = AllBroadCastReceiver.facebook = AllBroadCastReceiver.PHONE = true;
        activity.findViewById(R.id.save).performClick();

        assertTrue(AllBroadCastReceiver.normal && AllBroadCastReceiver.whatsApp);
        assertFalse(AllBroadCastReceiver.silent || AllBroadCastReceiver.vibrate || AllBroadCastReceiver.facebook
                || AllBroadCastReceiver.messanger || AllBroadCastReceiver.INSTEGRAM || AllBroadCastReceiver.GMAIL
                || AllBroadCastReceiver.IMO || AllBroadCastReceiver.MESSAGING || AllBroadCastReceiver.PHONE);
        assertEquals(300, Const.lightOnTime);
        assertEquals(200, Const.lightOffTime);
    }

    @Test
    public void emptyTimesSaveZero() {
        // Non-zero starting values show that the empty fields really overwrite them with 0.
        Const.lightOnTime = Const.lightOffTime = 500;
        activity.findViewById(R.id.save).performClick();
        assertEquals(0, Const.lightOnTime);
        assertEquals(0, Const.lightOffTime);
    }

    @Test
    public void theStartAsksForPermissionsAndTheAccessButtonOpensTheSettings() {
        // Robolectric records the request instead of showing a dialog, and the array is compared
        // in order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.findViewById(R.id.notificationAccess).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
