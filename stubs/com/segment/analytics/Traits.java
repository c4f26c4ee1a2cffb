// Stand-in for a modified Segment client (public Segment has no with(context, endpoint, key)): user traits.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Traits extends LinkedHashMap<String, Object> {
}
