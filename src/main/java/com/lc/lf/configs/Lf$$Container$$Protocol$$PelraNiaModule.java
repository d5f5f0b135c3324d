/*
 * Registers two handler classes under the "common" group, as H5EntryUrl and getConstantUrl, each
 * flagged async and singleton, and returns that list from provideProtocols.
 */
package com.lc.lf.configs;

import com.mm.android.oemconfigmodule.rn.GetConstantUrlExecute;
import com.mm.android.oemconfigmodule.rn.H5EntryUrlExecute;

import java.util.ArrayList;
import java.util.Collection;

import protocol.Protocol;
import protocolprovider.ProtocolProvider;

public final class Lf$$Container$$Protocol$$PelraNiaModule implements ProtocolProvider {
    private Collection<Protocol> protocols = new ArrayList<>();

    public Lf$$Container$$Protocol$$PelraNiaModule() {
        // Each create call takes the class itself, and the chained setters return a Protocol, so
        // every entry is built and added in one expression.
        protocols.add(Protocol.create(H5EntryUrlExecute.class,"common","H5EntryUrl").setAsync(true).setSingleton(true));
        protocols.add(Protocol.create(GetConstantUrlExecute.class,"common","getConstantUrl").setAsync(true).setSingleton(true));
    }

    @Override
    public Collection<Protocol> provideProtocols() {
        return protocols;
    }
}
