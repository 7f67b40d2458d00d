/*
 * Runs the built install's run.sh with the p2 director as the application and checks that it exits
 * with 0 and that the listed installed roots include UpdatePlugin/1.0.0. The process output
 * becomes the failure message of both assertions.
 */
package com.evleren.operatorpanel.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The manual update updates the running install's p2 profile ("_SELF_"): the install that the build made, started
 * as run.sh starts it, has that profile, with the update plug-in among its roots (so a site with a newer version of
 * it is an update). p2's director, run in place of the application, lists the roots of that same profile.
 */
class SelfProfileTest {

	@Test
	void runningInstallHasItsProfile(@TempDir Path work) throws Exception {
		// Error output is merged into standard output, so a failure shows everything the run
		// printed.
		ProcessBuilder run = new ProcessBuilder("bash", "run.sh", "-nosplash",
				"-application", "org.eclipse.equinox.p2.director", "-listInstalledRoots").redirectErrorStream(true);
		// WORK is set to a JUnit temporary directory that is removed after the test.
		run.environment().put("WORK", work.toString());
		Process process = run.start();
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), out);
		assertTrue(out.contains("UpdatePlugin/1.0.0"), out);
	}
}
