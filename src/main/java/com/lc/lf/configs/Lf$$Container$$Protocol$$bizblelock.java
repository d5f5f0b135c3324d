package com.lc.lf.configs;

import ble.BleBindExecute;
import ble.BleConnectExecute;
import ble.BleIsOpenExecute;
import ble.BleResetExecute;
import ble.OpenSettingsExecute;

import java.util.ArrayList;
import java.util.Collection;

import protocol.Protocol;
import protocolprovider.ProtocolProvider;

/**
 * The Bluetooth lock module's actions for its React Native pages, under group "bluetooth": whether
 * Bluetooth is on, the system settings page, and a lock's login (connect), thing-model message (bind)
 * and disconnect (reset).
 */
public final class Lf$$Container$$Protocol$$bizblelock implements ProtocolProvider {
    private Collection<Protocol> protocols = new ArrayList<>();

    public Lf$$Container$$Protocol$$bizblelock() {
        protocols.add(Protocol.create(BleIsOpenExecute.class,"bluetooth","isOpen").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(OpenSettingsExecute.class,"bluetooth","openSettings").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(BleConnectExecute.class,"bluetooth","connect").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(BleBindExecute.class,"bluetooth","bind").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(BleResetExecute.class,"bluetooth","reset").setAsync(true).setSingleton(true));
    }

    @Override
    public Collection<Protocol> provideProtocols() {
        return protocols;
    }
}
