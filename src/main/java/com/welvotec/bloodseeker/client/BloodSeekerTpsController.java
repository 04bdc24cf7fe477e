/*
 * Forces Epic Fight's third-person camera settings while the local player's m_21205_() stack
 * matches the Blood Seeker item, then restores the player's own settings. onClientTick runs at the
 * end of each client tick. It ends any session and stops when the leawind_third_person mod is
 * loaded or the config toggle is off. Otherwise a match starts a session once, saving the camera
 * type and ClientConfig values, and the forced values are reapplied every tick; losing the match
 * ends the session. Static fields carry the saved values between ticks, and
 * bloodSeekerSessionActive guards begin and end.
 */
package com.welvotec.bloodseeker.client;

import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.welvotec.bloodseeker.item.BloodSeekerItems;

import javax.annotation.Nullable;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.config.ClientConfig;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerTpsController {
    /**
     * While a mod with this id is loaded, the controller never starts a session.
     */
    private static final String LEAWIND_THIRD_PERSON_MOD_ID = "leawind_third_person";

    /**
     * The saved fields below are meaningful only while this is true.
     */
    private static boolean bloodSeekerSessionActive;
    @Nullable
    private static CameraType previousCameraType;
    @Nullable
    private static ClientConfig.TPSType previousTpsType;
    private static int previousHorizontalLocation;
    private static int previousVerticalLocation;
    private static int previousZoom;

    private BloodSeekerTpsController() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handles only the END phase, so the logic runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (ModList.get().isLoaded(LEAWIND_THIRD_PERSON_MOD_ID) || !BloodSeekerClientConfig.FORCE_TPS_WHILE_USING_BLOOD_SEEKER.get()) {
            if (bloodSeekerSessionActive) {
                endBloodSeekerSession(minecraft);
            }
            return;
        }

        LocalPlayer player = minecraft.f_91074_;
        // A null player or a true m_213877_() counts as not using the item.
        boolean usingBloodSeeker = player != null
                && !player.m_213877_()
                && player.m_21205_().m_150930_(BloodSeekerItems.BLOOD_SEEKER.get());

        if (usingBloodSeeker) {
            if (!bloodSeekerSessionActive) {
                beginBloodSeekerSession(minecraft);
            }

            // Reapplied every tick, so a camera switch made during the session is undone on the
            // next tick.
            forceBloodSeekerTps(minecraft);
        } else if (bloodSeekerSessionActive) {
            endBloodSeekerSession(minecraft);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // endBloodSeekerSession returns at once when no session is active, so logging out without
        // one changes nothing.
        endBloodSeekerSession(Minecraft.m_91087_());
    }

    /**
     * The current values are saved before forcing; in the other order the snapshot would record
     * the forced values and the restore would keep them.
     */
    private static void beginBloodSeekerSession(Minecraft minecraft) {
        bloodSeekerSessionActive = true;
        previousCameraType = minecraft.f_91066_.m_92176_();
        previousTpsType = ClientConfig.getCameraMode();
        previousHorizontalLocation = ClientConfig.cameraHorizontalLocation;
        previousVerticalLocation = ClientConfig.cameraVerticalLocation;
        previousZoom = ClientConfig.cameraZoom;

        forceBloodSeekerTps(minecraft);
    }

    private static void forceBloodSeekerTps(Minecraft minecraft) {
        ClientConfig.cameraMode = ClientConfig.TPSType.ALWAYS;
        ClientConfig.cameraHorizontalLocation = BloodSeekerClientConfig.BLOOD_SEEKER_TPS_HORIZONTAL_LOCATION.get();
        ClientConfig.cameraVerticalLocation = BloodSeekerClientConfig.BLOOD_SEEKER_TPS_VERTICAL_LOCATION.get();
        ClientConfig.cameraZoom = BloodSeekerClientConfig.BLOOD_SEEKER_TPS_ZOOM.get();

        if (minecraft.f_91066_.m_92176_() != CameraType.THIRD_PERSON_BACK) {
            minecraft.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        }
    }

    private static void endBloodSeekerSession(Minecraft minecraft) {
        if (!bloodSeekerSessionActive) {
            return;
        }

        // Horizontal location, vertical location and zoom are always written back, while mode and
        // camera type are written only when a saved value exists.
        if (previousTpsType != null) {
            ClientConfig.cameraMode = previousTpsType;
        }
        ClientConfig.cameraHorizontalLocation = previousHorizontalLocation;
        ClientConfig.cameraVerticalLocation = previousVerticalLocation;
        ClientConfig.cameraZoom = previousZoom;

        if (previousCameraType != null) {
            minecraft.f_91066_.m_92157_(previousCameraType);
        }

        bloodSeekerSessionActive = false;
        // The three int fields are left as they are, because the next beginBloodSeekerSession
        // overwrites them.
        previousCameraType = null;
        previousTpsType = null;
    }
}
