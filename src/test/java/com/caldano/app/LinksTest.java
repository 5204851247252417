/*
 * Checks how MainActivity handles links, videos and shares, as Dart sees them on the links
 * channel. Each test builds the activity through start, which keeps the controller so that later
 * intents can be delivered with newIntent. Cold-start intents are read back through getInitial
 * calls, while later intents show up as recorded events. Files are created in a temporary folder
 * and are mostly reached through OtherApps.FilesProvider content URIs, so they look like another
 * app's files.
 */
package com.caldano.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private static final String LINKS = "caldano/links";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;

    /**
     * Registration happens before every test, so uriOf URIs resolve to the provider when the
     * activity opens them.
     */
    @Before
    public void registerOtherApp() {
        OtherApps.FilesProvider.register(RuntimeEnvironment.getApplication());
    }

    /**
     * Replaces controller on each call, so a test that starts twice drives only the latest
     * activity afterwards.
     */
    private DartSide start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return new DartSide(controller.get(), false);
    }

    private static Intent view(String data) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(data));
    }

    /**
     * With a null type, the activity has only the URI to work with.
     */
    private static Intent playVideo(Uri uri, String type) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .setComponent(new ComponentName("com.caldano.app", "com.caldano.app.PlayVideo"));
    }

    /**
     * Parent directories are created, so nested paths such as "a/photo.jpg" work.
     */
    private File file(String path, String content) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    @Test
    public void coldStartLinkAnswersGetInitialLink() {
        DartSide dart = start(view("caldano://chat/7"));
        // The link of the launch intent is what getInitialLink answers.
        assertEquals("caldano://chat/7", dart.call(LINKS, "getInitialLink", null));
    }

    @Test
    public void laterLinksSendEventsAndRecentsAreIgnored() {
        DartSide dart = start(new Intent(Intent.ACTION_MAIN));
        // A link delivered to the running activity goes out as a "link" event instead.
        controller.newIntent(view("caldano://chat/8"));
        assertEquals(List.of("caldano://chat/8"), dart.sent("link"));
        // A launch replayed from recents carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; its link is
        // expected to be ignored, so getInitialLink answers null.
        DartSide replayed = start(view("caldano://chat/7").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        assertNull(replayed.call(LINKS, "getInitialLink", null));
    }

    @Test
    public void videoFilesOutsideTheAppWithAVideoTypePlay() throws IOException {
        DartSide dart = start(new Intent(Intent.ACTION_MAIN));
        // The uppercase extension still counts as video. The size of 6 is the length of "frames".
        File clip = file("Clip.MP4", "frames");
        controller.newIntent(playVideo(Uri.fromFile(clip), null));
        // A video inside the app's own data directory is not sent. Neither is the text file below,
        // so only the first intent produces an event.
        File own = new File(dart.activity.getApplicationInfo().dataDir, "own.mp4");
        Files.write(own.toPath(), new byte[3]);
        controller.newIntent(playVideo(Uri.fromFile(own), null));
        controller.newIntent(playVideo(Uri.fromFile(file("notes.txt", "text")), null));
        List<Object> videos = dart.sent("video");
        assertEquals(1, videos.size());
        Map<?, ?> video = (Map<?, ?>) videos.get(0);
        assertEquals(Uri.fromFile(clip).toString(), video.get("uri"));
        assertEquals("Clip.MP4", video.get("name"));
        assertEquals(6L, video.get("size"));
    }

    @Test
    public void videoContentUrisOfOtherAppsPlayAndUnknownOnesOnlyOnceExpected() throws IOException {
        DartSide dart = start(new Intent(Intent.ACTION_MAIN));
        // Name, size and mime come from the provider. The size of 8 is the length of "12345678",
        // and the mime type is the provider's getType for the .mp4 extension.
        Uri foreign = OtherApps.FilesProvider.uriOf(file("movie.mp4", "12345678"));
        controller.newIntent(playVideo(foreign, null));
        Map<?, ?> video = (Map<?, ?>) dart.sent("video").get(0);
        assertEquals("movie.mp4", video.get("name"));
        assertEquals(8L, video.get("size"));
        assertEquals("video/mp4", video.get("mime"));

        Uri unknown = Uri.parse("content://com.example.nobody/v/1");
        // A URI from a provider that does not exist is not sent, even though it has a video type.
        controller.newIntent(playVideo(unknown, "video/mp4"));
        assertEquals(1, dart.sent("video").size());
        // After expectVideo names that URI, exactly one of the next two opens is sent. The count
        // goes from 1 to 2, not 3, so the expectation is used up by one open.
        dart.call(LINKS, "expectVideo", unknown.toString());
        controller.newIntent(playVideo(unknown, "video/mp4"));
        controller.newIntent(playVideo(unknown, "video/mp4"));
        List<Object> videos = dart.sent("video");
        assertEquals(2, videos.size());
        assertEquals(unknown.toString(), ((Map<?, ?>) videos.get(1)).get("uri"));
    }

    @Test
    public void coldStartVideoAnswersGetInitialVideo() throws IOException {
        Uri foreign = OtherApps.FilesProvider.uriOf(file("movie.mp4", "1234"));
        // A cold-start video is answered through getInitialVideo, and it does not count as an
        // initial link.
        DartSide dart = start(playVideo(foreign, null));
        assertEquals(foreign.toString(), ((Map<?, ?>) dart.call(LINKS, "getInitialVideo", null)).get("uri"));
        assertNull(dart.call(LINKS, "getInitialLink", null));
    }

    @Test
    public void sharedFilesAreCopiedAndSent() throws IOException {
        DartSide dart = start(new Intent(Intent.ACTION_MAIN));
        ArrayList<Uri> uris = new ArrayList<>(List.of(OtherApps.FilesProvider.uriOf(file("a/photo.jpg", "first")),
                OtherApps.FilesProvider.uriOf(file("b/photo.jpg", "second"))));
        // The shortcut id "chat_42" is expected to turn into a chat_id of "42".
        controller.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .putExtra(Intent.EXTRA_TEXT, "hi").putExtra(Intent.EXTRA_SUBJECT, "Trip")
                .putExtra(Intent.EXTRA_SHORTCUT_ID, "chat_42"));
        Map<?, ?> share = (Map<?, ?>) dart.sent("share").get(0);
        assertEquals("hi", share.get("text"));
        assertEquals("Trip", share.get("subject"));
        assertEquals("42", share.get("chat_id"));
        List<?> files = (List<?>) share.get("files");
        assertEquals(2, files.size());
        String[] contents = {"first", "second"};
        for (int i = 0; i < 2; i++) {
            Map<?, ?> copied = (Map<?, ?>) files.get(i);
            File copy = new File((String) copied.get("path"));
            // Each copy sits in a directory named after its index. That keeps two files that are
            // both called photo.jpg apart. The directory one level above it lies inside
            // cache/shared, as the next check shows.
            assertEquals(String.valueOf(i), copy.getParentFile().getName());
            assertEquals(new File(dart.activity.getCacheDir(), "shared"), copy.getParentFile().getParentFile().getParentFile());
            assertArrayEquals(contents[i].getBytes(), Files.readAllBytes(copy.toPath()));
            assertEquals("photo.jpg", copied.get("name"));
            assertEquals("image/jpeg", copied.get("mime"));
        }
    }

    @Test
    public void unreadableAndTooLargeFilesAreSkipped() throws IOException {
        DartSide dart = start(new Intent(Intent.ACTION_MAIN));
        // The provider reports a size for "huge" that is expected to be too large, even though the
        // real content is one byte.
        OtherApps.FilesProvider.reportedSizes.put("huge", 4294967297L);
        // A file URI pointing at a plain local file is expected to be skipped as unreadable.
        ArrayList<Uri> uris = new ArrayList<>(List.of(Uri.fromFile(file("local.txt", "x")),
                OtherApps.FilesProvider.uriOf(file("huge", "y"))));
        controller.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        Map<?, ?> share = (Map<?, ?>) dart.sent("share").get(0);
        assertEquals(List.of(), share.get("files"));
        // Skipped entries keep the order of the stream. The expected name "huge.png" shows the
        // extensionless name gaining an extension that matches the intent's image/png type.
        assertEquals(List.of(Map.of("name", "local.txt", "reason", "unreadable"), Map.of("name", "huge.png", "reason", "too_large")),
                share.get("skipped"));
        // When nothing is copied, no shared directory is left behind in the cache.
        assertFalse(new File(dart.activity.getCacheDir(), "shared").exists());
    }

    @Test
    public void coldStartShareIsSentOnceAndCopiesGoAtTheNextStart() throws IOException {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, OtherApps.FilesProvider.uriOf(file("doc.pdf", "pdf")));
        DartSide dart = start(send);
        // With a cold-start share, getInitialShare answers null. The payload arrives instead as a
        // "share" event, and asking a second time does not send it again.
        assertNull(dart.call(LINKS, "getInitialShare", null));
        dart.call(LINKS, "getInitialShare", null);
        List<Object> shares = dart.sent("share");
        assertEquals(1, shares.size());
        File copy = new File((String) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) shares.get(0)).get("files")).get(0)).get("path"));
        assertTrue(copy.exists());
        // After the activity is destroyed and a new one starts, the earlier copy's shared
        // directory is gone. dart.activity still gives the same app cache directory.
        controller.pause().stop().destroy();
        start(new Intent(Intent.ACTION_MAIN));
        assertFalse(new File(dart.activity.getCacheDir(), "shared").exists());
    }
}
