/*
 * Shows a list of Parcelable results on a Google map with marker clustering, as a base for
 * subclasses that place the markers. The list arrives in the fragment arguments under
 * results_list. onViewCreated creates the MapView and requests the map asynchronously. onMapReady
 * then wires a ClusterManager and CustomRenderer to the map, and once the tiles have loaded it
 * calls the subclass's setupMap and fades out the progress overlay. Marker icons are drawn at run
 * time with the item count on a cluster bitmap, and selectedCluster and selectedClusterItem decide
 * whether the renderer and the reload methods use the selected icon.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.E2G2ClusterItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ResultsMapFragment<K extends Parcelable> extends BaseFragment implements
		OnMapReadyCallback {

	protected MapView mMapView;
	protected GoogleMap mGoogleMap;
	protected ClusterManager<E2G2ClusterItem> clusterManager;
	/**
	 * Lookup tables for subclasses: markerOfferMap links a clustered item back to its result and
	 * markerLocation links a result to its coordinates; both are replaced with empty maps on every
	 * onResume.
	 */
	protected Map<E2G2ClusterItem, K> markerOfferMap = new HashMap<>();
	protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
	protected HashMap<K, LatLng> markerLocation = new HashMap<>();
	protected List<K> items;
	/**
	 * Camera position captured in onDestroyView before the map is cleared; because the instance is
	 * retained, it outlives the view.
	 */
	protected CameraPosition cp;
	/**
	 * Current selection; the renderer and the reload methods compare clusters and items against
	 * these to pick the selected icon.
	 */
	protected Cluster<E2G2ClusterItem> selectedCluster;
	protected E2G2ClusterItem selectedClusterItem;
	/**
	 * Shared paint for the count label, set to white, centred and sized from map_cluster_text_size
	 * in onCreate.
	 */
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RelativeLayout progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The fragment instance, and with it items, the selection and cp, survives configuration
		// changes; only the view and the map are rebuilt.
		setRetainInstance(true);

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.map_cluster_text_size));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_deals_map, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_showAsList) {
			// Switching to the list view pops this fragment off the back stack, returning to the
			// screen beneath it.
			getActivity().getSupportFragmentManager().popBackStack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// MapView needs each lifecycle event forwarded by hand, which this and the other lifecycle
		// overrides do.
		mMapView.onResume();
		super.onResume();
		// Entries from an earlier visit are dropped each time the fragment resumes.
		markerLocation = new HashMap<>();
		markerOfferMap = new HashMap<>();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves the camera and releases the map, so the next onMapReady, which only wires a map
		// while mGoogleMap is null, sets up the new one.
		if (mGoogleMap != null) {
			cp = mGoogleMap.getCameraPosition();
			mGoogleMap.clear();
			mGoogleMap = null;
		}
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map, container, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without a results_list argument, items keeps its previous value, which is null on first
		// creation.
		if (getArguments() != null && getArguments().containsKey("results_list")) {
			items = getArguments().getParcelableArrayList("results_list");
		}

		mMapView = ((MapView) view.findViewById(R.id.view_map));
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume();
		// The map arrives later through onMapReady on this fragment.
		mMapView.getMapAsync(this);
		ButterKnife.inject(this, view);
	}

	@Override
	public void onMapReady(GoogleMap mGoogleMap) {
		// The guard limits setup to once per view: onDestroyView nulls mGoogleMap, so a rebuilt
		// view gets a fresh cluster manager and renderer.
		if (this.mGoogleMap == null) {
			this.mGoogleMap = mGoogleMap;
			this.mGoogleMap.setMyLocationEnabled(false);
			this.mGoogleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
			this.mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

			// The cluster manager must exist before CustomRenderer is built, because the
			// renderer's constructor passes clusterManager to its superclass.
			clusterManager = new ClusterManager<>(getActivity(), this.mGoogleMap);
			CustomRenderer renderer = new CustomRenderer();
			clusterManager.setRenderer(renderer);
			// Routing camera changes and marker clicks through the cluster manager lets it
			// re-cluster on zoom and dispatch clicks to clusters or items.
			this.mGoogleMap.setOnCameraChangeListener(clusterManager);
			this.mGoogleMap.setOnMarkerClickListener(clusterManager);
			this.mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					// The subclass gets no marker list and zoomToBounds set to true.
					setupMap(null, true);

					/** fade out the progress overlay once the map is shown **/
					Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(),
							android.R.anim.fade_out);
					fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}
						@Override
						public void onAnimationEnd(Animation animation) {
							if (progress != null) {
								progress.setVisibility(View.GONE);
							}

						}
						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					progress.startAnimation(fadeAnimation);
				}
			});
			MapsInitializer.initialize(getActivity());
		}
	}

	/**
	 * Builds a marker icon with size printed at its centre; the decoded drawable is copied as a
	 * mutable ARGB_8888 bitmap because a Canvas cannot draw onto an immutable one.
	 */
	public BitmapDescriptor getMarkerIcon(int size, boolean selected) {
		Bitmap origenalMarker = BitmapFactory.decodeResource(getResources(), (selected) ? R.drawable
				.ic_cluster_selected : R.drawable.ic_cluster);
		Bitmap editableMarker = origenalMarker.copy(Bitmap.Config.ARGB_8888, true);
		Rect bounds = new Rect();
		String number = String.valueOf(size);
		paint.getTextBounds(number, 0, number.length(), bounds);

		float centreX = origenalMarker.getWidth() / 2f;
		// Centres the text vertically: bounds.top is negative above the baseline, so subtracting
		// it moves the baseline down. For a 100px icon with text top -30 and height 30, (100-30)/2
		// + 30 = 65, so the glyph spans 35 to 65.
		float centreY = (origenalMarker.getHeight() - bounds.height()) / 2f - bounds.top;
		Canvas canvas = new Canvas(editableMarker);
		canvas.drawText(number, centreX, centreY, paint);
		return BitmapDescriptorFactory.fromBitmap(editableMarker);
	}

	/**
	 * Re-draws the icon of the cluster marker at the cluster's position, e.g. when switching
	 * between selected and normal; only the first match is updated, and a null cluster is ignored.
	 */
	public void reloadCluster(Cluster<E2G2ClusterItem> cluster, boolean selected) {
		if (cluster == null) {
			return;
		}
		Collection<Marker> markers = clusterManager.getClusterMarkerCollection().getMarkers();
		final LatLng position = cluster.getPosition();
		for (Marker m : markers) {
			if (position.equals(m.getPosition())) {
				m.setIcon(getMarkerIcon(cluster.getSize(), selected));
				return;
			}
		}
	}

	/**
	 * Works like reloadCluster but for single items: every non-cluster marker at the item's exact
	 * position gets the count-one icon, so items sharing coordinates all change together.
	 */
	public void reloadMarkers(E2G2ClusterItem clusterItem, boolean selected) {
		if (clusterItem == null) {
			return;
		}
		Collection<Marker> markers = clusterManager.getMarkerCollection().getMarkers();
		for (Marker m : markers) {
			if (m.getPosition().equals(clusterItem.getPosition())) {
				m.setIcon(getMarkerIcon(1, selected));
			}
		}
	}

	/**
	 * Implemented by subclasses; onMapLoaded calls it with a null list and zoomToBounds set to
	 * true.
	 */
	protected abstract void setupMap(List<Marker> list, boolean zoomToBounds);

	/**
	 * Picks icons whenever the cluster manager draws markers, reading the selection fields on each
	 * render so that re-clustering keeps the highlighted state.
	 */
	protected class CustomRenderer extends DefaultClusterRenderer<E2G2ClusterItem> {

		public CustomRenderer() {
			// Reads mGoogleMap and clusterManager from the outer fragment, so it must be
			// constructed after both are set, as onMapReady does.
			super(getActivity().getApplicationContext(), mGoogleMap, clusterManager);
		}

		@Override
		protected void onBeforeClusterItemRendered(E2G2ClusterItem item, MarkerOptions markerOptions) {
			// A single item always shows the count 1 and is selected only when it equals
			// selectedClusterItem.
			markerOptions.icon(getMarkerIcon(1, (selectedClusterItem != null && selectedClusterItem
					.equals(item))));
		}

		@Override
		protected void onBeforeClusterRendered(Cluster<E2G2ClusterItem> cluster,
										MarkerOptions markerOptions) {
			markerOptions.icon(getMarkerIcon(cluster.getSize(), (selectedCluster != null && selectedCluster
					.equals(cluster))));
		}

		@Override
		protected boolean shouldRenderAsCluster(Cluster cluster) {
			// Only groups of two or more items are drawn as a cluster.
			return cluster.getSize() > 1;
		}
	}
}
