/*
 * Registers one Protocol pairing MqttRequest with group "iot" and name "mqttRequest", marked
 * online and sticky, and returns that single-entry list itself from provideProtocols.
 */
package com.lc.lf.configs;

import java.util.ArrayList;
import java.util.Collection;

import protocolprovider.ProtocolProvider;
import protocol.Protocol;

public final class Lf$$Container$$Protocol$$lchttp implements ProtocolProvider {
  private Collection<Protocol> protocols;

  public Lf$$Container$$Protocol$$lchttp() {
    protocols = new ArrayList<>();
    protocols.add(Protocol.create(
            iot.MqttRequest.class,
            "iot",
            "mqttRequest")
            .setOnline(true)
            .setSticky(true));

  }

  @Override
  public Collection<Protocol> provideProtocols() {
    return protocols;
  }
}
