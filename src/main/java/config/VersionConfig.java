package config;

/**
 * The React Native base version that a bundle's page runs on.
 */
public interface VersionConfig {
    String getBaseVersion();
}
