// Stand-in for the Iris shader mod's config (not the real one): the shader switch, read from and
// saved to enableShaders in config/iris.properties.
package net.irisshaders.iris.api.v0;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class IrisApiConfig {
    private static final Path FILE = Path.of("config", "iris.properties");

    private final Properties properties = new Properties();
    boolean enabled;

    IrisApiConfig() {
        if (Files.exists(FILE)) {
            try (Reader in = Files.newBufferedReader(FILE)) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        enabled = Boolean.parseBoolean(properties.getProperty("enableShaders", "false"));
    }

    /**
     * Only the flag and the file change here; the Iris method of this name also reloads the shader
     * pipeline.
     */
    public void setShadersEnabledAndApply(boolean on) {
        enabled = on;
        properties.setProperty("enableShaders", String.valueOf(on));
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer out = Files.newBufferedWriter(FILE)) {
                properties.store(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
