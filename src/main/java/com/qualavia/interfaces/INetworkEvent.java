/*
 * Callbacks for a network request's start, response and error, each given the service string.
 */
package com.qualavia.interfaces;

public interface INetworkEvent {
    void onNetworkCallInitiated(String service);

    void onNetworkCallCompleted(String service, String response);

    void onNetworkCallError(String service, String errorMessage);
}
