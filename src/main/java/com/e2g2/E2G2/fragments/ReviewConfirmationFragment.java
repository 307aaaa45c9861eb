/*
 * Shows the confirmation screen after a review and lets the user either close it or share the
 * review. onCreateLoader supplies the Review from the "arg_review" argument. The share buttons,
 * bound by its view injector in onViewCreated, pass that item's body, listing and image to the
 * ShareItemFragment helpers. Facebook goes through facebookPublishFeedDialog, which calls back
 * into shareWithFacebook here.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.Review;
import com.kbeanie.imagechooser.api.ChosenImages;

import utils.StringUtils;

public class ReviewConfirmationFragment extends ItemFragment<Review> {

    public static ReviewConfirmationFragment newInstance(Bundle args) {
        ReviewConfirmationFragment fragment = new ReviewConfirmationFragment();
        if (args != null)
            fragment.setArguments(args);
        return fragment;
    }
        
    public ReviewConfirmationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        ButterKnife.inject(this, view);
    }
    

    public void onDoneButtonClick(View v) {
    	getActivity().finish();
    }
    

    public void onShareFacebookClick(View v) {
    	String imgSrc = item.getImgUrl();
    	if (imgSrc == null)
    		imgSrc = item.getListing().getImgUrl();
    	if (item.getImages() != null && !item.getImages().isEmpty())
    		imgSrc = item.getImages().get(0).getMedium();
    	facebookPublishFeedDialog();
    }
    

    public void onShareTwitterClick(View v) {
    	twitterPublishFeed(item.getBody(), null, null, StringUtils.generateListingUrl(item.getListing()), item.getImgUrl());
    }
    

    /**
     * Picks the image to share by precedence: the first attached image's medium URL if the list is
     * non-empty, else the review's own URL, else the listing's. For example, no images and a null
     * review URL yield the listing image.
     */
    public void onShareGoogleClick(View v) {
    	String imgSrc = item.getImgUrl();
    	if (imgSrc == null)
    		imgSrc = item.getListing().getImgUrl();
    	if (item.getImages() != null && !item.getImages().isEmpty())
    		imgSrc = item.getImages().get(0).getMedium();
    	googleplusPublishFeed(item.getBody(), null, null, StringUtils.generateListingUrl(item.getListing()), imgSrc);
    }
    
    /**
     * Maps the review onto the five-argument showFacebookShareDialog: the listing title is the
     * name and the review body is the caption, which becomes the link's description. The listing
     * URL built by StringUtils is the link.
     */
    @Override
    protected void shareWithFacebook() {
    	String desc = item.getBody();
    	showFacebookShareDialog(
    			item.getListing().getTitle(), 
    			desc, 
    			null, 
    			StringUtils.generateListingUrl(item.getListing()), 
    			item.getImgUrl());
    }

	@Override
	protected int getErrorMessage(Exception exception) {
		return 0;
	}

	@Override
	public Loader<Review> onCreateLoader(int id, Bundle args) {
    	// loadData ignores the loader id and args and returns the Review parcel stored under
    	// "arg_review" in the fragment's arguments.
    	return new ThrowableLoader<Review>(getActivity(), item) {
            @Override
            public Review loadData() throws Exception {
                return (Review) getArguments().getParcelable("arg_review");
            }
        };

	}

	@Override
	public void onImagesChosen(ChosenImages images) {
	}
}
