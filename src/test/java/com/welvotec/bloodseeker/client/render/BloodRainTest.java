package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.BloodSeekerClientConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class BloodRainTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
	}

	private static String lastFrame() {
		List<String> frames = Journal.of("frame");
		return frames.get(frames.size() - 1);
	}

	@Test
	void redWeatherRainsWithinTheAreaRadiusUntilItStopsOrTheConfigTurnsItOff() {
		assertFalse(Journal.of("frame").get(0).contains("red_rain"));
		host.tick(5);
		assertTrue(Journal.of("packet").stream().anyMatch(p -> p.contains("SPRedWeather")));
		// one camera-facing quad per column within 12 blocks of the owner, clipped to the 10-block render radius
		assertTrue(lastFrame().contains("type bloodseeker_red_rain: 1/1388"), lastFrame());
		// The radius is read per frame and takes effect on the next tick.
		BloodSeekerClientConfig.BLOOD_RAIN_AREA_RADIUS.set(3.0D);
		host.tick(1);
		// the 29 columns whose centres lie within 3 blocks of the player at (0.5, 0.5)
		assertTrue(lastFrame().contains("type bloodseeker_red_rain: 1/116"), lastFrame());
		BloodSeekerClientConfig.BLOOD_RAIN_ENABLED.set(false);
		host.tick(1);
		assertFalse(lastFrame().contains("red_rain"));
		BloodSeekerClientConfig.BLOOD_RAIN_ENABLED.set(true);
		host.tick(1);
		assertTrue(lastFrame().contains("red_rain"));
		// RED ends after 1200 ticks: STOP ends the rain
		host.tick(1200);
		assertFalse(lastFrame().contains("red_rain"));
	}
}
