/*
 * Shows one listing's details and handles the actions on them. The listing comes either from the
 * "arg_listing" argument read in onCreateView or from the loader built in onCreateLoader. In both
 * cases fillInDetails, ending with configureMoreInfoSection, writes it into the ButterKnife-bound
 * views, showing or hiding each section by whether its data is present. Favorite, share and photo
 * upload each start from a click. When one of them needs a login or another activity,
 * onActivityResult maps the request codes 9, 3 and REQUEST_CODE_ADD_PHOTOFEED back to the action
 * to resume. The view fields are usable only between the inject in onCreateView and the reset in
 * onDestroyView.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.NewPhotoFeedActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.adapters.EventsPagerAdapter;
import com.e2g2.E2G2.adapters.ImagesAdapter;
import com.e2g2.E2G2.adapters.NeighborhoodHorizontalAdapter;
import com.e2g2.E2G2.adapters.NewsPagerAdapter;
import com.e2g2.E2G2.adapters.OffersPagerAdapter;
import com.e2g2.E2G2.adapters.PhotofeedHorizontalAdapter;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.Event;
import com.e2g2.E2G2.model.HoursSummary;
import com.e2g2.E2G2.model.Image;
import com.e2g2.E2G2.model.Language;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.NeighbourhoodAffiliation;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.model.PaymentMethod;
import com.e2g2.E2G2.model.PhotoFeed;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.HotFixRecyclerView;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.TimerViewPager;
import com.e2g2.views.bottomsheet.BottomSheet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import utils.ViewUtils;

/**
 * Detail screen for one Listing held in `item`. It fills the carousels, horizontal lists, contact
 * rows, the hours dialog and the more-info dialog, and it runs the favorite, share and
 * photo-upload flows.
 */
public class ListingFragment extends ItemFragment<Listing> {

    /**
     * Request code for the NewPhotoFeedActivity started in addPhoto. onActivityResult uses it to
     * show the success dialog and refresh the listing. It must differ from the codes 9 and 3
     * handled in the same switch.
     */
    public static final int REQUEST_CODE_ADD_PHOTOFEED = 8738;

    /**
     * Each TimerViewPager is paired with the CirclePageIndicator after it. fillInDetails gives the
     * pager an adapter, starts its automatic page changes and links the indicator, and it hides
     * the indicator when there are fewer than two pages.
     */
    TimerViewPager vp_reviews;
    CirclePageIndicator pi_reviews;

    TimerViewPager vp_images;
    CirclePageIndicator pi_images;

    TimerViewPager vp_offers;
    CirclePageIndicator pi_offers;

    TimerViewPager vp_specials;
    CirclePageIndicator pi_specials;

    TimerViewPager vp_events;
    CirclePageIndicator pi_events;

    TimerViewPager vp_news;
    CirclePageIndicator pi_news;

    /**
     * Single-row horizontal lists for neighborhood affiliations and photo feed entries. Their
     * layout managers are kept in neighborhoodLayoutManager and photofeedLayoutManager.
     */
    HotFixRecyclerView rv_neighborhood_affiliation;
    HotFixRecyclerView rv_photofeed;

    TextView tv_openNow;
    TextView tv_directions;

    /**
     * Hidden as a whole when the listing has a null or empty phone number.
     */
    View listing_header_info_container;

    LinearLayout more_container;

    TextView description;

    LinearLayout description_container;
    LinearLayout youtube_container;

    LinearLayout hours_container;

    LinearLayout offers_container;
    LinearLayout reviews_container;

    /**
     * Visible only for listings whose isClaimed() is false.
     */
    View container_listing_not_claimed;

    RatingBar rb_reviewRating;
    TextView tv_reviewsCount;

    TextView tv_favoriteCount;

    ImageView iv_businessLogo;
    CardView businessLogoContainer;

    ImageButton btnShare;
    ImageButton btnFavorite;

    FrameLayout btnShareContainer;
    FrameLayout btnFavoriteContainer;

    ImageView iv_map;

    ImageView ivYoutubePreview;

    CardView uploadPhotoContainer;

    TextView tv_address;
    TextView tv_phoneNumber;

    TimerViewPager vpVolunteerOpportunities;
    CirclePageIndicator piVolunteerOpportunities;
    LinearLayout volunteerOpportunitiesContainer;

    TimerViewPager vpJobs;
    CirclePageIndicator piJobs;
    LinearLayout jobsContainer;

    /**
     * Progress dialog of the current favorite request. favouriteButtonTapped sets it, and either
     * the request callback or onDestroy dismisses and clears it, whichever comes first.
     */
    private ProgressDialog dialog;

    /**
     * Callback of the latest favorite request, kept in a field while the request runs.
     */
    private TaskListener favListener;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Optional replacement for the upload-photo click handler, set through
     * setOnPhotoAttachListener. When it is null, the built-in handler checks the login state
     * first.
     */
    private View.OnClickListener onPhotoAttachListener;

    /**
     * Created only when the matching list has entries, so both stay null for a listing without
     * photo feed or affiliations.
     */
    RecyclerView.LayoutManager photofeedLayoutManager;
    RecyclerView.LayoutManager neighborhoodLayoutManager;

    /**
     * The arguments must include the listing under "arg_listing", which onCreateView reads. The
     * loader also reads "licensee_id" and, if present, "additional_image_id" from them.
     */
    public static ListingFragment newInstance(Bundle data) {
        ListingFragment fragment = new ListingFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code resumes the action that opened the other activity, and only on RESULT_OK. A
        // cancelled login or upload leaves the screen as it was.
        switch (requestCode) {
            // Code 9 is the one the upload-photo click passes to login. After a successful login,
            // callOnClick runs that same click handler again, so the login check is repeated with
            // the new state.
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    uploadPhotoContainer.callOnClick();
                }
                break;
            // Code 3 is passed to login when the favorite request fails with
            // RequestUnauthorizedException, so the toggle is sent again after the login succeeds.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    favouriteButtonTapped();
                }
                break;
            case REQUEST_CODE_ADD_PHOTOFEED:
                if (resultCode == Activity.RESULT_OK) {
                    // Shows the success dialog first, then asks refresh to reload the listing
                    // after the upload.
                    showSuccessPhotofeedDialog();
                    // Refresh listing
                    refresh();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The favorite, view and share events below all log through this instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The fragment adds no menu items of its own, and onPrepareOptionsMenu hides the search
        // entry of the host's menu.
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view fields again on the view that onCreateView already bound. fillInDetails
        // needs these fields, and it also needs getView(), which returns this view by the time
        // onViewCreated runs.
        ButterKnife.inject(this, view);
        // Without an argument listing, the sections stay unfilled until the loader delivers a
        // listing to onLoadFinished.
        if (item != null) {
            fillInDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // item is read before inflating so that onViewCreated can fill the views at once. This
        // expects the arguments set through newInstance.
        item = getArguments().getParcelable("arg_listing");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_listing, container, false);
        ButterKnife.inject(this, view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This local named item hides the listing field inside this method.
        MenuItem item = menu.findItem(R.id.menu_search);
        // The search entry belongs to the host menu and may be absent, hence the null check.
        if (item != null) {
            item.setVisible(false);
        }
    }

    /**
     * Needs the injected view fields and a non-null getView(), because several containers are
     * found through getView().findViewById. It runs from onViewCreated or onLoadFinished. Each
     * list section follows one rule: a null or empty list hides its container, fewer than two
     * items also hide the indicator, and the adapter and automatic scrolling are set only when
     * items exist. For example, one offer gives a visible offers section without an indicator.
     * Running it again replaces the adapters and listeners.
     */
    private void fillInDetails() {
        updateTextSize();
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // SECTION-Images
        // ------------------------------------------------------------
        vp_images.setOffscreenPageLimit(2);

        // Copies the image references into a new list for the adapter. addAll requires
        // item.getImages() to be non-null.
        List<Image> images = new ArrayList<>();
        images.addAll(item.getImages());

        vp_images.setShouldChangePagesAutomatically(true);
        vp_images.setAdapter(new ImagesAdapter(getActivity(), images, this));
        vp_images.startAutoScrolling();
        pi_images.setViewPager(vp_images);
        // With 0 or 1 image there is nothing to page through, so the indicator is hidden. It shows
        // from 2 images up.
        ViewUtils.setGone(pi_images, images.size() < 2);

        // SECTION-Header
        // ------------------------------------------------------------
        // set phone number
        if ((item.getPhoneNumber() != null) && (item.getPhoneNumber().length() > 0))
            tv_phoneNumber.setText(item.getPhoneNumber());
        else
            listing_header_info_container.setVisibility(View.GONE);

        // set rating
        rb_reviewRating.setRating((float) item.getAverageRating());
        // A review count of 12 gives "(12 Reviews)". The rating bar above takes the average rating
        // as a float.
        tv_reviewsCount.setText("(" + item.getReviewCount() + " Reviews)");
        // ----------------------------------------------------------------
        // OFFERS and SPECIALS

        boolean layoutHasChildren = (item.getOffers() != null) && !item.getOffers().isEmpty();
        // Looks up R.id.offers_container through getView() instead of through the injected
        // offers_container field, which was bound by the same id.
        ViewUtils.setGone(getView().findViewById(R.id.offers_container), !layoutHasChildren);
        // The indicator is hidden for a null or one-offer list. One offer keeps the section
        // visible but shows no indicator.
        ViewUtils.setGone(pi_offers, (item.getOffers() == null || item.getOffers().size() < 2));

        if (layoutHasChildren) {
            vp_offers.setShouldChangePagesAutomatically(true);
            // The listener expects the clicked view's tag to be an Offer, and passes its id and
            // title to showDealsDetails.
            vp_offers.setAdapter(new OffersPagerAdapter(getActivity(), item.getOffers(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Offer offer = (Offer) view.getTag();
                    showDealsDetails(offer.getId(), offer.getTitle());

                }
            }));
            vp_offers.startAutoScrolling();
            pi_offers.setViewPager(vp_offers);
        }

        // ----------------------------------------------------------------
        // OFFERS and SPECIALS

        layoutHasChildren = (item.getSpecialOffers() != null) && !item.getSpecialOffers().isEmpty();
        // Special offers use the same OffersPagerAdapter and the same deals-details target as
        // regular offers, with their own container, pager and indicator.
        ViewUtils.setGone(getView().findViewById(R.id.specials_container), !layoutHasChildren);
        ViewUtils.setGone(pi_specials, (item.getSpecialOffers() == null || item.getSpecialOffers().size() < 2));
        if (layoutHasChildren) {
            vp_specials.setShouldChangePagesAutomatically(true);
            vp_specials.setAdapter(new OffersPagerAdapter(getActivity(), item.getSpecialOffers(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Offer offer = (Offer) view.getTag();
                    showDealsDetails(offer.getId(), offer.getTitle());
                }
            }));
            vp_specials.startAutoScrolling();
            pi_specials.setViewPager(vp_specials);
        }

        // ----------------------------------------------------------------
        // Events
        layoutHasChildren = (item.getEvents() != null) && !item.getEvents().isEmpty();
        // Events follow the offers rule. A click casts the tag to Event and opens showEventDetails
        // with its id and title.
        ViewUtils.setGone(getView().findViewById(R.id.events_container), !layoutHasChildren);
        ViewUtils.setGone(pi_events, (item.getEvents() == null || item.getEvents().size() < 2));
        if (layoutHasChildren) {
            vp_events.setShouldChangePagesAutomatically(true);
            vp_events.setAdapter(new EventsPagerAdapter(getActivity(), item.getEvents(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Event event = (Event) view.getTag();
                    showEventDetails(event.getId(), event.getTitle());

                }
            }));
            vp_events.startAutoScrolling();
            pi_events.setViewPager(vp_events);
        }

        // ----------------------------------------------------------------
        // News
        layoutHasChildren = (item.getNews() != null) && !item.getNews().isEmpty();
        // News follows the same rule. A click casts the tag to NewsArticle and opens
        // showNewsDetails.
        ViewUtils.setGone(getView().findViewById(R.id.news_container), !layoutHasChildren);
        ViewUtils.setGone(pi_news, (item.getNews() == null || item.getNews().size() < 2));
        if (layoutHasChildren) {
            vp_news.setShouldChangePagesAutomatically(true);
            vp_news.setAdapter(new NewsPagerAdapter(getActivity(), item.getNews(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsArticle news = (NewsArticle) view.getTag();
                    showNewsDetails(news.getId(), news.getTitle());

                }
            }));
            vp_news.startAutoScrolling();
            pi_news.setViewPager(vp_news);
        }

        // ----------------------------------------------------------------
        // Jobs
        layoutHasChildren = (item.getJobs() != null) && !item.getJobs().isEmpty();
        ViewUtils.setGone(jobsContainer, !layoutHasChildren);
        ViewUtils.setGone(piJobs, (item.getJobs() == null || item.getJobs().size() < 2));
        if (layoutHasChildren) {
            vpJobs.setShouldChangePagesAutomatically(true);
            // Jobs are shown with NewsPagerAdapter and open through showNewsDetails, so each job's
            // view tag is cast to NewsArticle, as for a news item.
            vpJobs.setAdapter(new NewsPagerAdapter(getActivity(), item.getJobs(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsArticle news = (NewsArticle) view.getTag();
                    showNewsDetails(news.getId(), news.getTitle());

                }
            }));
            vpJobs.startAutoScrolling();
            piJobs.setViewPager(vpJobs);
        }

        // ----------------------------------------------------------------
        // Volunteer Opportunities
        layoutHasChildren = (item.getVolunteerOpportunities() != null) && !item.getVolunteerOpportunities().isEmpty();
        ViewUtils.setGone(volunteerOpportunitiesContainer, !layoutHasChildren);
        ViewUtils.setGone(piVolunteerOpportunities, (item.getVolunteerOpportunities() == null || item.getVolunteerOpportunities().size() < 2));
        if (layoutHasChildren) {
            vpVolunteerOpportunities.setShouldChangePagesAutomatically(true);
            // Volunteer opportunities are handled the same way as jobs: NewsArticle items that
            // open news details.
            vpVolunteerOpportunities.setAdapter(new NewsPagerAdapter(getActivity(), item.getVolunteerOpportunities(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsArticle opportunity = (NewsArticle) view.getTag();
                    showNewsDetails(opportunity.getId(), opportunity.getTitle());

                }
            }));
            vpVolunteerOpportunities.startAutoScrolling();
            piVolunteerOpportunities.setViewPager(vpVolunteerOpportunities);
        }

        // ----------------------------------------------------------------
        // Reviews
        ViewUtils.setGone(getView().findViewById(R.id.reviews_container), true);

        // ----------------------------------------------------------------
        // Neighborhood Affiliations
        layoutHasChildren = (item.getNeighbourhoodAffiliations() != null) && !item.getNeighbourhoodAffiliations().isEmpty();
        ViewUtils.setGone(getView().findViewById(R.id.neighborhood_affiliation_container), !layoutHasChildren);
        if (layoutHasChildren) {
            // A span count of 1 with HORIZONTAL orientation gives one row that scrolls sideways.
            neighborhoodLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
            rv_neighborhood_affiliation.setLayoutManager(neighborhoodLayoutManager);
            rv_neighborhood_affiliation.setAdapter(new NeighborhoodHorizontalAdapter(getActivity(), item.getNeighbourhoodAffiliations(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NeighbourhoodAffiliation affiliation = (NeighbourhoodAffiliation) view.getTag();
                    // The affiliation's id is cast to int for showDetails, together with the
                    // affiliation's directory name.
                    showDetails((int) affiliation.getId(), affiliation.getDirectoryName());
                }
            }));
        }

        // ----------------------------------------------------------------
        // Photofeed
        layoutHasChildren = (item.getPhotofeed() != null) && !item.getPhotofeed().isEmpty();
        ViewUtils.setGone(getView().findViewById(R.id.photofeed_container), !layoutHasChildren);
        if (layoutHasChildren) {
            photofeedLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
            rv_photofeed.setLayoutManager(photofeedLayoutManager);
            rv_photofeed.setAdapter(new PhotofeedHorizontalAdapter(getActivity(), item.getPhotofeed(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoFeed photoFeed = (PhotoFeed) view.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("arg_listing", item);
                    // indexOf finds the tapped entry by equals in the listing's own photo feed
                    // list, and returns -1 if it is absent. The list fragment receives this index
                    // along with the whole listing.
                    int photofeedIndex = item.getPhotofeed().indexOf(photoFeed);
                    bundle.putInt("arg_photofeed_index", photofeedIndex);
                    ((BaseActivity) getActivity()).replaceFragment(PhotofeedsListFragment.newInstance(bundle),
                            "fragment_moments",
                            "Moments",
                            true,
                            true);

                }
            }));
        }

        //SECTION-Contact
        // ------------------------------------------------------------

        RippleDrawable.createRipple(tv_phoneNumber, getResources().getColor(R.color.e2g2_brand_color));
        // The number is kept in the view's tag, so the click handler dials whatever was set at
        // fill time.
        tv_phoneNumber.setTag(item.getPhoneNumber());
        tv_phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = (String) view.getTag();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Hyphens are stripped before dialing, so 555-123-4567 becomes tel:5551234567.
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent.setData(Uri.parse("tel:" + phoneNumber.replaceAll("-", "").trim()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //SECTION-Description
        // ------------------------------------------------------------

        if ((item.getDescription() != null) && ((!item.getDescription().trim().equals("")))) {
            // The container becomes visible only for a non-blank description, and a text of only
            // spaces counts as blank. Otherwise the container keeps the visibility the layout
            // gives it.
            description_container.setVisibility(View.VISIBLE);
            description.setText(item.getDescription());
        }

        String address = item.getCompleteAddress();

        // A null or empty address leaves tv_address with whatever text the layout gives it.
        if ((address != null) && !address.isEmpty()) {
            tv_address.setText(address);
        }

        // Home-based listings get no directions link, and their map click below returns without
        // action.
        ViewUtils.setGone(tv_directions, item.isHomeBased());


        RippleDrawable.createRipple(tv_directions, getResources().getColor(R.color.e2g2_brand_color));
        tv_directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds a maps link with the listing's latitude and longitude as the
                    // destination. Any exception, such as no app that can view the link, is caught
                    // and printed instead of ending the app.
                    Intent in = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" +
                            item.getAddress().getLatitude() + "," + item.getAddress().getLongitude()));
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // SECTION-Header
        // ------------------------------------------------------------
        if (item.getLogoUrl() != null) {
            E2G2Application.getPicasso(getActivity())
                    .load(item.getLogoUrl())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .into(iv_businessLogo);
        }
        // The logo card is hidden when the logo URL is null, which is the same condition that
        // skips the load above.
        ViewUtils.setGone(businessLogoContainer, item.getLogoUrl() == null);

        // Without a map image, the map view gets neither an image nor a click listener.
        if (item.getMapImage() != null) {
            E2G2Application.getPicasso(getActivity())
                    .load(item.getMapImage().getMedium())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerCrop()
                    .into(iv_map);
            iv_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.isHomeBased()) {
                        return;
                    }
                    Bundle data = new Bundle(1);
                    data.putParcelable("arg_listing", item);
                    // Puts the map fragment into R.id.fragment_container and adds it to the back
                    // stack, so Back returns to this listing. The breadcrumb title is the
                    // directory name.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setBreadCrumbTitle(item.getDirectoryName());
                    fragmentTransaction.replace(R.id.fragment_container, ItemMapFragment.newInstance(data), "fragment_item_map");
                    fragmentTransaction.commit();
                }
            });
        }

        // Hours count as present only with at least one summary. Without them the open-now line is
        // hidden and no hours dialog is built.
        boolean hasHours = item.getHoursSummaries() != null && item.getHoursSummaries().size() > 0;

        ViewUtils.setGone(tv_openNow, !hasHours);
        RippleDrawable.createRipple(tv_openNow, getResources().getColor(R.color.e2g2_brand_color));


        if (hasHours) {
            // The hours dialog goes here
            View v1 = inflater.inflate(R.layout.dialog_listing_hours, null, false);
            LinearLayout notesContainer = (LinearLayout) v1.findViewById(R.id.hours_notes_container);
            // The note row is hidden for a null or empty note, but its text is set either way.
            ViewUtils.setGone(notesContainer, item.getHoursNote() == null || item.getHoursNote().isEmpty());
            ((TextView) notesContainer.findViewById(R.id.tv_notes)).setText(item.getHoursNote());

            LinearLayout hoursView = (LinearLayout) v1.findViewById(R.id.hoursView);
            // Clears any rows the layout contains, then adds one row per summary in list order.
            hoursView.removeAllViews();
            for (HoursSummary summary : item.getHoursSummaries()) {
                LinearLayout summaryLine = (LinearLayout) inflater.inflate(R.layout.hours_summary_line, null, false);
                TextView dayText = (TextView) summaryLine.findViewById(R.id.hours_summary_day);
                TextView hourText = (TextView) summaryLine.findViewById(R.id.hours_summary_hours);
                dayText.setText(summary.getDay());
                // A "Monday-Sunday" row marked "Closed", in any letter case, is shown as "Hours
                // not available". Every other row shows its hour text as given.
                if ("Monday-Sunday".equalsIgnoreCase(summary.getDay()) && "Closed".equalsIgnoreCase(summary.getHour())) {
                    hourText.setText("Hours not available");
                } else {
                    hourText.setText(summary.getHour());
                }
                hoursView.addView(summaryLine);
            }

            // The dialog is created once here and is only shown later by the open-now click, so it
            // shows the hours as they were when the details were filled.
            final AlertDialog hoursDialog = new AlertDialog.Builder(getActivity())
                    .setView(v1)
                    .setTitle("Hours of operation")
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();

            // The open-now line needs both hours and a non-null isOpen(). With hours but an
            // unknown state, the line is hidden and the dialog can't be reached. isOpen() true
            // gives "(Open Now) - Hours of operation".
            ViewUtils.setGone(tv_openNow, item.isOpen() == null);
            if (item.isOpen() != null) {
                tv_openNow.setText("(" + (item.isOpen() ? "Open Now" : "Closed") + ") - Hours of operation");
                tv_openNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hoursDialog.show();
                    }
                });
            }
        }

        // SECTION-Youtube
        // ------------------------------------------------------------
        if (item.getYoutubeCode() != null) {
            // Shown only when a YouTube code exists. A click plays the video in
            // VideoPlayerActivity, passing the code as "youtube_code".
            youtube_container.setVisibility(View.VISIBLE);
            youtube_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("youtube_code", item.getYoutubeCode());
                    startActivity(intent);
                }
            });
            // The preview is the high-quality thumbnail that YouTube serves for this video code.
            String youtubeImage = "http://img.youtube.com/vi/" + item.getYoutubeCode() + "/hqdefault.jpg";

            E2G2Application.getPicasso(getActivity())
                    .load(youtubeImage)
                    .fit()
                    .centerCrop()
                    .into(ivYoutubePreview);
        }

        ViewUtils.setGone(container_listing_not_claimed, item.isClaimed());

        // The favorite count comes before " Favorites!". With 0 favorites the line is hidden.
        tv_favoriteCount.setText(Html.fromHtml("<bold>" + item.getFavoriteCount() + "</bold> Favorites!"));
        ViewUtils.setGone(tv_favoriteCount, item.getFavoriteCount() == 0);

        // This call also wires the favorite and share buttons, so they respond only after
        // fillInDetails has run.
        configureMoreInfoSection();

        // A listener given through setOnPhotoAttachListener takes over the upload card fully, and
        // the login check below is skipped.
        if (onPhotoAttachListener != null) {
            uploadPhotoContainer.setOnClickListener(onPhotoAttachListener);
        } else {
            uploadPhotoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are sent to login with request code 9, and
                    // onActivityResult replays this click after a successful login.
                    if (!E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
                        login(9);
                        return;
                    }
                    selectImage();
                }
            });
        }
    }

    /**
     * Builds the more-info dialog from payment methods, languages, website and email. Each row is
     * made visible only when its data exists, and the more button is hidden when none of them do.
     * It also sets the favorite icon and the favorite and share click handlers, so it must run
     * after the views are injected.
     */
    private void configureMoreInfoSection() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v1 = inflater.inflate(R.layout.view_more_info, null, false);
        boolean hasAcceptedPayments = item.getPaymentMethods() != null && item.getPaymentMethods().size() > 0;
        if (hasAcceptedPayments) {
            final LinearLayout paymentsContainer = (LinearLayout) v1.findViewById(R.id.payments_images_container);
            // Removes any children the layout holds, so exactly one image holder per payment
            // method remains.
            paymentsContainer.removeAllViews();
            ((LinearLayout) v1.findViewById(R.id.payments_container)).setVisibility(View.VISIBLE);
            for (PaymentMethod method : item.getPaymentMethods()) {
                LinearLayout imageHolder = (LinearLayout) inflater.inflate(R.layout.listing_accepted_payment, null, false);
                ImageView paymentImage = (ImageView) imageHolder.findViewById(R.id.payment_method_image);

                // The holder is added before its image loads. Picasso fills it in later, and shows
                // a small placeholder if the load fails.
                paymentsContainer.addView(imageHolder);

                E2G2Application.getPicasso(getActivity())
                        .load(method.getImage())
                        .error(R.drawable.xsmall_placeholder)
                        .fit()
                        .centerInside()
                        .into(paymentImage);
            }
        }

        boolean hasLanguages = item.getLanguages() != null && item.getLanguages().size() > 0;
        if (hasLanguages) {
            ((LinearLayout) v1.findViewById(R.id.languages_container)).setVisibility(View.VISIBLE);
            TextView languagesView = (TextView) v1.findViewById(R.id.languages);
            ArrayList<Language> languages = item.getLanguages();
            StringBuilder languagesBuilder = new StringBuilder();
            // Joins the names with ", " and no trailing separator, so English and Spanish give
            // "English, Spanish".
            for (Iterator<Language> it = languages.iterator(); it.hasNext(); ) {
                languagesBuilder.append(it.next().getName());
                if (it.hasNext()) {
                    languagesBuilder.append(", ");
                }
            }
            languagesView.setText(languagesBuilder.toString());
        }

        boolean hasWebsite = item.getWebsiteUrl() != null && item.getWebsiteUrl().length() > 0;
        if (hasWebsite) {
            ((LinearLayout) v1.findViewById(R.id.website_container)).setVisibility(View.VISIBLE);
            TextView website = (TextView) v1.findViewById(R.id.website);
            // The URL is kept in the tag and opened as given with ACTION_VIEW. No scheme is added
            // to it.
            website.setTag(item.getWebsiteUrl());
            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String websiteUrl = (String) view.getTag();
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(websiteUrl)));
                }
            });
            website.setText(item.getWebsiteUrl());
        }

        boolean hasEmail = item.getEmail() != null && item.getEmail().length() > 0;
        if (hasEmail) {
            ((LinearLayout) v1.findViewById(R.id.email_container)).setVisibility(View.VISIBLE);
            TextView email = (TextView) v1.findViewById(R.id.email);
            email.setTag(item.getEmail());
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String email = (String) v.getTag();
                        // A mailto URI built from the stored address opens a mail composer.
                        // Failures such as having no mail app are caught and printed.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                        startActivity(emailIntent);
                    } catch (Exception e) {
                        System.out.println("Error: Email app not installed");
                        e.printStackTrace();
                    }
                }
            });
            email.setText(item.getEmail());
        }

        final AlertDialog moreInfoDialog = new AlertDialog.Builder(getActivity())
                .setView(v1)
                .setTitle("More Info")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        RippleDrawable.createRipple(more_container, getResources().getColor(R.color.e2g2_brand_color));
        // The more button shows when at least one of the four rows has data, the same conditions
        // that made those rows visible above.
        ViewUtils.setGone(more_container, !(hasLanguages || hasAcceptedPayments || hasWebsite || hasEmail));
        more_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreInfoDialog.show();
            }
        });

        // The starting icon follows item.isFavorite(). After a toggle, the callback sets the icon
        // from the returned listing instead.
        btnFavorite.setImageResource(item.isFavorite() ? R.drawable.ic_star_listing : R.drawable.ic_star_outline_listing);

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favouriteButtonTapped();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareBottomSheet();
            }
        });
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void updateTextSize() {
        E2G2Application.getInstance().getDetailsTextSize();
    }

    /**
     * Applies the application's detail text size to one view.
     */
    protected void updateTextSize(TextView view) {
        view.setTextSize(E2G2Application.getInstance().getDetailsTextSize());
    }

    /**
     * Shows a progress dialog and asks the listing to flip its favorite state. The outcome arrives
     * in favListener, which dismisses the dialog before anything else.
     */
    public void favouriteButtonTapped() {
        dialog = ProgressDialog.show(getActivity(), "Loading", "Please wait ...");

        favListener = new TaskListener() {

            @Override
            public void taskCompleted(Object data) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // A null result, or one that arrives after the view is gone, leaves the icon and the
                // menu unchanged.
                if (data == null || getView() == null) {
                    return;
                }
                // A Listing result carries the new state, and the event name, toast and icon all
                // follow it. isFavorite() true logs "business_favorited" and shows "Added to
                // favorites". The options menu is invalidated so that it is rebuilt.
                if (data instanceof Listing) {
                    Listing listing = (Listing) data;
                    getActivity().supportInvalidateOptionsMenu();
                    if (listing.isFavorite()) {
                        Bundle params = new Bundle();
                        params.putString("name", listing.getDirectoryName());
                        params.putString("id", String.valueOf(listing.getId()));
                        mFirebaseAnalytics.logEvent("business_favorited", params);
                        Toast.makeText(getActivity(), "Added to favorites", Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle params = new Bundle();
                        params.putString("name", listing.getDirectoryName());
                        params.putString("id", String.valueOf(listing.getId()));
                        mFirebaseAnalytics.logEvent("business_unfavorited", params);
                        Toast.makeText(getActivity(), "Removed from favorites", Toast.LENGTH_SHORT).show();
                    }
                    btnFavorite.setImageResource(listing.isFavorite() ? R.drawable.ic_star_listing : R.drawable.ic_star_outline_listing);
                }
                // An unauthorized failure goes to login with code 3, and onActivityResult calls
                // this method again after a successful login.
                if (data instanceof RequestUnauthorizedException) {
                    login(3);
                }
            }
        };
        // Sends the opposite of the current state, so a favorite listing is asked to become not
        // favorite.
        item.updateFavorite(!item.isFavorite(), favListener);

    }

    @Override
    public Loader<Listing> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<Listing>(getActivity(), item) {
            @Override
            public Listing loadData() throws Exception {
                // The listing id comes from "licensee_id", or 0 when it is absent. When
                // "additional_image_id" is in the arguments, the request sends it as "image_id" in
                // a parameter map; otherwise the plain lookup by id is used.
                int listingId = getArguments().getInt("licensee_id", 0);
                if (getArguments() == null || !getArguments().containsKey("additional_image_id")) {
                    return Listing.findById(listingId);
                } else {
                    // Read as an int and widened to long before it becomes the string parameter.
                    long imageId = getArguments().getInt("additional_image_id");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("image_id", String.valueOf(imageId));

                    return Listing.findById(listingId, params);
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Listing> loader, Listing listing) {
        super.onLoadFinished(loader, listing);
        // A null listing or one with a negative id leaves the screen as it is and logs nothing.
        if (listing == null || listing.getId() < 0) {
            return;
        }
        // fillInDetails reads the field item, not the listing parameter.
        fillInDetails();
        // Logs the view event and the last-viewed user properties. Any exception thrown while
        // logging is caught and printed.
        try {
            Bundle params = new Bundle();
            params.putString("id", Integer.toString(listing.getId()));
            params.putString("business_name", listing.getDirectoryName());
            mFirebaseAnalytics.logEvent("business_viewed", params);
            params.clear();

            long timestamp = System.currentTimeMillis();
            String lastBusinessViewTime = String.valueOf(System.currentTimeMillis());
            mFirebaseAnalytics.setUserProperty("last_business_view_name", listing.getDirectoryName());
            mFirebaseAnalytics.setUserProperty("last_business_view_time", lastBusinessViewTime);
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The menu's favorite and share items run the same handlers as the on-screen buttons.
        // Other items go to the superclass.
        switch (itemId) {
            case R.id.menu_favourite:
                favouriteButtonTapped();
                return true;
            case R.id.menu_share:
                showShareBottomSheet();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a share sheet. Every choice first logs "business_shared" and sets
     * "has_shared_business", then dispatches on the chosen menu id.
     */
    private void showShareBottomSheet() {
        final String description = item.getDescription();

        new BottomSheet.Builder(getActivity())
                .title("Share").sheet(R.menu.menu_share_list)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The share link is the deep-link base plus the listing id, so id 42 gives
                        // the base followed by "/listings/?id=42".
                        final String url = getString(R.string.deepLinkUrl) + "/listings/?id=" + item.getId();

                        try {
                            Bundle params = new Bundle();
                            params.putString("id", Integer.toString(item.getId()));
                            params.putString("business_name", item.getDirectoryName());
                            mFirebaseAnalytics.logEvent("business_shared", params);
                            mFirebaseAnalytics.setUserProperty("has_shared_business", "true");
                            params.clear();
                        } catch (Exception e) {
                            System.out.println("Error");
                        }

                        switch (i) {
                            case R.id.share_facebook:
                                facebookPublishFeedDialog();
                                break;
                            case R.id.share_twitter:
                                // The text is the description cut to its first 99 characters, or
                                // the subtitle when the description is null. A 250-character
                                // description yields 99 characters; a 40-character one is kept
                                // whole.
                                twitterPublishFeed(item.getTitle(), description != null ? description.substring(0, Math.min(description.length(), 99)) : item.getSubtitle(), null, url, item.getImgUrl());
                                break;
                            case R.id.share_other:
                                shareWithOtherApps(item.getTitle(), description != null ? description.substring(0, Math.min(description.length(), 99)) : item.getSubtitle(), null, url, item.getImgUrl());
                                break;
                        }
                    }
                }).grid().show();
    }

    @Override
    protected void shareWithFacebook() {
        String description = this.item.getDescription();
        // Uses the same 99-character rule as the share sheet, but the link is the deep-link base
        // alone, without the listing id.
        showFacebookShareDialog(this.item.getTitle(), description != null ? description.substring(0, Math.min(description.length(), 99)) : this.item.getSubtitle(), null, getString(R.string.deepLinkUrl), this.item.getImgUrl());
    }

    @Override
    protected void addPhoto(String selectedImagePath) {
        // After the superclass handles the chosen path, the listing's name, address, image path
        // and id go to NewPhotoFeedActivity. Its result comes back under
        // REQUEST_CODE_ADD_PHOTOFEED.
        super.addPhoto(selectedImagePath);
        Bundle bundle = new Bundle();
        bundle.putString("args_name", item.getDirectoryName());
        bundle.putString("args_address", item.getCompleteAddress());
        bundle.putString("args_image_path", selectedImagePath);
        bundle.putInt("listing_id", item.getId());

        Intent intent = new Intent(getActivity(), NewPhotoFeedActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD_PHOTOFEED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field, so fillInDetails must not run again until onCreateView
        // binds a new view.
        ButterKnife.reset(this);
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
    }

    /**
     * Shown from onActivityResult after a successful photo upload.
     */
    public void showSuccessPhotofeedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Success!!")
                .setMessage("Go on explore your city some more! It's waiting for you!")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered with the application bus only while it is started. onStop
        // unregisters it before calling super.
        E2G2Application.BUS().register(this);
    }

    @Override
    public void onStop() {
        E2G2Application.BUS().unregister(this);
        super.onStop();
    }

    /**
     * Read only when fillInDetails wires the upload card, so a listener set later takes effect
     * from the next fill.
     */
    public void setOnPhotoAttachListener(View.OnClickListener onPhotoAttachListener) {
        this.onPhotoAttachListener = onPhotoAttachListener;
    }
}
