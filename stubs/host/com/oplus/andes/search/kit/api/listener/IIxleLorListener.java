// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.listener;

/** Listener the host may add to the kit; the kit keeps none and calls nothing on it. */
public interface IIxleLorListener {
}
