/*
 * Two callbacks that the Bluetooth and USB broadcast receivers fire on link up and link down.
 */
package com.cisco.lighting.controller;

public interface INetworkEventCallbacks {
    void onNetworkConnected();

    void onNetworkDisconnected();
}
