package com.ez.explorer.pop.zeroconf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

/** Announces a service on the local network through Android's network service discovery. */
public class ZeroconfService implements NsdManager.RegistrationListener {
    public static final String SERVICE_TYPE = "_esshare._tcp";
    private final NsdManager nsd;
    private boolean registered;

    public ZeroconfService(Context context, int mode) {
        nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public void registerService(String type, String name, int port) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceType(type);
        info.setServiceName(name);
        info.setPort(port);
        nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, this);
        registered = true;
    }

    public void unregisterService() {
        if (registered) {
            registered = false;
            nsd.unregisterService(this);
        }
    }

    public void close() {
        unregisterService();
    }

    public void onRegistrationFailed(NsdServiceInfo info, int error) {
        registered = false;
    }

    public void onUnregistrationFailed(NsdServiceInfo info, int error) {
    }

    public void onServiceRegistered(NsdServiceInfo info) {
    }

    public void onServiceUnregistered(NsdServiceInfo info) {
    }
}
