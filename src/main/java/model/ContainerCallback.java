package model;

/** The hook a sweeper map container calls back on. */
public interface ContainerCallback {
}
