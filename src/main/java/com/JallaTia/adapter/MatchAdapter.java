package com.JallaTia.adapter;

/**
 * Declared as a field type by OffersGridViewActivity, which never creates or uses one.
 */
public class MatchAdapter {
}
