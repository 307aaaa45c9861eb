/*
 * Shows one listing on a map, centred on its address with a marker that carries its title and full
 * address. newInstance stores the arguments, onViewCreated reads the listing under arg_listing and
 * asks the child map fragment gmap for its map, and onMapReady places the camera and marker once
 * the map is available.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Address;
import com.e2g2.E2G2.model.Listing;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ItemMapFragment extends BaseFragment implements OnMapReadyCallback {

    private Listing mItem;

    public ItemMapFragment() {
    }

    public static ItemMapFragment newInstance(Bundle bundle) {
        ItemMapFragment fragment = new ItemMapFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before onMapReady runs, since onMapReady reads the listing's address from
        // it.
        mItem = getArguments().getParcelable("arg_listing");

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.gmap);

        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap map) {

        Address address = mItem.getAddress();
        // Add a marker for this item and set the camera
        LatLng listingPosition = new LatLng(address.getLatitude(), address.getLongitude());

        // Zoom level 15 frames the streets around the point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(listingPosition, 15));

        // The marker uses the app launcher icon and shows the listing's title and complete
        // address.
        map.addMarker(new MarkerOptions()
                .position(listingPosition)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher))
                .title(mItem.getTitle())
                .snippet(mItem.getCompleteAddress()));
    }
}
