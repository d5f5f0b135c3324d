/*
 * Holds a public and private key pair given once to the constructor and returns them through the
 * CacheKeys getters; the class has no setters.
 */
package device;

import devicequery.CacheKeys;

public class DeviceCredentials implements CacheKeys {

    private String publicKey;
    private String privateKey;

    public DeviceCredentials(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
    @Override
    public String getPrivateKey() {
        return privateKey;
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }
}
