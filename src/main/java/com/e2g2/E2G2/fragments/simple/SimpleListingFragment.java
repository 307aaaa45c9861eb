/*
 * Shows the details of one Listing passed in the fragment arguments: images, phone, rating,
 * offers, specials, events, news, neighbourhoods, photo feed, map, hours, video, favourites and a
 * More Info dialog. onCreateView reads the listing into the inherited item field and inflates the
 * layout. onViewCreated binds the views and, when a listing exists, calls fillInDetails.
 * fillInDetails hides each section whose data is null or empty and attaches click handlers that
 * open dialogs, other fragments or outside apps. Favourite toggling goes through the listing with
 * a callback, photo upload goes through NewPhotoFeedActivity, and onDestroyView unbinds the view
 * fields.
 */
package com.e2g2.E2G2.fragments.simple;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import com.e2g2.E2G2.fragments.ItemMapFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.PhotofeedsListFragment;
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
import com.kbeanie.imagechooser.api.ChosenImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import utils.ViewUtils;

/**
 * Parameterised on Listing, so the inherited item field holds the listing shown. The view fields
 * below have no access modifier so the binder class in this package can assign them.
 */
public class SimpleListingFragment extends BaseSimpleFragment<Listing> {

    @InjectView(R.id.toolbarContainer)
    CardView toolbarContainer;

    @InjectView(R.id.rv_neighborhood_affiliation)
    HotFixRecyclerView rv_neighborhood_affiliation;
    /**
     * Created only when the listing has neighbourhood affiliations; it stays null otherwise.
     */
    RecyclerView.LayoutManager neighborhoodLayoutManager;
    @InjectView(R.id.tv_address)
    TextView tv_address;

    @InjectView(R.id.itemDescription)
    TextView description;
    @InjectView(R.id.vp_images)
    TimerViewPager vp_images;
    @InjectView(R.id.pi_images)
    CirclePageIndicator pi_images;
    @InjectView(R.id.tv_phoneNumber)
    TextView tv_phoneNumber;

    @InjectView(R.id.listing_header_info_container)
    View listing_header_info_container;

    @InjectView(R.id.description_container)
    LinearLayout description_container;

    @InjectView(R.id.youtube_container)
    LinearLayout youtube_container;

    @InjectView(R.id.hours_container)
    LinearLayout hours_container;

    @InjectView(R.id.offers_container)
    LinearLayout offers_container;
    @InjectView(R.id.vp_offers)
    TimerViewPager vp_offers;
    @InjectView(R.id.pi_offers)
    CirclePageIndicator pi_offers;
    @InjectView(R.id.vp_specials)
    TimerViewPager vp_specials;
    @InjectView(R.id.pi_specials)
    CirclePageIndicator pi_specials;

    @InjectView(R.id.vp_events)
    TimerViewPager vp_events;
    @InjectView(R.id.pi_events)
    CirclePageIndicator pi_events;

    @InjectView(R.id.vp_news)
    TimerViewPager vp_news;
    @InjectView(R.id.pi_news)
    CirclePageIndicator pi_news;

    @InjectView(R.id.vp_reviews)
    TimerViewPager vp_reviews;
    @InjectView(R.id.pi_reviews)
    CirclePageIndicator pi_reviews;

    @InjectView(R.id.iv_map)
    ImageView iv_map;

    @InjectView(R.id.tv_openNow)
    TextView tv_openNow;

    @InjectView(R.id.tv_directions)
    TextView tv_directions;

    @InjectView(R.id.more_container)
    LinearLayout more_container;

    @InjectView(R.id.rb_reviewRating)
    RatingBar rb_reviewRating;

    @InjectView(R.id.tv_reviewsCount)
    TextView tv_reviewsCount;

    @InjectView(R.id.tv_favoriteCount)
    TextView tv_favoriteCount;

    @InjectView(R.id.btn_share)
    ImageButton btnShare;

    @InjectView(R.id.uploadPhotoContainer)
    CardView uploadPhotoContainer;

    @InjectView(R.id.btn_favorite)
    ImageButton btnFavorite;
    @InjectView(R.id.btn_favorite_container)
    FrameLayout btnFavoriteContainer;
    @InjectView(R.id.btn_share_container)
    FrameLayout btnShareContainer;

    @InjectView(R.id.iv_businessLogo)
    ImageView iv_businessLogo;

    @InjectView(R.id.businessLogoContainer)
    CardView businessLogoContainer;

    /**
     * Kept in a field so the callback handed to updateFavorite stays referenced while the request
     * runs. It is replaced on every tap.
     */
    private TaskListener favListener;
    /**
     * Progress dialog shown during a favourite request. The callback dismisses it and sets this
     * back to null.
     */
    private ProgressDialog dialog;
    /**
     * Set from outside through setOnPhotoAttachListener and attached to uploadPhotoContainer in
     * fillInDetails. If it was never set, the upload card gets a null listener, which means no
     * click handler.
     */
    private View.OnClickListener onPhotoAttachListener;
    @InjectView(R.id.rv_photofeed)
    HotFixRecyclerView rv_photofeed;
    /**
     * Created only when the listing has a photo feed; it stays null otherwise.
     */
    RecyclerView.LayoutManager photofeedLayoutManager;

    @InjectView(R.id.iv_youtube_preview)
    ImageView ivYoutubePreview;

    /**
     * The Bundle should carry the listing under arg_listing, since onCreateView reads it from
     * there. Without that key, item stays null and no details are filled in.
     */
    public static SimpleListingFragment newInstance(Bundle args) {
        SimpleListingFragment f = new SimpleListingFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView() is non-null from this point on, and fillInDetails looks several containers up
        // through it, so filling happens here rather than in onCreateView.
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // With no listing in the arguments, the layout stays as inflated with nothing filled in.
        if (item != null) {
            fillInDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments, as newInstance does.
        item = getArguments().getParcelable("arg_listing");
        View v = inflater.inflate(R.layout.fragment_simple_listing, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onDetach() {
        // Drops references to these views when the fragment detaches. ButterKnife.reset in
        // onDestroyView, which runs before onDetach in the fragment lifecycle, has already cleared
        // every bound field.
        rv_neighborhood_affiliation = null;
        vp_images = null;
        description = null;
        tv_address = null;
        listing_header_info_container = null;
        description_container = null;
        youtube_container = null;
        hours_container = null;
        offers_container = null;
        vp_offers = null;
        vp_specials = null;
        vp_news = null;
        vp_events = null;
        super.onDetach();
    }

    /**
     * Fills every section from item and decides which to show. Each list section follows one
     * pattern. It works out whether the list is non-null and non-empty, and hides its container if
     * not. It hides the page indicator when there are fewer than two entries. Only then does it
     * attach an adapter and start auto scrolling. The method needs getView() and all bound fields
     * to be non-null, so it must run after binding.
     */
    private void fillInDetails() {
        updateTextSize();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Keeps two pages on each side of the current one alive, so auto scrolling does not
        // rebuild nearby image pages at every step.
        vp_images.setOffscreenPageLimit(2);
        // The adapter gets a new ArrayList holding the listing's images, not the listing's own
        // list object.
        List<Image> images = new ArrayList<>();
        images.addAll(item.getImages());
        vp_images.setShouldChangePagesAutomatically(true);
        vp_images.setAdapter(new ImagesAdapter(getActivity(), images, this));
        vp_images.startAutoScrolling();
        pi_images.setViewPager(vp_images);
        // A single image needs no indicator. With 1 image it is hidden; with 3 it stays visible.
        ViewUtils.setGone(pi_images, images.size() < 2);

        // An empty string counts as no phone number. In that case the whole header info row is
        // hidden, not just the number text.
        if (item.getPhoneNumber() != null && item.getPhoneNumber().length() > 0) {
            tv_phoneNumber.setText(item.getPhoneNumber());
        } else {
            listing_header_info_container.setVisibility(View.GONE);
        }

        rb_reviewRating.setRating((float) item.getAverageRating());
        // For a review count of 12 this shows (12 Reviews).
        tv_reviewsCount.setText("(" + item.getReviewCount() + " Reviews)");

        boolean hasOffers = item.getOffers() != null && !item.getOffers().isEmpty();
        // The offers container is looked up through getView(). The specials, events, news,
        // neighbourhood and photo feed containers below are found the same way and have no bound
        // field of their own.
        ViewUtils.setGone(getView().findViewById(R.id.offers_container), !hasOffers);

        // Checked separately from hasOffers. With exactly one offer the section shows but its
        // indicator is hidden.
        ViewUtils.setGone(pi_offers, item.getOffers() == null || item.getOffers().size() < 2);
        if (hasOffers) {
            vp_offers.setShouldChangePagesAutomatically(true);
            vp_offers.setAdapter(new OffersPagerAdapter(getActivity(), item.getOffers(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler expects the tapped page view's tag to be an Offer and opens the
                    // deal by its id and title.
                    Offer offer = (Offer) v.getTag();
                    showDealsDetails(offer.getId(), offer.getTitle());
                }
            }));
            vp_offers.startAutoScrolling();
            pi_offers.setViewPager(vp_offers);
        }

        boolean hasSpecials = item.getSpecialOffers() != null && !item.getSpecialOffers().isEmpty();
        ViewUtils.setGone(getView().findViewById(R.id.specials_container), !hasSpecials);
        ViewUtils.setGone(pi_specials, item.getSpecialOffers() == null || item.getSpecialOffers().size() < 2);
        if (hasSpecials) {
            vp_specials.setShouldChangePagesAutomatically(true);
            // Specials reuse the offers adapter and open the same deal details as offers.
            vp_specials.setAdapter(new OffersPagerAdapter(getActivity(), item.getSpecialOffers(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Offer offer = (Offer) v.getTag();
                    showDealsDetails(offer.getId(), offer.getTitle());
                }
            }));
            vp_specials.startAutoScrolling();
            pi_specials.setViewPager(vp_specials);
        }

        boolean hasEvents = item.getEvents() != null && !item.getEvents().isEmpty();
        ViewUtils.setGone(getView().findViewById(R.id.events_container), !hasEvents);
        ViewUtils.setGone(pi_events, item.getEvents() == null || item.getEvents().size() < 2);
        if (hasEvents) {
            vp_events.setShouldChangePagesAutomatically(true);
            vp_events.setAdapter(new EventsPagerAdapter(getActivity(), item.getEvents(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler expects the tapped view's tag to be an Event.
                    Event event = (Event) v.getTag();
                    showEventDetails(event.getId(), event.getTitle());
                }
            }));
            vp_events.startAutoScrolling();
            pi_events.setViewPager(vp_events);
        }

        boolean hasNews = item.getNews() != null && !item.getNews().isEmpty();
        ViewUtils.setGone(getView().findViewById(R.id.news_container), !hasNews);
        ViewUtils.setGone(pi_news, item.getNews() == null || item.getNews().size() < 2);
        if (hasNews) {
            vp_news.setShouldChangePagesAutomatically(true);
            vp_news.setAdapter(new NewsPagerAdapter(getActivity(), item.getNews(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler expects the tapped view's tag to be a NewsArticle.
                    NewsArticle article = (NewsArticle) v.getTag();
                    showNewsDetails(article.getId(), article.getTitle());
                }
            }));
            vp_news.startAutoScrolling();
            pi_news.setViewPager(vp_news);
        }

        boolean hasNeighborhoods = item.getNeighbourhoodAffiliations() != null && !item.getNeighbourhoodAffiliations().isEmpty();
        ViewUtils.setGone(getView().findViewById(R.id.neighborhood_affiliation_container), !hasNeighborhoods);
        if (hasNeighborhoods) {
            // A one-row grid laid out horizontally, so affiliations scroll sideways in a single
            // line.
            neighborhoodLayoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.HORIZONTAL, false);
            rv_neighborhood_affiliation.setLayoutManager(neighborhoodLayoutManager);
            rv_neighborhood_affiliation.setAdapter(new NeighborhoodHorizontalAdapter(getActivity(), item.getNeighbourhoodAffiliations(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NeighbourhoodAffiliation neighbourhoodAffiliation = (NeighbourhoodAffiliation) view.getTag();
                    // The affiliation id is cast to int for showDetails, and the directory name is
                    // passed along with it.
                    showDetails((int) neighbourhoodAffiliation.getId(), neighbourhoodAffiliation.getDirectoryName());

                }
            }));
        }

        boolean hasPhotofeed = item.getPhotofeed() != null && !item.getPhotofeed().isEmpty();
        ViewUtils.setGone(getView().findViewById(R.id.photofeed_container), !hasPhotofeed);
        if (hasPhotofeed) {
            photofeedLayoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.HORIZONTAL, false);
            rv_photofeed.setLayoutManager(photofeedLayoutManager);
            rv_photofeed.setAdapter(new PhotofeedHorizontalAdapter(getActivity(), item.getPhotofeed(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoFeed photo = (PhotoFeed) v.getTag();
                    Bundle b = new Bundle();
                    b.putParcelable("arg_listing", item);
                    // The photo feed screen gets the whole listing plus the tapped photo's
                    // position. indexOf finds the first entry equal to the photo and gives -1 if
                    // none matches.
                    b.putInt("arg_photofeed_index", item.getPhotofeed().indexOf(photo));
                    ((BaseActivity)getActivity()).replaceFragment(PhotofeedsListFragment.newInstance(b), "fragment_moments", "Moments", true, true);
                }
            }));
        }

        // Gives tap feedback in the brand colour. The same call is made for directions, hours and
        // more info.
        RippleDrawable.createRipple(tv_phoneNumber, getResources().getColor(R.color.e2g2_brand_color));
        // The number is stored in the tag so the click handler reads it at tap time.
        tv_phoneNumber.setTag(item.getPhoneNumber());
        tv_phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = (String) v.getTag();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Hyphens are removed and the ends trimmed, so 12-34 becomes tel:1234. ACTION_DIAL
                // opens the dialer with the number filled in; it does not place the call.
                callIntent.setData(Uri.parse("tel:" + phone.replaceAll("-", "").trim()));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });

        // A blank or whitespace-only description leaves the container as the layout defines it. It
        // is only made visible here.
        if (item.getDescription() != null && !item.getDescription().trim().equals("")) {
            description_container.setVisibility(View.VISIBLE);
            description.setText(item.getDescription());
        }

        String addressString = item.getCompleteAddress();
        // With a null or empty address, tv_address keeps whatever text the layout gives it.
        if (addressString != null && !addressString.isEmpty()) {
            tv_address.setText(addressString);
        }

        RippleDrawable.createRipple(tv_directions, getResources().getColor(R.color.e2g2_brand_color));
        tv_directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the listing's latitude and longitude as the route destination. Any
                    // exception raised while building or starting the intent is printed, and the
                    // tap then does nothing.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + item.getAddress().getLatitude() + "," + item.getAddress().getLongitude()));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        if (item.getMapImage() != null) {
            // Tagging the request with this fragment groups it with the other image loads here, so
            // they can be paused or cancelled together by tag. A failed load shows the list
            // placeholder.
            E2G2Application.getPicasso(getActivity())
                    .load(item.getMapImage().getMedium())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerCrop()
                    .tag(this)
                    .into(iv_map);
            iv_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces fragment_container with the map fragment and adds the step to the
                    // back stack, so Back returns to this listing. The breadcrumb title is the
                    // listing's directory name.
                    Bundle b = new Bundle(1);
                    b.putParcelable("arg_listing", item);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.setBreadCrumbTitle(item.getDirectoryName());
                    transaction.replace(R.id.fragment_container, ItemMapFragment.newInstance(b), "fragment_item_map");
                    transaction.commit();
                }
            });
        }

        boolean haveHours = item.getHoursSummaries() != null && item.getHoursSummaries().size() > 0;
        // Hours alone first decide whether tv_openNow shows. When hours exist, the open-state
        // check further down overrides this.
        ViewUtils.setGone(tv_openNow, !haveHours);
        RippleDrawable.createRipple(tv_openNow, getResources().getColor(R.color.e2g2_brand_color));

        if (haveHours) {
            // The dialog body is built once and reused on every tap. Each HoursSummary becomes one
            // inflated row.
            View dialogHoursView = inflater.inflate(R.layout.dialog_listing_hours, null, false);
            LinearLayout hoursView = (LinearLayout) dialogHoursView.findViewById(R.id.hoursView);
            // Removes any rows the layout itself defines before the real ones are added.
            hoursView.removeAllViews();
            for (HoursSummary hoursSummary : item.getHoursSummaries()) {
                LinearLayout hoursSummaryView = (LinearLayout) inflater.inflate(R.layout.hours_summary_line, null, false);
                TextView day = (TextView) hoursSummaryView.findViewById(R.id.hours_summary_day);
                // Both row texts follow the user's detail text size, like the description.
                updateTextSize(day);
                TextView hours = (TextView) hoursSummaryView.findViewById(R.id.hours_summary_hours);
                updateTextSize(hours);
                day.setText(hoursSummary.getDay());

                // A Monday-Sunday entry marked Closed (either in any case) is shown as Hours not
                // available. Saturday with Closed still shows Closed.
                if ("Monday-Sunday".equalsIgnoreCase(hoursSummary.getDay()) && "Closed".equalsIgnoreCase(hoursSummary.getHour())) {
                    hours.setText("Hours not available");
                } else {
                    hours.setText(hoursSummary.getHour());
                }
                hoursView.addView(hoursSummaryView);
            }
            final AlertDialog d = new AlertDialog.Builder(getActivity())
                    .setView(dialogHoursView)
                    .setTitle("More Info")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            // isOpen() can be null. Null hides tv_openNow even when hours exist, and no click
            // handler is set. True gives (Open Now) - Hours of operation, false gives (Closed) -
            // Hours of operation, and a tap then opens the hours dialog.
            ViewUtils.setGone(tv_openNow, item.isOpen() == null);
            boolean isOpen = item.isOpen() != null && item.isOpen();
            if (item.isOpen() != null) {
                tv_openNow.setText("(" + (isOpen ? "Open Now" : "Closed") + ") - Hours of operation");
                tv_openNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.show();
                    }
                });
            }
        }

        // Any non-null code, even an empty one, shows the video card. A tap passes the code to
        // VideoPlayerActivity under the extra youtube_code.
        if (item.getYoutubeCode() != null) {
            youtube_container.setVisibility(View.VISIBLE);
            youtube_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
                    i.putExtra("youtube_code", item.getYoutubeCode());
                    startActivity(i);
                }
            });
            // The preview image URL is built from the same video code.
            String previewImgUrl = "http://img.youtube.com/vi/" + item.getYoutubeCode() + "/hqdefault.jpg";
            E2G2Application.getPicasso(getActivity())
                    .load(previewImgUrl)
                    .fit()
                    .centerCrop()
                    .into(ivYoutubePreview);
        }

        // The count goes through Html.fromHtml before display. A count of 0 hides the line
        // entirely.
        tv_favoriteCount.setText(Html.fromHtml("<bold>" + item.getFavoriteCount() + "</bold> Favorites!"));
        ViewUtils.setGone(tv_favoriteCount, item.getFavoriteCount() == 0);

        // Builds the More Info dialog and wires more_container before the action buttons are set
        // up.
        configureMoreInfoSection();
        // The star starts from the listing's current favourite state. favouriteButtonTapped later
        // sets it from the request's result.
        btnFavorite.setImageResource(item.isFavorite() ? R.drawable.ic_star_listing : R.drawable.ic_star_outline_listing);
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favouriteButtonTapped();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareBottomSheet();
            }
        });

        // Reads onPhotoAttachListener as it is at this moment. A listener set after fillInDetails
        // has run never reaches the card.
        uploadPhotoContainer.setOnClickListener(onPhotoAttachListener);

        if (item.getLogoUrl() != null) {
            E2G2Application.getPicasso(getActivity())
                    .load(item.getLogoUrl())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .tag(this)
                    .into(iv_businessLogo);
        }
        // The logo card is hidden exactly when there is no logo URL, whether or not a load was
        // started above.
        boolean gone = true;
        if(item.getLogoUrl() != null) {
            gone = false;
        }
        ViewUtils.setGone(businessLogoContainer, gone);
    }

    /**
     * Builds the More Info dialog from a freshly inflated view_more_info layout. It shows only the
     * payment, language, website and email blocks that have data, then makes more_container open
     * the dialog. The dialog is created once per call and shown on each tap.
     */
    private void configureMoreInfoSection() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.view_more_info, null, false);

        boolean hasPaymentMehods = item.getPaymentMethods() != null && item.getPaymentMethods().size() > 0;


        if (hasPaymentMehods) {
            LinearLayout images_layout = (LinearLayout) view.findViewById(R.id.payments_images_container);
            // Empties the image row first, so it holds exactly one entry per payment method.
            images_layout.removeAllViews();

            LinearLayout payments_container = (LinearLayout) view.findViewById(R.id.payments_container);
            payments_container.setVisibility(View.VISIBLE);


            for (PaymentMethod paymentMethod : item.getPaymentMethods()) {
                // Each method gets its own inflated container, added to the row before its image
                // starts loading. A failed load shows the extra-small placeholder.
                LinearLayout img_container = (LinearLayout) inflater.inflate(R.layout.listing_accepted_payment, null, false);
                ImageView img = (ImageView) img_container.findViewById(R.id.payment_method_image);
                images_layout.addView(img_container);

                E2G2Application.getPicasso(getActivity())
                        .load(paymentMethod.getImage())
                        .error(R.drawable.xsmall_placeholder)
                        .fit()
                        .centerInside()
                        .tag(this)
                        .into(img);
            }
        }

        boolean hasLanguages = item.getLanguages() != null && item.getLanguages().size() > 0;
        if (hasLanguages) {
            LinearLayout languages_container = (LinearLayout) view.findViewById(R.id.languages_container);
            languages_container.setVisibility(View.VISIBLE);
            TextView languages = (TextView) view.findViewById(R.id.languages);

            ArrayList<Language> languagesList = item.getLanguages();
            StringBuilder sb = new StringBuilder();
            // Joins the names with a comma and a space, with none after the last. English and
            // French give English, French.
            Iterator<Language> it = languagesList.iterator();
            while (it.hasNext()) {
                Language language = it.next();
                sb.append(language.getName());
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            languages.setText(sb.toString());
        }


        boolean hasAWebsite = item.getWebsiteUrl() != null && item.getWebsiteUrl().length() > 0;


        if (hasAWebsite) {
            LinearLayout website_container = (LinearLayout) view.findViewById(R.id.website_container);
            website_container.setVisibility(View.VISIBLE);
            TextView website = (TextView) view.findViewById(R.id.website);
            // The URL is stored in the tag and opened with ACTION_VIEW when tapped.
            website.setTag(item.getWebsiteUrl());
            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = (String) view.getTag();
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(url)));
                }
            });
            website.setText(item.getWebsiteUrl());
        }

        // Email follows the same pattern as the website: the address is stored in the tag and
        // opened with ACTION_VIEW when tapped.
        boolean hasEmail = item.getEmail() != null && item.getEmail().length() > 0;

        if (hasEmail) {
            LinearLayout email_container = (LinearLayout) view.findViewById(R.id.email_container);
            email_container.setVisibility(View.VISIBLE);
            TextView email = (TextView) view.findViewById(R.id.email);
            email.setTag(item.getEmail());
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = (String) view.getTag();
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(url)));
                }
            });
            email.setText(item.getEmail());
        }

        // Kept in a final local so the click handler below can show the same dialog on every tap.
        // Close only dismisses it.
        final AlertDialog d = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle("More Info")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        RippleDrawable.createRipple(more_container, getResources().getColor(R.color.e2g2_brand_color));
        // more_container is hidden only when there are no languages, no payment methods and no
        // website. An email on its own does not decide visibility.
        ViewUtils.setGone(more_container, !hasLanguages && !hasPaymentMehods && !hasAWebsite);
        more_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.show();
            }
        });
    }

    /**
     * Applies the app-wide detail text size to the description. fillInDetails calls this first.
     */
    protected void updateTextSize() {
        float size = E2G2Application.getInstance().getDetailsTextSize();
        description.setTextSize(size);
    }

    /**
     * Applies the same detail text size to any given view; used for the hours rows.
     */
    protected void updateTextSize(TextView v) {
        v.setTextSize(E2G2Application.getInstance().getDetailsTextSize());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent's teardown and nulls every bound view field through the binder's
        // reset.
        ButterKnife.reset(this);
    }

    /**
     * After the parent's handling, sends the image path plus the listing's name, address and id to
     * NewPhotoFeedActivity. Its result comes back through onActivityResult with
     * REQUEST_CODE_ADD_PHOTOFEED.
     */
    @Override
    public void addPhoto(String path) {
        super.addPhoto(path);
        Bundle args = new Bundle();
        args.putString("args_name", item.getDirectoryName());
        args.putString("args_address", item.getCompleteAddress());
        args.putString("args_image_path", path);
        args.putInt("listing_id", item.getId());
        Intent intent = new Intent(getActivity(), NewPhotoFeedActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, ListingFragment.REQUEST_CODE_ADD_PHOTOFEED);

    }

    private void showShareBottomSheet() {
        // Captured once when the sheet opens. This local String hides the description view field
        // inside this method.
        final String description = item.getDescription();
        new BottomSheet.Builder(getActivity())
                .title("Share")
                .sheet(R.menu.menu_share_list)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The chosen menu item id picks the target. The twitter and other-app
                        // entries send the title, a text part, no third value, the short URL and
                        // the image URL. The text is at most the first 99 characters of the
                        // description, or the subtitle when the description is null. A
                        // 250-character description is cut to 99; a 40-character one goes whole.
                        switch (i) {
                            case R.id.share_facebook:
                                facebookPublishFeedDialog();
                                break;
                            case R.id.share_twitter:
                                twitterPublishFeed(item.getTitle(),
                                        description != null ? description.substring(0, Math.min(description.length(), 99)) : item.getSubtitle(),
                                        null,
                                        item.getShortUrl(),
                                        item.getImgUrl());
                                break;
                            case R.id.share_other:
                                shareWithOtherApps(item.getTitle(),
                                        description != null ? description.substring(0, Math.min(description.length(), 99)) : item.getSubtitle(),
                                        null,
                                        item.getShortUrl(),
                                        item.getImgUrl());
                                break;
                            default:
                                break;
                        }
                    }
                }).grid().show();
    }

    @Override
    protected void shareWithFacebook() {
        // Builds the same text as the other share targets. A 30-character description is sent
        // whole, a 150-character one is cut to 99, and a null description falls back to the
        // subtitle.
        String description = item.getDescription();
        showFacebookShareDialog(item.getTitle(),
                description != null ? description.substring(0, Math.min(description.length(), 99)) : item.getSubtitle(),
                null,
                item.getShortUrl(),
                item.getImgUrl()
        );
    }

    /**
     * Toggles the listing's favourite state through the listing itself. The result arrives in the
     * callback, which closes the progress dialog and reacts according to the type of the result
     * object.
     */
    public void favouriteButtonTapped() {
        // Covers the screen with a progress dialog until the callback runs.
        dialog = ProgressDialog.show(getActivity(), "Loading", "Please wait ...");
        favListener = new TaskListener() {
            @Override
            public void taskCompleted(Object o) {
                // The dialog is dismissed whatever the result, and only once, since the field is
                // then set to null.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // A null result ends without any message or icon change.
                if (o == null) {
                    return;
                } else if (o instanceof Listing) {
                    Listing result = (Listing) o;
                    // Asks the activity to rebuild its options menu after the change.
                    getActivity().supportInvalidateOptionsMenu();
                    if (result.isFavorite()) {
                        Toast.makeText(getActivity(), "Added to favorites", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Removed from favorites", Toast.LENGTH_SHORT).show();
                    }
                    // The icon is taken from the returned listing's state, so it matches what the
                    // request reported.
                    btnFavorite.setImageResource(result.isFavorite() ? R.drawable.ic_star_listing : R.drawable.ic_star_outline_listing);
                } else if (o instanceof RequestUnauthorizedException) {
                    // An unauthorised request calls login with 3. Other result types do nothing
                    // beyond closing the dialog.
                    login(3);
                }
            }
        };
        // Asks for the opposite of the current state, so a listing that is not yet a favourite is
        // asked to become one.
        item.updateFavorite(!item.isFavorite(), favListener);
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }


    /**
     * Shows a one-off confirmation with a Close button that only dismisses it. No reference to the
     * dialog is kept.
     */
    public void showSuccessPhotofeedDialog() {
        AlertDialog d = new AlertDialog.Builder(getActivity())
                .setTitle("Success!!")
                .setMessage("Go on explore your city some more! It's waiting for you!")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        d.show();
    }

    /**
     * Must be called before the view is created, because fillInDetails copies this listener onto
     * uploadPhotoContainer only once.
     */
    public void setOnPhotoAttachListener(View.OnClickListener onPhotoAttachListener) {
        this.onPhotoAttachListener = onPhotoAttachListener;
    }

}
