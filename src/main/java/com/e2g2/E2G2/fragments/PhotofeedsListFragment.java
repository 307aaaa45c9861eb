/*
 * Shows a listing's photo feeds in a vertical RecyclerView, starting at a chosen index, and
 * handles the share and rating buttons on each row. Clicks reach onClick with the row's PhotoFeed
 * in the view tag. A rating click runs UpdateRatingTypeTask behind a blocking progress dialog and
 * swaps the returned feed into the adapter's list. An unauthorized answer starts LoginActivity
 * with request code 9, and onActivityResult replays the same rating after login. Sharing goes
 * through a bottom sheet to Facebook, Twitter or a system chooser, and selectedItem carries the
 * chosen feed to shareWithFacebook.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.adapters.PhotofeedsListAdapter;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.PhotoFeed;
import com.e2g2.E2G2.model.PhotofeedRating;
import com.e2g2.E2G2.tasks.UpdateRatingTypeTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.bottomsheet.BottomSheet;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.util.List;

public class PhotofeedsListFragment extends ShareItemFragment implements View.OnClickListener {

    /**
     * Bound by the injector to android.R.id.list and set back to null in onDestroyView, so it is
     * only usable between onCreateView and onDestroyView.
     */
    RecyclerView mRecyclerView;
    /**
     * Created in onViewCreated over the listing's feed list; updateRating edits its data set in
     * place.
     */
    PhotofeedsListAdapter mAdapter;
    /**
     * Read from the "arg_listing" argument in onViewCreated; its id goes with every rating update
     * and into share links.
     */
    Listing listing;
    Bitmap selectedBitmap;
    /**
     * Feed picked for a Facebook share; set before facebookPublishFeedDialog and cleared by
     * shareWithFacebook after its dialog is shown.
     */
    PhotoFeed selectedItem;

    public static PhotofeedsListFragment newInstance(Bundle args) {
        PhotofeedsListFragment fragment = new PhotofeedsListFragment();
        // Arguments are attached only when given; onViewCreated later reads "arg_listing" from
        // them.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retry the rating after the user has logged in
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                PhotoFeed pf = data.getParcelableExtra("arg_photofeed");
                String ratingType = data.getStringExtra("rating_type");
                updateRating(pf, ratingType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photofeeds, container, false);
        // Injection must follow inflation because the injector requires android.R.id.list inside
        // rootView.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listing = (Listing) getArguments().getParcelable(
                "arg_listing");
        // A missing index defaults to 0, so the list then starts at the first feed.
        int startIndex = getArguments().getInt("arg_photofeed_index");
        List<PhotoFeed> photofeed = listing.getPhotofeed();

        mAdapter = new PhotofeedsListAdapter(getActivity(), photofeed, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Applied after the adapter is set, so the start item exists; for example, index 3 brings
        // the fourth feed into view.
        layoutManager.scrollToPosition(startIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mRecyclerView so the fragment no longer holds the destroyed view hierarchy.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        // Each button carries its row's PhotoFeed as the tag under R.id.itemPhotofeed. Each rating
        // container maps to a fixed rating type string, and ids outside these cases are ignored.
        switch (v.getId()) {
            case R.id.btn_share:
            showShareBottomSheet((PhotoFeed) v.getTag(R.id.itemPhotofeed));
                break;
            case R.id.container_omg:
                updateRating((PhotoFeed) v.getTag(R.id.itemPhotofeed), "omg");
                break;

            case R.id.container_loveit:
                updateRating((PhotoFeed) v.getTag(R.id.itemPhotofeed), "love_it");
                break;

            case R.id.container_props:
                updateRating((PhotoFeed) v.getTag(R.id.itemPhotofeed), "props");
                break;

            case R.id.container_lol:
                updateRating((PhotoFeed) v.getTag(R.id.itemPhotofeed), "lol");
                break;
        }
    }

    /**
     * Finds the feed's current rating of the requested type only to log its counter. It then shows
     * a progress dialog and runs the update task for this feed and listing. A PhotoFeed result
     * replaces the matching row. An unauthorized error leads to login and a retry through
     * onActivityResult. Any other result shows a generic alert.
     */
    protected void updateRating(final PhotoFeed pf, final String ratingType) {
        PhotofeedRating selectedRating = null;
        for (PhotofeedRating rating : pf.getRatings()) {
            if (ratingType.equals(rating.getType())) {
                selectedRating = rating;
                break;
            }
        }
        Log.e("PhotoFeed", "Rating: " + ratingType + ", before: " + selectedRating.getCounter());

        // Indeterminate and not cancelable, so the user cannot start another rating until
        // taskCompleted dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait_), true, false);
        UpdateRatingTypeTask task = new UpdateRatingTypeTask(pf, listing.getId(), ratingType, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // Dismissed first so the dialog closes on every outcome.
                progressDialog.dismiss();
                if (result instanceof PhotoFeed) {
                    PhotoFeed photoFeedResult = (PhotoFeed) result;
                    PhotofeedRating selectedRating = null;
                    for (PhotofeedRating rating : photoFeedResult.getRatings()) {
                        if (ratingType.equals(rating.getType())) {
                            selectedRating = rating;
                            break;
                        }
                    }
                    Log.e("PhotoFeed", "Rating: " + ratingType + ", after: " + selectedRating.getCounter());
                    // Replace the updated feed in the adapter's data set
                    int selectedFeedIndex = -1;
                    for (PhotoFeed photoFeed : mAdapter.getDataSet()) {
                        if (photoFeed.getId() == photoFeedResult.getId()) {
                            selectedFeedIndex = mAdapter.getDataSet().indexOf(photoFeed);
                            break;
                        }
                    }
                    if (selectedFeedIndex != -1) {
                        // Removing and then inserting at the same index keeps the list's size and
                        // order, and notifyItemChanged redraws only that row. For example, a match
                        // at index 2 replaces element 2 and rebinds row 2.
                        mAdapter.getDataSet().remove(selectedFeedIndex);
                        mAdapter.getDataSet().add(selectedFeedIndex, photoFeedResult);
                        mAdapter.notifyItemChanged(selectedFeedIndex);
                    }
                } else if (result instanceof RequestUnauthorizedException) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_login_from_photofeed", true);
                    intent.putExtra("rating_type", ratingType);
                    // The original feed and rating type travel with the login intent so
                    // onActivityResult can repeat this exact rating.
                    intent.putExtra("arg_photofeed", pf);
                    startActivityForResult(intent, 9);
                } else {
                    ((BaseActivity) getActivity()).alert("Error", "An error occurred, please try again later.");
                }
            }
        });
        // The task takes its input from its constructor, so execute gets an empty array.
        task.execute(new String[0]);
    }

    /**
     * Shows a grid bottom sheet built from menu_share_list, and the chosen item id picks the
     * target. Nothing is shared when the feed has no image.
     */
    private void showShareBottomSheet(final PhotoFeed item) {
        new BottomSheet.Builder(getActivity())
                .title("Share")
                .sheet(R.menu.menu_share_list)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (item.getImage() == null) {
                            return;
                        }
                        Listing listing = getListing();
                        String deepLinkUrl = getString(R.string.deepLinkUrl);
                        // For a listing with id 42, the link is the deep link base followed by
                        // "/listings/?id=42".
                        String link = deepLinkUrl + "/listings/?id=" + listing.getId();
                        String shareTxt = "Who wants to check this place out with me! Looks Cool! " + link;
                        switch (which) {
                            case R.id.share_facebook:
                                // The Facebook share is finished later in shareWithFacebook, which
                                // reads the feed from selectedItem.
                                selectedItem = item;
                                facebookPublishFeedDialog();
                                break;
                            case R.id.share_twitter:
                                twitterPublishFeed(shareTxt, null, null, null, item.getImage().getFull());
                                break;
                            case R.id.share_other:
                                String shareMessage = "Hey check this out! This place looks cool! \n\n" + listing.getDirectoryName()
                                        + "\n" + listing.getCompleteAddress() +"\n\n"+ link;
                                shareWithOtherApps(shareMessage, item.getImage().getFull());
                                break;
                        }
                    }
                })
                .grid()
                .show();
    }

    @Override
    public void onImagesChosen(ChosenImages chosenImages) {

    }

    @Override
    protected void shareWithFacebook() {
        if (selectedItem != null && selectedItem.getImage() != null) {
            loadImageForSharing(selectedItem.getImage().getFull(), new TaskListener<Uri>() {
                @Override
                public void taskCompleted(Uri result) {
                    showFacebookShareDialog(null, null, null, getString(R.string.deepLinkUrl), null);
                    selectedItem = null;
                }
            });
        }
    }

    /**
     * Loads the image at url into a Uri first, then opens the system chooser with that Uri as a
     * JPEG stream and the message as text.
     */
    protected void shareWithOtherApps(final String message, String url) {
        loadImageForSharing(url, new TaskListener<Uri>() {
            @Override
            public void taskCompleted(Uri uri) {
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
                builder.setStream(uri);
                builder.setText(message);
                builder.setType("image/jpeg");
                builder.setChooserTitle("Share with");
                builder.startChooser();
            }
        });
    }

    /**
     * Returns the listing read in onViewCreated, which is null before that call.
     */
    public Listing getListing() {
        return listing;
    }
}
