/*
 * Asks for one runtime permission, whose name arrives in the "permission" intent extra. If it is
 * granted, it starts the ArabicSimple service with the START_VOICE_INPUT action. A denial shows a
 * toast, and the activity finishes after either answer, so it only hosts the system dialog.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.evdavex.arabic.voice.typing.keyboad.ArabicSimple;
import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

public class PermissionRequestActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        ContextSetup.apply(newBase);
        super.attachBaseContext(newBase);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra("permission");
        ActivityCompat.requestPermissions(this, new String[]{permission}, 124);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 124 matches the request code passed in onCreate; results for other codes are ignored and
        // do not finish the activity.
        if (requestCode == 124) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(this, ArabicSimple.class);
                i.setAction("START_VOICE_INPUT");
                startService(i);
            } else {
                Toast.makeText(this, "Microphone permission denied", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
