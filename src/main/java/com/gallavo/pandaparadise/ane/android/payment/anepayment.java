/*
 * Base for payment implementations, holding the bridge context that is passed in once at
 * construction.
 */
package com.gallavo.pandaparadise.ane.android.payment;

import com.gallavo.pandaparadise.ane.android.common.bridgecontext;

public abstract class anepayment implements ianepayment {
    final bridgecontext m_bridge_context;

    anepayment(final bridgecontext context) {
        m_bridge_context = context;
    }
}
