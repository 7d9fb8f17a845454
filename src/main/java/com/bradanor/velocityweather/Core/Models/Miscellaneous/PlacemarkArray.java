/*
 * A list of placemarks, in the order the service returns them.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import java.util.ArrayList;
public class PlacemarkArray extends ArrayList<Placemark> {
}
