/*
 * Checks the rules the chat sending code rests on, against a real HTTP server on a loopback port
 * that each test starts fresh. start points the live800.baseUrl property at that server and sets
 * up the shared resource check, session token and a stored conversation before any request goes
 * out; stop shuts the server and clears the property. The server answers every path with the
 * current answer field, so a test sets answer before it sends. MessageSerializer checks need no
 * server, while askWithAnswer and fetch block on ChatSdkTest.await until their callbacks have
 * fired.
 */
package com.lornetec.live800lib.sdk.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lornetec.live800lib.ChatSdkTest;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSurveyMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEndMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotVideoMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVTextAndImageMessage;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.network.Network;
import com.lornetec.live800lib.network.Callback2;
import com.lornetec.live800lib.network.client.HttpUrlConnectionClient;
import com.lornetec.live800lib.sdk.chat.ChatManager;
import com.lornetec.live800lib.sdk.converter.MessageBuilder;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800lib.util.DigestUtils;
import com.lornetec.live800lib.util.network.request.Request2;
import com.lornetec.live800lib.util.network.response.Response2;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The rules the chat jobs rest on: request JSON, robot reply parsing, the unread signature, HTTP codes. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * Created anew in start for every test and stopped in stop, so no test sees another's server.
     */
    HttpServer server;
    /**
     * Body sent for every request, read when the request arrives, so a test can change it between
     * two requests on the same server.
     */
    String answer;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress; binding
        // to loopback keeps the server local.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Status is chosen by path: a path ending in /missing gets 404 and any other path gets
            // 200, both with the same body and its exact length.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // Set only after start, because the chosen port is known only once the server is bound.
        System.setProperty("live800.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        // Resource check, user info, token and conversation are all in place before a test runs,
        // so the sender works against a session that has a token and a stored conversation.
        ResourceCheck.getInstance().init(RuntimeEnvironment.getApplication());
        ResourceCheck.getInstance().setUserInfo(new LIVUserInfo());
        ResourceCheck.getSession().setToken("t");
        SQLModule.getInstance().saveConversation(new Conversation(null, "visitor", false));
    }

    @After
    public void stop() {
        server.stop(0);
        // Cleared so later tests in the same JVM do not reach the address of a stopped server.
        System.clearProperty("live800.baseUrl");
    }

    /**
     * Parses the serializer output so fields are checked by key and not by order; the cast fails
     * for anything that is not message content, and a null result from toJson is not usable here,
     * which is why the empty-text case calls toJson directly.
     */
    static JSONObject json(Object content) throws Exception {
        return new JSONObject(MessageSerializer.toJson((com.lornetec.live800lib.live800sdk.message.LIVMessageContent) content));
    }

    @Test
    public void mediaRequestsCarryTheirMediaIds() throws Exception {
        LIVChatImageMessage image = new LIVChatImageMessage("a.jpg");
        assertThrows(IllegalArgumentException.class, () -> MessageSerializer.toJson(image));
        image.setMediaId("m1");
        assertEquals("{\"msgType\":\"image\",\"mediaId\":\"m1\"}", MessageSerializer.toJson(image));
        LIVChatVoiceMessage voice = new LIVChatVoiceMessage("a.amr", 4);
        voice.setMediaId("m2");
        JSONObject v = json(voice);
        assertEquals(4, v.getInt("duration"));
        assertEquals("amr", v.getString("format"));
        LIVChatVideoMessage video = new LIVChatVideoMessage("a.mp4", "a.png", 9);
        video.setMediaId("m3");
        assertThrows(IllegalArgumentException.class, () -> MessageSerializer.toJson(video));
        video.setThumbMediaId("m4");
        assertEquals("m4", json(video).getString("thumbMediaId"));
        LIVChatFileMessage file = new LIVChatFileMessage("pom.xml");
        file.setMediaId("m5");
        JSONObject f = json(file);
        assertEquals("m5", f.getString("fileId"));
        assertEquals("pom.xml", f.getString("name"));
        assertTrue(f.getLong("fileSize") > 0);
    }

    @Test
    public void textAndRobotRequests() throws Exception {
        // Empty text serializes to null rather than to a JSON body.
        assertNull(MessageSerializer.toJson(new LIVChatTextMessage("")));
        assertEquals("hi", json(new LIVChatTextMessage("hi")).getString("content"));
        // Robot text and prediction produce one-key objects, compared as exact strings.
        assertEquals("{\"content\":\"q\"}", MessageSerializer.toJson(new LIVRobotTextMessage("q")));
        assertEquals("{\"keywords\":\"k\"}", MessageSerializer.toJson(new LIVRobotPredictionMessage("k")));
        assertEquals("robotEnd", json(new LIVRobotEndMessage()).getString("eventType"));
        assertEquals("robotSwitchToOperator", json(new LIVRobotSwitchToOperatorMessage()).getString("eventType"));
    }

    @Test
    public void surveyRequestSendsTheSelectedItemAndTags() throws Exception {
        LIVChatSurveyMessage survey = new LIVChatSurveyMessage("s1", Collections.singletonList(
                new LIVChatSurveyMessage.SurveyItem("5", Arrays.asList("slow", "rude"), new HashSet<>(Collections.singletonList(1)))), true);
        JSONObject none = json(survey);
        assertFalse(none.has("value"));
        assertEquals(0, none.getJSONArray("badService").length());
        survey.setSelectedSurveyIndex(0);
        JSONObject chosen = json(survey);
        assertEquals("5", chosen.getString("value"));
        assertEquals("rude", chosen.getJSONArray("badService").getString(0));
        assertEquals("1", chosen.getString("evaluateFlag"));
    }

    /**
     * Sets the server reply, sends one robot text question and waits until the recorder is done;
     * the returned recorder holds either the parsed reply or the error.
     */
    ChatSdkTest.Recorder askWithAnswer(String reply) {
        answer = reply;
        ChatSdkTest.Recorder recorder = new ChatSdkTest.Recorder();
        MessageSender.getInstance().sendRobotMessage(MessageBuilder.build(new LIVRobotTextMessage("q"), 1, 1L, ""), recorder);
        ChatSdkTest.await(() -> recorder.done);
        return recorder;
    }

    @Test
    public void robotRepliesAreParsedByMsgType() {
        LIVRobotTextMessage text = (LIVRobotTextMessage) askWithAnswer("{\"code\":\"0\",\"content\":[{\"msgType\":\"robotText\","
                + "\"content\":\"a\",\"limitClick\":2,\"relatedQuestions\":[\"r1\"]}]}").reply.getMessageContent();
        assertEquals(2, text.getLimitClick());
        assertEquals("r1", text.getRelatedQuestions().get(0));
        Message news = askWithAnswer("{\"code\":\"0\",\"content\":[{\"msgType\":\"robotNews\",\"news\":["
                + "{\"title\":\"n1\",\"url\":\"u1\"},{\"title\":\"n2\",\"url\":\"u2\"}]}]}").reply;
        assertTrue(news.getMessageContent() instanceof LIVTextAndImageMessage);
        assertEquals(13, ChatManager.getInstance().convert(news).getItemType());
        Message video = askWithAnswer("{\"code\":\"0\",\"content\":[{\"msgType\":\"robotVideo\",\"title\":\"v\",\"videoUrl\":\"x\"}]}").reply;
        assertEquals("x", ((LIVRobotVideoMessage) video.getMessageContent()).getVideoUrl());
        assertEquals(31, ChatManager.getInstance().convert(video).getItemType());
        assertTrue(askWithAnswer("{\"code\":\"0\",\"content\":[{\"msgType\":\"event\",\"eventType\":\"robotSwitchToOperator\"}]}")
                .reply.getMessageContent() instanceof LIVRobotSwitchToOperatorMessage);
        assertNull(askWithAnswer("{\"code\":\"0\",\"content\":[{\"msgType\":\"unknown\"}]}").reply);
        assertNull(askWithAnswer("{\"code\":\"0\",\"content\":[]}").reply);
        assertEquals("9", askWithAnswer("{\"code\":\"9\",\"msg\":\"busy\"}").error.getCode());
        assertEquals("105", askWithAnswer("not json").error.getCode());
    }

    @Test
    public void unreadCountSignature() {
        String nonce = DigestUtils.buildSign("kab", "u 1@x", 1700000000000L);
        assertEquals("bce83cbe9bcc88ad7e3cbe9a6dd22dee", nonce);
        assertEquals("YjcyN2VhMDEzOTg5MTVjZTJiMTdmZDA2MGE2ODNiZTA3MzU4OGE4Zjk4MDBmODNkYmJlMTYyYmQzMzQxNDBiYw==",
                DigestUtils.buildSecureSign(nonce, "kab", "u 1@x", "s3", 1700000000000L));
    }

    /**
     * A one-element array lets the anonymous listener write the result; it stays null until a
     * callback fires, and errors are turned into "error <code>" for comparison.
     */
    static String fetch(String url) {
        String[] result = new String[1];
        Network.create(url).getString(new Network.StringListener() {
            @Override
            public void onSuccess(String value) {
                result[0] = value;
            }

            @Override
            public void onError(int code, Exception e) {
                result[0] = "error " + code;
            }
        });
        ChatSdkTest.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void httpStatusAndErrorCodes() throws Exception {
        answer = "body";
        String base = System.getProperty("live800.baseUrl");
        assertEquals("body", fetch(base + "/ok"));
        assertEquals("error 31404", fetch(base + "/missing"));
        int port = server.getAddress().getPort();
        server.stop(0);
        assertEquals("error 112", fetch("http://127.0.0.1:" + port + "/x"));
        // The request has no URL and still gets code 112; the value is read right after get
        // returns, so this callback runs before get returns.
        Response2[] noUrl = {null};
        new HttpUrlConnectionClient().get(new Request2(), new Callback2() {
            @Override
            public void onResponse(Request2 request, Response2 response) {
                noUrl[0] = response;
            }
        });
        assertEquals(112, noUrl[0].getCode());
        // Uploading a path that does not exist reports 112 through onError, also before the call
        // returns, since there is no await.
        int[] missingFile = {0};
        Network.create("http://127.0.0.1:" + port).uploadFileFromPath("/no/such/file", new Network.FileListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String value) {
            }

            @Override
            public void onError(int code, Exception e) {
                missingFile[0] = code;
            }
        });
        assertEquals(112, missingFile[0]);
    }
}
