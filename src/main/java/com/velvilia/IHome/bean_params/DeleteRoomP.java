/*
 * Carries the ids as one string, whereas DeleteDeviceP uses a list of longs.
 */
package com.velvilia.IHome.bean_params;

public class DeleteRoomP {

    public String ids;

    public DeleteRoomP(String ids) {
        this.ids = ids;
    }

}
