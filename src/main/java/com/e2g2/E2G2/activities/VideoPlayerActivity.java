/*
 * Plays one YouTube video in a fullscreen minimal player; the video is named by the code in the
 * launching intent's EXTRAS_YOUTUBE_CODE extra. onCreate finds or adds the player fragment and
 * starts its asynchronous initialization with this activity as the listener. The fragment then
 * calls back either onInitializationSuccess, which loads and plays the video, or
 * onInitializationFailure, which shows a recovery dialog or a toast.
 */
package com.e2g2.E2G2.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.e2g2.E2G2.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.kbeanie.imagechooser.api.ChosenImages;

public class VideoPlayerActivity extends BaseActivity implements YouTubePlayer.OnInitializedListener{

    public static final String EXTRAS_YOUTUBE_CODE = "youtube_code";

    /**
     * Request code handed to the recovery dialog so its result can be told apart from others.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // BaseActivity clears the saved state, so a recreated activity may have no player
        // fragment; one is added only when the container has none, keeping one player in it.
        YouTubePlayerSupportFragment playerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentByTag("fragment_youtube_player");
        if (playerFragment == null) {
            playerFragment = YouTubePlayerSupportFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, playerFragment, "fragment_youtube_player").commit();
        }
        playerFragment.initialize(getString(R.string.google_api_key), this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Errors the user can resolve get the library's own dialog; any other error only produces
        // a long toast carrying the reason's text substituted into the error_player format.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier video and position, so loading, styling and starting
        // playback happen only on a fresh initialization.
        if (!wasRestored) {
            player.loadVideo(getIntent().getStringExtra(EXTRAS_YOUTUBE_CODE));
            player.setFullscreen(true);
            player.setShowFullscreenButton(false);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            player.play();
        }
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }
}
