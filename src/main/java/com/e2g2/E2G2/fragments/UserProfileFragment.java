/*
 * Shows either the signed-in user's name, avatar, logout and coupons entries, or sign-in and
 * sign-up buttons, depending on whether the loaded user has an email. Loading, logout and avatar
 * saves all go through ItemFragment's loader refresh, and the loader id chooses the work in
 * loadData. Both onActivityCreated and onLoadFinished pass the user to fillViews, which sets
 * visibility and fills the name and avatar. Views are bound in onViewCreated, so every listener
 * and fillViews call relies on that having run first.
 */
package com.e2g2.E2G2.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.SettingsActivity;
import com.e2g2.E2G2.activities.SignupActivity;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.User;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.RoundedTransformation;
import com.kbeanie.imagechooser.api.ChosenImages;

import utils.ViewUtils;

public class UserProfileFragment extends ItemFragment<User> {

    private static final String TAG = UserProfileFragment.class.getSimpleName();

    /**
     * Filled by the generated injector from layout ids; null until ButterKnife.inject runs in
     * onViewCreated.
     */
    TextView tv_name;
    View btn_signIn;
    View btn_settings;
    View btn_logout;
    View btn_signUp;
    View btn_myCoupons;
    View btn_myReviews;
    ImageView iv_icon;

    /**
     * Loader ids read in onCreateLoader: 98 saves the held item, 99 clears the registration id
     * before refetching, and any other id only fetches the current user.
     */
    protected static final int ACTION_LOADER_SAVE_USER = 98;
    protected static final int ACTION_LOADER_LOGOUT = 99;

    public static UserProfileFragment newInstance(Bundle arguments) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public UserProfileFragment() {
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // item may still be null here, which fillViews treats as signed out and shows the sign-in
        // and sign-up buttons.
        fillViews(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while any loader is running, so coming back to the screen doesn't start a fetch
        // on top of a pending save or logout.
        if (!getLoaderManager().hasRunningLoaders()) refreshWithProgress();
    }

    @Override
    public void onViewCreated(final android.view.View view, final android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the listener setup below, which dereferences the bound button fields.
        ButterKnife.inject(this, view);

        RippleDrawable.createRipple(btn_signIn, R.color.e2g2_brand_color);
        btn_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });


        RippleDrawable.createRipple(btn_settings, R.color.e2g2_brand_color);
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });

        RippleDrawable.createRipple(btn_myCoupons, R.color.e2g2_brand_color);
        btn_myCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Hands the currently held user to the coupons screen; the cast on the next line
                // requires the host activity to be a HomeActivity.
                args.putParcelable("arg_user", item);
                ((HomeActivity)getActivity()).replaceFragment(MyCouponsFragment.newInstance(args), "fragment_mycoupons", "My Deals", true, true);
            }
        });

        RippleDrawable.createRipple(btn_logout, R.color.e2g2_brand_color);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).logout();
                ((HomeActivity)getActivity()).updateDrawerViews();
                // Logout and the drawer update happen first; this reload with the logout id then
                // deletes the registration id and fetches the current user again, and an
                // unauthorized response there gives null and the signed-out layout.
                refreshWithProgress(ACTION_LOADER_LOGOUT);
            }
        });

        RippleDrawable.createRipple(btn_signUp, R.color.e2g2_brand_color);
        btn_signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SignupActivity.class));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public Loader<User> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<User>(getActivity(), id == ACTION_LOADER_SAVE_USER ? item : null) {

            @Override
            public User loadData() throws Exception {
                User currentUser = null;
                try {
                    // A save returns the user from item.update() directly and skips the
                    // current-user lookup.
                    if (id == ACTION_LOADER_SAVE_USER) {
                        return item.update();
                    }
                    if (id == ACTION_LOADER_LOGOUT) {
                        User.deleteRegistrationId();
                    }

                    // Also reached after the logout branch, so a logout ends with a fresh lookup.
                    currentUser = User.findCurrentUser(null);
                } catch (RequestUnauthorizedException ie) {
                    // A failed save is reported and the held user is kept.
                    if (id == ACTION_LOADER_SAVE_USER) throw ie;
                    // not signed in: no current user
                }
                // Null when the lookup is unauthorized on a non-save id, or when findCurrentUser
                // returns null.
                return currentUser;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<User> loader, User newItem) {
        super.onLoadFinished(loader, newItem);
        fillViews(newItem);
    }

    private void fillViews(User user) {

        // A user with no email counts as signed out. For example, a null user and a user whose
        // getEmail is null both hide the name, logout, avatar and coupons views and show sign-in
        // and sign-up. Settings and reviews are never toggled here.
        boolean isRegistered = user != null && user.getEmail() != null;

        ViewUtils.setGone(tv_name, !isRegistered);
        ViewUtils.setGone(btn_logout, !isRegistered);
        ViewUtils.setGone(iv_icon, !isRegistered);
        ViewUtils.setGone(btn_myCoupons, !isRegistered);
        ViewUtils.setGone(btn_signIn, isRegistered);
        ViewUtils.setGone(btn_signUp, isRegistered);

        if (isRegistered) {
            SharedPreferences preferences = E2G2Application.getInstance().getPreferences();
            // Example: first name "Ann" with a null last name gives "Ann", and last name "Lee"
            // gives "Ann Lee".
            tv_name.setText(user.getFirstName() + (user.getLastName() != null ? " " + user.getLastName() : ""));

            // isRegistered already requires a non-null email, so only an empty email reaches the
            // fallback to the stored "username" preference.
            if (user.getEmail() == null || user.getEmail().equalsIgnoreCase("")) {
                user.setEmail(preferences.getString("username", ""));
            }

            boolean hasImage = user.getAvatar() != null;
            // Tapping the avatar calls the parent's selectImage; addPhoto below then stores the
            // resulting path and saves it.
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });
            if (hasImage) {
                String profileImage = item.getAvatar().getSquare();
                if (profileImage != null) {
                    // Loads the square avatar into iv_icon with fit, centerInside and rounding,
                    // and shows the default profile drawable if the load fails.
                    E2G2Application.getPicasso(getActivity()).load(profileImage).error(R.drawable.ic_profile_user).transform(new RoundedTransformation(20, 0)).fit().centerInside().into(iv_icon);
                }
            }
        }

        // Called on both the signed-in and the signed-out path, so the content is revealed
        // whichever state is shown.
        setViewShown(true, true);
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    @Override
    protected void addPhoto(String photoPath) {
        // Sets the photo path on item, then reloads with the save id, whose loader sends item
        // through update() and shows the returned user.
        item.setAvatar_attributes(photoPath);
        refresh(ACTION_LOADER_SAVE_USER, null);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }


}
