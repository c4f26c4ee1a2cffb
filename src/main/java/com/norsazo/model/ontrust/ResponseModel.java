package com.norsazo.model.ontrust;

/**
 * Holder the cookie banner creates for the consent SDK's response; it carries no data yet.
 */
public class ResponseModel {
}
