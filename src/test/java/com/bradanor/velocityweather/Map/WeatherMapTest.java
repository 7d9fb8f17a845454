/*
 * Drives WeatherMap through a WeatherMapView placed in a Robolectric activity. Layer subclasses
 * record every callback in the shared static log, so the tests can check the order in which the
 * map dispatches events. The tests cover z-ordered click dispatch and removal, styled map types
 * and opacity, frame animation timing, marker, shape and info-window routing, point queries
 * answered on background threads, camera moves and padding, and location tracking. The main looper
 * is advanced only by hand, so timed animation ticks run only when step idles it.
 */
package com.bradanor.velocityweather.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.StyleLayer.MapStyleLayer;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeatherMapTest {
    /**
     * addLayer builds layers from a Class, so every nested layer writes here instead of into a
     * list passed to it; setUp clears it before each test.
     */
    static final List<String> log = new ArrayList<>();

    /** A layer of the library's caller that logs its events under its class and z-index. */
    public static class NamedLayer extends Layer {
        Marker marker;
        boolean handlesClicks, selected;
        final View infoWindow = new View(RuntimeEnvironment.getApplication());

        /**
         * Adding the z-index to the name lets two layers of the same class, added at different z,
         * be told apart in the log.
         */
        String name() { return getClass().getSimpleName() + (int) getZIndex(); }
        @Override public void release() { log.add("release " + name()); }
        @Override public void onMapClick(LatLng position) { log.add("click " + name()); }
        @Override public void onMapLongClick(LatLng position) { log.add("long " + name()); }
        @Override public void onSelectPolygon(Polygon polygon) { log.add("polygon " + name()); }
        @Override public void onSelectPolyline(Polyline polyline) { log.add("polyline " + name()); }
        @Override public void onMarkerDragEnd(Marker marker) { log.add("drag " + name()); }
        @Override public void onCameraChange(CameraPosition position, Projection projection) { log.add("camera " + name()); }
        @Override public boolean matchesMarker(Marker marker) { return marker == this.marker; }
        /**
         * The result of a marker click comes from handlesClicks and is stored as the selection. A
         * test can therefore choose whether the layer consumes the click and whether it is later
         * asked to deselect.
         */
        @Override public boolean handleMarkerClick(Marker marker) { log.add("marker " + name()); selected = handlesClicks; return handlesClicks; }
        @Override public View getInfoWindow(Context context, Marker marker) { return infoWindow; }
        @Override public void onInfoWindowClick(Marker marker) { log.add("info " + name()); }
        @Override public boolean isSelected() { return selected; }
        @Override public void deselect() { log.add("deselect " + name()); selected = false; }
    }

    /**
     * getLayersByType(NamedLayer.class) leaves this subclass out, so type lookups match the exact
     * class, not subclasses.
     */
    public static class OtherLayer extends NamedLayer {}

    public static class FramesLayer extends AnimationLayer {
        Animation animation;
        @Override public Animation getAnimation() { return animation; }
    }

    /**
     * Answers on a new thread, so the map has to combine callbacks that arrive off the main
     * thread. A null answer reports that no data is available.
     */
    public static class QueryLayer extends Layer implements PointQueryContract {
        PointQuery answer;
        @Override public void getPointQuery(@NonNull LatLng coordinate, @NonNull Callback callback) {
            new Thread(() -> {
                if (answer == null) callback.onDataNotAvailable();
                else callback.onPointQueriesLoaded(List.of(answer));
            }).start();
        }
    }

    /**
     * Frames are given in seconds and in any order. With holdLoads set, loadFrame keeps its
     * callbacks in held instead of completing them, so a test can finish loading later.
     */
    static class Frames extends Animation {
        final String name;
        final List<Date> dates;
        final List<FrameLoadCallback> held = new ArrayList<>();
        boolean holdLoads;

        Frames(String name, long... seconds) {
            this.name = name;
            dates = new ArrayList<>();
            // Seconds become epoch milliseconds here; showFrame divides by 1000 again, so the log
            // shows the same numbers.
            for (long second : seconds) dates.add(new Date(second * 1000));
        }
        @Override public List<Date> getFrameDates() { return dates; }
        @Override public void loadFrame(Date date, FrameLoadCallback callback) {
            if (holdLoads) held.add(callback);
            else callback.onFrameLoaded();
        }
        @Override public void showFrame(Date date) { log.add(name + " " + date.getTime() / 1000); }
        @Override public void showLive() { log.add(name + " live"); }
    }

    /**
     * A dependent animation with its own dates. The animation test shows that, for each frame of
     * the main layer, it displays its latest date that is not after that frame.
     */
    static class Background extends DependedAnimation {
        final Frames frames;
        Background(long... seconds) { frames = new Frames("sat", seconds); }
        @Override public List<Date> getFrameDates() { return frames.dates; }
        @Override public void loadFrame(Date date, FrameLoadCallback callback) { callback.onFrameLoaded(); }
        @Override public void showFrame(Date date) { frames.showFrame(date); }
        @Override public void showLive() { frames.showLive(); }
    }

    private Activity activity;
    private WeatherMapView view;
    private WeatherMap map;

    @Before
    public void setUp() {
        log.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new WeatherMapView(activity);
        activity.setContentView(view);
        // The MapView lifecycle calls come before the async request. Idling the looper runs the
        // posted ready callback, so map is set before the next line uses it.
        view.onCreate(null);
        view.onResume();
        view.getWeatherMapAsync(new WeatherMapView.OnWeatherMapReadyCallback() {
            @Override public void onWeatherMapLoaded(WeatherMap weatherMap) { map = weatherMap; }
            @Override public void onWeatherMapFailedLoading(Error error) { }
        });
        shadowOf(getMainLooper()).idle();
        // This map-level listener records the latitude, which tells the tests which click reached
        // the map after the layers.
        map.setOnWeatherMapClickListener(position -> log.add("map click " + position.latitude));
    }

    private NamedLayer add(Class<? extends NamedLayer> type, float zIndex) {
        return map.addLayer(type, new LayerOptions().zIndex(zIndex));
    }

    @Test
    public void layersKeepZOrderAndAreFoundAndRemovedByType() {
        // Clicks reach the layers in ascending z-index. Among equal z, the layer added later comes
        // first: OtherLayer10 runs before NamedLayer10, which was added earlier. The map's own
        // listener runs last.
        NamedLayer a = add(NamedLayer.class, 10);
        NamedLayer b = add(NamedLayer.class, 5);
        add(OtherLayer.class, 10);
        map.onMapClick(new LatLng(1, 2));
        assertEquals(List.of("click NamedLayer5", "click OtherLayer10", "click NamedLayer10", "map click 1.0"), log);
        // Lookup by type returns layers in the same z order: b (5) before a (10).
        assertEquals(List.of(b, a), map.getLayersByType(NamedLayer.class));

        log.clear();
        // Every removal path releases its layers: by type, one layer, then clear for the rest.
        // Afterwards only the map listener hears the click.
        map.removeLayersByType(OtherLayer.class);
        map.removeLayer(b);
        map.clear();
        map.onMapClick(new LatLng(3, 4));
        assertEquals(List.of("release OtherLayer10", "release NamedLayer5", "release NamedLayer10", "map click 3.0"), log);
    }

    @Test
    public void styledMapTypesAddTheirLayersAndFollowTheOpacity() throws Exception {
        // Tile URLs are built from this base; the test only compares their text.
        SDKConfiguration.serviceUrl = "http://127.0.0.1:8080";
        // GoogleMap here exposes its tile overlays and listeners as fields, which the assertions
        // read directly.
        GoogleMap googleMap = map.googleMap;
        // A styled type sets the underlying map to MAP_TYPE_NONE and draws through two
        // MapStyleLayers: one at z 0, below the weather layers, and one at 500.
        map.setMapType(WeatherMap.MAP_TYPE_BARON_DARK);
        assertEquals(WeatherMap.MAP_TYPE_BARON_DARK, map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_NONE, googleMap.getMapType());
        List<MapStyleLayer> styles = map.getLayersByType(MapStyleLayer.class);
        assertEquals(0, styles.get(0).getZIndex(), 0);
        assertEquals(500, styles.get(1).getZIndex(), 0);
        TileOverlay base = googleMap.tileOverlays.get(0);
        assertEquals(0, base.getZIndex(), 0);
        // getTileUrl takes (x, y, zoom) and the path orders them zoom/x/y, so (1, 2, 3) gives
        // /3/1/2.png.
        assertEquals("http://127.0.0.1:8080/tiles/baron-black-base/3/1/2.png", base.getTileProvider().getTileUrl(1, 2, 3).toString());

        // Opacity becomes transparency: 1 − 0.25 = 0.75 on every overlay.
        map.setLayersOpacity(0.25f);
        for (TileOverlay overlay : googleMap.tileOverlays) assertEquals(0.75f, overlay.getTransparency(), 1e-6);
        // Switching from one styled type to another replaces the style layers rather than adding
        // to them, so there are still two overlays.
        map.setMapType(WeatherMap.MAP_TYPE_BARON_LIGHT);
        assertEquals(2, googleMap.tileOverlays.size());
        assertTrue(googleMap.tileOverlays.get(1).getTileProvider().getTileUrl(0, 0, 0).toString().contains("merged-baronweather-overlays"));

        // A plain Google type removes the style layers and their overlays and passes the type on
        // to the underlying map.
        map.setMapType(WeatherMap.MAP_TYPE_NORMAL);
        assertTrue(googleMap.tileOverlays.isEmpty());
        assertTrue(map.getLayersByType(MapStyleLayer.class).isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
    }

    /**
     * Records what the animation listener reports, while log keeps the frames that were shown.
     */
    private final List<String> animationEvents = new ArrayList<>();

    private void listenToAnimation() {
        map.setAnimationListener(new WeatherMap.AnimationListener() {
            @Override public void onAnimationStart(WeatherMap weatherMap) { animationEvents.add("start"); }
            @Override public void onAnimationStop(WeatherMap weatherMap) { animationEvents.add("stop"); }
            @Override public void onAnimationProgressChanged(WeatherMap weatherMap, Date frameDate, int frame) { animationEvents.add("frame " + frame); }
            @Override public void onAnimationLoadingStart(WeatherMap weatherMap) { animationEvents.add("loading"); }
            @Override public void onAnimationLoadingProgressChanged(WeatherMap weatherMap, int progress, int max) { animationEvents.add(progress + "/" + max); }
            @Override public void onAnimationLoadingFinish(WeatherMap weatherMap) { animationEvents.add("loaded"); }
        });
    }

    /**
     * Moves the main looper's clock forward by millis, running every animation tick due in that
     * time, and returns only the frames shown during it.
     */
    private List<String> step(long millis) {
        log.clear();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        return new ArrayList<>(log);
    }

    @Test
    public void animationLoadsPlaysDwellsPausesAndStops() {
        listenToAnimation();
        // Each frame is held for 2000 ms. After the last frame the animation waits 5000 ms before
        // starting over.
        map.setAnimationStep(2000);
        map.setDwellPeriod(5000);
        FramesLayer radar = map.addLayer(FramesLayer.class, new LayerOptions().zIndex(10));
        radar.animation = new Frames("radar", 3000, 1000, 2000);
        FramesLayer satellite = map.addLayer(FramesLayer.class, new LayerOptions().zIndex(20));
        satellite.animation = new Background(500, 2500);

        assertTrue(map.startAnimation());
        // Frames are sorted, so 1000 comes first although 3000 was listed first. Loading counts 6
        // steps, not 3 + 2 = 5, so the satellite layer is counted once per radar frame. Start and
        // frame 0 follow only after loading is reported finished.
        assertEquals(List.of("loading", "1/6", "2/6", "3/6", "4/6", "5/6", "6/6", "loaded", "start", "frame 0"), animationEvents);
        // Frame 0 pairs the earliest radar date with the latest satellite date not after it: 500 ≤
        // 1000.
        assertEquals(List.of("radar 1000", "sat 500"), log);
        assertEquals(WeatherMap.PLAYING, map.getAnimationState());
        assertEquals(List.of("radar 2000", "sat 500"), step(2000));
        // At 3000 the satellite moves to 2500, its latest date that is not after 3000.
        assertEquals(List.of("radar 3000", "sat 2500"), step(2000));
        // The last frame appeared at 4000; 4000 ms later the 5000 ms wait is not yet over, so
        // nothing is shown.
        assertEquals(List.of(), step(4000));
        // 1000 ms more completes the wait, and playback returns to the first frame.
        assertEquals(List.of("radar 1000", "sat 500"), step(1000));

        animationEvents.clear();
        // Pausing stops the ticks on the current frame, so ten seconds show nothing. Calling
        // startAnimation again resumes from there: it reports start but not frame 0 again, and the
        // next tick shows frame 1.
        map.pauseAnimation();
        assertEquals(WeatherMap.PAUSED, map.getAnimationState());
        assertEquals(List.of(), step(10000));
        map.startAnimation();
        assertEquals(List.of("radar 2000", "sat 500"), step(2000));
        log.clear();
        // 100 selects the last frame, which is shown at once without waiting for a tick.
        map.setAnimationProgress(100);
        assertEquals(List.of("radar 3000", "sat 2500"), log);

        log.clear();
        // Stopping reports stop and returns every animated layer to live; after that no tick shows
        // a frame.
        map.stopAnimation();
        assertEquals(WeatherMap.STOPPED, map.getAnimationState());
        assertEquals(List.of("start", "frame 1", "frame 2", "stop"), animationEvents);
        assertEquals(List.of("radar live", "sat live"), log);
        assertEquals(List.of(), step(5000));
    }

    @Test
    public void loadingReportsPlayingUntilACameraMoveDropsIt() {
        listenToAnimation();
        FramesLayer radar = map.addLayer(FramesLayer.class, new LayerOptions());
        Frames frames = new Frames("radar", 1000, 2000);
        // Loads are held, so loading cannot finish, yet the state already reads PLAYING.
        frames.holdLoads = true;
        radar.animation = frames;
        assertTrue(map.startAnimation());
        assertEquals(WeatherMap.PLAYING, map.getAnimationState());

        // A camera move during loading drops the animation to STOPPED. Loads that complete later
        // are ignored: no progress, loaded or start events follow, only stop.
        map.moveCamera(new LatLng(10, 10), 5);
        assertEquals(WeatherMap.STOPPED, map.getAnimationState());
        for (Animation.FrameLoadCallback callback : frames.held) callback.onFrameLoaded();
        assertEquals(List.of("loading", "stop"), animationEvents);

        // With only a dependent animation there is nothing for it to follow, so startAnimation
        // refuses and returns false.
        radar.animation = new Background(1000);
        assertFalse(map.startAnimation());
    }

    @Test
    public void markerAndShapeEventsReachTheLayers() {
        GoogleMap googleMap = map.googleMap;
        NamedLayer layer = add(NamedLayer.class, 10);
        layer.marker = new Marker(new LatLng(7, 8));
        layer.handlesClicks = true;
        // A layer that handles its own marker's click consumes it. A click on an unknown marker
        // deselects the selected layer and is then handled like a map click at that marker's
        // position (latitude 9). When the layer declines its marker, the click falls through the
        // same way at latitude 7. The listener returns true in each of these cases.
        assertTrue(googleMap.onMarkerClickListener.onMarkerClick(layer.marker));
        assertTrue(googleMap.onMarkerClickListener.onMarkerClick(new Marker(new LatLng(9, 9))));
        layer.handlesClicks = false;
        googleMap.onMarkerClickListener.onMarkerClick(layer.marker);
        assertEquals(List.of("marker NamedLayer10", "deselect NamedLayer10", "click NamedLayer10", "map click 9.0",
                "marker NamedLayer10", "click NamedLayer10", "map click 7.0"), log);

        log.clear();
        // The info window comes from the layer that matches the marker, getInfoContents gives
        // null, and a marker no layer matches gets no window.
        assertSame(layer.infoWindow, googleMap.infoWindowAdapter.getInfoWindow(layer.marker));
        assertNull(googleMap.infoWindowAdapter.getInfoContents(layer.marker));
        assertNull(googleMap.infoWindowAdapter.getInfoWindow(new Marker(new LatLng(0, 0))));
        googleMap.onInfoWindowClickListener.onInfoWindowClick(layer.marker);
        // With marker clicks disabled the click is still consumed, but neither it nor the next
        // info-window click reaches the layer.
        map.setMarkerClickEnabled(false);
        assertTrue(googleMap.onMarkerClickListener.onMarkerClick(layer.marker));
        googleMap.onInfoWindowClickListener.onInfoWindowClick(layer.marker);
        map.setOnWeatherMapLongClickListener(position -> log.add("map long"));
        // Long clicks reach the map listener before the layers, the opposite of short clicks.
        googleMap.onMapLongClickListener.onMapLongClick(new LatLng(1, 1));
        // Polygon, polyline and drag-end events reach the layer even for shapes it never created.
        googleMap.onPolygonClickListener.onPolygonClick(new Polygon());
        googleMap.onPolylineClickListener.onPolylineClick(new Polyline());
        googleMap.onMarkerDragListener.onMarkerDragEnd(layer.marker);
        assertEquals(List.of("info NamedLayer10", "map long", "long NamedLayer10", "polygon NamedLayer10",
                "polyline NamedLayer10", "drag NamedLayer10"), log);
    }

    /**
     * Waits up to five seconds on the latch because QueryLayer answers from its own thread. The
     * outcome is the number of results, or "none".
     */
    private String query() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        List<String> outcome = new ArrayList<>();
        map.getPointQueries(new LatLng(1, 1), new WeatherMap.PointQueriesCallback() {
            @Override public void onPointQueriesLoaded(List<PointQuery> pointQueries) { outcome.add(String.valueOf(pointQueries.size())); done.countDown(); }
            @Override public void onDataNotAvailable() { outcome.add("none"); done.countDown(); }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return outcome.get(0);
    }

    @Test
    public void pointQueriesGatherTheAnswersOfEveryQueryLayer() throws InterruptedException {
        // A layer that does not implement PointQueryContract is not asked; with no query layers
        // the result is no data.
        add(NamedLayer.class, 1);
        assertEquals("none", query());
        QueryLayer first = map.addLayer(QueryLayer.class, new LayerOptions());
        QueryLayer second = map.addLayer(QueryLayer.class, new LayerOptions());
        // Only when both query layers report no data is the result "none". Two answers are
        // combined into one list, and one layer's missing data does not hide the other's answer.
        assertEquals("none", query());
        first.answer = new PointQuery();
        second.answer = new PointQuery();
        assertEquals("2", query());
        second.answer = null;
        assertEquals("1", query());
    }

    @Test
    public void cameraMovesReachTheLayersAndPaddingShiftsTheCentre() {
        add(NamedLayer.class, 3);
        // Zoom controls start disabled.
        assertFalse(map.googleMap.getUiSettings().zoomControlsEnabled);
        // The requested zoom of 25 is clamped to 20, and layers are told of the move through
        // onCameraChange.
        map.moveCamera(new LatLng(34.7, -86.6), 25);
        assertEquals(new LatLng(34.7, -86.6), map.getCameraPosition().target);
        assertEquals(20, map.getCameraPosition().zoom, 0);
        assertEquals(List.of("camera NamedLayer3"), log);

        List<String> finished = new ArrayList<>();
        // onFinish has already run when animateCamera returns, without idling the looper.
        map.animateCamera(new LatLng(10, 20), 6, new GoogleMap.CancelableCallback() {
            @Override public void onFinish() { finished.add("finish"); }
            @Override public void onCancel() { }
        });
        assertEquals(List.of("finish"), finished);

        MapView mapView = view.findViewById(R.id.mapview_weathermapview);
        int width = mapView.getWidth(), height = mapView.getHeight();
        assertTrue(width > 0 && height > 0);
        // Without padding the target projects to the centre of the view.
        assertEquals(new Point(width / 2, height / 2), map.getProjection().toScreenLocation(new LatLng(10, 20)));
        map.setPadding(0, 100, 0, 0);
        // Top padding of 100 moves the centre to the middle of the remaining height. For example,
        // a height of 800 gives y = 100 + 700 / 2 = 450.
        assertEquals(new Point(width / 2, 100 + (height - 100) / 2), map.getProjection().toScreenLocation(new LatLng(10, 20)));
        // The top-left corner lies north-west of the target: its latitude is higher and its
        // longitude lower.
        LatLng corner = map.getProjection().fromScreenLocation(new Point(0, 0));
        assertTrue(corner.latitude > 10 && corner.longitude < 20);
    }

    @Test
    public void trackingModeNeedsThePermissionAndFollowsTheLocation() {
        List<Boolean> modes = new ArrayList<>();
        map.setOnWeatherMapTrackingModeChangeListener(modes::add);
        // Without the location permission, enabling tracking asks for ACCESS_FINE_LOCATION and
        // reports false instead of turning tracking on.
        map.setTrackingModeEnabled(true);
        assertEquals(List.of(false), modes);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager system = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Once the permission is granted and GPS is enabled, tracking turns on my-location and
        // reports true. A location fix moves the camera to that place after the looper runs.
        map.setTrackingModeEnabled(true);
        assertTrue(map.googleMap.isMyLocationEnabled());
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(35);
        fix.setLongitude(-86);
        shadowOf(system).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        assertEquals(new LatLng(35, -86), map.getCameraPosition().target);

        // Disabling tracking reports false and removes the location update listener.
        map.setTrackingModeEnabled(false);
        assertEquals(List.of(false, true, false), modes);
        assertTrue(shadowOf(system).getLocationUpdateListeners().isEmpty());

        map.setTrackingModeEnabled(true);
        add(NamedLayer.class, 1);
        // invalidate releases the layers and also ends location updates while tracking is on.
        map.invalidate();
        assertEquals(List.of("release NamedLayer1"), log);
        assertTrue(shadowOf(system).getLocationUpdateListeners().isEmpty());
    }
}
