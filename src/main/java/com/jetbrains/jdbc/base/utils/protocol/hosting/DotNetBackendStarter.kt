/*
 * Launches the backend as a separate process, reading the dotnet host path, the backend path and
 * an optional logs path from JVM system properties. start picks the launch mode, runWithDotNet or
 * runExecutable builds the command line, addArgs appends the shared trailing arguments, and
 * logOnceExited attaches an exit callback. start returns as soon as the process is spawned and
 * does not wait for it.
 */
package com.jetbrains.jdbc.base.utils.protocol.hosting

import com.jetbrains.jdbc.base.utils.exceptions.pathToBackendIsMissing
import com.jetbrains.jdbc.base.utils.exceptions.pathToDotNetIsMissing
import com.jetbrains.jdbc.base.utils.getExtension
import com.jetbrains.jdbc.base.utils.logging.ILoggerProvider
import java.lang.ProcessBuilder

class DotNetBackendStarter(
    loggerProvider: ILoggerProvider
) {
    /**
     * Named after the class's fully qualified name.
     */
    private val logger = loggerProvider.getLogger(DotNetBackendStarter::class.qualifiedName!!)

    /**
     * Starts the backend
     * @param port the server port
     */
    fun start(port: Int) {
        val pathToDotNet = System.getProperty("jetbrains.sqlserver.driver.dotnet.path")
        val pathToBackend = System.getProperty("jetbrains.sqlserver.driver.backend.path")
        val logsPath = System.getProperty("jetbrains.sqlserver.driver.logs.path")

        // The backend path is required in both launch modes, while the dotnet path is checked only
        // when the backend is a dll.
        if (pathToBackend.isNullOrEmpty()) throw pathToBackendIsMissing()

        // For example, "backend.dll" runs as "<dotnet> backend.dll <port> <pid> [logs]", and any
        // other extension runs the backend path directly.
        if (getExtension(pathToBackend) == "dll") {
            if (pathToDotNet.isNullOrEmpty()) throw pathToDotNetIsMissing()
            runWithDotNet(pathToDotNet, pathToBackend, port, logsPath)
        } else {
            runExecutable(pathToBackend, port, logsPath)
        }
    }

    private fun runWithDotNet(pathToDotNet: String, pathToBackendDll: String, port: Int, logsPath: String?) {
        val processBuilder = ProcessBuilder()
        val args = mutableListOf<String>()
        args += pathToDotNet
        args += pathToBackendDll
        addArgs(args, port, logsPath)
        processBuilder.command(args)
        // Stdout and stderr are discarded so that unread output cannot fill a pipe and stall the backend.
        processBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD)
        processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD)
        val process = processBuilder.start()
        logOnceExited(process)
    }

    private fun runExecutable(pathToBackend: String, port: Int, logsPath: String?) {
        val processBuilder = ProcessBuilder()
        val args = mutableListOf<String>()
        args += pathToBackend
        addArgs(args, port, logsPath)
        processBuilder.command(args)
        processBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD)
        processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD)
        val process = processBuilder.start()
        logOnceExited(process)
    }

    /**
     * The arguments are positional: port, then this JVM's pid, then the logs path. With port 5000,
     * pid 1234 and no logs property, "5000" and "1234" are appended. An empty but non-null logs
     * path is still appended.
     */
    private fun addArgs(args: MutableList<String>, port: Int, logsPath: String?) {
        args += port.toString()
        args += ProcessHandle.current().pid().toString()
        if (logsPath != null) args += logsPath
    }

    /**
     * onExit completes asynchronously, so this callback runs on process termination. Exit code 0
     * is silent, and any other code logs one warning.
     */
    private fun logOnceExited(backendProcess: Process) {
        backendProcess.onExit().thenAccept {
            if (it.exitValue() != 0)
                logger.warning("Backend process exited with code = ${it.exitValue()}")
        }
    }
}
