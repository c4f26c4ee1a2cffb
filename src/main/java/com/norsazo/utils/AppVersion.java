/*
 * Compares dotted numeric versions component by component, with missing trailing components
 * counted as zero.
 */
package com.norsazo.utils;

/**
 * A dotted version name such as "40.5.7", compared part by part as numbers.
 */
public class AppVersion
{
    private final String version;

    public AppVersion(String version)
    {
        this.version = version;
    }

    public boolean isOlderThan(String other)
    {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++)
        {
            // For example, "40.5" against "40.5.7" compares 0 with 7 and so is older. "1.10"
            // against "1.9" compares 10 with 9, not as text. A non-numeric part throws
            // NumberFormatException.
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart)
            {
                return part < otherPart;
            }
        }
        // Equal versions, such as "1.0" and "1", are not older.
        return false;
    }
}
