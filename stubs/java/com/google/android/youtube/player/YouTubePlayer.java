// Stand-in for the YouTube player API's YouTubePlayer: the stand-in fragment hands out a player
// that plays nothing; only the members the app calls exist.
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
