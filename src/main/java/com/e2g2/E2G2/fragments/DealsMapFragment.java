/*
 * Shows the loaded offers as clustered markers on a Google map, with a horizontal list of the
 * offers under a tapped marker or cluster. setupMap turns each offer's listing address into a
 * cluster item, records it in markerLocation and markerOfferMap, and adds it to the cluster
 * manager. It then places the camera and installs the click and camera listeners. The list and
 * zoom hint views are injected in onViewCreated and reset in onDestroyView, so the listeners can
 * use them only in between. Choosing a list entry opens the offer's detail screen through
 * HomeActivity.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.MarkersDealsAdapter;
import com.e2g2.E2G2.model.Address;
import com.e2g2.E2G2.model.E2G2ClusterItem;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.Offer;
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

public class DealsMapFragment extends ResultsMapFragment<Offer> {

   HorizontalListView lv_markersInfo;
   LinearLayout v_zoomMapHintView;

   /**
    * Zoom level recorded right after the camera is fitted to all markers. The zoom hint stays
    * visible until the user zooms in past it. The value is 0 until first recorded.
    */
   private float maxZoom;

    public static DealsMapFragment newInstance(Bundle args) {
        DealsMapFragment f = new DealsMapFragment();

        // A null bundle leaves the arguments unset rather than storing null.
        if (args != null)
            f.setArguments(args);

        return f;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before the listener is set, because lv_markersInfo is null until
        // then.
        ButterKnife.inject(this, view);

        lv_markersInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click that arrives after onDestroyView has reset the field.
                if(lv_markersInfo != null){
                    Offer offer = ((MarkersDealsAdapter) lv_markersInfo.getAdapter()).getItem(position);
                    showDetails(offer);
                }

            }
        });

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Reset comes after super, so the bound fields become null once the view is gone.
        ButterKnife.reset(this);
    }


    @Override
    protected void setupMap(List<Marker> markerList, boolean zoomOutAfter)
    {
        PolylineOptions options = new PolylineOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Offers without a listing, an address or usable coordinates get no marker and no entry in
        // the bounds.
        for (Offer offer : items) {

            Listing listing = offer.getListing();

            if (listing == null)
                continue;

            Address address = listing.getAddress();

            if (address == null)
                continue;

            Double latitude = address.getLatitude();
            Double longitude = address.getLongitude();

            // Skip missing coordinates and positions that are exactly 0,0
            if (latitude.isNaN() || longitude.isNaN() || (latitude == 0 && longitude == 0))
                continue;

            LatLng currentLocation = new LatLng(latitude, longitude);
            markerLocation.put(offer, currentLocation);

            builder.include(currentLocation);
            options.add(currentLocation);

            // Keeps the previous selection across reloads by matching exact coordinates, so every
            // item at the selected item's position comes back selected.
            boolean isMarkerSelected = selectedClusterItem != null && (selectedClusterItem.getPosition().latitude == latitude.doubleValue()) && (selectedClusterItem.getPosition().longitude == longitude.doubleValue());

            E2G2ClusterItem clusterItem = new E2G2ClusterItem(latitude, longitude);
            clusterItem.setSelected(isMarkerSelected);
            markerOfferMap.put(clusterItem, offer);

            clusterManager.addItem(clusterItem);
        }

        // A stored camera position is applied once and then cleared. Otherwise, when zoomOutAfter
        // is set and at least one marker exists, the camera fits all markers with 50 dp padding,
        // and that zoom becomes maxZoom.
        if (cp != null && mGoogleMap != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            cp = null;
        } else if (zoomOutAfter && options.getPoints() != null && options.getPoints().size() > 0) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), Utility.convertDpToPixels(getActivity(), 50));
            mGoogleMap.moveCamera(cu);
            cp = mGoogleMap.getCameraPosition();
            maxZoom = cp.zoom;
        }

        // A tap on the empty map hides the list, deselects the current cluster and marker, and
        // then reclusters.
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

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<E2G2ClusterItem> cluster) {
                // Collects the offer behind each item and builds bounds over their positions. It
                // then shows the offers in the list, clears any marker and cluster selection, and
                // animates to the bounds with 100 dp padding. Returning true stops the default
                // cluster handling.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                List<Offer> dealsFromSameLocation = new ArrayList<Offer>();

                for (E2G2ClusterItem e2G2ClusterItem : cluster.getItems()) {
                    Offer deal = markerOfferMap.get(e2G2ClusterItem);
                    dealsFromSameLocation.add(deal);
                    builder.include(e2G2ClusterItem.getPosition());
                }
                lv_markersInfo.setAdapter(new MarkersDealsAdapter(getActivity(), dealsFromSameLocation, markerIsClicked, markerOfferMap));
                showListView(true);


                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), Utility.convertDpToPixels(getActivity(), 100));
                mGoogleMap.animateCamera(cu);

                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterItemClick(E2G2ClusterItem clusterItem) {

                List<Offer> dealsSingleList = new ArrayList<Offer>();
                dealsSingleList.add(markerOfferMap.get(clusterItem));

                lv_markersInfo.setAdapter(new MarkersDealsAdapter(getActivity(), dealsSingleList, markerIsClicked, markerOfferMap));
                showListView(true);

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                // The old selection is kept before the swap so it can be redrawn unselected and
                // the new one drawn selected.
                E2G2ClusterItem oldSelectedMarker = selectedClusterItem;

                selectedClusterItem = clusterItem;

                reloadMarkers(oldSelectedMarker, false);
                reloadMarkers(selectedClusterItem, true);

                // Centres on the tapped marker while keeping the current zoom.
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(selectedClusterItem.getPosition(), mGoogleMap.getCameraPosition().zoom)));
                return true;
            }
        });

        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The cluster manager must still receive camera changes because this listener
                // takes the map's only camera-change slot. Example: with maxZoom 12, zoom 12 shows
                // the hint and zoom 13 hides it.
                clusterManager.onCameraChange(cameraPosition);
                boolean isInRange = cameraPosition.zoom > maxZoom;
                ViewUtils.setGone(v_zoomMapHintView, isInRange);
            }
        });

    }

    private void showListView(boolean isShow){
        lv_markersInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the offer details with its id and title. The host activity must be a HomeActivity, or
     * the cast fails.
     */
    protected void showDetails(Offer offer) {
        Bundle extras = new Bundle();
        extras.putInt("_id", offer.getId());
        extras.putString("title", offer.getTitle());

        ((HomeActivity) getActivity()).replaceFragment(DealPopularFragment.newInstance(extras), "fragment_offer_details", offer.getTitle(), true, true);
    }
}
