package com.qualavia.network.model;

/**
 * Carrier of request data handed to NetworkService.call; the callers set nothing on it.
 */
public class NetworkModel {
}
