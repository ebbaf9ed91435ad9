/*
 * A subtype of IOException that adds no fields or constructors of its own.
 */
package com.galsavik.media.framework.services.external.download.model;

import java.io.IOException;

public class DownloadIoException extends IOException {
}
