// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.listener;

public interface IErrorListener {
    void onError(int errorCode, String errorMessage);
}
