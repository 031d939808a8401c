package app.classify;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * The app's assets for tests: Robolectric reads app assets only from a resource apk, so
 * src/main/assets is packed into an asset-only apk that the application's AssetManager adds.
 */
public final class AssetApk {
    private AssetApk() {
    }

    public static Context attach() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            File apk = File.createTempFile("assets", ".apk");
            apk.deleteOnExit();
            Path root = Paths.get("src/main/assets");
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                for (Path file : files) {
                    zip.putNextEntry(new ZipEntry("assets/" + root.relativize(file).toString().replace(File.separatorChar, '/')));
                    zip.write(Files.readAllBytes(file));
                    zip.closeEntry();
                }
            }
            AssetManager assets = context.getAssets();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        app.sql.SqlUtils.appContext = context;
        return context;
    }
}
