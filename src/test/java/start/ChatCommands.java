package start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.request.RequestInfo;
import com.lornetec.live800lib.live800sdk.sdk.LIVManager;
import com.lornetec.live800lib.live800sdk.sdk.LIVUnreadMessagesCallback;

import java.io.FileOutputStream;
import java.util.Map;

import live800.server.Live800Server;

/**
 * Start commands for the chat area, and the live800 server stand-in they talk to (started at once, its
 * address in the setting live800.baseUrl; kab service account "kab-demo").
 */
public final class ChatCommands {

    static Live800Server server;

    private ChatCommands() {
    }

    public static void register(Map<String, Start.Command> commands) {
        commands.put("chat", (s, rest) -> openChat(s.topActivity()));
        commands.put("text", (s, rest) -> {
            int space = rest.indexOf(' ');
            String id = space < 0 ? rest.trim() : rest.substring(0, space);
            EditText field = (EditText) s.findView(id);
            field.setText(space < 0 ? "" : rest.substring(space + 1));
            System.out.println("typed into " + id + ": " + field.getText());
        });
        commands.put("tap", (s, rest) -> {
            View view = lastWithText(s.topWindow(), rest.trim());
            if (view == null) {
                throw new IllegalArgumentException("no view shows \"" + rest.trim() + "\"");
            }
            view.performClick();
            System.out.println("tapped \"" + rest.trim() + "\"");
        });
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
        commands.put("mkfile", (s, rest) -> {
            String[] parts = rest.trim().split(" ");
            try (FileOutputStream out = new FileOutputStream(parts[0])) {
                out.write(new byte[Integer.parseInt(parts[1])]);
            }
            System.out.println("wrote " + parts[1] + " bytes to " + parts[0]);
        });
        try {
            server = new Live800Server("kab-demo", "kab-secret");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("live800.baseUrl", server.getBaseUrl());
        System.setProperty("live800.serviceAccount", "kab-demo");
        System.setProperty("live800.secretKey", "kab-secret");
    }

    /** Opens the chat page the way FlutterAndroidPlugin.openLIVChatPage does, with no extras. */
    static void openChat(Activity activity) {
        LIVUserInfo info = new LIVUserInfo();
        info.setOther(new Gson().toJson(null));
        info.setRequestInfo(new RequestInfo());
        LIVManager.startService(activity, info);
    }

    static View lastWithText(View v, String text) {
        View found = null;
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
