/*
 * Holds a car type's string id and its type name, exposed through plain getters and setters with
 * no conversion.
 */
package com.rennono.ediandian.bean;

public class CarType {
    private String id;
    private String cartypename;

    public String getCartypename() {
        return cartypename;
    }

    public void setCartypename(String cartypename) {
        this.cartypename = cartypename;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
