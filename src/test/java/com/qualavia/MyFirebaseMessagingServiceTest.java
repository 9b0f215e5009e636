/*
 * Checks the app's messaging service in two steps. The package manager must resolve a
 * MESSAGING_EVENT intent aimed at the app's own package to this service class. That service,
 * created and given the intent as a start command, must then stop itself.
 */
package com.qualavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualavia.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void messagingEventReachesTheRegisteredServiceWhichTakesTheMessage() {
        // setPackage limits resolution to this app, so a match shows the manifest registers the
        // service for this action.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("title", "hello");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(message, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), info.serviceInfo.name);

        ServiceController<MyFirebaseMessagingService> service =
                Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
