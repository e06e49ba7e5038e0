/*
 * An empty base type with only a no-argument constructor; DeviceItem extends it.
 */
package com.velrilix.bluemic.media;

public class BaseItem {

    public BaseItem() {
    }

}
