// Stand-in for the YouTube player API's YouTubePlayerSupportFragment (an androidx Fragment): the
// player service isn't on this machine, so the player is a renderer that plays nothing.
// initialize() hands the listener that player on the main looper's next turn; the video it is
// given to load becomes the content description of the fragment's (empty) view.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private String videoId;

    public YouTubePlayerSupportFragment() {
    }

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new Player(), false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setContentDescription(videoId);
        return view;
    }

    private class Player implements YouTubePlayer {
        @Override
        public void loadVideo(String id) {
            videoId = id;
            if (getView() != null) {
                getView().setContentDescription(id);
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void play() {
        }
    }
}
