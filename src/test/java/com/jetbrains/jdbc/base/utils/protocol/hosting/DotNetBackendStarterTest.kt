/*
 * Starts DotNetBackendStarter with a shell script as the backend, chosen through a system
 * property. The test checks that the script reaches its last line after writing 1,000,000 bytes to
 * its error stream. The property is restored before the wait, and the wait is bounded.
 */
package com.jetbrains.jdbc.base.utils.protocol.hosting

import com.jetbrains.jdbc.base.utils.logging.LoggerProvider
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import java.util.logging.Logger

class DotNetBackendStarterTest {
    @Test
    fun `a backend that writes much to its error stream runs on`(@TempDir dir: Path) {
        val done = dir.resolve("done")
        val backend = dir.resolve("backend").toFile()
        // The script needs /bin/sh, head and touch. A child whose error pipe is not drained can
        // block once the pipe fills, and then it would never create done.
        backend.writeText("#!/bin/sh\nhead -c 1000000 /dev/zero >&2\ntouch '$done'\n")
        backend.setExecutable(true)
        val key = "jetbrains.sqlserver.driver.backend.path"
        val path = System.setProperty(key, backend.path)
        try {
            DotNetBackendStarter(LoggerProvider(Logger.getLogger("test"))).start(0)
        } finally {
            // Restores the previous value, or clears the property if there was none, so later
            // tests see the original setting.
            if (path == null) System.clearProperty(key) else System.setProperty(key, path)
        }
        // Polls every 50 ms and fails if done has not appeared within 10 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(10)) { while (!Files.exists(done)) Thread.sleep(50) }
    }
}
