// Stand-in for a modified Segment client (public Segment has no with(context, endpoint, key)): per-call options.
package com.segment.analytics;

public class Options {
}
