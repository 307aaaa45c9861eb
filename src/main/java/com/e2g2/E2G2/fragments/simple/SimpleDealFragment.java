/*
 * Shows one Offer, passed in the "offer" argument, and drives its get, save, redeem and delete
 * flows. onCreateView reads the offer into item and inflates the layout. onViewCreated then binds
 * views, fillContent paints every view from item and its Listing, and configureRedeemButton sets
 * up the redeem area. A button tap either sends the user to log in or opens one of two dialogs,
 * which call redeem or store. Those methods and the two delete methods run an ApiTask behind a
 * cancelable progress dialog; on an Offer response they replace item, refresh the coupons fragment
 * if present, and repaint or pop the back stack. item is the shared state that every method reads
 * and the task callbacks overwrite.
 */
package com.e2g2.E2G2.fragments.simple;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.MyCouponsFragment;
import com.e2g2.E2G2.fragments.RedemptionCodeFragment;
import com.e2g2.E2G2.model.Address;
import com.e2g2.E2G2.model.Document;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.MaterialDialog;
import com.e2g2.views.TimerViewPager;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;

import utils.StringUtils;
import utils.ViewUtils;

/**
 * A fragment showing the details of a single Offer/Deal.
 */
public class SimpleDealFragment extends BaseSimpleFragment<Offer> {

    /**
     * args must carry the Offer under the key "offer"; onCreateView reads it back from there.
     */
    public static SimpleDealFragment newInstance(Bundle args) {
        SimpleDealFragment fragment = new SimpleDealFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The view fields below are filled by ButterKnife in onViewCreated and nulled in
     * onDestroyView. They are usable only between those two calls.
     */
    @InjectView(R.id.toolbarContainer)
    CardView toolbarContainer;

    @InjectView(R.id.image)
    ImageView image;

    @InjectView(R.id.tv_phone)
    TextView phone_number;

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.tv_business)
    TextView tv_business_name;

    @InjectView(R.id.tv_price_to)
    TextView tv_price_to;

    @InjectView(R.id.tv_price_from)
    TextView tv_price_from;

    @InjectView(R.id.tv_expiresAt)
    TextView tv_expiresAt;

    @InjectView(R.id.tv_price_description)
    TextView tv_price_description;

    @InjectView(R.id.tv_details_body)
    TextView tv_details_body;

    @InjectView(R.id.tv_address)
    TextView tv_address;

    @InjectView(R.id.iv_map)
    ImageView iv_map;

    @InjectView(R.id.tv_hours)
    TextView tv_hours;

    @InjectView(R.id.details_container)
    ViewGroup details_container;

    @InjectView(R.id.terms_container)
    ViewGroup terms_container;

    @InjectView(R.id.tv_terms_body)
    TextView tv_terms_body;

    @InjectView(R.id.vp_documents)
    TimerViewPager vpDocuments;

    @InjectView(R.id.pi_documents)
    CirclePageIndicator piDocuments;

    @InjectView(R.id.documents_container)
    LinearLayout documentsContainer;

    @InjectView(R.id.tv_redeemCount)
    TextView tv_redeemCount;

    @InjectView(R.id.btn_redeem)
    TextView btn_redeem;

    @InjectView(R.id.v_deal_redeemed_info)
    ViewGroup v_deal_redeemed_info;
    @InjectView(R.id.tv_quantity)
    TextView tv_quantity;
    @InjectView(R.id.tv_redeemedAt)
    TextView tv_redeemedAt;

    @InjectView(R.id.tv_redeemedExpires)
    TextView tv_redeemedExpires;

    @InjectView(R.id.confirmation_code_container)
    ViewGroup confirmationCodeContainer;

    @InjectView(R.id.tv_confirmationCode)
    TextView tv_confirmationCode;


    protected Address address;

    /**
     * Holds the dialog currently shown. Both dialog builders dismiss the previous one first, and
     * the button handlers close the dialog through this field.
     */
    protected MaterialDialog mMaterialDialog;

    /**
     * Order matters here: the views must be injected before fillContent and updateTextSize touch
     * them. item is already set because onCreateView runs before this method.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        fillContent();
        updateTextSize();
    }

    /**
     * Overrides the image-chosen callback with no action, so chosen images are ignored on this
     * screen.
     */
    @Override
    public void onImagesChosen(ChosenImages chosenImages) {

    }

    /**
     * Releases the bound views before the superclass teardown. After this the view fields are
     * null.
     */
    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }


    /**
     * Reads the Parcelable stored under "offer" into item before inflating. This requires non-null
     * arguments with that key, as newInstance provides. attachToRoot is false because the fragment
     * manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        item = getArguments().getParcelable("offer");
        return inflater.inflate(R.layout.fragment_simple_deal, root, false);

    }

    /**
     * Runs on first display and again after store or redeem replaces item. Each step therefore
     * sets or hides its view from the current item. The redeem controls are configured first so
     * they are ready even when the offer has no listing.
     */
    protected void fillContent() {
        configureRedeemButton();

        Listing listing = item.getListing();
        // Without a listing the method stops here, leaving the documents, phone, title, body,
        // terms, price and image views as the layout or an earlier call left them.
        if (listing == null) {
            return;
        }
        // The documents pager shows only for a non-null, non-empty list. A tap on a page opens the
        // PDF viewer for the document carried in that page's tag.
        boolean hasDocs = item.getDocuments() != null && !item.getDocuments().isEmpty();
        ViewUtils.setGone(documentsContainer, !hasDocs);
        if (hasDocs) {
            DocumentsPagerAdapter adapter = new DocumentsPagerAdapter(getActivity(), item.getDocuments(), this, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Relies on the clicked view's tag holding a Document; any other tag type
                    // throws ClassCastException here.
                    Document doc = (Document) view.getTag();
                    Intent i = new Intent(getActivity(), PDFViewerActivity.class);
                    i.putExtra("title", doc.getName());
                    i.putExtra("extras_pdf_url", doc.getUrl());
                    startActivity(i);
                }
            });


            vpDocuments.setAdapter(adapter);
            piDocuments.setViewPager(vpDocuments);
        }
        // The number is stored in the view's tag so the listener reads it back from the view.
        // Dashes are stripped before the tel: URI is built, so 12-34 becomes tel:1234. With no
        // number, the view keeps its previous text and listener.
        if (listing.getPhoneNumber() != null) {
            phone_number.setText(StringUtils.underlinedSpan(listing.getPhoneNumber()));
            phone_number.setTag(listing.getPhoneNumber());
            phone_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = (String) v.getTag();
                    Intent dialNumber = new Intent(Intent.ACTION_DIAL);
                    dialNumber.setData(Uri.parse("tel:" + number.replaceAll("-", "").trim()));
                    dialNumber.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(dialNumber, 1);
                }
            });
        }
        title.setText(item.getTitle());

        // The details and terms sections each collapse when their text is null or empty, so a
        // blank body hides the whole container.
        boolean show_details = item.getBody() != null && !item.getBody().isEmpty();
        ViewUtils.setGone(details_container, !show_details);
        if (show_details) {
            tv_details_body.setText(item.getBody());
        }
        boolean show_terms = item.getTerms() != null && !item.getTerms().isEmpty();
        ViewUtils.setGone(terms_container, !show_terms);
        if (show_terms) {
            tv_terms_body.setText(item.getTerms());
        }
        tv_business_name.setText(listing.getDirectoryName());
        // The address becomes tappable only when the listing has a non-empty complete address.
        // Otherwise the view keeps no new listener.
        if (listing.getCompleteAddress() != null && listing.getCompleteAddress().length() > 0) {
            tv_address.setText(StringUtils.underlinedSpan(listing.getCompleteAddress()));
            tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The geo:0,0?q= URI asks a maps app to search for the encoded address. If no
                    // app can handle the intent, startActivity throws, and the catch only prints
                    // the error.
                    try {
                        String uri = "geo:0,0?q=" + Uri.encode(listing.getCompleteAddress());
                        Intent googleMaps = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(googleMaps);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Picasso loads are tagged with this fragment so they can be managed by tag. fit() waits
        // for the target view to be measured before sizing the image.
        if (item.getImgUrl() != null) {
            E2G2Application.getPicasso(getActivity()).load(item.getImgUrl())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .tag(this)
                    .fit()
                    .centerCrop()
                    .into(image);
        }
        // Uses the medium-size map image, with no placeholder and no fade, so the view stays blank
        // until the image arrives or the error drawable replaces it.
        if (listing.getMapImage() != null) {
            E2G2Application.getPicasso(getActivity()).load(listing.getMapImage().getMedium())
                    .error(R.drawable.placeholder_image_list)
                    .tag(this)
                    .noPlaceholder()
                    .noFade()
                    .fit()
                    .centerCrop()
                    .into(iv_map);
        }

        // The pattern "#.00" always prints two decimals and drops the leading zero below one: 19.5
        // gives 19.50 and 0.5 gives .50.
        DecimalFormat df = new DecimalFormat("#.00");
        tv_expiresAt.setText(item.getEndDate());
        // The struck-through original price is hidden when it is exactly zero. Its text and strike
        // flag are still set either way.
        ViewUtils.setGone(tv_price_from, item.getOriginalPrice() == 0.00D);
        tv_price_from.setText("$" + df.format(item.getOriginalPrice()));
        tv_price_from.setPaintFlags(tv_price_from.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        tv_price_to.setText(item.getPrice());

        // The savings label shows only when both the discounted and original prices are positive,
        // so its text matters only in that case. The percentage is one minus the price ratio,
        // times 100, rounded.
        ViewUtils.setGone(tv_price_description, !(item.getDiscountedPrice() > 0) || !(item.getOriginalPrice() > 0));
        String savings = "Save " + Math.round((1.0 - item.getDiscountedPrice() / item.getOriginalPrice()) * 100) + "%";
        tv_price_description.setText(savings);
        // The full-screen viewer gets a one-element URL list opened at position 0. Without an
        // image the listener is cleared, so no handler from an earlier item stays on the view.
        boolean hasImage = item.getImgUrl() != null;
        if (hasImage) {
            final ArrayList<String> urlsList = new ArrayList<String>();
            urlsList.add(item.getImgUrl());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.putStringArrayListExtra("image_urls", urlsList);
                    intent.putExtra("selected_position", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            image.setOnClickListener(null);
        }
        // The open state has three values: null hides the label but keeps its space (invisible,
        // not gone), true shows Open, and false shows Closed.
        ViewUtils.setInvisible(tv_hours, listing.isOpen() == null);
        boolean isOpen = listing.isOpen() != null && listing.isOpen();
        tv_hours.setText(isOpen ? "Open" : "Closed");
    }

    /**
     * Applies the app-wide details text size to the body and terms views. It is called from
     * onViewCreated, so a changed setting shows the next time the view is created.
     */
    protected void updateTextSize() {
        float textSize = E2G2Application.getInstance().getDetailsTextSize();
        tv_details_body.setTextSize(textSize);
        tv_terms_body.setTextSize(textSize);
    }

    /**
     * Passes the listing, its id and its directory name (used as the title) to the listing screen.
     * That screen is swapped in through the host under the tag "fragment_listing_details". The
     * cast requires the host to be a BaseActivity.
     */
    @Override
    protected void showDetails(Listing listing) {
        Bundle args = new Bundle();
        args.putParcelable("arg_listing", listing);
        args.putInt("licensee_id", listing.getId());
        args.putString("title", listing.getDirectoryName());
        ((BaseActivity) getActivity()).replaceFragment(ListingFragment.newInstance(args), "fragment_listing_details", listing.getDirectoryName(), true, true);
    }

    /**
     * The counter falls back to "0" when the offer has no redeem counter.
     */
    protected void configureRedeemButton() {
        if (item.getRedeemsCounter() != null) {
            tv_redeemCount.setText(String.valueOf(item.getRedeemsCounter().getCount()));
        } else {
            tv_redeemCount.setText("0");
        }
        // Let R be isRedeemed and A be isRedeemedAvailable. The info block shows only when R and A
        // are both true, the code block is hidden only when R is false and A is true, and the
        // button shows only in that same case. So an available, unredeemed offer shows only the
        // button, a redeemed and available one shows info and code, and an unavailable one shows
        // only the code area.
        ViewUtils.setGone(v_deal_redeemed_info, !(item.isRedeemed() && item.isRedeemedAvailable()));
        ViewUtils.setGone(confirmationCodeContainer, !item.isRedeemed() && item.isRedeemedAvailable());
        ViewUtils.setGone(btn_redeem, (item.isRedeemed() || !item.isRedeemedAvailable()));

        // With a redeemedAt value, these texts are filled only when the offer is redeemed or the
        // redeem was rejected. Without one, an unavailable offer gets its end date, quantity and
        // an out-of-stock message. In all other cases these views keep their earlier text.
        if (item.getRedeemedAt() != null) {
            if (item.isRedeemed() || item.isReject_redeem()) {
                tv_redeemedExpires.setText(item.getEndDate());
                tv_redeemedAt.setText(item.getRedeemedAtFormatted());
                tv_quantity.setText(String.valueOf(item.getQuantity()));
                tv_confirmationCode.setText("Deal already used.");
            }
        } else if (!item.isRedeemedAvailable()) {
            tv_redeemedExpires.setText(item.getEndDate());
            tv_quantity.setText(String.valueOf(item.getQuantity()));
            tv_confirmationCode.setText("Out of Stock");
        }

        // Login state is read from preferences on every tap. A logged-out user goes to login with
        // request code 5. A stored offer goes straight to the redeem confirmation; an unstored one
        // opens the get-deal dialog.
        btn_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLoggedIn = E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false);
                if (isLoggedIn) {
                    if (item.isStored()) {
                        showRedeemDealDialog();
                    } else {
                        showGetDealDialog();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_login_from_redeem", true);
                    startActivityForResult(intent, 5);
                }
            }
        });
        btn_redeem.setTextColor(getResources().getColor(R.color.white));
        btn_redeem.setText(item.isStored() ? "Ready to show in store" : "Get this deal!");
    }

    /**
     * Starts the redeem call behind a cancelable progress dialog. On an Offer response, item is
     * replaced, the redemption code screen is pushed, the page is repainted and the coupons list
     * is refreshed if it is in the fragment manager. An unauthorized error sends the user to login
     * with request code 5, and any other non-Offer result shows a generic alert.
     */
    protected void redeem() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Redeeming", "Please wait ....");
        progressDialog.setCancelable(true);
        final ApiTask btnTask = item.redeem(new TaskListener() {
            @Override
            public void taskCompleted(Object response) {
                progressDialog.dismiss();
                // Returns early when getBaseActivity gives null, because every branch below needs
                // the host activity.
                if (getBaseActivity() == null) {
                    return;
                }
                boolean isOffer = false;
                Offer offer = null;
                if (response instanceof Offer) {
                    offer = (Offer) response;
                    isOffer = true;
                }
                if (!isOffer) {
                    if (response instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_login_from_redeem", true);
                        startActivityForResult(intent, 5);
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                } else {
                    item = offer;
                    showRedemptionCode(item);
                    fillContent();
                    MyCouponsFragment fragment =(MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (fragment != null) {
                        fragment.refresh();
                    }
                }
            }
        });
        // Cancelling the progress dialog cancels the task, but only while it has not finished and
        // is not already cancelled.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (btnTask.getStatus() != AsyncTask.Status.FINISHED && !btnTask.isCancelled()) {
                    btnTask.cancel(true);
                }
            }
        });
    }

    /**
     * Same flow as redeem, but it saves the offer for later. On success item is replaced and the
     * page repainted without showing a code. An unauthorized error opens login with the save flag
     * and request code 6.
     */
    protected void store() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Saving", "Please wait ....");
        progressDialog.setCancelable(true);
        final ApiTask btnTask = item.store(new TaskListener() {
            @Override
            public void taskCompleted(Object response) {
                progressDialog.dismiss();
                if (getBaseActivity() == null) {
                    return;
                }
                boolean isOffer = false;
                Offer offer = null;
                if (response instanceof Offer) {
                    offer = (Offer) response;
                    isOffer = true;
                }
                if (!isOffer) {
                    if (response instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_login_from_save", true);
                        startActivityForResult(intent, 6);
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                } else {
                    item = offer;
                    fillContent();
                    MyCouponsFragment fragment =(MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (fragment != null) {
                        fragment.refresh();
                    }
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (btnTask.getStatus() != AsyncTask.Status.FINISHED && !btnTask.isCancelled()) {
                    btnTask.cancel(true);
                }
            }
        });
    }
    /**
     * Removes a saved offer. On success item is replaced and the coupons list refreshed, then this
     * screen is popped from the back stack instead of being repainted. An unauthorized error uses
     * the save flag and request code 6.
     */
    protected void deleteStore(){
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Deleting", "Please wait ....");
        progressDialog.setCancelable(true);
        final ApiTask btnTask = item.deleteStore(new TaskListener() {
            @Override
            public void taskCompleted(Object response) {
                progressDialog.dismiss();
                if (getBaseActivity() == null) {
                    return;
                }
                boolean isOffer = false;
                Offer offer = null;
                if (response instanceof Offer) {
                    offer = (Offer) response;
                    isOffer = true;
                }
                if (!isOffer) {
                    if (response instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_login_from_save", true);
                        startActivityForResult(intent, 6);
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                } else {
                    item = offer;
                    MyCouponsFragment fragment = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (fragment != null) {
                        fragment.refresh();
                    }
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (btnTask.getStatus() != AsyncTask.Status.FINISHED && !btnTask.isCancelled()) {
                    btnTask.cancel(true);
                }
            }
        });
    }

    /**
     * Mirrors deleteStore for a redeemed offer, except that an unauthorized error opens login with
     * the redeem flag and request code 5.
     */
    protected void deleteRedeemed(){
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Deleting", "Please wait ....");
        progressDialog.setCancelable(true);
        final ApiTask btnTask = item.deleteRedeemed(new TaskListener() {
            @Override
            public void taskCompleted(Object response) {
                progressDialog.dismiss();
                if (getBaseActivity() == null) {
                    return;
                }
                boolean isOffer = false;
                Offer offer = null;
                if (response instanceof Offer) {
                    offer = (Offer) response;
                    isOffer = true;
                }
                if (!isOffer) {
                    if (response instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_login_from_redeem", true);
                        startActivityForResult(intent, 5);
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                } else {
                    item = offer;
                    MyCouponsFragment fragment = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (fragment != null) {
                        fragment.refresh();
                    }
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (btnTask.getStatus() != AsyncTask.Status.FINISHED && !btnTask.isCancelled()) {
                    btnTask.cancel(true);
                }
            }
        });
    }

    /**
     * Dismisses any earlier dialog first so mMaterialDialog refers only to the one on screen. Show
     * now redeems at once, and Show later stores the offer.
     */
    protected void showGetDealDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();

        }
        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("You got it!")
                .setMessage("Check out this deal in your Profile; or redeem it right now if you're ready to show it to the business")
                .setPositiveButton("Show now", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        redeem();
                    }
                })
                .setNegativeButton("Show later", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        store();
                    }
                });
        mMaterialDialog.show();

    }

    /**
     * Confirmation step before redeeming a stored offer: only ACCEPT calls redeem, while Cancel
     * just closes the dialog.
     */
    protected void showRedeemDealDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();

        }
        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("This is it!")
                .setMessage("Redeeming this coupon now means that you're face to face with whoever needs to see this coupon for you to redeem it. Once you do this the coupon will no longer be accessible. All set?")
                .setPositiveButton("ACCEPT", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        redeem();
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Adds the code screen on top of this one in fragment_container, rather than replacing it, and
     * records it on the back stack so Back returns here. commitAllowingStateLoss lets the commit
     * go through even after the activity has saved its state; in that case the transaction is not
     * kept if the state is restored.
     */
    private void showRedemptionCode(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle, R.anim.grow_from_middle, R.anim.shrink_to_middle);
        transaction.add(R.id.fragment_container,RedemptionCodeFragment.newInstance(args),"fragment_redemption_code");
        transaction.setBreadCrumbTitle("Redemption Code");
        transaction.commitAllowingStateLoss();
    }
}
