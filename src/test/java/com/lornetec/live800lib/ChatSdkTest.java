/*
 * Tests the live800 chat SDK's send, robot, agent-switch, typing and unread-count calls against a
 * Live800Server started once for the class. The server's address reaches the SDK through the
 * live800.baseUrl property. Before every test, login clears the session token and connects again,
 * so each test works with a new visitor, which visitor() finds in the server's map by token. Sends
 * report through Recorder, and await drains the main looper until its done flag is set, failing
 * after five seconds. The assertions compare what the SDK reports with what the server recorded
 * for that visitor.
 */
package com.lornetec.live800lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lornetec.live800lib.core.AppContext;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.live800sdk.sdk.LIVManager;
import com.lornetec.live800lib.live800sdk.sdk.LIVUnreadMessagesCallback;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;
import com.lornetec.live800lib.sdk.chat.ChatManager;
import com.lornetec.live800lib.sdk.chat.RobotBeginSession;
import com.lornetec.live800lib.sdk.converter.MessageBuilder;
import com.lornetec.live800lib.sdk.sender.MessageSender;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800sdk.R;
import com.prirovio.traveller.flutter_native.view.FlutterAndroidPlugin;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import live800.server.Live800Server;

/** The chat jobs, through the SDK as the chat page calls it, against the live800 server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest {

    /**
     * Shared by all tests of the class; the assertions read the visitors and media it has
     * recorded.
     */
    public static Live800Server server;

    /** Records what a send reports. */
    public static class Recorder implements LIVSendMediaMessageListener, LIVSendRobotMessageListener {
        /**
         * The message the SDK reports as sent, or as failed.
         */
        public Message sent;
        /**
         * Only robot sends fill this; it is the server's answer.
         */
        public Message reply;
        public LIVError error;
        /**
         * Every callback that ends a send sets this flag after the other fields, and await waits
         * on it.
         */
        public boolean done;

        /**
         * The start and progress callbacks are ignored; only the final outcome matters.
         */
        @Override
        public void onSendMessageStart(Message message) {
        }

        @Override
        public void onSendMessageSuccess(Message message) {
            sent = message;
            done = true;
        }

        @Override
        public void onSendMessageSuccess(Message sendMessage, Message receiveMessage) {
            sent = sendMessage;
            reply = receiveMessage;
            done = true;
        }

        @Override
        public void onSendMessageError(Message message, LIVError error) {
            sent = message;
            this.error = error;
            done = true;
        }

        @Override
        public void onSendMessageProgress(Message message, int progress) {
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // The account and key given here are the values unreadCountIsSigned later sets to get a
        // signed count.
        server = new Live800Server("kab-test", "secret");
        // Set before any test connects, so the SDK sends its requests to this server.
        System.setProperty("live800.baseUrl", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clears the property so later test classes do not point at a stopped server.
        System.clearProperty("live800.baseUrl");
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each round, so a condition that is already true
            // returns at once, and a late one fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure, because await declares no checked
                // exceptions.
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void connect() {
        login();
    }

    /** A fresh visitor logged in to the server at live800.baseUrl. */
    public static void login() {
        ResourceCheck.getInstance().init(RuntimeEnvironment.getApplication());
        ResourceCheck.getInstance().setUserInfo(new LIVUserInfo());
        // Clearing the token makes connect log in anew, so the server creates a new visitor.
        ResourceCheck.getSession().setToken(null);
        // An array, so the anonymous callback can set the flag.
        boolean[] connected = {false};
        LIVHelper.connect(new RobotBeginSession.ResultCallback() {
            @Override
            public void onSuccess() {
                connected[0] = true;
            }

            @Override
            public void onFailed(String msg) {
                // Thrown from the callback, so a refused login fails the test instead of leaving
                // await to time out.
                throw new AssertionError(msg);
            }
        });
        await(() -> connected[0]);
    }

    static Message outgoing(LIVMessageContent content) {
        // Each outgoing message is built from the content and stamped with the current time.
        return MessageBuilder.build(content, 1, System.currentTimeMillis(), "");
    }

    public static Live800Server.Visitor visitor() {
        // The server keys its visitors by session token, so this finds the visitor for the current
        // login.
        return server.visitors.get(ResourceCheck.getSession().getToken());
    }

    static Recorder send(Message message) {
        Recorder recorder = new Recorder();
        LIVHelper.sendMessage(message, recorder);
        await(() -> recorder.done);
        return recorder;
    }

    Recorder askRobot(LIVMessageContent content) {
        Recorder recorder = new Recorder();
        LIVHelper.getChatMessageService().sendRobotMessage(outgoing(content), recorder);
        await(() -> recorder.done);
        return recorder;
    }

    @Test
    public void openedChatPageLogsIn() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The token is cleared, so the chat page has to log in by itself.
        ResourceCheck.getSession().setToken(null);
        new FlutterAndroidPlugin(null).openLIVChatPage(host, null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LIVChatActivity.class.getName(), next.getComponent().getClassName());
        LIVChatActivity page = Robolectric.buildActivity(LIVChatActivity.class, next).setup().get();
        TextView status = page.findViewById(R.id.live800_status);
        // The status view shows the visitor name once the page's login has finished.
        await(() -> status.getText().toString().startsWith("visitor-"));
    }

    @Test
    public void textMessageIsSent() throws Exception {
        Recorder r = send(outgoing(new LIVChatTextMessage("hello")));
        assertNull(r.error);
        // Status 6 follows a successful send; the failures below leave 7.
        assertEquals(6, r.sent.getSentStatus());
        assertEquals("hello", visitor().messages.get(0).getString("content"));
    }

    @Test
    public void emptyTextMessageIsRefused() {
        Recorder r = send(outgoing(new LIVChatTextMessage("")));
        // Empty text is refused with error code 106 and marked failed.
        assertEquals("106", r.error.getCode());
        assertEquals(7, r.sent.getSentStatus());
    }

    @Test
    public void serverCodeOtherThanZeroIsAnError() {
        // A token the server does not know makes it reply with code 1001, which the SDK reports as
        // an error.
        ResourceCheck.getSession().setToken("expired");
        Recorder r = send(outgoing(new LIVChatTextMessage("hello")));
        assertEquals("1001", r.error.getCode());
        assertEquals(7, r.sent.getSentStatus());
    }

    @Test
    public void mediaIsUploadedThenSent() throws Exception {
        File file = File.createTempFile("media", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 300 zero bytes, the size later checked against what the server received.
            out.write(new byte[300]);
        }
        LIVChatMediaMessage[] contents = {new LIVChatImageMessage(file.getPath()),
                new LIVChatVoiceMessage(file.getPath(), 3), new LIVChatFileMessage(file.getPath())};
        for (LIVChatMediaMessage content : contents) {
            Recorder r = new Recorder();
            LIVHelper.getChatMessageService().sendMediaMessage(outgoing(content), r);
            await(() -> r.done);
            assertNull(r.error);
            assertEquals(6, r.sent.getSentStatus());
            // The server stores each upload under its media id, so every one of the three kinds
            // arrives with all 300 bytes.
            assertEquals(300, server.media.get(content.getMediaId()).length);
        }
        // One chat message for each upload; the voice message, second, carries its duration of 3.
        assertEquals(3, visitor().messages.size());
        assertEquals(3, visitor().messages.get(1).getInt("duration"));
    }

    @Test
    public void failedUploadIsAnError() {
        Recorder r = new Recorder();
        LIVHelper.getChatMessageService().sendMediaMessage(outgoing(new LIVChatImageMessage("/no/such/file.jpg")), r);
        await(() -> r.done);
        // A file that does not exist fails the upload with code 101 before anything is sent.
        assertEquals("101", r.error.getCode());
        assertEquals(7, r.sent.getSentStatus());
    }

    @Test
    public void robotAnswersAQuestion() {
        Recorder r = askRobot(new LIVRobotTextMessage("charging"));
        LIVRobotTextMessage answer = (LIVRobotTextMessage) r.reply.getMessageContent();
        // The reply has direction 2, and the server's answer echoes the question.
        assertEquals(2, r.reply.getDirection());
        assertTrue(answer.getContent().contains("charging"));
        IMessage shown = ChatManager.getInstance().convert(r.reply);
        // The robot's answer shows as item type 22, can be evaluated, and lists related issues;
        // the question shows as type 21.
        assertEquals(22, shown.getItemType());
        assertTrue(shown.isEvaluation());
        assertEquals("charging price", shown.getRelatedIssuesData().get(0));
        IMessage asked = ChatManager.getInstance().convert(r.sent);
        assertEquals(21, asked.getItemType());
        // The question is shown under the visitor's name, not the robot's.
        assertEquals(ResourceCheck.getVisitorInfo().getUserName(), asked.getMsgOwnerName());
        assertNotEquals(AppContext.getInstance().robotName, asked.getMsgOwnerName());
    }

    @Test
    public void robotAnswerIsEvaluated() throws Exception {
        LIVRobotTextMessage answer = (LIVRobotTextMessage) askRobot(new LIVRobotTextMessage("charging")).reply.getMessageContent();
        // An evaluation refers to the answer by its robotChatDetailId and carries the value 3.
        Recorder r = askRobot(new LIVRobotEvaluateMessage(answer, 3));
        assertNull(r.error);
        assertEquals(answer.getRobotChatDetailId(), visitor().evaluations.get(0).getString("robotChatDetailId"));
        assertEquals(3, visitor().evaluations.get(0).getInt("value"));
    }

    @Test
    public void switchToAgent() throws Exception {
        boolean[] switched = {false};
        // The chat start time given here reaches the server in the first message's robotInfo.
        RobotBeginSession.create().setChatStartTime(1000L).start(new RobotBeginSession.ResultCallback() {
            @Override
            public void onSuccess() {
                switched[0] = true;
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> switched[0]);
        assertTrue(visitor().withAgent);
        assertEquals(1000L, visitor().messages.get(0).getJSONObject("robotInfo").getLong("chatStartTime"));
    }

    @Test
    public void typingIsSynced() {
        MessageSender.getInstance().syncVisitorInput("where is");
        // Typing is sent in the background, so the test waits until the server has it.
        await(() -> "where is".equals(visitor().lastInput));
    }

    @Test
    public void unreadCountIsSigned() {
        // Set directly on the server, so the count read back must be 2.
        visitor().unread = 2;
        String[] result = new String[1];
        LIVUnreadMessagesCallback callback = new LIVUnreadMessagesCallback() {
            @Override
            public void onSuccess(int count) {
                result[0] = "count " + count;
            }

            @Override
            public void onFailed(String message) {
                result[0] = message;
            }
        };
        // Without live800.serviceAccount set, the count is refused with the channel error message.
        LIVManager.getUnreadMessagesCount(null, null, callback);
        await(() -> result[0] != null);
        assertEquals("channel error, getUnreadMessagesCount method only support kab.", result[0]);
        System.setProperty("live800.serviceAccount", "kab-test");
        try {
            // With the account and key the server was started with, the signed request returns the
            // count.
            System.setProperty("live800.secretKey", "secret");
            result[0] = null;
            LIVManager.getUnreadMessagesCount(null, null, callback);
            await(() -> result[0] != null);
            assertEquals("count 2", result[0]);
            // A wrong key makes the server reply with code 4001.
            System.setProperty("live800.secretKey", "wrong");
            result[0] = null;
            LIVManager.getUnreadMessagesCount(null, null, callback);
            await(() -> result[0] != null);
            assertTrue(result[0], result[0].startsWith("server error,code=4001"));
        } finally {
            // Both properties are cleared even when an assertion fails, so other tests see the
            // unsigned setup.
            System.clearProperty("live800.serviceAccount");
            System.clearProperty("live800.secretKey");
        }
    }
}
