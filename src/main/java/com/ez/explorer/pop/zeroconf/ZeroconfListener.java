package com.ez.explorer.pop.zeroconf;

/** Told of the services of a browsed type that appear on or leave the LAN. */
public interface ZeroconfListener {
    void onServiceFound(ZeroconfServiceInfo service);

    void onServiceLost(ZeroconfServiceInfo service);
}
