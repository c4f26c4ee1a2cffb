/*
 * Enumerates two encodings, URI and Base64, that a field may be tagged with.
 */
package com.lorrovia.sdk.ubform.sdk.field;

public enum FieldEncoding {
    URI,
    BASE64
}
