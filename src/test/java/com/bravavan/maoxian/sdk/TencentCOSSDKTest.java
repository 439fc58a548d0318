/*
 * Tests voice-file transfer through TencentCOSSDK. The stub.cos.root system property points the
 * bucket storage at the game's cache dir. A 20000-byte file is uploaded, then downloaded, and the
 * messages on Lua handles 31 to 37 are checked. From the assertions, 36 and 34 report finished
 * uploads and downloads, 33 progress, and 37 and 35 failures. bucketsDefault clears the property
 * after each test.
 */
package com.bravavan.maoxian.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravavan.maoxian.GameActivity;
import com.bravavan.maoxian.GameSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TencentCOSSDKTest {

    @After
    public void bucketsDefault() {
        // Clearing it keeps the root set below from carrying over into later tests in the same
        // JVM.
        System.clearProperty("stub.cos.root");
    }

    /** A voice file goes up to the bucket and comes back down with progress; Lua hears each; a missing file fails. */
    @Test
    public void uploadAndDownloadReachLua() throws Exception {
        GameActivity game = GameSession.launch(false, false);
        File root = new File(game.getCacheDir(), "cos");
        System.setProperty("stub.cos.root", root.getPath());
        File mine = new File(game.getFilesDir(), "voice");
        mine.mkdirs();
        byte[] voice = new byte[20000];
        // A fixed seed gives the same bytes every run.
        new Random(7).nextBytes(voice);
        Files.write(new File(mine, "a.pcm").toPath(), voice);

        TencentCOSSDK.registerTencentCOSLuaFunc(31, 32, 33, 34, 35, 36, 37);
        TencentCOSSDK.initService("{\"bucket\":\"voice-1250000000\",\"region\":\"ap-guangzhou\",\"cosPath\":\"chat/\"}");
        TencentCOSSDK.transferUploadObject(new JSONObject().put("localPath", mine.getPath()).put("fileName", "a.pcm").toString());
        assertEquals("a.pcm", GameSession.lua(36, 5000));
        // An upload lands at root, then the bucket, then cosPath "chat/", then the file name.
        assertArrayEquals(voice, Files.readAllBytes(new File(root, "voice-1250000000/chat/a.pcm").toPath()));

        File theirs = new File(game.getFilesDir(), "heard");
        TencentCOSSDK.transferDownloadObject(new JSONObject().put("localPath", theirs.getPath()).put("fileName", "a.pcm").toString());
        assertEquals("a.pcm", GameSession.lua(34, 5000));
        // The download produced three progress messages, each carrying only the file name.
        assertEquals("[a.pcm, a.pcm, a.pcm]", GameSession.luaMessages(33).toString());
        assertArrayEquals(voice, Files.readAllBytes(new File(theirs, "a.pcm").toPath()));

        // No file named none.pcm exists under mine, so the upload fails. The failure JSON names
        // the file both in fileName and in msg.
        TencentCOSSDK.transferUploadObject(new JSONObject().put("localPath", mine.getPath()).put("fileName", "none.pcm").toString());
        JSONObject failed = new JSONObject(GameSession.lua(37, 5000));
        assertEquals("none.pcm", failed.getString("fileName"));
        assertTrue(failed.getString("msg"), failed.getString("msg").contains("none.pcm"));
        TencentCOSSDK.transferDownloadObject(new JSONObject().put("localPath", theirs.getPath()).put("fileName", "none.pcm").toString());
        assertEquals("none.pcm", new JSONObject(GameSession.lua(35, 5000)).getString("fileName"));
    }
}
