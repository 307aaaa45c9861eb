/*
 * Base for deal detail screens built on ItemFragment<Offer>. It loads the offer named by the "_id"
 * argument, attaches its listing, and has subclasses render it through fillContent. User actions
 * go through dialogs to redeem, store, deleteStore or deleteRedeemed. Each starts an ApiTask on
 * item with a cancelable progress dialog; an Offer result replaces item and refreshes this screen
 * and any MyCouponsFragment tagged "fragment_mycoupons", an unauthorized result opens
 * LoginActivity, and anything else shows an alert. Firebase Analytics events and user properties
 * are recorded around viewing, saving, redeeming and sharing, each inside its own try block.
 */
package com.e2g2.E2G2.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.MailchimpWrapper;
import com.e2g2.E2G2.model.MondayWrapper;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.MaterialDialog;
import com.e2g2.views.bottomsheet.BottomSheet;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseDealFragment extends ItemFragment<Offer> {

    /**
     * The one dialog shown by the show*Dialog methods. Each of those methods dismisses the
     * previous dialog before replacing it, and the button handlers dismiss it through this field.
     */
    protected MaterialDialog mMaterialDialog;

    /**
     * Assigned in both loadData and onViewCreated before the analytics calls in this class read
     * it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public Loader<Offer> onCreateLoader(int i, Bundle bundle) {
        // Passes the current item to ThrowableLoader. The offer returned by loadData arrives in
        // onLoadFinished.
        return new ThrowableLoader<Offer>(getActivity(), item) {
            @Override
            public Offer loadData() throws Exception {
                // A missing "_id" argument falls back to 0, so findById(0) is queried. A null
                // result is returned as is and is skipped by onLoadFinished.
                Offer offer = Offer.findById(getArguments().getInt("_id", 0));
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                if (offer != null) {
                    // Replaces the listing the offer carried with the one found by its own id, so
                    // later getListing() calls read that object.
                    Listing listing = Listing.findById(offer.getListing().getId());
                    offer.setListing(listing);
                }
                return offer;
            }
        };
    }

    /**
     * Cuts a value to at most 35 characters for use as a user property. A 40-character title keeps
     * its first 35 characters, and one of 35 or fewer comes back unchanged. A null str throws
     * NullPointerException, which the try block in onViewCreated catches.
     */
    public String shortenedString(String str)
    {
        if (str.length() > 35)
        {
            return str.substring(0,35);
        }
        return str;
    }

    @Override
    public void onLoadFinished(Loader<Offer> offerLoader, Offer data) {
        super.onLoadFinished(offerLoader, data);

        // Renders only a non-null offer with a non-negative id, and only while isUsable() is true.
        if (data != null && data.getId() >= 0 && isUsable()) {
            fillContent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ButterKnife.inject(this, view);
        // Handles the case where item is already set when the view is created; otherwise rendering
        // waits for onLoadFinished. fillContent runs before the try block, so an analytics failure
        // cannot stop rendering.
        if (item != null && isUsable()) {
            fillContent();
            try {
                Bundle params_bundle = new Bundle();
                params_bundle.putString("name",item.getTitle());
                params_bundle.putString("id",Integer.toString(item.getId()));
                params_bundle.putString("business_name",item.getListing().getDirectoryName());

                mFirebaseAnalytics.logEvent("viewed_deal",params_bundle);
                params_bundle.clear();

                // The end date must parse as yyyy-MM-dd in the default time zone. A parse failure
                // or a null listing jumps to the catch after viewed_deal has been logged, so none
                // of the properties below are set.
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                long millis = input.parse(item.getEndDate()).getTime();
                // Stores the expiration as epoch milliseconds: an end date that parses to T is
                // stored as T + 86300000.
                millis = millis + 86300000;
                // The current epoch milliseconds as a decimal string, the same format as
                // expiration_date.
                String cur_time = String.valueOf(System.currentTimeMillis());

                String expiration_date = String.valueOf(millis);
                // The title and business name go through shortenedString. The id and both times
                // are stored as plain strings.
                mFirebaseAnalytics.setUserProperty("last_deal_view_name",shortenedString(item.getTitle()));
                mFirebaseAnalytics.setUserProperty("last_deal_view_bus_name",shortenedString(item.getListing().getDirectoryName()));

                mFirebaseAnalytics.setUserProperty("last_deal_view_id",Integer.toString(item.getId()));

                mFirebaseAnalytics.setUserProperty("last_deal_view_exp_date",expiration_date);

                mFirebaseAnalytics.setUserProperty("last_deal_view_time",cur_time);
            }
            catch(Exception e)
            {
                System.out.println("Error");
            }

        }

    }

    /**
     * Sends the redeem request for item and handles its result in the callback. The progress
     * dialog exists only when the fragment is attached to an activity, so every later use checks
     * it for null.
     */
    protected void redeem() {
        final ProgressDialog progressDialog;
        if (getActivity() != null) {
            progressDialog = ProgressDialog.show(getActivity(), "Redeeming", "Please wait ....");
            // Cancelable so that Back can dismiss it, which fires the cancel listener added at the
            // end of this method.
            progressDialog.setCancelable(true);
        } else {
            progressDialog = null;
        }

        // The task is kept so the cancel listener can stop it. The listener is attached only after
        // the task has started.
        final ApiTask redeemOfferTask = item.redeem(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The fragment may be detached by the time the request returns. In that case
                // nothing else runs, and item keeps its old value.
                if (getBaseActivity() == null) {
                    return;
                }
                Offer offer = null;
                boolean isResultOfferCorrect = false;
                // Only an Offer result counts as success. Any other object, including null, goes
                // to the unauthorized branch or the generic error branch.
                if (result instanceof Offer) {
                    offer = (Offer) result;
                    isResultOfferCorrect = true;
                }
                if (isResultOfferCorrect) {
                    // The returned offer replaces item before the analytics and the redemption
                    // screen read it, so values such as getRedeemedAt() come from the result.
                    item = offer;
                    MondayWrapper mw = new MondayWrapper();
                    MailchimpWrapper mailchimpw = new MailchimpWrapper();
                    Bundle bundle = new Bundle();
                    try
                    {
                            // A null current user or listing throws here and lands in the catch.
                            // That skips the remaining analytics and wrapper calls, but the
                            // redemption code is still shown.
                            String user_email = E2G2Application.getInstance().getCurrentUser().getEmail();
                            bundle.putString("name",item.getTitle());
                            bundle.putString("id",Integer.toString(item.getId()));
                            bundle.putString("business_name",item.getListing().getDirectoryName());
                            bundle.putString("date_redeemed",item.getRedeemedAt());
                            mFirebaseAnalytics.logEvent("redeemed_deal",bundle);

                            // Set only after a successful redeem, right after the redeemed_deal
                            // event.
                            mFirebaseAnalytics.setUserProperty("has_redeemed_deal","true");
                            // Both wrappers receive the same bundle, including business_name and
                            // date_redeemed, after the event has been logged.
                            mw.sendBusinessRedemptionMessage(bundle.getString("business_name"), bundle);
                            mailchimpw.createRedeemDealEvent(user_email,"Super User",bundle);

                    } catch (Exception e)
                    {
                        // The error event carries whatever keys were put before the failure, plus
                        // time_of_error in MM-dd-yyyy@HH:mm:ss and the exception message.
                        String cur_time = new SimpleDateFormat("MM-dd-yyyy@HH:mm:ss").format(new Date());
                        bundle.putString("time_of_error", cur_time);
                        bundle.putString("error",e.getMessage());
                        mFirebaseAnalytics.logEvent("error_redeemed_deal_android", bundle);
                        System.out.println("Debug: Error redeeming a deal");
                    }

                    // Runs whether or not the analytics block failed. This screen is then
                    // refreshed, and so is the coupons list if the fragment manager holds it.
                    showRedemptionCode(item);

                    refresh();

                    if (getActivity() != null) {
                        MyCouponsFragment myCouponsFragment = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                        if (myCouponsFragment != null) {
                            myCouponsFragment.refresh();
                        }
                    }

                } else if (result instanceof RequestUnauthorizedException) {
                    // Request code 5 with is_login_from_redeem marks a login started from a redeem
                    // flow, and deleteRedeemed uses the same pair. store and deleteStore use code
                    // 6 with is_login_from_save.
                    final Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_login_from_redeem", true);
                    startActivityForResult(intent, 5);
                } else {
                    getBaseActivity().alert("Error", "An error occurred, please try again later.");
                }
            }
        });

        if (progressDialog != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancels only a task that is still running; a finished or already cancelled
                    // task is left alone.
                    if (redeemOfferTask.getStatus() != AsyncTask.Status.FINISHED && !redeemOfferTask.isCancelled()) {
                        redeemOfferTask.cancel(true);
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as redeem, but for saving the offer.
     */
    protected void store() {
        final ProgressDialog progressDialog;
        if (getActivity() != null) {
            progressDialog = ProgressDialog.show(getActivity(), "Saving", "Please wait ....");
            progressDialog.setCancelable(true);
        } else {
            progressDialog = null;
        }

        final ApiTask storeOfferTask = item.store(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (getBaseActivity() == null) {
                    return;
                }
                Offer offer = null;
                boolean isResultOfferCorrect = false;
                if (result instanceof Offer) {
                    offer = (Offer) result;
                    isResultOfferCorrect = true;
                }

                if (isResultOfferCorrect) {
                    item = offer;
                    // Unlike redeem, refresh runs before the analytics block, and no redemption
                    // screen is shown.
                    refresh();
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("name",item.getTitle());
                        bundle.putString("id",Integer.toString(item.getId()));
                        bundle.putString("business_name",item.getListing().getDirectoryName());
                        mFirebaseAnalytics.logEvent("saved_deal",bundle);
                        bundle.clear();

                        // Uses the same expiration arithmetic as onViewCreated. These saved-deal
                        // names are set without shortenedString, so they are not cut to 35
                        // characters.
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                        long millis = input.parse(item.getEndDate()).getTime();
                        millis = millis + 86300000;
                        String cur_time = String.valueOf(System.currentTimeMillis());

                        String expiration_date = String.valueOf(millis);
                        mFirebaseAnalytics.setUserProperty("last_deal_saved_name",item.getTitle());
                        mFirebaseAnalytics.setUserProperty("last_deal_saved_bus_name",item.getListing().getDirectoryName());

                        mFirebaseAnalytics.setUserProperty("last_deal_saved_id",Integer.toString(item.getId()));
                        mFirebaseAnalytics.setUserProperty("last_deal_saved_time",cur_time);

                        mFirebaseAnalytics.setUserProperty("last_deal_saved_exp_date",expiration_date);
                    }
                    catch(Exception e)
                    {
                        System.out.println("Error");
                    }

                    if (getActivity() != null) {
                        MyCouponsFragment myCouponsFragment = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                        if (myCouponsFragment != null) {
                            myCouponsFragment.refresh();
                        }
                    }
                } else if (result instanceof RequestUnauthorizedException) {
                    final Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_login_from_save", true);
                    startActivityForResult(intent, 6);
                } else {
                    getBaseActivity().alert("Error", "An error occurred, please try again later.");
                }
            }
        });

        if (progressDialog != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (storeOfferTask.getStatus() != AsyncTask.Status.FINISHED && !storeOfferTask.isCancelled()) {
                        storeOfferTask.cancel(true);
                    }
                }
            });
        }
    }

    /**
     * Removes the saved offer. On success it refreshes the coupons list and then pops the most
     * recent back-stack transaction.
     */
    protected void deleteStore() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Deleting", "Please wait ....");
        progressDialog.setCancelable(true);

        final ApiTask deleteStoreOfferTask = item.deleteStore(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                progressDialog.dismiss();
                if (getBaseActivity() == null) {
                    return;
                }

                Offer offer = null;
                boolean isResultOfferCorrect = false;
                if (result instanceof Offer) {
                    offer = (Offer) result;
                    isResultOfferCorrect = true;
                }

                if (isResultOfferCorrect) {
                    item = offer;

                    MyCouponsFragment myCouponsFragment = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (myCouponsFragment != null) {
                        myCouponsFragment.refresh();
                    }

                    getBaseActivity().getSupportFragmentManager().popBackStack();
                } else if (result instanceof RequestUnauthorizedException) {
                    final Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_login_from_save", true);
                    startActivityForResult(intent, 6);
                } else {
                    getBaseActivity().alert("Error", "An error occurred, please try again later.");
                }
            }
        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (deleteStoreOfferTask.getStatus() != AsyncTask.Status.FINISHED && !deleteStoreOfferTask.isCancelled()) {
                    deleteStoreOfferTask.cancel(true);
                }
            }
        });
    }

    /**
     * Counterpart of deleteStore for a redeemed offer. The flow is the same, except that an
     * unauthorized result uses the redeem login extra and request code 5.
     */
    protected void deleteRedeemed() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Deleting", "Please wait ....");
        progressDialog.setCancelable(true);

        final ApiTask deleteRedeemedOfferTask = item.deleteRedeemed(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                progressDialog.dismiss();
                if (getBaseActivity() == null) {
                    return;
                }

                Offer offer = null;
                boolean isResultOfferCorrect = false;
                if (result instanceof Offer) {
                    offer = (Offer) result;
                    isResultOfferCorrect = true;
                }

                if (isResultOfferCorrect) {
                    item = offer;

                    MyCouponsFragment myCouponsFragment = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (myCouponsFragment != null) {
                        myCouponsFragment.refresh();
                    }

                    getBaseActivity().getSupportFragmentManager().popBackStack();
                } else if (result instanceof RequestUnauthorizedException) {
                    final Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_login_from_redeem", true);
                    startActivityForResult(intent, 5);
                } else {
                    getBaseActivity().alert("Error", "An error occurred, please try again later.");
                }
            }
        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (deleteRedeemedOfferTask.getStatus() != AsyncTask.Status.FINISHED && !deleteRedeemedOfferTask.isCancelled()) {
                    deleteRedeemedOfferTask.cancel(true);
                }
            }
        });
    }

    /**
     * Shows a grid sheet built from menu_share_list. The which argument is the chosen menu item
     * id, matched against the R.id cases.
     */
    protected void showShareBottomSheet() {
        new BottomSheet.Builder(getActivity())
                .title("Share")
                .sheet(R.menu.menu_share_list)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The link is the deepLinkUrl resource plus /offers/?id= and the offer id;
                        // for example, id 42 gives <deepLinkUrl>/offers/?id=42.
                        String share_link = getString(R.string.deepLinkUrl)+"/offers/?id="+item.getId();
                        Bundle bundle = new Bundle();
                        try
                        {
                            bundle.putString("name",item.getTitle());
                            bundle.putString("id",Integer.toString(item.getId()));
                            bundle.putString("business_name",item.getListing().getDirectoryName());
                            // deal_shared is logged for any selection before the switch, so an id
                            // that matches no case is still counted.
                            mFirebaseAnalytics.logEvent("deal_shared",bundle);
                            mFirebaseAnalytics.setUserProperty("has_shared_deal","true");
                            bundle.clear();
                        }
                        catch(Exception e)
                        {
                            System.out.println("Error");
                        }
                        switch (which) {
                            case R.id.share_facebook:
                                facebookPublishFeedDialog();
                                break;
                            case R.id.share_twitter:
                                // The Twitter text is the directory name, a newline, then the
                                // title, and the offer image URL is passed along with it.
                                twitterPublishFeed(item.getListing().getDirectoryName()+"\n"+item.getTitle(), null, null,
                                        share_link, item.getImgUrl());
                                break;
                            case R.id.share_other:
                                shareWithOtherApps(item.getListing().getDirectoryName(), item.getTitle(), null,
                                        share_link, null);
                                break;
                        }
                    }
                })
                .grid()
                .show();
    }

    @Override
    protected void shareWithFacebook() {
        // Shares the title, body and image with the bare deepLinkUrl resource as the link, without
        // the offer id that the share sheet adds.
        showFacebookShareDialog(item.getTitle(), item.getBody(), null, getString(R.string.deepLinkUrl), item.getImgUrl());
    }

    /**
     * Asks the user before redeeming: only "Show now" calls redeem, and "Show later" just closes
     * the dialog. Any previous dialog is dismissed first, so mMaterialDialog always refers to the
     * one on screen.
     */
    protected void showGetDealDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }

        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("You got it!")
                .setMessage("Redeem the deal now if you are ready to show it to the business.")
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
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * The title reads as if saving is already done, but store() runs only when Ok is tapped.
     */
    protected void showSaveDealDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }

        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("You saved it!")
                .setMessage("Come back later when you are ready to redeem the deal.")
                .setPositiveButton("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        store();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Same dialog and actions as showGetDealDialog.
     */
    protected void showRedeemDealDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }

        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("You got it!")
                .setMessage("Redeem the deal now if you are ready to show it to the business.")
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
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Called from onLoadFinished and onViewCreated once item is available; subclasses render item
     * here.
     */
    protected abstract void fillContent();

    protected abstract void configureRedeemButton();

    /**
     * Returns early if the fragment is detached. Adds RedemptionCodeFragment on top of the current
     * content in fragment_container, under tag fragment_redemption_code and with a back-stack
     * entry, so Back removes it with the pop animations. commitAllowingStateLoss lets this commit,
     * made from an async callback, go through even after the activity has saved its state, where
     * commit would throw.
     */
    private void showRedemptionCode(Offer offer) {
        if (getBaseActivity() == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putParcelable("offer", offer);

        final FragmentTransaction fragmentTransaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle, R.anim.grow_from_middle, R.anim.shrink_to_middle);
        fragmentTransaction.add(R.id.fragment_container, RedemptionCodeFragment.newInstance(bundle), "fragment_redemption_code");
        fragmentTransaction.setBreadCrumbTitle("Redemption Code");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
