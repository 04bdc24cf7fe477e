/*
 * Checks that holding the blade forces a third-person back camera with fixed Epic Fight camera
 * values, and that first person and another set of values come back when the blade leaves the main
 * hand. The same happens when the config switch is turned off or when leawind_third_person counts
 * as loaded. The tests share one host and run by @Order, so the second test starts with slot 1
 * selected as the first one left it. The camera Journal records each change, and tps() reads the
 * four values in a fixed order.
 */
package com.welvotec.bloodseeker.client;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.BloodSeekerClientConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.config.ClientConfig;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ForcedThirdPersonTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
	}

	@Test
	@Order(1)
	void bladeInTheMainHandForcesThirdPersonWithTheConfigOffsetsAndLeavingItRestoresTheCamera() {
		// Right after start only third_person_back has been recorded, so the blade is taken as
		// held from the outset.
		assertEquals(List.of("third_person_back"), Journal.of("camera"));
		assertEquals(List.of(ClientConfig.TPSType.ALWAYS, 3, 1, 8), tps());
		select(host, "2");
		assertEquals(List.of("third_person_back", "first_person"), Journal.of("camera"));
		assertEquals(List.of(ClientConfig.TPSType.NEVER, 10, 0, 3), tps());
		select(host, "1");
		assertEquals(List.of("third_person_back", "first_person", "third_person_back"), Journal.of("camera"));
		assertEquals(List.of(ClientConfig.TPSType.ALWAYS, 3, 1, 8), tps());
	}

	@Test
	@Order(2)
	void theConfigSwitchOrLeawindThirdPersonEndTheSession() {
		Journal.clear();
		// The switch change shows in the camera Journal after the next tick.
		BloodSeekerClientConfig.FORCE_TPS_WHILE_USING_BLOOD_SEEKER.set(false);
		host.tick(1);
		assertEquals(List.of("first_person"), Journal.of("camera"));
		BloodSeekerClientConfig.FORCE_TPS_WHILE_USING_BLOOD_SEEKER.set(true);
		host.tick(1);
		Journal.clear();
		// The loaded-mod list now includes leawind_third_person. Two ticks later the camera goes
		// back to first person and the values to NEVER, 10, 0, 3.
		ModList.get().setLoaded(List.of("minecraft", "forge", "epicfight", "vix", "aaaparticles", "smartkeyprompts", "fancy_trail", "bloodseeker", "leawind_third_person"));
		host.tick(2);
		assertEquals(List.of("first_person"), Journal.of("camera"));
		assertEquals(List.of(ClientConfig.TPSType.NEVER, 10, 0, 3), tps());
	}

	private static void select(ExampleHost host, String slot) {
		host.run("press " + slot);
		host.run("release " + slot);
		host.tick(1);
	}

	/**
	 * The order is mode, horizontal, vertical, zoom, matching expected lists such as ALWAYS, 3, 1,
	 * 8.
	 */
	private static List<Object> tps() {
		return List.of(ClientConfig.getCameraMode(), ClientConfig.cameraHorizontalLocation, ClientConfig.cameraVerticalLocation, ClientConfig.cameraZoom);
	}
}
