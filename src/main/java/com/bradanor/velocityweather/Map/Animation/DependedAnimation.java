package com.bradanor.velocityweather.Map.Animation;

import java.util.Date;

/**
 * An animation that follows the timeline of the others: its dates do not make frames, and for each
 * date of the timeline it shows its latest frame at or before that date (its first frame before
 * all of them).
 */
public abstract class DependedAnimation extends Animation {

    @Override
    public Date frameDateFor(Date date) {
        Date latestBefore = null, earliest = null;
        for (Date frameDate : getFrameDates()) {
            if (!frameDate.after(date) && (latestBefore == null || frameDate.after(latestBefore))) latestBefore = frameDate;
            if (earliest == null || frameDate.before(earliest)) earliest = frameDate;
        }
        return latestBefore != null ? latestBefore : earliest;
    }
}
