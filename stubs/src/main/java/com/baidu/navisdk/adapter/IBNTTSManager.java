// Stand-in for the Baidu Navi SDK's speech manager: keeps the app's outer TTS player, which only a
// running navigation engine would call.
package com.baidu.navisdk.adapter;

public class IBNTTSManager {
    public interface IBNOuterTTSPlayerCallback {
        int getTTSState();

        int playTTSText(String text, String speechId, int type, String extra);

        void phoneCalling();

        void phoneHangUp();

        void initTTSPlayer();

        void releaseTTSPlayer();

        void stopTTS();

        void resumeTTS();

        void pauseTTS();
    }

    IBNOuterTTSPlayerCallback player;

    IBNTTSManager() {
    }

    public void initTTS(IBNOuterTTSPlayerCallback player) {
        this.player = player;
    }
}
