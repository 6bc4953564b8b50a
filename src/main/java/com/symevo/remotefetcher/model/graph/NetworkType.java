/*
 * Lists two network kinds, MAIL and WEB; enums are serializable anyway.
 */
package com.symevo.remotefetcher.model.graph;

import java.io.Serializable;

public enum NetworkType implements Serializable {
    MAIL, WEB;
}
