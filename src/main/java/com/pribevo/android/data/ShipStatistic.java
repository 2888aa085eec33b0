/*
 * Holds one ship statistic: an id used for ordering, a name and a text value.
 */
package com.pribevo.android.data;

import java.io.Serializable;

public final class ShipStatistic implements Serializable {
    int id;
    public String name;
    public String value;
}
