// Stand-in for a modified Segment client (public Segment has no with(context, endpoint, key)): event properties.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {
}
