package com.bradanor.velocityweather.Core.Models.Observation;

import java.util.Date;
/**
 * A ship observation: a buoy's fields and the time it was issued.
 */
public class Ship extends Buoy {
    public Date issueTime;
}
