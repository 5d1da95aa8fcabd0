import com.elverel.files.FileUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Prints the size of each file named on the command line and whether it lies under the current directory,
 * the pipe name for the current directory, and whether a removed temporary tree still exists.
 */
public class FileUtilsExample {
    public static void main(String[] args) throws IOException {
        // formatPipeName rejects relative directories, so the current directory is made absolute
        // first.
        Path cwd = Paths.get("").toAbsolutePath();
        for (String arg : args) {
            Path file = Paths.get(arg);
            System.out.println(arg + ": " + FileUtils.getHumanReadableFileSize(file)
                    + ", under current directory: " + FileUtils.isChildPath(file, cwd));
        }
        System.out.println("pipe name: " + FileUtils.formatPipeName(cwd, "example", "demo"));
        Path tree = Files.createTempDirectory("fileutils");
        // createDirectories returns the new directory, so c.txt sits two levels deep and the
        // delete must handle a non-empty nested tree.
        Files.write(Files.createDirectories(tree.resolve("a/b")).resolve("c.txt"), new byte[10]);
        FileUtils.deleteDirRecursively(tree);
        System.out.println(tree + " exists after deleteDirRecursively: " + Files.exists(tree));
    }
}
