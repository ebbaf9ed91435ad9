package com.galsavik.media.framework.services.external.download.tag;

// Marker type without members.
public interface DownloadTag {
}
