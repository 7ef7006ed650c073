package resto;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Stand-in for the host server's properties, read from a properties file in UTF-8.
 */
public class RestoProperties {

    public enum PropertyType {
        STRING
    }

    private final Properties properties = new Properties();

    public RestoProperties(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
    }

    /**
     * Returns the property's text, or the default when the property is not set. STRING is the
     * only type, so the text is returned as it is.
     */
    public Object getPropertyOptional(String name, PropertyType type, Object defaultValue) {
        String value = properties.getProperty(name);
        return value == null ? defaultValue : value;
    }
}
