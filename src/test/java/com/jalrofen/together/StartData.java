package com.jalrofen.together;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** The start's guest data, copied to a folder of a test's own, where the test adds its answers. */
public final class StartData {
    private StartData() {
    }

    public static File copyOfGuest(String name) throws IOException {
        File data = Files.createTempDirectory(name).toFile();
        Path guest = new File("src/test/resources/start/guest").toPath();
        try (Stream<Path> files = Files.walk(guest)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path to = data.toPath().resolve(guest.relativize(file).toString());
                Files.createDirectories(to.getParent());
                Files.copy(file, to);
            }
        }
        return data;
    }
}
