package model;

/**
 * A page's model: the page releases it (its pending requests and handlers) with unInit when it is
 * destroyed.
 */
public interface BaseModel {
    void unInit();
}
