/*
 * Exercises WVUtils under Robolectric: unzipping into a folder, decoding a base64 or file image,
 * saving images through a callback, and the per-host open rules in ConfigCenter that doFilter
 * applies. Each test builds its input in memory or in the temporary folder.
 */
package app.zenlarex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import messaging.core.base.config.ConfigCenter;
import messaging.core.base.filter.UrlFilterItem;
import messaging.core.base.util.ResultCallback;

/** WVUtils for the web container: unzipping a package, decoding and saving images, and the hosts' open rules. */
@RunWith(RobolectricTestRunner.class)
public class WVUtilsTest {
    /**
     * A fresh folder for each test, deleted afterwards, holds the unzip target and the image file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesEntriesInsideItsFolderOnly() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Each entry's content is its own name, so the read below checks both path and bytes.
            // The second entry climbs out of the target with ../.
            for (String name : new String[]{"lib/a.txt", "../escaped.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        File dir = new File(tmp.getRoot(), "pkg");
        // unzip still reports success, while the escaping entry is not written beside the target
        // folder.
        assertTrue(WVUtils.unzip(new ByteArrayInputStream(zip.toByteArray()), dir.getPath()));
        assertEquals("lib/a.txt", new String(Files.readAllBytes(new File(dir, "lib/a.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void base64ImageDecodesToDrawable() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6 by 4 PNG made in memory; the distinct sides show that width and height are not
        // swapped.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        BitmapDrawable drawable = (BitmapDrawable) WVUtils.base64ToDrawable(RuntimeEnvironment.getApplication().getResources(), base64);
        assertEquals(6, drawable.getBitmap().getWidth());
        assertEquals(4, drawable.getBitmap().getHeight());
        // A null string yields null rather than an exception.
        assertNull(WVUtils.base64ToDrawable(RuntimeEnvironment.getApplication().getResources(), null));
    }

    @Test
    public void sampledFileDecodesWithoutASize() throws Exception {
        File png = tmp.newFile("a.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        com.alipay.ma.util.a_2 holder = new com.alipay.ma.util.a_2();
        // Zero for both requested sides still decodes at the full width of 6.
        assertEquals(6, WVUtils.decodeSampledFile(png, 0, 0, holder).getWidth());
        assertEquals(6, holder.e);
    }

    @Test
    public void saveImageAnswersABadImageAndAnUnknownUrl() {
        List<String> answers = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void success() {
                answers.add("success");
            }

            @Override
            public void error(String message) {
                answers.add(message);
            }
        };
        // The first call's answer is counted but its text is not checked; the test expects both
        // answers before saveImage returns.
        WVUtils.saveImage(RuntimeEnvironment.getApplication(), "data:image/png;base64,AAAA", callback);
        WVUtils.saveImage(RuntimeEnvironment.getApplication(), "ftp://127.0.0.1/a.png", callback);
        assertEquals(2, answers.size());
        // An ftp URL is refused with a message that repeats the whole URL.
        assertEquals("unsupported url: ftp://127.0.0.1/a.png", answers.get(1));
    }

    @Test
    public void forbiddenHostIsBlocked() {
        // Rules are keyed by host: an open value of forbidden blocks, and allow lets the URL
        // through.
        ConfigCenter.getInstance().rulesByHost.put("bad.example", Map.of("open", "forbidden"));
        ConfigCenter.getInstance().rulesByHost.put("good.example", Map.of("open", "allow"));
        UrlFilterItem item = new UrlFilterItem();
        item.needFilter = true;
        Activity page = Robolectric.setupActivity(Activity.class);
        // doFilter returns true when it blocks the URL, here for the forbidden host with
        // needFilter set.
        assertTrue(WVUtils.doFilter("https://bad.example/a", page, item));
        assertFalse(WVUtils.doFilter("https://good.example/a", page, item));
    }
}
