package com.miletra.univeralsdk;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start: plays the game's C# side. It launches MainActivity as Android would (storage granted) and hands each
// line of -Dmessages=FILE to H2EngineSDK.HandleUnityMessage: mvn -q test -Dtest=UnityHost -Dmessages=messages.txt
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Granted before setup, so no storage dialog stops the launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // One message per line. Without -Dmessages, Paths.get(null) throws NullPointerException.
        for (String message : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            H2EngineSDK.HandleUnityMessage(message);
            // Runs the UI work from each message before the next one is handed over.
            shadowOf(getMainLooper()).idle();
        }
        Thread.sleep(2000); // lets the background work finish
        shadowOf(getMainLooper()).idle();
    }
}
