package com.lanbelor.groups.cluster.group;

/**
 * Stand-in for the maker's group library: a cluster group, as its listeners are told of it.
 */
public interface Group {
}
