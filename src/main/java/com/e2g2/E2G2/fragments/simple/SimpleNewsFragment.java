/*
 * Shows one news article passed in the fragment arguments: its title, author, date, first image,
 * an optional YouTube clip, body text and a swipeable set of documents. newInstance stores the
 * caller's bundle and onCreateView inflates the layout and binds the fields. onViewCreated then
 * reads the parcelable under "arg_news_article" into item before fillLayout fills the bound views.
 * Click listeners open the image viewer, the video player, the PDF viewer or showDetails for the
 * author's licensee. onDestroyView clears the bound fields, so fillLayout is only usable between
 * binding and reset.
 */
package com.e2g2.E2G2.fragments.simple;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.model.Document;
import com.e2g2.E2G2.model.Image;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.views.TimerViewPager;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import utils.ViewUtils;

public class SimpleNewsFragment extends BaseSimpleFragment<NewsArticle> {

    /**
     * These view fields are set by the view injector in onCreateView and nulled in onDestroyView,
     * so they are null outside that window.
     */
    CardView toolbarContainer;
    TextView title;
    TextView body;
    ViewGroup description_container;
    TextView tv_descriptionLabel;
    TextView date;
    TextView author;
    ImageView logo;
    ViewGroup youtube_container;
    TimerViewPager vpDocuments;
    CirclePageIndicator piDocuments;
    LinearLayout documentsContainer;
    ImageView ivYoutubePreview;

    /**
     * The bundle must carry the article under "arg_news_article", because onViewCreated reads it
     * from there.
     */
    public static SimpleNewsFragment newInstance(Bundle extras) {
        SimpleNewsFragment fragment = new SimpleNewsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_simple_news_article, container, false);
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the article after the views are bound. If the key is missing or holds null,
        // fillLayout returns at once and the layout keeps its defaults.
        item = getArguments().getParcelable("arg_news_article");
        fillLayout();
    }

    public void fillLayout() {
        if (item == null) return;

        if (item.getTitle() != null)
            title.setText(item.getTitle());

        if (item.getAuthor() != null) {
            // A nonzero licensee id makes the author an underlined link to that licensee's
            // details. An id of 0 shows plain text with no click listener.
            if (item.getLicenseeId() != 0) {
                SpannableString spanText = new SpannableString(item.getAuthor());
                // The underline covers the whole name; for a 10-character author the span runs
                // from 0 to 10.
                spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), 0);
                author.setText(spanText);
                author.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetails(item.getLicenseeId(), item.getAuthor());
                    }
                });
            } else {
                author.setText(item.getAuthor());
            }

        }
        // A NullPointerException in this block is printed and leaves the date text as it was, so
        // the rest of the layout still fills.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getDateMillis());
            // Formats the date with the default locale's default date-time pattern.
            date.setText(SimpleDateFormat.getInstance().format(calendar.getTime()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        final Image image;
        // Only the first image is shown. A null or empty list leaves image null, and the logo
        // keeps its layout default.
        List<Image> images = item.getImages();
        if (images != null && images.size() > 0) {
            image = images.get(0);
        } else image = null;

        if (image != null) {
            // The activity is used as the request tag, which groups this load with others made for
            // the same screen.
            E2G2Application.getPicasso(getActivity())
                    .load(image.getMedium())
                    .error(R.drawable.xsmall_placeholder)
                    .fit()
                    .centerCrop()
                    .tag(getActivity())
                    .into(logo);
        }

        // The listener is set even when there is no image, and then a click does nothing. With an
        // image, a click opens the viewer on a one-item URL list at position 0.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image != null) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(image.getMedium());
                    Image img = (Image) v.getTag();
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.putStringArrayListExtra("image_urls", imageUrls);

                    intent.putExtra("selected_position", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivity().startActivity(intent);
                }
            }
        });

        // The video block is made visible only for a non-empty code; otherwise youtube_container
        // keeps its layout visibility.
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

            // The preview address is built from the video code on YouTube's public thumbnail host,
            // using its high-quality default frame.
            String thumbUrl = "http://img.youtube.com/vi/" + item.getYoutubeVideoCode() + "/hqdefault.jpg";
            E2G2Application.getPicasso(getActivity())
                    .load(thumbUrl)
                    .fit()
                    .centerCrop()
                    .into(ivYoutubePreview);
        }

        // The body section appears only when there is text, and its label text is cleared when it
        // does.
        if (item.getBody() != null && !item.getBody().isEmpty()) {
            tv_descriptionLabel.setText("");
            description_container.setVisibility(View.VISIBLE);
            body.setText(item.getBody());
        }
        // The second argument to setGone is true exactly when there are no documents, and only
        // then is the pager left unset.
        boolean hasDocuments = item.getDocuments() != null && !item.getDocuments().isEmpty();
        ViewUtils.setGone(documentsContainer, !hasDocuments);
        if (hasDocuments) {
            // Each page click reads the clicked view's tag as a Document and opens that document
            // in the PDF viewer with its name and URL.
            DocumentsPagerAdapter adapter = new DocumentsPagerAdapter(getActivity(), item.getDocuments(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Document document = (Document) v.getTag();
                    Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                    intent.putExtra("title", document.getName());
                    intent.putExtra("extras_pdf_url", document.getUrl());
                    startActivity(intent);
                }
            });

            vpDocuments.setAdapter(adapter);
            // This must follow setAdapter, because the indicator needs a pager that already has an
            // adapter.
            piDocuments.setViewPager(vpDocuments);

        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field after the base class has torn down the view.
        ButterKnife.reset(this);
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }
}
