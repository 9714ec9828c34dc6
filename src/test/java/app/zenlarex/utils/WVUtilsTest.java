package app.zenlarex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** WVUtils for the web container: unzipping a package into its folder, and decoding a base64 image. */
@RunWith(RobolectricTestRunner.class)
public class WVUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesEntriesInsideItsFolderOnly() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"lib/a.txt", "../escaped.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        File dir = new File(tmp.getRoot(), "pkg");
        assertTrue(WVUtils.unzip(new ByteArrayInputStream(zip.toByteArray()), dir.getPath()));
        assertEquals("lib/a.txt", new String(Files.readAllBytes(new File(dir, "lib/a.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void base64ImageDecodesToDrawable() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        BitmapDrawable drawable = (BitmapDrawable) WVUtils.base64ToDrawable(RuntimeEnvironment.getApplication().getResources(), base64);
        assertEquals(6, drawable.getBitmap().getWidth());
        assertEquals(4, drawable.getBitmap().getHeight());
        assertNull(WVUtils.base64ToDrawable(RuntimeEnvironment.getApplication().getResources(), null));
    }
}
