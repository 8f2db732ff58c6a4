/*
 * Enumerates the four mail filters in a fixed order, so each constant's ordinal() is its position,
 * with ALL at 0.
 */
package com.obralix.email2018.common;

/**
 * Which mails the list shows.
 */
public enum FilterType {
    ALL, UN_READ, FLAGGED, WITH_ATTACHMENTS
}
