package com.bradanor.velocityweather.Core.Models.NWS;

/**
 * A weather alert. code is a key of Resources.alertColors, such as "TO.W".
 */
public class Alert {
    public String code;
    public String type;
    public String text;
}
