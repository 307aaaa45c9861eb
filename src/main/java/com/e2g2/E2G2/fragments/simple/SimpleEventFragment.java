/*
 * Shows one event read from the fragment arguments under "arg_event": its title, time, author,
 * first image, a pager of documents, a YouTube preview and the body text. Taps open the image
 * viewer, the PDF viewer, the video player or the licensee details. onCreateView inflates and
 * binds the views, then onViewCreated reads the event and calls fillLayout, which needs both the
 * bound views and the event. No loader is used; all the data comes from the arguments.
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
import com.e2g2.E2G2.model.Event;
import com.e2g2.E2G2.model.Image;
import com.e2g2.views.TimerViewPager;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtils;

public class SimpleEventFragment extends BaseSimpleFragment<Event> {

    CardView toolbarContainer;
    TextView title;
    TextView time;
    TextView body;
    TextView tv_descriptionLabel;
    ViewGroup description_container;
    TextView author;
    ImageView logo;
    ViewGroup youtube_container;
    TimerViewPager vpDocuments;
    CirclePageIndicator piDocuments;
    LinearLayout documentsContainer;
    ImageView ivYoutubePreview;

    public SimpleEventFragment() {
    }

    public static SimpleEventFragment newInstance(Bundle bundle) {
        SimpleEventFragment fragment = new SimpleEventFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_event, container, false);
        // The parent's onViewCreated binds again to the same view, so inject runs twice per view
        // and both passes find the same views.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(final android.view.View view, final android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must have been set, as newInstance does; without an "arg_event" entry item
        // stays null and fillLayout returns straight away.
        item = getArguments().getParcelable("arg_event");
        fillLayout();
    }

    public void fillLayout() {
        if (item == null) return;


        title.setText(item.getTitle());

        time.setText(item.getFormattedTime());
        // The author is set as plain text first and only replaced by an underlined copy when a
        // licensee id is present.
        author.setText(item.getAuthor());
        if (item.getAuthor() != null) {
            // A non-zero licensee id turns the author into a link to showDetails; an id of 0 keeps
            // the plain text.
            if (item.getLicenseeId() != 0) {
                SpannableString content = new SpannableString(item.getAuthor());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                author.setText(content);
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

        Image image = null;
        List<Image> images = item.getImages();
        // Only the first image is used; a null or empty list leaves logo without a load.
        if (images != null && images.size() > 0) {
            image = images.get(0);
        }
        if (image != null) {
            E2G2Application.getPicasso(getActivity()).load(image.getMedium()).error(R.drawable.xsmall_placeholder).fit().centerCrop().tag(getActivity()).into(logo);
        }

        final Image finalImage = image;
        // The listener is attached even when there is no image, and then a tap does nothing.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalImage == null) return;
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(finalImage.getMedium());
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("selected_position", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });

        // A null or empty document list hides the whole documents section.
        boolean documentsExist = item.getDocuments() != null && !item.getDocuments().isEmpty();
        ViewUtils.setGone(documentsContainer, !documentsExist);
        if (documentsExist) {
            DocumentsPagerAdapter documentsPagerAdapter = new DocumentsPagerAdapter(getActivity(), item.getDocuments(), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expects each clicked view to carry its Document as the view tag.
                    Document document = (Document) view.getTag();

                    Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                    intent.putExtra("title", document.getName());
                    intent.putExtra("extras_pdf_url", document.getUrl());
                    startActivity(intent);

                }
            });
            vpDocuments.setAdapter(documentsPagerAdapter);
            // Must follow setAdapter, because the indicator reads its page count from the pager's
            // adapter.
            piDocuments.setViewPager(vpDocuments);
        }

        // Only a non-empty video code shows the container; otherwise its visibility is left as the
        // layout sets it.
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
            // The preview address is built by inserting the video code into YouTube's thumbnail
            // image path.
            String youTubeThumnailUrl = "http://img.youtube.com/vi/" + item.getYoutubeVideoCode() + "/hqdefault.jpg";
            E2G2Application.getPicasso(getActivity()).load(youTubeThumnailUrl).fit().centerCrop().into(ivYoutubePreview);
        }

        // The label and body are filled and shown only for a non-empty body; otherwise the
        // container keeps its layout visibility.
        if (item.getBody() != null && !item.getBody().isEmpty()) {
            tv_descriptionLabel.setText("Details");
            description_container.setVisibility(View.VISIBLE);
            body.setText(item.getBody());
        }

    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }
}
