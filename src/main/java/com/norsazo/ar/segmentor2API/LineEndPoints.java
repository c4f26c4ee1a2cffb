package com.norsazo.ar.segmentor2API;

import org.opencv.core.Point;

/** One masking-tape line, from its start to its end, in the pixels of the recoloured image. */
public class LineEndPoints {
    public Point startPoint;
    public Point endPoint;

    public LineEndPoints(double startX, double startY, double endX, double endY) {
        this(new Point(startX, startY), new Point(endX, endY));
    }

    public LineEndPoints(Point startPoint, Point endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }
}
