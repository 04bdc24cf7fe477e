/*
 * Carries a combo key press from client to server and checks it before it can drive an attack.
 * toBytes and fromBytes write and read the fields in one fixed order and cap the direction history
 * at 16 entries. handle then runs on the server thread, drops messages with out-of-range numbers,
 * unknown combo types or bad history, and passes the sorted history to
 * ComboBasicAttackSkill.executeOnServer. A rejected message is dropped without any reply.
 */
package com.welvotec.bloodseeker.network.client;

import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.client.input.DirectionTracker;
import com.welvotec.bloodseeker.conditions.DirectionalSequenceCondition;
import com.welvotec.bloodseeker.skill.weapon_innate.ComboBasicAttackSkill;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CPComboInputEvent(
        int typeOrdinal,
        int pressedTime,
        long pressIntervalMs,
        boolean longPress,
        int directionMask,
        List<DirectionTracker.DirectionEvent> directionEvents,
        long engineTick,
        long inputSequence
) {
    private static final int MAX_DIRECTION_EVENTS = 16;
    private static final int MAX_PRESSED_TICKS = 20 * 60;
    private static final long MAX_PRESS_INTERVAL_MS = 60_000L;
    private static final long MAX_DIRECTION_HISTORY_TICKS = 120L;

    public CPComboInputEvent(
            int typeOrdinal,
            int pressedTime,
            long pressIntervalMs,
            boolean longPress,
            int directionMask,
            List<DirectionTracker.DirectionEvent> directionEvents,
            long engineTick,
            long inputSequence
    ) {
        this.typeOrdinal = typeOrdinal;
        this.pressedTime = pressedTime;
        this.pressIntervalMs = pressIntervalMs;
        this.longPress = longPress;
        this.directionMask = directionMask;
        // List.copyOf makes the record's list unmodifiable and throws on a null list or null
        // element, so later changes to the caller's list do not reach the message.
        this.directionEvents = List.copyOf(directionEvents);
        this.engineTick = engineTick;
        this.inputSequence = inputSequence;
    }

    public static void toBytes(CPComboInputEvent msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.typeOrdinal);
        buf.writeInt(msg.pressedTime);
        buf.writeLong(msg.pressIntervalMs);
        buf.writeBoolean(msg.longPress);
        buf.writeInt(msg.directionMask);

        // Capping at 16 keeps the count within the single byte written next; any extra events are
        // not sent.
        int eventCount = Math.min(msg.directionEvents.size(), MAX_DIRECTION_EVENTS);
        buf.writeByte(eventCount);
        for (int index = 0; index < eventCount; index++) {
            DirectionTracker.DirectionEvent event = msg.directionEvents.get(index);
            buf.writeByte(event.direction().ordinal());
            buf.writeLong(event.tick());
        }

        buf.writeLong(msg.engineTick);
        buf.writeLong(msg.inputSequence);
    }

    public static CPComboInputEvent fromBytes(FriendlyByteBuf buf) {
        int typeOrdinal = buf.readInt();
        int pressedTime = buf.readInt();
        long pressIntervalMs = buf.readLong();
        boolean longPress = buf.readBoolean();
        int directionMask = buf.readInt();

        // The count is an unsigned byte, so up to 255. Every entry is still read so the buffer
        // stays aligned for engineTick and inputSequence, but only the first 16 with a known
        // direction ordinal are kept; a count of 20 skips entries 16 to 19.
        int eventCount = buf.readUnsignedByte();
        List<DirectionTracker.DirectionEvent> directionEvents = new ArrayList<>(Math.min(eventCount, MAX_DIRECTION_EVENTS));
        DirectionalSequenceCondition.Direction[] directions = DirectionalSequenceCondition.Direction.values();
        for (int index = 0; index < eventCount; index++) {
            int directionOrdinal = buf.readUnsignedByte();
            long tick = buf.readLong();
            if (index < MAX_DIRECTION_EVENTS && directionOrdinal < directions.length) {
                directionEvents.add(new DirectionTracker.DirectionEvent(directions[directionOrdinal], tick));
            }
        }

        long engineTick = buf.readLong();
        long inputSequence = buf.readLong();
        return new CPComboInputEvent(typeOrdinal, pressedTime, pressIntervalMs, longPress, directionMask, directionEvents, engineTick, inputSequence);
    }

    public static void handle(CPComboInputEvent msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The body runs later on the main server thread through enqueueWork, so setPacketHandled
        // below is reached before it runs.
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            if (!isValid(msg)) {
                return;
            }

            ComboType type = resolveType(msg.typeOrdinal);
            List<DirectionTracker.DirectionEvent> directionEvents = sanitizeDirectionEvents(msg);
            if (type == null || directionEvents == null) {
                return;
            }

            ComboBasicAttackSkill.executeOnServer(
                    sender,
                    type,
                    msg.pressedTime,
                    msg.pressIntervalMs,
                    msg.longPress,
                    msg.directionMask,
                    directionEvents,
                    msg.engineTick,
                    msg.inputSequence
            );
        });
        ctx.setPacketHandled(true);
    }

    private static boolean isValid(CPComboInputEvent msg) {
        // pressedTime must lie in 0..1200 (20 * 60), and pressIntervalMs in 0..60000 unless it is
        // exactly Long.MAX_VALUE, which passes as its own case. inputSequence must be at least 1,
        // and the mask may set only bits within validDirectionMask.
        return msg.pressedTime >= 0
                && msg.pressedTime <= MAX_PRESSED_TICKS
                && (msg.pressIntervalMs == Long.MAX_VALUE || (msg.pressIntervalMs >= 0L && msg.pressIntervalMs <= MAX_PRESS_INTERVAL_MS))
                && msg.engineTick >= 0L
                && msg.inputSequence > 0L
                && msg.directionEvents.size() <= MAX_DIRECTION_EVENTS
                && (msg.directionMask & ~validDirectionMask()) == 0;
    }

    private static ComboType resolveType(int typeOrdinal) {
        // Negative ordinals fail at once; others are found by a linear search of universalValues
        // on universalOrdinal, giving null when none match.
        if (typeOrdinal < 0) return null;
        for (ComboType type : ComboType.ENUM_MANAGER.universalValues()) {
            if (type.universalOrdinal() == typeOrdinal) {
                return type;
            }
        }
        return null;
    }

    private static int validDirectionMask() {
        int directionCount = DirectionalSequenceCondition.Sequence.values().length;
        // Sets one bit per Sequence constant, so 4 constants give (1 << 4) - 1 = 15 and a mask of
        // 16 then fails because 16 & ~15 is 16. At 32 or more it returns -1, because an int shift
        // by 32 wraps to a shift of 0 and would give 0.
        return directionCount >= 32 ? -1 : (1 << directionCount) - 1;
    }

    private static List<DirectionTracker.DirectionEvent> sanitizeDirectionEvents(CPComboInputEvent msg) {
        List<DirectionTracker.DirectionEvent> result = new ArrayList<>(msg.directionEvents.size());
        for (DirectionTracker.DirectionEvent event : msg.directionEvents) {
            // One bad event rejects the whole message: each tick must lie between 0 and engineTick
            // and be at most 120 ticks old. With engineTick 500, a tick of 380 passes and 379
            // fails.
            if (event == null
                    || event.direction() == null
                    || event.tick() < 0L
                    || event.tick() > msg.engineTick
                    || msg.engineTick - event.tick() > MAX_DIRECTION_HISTORY_TICKS) {
                return null;
            }
            result.add(event);
        }
        // Events come back in time order whatever order the client sent them, and the returned
        // copy is unmodifiable.
        result.sort(Comparator.comparingLong(DirectionTracker.DirectionEvent::tick));
        return List.copyOf(result);
    }
}
