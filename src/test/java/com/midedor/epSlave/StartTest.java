package com.midedor.epSlave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.widget.TextView;

import com.cprr.epSlave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the app starts on the data page, not connected. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsDataPageNotConnected() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            assertTrue(activity.getFragmentManager().findFragmentById(R.id.idMainContent) instanceof FragmentData);
            TextView info = activity.findViewById(R.id.idTextInfo);
            assertEquals("V5.2 - " + activity.getString(R.string.bar_info_not_connected), info.getText().toString());
        } finally {
            controller.destroy();
        }
    }
}
