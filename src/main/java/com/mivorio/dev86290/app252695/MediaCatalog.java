package com.mivorio.dev86290.app252695;

/**
 * Owner of MediaInfo entries; it carries no state of its own.
 */
final class MediaCatalog {
}
