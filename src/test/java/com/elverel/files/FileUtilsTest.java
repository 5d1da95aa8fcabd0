/*
 * Checks the FileUtils helpers with JUnit 5 tests that work inside a temporary directory JUnit
 * injects for each test. The tests cover recursive deletion, whether one path lies inside another,
 * pipe name formatting for each operating system, and human-readable size strings. Each test
 * builds its own files or paths, so the only shared state is the os.name system property, which
 * formatPipeName changes and then restores.
 */
package com.elverel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.files.FileUtils.FileSizeRounding;

import java.io.IOException;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {
    @TempDir
    Path tmp;

    @Test
    void deleteDirRecursivelyRemovesTree() throws IOException {
        Path root = tmp.resolve("root");
        Files.createDirectories(root.resolve("a/b"));
        Files.createDirectories(root.resolve("empty"));
        Files.write(root.resolve("top.txt"), new byte[] {1});
        Files.write(root.resolve("a/mid.txt"), new byte[] {2});
        Files.write(root.resolve("a/b/deep.txt"), new byte[] {3});

        FileUtils.deleteDirRecursively(root);
        assertFalse(Files.exists(root));
        // A second call on the already-deleted root must return without throwing, so a missing
        // directory is expected to be a no-op.
        FileUtils.deleteDirRecursively(root);
    }

    @Test
    void isChildPath() {
        Path dir = tmp.resolve("dir");
        assertTrue(FileUtils.isChildPath(dir.resolve("x/y.txt"), dir));
        // A directory counts as a child of itself.
        assertTrue(FileUtils.isChildPath(dir, dir));
        // Containment runs only downward: tmp is the parent of dir, not its child.
        assertFalse(FileUtils.isChildPath(tmp, dir));
        assertFalse(FileUtils.isChildPath(tmp.resolve("other"), dir));
        assertEquals("Child path cannot be null.",
                assertThrows(NullPointerException.class, () -> FileUtils.isChildPath(null, dir)).getMessage());
        assertEquals("Parent path cannot be null.",
                assertThrows(NullPointerException.class, () -> FileUtils.isChildPath(dir, null)).getMessage());
    }

    @Test
    void formatPipeName() {
        // Off Windows the name is expected under /tmp, ending in the hash of the directory string
        // as eight zero-padded lowercase hex digits.
        assertEquals(String.format("/tmp/conf-proc-thrift-%08x", tmp.toString().hashCode()),
                FileUtils.formatPipeName(tmp, "conf", "proc"));
        String osName = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Windows 10");
            // The Windows form uses only the process name, with no config name or hash.
            assertEquals("\\\\.\\pipe\\proc-thrift", FileUtils.formatPipeName(tmp, "conf", "proc"));
        } finally {
            // Restoring the property keeps the faked OS from leaking into other tests.
            System.setProperty("os.name", osName);
        }
        // A relative directory is rejected.
        assertThrows(IllegalArgumentException.class,
                () -> FileUtils.formatPipeName(Paths.get("rel"), "conf", "proc"));
    }

    @Test
    void fileSizeOfPath() throws IOException {
        Path file = Files.write(tmp.resolve("f.bin"), new byte[2048]);
        // Units are decimal: 2048 / 1000 = 2.048, shown as 2.0.
        assertEquals("2.0 kB", FileUtils.getHumanReadableFileSize(file));
    }

    @Test
    void fileSizeOfByteCount() {
        // 167772164 / 1e6 = 167.77, which rounds to 167.8 MB.
        assertEquals("167.8 MB", FileUtils.getHumanReadableFileSize(167772164, FileSizeRounding.NEAREST));
        assertEquals("1.6 GB", FileUtils.getHumanReadableFileSize(1572655175, FileSizeRounding.NEAREST));
        assertEquals("999 bytes", FileUtils.getHumanReadableFileSize(999, FileSizeRounding.NEAREST));
        assertEquals("1.0 kB", FileUtils.getHumanReadableFileSize(1000, FileSizeRounding.NEAREST));
        // 1572655175 / 1e9 = 1.5727; DOWN truncates to 1.5, while UP and NEAREST give 1.6.
        assertEquals("1.5 GB", FileUtils.getHumanReadableFileSize(1572655175, FileSizeRounding.DOWN));
        assertEquals("1.6 GB", FileUtils.getHumanReadableFileSize(1572655175, FileSizeRounding.UP));
        // The overload taking java.math.RoundingMode gives the same results, with CEILING matching
        // UP here.
        assertEquals("1.5 GB", FileUtils.getHumanReadableFileSize(1572655175, RoundingMode.DOWN));
        assertEquals("1.6 GB", FileUtils.getHumanReadableFileSize(1572655175, RoundingMode.CEILING));
        assertEquals(1, FileSizeRounding.DOWN.round(1.5));
        // NEAREST rounds an exact half upward.
        assertEquals(2, FileSizeRounding.NEAREST.round(1.5));
        assertEquals(2, FileSizeRounding.UP.round(1.5));
    }
}
