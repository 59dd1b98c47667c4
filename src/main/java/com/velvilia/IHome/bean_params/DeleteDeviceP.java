/*
 * Carries a list of long ids; it stays null until assigned, since no constructor sets it.
 */
package com.velvilia.IHome.bean_params;

import java.util.ArrayList;

public class DeleteDeviceP {
    public ArrayList<Long> ids;
}
