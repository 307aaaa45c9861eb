/*
 * Shows the listings held in objects as clustered markers on a Google map and lists the listings
 * of a tapped marker or cluster. onViewCreated adds a map fragment and requests its map.
 * onMapReady then builds a ClusterManager with CustomRenderer and, once the map has loaded, calls
 * setupMap, which turns each listing with coordinates into a cluster item and installs the click
 * listeners. Taps fill the horizontal RecyclerView with listings, and tapping a card opens that
 * listing's details. The selectedCluster and selectedClusterItem fields decide which icons
 * getMarkerIcon draws as selected. onPause saves the camera and drops the map, manager and maps,
 * and onResume recreates them.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.MarkersRecyclerListingsAdapter;
import com.e2g2.E2G2.fragments.BaseFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.model.Address;
import com.e2g2.E2G2.model.E2G2ClusterItem;
import com.e2g2.E2G2.model.Listing;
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
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import utils.Utility;

/**
 * Displays listings as clustered markers on a map. The user can pick a marker or a group of
 * markers and see the listings which belong to it.
 */
public class WTECategoriesMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Horizontal list of the tapped marker's or cluster's listings, injected in onCreateView and
     * shown or hidden by showListView.
     */
    RecyclerView rvMarkersInfo;
    /**
     * Listings that setupMap places on the map; any without an address or usable coordinates are
     * skipped there.
     */
    List<Listing> objects = new ArrayList<>();
    HashMap<String, HashSet<String>> params = new HashMap<>();

    /**
     * A collection of marker and offer which is inside that marker
     */
    protected Map<E2G2ClusterItem, Listing> markerOfferMap = new HashMap<>();

    /**
     * Passed as is to every MarkersRecyclerListingsAdapter built in the click listeners.
     */
    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();


    /**
     * Selected Cluster steps used in setting the cluster marker to selected or unselected
     */
    protected Cluster<E2G2ClusterItem> selectedCluster;

    /**
     * Selected item steps used in setting the cluster marker to selected or unselected
     */
    protected E2G2ClusterItem selectedClusterItem;
    /**
     * Camera position saved in onPause, or the one reached after setupMap fits the markers; the
     * next setupMap moves the camera back to it and clears it.
     */
    protected CameraPosition cp;
    /**
     * Set in onMapReady and nulled in onPause; setupMap and all map listeners use it without a
     * null check.
     */
    protected GoogleMap mGoogleMap;

    /**
     * Created in onMapReady for the current map and nulled in onPause, so each new map gets a new
     * manager.
     */
    protected ClusterManager<E2G2ClusterItem> clusterManager;
    /**
     * True from onPause until the next onResume, which then asks the child map fragment for its
     * map again.
     */
    private boolean mapPaused;
    LinearLayout v_zoomMapHintView;
    /**
     * Zoom level of the camera after setupMap has fitted all markers into view.
     */
    private float maxZoom;
    /**
     * Coordinates of each listing placed on the map, cleared and refilled by each setupMap run.
     */
    protected HashMap<Listing, LatLng> markerLocation = new HashMap<>();
    FrameLayout mapContainer;

    /**
     * Paint for the counts drawn on marker bitmaps; onCreate sets white, centered text sized by
     * map_cluster_text_size.
     */
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Click listeners
     */
    View.OnClickListener onInfoCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is cast to the Listing whose details are opened.
            Listing listing = (Listing) v.getTag();
            showDetails(listing);
        }
    };

    public static WTECategoriesMapFragment newInstance(Bundle b) {
        WTECategoriesMapFragment fragment = new WTECategoriesMapFragment();
        // A null bundle leaves the fragment without arguments.
        if (b != null) fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paint.setColor(Color.WHITE);
        // With centered alignment, the x that getMarkerIcon passes to drawText is the middle of
        // the text, not its left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.map_cluster_text_size));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both maps are recreated because onPause sets them to null, and setupMap clears and
        // refills them.
        markerLocation = new HashMap<>();
        markerOfferMap = new HashMap<>();
        // Only after a pause: the map was cleared and dropped there, so it is requested again by
        // the tag given in onViewCreated, and onMapReady then builds a new cluster manager.
        if (mapPaused) {
            mapPaused = false;
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentByTag("fragment_gmap");
            if (mapFragment != null) mapFragment.getMapAsync(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        mapPaused = true;
        if (mGoogleMap != null) {
            // The camera is saved before the map is dropped so the next setupMap restores the same
            // view.
            cp = mGoogleMap.getCameraPosition();
            mGoogleMap.clear();
            mGoogleMap = null;
        }
        if (clusterManager != null) clusterManager.clearItems();
        clusterManager = null;
        if (markerOfferMap != null) markerOfferMap.clear();
        markerOfferMap = null;
        if (markerLocation != null) markerLocation.clear();
        markerLocation = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wte_categories, container, false);
        // Injection must happen here, before onViewCreated, which sets the layout manager on
        // rvMarkersInfo.
        ButterKnife.inject(this, v);
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //-- Enable the map --//
        GoogleMapOptions options = new GoogleMapOptions();
        options.compassEnabled(false)
                .mapToolbarEnabled(false)
                .zoomControlsEnabled(false);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
        // The tag fragment_gmap is how onResume finds this map fragment again.
        getChildFragmentManager().beginTransaction().replace(R.id.map_fragment_container,
                mapFragment, "fragment_gmap").commit();
        // Map setup continues in onMapReady once the map is available.
        mapFragment.getMapAsync(this);
        mapPaused = false;
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Horizontal and not reversed, so the listing cards scroll sideways.
        rvMarkersInfo.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected views so the fragment holds no view references once its view is
        // gone.
        ButterKnife.reset(this);
    }

    /**
     * Builds a cluster marker icon with the given number drawn in its center.
     *
     * @param number   The number to draw on the marker
     * @param selected whether a cluster marker selected or not
     * @return A BitmapDescriptor with the number overlay to display in map
     */
    public BitmapDescriptor getMarkerIcon(int number, boolean selected) {
        Bitmap bmp;
        if (selected)
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cluster_selected);
        else
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cluster);

        // decodeResource returns an immutable bitmap, so a mutable ARGB_8888 copy is needed before
        // a Canvas can draw on it.
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        String text = String.valueOf(number);


        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        float x, y;
        x = bmp.getWidth() / 2f;
        // Centers the text vertically: rect.top is negative because the glyphs rise above the
        // baseline, so subtracting it moves the baseline down. For a 60 px icon and text bounds
        // from top -20 to bottom 0, y = (60 - 20) / 2 + 20 = 40.
        y = (bmp.getHeight() - rect.height()) / 2f - rect.top;
        new Canvas(bmp).drawText(text, x, y, paint);

        // Each call decodes and draws a new bitmap, and the renderer calls this for every marker
        // it draws.
        return BitmapDescriptorFactory.fromBitmap(bmp);
    }


    /**
     * Reload marker cluster in map with newer overlay number and if selected then the
     * selected marker icon
     *
     * @param selectedCluster The cluster marker to apply the overlay
     * @param selected        whether a cluster marker selected or not
     */
    public void reloadCluster(Cluster<E2G2ClusterItem> selectedCluster, boolean selected) {
        // Null means no cluster is selected; otherwise clusterManager must already exist.
        if (selectedCluster == null) return;

        Collection<Marker> markerCollection = clusterManager.getClusterMarkerCollection().getMarkers();
        LatLng clusterPosition = selectedCluster.getPosition();
        for (Marker m : markerCollection) {
            // A cluster marker is found by exact position equality with the cluster, and only the
            // first match gets the new icon.
            if (clusterPosition.equals(m.getPosition())) {
                // The number drawn is the cluster's item count.
                m.setIcon(getMarkerIcon(selectedCluster.getSize(), selected));
                break;
            }
        }
    }


    /**
     * Reload the markers at the item's position in map with a single-item icon, selected
     * or not
     *
     * @param selectedItem The cluster item whose markers get the overlay
     * @param selected     whether a cluster marker selected or not
     */
    public void reloadMarkers(E2G2ClusterItem selectedItem, boolean selected) {
        if (selectedItem == null) return;
        Collection<Marker> markerCollection = clusterManager.getMarkerCollection().getMarkers();
        for (Marker m : markerCollection) {
            // Unlike reloadCluster, every single-item marker at that position gets the icon, not
            // only the first one.
            if (m.getPosition().equals(selectedItem.getPosition())) {
                // Single markers always show the count 1.
                m.setIcon(getMarkerIcon(1, selected));
            }
        }
    }


    /**
     * This method places markers to the map and also sets up the listener to the map and marker.
     *
     * @param shouldZoom whether the camera should be moved to fit all markers when no
     *                   saved camera position exists, see also {@link #cp}
     */
    protected void setupMap(boolean shouldZoom) {
        // Old items and their markers are removed before the new items are added, so repeated
        // calls do not duplicate markers.
        clusterManager.clearItems();
        clusterManager.cluster();
        // Both maps must be non-null here; onResume recreates them after onPause set them to null.
        markerOfferMap.clear();
        markerLocation.clear();
        //add location to list, then calculate bounds from using this list of locations
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        List<E2G2ClusterItem> clusterItems = new ArrayList<>();

        for (Listing listing : objects) {
            Address address = listing.getAddress();
            if (address == null) continue;//if address is missing then ignore it
            Double lat = address.getLatitude();
            Double lon = address.getLongitude();
            // Listings without coordinates, or with exactly 0,0 as a placeholder, are dropped.
            if (lat.isNaN() || lon.isNaN() || (lat == 0 && lon == 0)) continue;
            LatLng latLng = new LatLng(lat, lon);
            Log.d(getClass().getName(), String.valueOf(latLng));
            markerLocation.put(listing, latLng);
            builder.include(latLng);

            E2G2ClusterItem item;
            // The selection is kept across rebuilds by comparing coordinates, because each run
            // creates new item objects. An item is selected only if both coordinates exactly equal
            // those of selectedClusterItem.
            boolean isSelected = (selectedClusterItem != null && selectedClusterItem.getPosition().latitude == lat && selectedClusterItem.getPosition().longitude == lon);
            item = new E2G2ClusterItem(lat, lon);
            item.setSelected(isSelected);
            clusterItems.add(item);
            // The click listeners use this map to find a listing from the cluster item the manager
            // passes back.
            markerOfferMap.put(item, listing);
        }

        clusterManager.addItems(clusterItems);
        clusterManager.cluster();

        if (cp != null) {// camera position saved in onPause, so restore it
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            // Cleared so the saved position is restored only once.
            cp = null;
        } else if (shouldZoom) {// fit all markers into view
            // LatLngBounds.Builder.build() throws when no point was included, and clusterItems is
            // empty exactly when the builder is.
            if (!clusterItems.isEmpty()) {
                // newLatLngBounds takes its padding in pixels, so 50 dp is converted first, which
                // keeps edge markers off the screen border.
                int padding = Utility.convertDpToPixels(getActivity(), 50);
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                mGoogleMap.moveCamera(cu);
                // The fitted view is also saved in cp, so a later setupMap call restores it
                // instead of fitting again.
                cp = mGoogleMap.getCameraPosition();
                maxZoom = cp.zoom;
            }
        }

        // Tapping empty map hides the list and clears both selections. Each icon is redrawn as
        // unselected before its field is nulled, because reloadCluster and reloadMarkers need the
        // old value.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showListView(false);
                reloadCluster(selectedCluster, false);
                selectedCluster = null;
                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;
                // Reclustering redraws the markers, and the renderer now finds no selection.
                clusterManager.cluster();
            }
        });

        clusterManager.setOnClusterClickListener(
                new ClusterManager.OnClusterClickListener<E2G2ClusterItem>() {
                    @Override
                    public boolean onClusterClick(Cluster<E2G2ClusterItem> cluster) {
                        // Bounds of the tapped cluster's items, used below to zoom onto them.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        List<Listing> vendors = new ArrayList<>();
                        for (E2G2ClusterItem item : cluster.getItems()) {
                            // One listing per item, in the order the cluster returns its items.
                            vendors.add(markerOfferMap.get(item));
                            builder.include(item.getPosition());
                        }
                        MarkersRecyclerListingsAdapter markersRecyclerListingsAdapter = new MarkersRecyclerListingsAdapter(getActivity(), vendors, markerIsClicked, markerOfferMap);
                        markersRecyclerListingsAdapter.setOnClickListener(onInfoCLickListener);
                        rvMarkersInfo.setAdapter(markersRecyclerListingsAdapter);

                        showListView(true);
                        // A tapped cluster clears any earlier selection but does not become
                        // selectedCluster itself, so that field stays null afterwards.
                        reloadMarkers(selectedClusterItem, false);
                        selectedClusterItem = null;
                        reloadCluster(selectedCluster, false);
                        selectedCluster = null;

                        // Zooms to fit the cluster's items with 100 dp of padding, converted to
                        // pixels.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), Utility.convertDpToPixels(getActivity(), 100));
                        mGoogleMap.animateCamera(cu);
                        // Returning true consumes the click, so the map's default marker handling
                        // does not run.
                        return true;
                    }
                }
        );

        clusterManager.setOnClusterItemClickListener(
                new ClusterManager.OnClusterItemClickListener<E2G2ClusterItem>() {
                    @Override
                    public boolean onClusterItemClick(E2G2ClusterItem e2G2ClusterItem) {
                        List<Listing> vendors = new ArrayList<>();
                        vendors.add(markerOfferMap.get(e2G2ClusterItem));
                        MarkersRecyclerListingsAdapter markersRecyclerListingsAdapter = new MarkersRecyclerListingsAdapter(getActivity(), vendors, markerIsClicked, markerOfferMap);
                        markersRecyclerListingsAdapter.setOnClickListener(onInfoCLickListener);
                        rvMarkersInfo.setAdapter(markersRecyclerListingsAdapter);
                        showListView(true);

                        reloadCluster(selectedCluster, false);
                        selectedCluster = null;

                        // The previous item is kept so its markers are reset before the new one is
                        // marked; reloadMarkers does nothing when it is null.
                        E2G2ClusterItem lastSelectedItem = selectedClusterItem;
                        selectedClusterItem = e2G2ClusterItem;
                        reloadMarkers(lastSelectedItem, false);
                        reloadMarkers(selectedClusterItem, true);

                        // Centers on the tapped item and keeps the current zoom.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(selectedClusterItem.getPosition(), mGoogleMap.getCameraPosition().zoom)));
                        return true;
                    }
                }
        );
        // Replaces the ClusterManager that onMapReady set as camera listener with one that
        // forwards each camera change to it, so the markers are still reclustered when the camera
        // moves.
        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                clusterManager.onCameraChange(cameraPosition);
            }
        });

    }

    private void showListView(boolean show) {
        // GONE rather than INVISIBLE, so the hidden list takes no space in the layout.
        rvMarkersInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void showDetails(Listing listing) {
        // The bundle carries the listing itself, its id and its directory name, which is also
        // passed as the title to replaceFragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_listing", listing);
        bundle.putInt("licensee_id", listing.getId());
        bundle.putString("title", listing.getDirectoryName());
        ((HomeActivity) getActivity()).replaceFragment(ListingFragment.newInstance(bundle),
                "fragment_listing_details", listing.getDirectoryName(), true, true);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(false);//disable the blue dot
        mGoogleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        // The manager must exist before CustomRenderer is built, because the renderer's
        // constructor reads clusterManager and mGoogleMap.
        clusterManager = new ClusterManager<>(getActivity(), mGoogleMap);
        CustomRenderer customRenderer = new CustomRenderer();
        clusterManager.setRenderer(customRenderer);

        // The manager gets the camera and marker events, so it reclusters when the zoom changes
        // and passes marker taps to the cluster and item listeners that setupMap installs.
        mGoogleMap.setOnCameraChangeListener(clusterManager);
        mGoogleMap.setOnMarkerClickListener(clusterManager);

        // Markers are placed only after the map has loaded, because setupMap fits the camera with
        // newLatLngBounds, which needs the map's size.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setupMap(true);
            }
        });

        MapsInitializer.initialize(getActivity());
    }

    /**
     * Draws each marker's icon from the current selection fields, and draws only groups of two or
     * more items as clusters.
     */
    protected class CustomRenderer extends DefaultClusterRenderer<E2G2ClusterItem> {

        public CustomRenderer() {
            // Must be built after mGoogleMap and clusterManager are set, since both are passed to
            // the base renderer.
            super(getActivity().getApplicationContext(), mGoogleMap, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(E2G2ClusterItem item, MarkerOptions markerOptions) {
            // Single items always show 1; the icon is drawn as selected when the item equals
            // selectedClusterItem.
            markerOptions.icon(getMarkerIcon(1, selectedClusterItem != null && selectedClusterItem.equals(item)));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<E2G2ClusterItem> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(getMarkerIcon(cluster.getSize(), selectedCluster != null && selectedCluster.equals(cluster)));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // A cluster of one is drawn as an item marker: one listing alone gets the single-item
            // icon with 1, while two nearby listings get a cluster icon with 2.
            return cluster.getSize() > 1;
        }
    }

    /**
     * Holds the views of one listing row, which ButterKnife binds from the row view in the
     * constructor.
     */
    static class ViewHolder {

        TextView tvBusinessName;
        ImageView ivBusinessLogo;
        ImageView vpOfferImage;
        TextView tvOfferName;
        ImageView ivHasDeals;
        ImageView ivPriceRating;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
