/*
 * Callbacks for group view, membership and coordinator changes.
 */
package com.lanbelor.groups.cluster.group;

import org.jgroups.Address;
import org.jgroups.PhysicalAddress;

/**
 * Stand-in for the maker's group library: what a group tells its listeners.
 */
public interface GroupListener {

	String getGroupListenerName();

	void groupViewChanged(Group group);

	void newMemeber(Group group, Address addr);

	void lostMemeber(Group group, Address addr, PhysicalAddress phAddr);

	void coordinatorChange(Group group, Address oldCoordinator, Address newCoordinator);
}
