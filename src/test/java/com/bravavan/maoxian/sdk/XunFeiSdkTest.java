/*
 * Robolectric tests that drive the static XunFeiSdk speech bridge inside a launched GameActivity
 * and check what reaches the Lua functions it was given by id. Each test must call onCreate,
 * registerXunfeiLuaFunc and setXunFeiPath before startSpeechRecognizer. The system property
 * stub.iflytek.text sets the text the recogniser comes back with. The final result reaches Lua
 * function 26 as one "&"-joined string. The last test checks JsonParser's IAT result parsing on
 * its own.
 */
package com.bravavan.maoxian.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bravavan.maoxian.GameActivity;
import com.bravavan.maoxian.GameSession;
import com.slqb.bingniaozf.UiDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XunFeiSdkTest {

    @After
    public void silence() {
        // Runs after every test so that the next test does not inherit the recognised text set by
        // this one.
        System.clearProperty("stub.iflytek.text");
    }

    /** With the microphone allowed, Lua hears the speech's volume, begin, end and result, then gets the text to upload. */
    @Test
    public void speechReachesLua() {
        GameActivity game = GameSession.launch(false, false);
        File dir = new File(game.getFilesDir(), "voice");
        XunFeiSdk.onCreate();
        // From the assertions below, 21 receives "1", 24 the end of speech, 25 its beginning, 26
        // the upload string and 27 the volume levels; 22 and 23 are not checked here.
        XunFeiSdk.registerXunfeiLuaFunc(21, 22, 23, 24, 25, 26, 27);
        XunFeiSdk.setXunFeiPath(dir.getPath());
        // Without the grant the answer is "no", and the call also requests RECORD_AUDIO, which the
        // next line finds as the activity's last permission request.
        assertEquals("no", XunFeiSdk.hasRecordPermission());
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(game.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        assertEquals("yes", XunFeiSdk.hasRecordPermission());

        System.setProperty("stub.iflytek.text", "你好世界");
        XunFeiSdk.startSpeechRecognizer("rec1");
        // Fields are text, a positive number, the .pcm path named after the record id, and the id,
        // e.g. "你好世界&n&dir/rec1.pcm&rec1".
        String[] upload = GameSession.lua(26, 5000).split("&");
        assertEquals("你好世界", upload[0]);
        assertTrue(upload[1], Long.parseLong(upload[1]) > 0);
        assertEquals(dir + "/rec1.pcm", upload[2]);
        assertEquals("rec1", upload[3]);
        assertTrue(new File(upload[2]).exists());
        assertEquals("[XunfeiSdk.java.beginOfSpeechId:123]", GameSession.luaMessages(25).toString());
        assertEquals("[XunfeiSdk.java.onEndOfSpeech:123]", GameSession.luaMessages(24).toString());
        assertEquals("[1]", GameSession.luaMessages(21).toString());
        List<String> volumes = GameSession.luaMessages(27);
        assertTrue(volumes.toString(), !volumes.isEmpty() && volumes.get(0).matches("\\d+"));
    }

    /** Stopped early, the words begun are recognised; cancelled, Lua hears nothing more. */
    @Test
    public void stopAndCancel() {
        GameActivity game = GameSession.launch(false, false);
        shadowOf(game.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        XunFeiSdk.onCreate();
        XunFeiSdk.registerXunfeiLuaFunc(21, 22, 23, 24, 25, 26, 27);
        XunFeiSdk.setXunFeiPath(game.getFilesDir().getPath());
        System.setProperty("stub.iflytek.text", "今天天气怎么样呢");
        XunFeiSdk.startSpeechRecognizer("rec2");
        // Three volume reports show that recording is under way, so the stop below cuts the
        // sentence short.
        UiDriver.await("the speech", 2000, () -> GameSession.luaMessages(27).size() >= 3);
        XunFeiSdk.stopSpeechRecognizer();
        String text = GameSession.lua(26, 2000).split("&")[0];
        // The text must be a strict prefix of the eight-character sentence: "今天" passes, while the
        // full sentence fails the length check.
        assertTrue(text, text.length() < 8 && "今天天气怎么样呢".startsWith(text));

        XunFeiSdk.startSpeechRecognizer("rec3");
        XunFeiSdk.cancelSpeechRecognizer();
        UiDriver.idle(2500);
        // A single message each, both from rec2, shows that cancelling rec3 sent nothing more to
        // Lua.
        assertEquals(1, GameSession.luaMessages(21).size());
        assertEquals(1, GameSession.luaMessages(26).size());
    }

    /** The IAT result's words joined, best candidate first; a malformed result gives nothing. */
    @Test
    public void resultWordsJoin() {
        // Only the first cw word of each ws entry is kept, so "尼" is dropped and "你"+"好"+"。" gives
        // "你好。".
        assertEquals("你好。", JsonParser.parseIatResult(
                "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"你\"},{\"w\":\"尼\"}]},{\"cw\":[{\"w\":\"好\"}]},{\"cw\":[{\"w\":\"。\"}]}]}"));
        // A result without ws, or text that is not JSON, yields an empty string rather than an
        // exception.
        assertEquals("", JsonParser.parseIatResult("{\"sn\":1}"));
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}
