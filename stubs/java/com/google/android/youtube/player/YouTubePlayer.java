// Stand-in for the YouTube player API's YouTubePlayer: no player can be made here (initialization
// always fails), so only the types the app names exist.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void setPlayerStyle(PlayerStyle style);

    void play();

    enum PlayerStyle {
        MINIMAL
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
