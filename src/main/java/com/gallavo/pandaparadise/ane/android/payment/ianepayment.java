/*
 * Contract for one payment channel: pay() starts one payment request.
 */
package com.gallavo.pandaparadise.ane.android.payment;

public interface ianepayment {
    void pay();
}
