/*
 * Shows eating-place listings as a paged list with two category spinners and a map that can be
 * toggled on, where listing locations are grouped into clusters. getPage requests 50 listings per
 * page filtered by the category ids in params. On its first successful response it fills both
 * spinner adapters, and it passes the licensees to the base class's listener. Picking a spinner
 * item adds that id, empties objects and refreshes. The map is built lazily: onMapButtonClick
 * requests it, onMapReady creates the ClusterManager and CustomRenderer, and setupMap rebuilds
 * markers from objects. Tap handlers and the renderer share selectedCluster and
 * selectedClusterItem to choose highlighted icons.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.MarkersRecyclerListingsAdapter;
import com.e2g2.E2G2.adapters.WTECategoriesSpinnerAdapter;
import com.e2g2.E2G2.core.AdLoader;
import com.e2g2.E2G2.fragments.ItemListFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.model.Address;
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.model.E2G2ClusterItem;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.WTECategories;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.NoDefaultSpinner;
import com.e2g2.views.RoundedTransformation;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import utils.Utility;
import utils.ViewUtils;

public class WTECategoriesFragment extends ItemListFragment<Listing> implements OnMapReadyCallback {

    /**
     * A null bundle leaves the fragment without arguments instead of setting an empty one.
     */
    public static WTECategoriesFragment newInstance(Bundle args) {
        WTECategoriesFragment fragment = new WTECategoriesFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * View fields are filled by ButterKnife.inject in onCreateView and nulled in onDestroyView, so
     * they are only usable while the view exists.
     */
    NoDefaultSpinner spCategory1;
    NoDefaultSpinner spCategory2;
    TextView tvNearby;
    ImageButton btnMap;
    RecyclerView rvMarkersInfo;
    LinearLayout v_zoomMapHintView;
    FrameLayout mapContainer;

    /**
     * Built once, from the first two top-level categories of the first getPage response that has
     * any; as fragment fields they outlive the view and are reattached in onViewCreated.
     */
    WTECategoriesSpinnerAdapter adapter1, adapter2;

    protected GoogleMap mGoogleMap;
    /**
     * Camera position that setupMap applies once and then clears: saved in onPause, and also saved
     * after the first fit-to-bounds, so the next rebuild keeps that view and the one after refits.
     */
    protected CameraPosition cp;
    protected ClusterManager<E2G2ClusterItem> clusterManager;

    protected Cluster<E2G2ClusterItem> selectedCluster;
    /**
     * Read by CustomRenderer to draw the highlighted icon; a marker tap sets the item, and a map
     * tap or cluster tap clears it.
     */
    protected E2G2ClusterItem selectedClusterItem;

    /**
     * Links each marker item built by setupMap back to its listing so tap handlers can show the
     * right cards; nulled in onPause and recreated in onResume.
     */
    protected Map<E2G2ClusterItem, Listing> markerOfferMap = new HashMap<>();
    /**
     * Handed to every MarkersRecyclerListingsAdapter built on a tap, so all card lists share one
     * map.
     */
    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
    /**
     * Coordinates of each listing that setupMap placed on the map; listings skipped there have no
     * entry.
     */
    protected HashMap<Listing, LatLng> markerLocation = new HashMap<Listing, LatLng>();

    /**
     * Zoom level reached by the last fit-to-bounds in setupMap.
     */
    private float maxZoom;

    /**
     * Draws the count on marker icons; onCreate sets it to white, centred and sized from a
     * dimension resource.
     */
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Chosen category ids keyed by request parameter name; a set, so choosing the same category
     * twice stores its id once.
     */
    HashMap<String, HashSet<String>> params = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paint.setColor(Color.WHITE);
        // Centred alignment makes the x passed to drawText the middle of the text, which
        // getMarkerIcon relies on to centre the count.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.map_cluster_text_size));
    }

    /**
     * onPause nulls both maps, and setupMap and the tap handlers call clear and get on them, so
     * they are recreated before the fragment is used again.
     */
    @Override
    public void onResume() {
        super.onResume();
        markerLocation = new HashMap<Listing, LatLng>();
        markerOfferMap = new HashMap<>();
    }

    /**
     * Releases the map on pause: nulling mGoogleMap makes the next onMapButtonClick request the
     * map again through getMapAsync.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stop the map
        if (mGoogleMap != null) {
            // Saved before clearing so the next setupMap restores this view instead of fitting
            // bounds.
            cp = mGoogleMap.getCameraPosition();
            mGoogleMap.clear();
            mGoogleMap = null;
        }

        if (clusterManager != null) {
            clusterManager.clearItems();
        }
        clusterManager = null;

        if (markerOfferMap != null) {
            markerOfferMap.clear();
        }

        markerOfferMap = null;

        if (markerLocation != null) {
            markerLocation.clear();
        }

        markerLocation = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wte_categories, container, false);
        // Runs the ViewInjector, which fills the view fields and attaches the map button listener.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map fragment goes in under the tag "fragment_gmap", which onMapButtonClick uses to
        // find it; replace keeps a recreated view from stacking a second map fragment.
        GoogleMapOptions mapOptions = new GoogleMapOptions();
        mapOptions.compassEnabled(false)
                .mapToolbarEnabled(false).zoomControlsEnabled(false);
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance(mapOptions);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map_fragment_container, supportMapFragment, "fragment_gmap")
                .commit();

        mListView.setDividerHeight(0);

        // Adapters may already exist from an earlier view, so reattaching them restores spinner
        // contents without waiting for getPage.
        if (adapter1 != null) {
            spCategory1.setAdapter(adapter1);
        }

        // Prompt shown until a choice is made; getPage replaces spinner 1's prompt with its
        // category's name, and spinner 2 keeps this one.
        spCategory1.setPrompt("Food");
        spCategory1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each choice adds that category id to params and reloads the list from the first
                // page.
                updateCategoriesParams(adapter1.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (adapter2 != null) {
            spCategory2.setAdapter(adapter2);
        }

        spCategory2.setPrompt("Restaurants");
        spCategory2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateCategoriesParams(adapter2.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Horizontal cards shown under the map when a marker or cluster is tapped.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMarkersInfo.setLayoutManager(layoutManager);
    }

    public void onMapButtonClick() {
        // True when the map is showing: the tap then hides it and the button shows the compass
        // icon for going back; otherwise the map is shown and the button shows the list icon.
        boolean showList = mapContainer.getVisibility() == View.VISIBLE;
        btnMap.setImageResource(showList ? R.drawable.ic_compass_outline_grey : R.drawable.ic_view_list);
        ViewUtils.setGone(mapContainer, showList);

        // With no map yet, getMapAsync leads to onMapReady, which runs setupMap once loading
        // finishes; otherwise markers are rebuilt at once, whether the map is being shown or
        // hidden.
        if (mGoogleMap == null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentByTag("fragment_gmap")).getMapAsync(this);
        } else {
            setupMap(true);
        }
    }

    @Override
    protected ApiTask getPage(int page, final TaskListener taskListener) {
        // A local map of request values, separate from the params field that holds the chosen id
        // sets.
        HashMap<String, String> params = new HashMap<>();
        System.out.println("jordan :: get page called :: " + page);

        // Joins the chosen ids with commas, e.g. {"3","7"} becomes "3,7"; HashSet order is not
        // fixed, so the ids may appear in either order.
        if (this.params.containsKey("parent_category_ids")) {
            HashSet<String> categories = this.params.get("parent_category_ids");
            String ids = "";
            for (String category: categories) {
                if (ids.isEmpty()) {
                    ids += category;
                } else {
                    ids += "," + category;
                }
            }

            params.put("parent_category_ids", ids);
        }

        return WTECategories.find(50, page, params, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                if (result instanceof WTECategories) {
                    WTECategories wteCategories = (WTECategories) result;
                    List<Category> categories = wteCategories.getCategories();

                    if (categories != null && !categories.isEmpty()) {
                        // Adapters are built only once, so later pages or filtered responses never
                        // change spinner contents; category 0 feeds spinner 1 and category 1, when
                        // present, spinner 2.
                        if (adapter1 == null) {
                            adapter1 = new WTECategoriesSpinnerAdapter(getActivity(), categories.get(0).getSubCategories());
                            spCategory1.setAdapter(adapter1);
                            spCategory1.setPrompt(categories.get(0).getName());
                        }

                        if (categories.size() > 1 && adapter2 == null) {
                            adapter2 = new WTECategoriesSpinnerAdapter(getActivity(), categories.get(1).getSubCategories());
                            spCategory2.setAdapter(adapter2);
                        }
                    }

                    taskListener.taskCompleted(wteCategories.getLicensees());

                    // The map is rebuilt only when it is both on screen and ready; a hidden map is
                    // rebuilt on the next button tap.
                    if (mapContainer.getVisibility() == View.VISIBLE && mGoogleMap != null) {
                        setupMap(true);
                    }

                    AdLoader adLoader = new AdLoader(getView(), getActivity());
                    adLoader.execute("eat", "param 2");
                } else {
                    // A failed load ends the list empty instead of leaving it loading.
                    taskListener.taskCompleted(null);
                }
            }
        });
    }

    @Override
    protected View getView(final Listing listing, View v, ViewGroup parent) {
        // Inflation and view binding happen once per row view; recycled rows reuse the holder
        // stored in their tag.
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(getActivity()).inflate(getItemViewId(), parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Business Logo
        Picasso picasso = E2G2Application.getPicasso(getActivity());
        // Logo is fitted inside its view with rounded corners.
        picasso.load(listing.getLogoUrl())
                .fit()
                .centerInside()
                .transform(new RoundedTransformation(10, 0))
                .into(holder.ivBusinessLogo);

        // Business image
        String offerImageUrl = null;
        // Uses the first image's big-square URL; a listing with no images passes null to Picasso.
        if (listing.getImages() != null && listing.getImages().size() > 0) {
            offerImageUrl = listing.getImages().get(0).getBigSquare();
        }

        picasso = E2G2Application.getPicasso(getActivity());
        picasso.load(offerImageUrl)
                .transform(new RoundedTransformation(12, 0))
                .fit()
                .centerCrop()
                .into(holder.vpOfferImage);

        holder.tvBusinessName.setText(listing.getDirectoryName());

        // Shows the first category's name and clears the text otherwise, so a recycled row never
        // keeps the previous listing's value.
        if (listing.getCategories() != null && !listing.getCategories().isEmpty()) {
            holder.tvOfferName.setText(listing.getCategories().get(0).getName());
        } else {
            holder.tvOfferName.setText(null);
        }

        // Price Rating
        ViewUtils.setGone(holder.ivPriceRating, true);

        // Deals
        ViewUtils.setGone(holder.ivHasDeals, listing.getOffers() == null || listing.getOffers().isEmpty());

        // Distance from user
        try {
            Address address = listing.getAddress();

            if (address != null) {
                Location location = E2G2Application.getInstance().getLocation();
                if (location != null) {
                    LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    LatLng businessLocation = new LatLng(address.getLatitude(), address.getLongitude());

                    // Distance comes back in metres and the factor turns it into miles: 1609.344 m
                    // gives 1.0, which the formatter prints as "1 Miles away", and 2414 m gives
                    // about 1.5.
                    double distance = SphericalUtil.computeDistanceBetween(userLocation, businessLocation);
                    distance = distance * 0.00062137119;
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(1);
                    holder.tvDistance.setText(nf.format(distance) + " Miles away");

                    ViewUtils.setGone(holder.tvDistance, false);
                } else {
                    // No known user position or no business address hides the distance instead of
                    // showing stale text from a recycled row.
                    ViewUtils.setGone(holder.tvDistance, true);
                }
            } else {
                ViewUtils.setGone(holder.tvDistance, true);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
            ViewUtils.setGone(holder.tvDistance, true);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields so the fragment holds no views of the destroyed layout; code
        // reaching them after this sees null.
        ButterKnife.reset(this);
    }

    private void updateCategoriesParams(Category category) {
        // Ids build up across choices and none are removed here: choosing 3 then 7 leaves
        // {"3","7"}, and both go into the next request.
        if (!params.containsKey("parent_category_ids")) {
            HashSet<String> id = new HashSet<>();
            id.add(String.valueOf(category.getId()));
            params.put("parent_category_ids", id);
        } else {
            HashSet<String> id = params.get("parent_category_ids");
            id.add(String.valueOf(category.getId()));
            params.put("parent_category_ids", id);
        }

        // Empties the current items so refresh starts from an empty list instead of appending
        // filtered results to old ones.
        if (objects != null) {
            objects.clear();
        }

        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        showDetails(adapter.getItem(position));
    }

    public BitmapDescriptor getMarkerIcon(int size, boolean isClicked) {
        // The selected drawable marks the highlighted marker; the same count is drawn on either.
        int clusterIconId = (isClicked) ? R.drawable.ic_cluster_selected : R.drawable.ic_cluster;

        // Decoded resources are immutable, and Canvas needs a mutable bitmap, so a mutable
        // ARGB_8888 copy is drawn on; each call decodes afresh.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                clusterIconId)
                .copy(Bitmap.Config.ARGB_8888, true);

        String text = String.valueOf(size);

        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        float textX = bitmap.getWidth() / 2.0F;
        // Centres the text vertically: textBounds.top is negative above the baseline, so for a
        // height-60 icon and text spanning top -20 to 0, the baseline is (60-20)/2+20 = 40 and the
        // glyphs fill rows 20 to 40.
        float textY = (bitmap.getHeight() - textBounds.height()) / 2.0F - textBounds.top;

        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, textX, textY, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public void reloadCluster(Cluster<E2G2ClusterItem> cluster, boolean isClicked) {
        // Null means no cluster is selected, so there is no icon to reset.
        if (cluster == null) {
            return;
        }

        int markersize = cluster.getSize();
        Collection<Marker> MarkerCollection = clusterManager.getClusterMarkerCollection().getMarkers();
        LatLng position = cluster.getPosition();

        for (Marker m: MarkerCollection) {
            // Matches the cluster's marker by exact position and restyles only the first match.
            if (position.equals(m.getPosition())) {
                m.setIcon(getMarkerIcon(markersize, isClicked));
                break;
            }
        }
    }


    public void reloadMarkers(E2G2ClusterItem clusterItem, boolean isClicked) {
        if (clusterItem == null) {
            return;
        }

        // Every single-item marker at that exact position is restyled, so listings sharing
        // coordinates change together.
        for (Marker m : clusterManager.getMarkerCollection().getMarkers()) {
            if  (m.getPosition().equals(clusterItem.getPosition())) {
                m.setIcon(getMarkerIcon(1, isClicked));
            }
        }
    }

    /**
     * Needs mGoogleMap, clusterManager and both marker maps to be non-null, i.e. after onMapReady
     * and with onResume run since the last onPause.
     */
    protected void setupMap(boolean focusOnVisible) {
        // Clearing and re-clustering removes the old markers before the new items are added.
        clusterManager.clearItems();
        clusterManager.cluster();

        markerOfferMap.clear();
        markerLocation.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<E2G2ClusterItem> items = new ArrayList<>();
        // objects holds the listings currently in the list, so the map shows the same filtered
        // set.
        for (Listing listing : objects) {
            Address address = listing.getAddress();
            if (address == null) {
                continue;
            }

            Double lat = address.getLatitude();
            Double lng = address.getLongitude();

            // Listings without coordinates, or with exactly 0,0 as a placeholder, are dropped.
            if (lat.isNaN() || lng.isNaN() || (lat == 0 && lng == 0)) {
                continue;
            }

            LatLng ll = new LatLng(lat, lng);
            Log.d(getClass().getName(), String.valueOf(ll));

            markerLocation.put(listing, ll);
            builder.include(ll);

            // Items are new objects on each rebuild, so the selection is carried over by exact
            // coordinate match.
            boolean selected = selectedClusterItem != null && selectedClusterItem.getPosition().latitude == lat && selectedClusterItem.getPosition().longitude == lng;
            E2G2ClusterItem clusterItem = new E2G2ClusterItem(lat, lng);
            clusterItem.setSelected(selected);
            items.add(clusterItem);

            markerOfferMap.put(clusterItem, listing);
        }

        clusterManager.addItems(items);
        clusterManager.cluster();

        // A saved position wins; otherwise, when asked and there is at least one marker, the
        // camera fits all markers with 50dp padding.
        if (cp != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            cp = null;
        } else if (focusOnVisible && !items.isEmpty()) {
            LatLngBounds bounds = builder.build();
            int padding = Utility.convertDpToPixels(getActivity(), 50);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

            mGoogleMap.moveCamera(cu);

            cp = mGoogleMap.getCameraPosition();
            maxZoom = cp.zoom;
        }

        // A tap on empty map hides the cards and clears both selections, then re-clusters so the
        // renderer redraws normal icons.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showListView(false);

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;

                clusterManager.cluster();
            }
        });

        // A cluster tap lists all its listings as cards, clears earlier selections and zooms to
        // the cluster's bounds with 100dp padding; returning true stops the map's default marker
        // handling.
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<E2G2ClusterItem> cluster) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                List<Listing> items = new ArrayList<Listing>();
                for (E2G2ClusterItem clusterItem : cluster.getItems()) {
                    items.add(markerOfferMap.get(clusterItem));
                    builder.include(clusterItem.getPosition());
                }

                MarkersRecyclerListingsAdapter mAdapter = new MarkersRecyclerListingsAdapter(getActivity(), items, markerIsClicked, markerOfferMap);
                mAdapter.setOnClickListener(onInfoCLickListener);
                rvMarkersInfo.setAdapter(mAdapter);
                showListView(true);

                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                LatLngBounds bounds = builder.build();
                int padding = Utility.convertDpToPixels(getActivity(), 100);
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mGoogleMap.animateCamera(cu);

                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterItemClick(E2G2ClusterItem clusterItem) {
                List<Listing> items = new ArrayList<Listing>();
                items.add(markerOfferMap.get(clusterItem));

                MarkersRecyclerListingsAdapter mAdapter = new MarkersRecyclerListingsAdapter(getActivity(), items, markerIsClicked, markerOfferMap);
                mAdapter.setOnClickListener(onInfoCLickListener);
                rvMarkersInfo.setAdapter(mAdapter);
                showListView(true);

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                // The previous item is kept so its icon can be reset before the new one is
                // highlighted.
                E2G2ClusterItem previousMarker = selectedClusterItem;
                selectedClusterItem = clusterItem;

                reloadMarkers(previousMarker, false);
                reloadMarkers(selectedClusterItem, true);

                // Recentres on the tapped item while keeping the current zoom.
                final CameraPosition cameraPos =
                        new CameraPosition.Builder().target(selectedClusterItem.getPosition())
                                .zoom(mGoogleMap.getCameraPosition().zoom)
                                .build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos));

                return true;
            }
        });

        // Replaces the ClusterManager set as camera listener in onMapReady with one that forwards
        // to it, so clusters are still recomputed as the camera moves.
        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                clusterManager.onCameraChange(cameraPosition);
            }
        });
    }

    private void showListView(boolean show) {
        rvMarkersInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    /**
     * Expects each card view's tag to be the Listing it shows.
     */
    View.OnClickListener onInfoCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Listing listing = (Listing) view.getTag();
            showDetails(listing);
        }
    };

    /**
     * Opens the listing's detail screen with the listing, its id and name; the host activity must
     * be a HomeActivity for the cast to work.
     */
    @Override
    protected void showDetails(Listing listing) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_listing", listing);
        arguments.putInt("licensee_id", listing.getId());
        arguments.putString("title", listing.getDirectoryName());

        ((HomeActivity) getActivity()).replaceFragment(
                ListingFragment.newInstance(arguments),
                "fragment_listing_details",
                listing.getDirectoryName(),
                true, true);
    }

    /**
     * Runs once getMapAsync delivers the map; the order matters because CustomRenderer's
     * constructor reads mGoogleMap and clusterManager.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        mGoogleMap.setMyLocationEnabled(false);
        mGoogleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        // Initialize the manager with the context and the map.
        clusterManager = new ClusterManager<E2G2ClusterItem>(getActivity(), mGoogleMap);

        CustomRenderer renderer = new CustomRenderer();
        clusterManager.setRenderer(renderer);

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        mGoogleMap.setOnCameraChangeListener(clusterManager);
        // Marker taps go to the ClusterManager, which dispatches them to the cluster and item
        // listeners set in setupMap.
        mGoogleMap.setOnMarkerClickListener(clusterManager);
        // setupMap waits for map loading so that fitting bounds runs against a map that already
        // has its size.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setupMap(true);
            }
        });

        MapsInitializer.initialize(getActivity());
    }

    @Override
    protected int getItemViewId() {
        // Row layout for getView; it must contain every id the ViewHolder binds.
        return R.layout.item_pager_todays_deals;
    }

    /**
     * Holds the views of one list row, filled by ButterKnife when constructed and stored as the
     * row's tag.
     */
    static class ViewHolder {
        TextView tvBusinessName;
        ImageView ivBusinessLogo;
        ImageView vpOfferImage;
        TextView tvOfferName;
        TextView tvDistance;
        ImageView ivHasDeals;
        ImageView ivPriceRating;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Picks marker icons from the current selection; getMarkerIcon draws the count onto each icon.
     */
    protected class CustomRenderer extends DefaultClusterRenderer<E2G2ClusterItem> {

        public CustomRenderer() {
            super(WTECategoriesFragment.this.getActivity().getApplicationContext(), mGoogleMap, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(E2G2ClusterItem item, MarkerOptions markerOptions) {
            // Single items always show count 1, highlighted when they equal the selected item.
            markerOptions.icon(getMarkerIcon(1, selectedClusterItem != null && selectedClusterItem.equals(item)));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<E2G2ClusterItem> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(getMarkerIcon(cluster.getSize(), selectedCluster != null && selectedCluster.equals(cluster)));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Two or more items draw as a cluster; a lone item stays an individual marker.
            return cluster.getSize() > 1;
        }
    }
}
