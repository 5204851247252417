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

    @Before
    public void registerOtherApp() {
        OtherApps.FilesProvider.register(RuntimeEnvironment.getApplication());
    }

    private DartSide start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return new DartSide(controller.get(), false);
    }

    private static Intent view(String data) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(data));
    }

    private static Intent playVideo(Uri uri, String type) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .setComponent(new ComponentName("com.caldano.app", "com.caldano.app.PlayVideo"));
    }

    private File file(String path, String content) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    @Test
    public void coldStartLinkAnswersGetInitialLink() {
        DartSide dart = start(view("caldano://chat/7"));
        assertEquals("caldano://chat/7", dart.call(LINKS, "getInitialLink", null));
    }
}
