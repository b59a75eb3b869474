/*
 * Reacts to group membership events by printing one fixed message per callback, ignoring every
 * argument, and identifies itself by a constant listener name.
 */
package com.lanbelor.matching.cache;

import com.lanbelor.groups.cluster.group.Group;
import com.lanbelor.groups.cluster.group.GroupListener;

import org.jgroups.Address;
import org.jgroups.PhysicalAddress;

public class MemoryObjectGroupListener implements GroupListener{

    /**
     * Only builds an instance and drops it; nothing registers it with a group, so no callbacks
     * fire.
     */
    public static void main(String[] args) {
        new MemoryObjectGroupListener();
    }

    public String getGroupListenerName() {
        // Same constant for every instance.
        return "PIXGroup.PixManager-1";
    }

    public void groupViewChanged(Group group){
        System.out.println("groupViewChanged");
    };
    public void newMemeber(Group group, Address addr){
        System.out.println("newMemeber");
    };
    public void lostMemeber(Group group, Address addr, PhysicalAddress phAddr){
        System.out.println("lostMemeber");
    };
    public void coordinatorChange(Group group, Address oldCoordinator, Address newCoordinator){
        System.out.println("coordinatorChange");
    };

}
