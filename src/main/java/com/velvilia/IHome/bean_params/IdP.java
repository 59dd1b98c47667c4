/*
 * Carries a single id, held as a string, given to the constructor.
 */
package com.velvilia.IHome.bean_params;

public class IdP {
    public String id;

    public IdP(String id) {
        this.id = id;
    }
}
