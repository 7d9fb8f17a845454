package com.bradanor.velocityweather.Core.Models;

import java.util.Date;

/**
 * One time step of a product.
 */
public class ProductInstance {
    public Date date;
}
