package model;

/** One room/area entry of a sweeper map's area list. */
public class AreaItem {
}
