package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

import common.synth.SynthSettings;

/**
 * Keeps the settings of SynthSettings in a file under the user's home between runs. Every public
 * static field of SynthSettings that holds a String, a number or a boolean is stored under its
 * own name; final and transient fields (run-time state) are not stored.
 */
public class SettingsStore {

    private static File settingsFile;

    /**
     * The file that holds the settings of the program with the given name.
     */
    private static File fileFor(String name) {
        return new File(System.getProperty("user.home"), "." + name + ".properties");
    }

    /**
     * Reads the stored settings of the named program into SynthSettings. Fields that are not in
     * the file keep their values; a missing file leaves all of them as they are.
     */
    public static void load(String name) {
        settingsFile = fileFor(name);
        if (!settingsFile.isFile()) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(settingsFile)) {
            p.load(in);
        } catch (IOException e) {
            ErrorLog.logError("Error reading settings from " + settingsFile, e);
            return;
        }
        for (Field f : SynthSettings.class.getFields()) {
            String value = p.getProperty(f.getName());
            if (value == null || !isStored(f)) {
                continue;
            }
            try {
                setValue(f, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                ErrorLog.logError("Setting " + f.getName() + " not read", e);
            }
        }
    }

    /**
     * Writes SynthSettings to the file of the program named in load.
     */
    public static void save() {
        if (settingsFile == null) {
            return;
        }
        Properties p = new Properties();
        for (Field f : SynthSettings.class.getFields()) {
            if (!isStored(f)) {
                continue;
            }
            try {
                Object value = f.get(null);
                if (value != null) {
                    p.setProperty(f.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                ErrorLog.logError("Setting " + f.getName() + " not saved", e);
            }
        }
        try (OutputStream out = new FileOutputStream(settingsFile)) {
            p.store(out, "Settings");
        } catch (IOException e) {
            ErrorLog.logError("Error writing settings to " + settingsFile, e);
        }
    }

    private static boolean isStored(Field f) {
        int m = f.getModifiers();
        if (!Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m)) {
            return false;
        }
        Class<?> t = f.getType();
        return t == String.class || t == boolean.class || t == int.class || t == long.class
                || t == short.class || t == byte.class || t == double.class || t == float.class;
    }

    private static void setValue(Field f, String value) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == String.class) {
            f.set(null, value);
        } else if (t == boolean.class) {
            f.setBoolean(null, Boolean.parseBoolean(value));
        } else if (t == int.class) {
            f.setInt(null, Integer.parseInt(value));
        } else if (t == long.class) {
            f.setLong(null, Long.parseLong(value));
        } else if (t == short.class) {
            f.setShort(null, Short.parseShort(value));
        } else if (t == byte.class) {
            f.setByte(null, Byte.parseByte(value));
        } else if (t == double.class) {
            f.setDouble(null, Double.parseDouble(value));
        } else if (t == float.class) {
            f.setFloat(null, Float.parseFloat(value));
        }
    }
}
