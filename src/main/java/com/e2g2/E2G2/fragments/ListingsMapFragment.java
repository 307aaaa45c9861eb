/*
 * Shows listings as clustered markers on a Google map and opens a listing's details when its entry
 * in the marker list is tapped. setupMap turns each listing with usable coordinates into a cluster
 * item. It records listing-to-location in markerLocation and cluster-item-to-listing in
 * markerOfferMap, then places the camera and installs the map, cluster and camera listeners.
 * Tapping a cluster or a single item fills the horizontal list and updates selectedCluster and
 * selectedClusterItem; tapping the map clears both. A zoom hint appears when the user zooms past
 * the level reached by the latest fit to bounds.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.MarkersListingAdapter;
import com.e2g2.E2G2.model.Address;
import com.e2g2.E2G2.model.E2G2ClusterItem;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.views.HorizontalListView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import utils.Utility;
import utils.ViewUtils;

public class ListingsMapFragment extends ResultsMapFragment<Listing> {

    HorizontalListView lv_markersInfo;
    LinearLayout v_zoomMapHintView;

    /**
     * Stays 0 until a fit to bounds sets it, so before then any zoom above 0 shows the hint.
     */
    private float maxZoom;

    public static ListingsMapFragment newInstance(Bundle args) {

        ListingsMapFragment f = new ListingsMapFragment();
        // With null args the fragment keeps no arguments Bundle.
        if (args != null)
            f.setArguments(args);

        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills lv_markersInfo and v_zoomMapHintView; this has to happen before the listener below
        // is attached to lv_markersInfo.
        ButterKnife.inject(this, view);

        lv_markersInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the cluster click listeners only ever set a
                // MarkersListingAdapter, and the list is shown only after that.
                Listing listing = ((MarkersListingAdapter)lv_markersInfo.getAdapter())
                        .getItem(position);
                showDetails(listing);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.reset(this);
    }

    @Override
    protected void setupMap(List<Marker> markers, boolean zoomToBounds) {

        PolylineOptions rectOptions = new PolylineOptions();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Skips listings with no address, with NaN coordinates, or with both coordinates
        // exactly 0.
        for (Listing item : items) {
            Address address = item.getAddress();
            LatLng location;

            if (address == null) {
                continue;
            }

            Double latitude = address.getLatitude();
            Double longitude = address.getLongitude();
            // The returned Address can contain NaN and/or 0 values
            if (latitude.isNaN() || longitude.isNaN()
                    || (latitude == 0 && longitude == 0)) {
                continue;
            }

            // A listing with the same id and directory name already in markerLocation is skipped.
            // Calling setupMap again with the same items therefore adds no second marker.
            boolean itemExistInMarkerLocation = false;

            for(Listing listing: markerLocation.keySet()){
                if (listing.getId() == item.getId()
                    && listing.getDirectoryName().equals(item.getDirectoryName())){
                    itemExistInMarkerLocation = true;
                }
            }
            if (itemExistInMarkerLocation)
                continue;

            location = new LatLng(latitude, longitude);
            markerLocation.put(item, location);

            builder.include(location);
            // The polyline's points count how many locations were included. That count is checked
            // before builder.build(), which throws IllegalStateException when no point was
            // included.
            rectOptions.add(location);

            // An item at the position of the currently selected cluster item stays selected
            boolean isSelected = selectedClusterItem != null
                                 && selectedClusterItem.getPosition().latitude == latitude
                    && selectedClusterItem.getPosition().longitude == longitude;
            // The selection check compares exact double values with the new item's coordinates.
            E2G2ClusterItem gClusterItem = new E2G2ClusterItem(latitude, longitude);
            gClusterItem.setSelected(isSelected);
            markerOfferMap.put(gClusterItem, item);
            clusterManager.addItem(gClusterItem);

        }

        // A saved camera position is restored once and then cleared, so the next call fits the
        // bounds again. After a fit, cp and maxZoom record the resulting position and zoom.
        if (cp != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            cp = null;

        } else if (zoomToBounds && rectOptions.getPoints() != null && rectOptions.getPoints().size() > 0) {

            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
                    Utility.convertDpToPixels(this.getActivity(), 50));
            mGoogleMap.moveCamera(cu);

            cp = mGoogleMap.getCameraPosition();
            maxZoom = cp.zoom;

        }

        // Deselects the previous cluster and item while their references are still held, then
        // clears them. It re-clusters so the marker icons are redrawn.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                showListView(false);
                reloadCluster(selectedCluster, false);
                selectedCluster = null;
                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;
                clusterManager.cluster();
            }
        });

        // Shows every listing in the tapped cluster and zooms to the cluster's bounds with 100dp
        // padding. Both previous selections are cleared, and the tapped cluster is not stored as
        // selectedCluster. Returning true consumes the tap, so the map's default marker handling
        // does not run.
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<E2G2ClusterItem> cluster) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                List<Listing> listingGoogleMapItem = new ArrayList<Listing>();
                for(E2G2ClusterItem item : cluster.getItems()){
                    listingGoogleMapItem.add( markerOfferMap.get(item));
                    builder.include(item.getPosition());
                }
                lv_markersInfo.setAdapter(new MarkersListingAdapter(
                        getActivity(), listingGoogleMapItem,
                        markerIsClicked, markerOfferMap));
                showListView(true);

                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                        Utility.convertDpToPixels(getActivity(), 100));
                mGoogleMap.animateCamera(cu);

                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterItemClick(E2G2ClusterItem clusterItem) {
                List<Listing> listingGoogleMapItem = new ArrayList<Listing>();
                listingGoogleMapItem.add( markerOfferMap.get(clusterItem));
                lv_markersInfo.setAdapter(new MarkersListingAdapter(
                        getActivity(), listingGoogleMapItem,
                        markerIsClicked, markerOfferMap));
                showListView(true);

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                // The old item is deselected before the new one is selected. Tapping the same item
                // twice leaves it selected, because the select call runs last.
                E2G2ClusterItem previousSelectedItem = selectedClusterItem;
                selectedClusterItem = clusterItem;
                reloadMarkers(previousSelectedItem, false);
                reloadMarkers(selectedClusterItem, true);

                // Centres on the tapped item and keeps the current zoom level.
                mGoogleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(CameraPosition
                                .fromLatLngZoom(selectedClusterItem.getPosition(),
                                        mGoogleMap.getCameraPosition().zoom)));

                return true;
            }
        });

        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Forwarding camera changes lets the cluster manager re-cluster on zoom. With
                // maxZoom 12, zooming to 13 shows the hint and zooming back to 12 hides it.
                clusterManager.onCameraChange(cameraPosition);

                boolean isValidZoom = cameraPosition.zoom <= maxZoom;

                ViewUtils.setGone(v_zoomMapHintView, !isValidZoom);
            }
        });
    }

    private void showListView(boolean isVisible){
        // GONE frees the list's space on the map when it is hidden.
        lv_markersInfo.setVisibility((isVisible)?View.VISIBLE: View.GONE);
    }

    @Override
    protected void showDetails(Listing listing) {
        // The details fragment gets the listing itself, its id and its directory name as the
        // title. The cast requires the host activity to be a HomeActivity.
        final Bundle itemBundle = new Bundle();

        itemBundle.putParcelable("arg_listing",listing);
        itemBundle.putInt("licensee_id", listing.getId());
        itemBundle.putString("title", listing.getDirectoryName());
        ((HomeActivity) getActivity()).replaceFragment(ListingFragment
                .newInstance(itemBundle), "fragment_listing_details", listing.getDirectoryName(), true, true);
    }
}
