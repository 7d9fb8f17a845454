package com.bradanor.velocityweather.Core.Models.PointQuery;

/**
 * What a layer answers for a point query; each layer returns its own kind.
 */
public class PointQuery {
}
