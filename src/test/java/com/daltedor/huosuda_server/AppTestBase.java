package com.daltedor.huosuda_server;

import com.daltedor.huosuda_server.server.Backend;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * Base of the app's Robolectric tests: starts the backend stand-in and points the app at it. Robolectric runs
 * a test class's @BeforeClass methods before it creates the Application, so App's HTTP client sees the settings.
 * Conscrypt is off so that TLS and the default trust managers are the JVM's, which read the trust store setting.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {
    protected static Backend server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    /**
     * What a device has and Robolectric lacks: an Android id (the app hashes it as its device id), and the manifest's
     * content providers (e.g. Picasso's) created before the app runs, where Robolectric creates them only on first use.
     */
    @Before
    public void startProviders() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A fixed id keeps the hashed device id the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client creates the provider. Closing releases only the client, and the
            // provider stays created.
            app.getContentResolver().acquireContentProviderClient(p.authority).close();
        }
    }
}
