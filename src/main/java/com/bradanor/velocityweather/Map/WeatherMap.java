package com.bradanor.velocityweather.Map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerDataSource;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.StyleLayer.MapStyleLayer;
import com.bradanor.velocityweather.Map.Layers.StyleLayer.MapStyleLayerOptions;
import com.bradanor.velocityweather.Map.PointQuery.WeatherMapPointQuery;
import com.bradanor.velocityweather.Utilities.LocationManager;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.PermissionsManager;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class similar to GoogleMap that encapsulates access to a GoogleMap and organizes layers.
 */
public class WeatherMap implements AnimationControllerDataSource,
        GoogleMap.InfoWindowAdapter,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener,
        AnimationControllerListener,
        GoogleMap.OnPolygonClickListener,
        GoogleMap.OnPolylineClickListener,
        GoogleMap.OnMapLongClickListener {

    /**
     * Enumeration which describes all possible Map types which can be set using {@link #setMapType(int)}.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MAP_TYPE_NORMAL, MAP_TYPE_TERRAIN, MAP_TYPE_SATELLITE, MAP_TYPE_HYBRID, MAP_TYPE_NONE, MAP_TYPE_BARON_LIGHT, MAP_TYPE_BARON_DARK})
    public @interface MapType {
    }

    public static final int MAP_TYPE_NORMAL = GoogleMap.MAP_TYPE_NORMAL;
    public static final int MAP_TYPE_TERRAIN = GoogleMap.MAP_TYPE_TERRAIN;
    public static final int MAP_TYPE_SATELLITE = GoogleMap.MAP_TYPE_SATELLITE;
    public static final int MAP_TYPE_HYBRID = GoogleMap.MAP_TYPE_HYBRID;
    public static final int MAP_TYPE_NONE = GoogleMap.MAP_TYPE_NONE;
    public static final int MAP_TYPE_BARON_LIGHT = 100;
    public static final int MAP_TYPE_BARON_DARK = 101;

    /**
     * Enumeration which describes the states by which the animation can be affected to.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLAYING, PAUSED, STOPPED})
    public @interface AnimationState {
    }

    /**
     * Animation is running and processing through the AnimationLayer.
     */
    public static final int PLAYING = 0;

    /**
     * Animation is paused on a specific frame.
     */
    public static final int PAUSED = 1;

    /**
     * Animation has stopped because of some action (ie. drag, or new Layer) and should release any resources it's holding.
     */
    public static final int STOPPED = 2;

    protected GoogleMap googleMap;

    protected Context context;

    /**
     * Copy-on-write list: every loop below iterates a snapshot, so a layer may add or remove
     * layers from inside a callback without a ConcurrentModificationException. Order is kept
     * ascending by z-index by addLayer.
     */
    private List<Layer> layers = new CopyOnWriteArrayList<>();

    private AnimationController animationController;

    private OnWeatherMapClickListener weatherMapClickListener;

    private OnWeatherMapLongClickListener weatherMapLongClickListener;

    private boolean trackingModeEnabled = false;
    private OnWeatherMapTrackingModeChangeListener trackingModeChangeListener;
    /**
     * Recentres the camera on every location fix and keeps the current zoom. Each fix goes through
     * animateCamera, which also stops any running weather animation.
     */
    private LocationManager.OnLocationUpdateListener locationUpdateListener = new LocationManager.OnLocationUpdateListener() {
        @Override
        public void onLocationUpdate(LatLng location) {
            animateCamera(location, getCameraPosition().zoom);
        }

        // Intentionally empty: a disabled GPS leaves tracking mode and the camera unchanged.
        @Override
        public void gpsNotEnabled() {

        }
    };

    private WeatherMapPointQuery pointQuery;

    /**
     * When false, marker and info-window clicks are swallowed and not passed to layers or to the
     * map click path.
     */
    private boolean markerClickEnabled = true;

    /**
     * This is an overall opacity value, from 0.0 to 1.0 a Layer uses to determine how to draw itself.
     */
    private float layersOpacity = 1.0f;

    private int mapType = MAP_TYPE_NORMAL;

    private AnimationListener animationListener;

    /**
     * googleMap and context must be non-null; context must be an Activity if tracking mode is
     * used, because setTrackingModeEnabled casts it.
     */
    public WeatherMap(@NonNull GoogleMap googleMap, @NonNull Context context) {
        super();

        Preconditions.checkNotNull(googleMap, "googleMap cannot be null");
        Preconditions.checkNotNull(context, "context cannot be null");

        Log.v("Constructor");

        this.googleMap = googleMap;
        this.context = context;

        // This map is both the data source (which animations exist) and the listener (state
        // changes) of the controller.
        this.animationController = new AnimationController(this, this);
        this.pointQuery = new WeatherMapPointQuery();

        // default settings
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Runs after every camera stop, including programmatic moves. The weather animation is
        // stopped first, then each layer gets the new position and projection.
        googleMap.setOnCameraIdleListener(() -> {
            stopAnimation();
            notifyCameraChanged();
        });
        // The camera cannot zoom past level 20.
        googleMap.setMaxZoomPreference(20);

        googleMap.setInfoWindowAdapter(this);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnPolygonClickListener(this);
        googleMap.setOnPolylineClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Drag end is broadcast to every layer, not only the one that owns the marker.
                for (Layer layer : layers) layer.onMarkerDragEnd(marker);
            }
        });
    }

    /**
     * Called when the map camera has stopped moving to inform each layer.
     */
    private void notifyCameraChanged() {
        Log.v("notifyCameraChanged");
        for (Layer layer : layers) {
            layer.onCameraChange(getCameraPosition(), getProjection());
        }
    }

    /**
     * Returns the float which represents the size of each DP unit of screen pixel.
     */
    public float getScale() {
        // For example, a density of 2.0 means 10 dp is drawn as 20 screen pixels.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Add a new Layer and initialize it within this WeatherMap.
     */
    public <T extends Layer> T addLayer(@NonNull Class<T> layerClass, @NonNull LayerOptions options) {
        Preconditions.checkNotNull(layerClass, "layerClass cannot be null");
        Preconditions.checkNotNull(options, "layerOptions cannot be null");

        // Insertion index into the z-ordered list. The new layer goes before the first layer whose
        // z-index is greater than or equal to its own. For example, with z-indexes 0, 500, 500,
        // adding 500 gives index 1, so among equal z-indexes the newest layer is placed first.
        int index = 0;

        Log.v("addLayer - " + layerClass.toString());

        stopAnimation();

        // check for the same spot in the index to keep the layers in their layered order since most overlaps
        float zIndex = options.getZIndex();
        for (Layer layer : layers) {
            if (layer.getZIndex() >= zIndex) break;
            index++;
        }

        // newInstance needs a public no-argument constructor. Any failure in creating or
        // initializing the layer is printed and null is returned, and nothing is added to the
        // list.
        try {
            T layer = layerClass.newInstance();
            layer.initialize(context, this, options);
            layers.add(index, layer);
            return layer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clear() {
        Log.v("clear");
        // Resetting the map type first removes any style layers through removeLayersByType. The
        // loop below then releases whatever remains.
        setMapType(MAP_TYPE_NORMAL);

        Log.v("removeAllLayers");

        stopAnimation();
        List<Layer> toRemove = new ArrayList<>();
        for (Layer layer : layers) {
            layer.release();
            toRemove.add(layer);
        }

        layers.removeAll(toRemove);
    }

    /**
     * Clear out everything associated with this map.
     */
    public void invalidate() {
        Log.v("invalidate");
        // After this the instance is not meant to be reused. animationController and context are
        // null, so camera, layer and animation calls that reach them throw. The layers are
        // released and the location listener leaves the shared LocationManager first.
        this.animationListener = null;
        LocationManager.getInstance().removeLocationListener(context, locationUpdateListener);
        for (Layer layer : layers) layer.release();
        layers.clear();

        if (googleMap != null) {
            googleMap.clear();
        }

        animationController = null;
        weatherMapClickListener = null;
        weatherMapLongClickListener = null;
        trackingModeChangeListener = null;
        context = null;
    }

    /**
     * Remove a single layer from this WeatherMap.
     */
    public void removeLayer(@NonNull Layer layer) {
        Preconditions.checkNotNull(layer, "layer cannot be null");

        Log.v("removeAllLayers - " + layer.toString());

        stopAnimation();

        // The layer is released even if it was never added to this map. Removing an absent layer
        // is a no-op.
        layer.release();

        layers.remove(layer);

    }

    /**
     * Get all the layers currently added of a specific class type.
     *
     * @param layerClass The specific class to return.
     * @return A list which may be empty, of layers of the given type.
     */
    @NonNull
    public <T extends Layer> List<T> getLayersByType(Class<T> layerClass) {
        List<T> foundLayers = new ArrayList<>();
        for (Layer layer : layers) {
            // Exact class match only: subclasses of layerClass are not returned. That equality is
            // also what makes the unchecked cast hold.
            if (layer.getClass() == layerClass) {
                foundLayers.add((T) layer);
            }
        }

        return foundLayers;
    }

    /**
     * Remove a group of layers of the same type.
     */
    public <T extends Layer> void removeLayersByType(Class<T> layerClass) {
        Log.v("removeAllLayers - " + layerClass.toString());

        stopAnimation();
        List<T> toRemove = getLayersByType(layerClass);
        if (!toRemove.isEmpty()) {
            for (Layer layer : toRemove) {
                layer.release();
                layers.remove(layer);
            }
            // The controller is stopped a second time only when something was removed, after those
            // layers have left the list.
            animationController.stopAnimation();
        }
    }

    public CameraPosition getCameraPosition() {
        return googleMap.getCameraPosition();
    }

    public Projection getProjection() {
        return googleMap.getProjection();
    }

    /**
     * Start the animation.
     *
     * @return True if the animation can be played, false if there are no animations to start.
     * @see AnimationController
     */
    public boolean startAnimation() {
        // Uses the same filter as hasAnimations. A map whose only animations are DependedAnimation
        // instances cannot be started.
        if (!hasAnimations()) return false;

        animationController.startAnimation();
        return true;
    }

    /**
     * Stop the animation.
     *
     * @see AnimationController
     */
    public void stopAnimation() {
        animationController.stopAnimation();
    }

    /**
     * Pause the animation.
     *
     * @see AnimationController
     */
    public void pauseAnimation() {
        animationController.pauseAnimation();
    }

    /**
     * Sets the dwell period of the animation.
     *
     * @param dwellPeriod Time in milliseconds to pause.
     * @see AnimationController
     */
    public void setDwellPeriod(int dwellPeriod) {
        // Written straight into the controller with no range check.
        animationController.dwellPeriod = dwellPeriod;
    }

    public void setAnimationStep(int step) {
        animationController.animationStep = step;
    }

    /**
     * Percent is expected in 0..100; the value is passed on without clamping.
     */
    public void setAnimationProgress(@IntRange(from = 0, to = 100) int percent) {
        animationController.setAnimationProgress(percent);
    }

    /**
     * Determines whether the WeatherMap contains any layers with animation, regardless of visibility.
     */
    public boolean hasAnimations() {
        for (Layer layer : layers) {
            if (layer instanceof AnimationLayer) {
                Animation animation = ((AnimationLayer) layer).getAnimation();
                // DependedAnimation instances do not count. getAnimations below still returns them
                // to the controller.
                if (animation != null && !(animation instanceof DependedAnimation)) return true;
            }
        }
        return false;
    }

    /**
     * Determines which animation state this WeatherMap is in.
     *
     * @see AnimationController
     * @see #PLAYING
     * @see #PAUSED
     * @see #STOPPED
     */
    @AnimationState
    public int getAnimationState() {
        // maps the controller's states onto this map's states
        switch (animationController.getAnimationState()) {
            case AnimationController.PLAYING:
                return PLAYING;
            case AnimationController.PAUSED:
                return PAUSED;
            case AnimationController.STOPPED:
                return STOPPED;
            case AnimationController.LOADING:
                // A loading controller is also reported as PLAYING.
                return PLAYING;
        }

        // Any other controller value is reported as STOPPED.
        return STOPPED;
    }

    /**
     * Called when the animation needs to collect all the underlying layers that actually implement animations.
     */
    @Override
    public List<Animation> getAnimations(AnimationController controller) {
        List<Animation> animations = new ArrayList<>();
        for (Layer layer : layers) {
            if (layer instanceof AnimationLayer) {
                Animation animation = ((AnimationLayer) layer).getAnimation();
                // Animation layers without an animation are skipped, so the list may be empty but
                // never holds null.
                if (animation == null) continue;
                animations.add(animation);
            }
        }
        return animations;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Convenience Methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * Determines whether to allow scrolling gestures for the map which moves the map camera.
     */
    public void setScrollGesturesEnabled(boolean enabled) {
        if (googleMap != null) {
            googleMap.getUiSettings().setScrollGesturesEnabled(enabled);
        }
    }

    /**
     * Determines whether to allow zoom gestures for the map which changes the zoom of the map camera.
     */
    public void setZoomGesturesEnabled(boolean enabled) {
        if (googleMap != null) {
            googleMap.getUiSettings().setZoomGesturesEnabled(enabled);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Tracking Mode Methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * Set whether the map should track the user's location.
     */
    public void setTrackingModeEnabled(boolean enabled) {
        // A repeated call with the current value does nothing and does not notify the listener.
        if (this.trackingModeEnabled == enabled) return;

        if (this.googleMap != null) {
            // Disabling while the my-location layer is already off needs no permission, so only
            // the flag and the location listener are cleared.
            if(!enabled && !googleMap.isMyLocationEnabled()) {
                this.trackingModeEnabled = false;
                LocationManager.getInstance().removeLocationListener(context, locationUpdateListener);
            }
            else {
                // Requires context to be an Activity; otherwise the cast throws
                // ClassCastException. The permission is requested on each pass through this
                // branch.
                PermissionsManager.requestPermissions((Activity) this.context, Manifest.permission.ACCESS_FINE_LOCATION, 239);

                // When the permission is not yet granted, the state is left unchanged. The
                // listener below is still called, with the old value.
                if (PermissionsManager.hasPermissions((Activity) this.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    this.trackingModeEnabled = enabled;
                    this.googleMap.setMyLocationEnabled(enabled);

                    if (enabled) LocationManager.getInstance().addLocationListener(context, locationUpdateListener);
                    else LocationManager.getInstance().removeLocationListener(context, locationUpdateListener);
                }
            }

            // Receives the resulting state, which may differ from the requested one.
            if (trackingModeChangeListener != null) {
                trackingModeChangeListener.onTrackingModeChange(this.trackingModeEnabled);
            }

        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Camera Methods
    //////////////////////////////////////////////////////////////////////////
    public void moveCamera(CameraUpdate cameraUpdate) {
        stopAnimation();
        // The weather animation is stopped even when the update is null and the camera does not
        // move.
        if (googleMap != null && cameraUpdate != null) {
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Move camera to a new position using the given update.
     * Will replace any default animation.
     */
    public void animateCamera(CameraUpdate cameraUpdate) {
        // Fixed 200 ms duration for this overload and the LatLng overload below.
        int weatherMapDefaultUpdateTimeMS = 200;
        animateCamera(cameraUpdate, weatherMapDefaultUpdateTimeMS, null);
    }

    /**
     * Move camera to a new position using the given update and callback on completion.
     * Will replace any default animation.
     */
    public void animateCamera(CameraUpdate cameraUpdate, int durationMs, GoogleMap.CancelableCallback callback) {
        stopAnimation();
        if (googleMap != null && cameraUpdate != null) {
            googleMap.animateCamera(cameraUpdate, durationMs, callback);
        }
    }

    /**
     * Move camera to a new position using the given update.
     * Will replace any default animation.
     */
    public void moveCamera(LatLng location, float zoomLevel) {
        stopAnimation();
        if (googleMap != null && location != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, zoomLevel);
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Move camera to a new position using the given update.
     * Will replace any default animation.
     */
    public void animateCamera(LatLng location, float zoomLevel) {
        stopAnimation();
        if (googleMap != null && location != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, zoomLevel);
            googleMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Move camera to a new position using the given update and callback on completion.
     * Will replace any default animation.
     */
    public void animateCamera(LatLng location, float zoomLevel, GoogleMap.CancelableCallback callback) {
        int weatherMapDefaultUpdateTimeMS = 200;
        animateCamera(location, zoomLevel, weatherMapDefaultUpdateTimeMS, callback);
    }

    /**
     * Move camera to a new position using the given update.
     * Will replace any default animation.
     */
    public void animateCamera(LatLng location, float zoomLevel, int durationMs, GoogleMap.CancelableCallback callback) {
        stopAnimation();
        if (googleMap != null && location != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, zoomLevel);
            googleMap.animateCamera(cameraUpdate, durationMs, callback);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Map Methods
    //////////////////////////////////////////////////////////////////////////
    public void setPadding(int left, int top, int right, int bottom) {
        // No null check here, unlike the camera methods.
        googleMap.setPadding(left, top, right, bottom);
    }

    /**
     * Get the {@code MapType} currently being used.
     *
     * @see #setMapType(int)
     */
    @MapType
    public int getMapType() {
        return mapType;
    }

    /**
     * Baron types use an empty Google base map plus two style layers. Any other value is passed to
     * GoogleMap unchanged.
     */
    public void setMapType(@MapType int mapType) {
        // Same type: returns early, so existing style layers are not rebuilt.
        if (this.mapType == mapType) return;

        Log.v("setMapType - " + mapType);
        // Also stops the animation, because removeLayersByType does.
        removeLayersByType(MapStyleLayer.class);

        if (mapType == MAP_TYPE_BARON_LIGHT) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            // At z-index 0 the base style goes below every layer with a higher z-index. At 500 the
            // overlay style goes above every layer below 500.
            addLayer(MapStyleLayer.class, new MapStyleLayerOptions("merged-baronweather-base").zIndex(0));
            addLayer(MapStyleLayer.class, new MapStyleLayerOptions("merged-baronweather-overlays").zIndex(500));
            this.mapType = mapType;
        } else if (mapType == MAP_TYPE_BARON_DARK) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            addLayer(MapStyleLayer.class, new MapStyleLayerOptions("baron-black-base").zIndex(0));
            addLayer(MapStyleLayer.class, new MapStyleLayerOptions("baron-black-overlays").zIndex(500));
            this.mapType = mapType;
        } else {
            googleMap.setMapType(mapType);
            this.mapType = mapType;
        }
    }

    public void setMarkerClickEnabled(boolean enabled) {
        markerClickEnabled = enabled;
    }

    /**
     * Query the layers for data at the given coordinate and return all of the
     * {@link PointQuery} models to the callback.
     *
     * @param coordinate The coordinate to find values closest to.
     * @param callback   The callback to return all the models.
     */
    public void getPointQueries(@NonNull LatLng coordinate, @NonNull PointQueriesCallback callback) {
        Preconditions.checkNotNull(coordinate, "coordinate cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        pointQuery.getPointQueries(coordinate, layers, new PointQueriesCallbackWrapper(callback));
    }

    /**
     * Deselect any selected markers found in the collection of layers.
     */
    public void deselectMarkers() {
        Layer selectedLayer = null;
        for (Layer layer : layers) {
            // Only the first selected layer found is deselected.
            if (layer.isSelected()) {
                selectedLayer = layer;
                break;
            }
        }

        if (selectedLayer != null) {
            selectedLayer.deselect();
        }
    }

    /**
     * Returns the opacity value which represents the global opacity for all layers.
     */
    float getLayersOpacity() {
        return this.layersOpacity;
    }

    /**
     * Set the opacity for all layers. A value of 0.0f through 1.0f (clamped between).
     */
    public void setLayersOpacity(@FloatRange(from = 0, to = 1) float opacity) {
        // For example, 1.4 becomes 1.0 and -0.2 becomes 0.0. Each layer is then asked to redraw
        // with the new value.
        this.layersOpacity = Math.max(0, Math.min(1, opacity));

        for (Layer layer : layers) {
            layer.updateOpacity();
        }
    }


    public void setOnWeatherMapClickListener(OnWeatherMapClickListener listener) {
        this.weatherMapClickListener = listener;
    }

    public void setOnWeatherMapLongClickListener(OnWeatherMapLongClickListener listener) {
        this.weatherMapLongClickListener = listener;
    }

    public void setOnWeatherMapTrackingModeChangeListener(OnWeatherMapTrackingModeChangeListener listener) {
        this.trackingModeChangeListener = listener;
    }

    /**
     * Set a listener which is called back when the animation has changed state.
     */
    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    @Nullable
    private Layer findLayerByMarker(Marker marker) {
        for (Layer layer : layers) {
            // The first matching layer in z-order owns the marker.
            if (layer.matchesMarker(marker)) return layer;
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // InfoWindowAdapter
    //////////////////////////////////////////////////////////////////////////

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null lets GoogleMap fall back to getInfoContents and then to its default
        // window.
        if (marker == null) return null;
        Layer layer = findLayerByMarker(marker);
        if (layer == null) return null;

        return layer.getInfoWindow(context, marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (marker == null) return null;
        Layer layer = findLayerByMarker(marker);
        if (layer == null) return null;

        return layer.getInfoContents(context, marker);
    }

    ///////////////////////////////////////////////////////////////////////////
    // InfoWindowClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Info-window clicks obey the same switch as marker clicks.
        if (markerClickEnabled == false) return;
        if (marker == null) return;

        Layer layer = findLayerByMarker(marker);
        if (layer == null) return;

        layer.onInfoWindowClick(marker);
    }

    ///////////////////////////////////////////////////////////////////////////
    // MarkerClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the event, so GoogleMap's default marker behaviour (centring and
        // showing the info window) does not run. This also applies while clicks are disabled.
        if (markerClickEnabled == false) return true;

        // Any earlier selection is cleared before the new marker is handled.
        deselectMarkers();

        if (marker == null) return true;

        Layer layer = findLayerByMarker(marker);
        if (layer == null) {
            // looks like this isn't an active marker in this weathermap, so route to map click
            onMapClick(marker.getPosition());
            return true;
        }

        //if the layer handles the click, it should return true
        //if false is returned we should pass it through to the map event
        if (!layer.handleMarkerClick(marker)) {
            onMapClick(marker.getPosition());
        }
        // Always consumed, whether the layer handled the click or it was rerouted as a map click.
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // MapClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onMapClick(LatLng position) {
        deselectMarkers();
        // Layers see the click before the external listener.
        for (Layer layer : layers) layer.onMapClick(position);

        if (weatherMapClickListener != null) {
            weatherMapClickListener.onWeatherMapClick(position);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // PolygonClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPolygonClick(Polygon polygon) {
        for (Layer layer : layers) layer.onSelectPolygon(polygon);
    }

    ///////////////////////////////////////////////////////////////////////////
    // PolylineClickListener
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onPolylineClick(Polyline polyline) {
        for (Layer layer : layers) layer.onSelectPolyline(polyline);
    }

    ///////////////////////////////////////////////////////////////////////////
    // AnimationControllerListener Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onAnimationLoadingStart(AnimationController controller) {
        if (animationListener != null) {
            animationListener.onAnimationLoadingStart(this);
        }
    }

    @Override
    public void onAnimationLoadingProgressChanged(AnimationController controller, int progress, int max) {
        if (animationListener != null) {
            animationListener.onAnimationLoadingProgressChanged(this, progress, max);
        }
    }

    @Override
    public void onAnimationLoadingFinish(AnimationController controller) {
        if (animationListener != null) {
            animationListener.onAnimationLoadingFinish(this);
        }
    }

    @Override
    public void onAnimationPrepare(AnimationController controller) {
    }

    @Override
    public void onAnimationStart(AnimationController controller) {
        if (animationListener != null) {
            animationListener.onAnimationStart(this);
        }
    }

    @Override
    public void onAnimationStop(AnimationController controller) {
        if (animationListener != null) {
            animationListener.onAnimationStop(this);
        }
    }

    @Override
    public void onAnimationProgressChanged(AnimationController controller, Date date, int frameIndex) {
        if (animationListener != null) {
            animationListener.onAnimationProgressChanged(this, date, frameIndex);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interfaces
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Listener for product instance updates of layers.
     */
    public interface OnWeatherMapProductInstancesListener {

        /**
         * Called with the product instances of a layer.
         */
        void onProductInstancesUpdate(Layer layer, List<ProductInstance> productInstances);

    }

    public interface OnWeatherMapClickListener {
        public void onWeatherMapClick(LatLng position);
    }

    public interface OnWeatherMapTrackingModeChangeListener {
        public void onTrackingModeChange(boolean enabled);
    }

    public interface OnWeatherMapLongClickListener {
        public void onWeatherMapLongClick(LatLng position);
    }

    public interface AnimationListener {
        public void onAnimationStart(WeatherMap weatherMap);

        public void onAnimationStop(WeatherMap weatherMap);

        public void onAnimationProgressChanged(WeatherMap weatherMap, Date frameDate, int frameCount);

        public void onAnimationLoadingStart(WeatherMap weatherMap);

        public void onAnimationLoadingProgressChanged(WeatherMap weatherMap, int progress, int max);

        public void onAnimationLoadingFinish(WeatherMap weatherMap);
    }

    public interface PointQueriesCallback {
        public void onPointQueriesLoaded(List<PointQuery> pointQueries);

        public void onDataNotAvailable();
    }

    ///////////////////////////////////////////////////////////////////////////
    // GoogleMap.OnMapLongClickListener Methods
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Unlike onMapClick, the external listener runs before the layers and no markers are
        // deselected.
        if(weatherMapLongClickListener!= null) weatherMapLongClickListener.onWeatherMapLongClick(latLng);

        //propagate to layers
        for(Layer layer: layers) layer.onMapLongClick(latLng);
    }
}
