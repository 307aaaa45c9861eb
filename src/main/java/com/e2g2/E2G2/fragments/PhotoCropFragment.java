package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;

import java.io.File;

/**
 * Shows the photo whose file path is in the "args_image_path" argument, scaled to fit.
 */
public class PhotoCropFragment extends BaseFragment {

    /**
     * The extras become the arguments; null leaves the fragment without any, and nothing is shown.
     */
    public static PhotoCropFragment newInstance(Bundle extras) {
        PhotoCropFragment fragment = new PhotoCropFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = getArguments() != null ? getArguments().getString("args_image_path") : null;
        if (path == null) {
            return;
        }
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // The whole photo is shown, not the layout's centre crop.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Tagged with this fragment so BaseFragment pauses and cancels the load with it.
        E2G2Application.getPicasso(getActivity()).load(new File(path))
                .tag(this)
                .fit()
                .centerInside()
                .into(image);
    }
}
