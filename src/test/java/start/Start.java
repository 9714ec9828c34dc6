/*
 * Launches MainActivity under Robolectric, then runs the script given to main line by line through
 * COMMANDS, settling the main looper and the screens after each command. Screens live on a stack.
 * An activity started for result is built and set up when it resolves to the app's own package;
 * anything else is kept as an outside page, known only by its intent. settle opens and closes
 * screens until nothing changes, and close delivers each screen's result to its requester. The
 * other command classes reach this state through top, topActivity, stack and resumeCovered. The
 * view helpers find views by resource entry name in the dialog shown, or else in the top
 * activity's window, and print, click or draw them.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.prirovio.traveller.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: launches MainActivity under Robolectric (Android's host here, the Flutter engine's stand-in
 * inside it) and plays the Dart side and the user from a script, one command a line. Run by ./start SCRIPT;
 * not a test (surefire leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowScaledFrameRetriever.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** One script command: the rest of the line after its name. */
    public interface Command {
        /**
         * rest is the line after the first space, possibly empty; an exception thrown here is
         * printed by run and the script goes on.
         */
        void run(Start start, String rest) throws Exception;
    }

    /** A screen on the stack: an activity of the app, or a page of another app (only its intent). */
    static final class Screen {
        /**
         * Null for an outside page, which is how activity() and the rest of the code tell the two
         * kinds apart.
         */
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * The activity that started this screen for a result; null for MainActivity.
         */
        final Activity requester;
        /**
         * -1 for MainActivity; close delivers a result only when this is 0 or more.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity requester, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requester = requester;
            this.requestCode = requestCode;
        }

        Activity activity() {
            // After rotate recreates the activity, this returns the new instance, which rotate
            // compares with the old one.
            return controller == null ? null : controller.get();
        }
    }

    /**
     * Keyed by command name; a later put with the same name replaces an earlier one, so among the
     * registrations below the last one wins.
     */
    static final Map<String, Command> COMMANDS = new HashMap<>();

    static {
        COMMANDS.put("screen", (s, rest) -> s.printScreen());
        COMMANDS.put("click", (s, rest) -> s.click(rest.trim()));
        COMMANDS.put("back", (s, rest) -> s.back());
        COMMANDS.put("shot", (s, rest) -> s.shot(rest.trim()));
        COMMANDS.put("wait", (s, rest) -> s.waitFor(Long.parseLong(rest.trim())));
        COMMANDS.put("rotate", (s, rest) -> s.rotate());
        COMMANDS.put("setting", (s, rest) -> {
            String[] parts = rest.trim().split("\\s+", 2);
            System.setProperty(parts[0], parts.length > 1 ? parts[1] : "");
            System.out.println("setting " + parts[0] + " = " + System.getProperty(parts[0]));
        });
        ChannelCommands.register(COMMANDS);
        VehicleCommands.register(COMMANDS);
        ScanCommands.register(COMMANDS);
        ChargeCommands.register(COMMANDS);
        // This static block also runs when main loads Start outside Robolectric's sandbox;
        // KeyCommands then registers nothing, so its servers start only in the sandboxed run.
        KeyCommands.register(COMMANDS);
        ChatCommands.register(COMMANDS);
        SecurityCommands.register(COMMANDS);
    }

    final List<Screen> stack = new ArrayList<>();

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: ./start SCRIPT");
            System.exit(2);
        }
        // The path travels as a system property because JUnit, not this method, constructs the
        // test class that reads it.
        System.setProperty("start.script", args[0]);
        // JUnitCore runs run() under RobolectricTestRunner, which loads this class again inside
        // its sandbox.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exit 2 means bad usage and 1 a test failure. Command errors are caught inside run, so
        // only failures outside commands, such as an unreadable script or a crash during setup,
        // give 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("start.script")), StandardCharsets.UTF_8);
        // setup takes the activity through create, start, resume and visible before any command
        // runs.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        stack.add(new Screen(main, main.getIntent(), null, -1));
        System.out.println("started " + MainActivity.class.getName());
        settle();
        for (String line : lines) {
            String trimmed = line.trim();
            // Blank lines and lines starting with # are skipped without output.
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            System.out.println("> " + trimmed);
            // The command name is the first word; everything after the first space goes to the
            // command as rest.
            int space = trimmed.indexOf(' ');
            String name = space < 0 ? trimmed : trimmed.substring(0, space);
            String rest = space < 0 ? "" : trimmed.substring(space + 1);
            Command command = COMMANDS.get(name);
            if (command == null) {
                System.out.println("unknown command: " + name);
                continue;
            }
            try {
                command.run(this, rest);
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            // Runs even after a failed command, so activities it started are opened before the
            // next line.
            settle();
        }
    }

    // ---- the screen stack ----

    public Activity topActivity() {
        // Walks down the stack past outside pages, so an activity covered by an outside page is
        // still returned.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).activity();
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the main looper, opens the activities that were started and closes the finished ones. */
    public void settle() {
        // Each pass idles the looper, then opens at most one started activity or closes the top
        // screen. It repeats until a pass changes nothing, so a chain such as an activity
        // finishing and then the one below it finishing is handled within one settle.
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = topActivity();
            // Only the top activity's starts are looked at; taking the next started intent
            // consumes it, so it opens once.
            ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                open(top, next.intent, next.requestCode);
                changed = true;
                continue;
            }
            Screen screen = top();
            // Only the top screen is checked; a finishing activity lower down waits until it
            // becomes the top.
            if (screen != null && screen.activity() != null && screen.activity().isFinishing()) {
                close(screen);
                changed = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    void open(Activity requester, Intent intent, int requestCode) {
        // Resolved through Robolectric's package manager; only an activity in the app's own
        // package is built, anything else becomes an outside page.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (info != null && info.activityInfo != null && pkg.equals(info.activityInfo.packageName)) {
            try {
                // If the class cannot be loaded, the error is printed and the intent falls through
                // to an outside page.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
                stack.add(new Screen(controller, intent, requester, requestCode));
                System.out.println("opened " + cls.getName());
                return;
            } catch (ClassNotFoundException e) {
                System.out.println("failed: " + e);
            }
        }
        // the page covers the activity shown: Android pauses it
        Screen covered = top();
        if (covered != null && covered.activity() != null) {
            covered.controller.pause();
        }
        // Recorded with its requester and request code so close or pick can later deliver the
        // result.
        stack.add(new Screen(null, intent, requester, requestCode));
        System.out.println("opened outside the app: " + describe(intent));
    }

    /** An outside page has closed and its requester has had its result: the activity it covered resumes. */
    void resumeCovered() {
        // Called after the outside page has been taken off the stack, so top() is the screen it
        // covered.
        Screen below = top();
        if (below != null && below.activity() != null) {
            below.controller.resume();
        }
    }

    void close(Screen screen) {
        stack.remove(screen);
        Activity a = screen.activity();
        // An outside page closes as canceled with no data; e.g. `back` on a picker gives its
        // requester RESULT_CANCELED.
        int resultCode = Activity.RESULT_CANCELED;
        Intent data = null;
        if (a != null) {
            resultCode = shadowOf(a).getResultCode();
            data = shadowOf(a).getResultIntent();
            // The lifecycle is driven in Android's order (pause, stop, destroy) after reading the
            // result, which the activity set before finishing.
            screen.controller.pause().stop().destroy();
            System.out.println("closed " + a.getClass().getName());
        } else {
            System.out.println("closed outside page: " + describe(screen.intent));
        }
        // MainActivity (-1) and requesters that are themselves finishing get no result.
        if (screen.requester != null && screen.requestCode >= 0 && !screen.requester.isFinishing()) {
            shadowOf(screen.requester).callOnActivityResult(screen.requestCode, resultCode, data);
        }
        // The activity below is resumed here only after an outside page closes.
        if (a == null) {
            resumeCovered();
        }
    }

    static String describe(Intent intent) {
        // A null action prints as "null", followed by the data URI and type when set.
        StringBuilder b = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            b.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            b.append(" type=").append(intent.getType());
        }
        return b.toString();
    }

    // ---- windows and views ----

    public Dialog topDialog() {
        // The shadow's list also holds dismissed dialogs, so it is filtered by isShowing, newest
        // first.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view tree that has the focus: the dialog shown, else the top activity's. */
    public View topWindow() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity a = topActivity();
        // Null when the top screen is an outside page, even though an activity lies beneath it.
        return a == null || top().activity() == null ? null : a.getWindow().getDecorView();
    }

    public View findView(String idName) {
        View root = topWindow();
        View found = root == null ? null : find(root, idName);
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return found;
    }

    static View find(View v, String idName) {
        // Views match by resource entry name alone, ignoring the package; the first match in
        // depth-first order wins.
        if (v.getId() != View.NO_ID && idName.equals(entryName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), idName);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String entryName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            // Ids with no resource entry, such as generated ones, make the lookup throw, and they
            // are treated as having no name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    void printScreen() {
        Screen screen = top();
        if (screen == null) {
            System.out.println("no activity (the app has finished)");
            return;
        }
        if (screen.activity() == null) {
            System.out.println("outside page: " + describe(screen.intent));
            return;
        }
        System.out.println("activity: " + screen.activity().getClass().getName());
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("dialog: " + dialog.getClass().getName());
        }
        printTexts(topWindow(), "  ");
    }

    static void printTexts(View v, String indent) {
        // An invisible or gone view hides its whole subtree from the output.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String id = entryName(v);
            String text = t.getText().toString();
            // An empty EditText shows its hint, marked so it is not mistaken for typed text.
            if (t instanceof EditText && text.isEmpty() && t.getHint() != null) {
                text = "(hint) " + t.getHint();
            }
            // Text views with neither text nor an id are skipped; continuation lines of multi-line
            // text are indented under their view.
            if (!text.isEmpty() || id != null) {
                System.out.println(indent + "[" + (id == null ? "" : id) + "] " + text.replace("\n", "\n" + indent + "  "));
            }
            for (android.text.style.URLSpan link : t.getUrls()) {
                System.out.println(indent + "  link: " + link.getURL());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i), indent);
            }
        }
    }

    // ---- user actions ----

    void click(String idName) {
        View v = findView(idName);
        if (!v.isEnabled()) {
            System.out.println(idName + " is disabled");
        } else if (!v.performClick() && !(v instanceof Checkable)) {
            System.out.println("click on " + idName + " did nothing");
        } else {
            System.out.println("clicked " + idName + (v instanceof Checkable ? ", checked: " + ((Checkable) v).isChecked() : ""));
        }
    }

    void back() {
        Dialog dialog = topDialog();
        Screen screen = top();
        if (dialog != null) {
            // An open dialog takes back first. Next comes an outside page, which is closed as
            // canceled. Otherwise the activity's onBackPressed runs, and if it finishes the
            // activity, settle closes it after the command.
            dialog.onBackPressed();
            System.out.println(dialog.isShowing() ? "back: the dialog stays" : "back: dialog closed");
        } else if (screen != null && screen.activity() == null) {
            close(screen);
        } else if (screen != null) {
            screen.activity().onBackPressed();
            System.out.println("back pressed on " + screen.activity().getClass().getSimpleName());
        }
    }

    /**
     * The device turns, a configuration change as Android makes it: the top activity hears of it if its manifest
     * entry says it handles the change (configChanges), else it is made anew from its saved state.
     */
    void rotate() {
        Screen screen = top();
        if (screen == null || screen.controller == null) {
            System.out.println("nothing to rotate");
            return;
        }
        Activity before = screen.activity();
        // Turns from the current orientation; the "+" qualifier adds it to the current ones rather
        // than replacing them.
        boolean land = before.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        // This either calls the activity's onConfigurationChanged or recreates it; which one
        // happened is seen by comparing instances afterwards.
        screen.controller.configurationChange();
        System.out.println((screen.activity() == before ? "kept " : "recreated ") + before.getClass().getName()
                + " (" + (land ? "portrait" : "landscape") + "), "
                + screen.activity().getFragmentManager().getFragments().size() + " fragment(s) added");
    }

    void shot(String file) throws Exception {
        Activity a = topActivity();
        if (a == null) {
            System.out.println("nothing to draw");
            return;
        }
        View decor = a.getWindow().getDecorView();
        // At least 1 pixel each way, so a decor view that was never laid out still yields a
        // bitmap.
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            // A translucent black layer over the activity dims it, as behind a real dialog.
            canvas.drawColor(0x99000000);
            View d = dialog.getWindow().getDecorView();
            int[] at = new int[2];
            d.getLocationOnScreen(at);
            canvas.save();
            // The dialog's reported screen position is used when non-zero, otherwise it is
            // centred; e.g. a 1000-pixel-wide canvas and an 800-pixel dialog place it at x 100.
            canvas.translate(at[0] != 0 ? at[0] : (w - d.getWidth()) / 2f, at[1] != 0 ? at[1] : (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drew " + w + "x" + h + " to " + file);
    }

    /** Lets the main looper and the other threads run for ms milliseconds. */
    public void waitFor(long ms) throws InterruptedException {
        // Runs by wall clock. Each 10 ms sleep lets background threads work, then the main looper
        // advances 10 ms of its own time, so delayed tasks falling due in that window run.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
