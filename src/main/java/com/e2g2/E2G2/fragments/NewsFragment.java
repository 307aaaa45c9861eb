/*
 * Shows one news article. onCreateView inflates the layout and binds its views. A loader then
 * fetches the article by the "news_id" argument and also obtains the FirebaseAnalytics instance.
 * onLoadFinished fills title, author, date, image, video preview, body, document pager and
 * licensee logo. It wires taps to the image viewer, video player and PDF viewer, then logs a
 * "news_viewed" event. The share menu item opens a bottom sheet that logs "news_shared" and hands
 * off to the Facebook, Twitter or generic share helpers from the base class.
 */
package com.e2g2.E2G2.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.Document;
import com.e2g2.E2G2.model.Image;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.views.RoundedTransformation;
import com.e2g2.views.TimerViewPager;
import com.e2g2.views.bottomsheet.BottomSheet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import utils.Utility;
import utils.ViewUtils;

public class NewsFragment extends ItemFragment<NewsArticle> {

    /**
     * Views bound by NewsFragment$$ViewInjector. They are null before inject and after reset in
     * onDestroyView.
     */
    TextView tvTitle;

    TextView tvDescription;

    TextView tvDate;

    TextView tvAuthor;

    ImageView ivImage;

    ImageView ivLogo;

    ViewGroup youtube_container;

    TimerViewPager vpDocuments;

    CirclePageIndicator piDocuments;

    LinearLayout documentsContainer;

    ImageView ivYoutubePreview;

    /**
     * Assigned only inside the loader's loadData, so it stays null until a load has run. Both
     * logging blocks catch whatever exception this causes.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * The arguments are expected to carry an int "news_id". Bundle.getInt yields 0 when the key is
     * missing.
     */
    public static NewsFragment newInstance(Bundle args) {
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onImagesChosen(final ChosenImages images) {
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The fragment_deal menu supplies the menu_share item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.fragment_deal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // Home is consumed here with no action, so the base class never sees it.
            case android.R.id.home:
                return true;
            case R.id.menu_share:
                showShareBottomSheet();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_news_article, parent, false);
        // Binding here means the fields are set before the base class's onViewCreated runs.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        System.out.println("jordan :: onviewcreated :: news fragment");
        ButterKnife.inject(this, view);
        updateTextSize();
    }

    @Override
    public Loader<NewsArticle> onCreateLoader(int i, Bundle bundle) {
        // loadData reads "news_id" from the arguments and returns NewsArticle.findById for it. It
        // also fetches the FirebaseAnalytics instance that onLoadFinished and the share sheet
        // later use.
        return new ThrowableLoader<NewsArticle>(getActivity(), item) {
            @Override
            public NewsArticle loadData() throws Exception {
                int id = getArguments().getInt("news_id");
                // Obtain the FirebaseAnalytics instance.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                return NewsArticle.findById(id);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<NewsArticle> loader, final NewsArticle item) {
        super.onLoadFinished(loader, item);

        // The base class is notified first. A null article or an unusable fragment then stops all
        // view updates.
        if (item == null || !isUsable()) {
            return;
        }

        // Each section below only writes when its data is present; otherwise the layout's defaults
        // stay.
        if (item.getTitle() != null) {
            tvTitle.setText(item.getTitle());
        }
        if (item.getAuthor() != null) {
            // With a non-zero licensee id, the raw author text is underlined and tapping it calls
            // showDetails with that id and name. With id 0, the text is prefixed and trimmed, so "
            // City Council " becomes "By: City Council" and is not clickable.
            if (item.getLicenseeId() != 0) {
                SpannableString spanString = new SpannableString(item.getAuthor());
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                tvAuthor.setText(spanString);
                tvAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDetails(item.getLicenseeId(), item.getAuthor());
                    }
                });
            } else {
                tvAuthor.setText("By: " + item.getAuthor().trim());
            }
        }
        // DateFormat.getInstance gives the default locale's short date and time style. A
        // NullPointerException in this block is printed and leaves tvDate unchanged.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(item.getDateMillis());
            DateFormat formatter = SimpleDateFormat.getInstance();
            tvDate.setText("Posted: " + formatter.format(cal.getTime()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Only the first image is shown, at medium size. The xsmall placeholder appears if loading
        // fails.
        Image image = null;
        if (item.getImages() != null && item.getImages().size() > 0) {
            image = item.getImages().get(0);
        }
        if (image != null) {
            E2G2Application.getPicasso(getActivity())
                    .load(image.getMedium())
                    .error(R.drawable.xsmall_placeholder)
                    .fit()
                    .centerCrop()
                    .into(ivImage);
        }
        // The listener is attached even without an image but does nothing then. With one, it opens
        // ImageViewActivity on a one-element URL list, starting at position 0.
        final Image finalImage = image;
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalImage != null) {
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(finalImage.getMedium());
                    Image image = (Image) v.getTag();
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.putStringArrayListExtra("image_urls", imageUrls);
                    intent.putExtra("selected_position", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            }
        });

        if (item.getYoutubeVideoCode() != null && !item.getYoutubeVideoCode().isEmpty()) {
            youtube_container.setVisibility(View.VISIBLE);
            youtube_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("youtube_code", item.getYoutubeVideoCode());
                    startActivity(intent);
                }
            });
            String imageSrc = "http://img.youtube.com/vi/" + item.getYoutubeVideoCode() + "/hqdefault.jpg";
            E2G2Application.getPicasso(getActivity())
                    .load(imageSrc)
                    .fit()
                    .centerCrop()
                    .into(ivYoutubePreview);
        }

        if (item.getBody() != null && !item.getBody().isEmpty()) {
            tvDescription.setText(item.getBody());
        }

        // The documents container is hidden when the list is null or empty. Otherwise each page's
        // click reads the Document from the view tag and opens PDFViewerActivity with its name and
        // URL.
        boolean hasDocuments = item.getDocuments() != null && !item.getDocuments().isEmpty();
        ViewUtils.setGone(documentsContainer, !hasDocuments);
        if (hasDocuments) {
            DocumentsPagerAdapter vpDocumentsAdapter = new DocumentsPagerAdapter(getActivity(), item.getDocuments(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Document document = (Document) v.getTag();
                    Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                    intent.putExtra("title", document.getName());
                    intent.putExtra("extras_pdf_url", document.getUrl());
                    startActivity(intent);
                }
            });
            vpDocuments.setAdapter(vpDocumentsAdapter);
            // The indicator is attached after the adapter is set so it can read the page count.
            piDocuments.setViewPager(vpDocuments);
        }

        if (item.getLicensee() != null) {
            // The licensee logo is rounded with a 12dp corner radius and a 1dp margin, both
            // converted to pixels for the current screen.
            int radius = Utility.convertDpToPixels(getActivity(), 12);
            int margin = Utility.convertDpToPixels(getActivity(), 1);
            E2G2Application.getPicasso(getActivity())
                    .load(item.getLicensee().getLogoUrl())
                    .transform(new RoundedTransformation(radius, margin))
                    .fit()
                    .centerCrop()
                    .into(ivLogo);
        }

        // Logs "news_viewed" with the title, id and author. Any exception here, including a null
        // analytics instance, is caught and only "Error" is printed.
        try {
            Bundle params = new Bundle();
            params.putString("name", item.getTitle());
            params.putString("id", Integer.toString(item.getId()));
            params.putString("business_name", item.getAuthor());

            this.mFirebaseAnalytics.logEvent("news_viewed", params);
            params.clear();
        }catch(Exception e){
            System.out.println("Error");
        }
    }

    protected void updateTextSize() {
        E2G2Application.getInstance().getDetailsTextSize();
    }

    private void showShareBottomSheet() {
        new BottomSheet.Builder(getActivity()).title("Share").sheet(R.menu.menu_share_list).listener(new DialogInterface.OnClickListener() {
            // Built once when the listener is created. With id 42 it is the deepLinkUrl string
            // followed by "/news/?id=42".
            String newsDeepLink = getString(R.string.deepLinkUrl) + "/news/?id=" + item.getId();

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Every choice in the sheet logs "news_shared" and sets the has_shared_news user
                // property before the switch dispatches.
                try{
                    Bundle params = new Bundle();
                    params.putString("name", item.getTitle());
                    params.putString("id", Integer.toString(item.getId()));
                    params.putString("business_name", item.getAuthor());

                    mFirebaseAnalytics.logEvent("news_shared", params);
                    mFirebaseAnalytics.setUserProperty("has_shared_news", "true");
                    params.clear();
                }catch(Exception e){
                    System.out.println("Error");
                }

                switch (which) {
                    case R.id.share_facebook:
                        facebookPublishFeedDialog();
                        break;
                    case R.id.share_twitter:
                        // Twitter and the generic share both get author and title joined by a
                        // newline, the body, the article deep link and the image URL.
                        twitterPublishFeed(item.getAuthor() + "\n" + item.getTitle(), item.getBody(), null, newsDeepLink, item.getImgUrl());
                        break;
                    case R.id.share_other:
                        shareWithOtherApps(item.getAuthor() + "\n" + item.getTitle(), item.getBody(), null, newsDeepLink, item.getImgUrl());
                        break;
                }
            }
        }).grid().show();
    }

    @Override
    protected void shareWithFacebook() {
        // Passes the bare deepLinkUrl string rather than the per-article newsDeepLink used in the
        // share sheet.
        showFacebookShareDialog(item.getTitle(), item.getBody(), null, getString(R.string.deepLinkUrl), item.getImgUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views after the base class has torn down the view.
        ButterKnife.reset(this);
    }

}
