/*
 * Looks up the node that follows the current combo node for an input type and wraps a resolved
 * intent, both nodes and the intent's direction data into a ComboRoute. Each method returns null
 * when there is no current node or no next node for the type.
 */
package com.welvotec.bloodseeker.client.input;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboType;

import java.util.List;

import javax.annotation.Nullable;

public final class ComboRoutePlanner {
    @Nullable
    public static ComboNode getNextNode(@Nullable ComboNode currentNode, ComboType type) {
        if (currentNode == null) return null;
        return currentNode.getNext(type);
    }

    @Nullable
    public static ComboRoute routeIntent(@Nullable ComboNode currentNode, ComboIntentResolver.ComboInputIntent intent) {
        if (currentNode == null) return null;
        ComboNode next = getNextNode(currentNode, intent.type());
        if (next == null) return null;
        // The direction mask, events and capture tick are copied out of the intent so the route
        // carries them alongside it.
        return new ComboRoute(intent, currentNode, next, intent.directionMask(),
                intent.directionEvents(), intent.captureTick());
    }

    public record ComboRoute(ComboIntentResolver.ComboInputIntent intent, ComboNode currentNode, ComboNode nextNode,
                             int directionMask, List<DirectionTracker.DirectionEvent> directionEvents,
                             long captureTick) {
    }
}
