package app.classify;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's context for tests, set where the kit keeps it. Robolectric reads the assets from the
 * resource apk that the build packs from src/main/assets (test_config.properties).
 */
public final class AssetApk {
    private AssetApk() {
    }

    public static Context attach() {
        Context context = RuntimeEnvironment.getApplication();
        app.sql.SqlUtils.appContext = context;
        return context;
    }
}
