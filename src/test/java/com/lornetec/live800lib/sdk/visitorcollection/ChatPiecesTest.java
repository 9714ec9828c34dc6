/*
 * Drives the chat screens and media helpers against the shared fake server from ChatSdkTest, which
 * starts once per class, with a login before each test. askForForm sends a robot question and
 * returns the stored reply, openForm starts the visitor form page with that message's id or with
 * none, and form builds a form message from item JSON through Gson. Tests act on views or items,
 * then wait with await until the server's visitor record (forms, evaluations, answers, messages,
 * media) shows the outcome. The last three tests check item validation, adapter view types and
 * resource lookup without going through the server.
 */
package com.lornetec.live800lib.sdk.visitorcollection;

import static com.lornetec.live800lib.ChatSdkTest.await;
import static com.lornetec.live800lib.ChatSdkTest.server;
import static com.lornetec.live800lib.ChatSdkTest.visitor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lornetec.live800lib.ChatSdkTest;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.InfoCollectionMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionDeclareItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionEditTextItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.ICollectionItemType;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionSelectionList;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;
import com.lornetec.live800lib.live800sdk.ui.entity.VideoCompressData;
import com.lornetec.live800lib.live800sdk.ui.entity.VideoEntity;
import com.lornetec.live800lib.live800sdk.ui.view.FlowLayout;
import com.lornetec.live800lib.media.cache.FileDownloader;
import com.lornetec.live800lib.media.cache.ThumbnailLoader;
import com.lornetec.live800lib.sdk.converter.MessageBuilder;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800lib.util.BitmapSaver;
import com.lornetec.live800lib.util.ResourceUtils;
import com.lornetec.live800lib.util.VideoCompressor;
import com.lornetec.live800sdk.R;
import com.lornetec.live800sdk.ResourceIds;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import start.ChatCommands;
import start.ShadowScaledFrameRetriever;

/** The chat page pieces: visitor info forms, rating, labels, media helpers; then the form and resource rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowScaledFrameRetriever.class)
public class ChatPiecesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ChatSdkTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ChatSdkTest.stopServer();
    }

    @Before
    public void connect() {
        ChatSdkTest.login();
    }

    /** The form the robot answers with, saved in the conversation. */
    static Message askForForm(String question) {
        // Returns null when the robot reply cannot be parsed, so callers that pass the reply to
        // openForm fall into the no-id branch.
        ChatSdkTest.Recorder r = new ChatSdkTest.Recorder();
        LIVHelper.getChatMessageService().sendRobotMessage(MessageBuilder.build(new LIVRobotTextMessage(question), 1, 1L, ""), r);
        await(() -> r.done);
        return r.reply;
    }

    static VisitorCollectionActivity openForm(Message form) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorCollectionActivity.class);
        if (form != null) {
            // questionGroupIsPicked and formIsCancelled open the page with no id, after askForForm
            // has already stored a form in the conversation.
            intent.putExtra("collectionMessageId", form.getId());
        }
        // setup runs the page through create, start and resume, so its fields and views exist when
        // the method returns.
        return Robolectric.buildActivity(VisitorCollectionActivity.class, intent).setup().get();
    }

    static InfoCollectionMessage form(String itemsJson) {
        // collectionType is fixed at 2, and the items are spliced in as raw JSON, so itemsJson
        // must be a valid JSON array.
        return new Gson().fromJson("{\"collectionType\":2,\"collectionItems\":" + itemsJson + "}", InfoCollectionMessage.class);
    }

    @Test
    public void formIsFilledAndSubmitted() throws Exception {
        // The submit button stays disabled while required fields are empty. Indexes 1, 2 and 4
        // depend on the layout of the form the server sends for "agent".
        VisitorCollectionActivity page = openForm(askForForm("agent"));
        assertFalse("required fields are empty", page.loadingButton.isEnabled());
        List<ICollectionItemType> items = page.collectionItems;
        ((CollectionEditTextItem) items.get(1)).setRecordValue("Alice");
        ((CollectionEditTextItem) items.get(2)).setRecordValue("13800138000");
        ((CollectionDeclareItem) items.get(4)).setSelected(true);
        // Values were set on the items and not typed into views, so the adapter is told to recheck
        // them before the button state is read.
        page.selectAdapter.dispatchStatusChange();
        assertTrue(page.loadingButton.isEnabled());
        page.loadingButton.performClick();
        // The page finishes after submitting; only then is the recorded form read, and its
        // recordValue at item 1 must hold the entered name.
        await(() -> page.isFinishing());
        assertEquals("Alice", visitor().forms.get(0).getJSONArray("collectionItems").getJSONObject(1).getString("recordValue"));
    }

    @Test
    public void questionGroupIsPicked() throws Exception {
        askForForm("group");
        VisitorCollectionActivity page = openForm(null);
        assertTrue(page.grouped);
        assertFalse(page.loadingButton.isEnabled());
        // Clicking position 2 picks a group, which enables submit; the submitted selectedSkillId
        // "s2" comes from the server's "group" form.
        page.listView.performItemClick(null, 2, 2);
        assertTrue(page.loadingButton.isEnabled());
        page.loadingButton.performClick();
        await(() -> !visitor().forms.isEmpty());
        assertEquals("s2", visitor().forms.get(0).getJSONArray("collectionItems").getJSONObject(1).getString("selectedSkillId"));
    }

    @Test
    public void formIsCancelled() {
        askForForm("group");
        // Pressing back cancels the form, and the server records the cancellation.
        openForm(null).onBackPressed();
        await(() -> visitor().formCancelled);
    }

    LIVChatActivity chatPage() {
        LIVChatActivity page = Robolectric.buildActivity(LIVChatActivity.class).setup().get();
        // Idling the main looper runs work the page posted during setup, such as loading stored
        // messages, before the test reads any views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void ratingReachesTheServer() throws Exception {
        LIVChatActivity page = chatPage();
        page.findViewById(R.id.live800_evaluate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The icon with index 2 is submitted as value "3", and the text typed into the edit field
        // goes as content; clicking view28 sends both.
        dialog.findViewById(R.id.rating_icon2).performClick();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("ok");
        dialog.findViewById(R.id.view28).performClick();
        await(() -> !visitor().evaluations.isEmpty());
        assertEquals("3", visitor().evaluations.get(0).getString("value"));
        assertEquals("ok", visitor().evaluations.get(0).getString("content"));
    }

    @Test
    public void labelChipAsksTheRobot() {
        askForForm("charging");
        LIVChatActivity page = chatPage();
        LinearLayout messages = page.findViewById(R.id.live800_messages);
        FlowLayout labels = null;
        // The loop keeps the last FlowLayout among the message rows, and labels stays null if none
        // is found.
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (messages.getChildAt(i) instanceof FlowLayout) {
                labels = (FlowLayout) messages.getChildAt(i);
            }
        }
        LinearLayout chips = labels.findViewById(R.id.label_container);
        // The chip at index 1 asks the robot, and the server's answers must then include "charging
        // steps".
        chips.getChildAt(1).performClick();
        await(() -> visitor().answers.containsValue("charging steps"));
    }

    @Test
    public void mediaIsDownloadedAndImageSaved() throws Exception {
        // A real PNG from the source tree, reached by a relative path, so the working directory
        // must be the module root.
        File image = new File("src/main/res/drawable-nodpi/ic_praise0.png");
        ChatSdkTest.Recorder r = new ChatSdkTest.Recorder();
        LIVChatImageMessage content = new LIVChatImageMessage(image.getPath());
        LIVHelper.getChatMessageService().sendMediaMessage(MessageBuilder.build(content, 1, 1L, ""), r);
        // Uploading sets the media id on the content, and that id forms the download path below.
        await(() -> r.done);
        String[] path = {null};
        new FileDownloader(server.getBaseUrl() + "/media/" + content.getMediaId()).download(new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess(String p) {
                path[0] = p;
            }

            @Override
            public void onError(Exception error) {
                path[0] = "error " + error;
            }
        });
        await(() -> path[0] != null);
        assertTrue(path[0], Files.exists(new File(path[0]).toPath()));
        // Equal lengths show the downloaded file is the uploaded one.
        assertEquals(image.length(), new File(path[0]).length());
        boolean[] saved = {false};
        BitmapSaver.saveImage(RuntimeEnvironment.getApplication(), android.graphics.BitmapFactory.decodeFile(path[0]),
                new BitmapSaver.SaveCallback() {
                    @Override
                    public void onSaveSuccess() {
                        saved[0] = true;
                    }

                    @Override
                    public void onSaveError() {
                    }
                });
        // Read right after saveImage without waiting, so saving here calls back before returning.
        assertTrue(saved[0]);
    }

    @Test
    public void videoIsCompressedAndGetsThumbnails() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 1000 zero bytes are not a real video; every property the code reads comes from
            // shadow metadata.
            out.write(new byte[1000]);
        }
        // Metadata is registered under both the file path and a Uri parsed from it, so lookups by
        // either kind of source find it.
        DataSource[] sources = {DataSource.toDataSource(video.getAbsolutePath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath()))};
        for (DataSource source : sources) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "368");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "900000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        }
        // The frame sits at 2,000,000 microseconds, 2 s into the 4000 ms clip; only the path
        // source gets a frame.
        ShadowMediaMetadataRetriever.addFrame(sources[0], 2000000, Bitmap.createBitmap(480, 368, Bitmap.Config.ARGB_8888));
        VideoCompressData[] result = {null};
        new VideoCompressor().compressVideo(new VideoEntity(video.getPath(), video.length(), 4000), new VideoCompressor.CompressCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess(VideoCompressData data) {
                result[0] = data;
            }

            @Override
            public void onError() {
                throw new AssertionError("compression failed");
            }
        });
        // Read without waiting, so compressVideo calls back before it returns; the width of 480 is
        // kept, in the field named with.
        assertEquals(480, result[0].with);
        assertTrue(new File(result[0].thumbnailPath).length() > 0);
        File[] thumb = {null};
        ThumbnailLoader.getInstance("http://host/v.mp4").loadThumbnail(video.getPath(), new ThumbnailLoader.ThumbnailCallback() {
            @Override
            public void onThumbnail(File file) {
                thumb[0] = file;
            }

            @Override
            public void onError(Exception error) {
                throw new AssertionError(error);
            }
        });
        await(() -> thumb[0] != null);
        assertTrue(thumb[0].getName().startsWith("thumb-"));
    }

    @Test
    public void hdVideoIsSentFromTheChatPageWithItsThumbnail() throws Exception {
        File video = File.createTempFile("clip720p", ".mp4");
        Files.write(video.toPath(), new byte[1000]);
        // The clip is registered as 1280 by 720, bitrate 1500000, duration 6000.
        ChatCommands.registerVideo(video.getPath() + " 1280 720 1500000 6000");
        LIVChatActivity page = chatPage();
        ((EditText) page.findViewById(R.id.live800_input)).setText(video.getPath());
        page.findViewById(R.id.live800_video).performClick();
        await(() -> !visitor().messages.isEmpty());
        byte[] thumbnail = server.media.get(visitor().messages.get(0).getString("thumbMediaId"));
        Bitmap sent = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        // A 1280 by 720 frame scaled to width 512 keeps its 16:9 shape: 720 × 512 / 1280 = 288.
        assertEquals(512, sent.getWidth());
        assertEquals(288, sent.getHeight());
    }

    @Test
    public void formValidationStates() {
        // The Java literal becomes the regex 1\d{10}, a 1 followed by ten digits, so "123" fails
        // and an eleven-digit number starting with 1 passes. An empty optional field passes.
        // Required items of types 3, 4 and 5 fail while empty, unset, or with skill id "-1".
        List<ICollectionItemType> items = form("[{\"itemType\":2,\"desc\":\"Phone\",\"req\":true,\"pattern\":\"1\\\\d{10}\"},"
                + "{\"itemType\":2,\"desc\":\"Note\"},{\"itemType\":3,\"desc\":\"Gender\",\"req\":true},"
                + "{\"itemType\":4,\"desc\":\"D\",\"req\":true},{\"itemType\":5,\"desc\":\"G\",\"req\":true,\"list\":[]}]")
                .getCollectionItemList();
        CollectionEditTextItem phone = (CollectionEditTextItem) items.get(0);
        assertFalse(phone.isRight());
        phone.setRecordValue("123");
        assertFalse(phone.isRight());
        phone.setRecordValue("13800138000");
        assertTrue(phone.isRight());
        assertTrue(((CollectionEditTextItem) items.get(1)).isRight());
        assertFalse(((com.lornetec.live800lib.live800sdk.message.visitorcollection.item.BaseCollectionItem) items.get(2)).isRight());
        assertFalse(((CollectionDeclareItem) items.get(3)).isRight());
        QuestionSelectionList groups = (QuestionSelectionList) items.get(4);
        groups.setSelectedSkillId("-1");
        assertFalse(groups.isRight());

        // The value is cleared so that the row's focus listener alone sets it again from the typed
        // text.
        phone.setRecordValue(null);
        CollectionAdapter adapter = new CollectionAdapter(RuntimeEnvironment.getApplication(), false, items);
        View row = adapter.getView(0, null, null);
        EditText field = row.findViewById(R.id.editTextView);
        field.setText("123");
        // Losing focus triggers validation: "123" sets status 101 and puts a format-error hint
        // naming the field into the field, so the adapter is not all right.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals(101, phone.getStatus());
        assertEquals("格式有误：Phone", field.getHint().toString());
        assertFalse(adapter.isAllRight());
    }

    @Test
    public void adapterItemTypes() {
        // Item types 1 to 5 map to view types 0 to 4 in order. With the flag true the adapter
        // shows 4 of the 5 items, and the group list adapter shows 3 rows for two groups.
        List<ICollectionItemType> items = form("[{\"itemType\":1,\"desc\":\"T\"},{\"itemType\":2},{\"itemType\":3},{\"itemType\":4},"
                + "{\"itemType\":5,\"list\":[{\"groupName\":\"A\",\"skillId\":\"a\"},{\"groupName\":\"B\",\"skillId\":\"b\"}]}]")
                .getCollectionItemList();
        CollectionAdapter adapter = new CollectionAdapter(RuntimeEnvironment.getApplication(), false, items);
        int[] viewTypes = {0, 1, 2, 3, 4};
        for (int i = 0; i < viewTypes.length; i++) {
            assertEquals(viewTypes[i], adapter.getItemViewType(i));
        }
        assertEquals(4, new CollectionAdapter(RuntimeEnvironment.getApplication(), true, items).getCount());
        QuestionListAdapter groups = new QuestionListAdapter(RuntimeEnvironment.getApplication(), items);
        assertEquals(3, groups.getCount());
        assertEquals(0, groups.getItemViewType(0));
        assertEquals(1, groups.getItemViewType(2));
        assertFalse(CollectionManager.isQuestionGroup(items));
        // Position 0 of the group spinner holds the "please select a question group" placeholder,
        // which shifts the second group to index 2; an unmatched key gives -1.
        QuestionAdapter spinner = new QuestionAdapter(RuntimeEnvironment.getApplication(), ((QuestionSelectionList) items.get(4)).getList());
        assertEquals("请选择问题分组", ((QuestionItem) spinner.getItem(0)).getGroupName());
        assertEquals(2, spinner.indexOfSkillId("B"));
        assertEquals(-1, spinner.indexOfSkillId("z"));
    }

    @Test
    public void resourceIdsResolveByName() {
        // Ids found through ResourceIds and ViewIds equal the generated R constants.
        assertEquals(R.layout.activity_visitor_collection, ResourceIds.LayoutIds.activityVisitorCollection);
        assertEquals(R.id.rating_icon0, ResourceIds.id.ratingIcon0);
        assertEquals(R.style.MyDialog1, ResourceIds.style.MyDialog1);
        assertEquals(R.id.group_name_text_view, com.lornetec.live800sdk.res.ViewIds.groupNameTextView);
        // An unknown resource name gives 0 rather than throwing.
        assertEquals(0, ResourceUtils.getResourceId("string", "no_such_string"));
        assertNotEquals(0, ResourceUtils.getResourceId("drawable", "ic_praise4"));
        // With no R package name, the styleable array lookup throws, and its message names
        // LIVManager.setRPackageName.
        ResourceCheck.getInstance().setRPackageName(null);
        RuntimeException e = assertThrows(RuntimeException.class, () -> ResourceUtils.getResourceIdArray("styleable", "x"));
        assertTrue(e.getMessage().contains("LIVManager.setRPackageName"));
    }
}
