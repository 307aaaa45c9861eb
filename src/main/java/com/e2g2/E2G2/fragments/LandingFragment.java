/*
 * Shows a city's landing screen. A loader fetches the current city, first reloading the logged-in
 * user, and configureViews then fills a square ViewPager of navigation screens, its circle
 * indicator and a horizontal list of highlights. Clicks from both adapters come back to onClick or
 * onItemClick, which open a web link, log an analytics event and show a screen, or handle a
 * highlight. A one-shot Timer turns the pager every six seconds and is cancelled in onStop and
 * onDestroyView. Bus events reload the city; the fragment registers on the bus in onCreate and
 * unregisters in onDestroy.
 */
package com.e2g2.E2G2.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.LandingHorizontalAdapter;
import com.e2g2.E2G2.adapters.LandingItemsAdapter;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.events.CityChangedEvent;
import com.e2g2.E2G2.events.FeaturedChangedEvent;
import com.e2g2.E2G2.model.City;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.NavigationScreen;
import com.e2g2.E2G2.model.User;
import com.e2g2.E2G2.tokens.UserToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LandingFragment extends ItemFragment<City> implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Created in onCreate, so onClick can log without a null check once the fragment exists.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    /**
     * Holds at most one pending auto-advance; initTimer cancels the old one before it schedules
     * another.
     */
    private Timer mTimer;

    /**
     * The city's id goes into the arguments under "city_id", but the loader reads the id from the
     * application instead.
     */
    public static LandingFragment newInstance(City city) {

        LandingFragment fragment = new LandingFragment();
        Bundle args = new Bundle();
        int id = city.getId();
        args.putInt("city_id", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        setHasOptionsMenu(true);
        // Registering here and unregistering in onDestroy keeps the subscriptions alive while the
        // view is torn down and rebuilt.
        E2G2Application.BUS().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        E2G2Application.BUS().unregister(this);
    }

    @Override
    public void onStop() {
        // Stopping the auto-advance here keeps the timer from running while the fragment is not
        // visible.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_landing, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_change_city:
                ((HomeActivity) getActivity()).showChanceCity();
                return true;
            case R.id.menu_city_resources:
                // The token refresh runs off the UI thread while City Resources opens. It yields
                // false when there is no token.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        UserToken userToken = E2G2Application.getInstance().getAPI().getUserToken();
                        // Logged out, the user token holds no access token to refresh.
                        return (userToken != null && userToken.getAccessToken() != null && userToken.refresh());
                    }
                }.execute();
                ((HomeActivity) getActivity()).replaceFragment(CityResourcesFragment.newInstance(null),
                        "fragment_city_resources",
                        "City Resources", true, true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_landing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPageIndicator = null;
        mViewPager = null;

        // The timer's callback also checks mViewPager for null, because it may already be queued
        // when the view goes away.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        mTimer = null;
    }

    // This method is the click listener used by LandingItemsAdapter and LandingHorizontalAdapter
    @Override
    public void onClick(View v) {
        // Each adapter tags its clicked views with either a Highlights or a NavigationScreen; any
        // other tag fails at the cast below.
        if (v.getTag() instanceof Highlights) {
            Highlights highlights = (Highlights) v.getTag();
            handleOnHighlightClick(highlights);
            return;
        }

        NavigationScreen navigationScreen = (NavigationScreen) v.getTag();
        // A screen with no type is ignored, which also keeps getType().toString() in the analytics
        // bundle from failing.
        if (navigationScreen.getType() == null) {
            return;
        }
        System.out.println("alex :: onclick for nav home screen fragment :: " + navigationScreen.getTitle() + " :: " + navigationScreen.getHint());
        // A hint starting with "http" opens in an external viewer and skips both analytics and
        // showNavigationScreen. The prefix test uses the untrimmed hint, so a hint with leading
        // spaces goes down the other path.
        if (navigationScreen.getHint() != null && !navigationScreen.getHint().trim().isEmpty() && navigationScreen.getHint().startsWith("http")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(navigationScreen.getHint().trim())));
            return;
        } else {
            // If building or logging the analytics event fails, the exception is swallowed and the
            // screen still opens.
            try {
                String readId = Integer.toString(navigationScreen.getId());
                Bundle bundle = new Bundle();
                bundle.putString("name", navigationScreen.getTitle());
                bundle.putString("subtitle", navigationScreen.getSubtitle());
                bundle.putString("type", navigationScreen.getType().toString());
                bundle.putString("id", readId);
                mFirebaseAnalytics.logEvent("navigation_screen_click", bundle);
                bundle.clear();
            } catch (Exception exc) {
                System.out.println("Error");
            }
        }

        showNavigationScreen(navigationScreen, navigationScreen.getReferenceTitle());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list position is taken as an index into the city's highlights, so a list and a
            // highlights list of different sizes throw, and that is only printed.
            Highlights highlights = item.getHighlights().get(position);
            handleOnHighlightClick(highlights);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public Loader<City> onCreateLoader(int id, Bundle params) {

        return new ThrowableLoader<City>(getActivity(), item) {
            @Override
            public City loadData() throws Exception {

                try {
                    // The city to load comes from the application's stored id, so a
                    // CityChangedEvent that writes a new id is picked up on the next load.
                    int cityId = E2G2Application.getInstance().getCityId();
                    boolean isUserLoggedIn = E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false);
                    if (isUserLoggedIn) {
                        User.findCurrentUser(null);
                    }
                    return City.findById(cityId, getActivity());
                } catch (Exception exc) {
                    exc.printStackTrace();
                    // Any failure, the user lookup included, yields a null city instead of an
                    // error from the loader.
                    return null;
                }
            }
        };
    }

    @Override
    public void onImagesChosen(ChosenImages chosenImages) {

    }

    @Override
    public void onLoadFinished(Loader<City> loader, City city) {
        super.onLoadFinished(loader, city);

        // Only a loaded city updates "city_url". On null, configureViews still runs and returns
        // early if item is null.
        if (city != null) {
            E2G2Application.getInstance().getPreferences()
                    .edit().putString("city_url", city.getShortUrl()).commit();
        }

        ((HomeActivity) getActivity()).updateDrawerViews();
        configureViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Reloads on every resume, and any exception from the reload is printed and ignored.
            refresh();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        // Gives 0 for every exception, not a message resource id.
        return 0;
    }

    protected void configureViews() {
        if (item == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        // A null list hides the pager but does not stop the adapters from being built below.
        List<NavigationScreen> navigationScreens = item.getNavigation_screens();

        mViewPager = (ViewPager) getView().findViewById(R.id.pager);
        mViewPager.setVisibility(navigationScreens == null ? View.GONE : View.VISIBLE);

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // The pager's height is set to the screen width, so it is square: on a 1080-pixel-wide
        // screen it is 1080 pixels tall.
        params.height = point.x;
        mViewPager.setLayoutParams(params);

        // The fragment is handed to the pager adapter both as a host and as its click listener, so
        // taps on pages reach onClick.
        LandingItemsAdapter pagerAdapter = new LandingItemsAdapter(getActivity(), this, item, this);
        mViewPager.setAdapter(pagerAdapter);

        LandingHorizontalAdapter adapter = new LandingHorizontalAdapter(getActivity(), item.getHighlights(), this);
        adapter.setOnClickListener(this);

        RecyclerView rv = ((RecyclerView) getView().findViewById(R.id.listview));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        mPageIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
        // The indicator is bound after the pager has its adapter, so it can read the page count.
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setStrokeWidth(0);
        mPageIndicator.setPageColor(Color.parseColor("#50eaebe9"));
        mPageIndicator.invalidate();
        mPageIndicator.notifyDataSetChanged();

        ((HomeActivity) getActivity()).updateActionBar();

        // Auto-advance only applies to two or more pages. Each page selection, manual or from the
        // timer, restarts the six-second countdown through initTimer.
        if (pagerAdapter.getCount() > 1) {
            mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    initTimer();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            initTimer();
        }

    }

    @Subscribe
    public void onFeaturedChangedEvent(FeaturedChangedEvent event) {
        refresh();
    }

    @Subscribe
    public void onCityChangedEvent(final CityChangedEvent event) {

        // Otto delivers on the posting thread, so the preference write and the reload are moved
        // onto the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                E2G2Application.getInstance().getPreferences()
                        .edit().putInt("city_id", event.city.getId()).commit();

                refreshWithProgress();
            }
        });


    }

    /**
     * The timer fires once, not on a period. Because setCurrentItem leads to onPageSelected, and
     * that calls initTimer, each turn schedules the next.
     */
    private void initTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        mTimer = new Timer();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // This runs on the timer's thread, and the fragment may be detached by then.
                final android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewPager == null || mViewPager.getAdapter() == null) return;
                        int last = mViewPager.getAdapter().getCount() - 1;
                        int current = mViewPager.getCurrentItem();
                        // Wraps to the first page after the last: with 3 pages, last is 2, so from
                        // page 2 next is 0 and from page 1 it is 2.
                        int next = current == last ? 0 : current + 1;
                        mViewPager.setCurrentItem(next, true);
                    }
                });
            }
        }, 6000);
    }

}
