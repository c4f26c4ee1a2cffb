package com.norsazo.entity.stores;

/**
 * A location that the store event bus carries. Its members come with the store screens.
 */
public class LatLongModel {
}
