// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

/** Base type of the entries the host hands over with registerSearchEntry. */
public abstract class AndesSearchEntry {
}
