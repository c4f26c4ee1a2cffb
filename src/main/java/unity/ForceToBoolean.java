package unity;

import com.squareup.moshi.j;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@j
@Retention(RetentionPolicy.RUNTIME)
public @interface ForceToBoolean {
}
