package protocolprovider;

import java.util.Collection;

import protocol.Protocol;

/**
 * The actions of one module; the generated com.lc.lf.configs.Lf$$Container$$Protocol$$ classes
 * implement it.
 */
public interface ProtocolProvider {
    Collection<Protocol> provideProtocols();
}
