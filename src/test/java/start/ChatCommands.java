/*
 * Adds commands for the chat screens: typing into a field, tapping shown text, reading the unread
 * count, registering a video's metadata and writing a file of given size. register also starts a
 * local chat server and publishes its URL, account and key as system properties. text and tap find
 * views in the top window through nth, collect and lastWithText; video feeds Robolectric's media
 * retriever shadow so the app's reads of that file return the given values.
 */
package start;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.sdk.LIVManager;
import com.lornetec.live800lib.live800sdk.sdk.LIVUnreadMessagesCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live800.server.Live800Server;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * Start commands for the chat area, and the live800 server stand-in they talk to (started at once, its
 * address in the setting live800.baseUrl; kab service account "kab-demo").
 */
public final class ChatCommands {

    /**
     * Held for the run so the server opened in register stays reachable.
     */
    static Live800Server server;

    private ChatCommands() {
    }

    public static void register(Map<String, Start.Command> commands) {
        commands.put("text", (s, rest) -> {
            // The first space separates ID from text; with no space the field is cleared, e.g.
            // `text et_msg:2 hi there` types hi there into the second et_msg.
            int space = rest.indexOf(' ');
            String id = space < 0 ? rest.trim() : rest.substring(0, space);
            EditText field = (EditText) nth(s, id);
            // Focus is given before and taken after setText, so focus-change listeners see the
            // field gain and lose focus around the edit.
            field.requestFocus();
            field.setText(space < 0 ? "" : rest.substring(space + 1));
            field.clearFocus();
            System.out.println("typed into " + id + ": " + field.getText());
        });
        commands.put("tap", (s, rest) -> {
            // The last visible TextView whose trimmed text equals the argument wins, so a later or
            // deeper match in the tree is preferred.
            View view = lastWithText(s.topWindow(), rest.trim());
            if (view == null) {
                throw new IllegalArgumentException("no view shows \"" + rest.trim() + "\"");
            }
            ViewParent parent = view.getParent();
            // Climbs to the nearest ancestor with a click listener but stops below an AdapterView;
            // a list row without its own listener then gets an item click at its position.
            while (parent instanceof View && !(parent instanceof AdapterView) && !view.hasOnClickListeners()) {
                view = (View) parent;
                parent = parent.getParent();
            }
            if (parent instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
            System.out.println("tapped \"" + rest.trim() + "\"");
        });
        // A blank argument is passed as null.
        commands.put("unread", (s, rest) -> LIVManager.getUnreadMessagesCount(rest.trim().isEmpty() ? null : rest.trim(), null,
                new LIVUnreadMessagesCallback() {
                    @Override
                    public void onSuccess(int count) {
                        System.out.println("unread count: " + count);
                    }

                    @Override
                    public void onFailed(String message) {
                        System.out.println("unread count failed: " + message);
                    }
                }));
        commands.put("video", (s, rest) -> registerVideo(rest));
        commands.put("mkfile", (s, rest) -> {
            String[] parts = rest.trim().split(" ");
            // Writes N zero bytes, e.g. `mkfile /tmp/a.bin 1024` makes a 1024-byte file.
            try (FileOutputStream out = new FileOutputStream(parts[0])) {
                out.write(new byte[Integer.parseInt(parts[1])]);
            }
            System.out.println("wrote " + parts[1] + " bytes to " + parts[0]);
        });
        try {
            // Started after the commands are added; failing to open it aborts registration.
            server = new Live800Server("kab-demo", "kab-secret");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("live800.baseUrl", server.getBaseUrl());
        System.setProperty("live800.serviceAccount", "kab-demo");
        System.setProperty("live800.secretKey", "kab-secret");
    }

    /** ID is a resource id name, or NAME:N for the N-th view with that id on the screen. */
    static View nth(Start s, String id) {
        // Without a colon the id goes to findView; with one, N counts from 1 over matches in
        // depth-first order, and N outside that range throws.
        int colon = id.indexOf(':');
        if (colon < 0) {
            return s.findView(id);
        }
        List<View> found = new ArrayList<>();
        collect(s.topWindow(), id.substring(0, colon), found);
        return found.get(Integer.parseInt(id.substring(colon + 1)) - 1);
    }

    static void collect(View v, String id, List<View> found) {
        if (id.equals(Start.entryName(v))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** What the device's media framework reports for a video file: size, bitrate, duration and a frame. */
    public static void registerVideo(String rest) {
        // Arguments are PATH WIDTH HEIGHT BITRATE DURATION_MS; each metadata value is stored for
        // both the absolute file path and the Uri parsed from PATH as written, so a lookup by
        // either source finds it.
        String[] a = rest.trim().split(" ");
        String path = new File(a[0]).getAbsolutePath();
        DataSource[] sources = {DataSource.toDataSource(path),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(a[0]))};
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_BITRATE, MediaMetadataRetriever.METADATA_KEY_DURATION};
        for (DataSource source : sources) {
            for (int i = 0; i < keys.length; i++) {
                ShadowMediaMetadataRetriever.addMetadata(source, keys[i], a[i + 1]);
            }
        }
        Bitmap frame = Bitmap.createBitmap(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(30, 120, 200));
        // The frame is registered only for the path source, at half the duration in microseconds:
        // 4000 ms gives 4000 * 1000 / 2 = 2,000,000.
        ShadowMediaMetadataRetriever.addFrame(sources[0], Long.parseLong(a[4]) * 1000 / 2, frame);
        System.out.println("video " + a[0] + ": " + a[1] + "x" + a[2] + ", " + a[3] + " bit/s, " + a[4] + " ms");
    }

    static View lastWithText(View v, String text) {
        View found = null;
        // An invisible view hides its whole subtree: neither it nor any child can match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            found = v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = lastWithText(g.getChildAt(i), text);
                if (f != null) {
                    found = f;
                }
            }
        }
        return found;
    }
}
