/*
 * Checks that TtsSpeaker keeps text asked for before the engine's init finishes and speaks it once
 * init succeeds, and that text asked for while paused is dropped rather than spoken after
 * resuming.
 */
package com.rennono.ediandian.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TtsSpeakerTest {

    @Test
    public void speaksTextAskedBeforeEngineInitAndNothingWhilePaused() throws Exception {
        // The singleton sits in a private static field, reached by reflection.
        Field instance = TtsSpeaker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh singleton for this test's application
        TtsSpeaker speaker = TtsSpeaker.getInstance(RuntimeEnvironment.getApplication());
        speaker.initEngine();
        // speak runs after initEngine and markReady but before onInit fires, so the text has to
        // wait.
        speaker.markReady();
        speaker.speak("您有新的订单");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test fires the engine's onInit with SUCCESS by hand, then idles so the waiting text
        // is spoken.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        // Text asked for between pause and resume must never reach the engine.
        speaker.onSpeakPaused();
        speaker.speak("您正在上班中！");
        speaker.onSpeakResumed();
        speaker.speak("您下班休息中！");
        // Only the text from before init and the text after resume were spoken, in that order.
        assertEquals(Arrays.asList("您有新的订单", "您下班休息中！"), engine.getSpokenTextList());
    }
}
