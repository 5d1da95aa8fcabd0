package com.elverel.files;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utils to support common operations on filesystems
 */
public final class FileUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtils.class);

    private FileUtils() {
        throw new UnsupportedOperationException("Static utility class should not be instantiated.");
    }

    /**
     * Recursively remove a filesystem tree specified by path
     * @param path path to the root of filesystem tree to remove
     */
    public static void deleteDirRecursively(Path path) {
        try {
            try {
                // A missing path is a no-op. A non-empty directory throws and falls through to
                // deleting its children first, then retrying.
                Files.deleteIfExists(path);
            } catch (DirectoryNotEmptyException e) {
                File[] files = path.toFile().listFiles();
                // listFiles returns null for a non-directory or on an I/O error. The path is then
                // left in place and nothing is thrown.
                if (files == null) {
                    String message = String.format("Runtime error occurred: unable to list files under %s", path.toString());
                    LOGGER.error(message);
                    return;
                }
                for (File f : files) {
                    deleteDirRecursively(f.toPath());
                }
                Files.deleteIfExists(path);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Test if a path is a child path of another path; child paths are determined by recursively testing parent of
     * child path with parent path
     * @param childPath path under test
     * @param parentPath path to test against
     * @return true if child path is a child of parent path, false otherwise
     */
    public static boolean isChildPath(Path childPath, Path parentPath) {
        Preconditions.checkNotNull(childPath, "Child path cannot be null.");
        Preconditions.checkNotNull(parentPath, "Parent path cannot be null.");
        // Paths are compared lexically, without normalizing ".." or resolving links. A path counts
        // as its own child.
        Path childAbsPath = childPath.toAbsolutePath();
        Path parentAbsPath = parentPath.toAbsolutePath();

        if (childAbsPath.equals(parentAbsPath)) {
            return true;
        }

        // The root has been reached without a match.
        if (childAbsPath.getParent() == null) {
            return false;
        }

        return isChildPath(childAbsPath.getParent(), parentAbsPath);
    }


    /**
     * Format the pipe name.
     *
     * @param dataDir Path to the data directory.
     * @param configName Name of the configuration file.
     * @param processName The process name.
     * @return The pipe name.
     */
    public static String formatPipeName(Path dataDir, String configName, String processName) {
        Preconditions.checkNotNull(dataDir);
        // The path must be absolute so that the same directory always hashes to the same string.
        Preconditions.checkArgument(dataDir.isAbsolute());
        Preconditions.checkNotNull(configName);
        Preconditions.checkNotNull(processName);

        // On Windows the pipe name depends only on processName. Elsewhere, the dataDir hash
        // printed as 8 hex digits keeps different data directories from sharing a socket path.
        return System.getProperty("os.name").startsWith("Windows") ?
                String.format("\\\\.\\pipe\\%s-thrift", processName) :
                String.format("/tmp/%s-%s-thrift-%08x", configName, processName, dataDir.toString().hashCode());
    }

    /**
     * @param file The file whose size to be converted into a human readable string.  Examples:
     *
     * 33 --> 33 bytes
     * 1024 --> 1.0 kB
     * 167772164 --> 167.8 MB
     * 1572655175 --> 1.6 GB
     *
     * @return size in a human readable format.
     */
    public static String getHumanReadableFileSize(Path file) {
        // File.length gives 0 for a missing file, which prints as "0 bytes".
        long size = file.toFile().length();
        return getHumanReadableFileSize(size, RoundingMode.HALF_UP);
    }

    public enum FileSizeRounding {
        DOWN {
            @Override
            public long round(double val) {
                return (long) Math.floor(val);
            }
        },
        NEAREST {
            @Override
            public long round(double val) {
                return Math.round(val);
            }
        },
        UP {
            @Override
            public long round(double val) {
                return (long) Math.ceil(val);
            }
        };
        public abstract long round(double val);
    }

    /**
     * @param size The number of bytes whose size needs to be turned into a human readable string.  Examples when
     * rounding to nearest:
     *
     * 33 --> 33 bytes
     * 1024 --> 1.0 kB
     * 167772164 --> 167.8 MB
     * 1572655175 --> 1.6 GB
     *
     * @return size in a human readable format.
     */
    public static String getHumanReadableFileSize(long size, FileSizeRounding rounding) {
        switch (rounding) {
            case UP:
                return getHumanReadableFileSize(size, RoundingMode.CEILING);
            case DOWN:
                return getHumanReadableFileSize(size, RoundingMode.DOWN);
            case NEAREST:
            default:
                return getHumanReadableFileSize(size, RoundingMode.HALF_UP);
        }
    }

    /**
     * @param size The number of bytes whose size needs to be turned into a human readable string.  Examples when
     * rounding half up:
     *
     * 33 --> 33 bytes
     * 1024 --> 1.0 kB
     * 167772164 --> 167.8 MB
     * 1572655175 --> 1.6 GB
     *
     * @return size in a human readable format.
     */
    public static String getHumanReadableFileSize(long size, RoundingMode rounding) {
        // Negative sizes also take this branch and print as raw bytes.
        if (size < 1000) {
            return size + " bytes";
        }
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(rounding);
        // Base-1000 exponent picks the unit. For example, 167772164 gives log1000 ≈ 2.74, so exp
        // is 2 ('M') and 167.772164 formats as 167.8 MB.
        int exp = (int) (Math.log(size) / Math.log(1000));
        // Index 0 is never reached because sizes here are at least 1000. The long maximum of about
        // 9.2e18 gives exp 6, which is 'E'.
        char pre = " kMGTPE".charAt(exp);
        return df.format(size / Math.pow(1000, exp)) + " " + pre + "B";
    }
}
