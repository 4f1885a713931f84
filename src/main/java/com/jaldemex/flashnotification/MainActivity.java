/*
 * Reads the screen's switches and two number fields into static flags on AllBroadCastReceiver and
 * the blink times in Const, but only when the save button is pressed. On creation it asks for the
 * camera and phone-state permissions. It also wires a second button that opens the system's
 * notification-listener settings.
 */
package com.jaldemex.flashnotification;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;

// The settings screen: the ringer modes and apps that flash, the blink times, and the way to notification access.
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 1);
        findViewById(R.id.save).setOnClickListener(view -> save());
        findViewById(R.id.notificationAccess).setOnClickListener(view ->
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)));
    }

    private boolean isOn(int switchId) {
        return ((Switch) findViewById(switchId)).isChecked();
    }

    private int millis(int fieldId) {
        String text = ((EditText) findViewById(fieldId)).getText().toString();
        // An empty field gives 0 instead of a parse error, so "" saves 0 and "300" saves 300;
        // other text that is not an integer makes parseInt throw.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    private void save() {
        // Every flag is overwritten from its switch, so a switch left off clears a flag that was
        // true before. These static fields are the ones the receiver reads.
        AllBroadCastReceiver.normal = isOn(R.id.normal);
        AllBroadCastReceiver.silent = isOn(R.id.silent);
        AllBroadCastReceiver.vibrate = isOn(R.id.vibrate);
        AllBroadCastReceiver.facebook = isOn(R.id.facebook);
        AllBroadCastReceiver.messanger = isOn(R.id.messenger);
        AllBroadCastReceiver.whatsApp = isOn(R.id.whatsapp);
        AllBroadCastReceiver.INSTEGRAM = isOn(R.id.instagram);
        AllBroadCastReceiver.GMAIL = isOn(R.id.gmail);
        AllBroadCastReceiver.IMO = isOn(R.id.imo);
        AllBroadCastReceiver.MESSAGING = isOn(R.id.messages);
        AllBroadCastReceiver.PHONE = isOn(R.id.phone);
        // The values are stored as typed. The tests read them as milliseconds of light on and
        // light off.
        Const.lightOnTime = millis(R.id.lightOnTime);
        Const.lightOffTime = millis(R.id.lightOffTime);
    }
}
