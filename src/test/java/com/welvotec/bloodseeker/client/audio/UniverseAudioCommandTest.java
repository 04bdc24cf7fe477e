/*
 * Drives the /bloodseeker_audio client command through a running ExampleHost and reads its replies
 * from the chat journal. chat clears the journal before each command, so the list it returns holds
 * only that command's lines. Both tests share one host and one config file under the temporary
 * directory. A file that one test writes, whether saved settings or the broken text, stays there
 * for whichever test runs next.
 */
package com.welvotec.bloodseeker.client.audio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class UniverseAudioCommandTest {
	private static ExampleHost host;
	private static Path file;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		// The command saves to this path and reload reads from it.
		file = dir.resolve("config/bloodseeker-client.toml");
	}

	private static List<String> chat(String line) {
		Journal.clear();
		host.run(line);
		return Journal.of("chat");
	}

	@Test
	void setsSavesAndReloadsEachSource() throws Exception {
		// All three sources start true and show inactive before anything activates them.
		assertEquals(List.of("game=true (inactive), system=true (inactive), microphone=true (inactive)"), chat("/bloodseeker_audio"));
		assertEquals(List.of("Universe audio input game: false"), chat("/bloodseeker_audio game off"));
		assertEquals(List.of("Universe audio input microphone: false"), chat("/bloodseeker_audio microphone toggle"));
		String saved = Files.readString(file);
		// Only the two changed keys flip; system keeps its default of true.
		assertTrue(saved.contains("game = false") && saved.contains("microphone = false") && saved.contains("system = true"), saved);
		// an edit made on disk is read back by reload
		Files.writeString(file, saved.replace("system = true", "system = false").replace("game = false", "game = true"));
		assertEquals(List.of("Universe audio settings reloaded from the client config.",
				"game=true (inactive), system=false (inactive), microphone=false (inactive)"), chat("/bloodseeker_audio reload"));
		assertEquals(List.of("game=true (inactive), system=false (inactive), microphone=false (inactive)"), chat("/bloodseeker_audio status"));
	}

	@Test
	void aBrokenFileOrAMissingArgumentIsReported() throws Exception {
		// An unclosed table header leaves the file unparsable for reload.
		Files.writeString(file, "[universe\n");
		List<String> reply = chat("/bloodseeker_audio reload");
		assertEquals(1, reply.size());
		assertTrue(reply.get(0).startsWith("Universe audio error: "), reply.toString());
		// Naming a source without a value still yields exactly one reply line.
		assertEquals(1, chat("/bloodseeker_audio game").size());
	}
}
