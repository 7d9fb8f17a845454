/*
 * Converts between latitude/longitude, Mercator metres, a square tile grid and screen pixels for a
 * Google Map, and builds rectangles that describe the visible area for map image requests.
 * getTileGridCoords and getTileCorner are inverses over the resolutions table: one turns a
 * position into a tile column and row, and the other turns a column and row into that tile's
 * south-west corner. The visible-region methods read the view or Projection and clamp a box that
 * crosses the 180° meridian to one side. They then snap or convert the corners with these helpers
 * and toMercatorPoint. The only state is the table, filled once at class load.
 */
package com.bradanor.velocityweather.Utilities;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class MapHelper {
  
  /**
   * Result of the visible-region methods: frame is the screen rectangle in pixels that the image
   * covers, ne and sw are its corners in Mercator metres, and imageWidth and imageHeight are the
   * requested image size in pixels.
   */
  public static class WMSMapRect {
    public Rect frame;
    public PointF ne;
    public PointF sw;
    public int imageWidth;
    public int imageHeight;
  }
  
  private final static double WGS84_EQUATOR_LENGTH = 4.007501668557849E07;
  
  // Size of one tile in meters for each zoom level
  private final static double[] resolutions = new double[22];
  
  static {
    // Fills indices 0 to 21 to match the array length; both tile methods clamp zoom to this range
    // before indexing. At zoom 1 the entry is half the equator, so the world is two tiles wide.
    for (int i = 0; i <= 21; i++) {
      resolutions[i] = WGS84_EQUATOR_LENGTH / Math.pow(2d, i);
    }
  }
  
  private MapHelper() {
  }
  
    /**
     * Shifts by one turn only, e.g. 190 becomes -170; a value more than 360 out of range stays out
     * of range.
     */
    private static double wrapLongitude(double longitude) {
        if (longitude < -180)
            return (longitude + 360);
        if (longitude > 180)
            return (longitude - 360);
        return longitude;
    }
    /**
     * Shifts by 360 so the result lies within 180 degrees of nearLongitude, e.g. -170 near 175
     * becomes 190, so corners on both sides of the meridian compare as one continuous range.
     */
    private static double wrapLongitudeNear(double longitude, double nearLongitude) {
        if (longitude > (nearLongitude + 180))
            return (longitude - 360);
        if (longitude < (nearLongitude - 180))
            return (longitude + 360);
        return longitude;
    }

  public static LatLngBounds calcVisibleRegion(View v, Projection projection){
        // bounds are built from the four screen corners
        final int viewWidth = v.getWidth();
        final int viewHeight = v.getHeight();

        // The centre longitude is the wrapping reference, so every corner is measured on the same
        // side of the meridian as the middle of the view.
        final LatLng centerMap = projection.fromScreenLocation(new Point(viewWidth / 2, viewHeight / 2));
        final Point farRight = new Point(viewWidth, 0);
        final Point nearRight = new Point(viewWidth, viewHeight);
        final Point nearLeft = new Point(0, viewHeight);
        final Point[] points = new Point[]{farRight, nearRight, nearLeft};

        // This corner seeds the min and max, and the loop widens them with the other three, so the
        // box encloses all four corners even when the map is rotated or tilted.
        final LatLng farLeft = projection.fromScreenLocation(new Point(0, 0));

        double maxLat = farLeft.latitude;
        double minLat = farLeft.latitude;
        double maxLon = wrapLongitudeNear(farLeft.longitude, centerMap.longitude);
        double minLon = wrapLongitudeNear(farLeft.longitude, centerMap.longitude);

        for ( Point scrPt : points ) {
            final LatLng latLng = projection.fromScreenLocation(scrPt);

            final double lat = latLng.latitude;
            final double lon = wrapLongitudeNear(latLng.longitude, centerMap.longitude);

            if ( lat < minLat )
                minLat = lat;
            else if ( lat > maxLat )
                maxLat = lat;

            if ( lon < minLon )
                minLon = lon;
            else if ( lon > maxLon )
                maxLon = lon;
        }
        // restoring correct longitude back
        minLon = wrapLongitude(minLon);
        maxLon = wrapLongitude(maxLon);

        // After unwrapping, a box spanning the meridian has a south-west longitude greater than
        // its north-east one, e.g. 170 and -170; later methods test for exactly that.
        return new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));
    }
  
  /**
   * Distance in metres as returned by Location.distanceTo.
   */
  public static float distanceBetween(@NonNull final LatLng point1, @NonNull final LatLng point2) {
    final Location location1 = new Location("point 1");
    location1.setLatitude(point1.latitude);
    location1.setLongitude(point1.longitude);
    
    final Location location2 = new Location("point 2");
    location2.setLatitude(point2.latitude);
    location2.setLongitude(point2.longitude);
    
    return location1.distanceTo(location2);
  }
  
  /**
   * Pixel positions keep the input order; an empty list gives an empty list.
   */
  public static List<Point> getPolyPoints(final Projection projection, final List<LatLng> values) {
    List<Point> points = new ArrayList<>();

    for (LatLng item : values)
      points.add(projection.toScreenLocation(item));

    return points;
  }
  
  /**
   * Widens the bounds outward to whole tile edges at zoomLevel, so the result covers every tile
   * the input touches.
   */
  public static LatLngBounds getRoundedVisibleRegion(final LatLngBounds mapBounds, final int zoomLevel) {
    final WMSMapRect wmsMapRect = new WMSMapRect();
  
    LatLng ne = mapBounds.northeast;
    LatLng sw = mapBounds.southwest;
  
    // The side with the greater span is kept: with sw 170 and ne -150, -180 to -150 spans 30
    // against 10 for 170 to 180, so sw becomes -180. Using 179.9 keeps the east tile column inside
    // the grid, where 180 would map to column 2^zoom.
    if (sw.longitude > ne.longitude)
      if(java.lang.Math.abs(-180 - ne.longitude) > java.lang.Math.abs(sw.longitude - 180))
        sw = new LatLng(sw.latitude, -180);
      else
        ne = new LatLng(ne.latitude, 179.9);
  
    // Rows grow northward in this grid, so the south-west corner of the tile one step up and right
    // is the north-east corner of the tile holding ne.
    final Point neTileCoords = MapHelper.getTileGridCoords(ne.latitude, ne.longitude, zoomLevel);
    final Point neTile = new Point(neTileCoords.x + 1, neTileCoords.y + 1);
    ne = MapHelper.getTileCorner(neTile.x, neTile.y, zoomLevel);
  
    final Point swTileCoords = MapHelper.getTileGridCoords(sw.latitude, sw.longitude, zoomLevel);
    final Point swTile = new Point(swTileCoords.x, swTileCoords.y);
    // The south-west tile's own corner is its south-west edge, so the two corners enclose whole
    // tiles.
    sw = MapHelper.getTileCorner(swTile.x, swTile.y, zoomLevel);
  
    return new LatLngBounds(sw, ne);
  }
  
  public static WMSMapRect getRoundedVisibleWMSMapRect(final Projection projection, final int zoomLevel) {
    final WMSMapRect wmsMapRect = new WMSMapRect();
  
    final LatLngBounds mapBounds = projection.getVisibleRegion().latLngBounds;
    LatLng ne = mapBounds.northeast;
    LatLng sw = mapBounds.southwest;
  
    if (sw.longitude > ne.longitude)
      if (java.lang.Math.abs(-180 - ne.longitude) > java.lang.Math.abs(sw.longitude - 180)) {
        sw = new LatLng(sw.latitude, -180);
      } else
        ne = new LatLng(ne.latitude, 179.9);
  
    final Point neTileCoords = MapHelper.getTileGridCoords(ne.latitude, ne.longitude, zoomLevel);
    final Point neTile = new Point(neTileCoords.x + 1, neTileCoords.y + 1);
    ne = MapHelper.getTileCorner(neTile.x, neTile.y, zoomLevel);
  
    final Point swTileCoords = MapHelper.getTileGridCoords(sw.latitude, sw.longitude, zoomLevel);
    final Point swTile = new Point(swTileCoords.x, swTileCoords.y);
    sw = MapHelper.getTileCorner(swTile.x, swTile.y, zoomLevel);
  
    final Point swScreenPoint = projection.toScreenLocation(sw);
    final Point neScreenPoint = projection.toScreenLocation(ne);
  
    // Screen y grows downward, so the north-east point gives the top and the south-west point the
    // bottom.
    wmsMapRect.frame = new Rect(swScreenPoint.x, neScreenPoint.y, neScreenPoint.x, swScreenPoint.y);
    // Each tile is 256 pixels: south-west tile (3, 5) and exclusive north-east tile (6, 7) give a
    // 768 by 512 image.
    wmsMapRect.imageWidth = (neTile.x - swTile.x) * 256;
    wmsMapRect.imageHeight = (neTile.y - swTile.y) * 256;
    wmsMapRect.ne = MapHelper.toMercatorPoint(ne);
    // Corners are rounded to whole metres here, unlike in getVisibleWMSMapRect.
    wmsMapRect.ne = new PointF(Math.round(wmsMapRect.ne.x), Math.round(wmsMapRect.ne.y));
    wmsMapRect.sw = MapHelper.toMercatorPoint(sw);
    wmsMapRect.sw = new PointF(Math.round(wmsMapRect.sw.x), Math.round(wmsMapRect.sw.y));
  
    return wmsMapRect;
  }
  
  /**
   * Tile (x, y) lies x and y tile widths from the grid's south-west corner at minus half the
   * equator, and the inverse Mercator formula turns the y metres into latitude. At zoom 0, tile
   * (0, 0) gives about (-85.05, -180) and tile (1, 1) gives about (85.05, 180).
   */
  public static LatLng getTileCorner(double tileX, double tileY, int zoom) {
    zoom = zoom < 0 ? 0 : zoom > 21 ? 21 : zoom;
    double totalResolution = MapHelper.resolutions[zoom];
    PointF pnt = new PointF((float)(-WGS84_EQUATOR_LENGTH / 2d + tileX * totalResolution), (float)(tileY * totalResolution - WGS84_EQUATOR_LENGTH / 2d));
    return new LatLng((2d * Math.atan(Math.exp(pnt.y / (WGS84_EQUATOR_LENGTH / 2d) * 180d * Math.PI / 180d)) - Math.PI / 2) * (180d / Math.PI), pnt.x / (WGS84_EQUATOR_LENGTH / 2d) * 180d);
  }
  
  /**
   * Projects to Mercator metres, moves the origin to the grid's south-west corner, divides by the
   * tile width and truncates. At zoom 1, latitude 0 and longitude 0 give half the equator divided
   * by half the equator, which is tile (1, 1).
   */
  public static Point getTileGridCoords(double latitude, double longitude, int zoom) {
    zoom = zoom < 0 ? 0 : zoom > 21 ? 21 : zoom;
    double x = longitude * (WGS84_EQUATOR_LENGTH / 2d) / 180d;
    double y = Math.log(Math.tan((latitude + 90d) * Math.PI / 360d)) / (Math.PI / 180d) * (WGS84_EQUATOR_LENGTH / 2d) / 180d;
    PointF pnt1 = new PointF((float) x, (float) y);
    double totalResolution = MapHelper.resolutions[zoom];
    PointF pnt = new PointF((float)((pnt1.x + WGS84_EQUATOR_LENGTH / 2d) / totalResolution), (float)((pnt1.y + WGS84_EQUATOR_LENGTH / 2d) / totalResolution));
    return new Point((int)pnt.x, (int)pnt.y);
  }
  
  public static WMSMapRect getVisibleWMSMapRect(View containerView, Projection projection) {
    return getVisibleWMSMapRect(containerView, projection, 1f);
  }
  
  /**
   * Touching edges count as overlap because every test is inclusive; longitudes are compared as
   * plain numbers.
   */
  public static boolean intersects(@NonNull final LatLngBounds rect1, @NonNull final LatLngBounds rect2) {
    final boolean lat = rect1.northeast.latitude >= rect2.southwest.latitude && rect1.southwest.latitude <= rect2.northeast.latitude;
    final boolean lon = rect1.northeast.longitude >= rect2.southwest.longitude && rect1.southwest.longitude <= rect2.northeast.longitude;
  
    return lat && lon;
  }
  
  /**
   * The box is taken from the region's far-left (top-left) and near-right (bottom-right) corners;
   * the strict tests mean rectangles sharing only an edge do not count.
   */
  public static boolean transectionRectangles(@NonNull final VisibleRegion rect1, @NonNull final LatLngBounds rect2) {
    final boolean longitude =  !(rect1.farLeft.longitude >= rect2.northeast.longitude || rect1.nearRight.longitude <= rect2.southwest.longitude);
    final boolean latitude = !(rect1.farLeft.latitude <= rect2.southwest.latitude || rect1.nearRight.latitude >= rect2.northeast.latitude);
  
    return longitude && latitude;
  }
  
  /**
   * Corners are not snapped to tiles here. The frame is the whole view, or the part of it on the
   * kept side of the meridian.
   */
  public static WMSMapRect getVisibleWMSMapRect(View containerView, Projection projection, float scaleFactor) {
    final WMSMapRect wmsMapRect = new WMSMapRect();
    
    final LatLngBounds latLngBounds = calcVisibleRegion(containerView, projection);
    
    LatLng ne = latLngBounds.northeast;
    LatLng sw = latLngBounds.southwest;
    
    // When the region crosses the date line, only the larger side of it is kept
    if (sw.longitude > ne.longitude)
      if ((float) Math.abs(-180 - ne.longitude) > (float) Math.abs(sw.longitude - 180)) {
        sw = new LatLng(sw.latitude, -180);
        
        final Point swScreenPoint = projection.toScreenLocation(sw);
        // The frame runs from where -180 falls on screen to the view's right edge.
        wmsMapRect.frame = new Rect(swScreenPoint.x, 0, containerView.getMeasuredWidth(), containerView.getMeasuredHeight());
      } else {
        ne = new LatLng(ne.latitude, 179.9);
        final Point neScreenPoint = projection.toScreenLocation(ne);
        wmsMapRect.frame = new Rect(0, 0, neScreenPoint.x, containerView.getMeasuredHeight());
      } else
      wmsMapRect.frame = new Rect(0, 0, containerView.getMeasuredWidth(), containerView.getMeasuredHeight());
    
    // A scaleFactor above 1 asks for a smaller image, e.g. a 1080-pixel view with factor 2 gives
    // 540.
    wmsMapRect.imageWidth = (int)(containerView.getMeasuredWidth() / scaleFactor);
    wmsMapRect.imageHeight = (int)(containerView.getMeasuredHeight() / scaleFactor);
    wmsMapRect.ne = MapHelper.toMercatorPoint(ne);
    wmsMapRect.sw = MapHelper.toMercatorPoint(sw);
    
    return wmsMapRect;
  }
  
  /**
   * Uses the same Mercator formula as getTileGridCoords, with longitude and the Mercator y in
   * degrees scaled to metres by one factor; latitude 0 gives y 0.
   */
  private static PointF toMercatorPoint(@NonNull final LatLng latLng) {
    final PointF result = new PointF();
    result.x = (float)(latLng.longitude * 111319.49067d);
    double y = Math.log(Math.tan(Math.PI * (latLng.latitude + 90d) / 360d)) / (Math.PI / 180d);
    result.y = (float)(y * 111319.49067d);
    
    return result;
  }
}
