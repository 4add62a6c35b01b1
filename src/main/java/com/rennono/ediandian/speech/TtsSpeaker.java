/*
 * Wraps one shared TextToSpeech engine behind synchronized methods. initEngine creates it, and the
 * asynchronous init callback marks it usable and replays any held text. speak only talks once
 * markReady has been called and while not paused, and until the engine reports success it keeps
 * just the latest text, so earlier requests are overwritten.
 */
package com.rennono.ediandian.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报（Android TextToSpeech）：引擎初始化完成前请求的文字在初始化后播出，暂停时不播报
 */
public class TtsSpeaker {

    private static TtsSpeaker instance;

    private final Context context;
    private TextToSpeech engine;
    private boolean engineReady;
    private boolean ready;
    private boolean paused;
    private String pending;

    private TtsSpeaker(Context context) {
        // The application context is kept so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TtsSpeaker getInstance(Context context) {
        if (instance == null) {
            instance = new TtsSpeaker(context);
        }
        return instance;
    }

    /** 创建引擎（只创建一次） */
    public synchronized void initEngine() {
        if (engine != null) return;
        engine = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineInit(status);
            }
        });
    }

    private synchronized void onEngineInit(int status) {
        // On a failed init, engineReady stays false, so speak keeps storing texts that are never
        // spoken.
        if (status != TextToSpeech.SUCCESS) return;
        engine.setLanguage(Locale.CHINA);
        engineReady = true;
        if (pending != null) {
            String text = pending;
            pending = null;
            // speak checks ready and paused again, so text held from before a pause is dropped.
            speak(text);
        }
    }

    /** 允许播报 */
    public synchronized void markReady() {
        ready = true;
    }

    public synchronized void speak(String text) {
        if (!ready || paused || engine == null) return;
        if (!engineReady) {
            pending = text;
            return;
        }
        // QUEUE_FLUSH cuts off whatever is being spoken, so the newest text always wins.
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts");
    }

    /** 停止当前播报，并丢弃尚未播出的文字 */
    public synchronized void stopPlaying() {
        pending = null;
        if (engineReady) engine.stop();
    }

    public synchronized boolean isSpeaking() {
        return engineReady && engine.isSpeaking();
    }

    /** 暂停：停止当前播报，之后的文字不播，直到 onSpeakResumed */
    public synchronized void onSpeakPaused() {
        paused = true;
        stopPlaying();
    }

    public synchronized void onSpeakResumed() {
        paused = false;
    }
}
