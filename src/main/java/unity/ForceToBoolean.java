/*
 * Moshi qualifier, kept at runtime, marking booleans that are read from JSON strings.
 */
package unity;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForceToBoolean {
}
