/*
 * Registers script commands for the camera, the permission prompt and the picture picker, and
 * works on Start's screen stack. The `camera` command points the system property named by
 * CameraFrames.SETTING at an image file. The first time, it also gives the device a back and a
 * front camera. answerPermissions and pick each take an outside page off Start's stack and hand a
 * result to an activity. Only then do they call resumeCovered, so the covered activity resumes
 * after its callback. writeCodes renders QR codes into a PNG that the camera can be pointed at or
 * the picker can return.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;

import com.alipay.mobile.bqcscanservice.CameraFrames;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The scan screen's commands: what the camera sees and which cameras the device has, a picture of QR codes, the
 * answer to a permission request, a picture picked in the album, and what the page was answered last.
 */
public class ScanCommands {

    /**
     * Both permissions are always granted or refused together; the answer sent to an activity uses
     * that request's own permission list, not this array.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Stays false until setCameras first runs, so a script that never sets cameras still gets one
     * back and one front camera, while an earlier `cameras` choice is not overwritten by `camera`.
     */
    static boolean camerasSet;
    /**
     * The request last passed to onRequestPermissionsResult; comparing against it stops a second
     * `permissions` command from answering the same request twice while the shadow still reports
     * it as the last one.
     */
    static ShadowActivity.PermissionsRequest answered;

    public static void register(Map<String, Start.Command> commands) {
        commands.put("qr", (s, rest) -> {
            // The split limit of 2 keeps every text together after the path; e.g. "qr a.png one |
            // two" writes two codes to a.png, and "qr a.png" writes a blank picture.
            String[] parts = rest.trim().split(" ", 2);
            writeCodes(new File(parts[0]), parts.length > 1 ? parts[1].split(" \\| ") : new String[0]);
            System.out.println("wrote " + parts[0]);
        });
        commands.put("camera", (s, rest) -> {
            String file = rest.trim();
            if (!camerasSet) {
                setCameras("back", "front");
            }
            // "none" stores an empty value; any other name is made absolute here, so a relative
            // path is resolved against the current working directory.
            System.setProperty(CameraFrames.SETTING, file.equals("none") ? "" : new File(file).getAbsolutePath());
            System.out.println("the camera sees " + file);
        });
        commands.put("cameras", (s, rest) -> {
            // Any run of spaces separates facings, and a "none" word adds no camera, so "cameras
            // none" leaves the device without cameras.
            setCameras(rest.trim().split(" +"));
            System.out.println("cameras: " + rest.trim());
        });
        commands.put("permissions", (s, rest) -> answerPermissions(s, rest.trim().equals("grant")));
        commands.put("pick", (s, rest) -> pick(s, new File(rest.trim())));
        commands.put("answered", (s, rest) -> {
            // The web view is the one ChargeCommands finds for the current screen; the value
            // printed is null if no script has been evaluated on it.
            String script = shadowOf(ChargeCommands.webView(s)).getLastEvaluatedJavascript();
            System.out.println("the page last got: " + script);
        });
    }

    /** The device's cameras by facing ("back", "front"; "none" for none), each turned as phones usually are. */
    static void setCameras(String... facings) {
        // Earlier entries are dropped so ids start again at 0 on every call.
        ShadowCamera.clearCameraInfo();
        int id = 0;
        for (String facing : facings) {
            if (!facing.equals("none")) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                info.facing = facing.equals("front") ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                info.orientation = facing.equals("front") ? 270 : 90;
                // Ids are consecutive over the cameras kept: "none front" gives a single front
                // camera with id 0.
                ShadowCamera.addCameraInfo(id++, info);
            }
        }
        camerasSet = true;
    }

    /** A white PNG with the texts' QR codes one under the other (none: a blank picture). */
    public static void writeCodes(File file, String... texts) throws WriterException, IOException {
        int side = 200;
        // One 200-pixel square per text stacked vertically, with at least one square so an empty
        // list still yields a 200x200 image.
        BufferedImage image = new BufferedImage(side, side * Math.max(1, texts.length), BufferedImage.TYPE_INT_RGB);
        // The white fill is all that remains when there are no texts, and it gives the background
        // around each code.
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < side; x++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < texts.length; i++) {
            // The encoder returns a matrix of at least side by side, so every get below side is in
            // range.
            BitMatrix matrix = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, side, side,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Code i fills rows i*200 to i*200+199; e.g. the second code starts at row
                    // 200, and dark modules become black.
                    image.setRGB(x, i * side + y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
        }
        // An IOException from an unwritable path reaches Start's run loop, which prints it as
        // failed.
        ImageIO.write(image, "png", file);
    }

    /** Grants or refuses the camera and storage permissions, and answers the top activity's request (its page) if it made one. */
    static void answerPermissions(Start s, boolean grant) {
        if (grant) {
            // This changes the application's permission state whether or not a request is pending,
            // so later permission checks see the new answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        }
        System.out.println("permissions " + (grant ? "granted" : "refused"));
        Start.Screen top = s.top();
        // The top screen is the outside page a permission request opened. It is removed here
        // rather than through Start.close, so the activity gets the permission callback below
        // instead of an onActivityResult with RESULT_CANCELED.
        boolean covered = top != null && top.activity() == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(top.intent.getAction());
        if (covered) {
            s.stack.remove(top);
        }
        Activity a = s.topActivity();
        ShadowActivity.PermissionsRequest request = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            // One result per requested permission, all alike; e.g. a request for the camera alone
            // while granting yields [PERMISSION_GRANTED].
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            System.out.println("answered the request of " + a.getClass().getSimpleName());
        }
        if (covered) {
            // Resume comes after the callback, matching the order in which an activity hears the
            // answer before it is shown again.
            s.resumeCovered();
        }
    }

    /** Closes the picker page shown, handing its requester the file as the picked picture. */
    static void pick(Start s, File file) {
        Start.Screen screen = s.top();
        // A picker is an outside page (no activity) with a requester; any other top screen is left
        // as it is.
        if (screen == null || screen.activity() != null || screen.requester == null) {
            System.out.println("no picker is open");
            return;
        }
        // Removed directly so Start.close does not deliver RESULT_CANCELED; the requester instead
        // gets RESULT_OK with the file's absolute file URI.
        s.stack.remove(screen);
        System.out.println("picked " + file);
        shadowOf(screen.requester).callOnActivityResult(screen.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
        s.resumeCovered();
    }
}
